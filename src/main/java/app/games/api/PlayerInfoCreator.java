/*
 * Writes and reads PlayerInfo as a SafeParcel object: writeInfo emits friend status, nickname,
 * display name and token as field ids 1 to 4 inside an object header. createFromParcel reads
 * fields in any order until the header's end, skipping ids it does not know. Fields absent from
 * the parcel keep their defaults, 0 for the status and null for the strings.
 */
package app.games.api;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.SafeParcelReader;
import safeparcel.SafeParcelWriter;

public final class PlayerInfoCreator implements Parcelable.Creator {
	static void writeInfo(PlayerInfo info, Parcel parcel, int flags) {
		int start = SafeParcelWriter.beginObjectHeader(parcel);
		SafeParcelWriter.writeInt(parcel, 1, info.getFriendStatus());
		// Passing false omits a null string entirely instead of writing a null marker, so readers
		// see it as absent and default to null.
		SafeParcelWriter.writeString(parcel, 2, info.getNickname(), false);
		SafeParcelWriter.writeString(parcel, 3, info.getDisplayName(), false);
		SafeParcelWriter.writeString(parcel, 4, info.getToken(), false);
		// Back-fills the header with the object's length, which validateObjectHeader later turns
		// into the end position.
		SafeParcelWriter.finishObjectHeader(parcel, start);
	}

	@Override
	public final Object createFromParcel(Parcel parcel) {
		int end = SafeParcelReader.validateObjectHeader(parcel);
		int i = 0;
		String str = null;
		String str2 = null;
		String str3 = null;
		while (parcel.dataPosition() < end) {
			int header = SafeParcelReader.readHeader(parcel);
			switch (SafeParcelReader.getFieldId(header)) {
				case 1:
					i = SafeParcelReader.readInt(parcel, header);
					break;
				case 2:
					str = SafeParcelReader.createString(parcel, header);
					break;
				case 3:
					str2 = SafeParcelReader.createString(parcel, header);
					break;
				case 4:
					str3 = SafeParcelReader.createString(parcel, header);
					break;
				default:
					SafeParcelReader.skipUnknownField(parcel, header);
					break;
			}
		}
		// Throws if the position does not equal the declared end, so a malformed parcel fails
		// instead of yielding a partial object.
		SafeParcelReader.ensureAtEnd(parcel, end);
		return new PlayerInfo(i, str, str2, str3);
	}

	@Override
	public final Object[] newArray(int i) {
		return new PlayerInfo[i];
	}
}
