package com.google.android.gms.drive.metadata;

/**
 * A metadata field that filters can test: its value is given as is (MetadataFilter,
 * MetadataValueFilter, FieldValueFilter).
 */
public class d_2 extends b_2 {
    public d_2(String name) {
        super(name);
    }
}
