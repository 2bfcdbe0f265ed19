package drive.query.filter;

import com.google.android.gms.drive.metadata.internal.MetadataBundle;

import java.util.Set;

abstract class MetadataFields {
    /**
     * Gets the single field in a metadata bundle. Throws IllegalArgumentException
     * if not exactly 1 field is populated.
     *
     * @return the metadata field
     */
    static com.google.android.gms.drive.metadata.MetadataField getSingleMetadataField(MetadataBundle bundle) {
        Set<com.google.android.gms.drive.metadata.MetadataField> metadataFields = bundle.zzbg();
        // Zero fields and two or more fields are both rejected, so the caller can take the one
        // element without further checks.
        if (metadataFields.size() != 1) {
            throw new IllegalArgumentException("bundle should have exactly 1 populated field");
        }

        return metadataFields.iterator().next();
    }
}
