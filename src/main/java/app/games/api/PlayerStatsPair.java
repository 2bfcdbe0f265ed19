/*
 * Pairs two long values with the PlayerStats of the current level and the next one. It is
 * parcelled as a SafeParcel object and read back by QuadValueCreator, and each nested level is
 * written through its own writeToParcel.
 */
package app.games.api;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.AbstractSafeParcelable;
import safeparcel.SafeParcelWriter;

/**
 * Two values of a player with the level they are in and the level after it.
 */
public final class PlayerStatsPair extends AbstractSafeParcelable {
    public static final Parcelable.Creator<PlayerStatsPair> CREATOR = new QuadValueCreator();

    final long value;
    final long updated;
    final PlayerStats current;
    final PlayerStats next;

    public PlayerStatsPair(long value, long updated, PlayerStats current, PlayerStats next) {
        this.value = value;
        this.updated = updated;
        this.current = current;
        this.next = next;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Ids 1 to 4 as QuadValueCreator reads them.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeLong(parcel, 1, value);
        SafeParcelWriter.writeLong(parcel, 2, updated);
        // With false, a null level writes no entry for its id instead of a null marker.
        SafeParcelWriter.writeParcelable(parcel, 3, current, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 4, next, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
