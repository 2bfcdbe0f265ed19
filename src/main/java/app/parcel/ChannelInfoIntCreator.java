/*
 * Restores a ChannelInfo.ValueType from one int. A checked conversion failure is rethrown as an
 * unchecked RuntimeException, because createFromParcel cannot declare checked exceptions.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

final class ChannelInfoIntCreator implements Parcelable.Creator {
    ChannelInfoIntCreator() {
    }

    @Override
    public final Object[] newArray(int i) {
        return new ChannelInfo.ValueType[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int k = parcel.readInt();
        try {
            return ChannelInfo.toChannelIdValueType(k);
        } catch (ChannelInfo.ChannelInfoException e) {
            throw new RuntimeException(e);
        }
    }
}
