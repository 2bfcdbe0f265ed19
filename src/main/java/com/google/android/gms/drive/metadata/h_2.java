package com.google.android.gms.drive.metadata;

/**
 * A metadata field whose value is a collection (CollectionFilter keeps its field as this type).
 */
public class h_2 extends b_2 {
    public h_2(String name) {
        super(name);
    }
}
