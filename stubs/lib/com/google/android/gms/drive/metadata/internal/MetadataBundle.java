package com.google.android.gms.drive.metadata.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.drive.metadata.MetadataField;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for MetadataBundle of play-services-drive (com.google.android.gms:play-services-drive,
 * which no registry serves): the values of some metadata fields. In a parcel each field goes by
 * its name, and its value as Parcel.writeValue writes it.
 */
public final class MetadataBundle implements Parcelable {
    public static final Parcelable.Creator<MetadataBundle> CREATOR = new Parcelable.Creator<MetadataBundle>() {
        @Override
        public MetadataBundle createFromParcel(Parcel parcel) {
            MetadataBundle bundle = new MetadataBundle();
            for (int n = parcel.readInt(); n > 0; n--) {
                String name = parcel.readString();
                MetadataField field = MetadataField.forName(name);
                if (field == null) {
                    throw new IllegalArgumentException("unknown metadata field " + name);
                }
                bundle.values.put(field, parcel.readValue(MetadataBundle.class.getClassLoader()));
            }
            return bundle;
        }

        @Override
        public MetadataBundle[] newArray(int size) {
            return new MetadataBundle[size];
        }
    };

    private final Map<MetadataField, Object> values = new LinkedHashMap<>();

    /** A bundle holding one field with its value. */
    public static MetadataBundle zza(MetadataField field, Object value) {
        MetadataBundle bundle = new MetadataBundle();
        bundle.values.put(field, value);
        return bundle;
    }

    /** The value held for the field. */
    public Object zza(MetadataField field) {
        return values.get(field);
    }

    /** The fields that hold a value. */
    public Set<MetadataField> zzbg() {
        return values.keySet();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(values.size());
        for (Map.Entry<MetadataField, Object> entry : values.entrySet()) {
            parcel.writeString(entry.getKey().getName());
            parcel.writeValue(entry.getValue());
        }
    }
}
