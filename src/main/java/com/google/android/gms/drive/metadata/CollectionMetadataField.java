package com.google.android.gms.drive.metadata;

/**
 * A metadata field whose value is a collection (CollectionFilter keeps its field as this type).
 */
public class CollectionMetadataField extends MetadataField {
    public CollectionMetadataField(String name) {
        super(name);
    }
}
