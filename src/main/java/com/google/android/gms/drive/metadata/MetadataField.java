package com.google.android.gms.drive.metadata;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A metadata field of a file, known by its name. Each field made is remembered by name, so a
 * MetadataBundle read back from a parcel finds the same field object again.
 */
public class MetadataField {
    private static final Map<String, MetadataField> fields = new ConcurrentHashMap<>();

    private final String name;

    public MetadataField(String name) {
        this.name = name;
        fields.put(name, this);
    }

    /** The field made under this name, or null if none was. */
    public static MetadataField forName(String name) {
        return fields.get(name);
    }

    public final String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
