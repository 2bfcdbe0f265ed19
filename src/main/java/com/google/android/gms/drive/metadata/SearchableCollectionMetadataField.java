package com.google.android.gms.drive.metadata;

/**
 * A collection field that filters can test for holding a member (CollectionFilter).
 */
public class SearchableCollectionMetadataField extends CollectionMetadataField {
    public SearchableCollectionMetadataField(String name) {
        super(name);
    }
}
