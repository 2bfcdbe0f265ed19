/*
 * Rebuilds a PlayerStatsPair from a SafeParcel object holding two longs in fields 1 and 2 and two
 * nested PlayerStats in fields 3 and 4. Fields may arrive in any order; unknown ids are skipped
 * and missing ones stay 0 or null.
 */
package app.games.api;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.SafeParcelReader;

public final class QuadValueCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		int end = SafeParcelReader.validateObjectHeader(parcel);
		long j = 0;
		long j2 = 0;
		PlayerStats playerStats = null;
		PlayerStats playerStats2 = null;
		while (parcel.dataPosition() < end) {
			int header = SafeParcelReader.readHeader(parcel);
			switch (SafeParcelReader.getFieldId(header)) {
				case 1:
					j = SafeParcelReader.readLong(parcel, header);
					break;
				case 2:
					j2 = SafeParcelReader.readLong(parcel, header);
					break;
				case 3:
					// createParcelable reads the nested object's size and moves past it, so the
					// loop resumes at the next field.
					playerStats = SafeParcelReader.createParcelable(parcel, header, PlayerStats.CREATOR);
					break;
				case 4:
					playerStats2 = SafeParcelReader.createParcelable(parcel, header, PlayerStats.CREATOR);
					break;
				default:
					SafeParcelReader.skipUnknownField(parcel, header);
					break;
			}
		}
		// Throws if the position does not equal the declared end.
		SafeParcelReader.ensureAtEnd(parcel, end);
		return new PlayerStatsPair(j, j2, playerStats, playerStats2);
	}

	@Override
	public final Object[] newArray(int i) {
		return new PlayerStatsPair[i];
	}
}
