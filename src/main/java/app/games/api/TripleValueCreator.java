/*
 * Rebuilds a PlayerStats from a SafeParcel object with an int in field 1 and longs in fields 2 and
 * 3. Fields may arrive in any order; unknown ids are skipped and missing ones stay 0.
 */
package app.games.api;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.SafeParcelReader;

public final class TripleValueCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		int end = SafeParcelReader.validateObjectHeader(parcel);
		int i = 0;
		long j = 0;
		long j2 = 0;
		while (parcel.dataPosition() < end) {
			int header = SafeParcelReader.readHeader(parcel);
			switch (SafeParcelReader.getFieldId(header)) {
				case 1:
					i = SafeParcelReader.readInt(parcel, header);
					break;
				case 2:
					j = SafeParcelReader.readLong(parcel, header);
					break;
				case 3:
					j2 = SafeParcelReader.readLong(parcel, header);
					break;
				default:
					SafeParcelReader.skipUnknownField(parcel, header);
					break;
			}
		}
		// Throws if the position does not equal the declared end.
		SafeParcelReader.ensureAtEnd(parcel, end);
		return new PlayerStats(i, j, j2);
	}

	/**
	 * Lets the Parcelable framework allocate typed arrays when unparcelling lists of PlayerStats.
	 */
	@Override
	public final Object[] newArray(int i) {
		return new PlayerStats[i];
	}
}
