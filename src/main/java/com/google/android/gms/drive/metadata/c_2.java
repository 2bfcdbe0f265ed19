package com.google.android.gms.drive.metadata;

/**
 * A collection field that filters can test for holding a member (CollectionFilter).
 */
public class c_2 extends h_2 {
    public c_2(String name) {
        super(name);
    }
}
