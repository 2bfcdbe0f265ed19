package com.google.android.gms.drive.metadata;

/**
 * A metadata field that filters can test: its value is given as is (MetadataFilter,
 * MetadataValueFilter, FieldValueFilter).
 */
public class SearchableMetadataField extends MetadataField {
    public SearchableMetadataField(String name) {
        super(name);
    }
}
