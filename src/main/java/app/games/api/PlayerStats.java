/*
 * Holds a level and its value range as immutable package-visible fields. It is parcelled as a
 * SafeParcel object, a header followed by each field under its own id, and TripleValueCreator
 * reads it back.
 */
package app.games.api;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.AbstractSafeParcelable;
import safeparcel.SafeParcelWriter;

/**
 * A player's level with the lowest and highest value it spans.
 */
public final class PlayerStats extends AbstractSafeParcelable {
    public static final Parcelable.Creator<PlayerStats> CREATOR = new TripleValueCreator();

    final int level;
    final long minValue;
    final long maxValue;

    public PlayerStats(int level, long minValue, long maxValue) {
        this.level = level;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Ids 1 to 3 as TripleValueCreator reads them.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, level);
        SafeParcelWriter.writeLong(parcel, 2, minValue);
        SafeParcelWriter.writeLong(parcel, 3, maxValue);
        // Completes the header begun above with the object's length, so a reader can find where
        // this object ends.
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
