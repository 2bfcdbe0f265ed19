/*
 * Rebuilds a SignInResult from a Parcel. It reads the object header to get the end position, then
 * reads field headers until that position, routing ids 1, 2 and 3 to the user, the additional info
 * and the credential.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.auth.ProviderAuthCredential;

import app.parcel.ParcelReader;

public final class SignInResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        SignInUser user = null;
        SignInAdditionalUserInfo additionalUserInfo = null;
        ProviderAuthCredential credential = null;
        // Fields may arrive in any order. An id that is never read stays null, and a repeated id
        // keeps its last value.
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        // Ids other than 1 to 3 are passed to skipUnknownField.
                        ParcelReader.skipUnknownField(parcel, header);
                    } else {
                        credential = ParcelReader.createParcelable(parcel, header, ProviderAuthCredential.CREATOR);
                    }
                } else {
                    additionalUserInfo = ParcelReader.createParcelable(parcel, header, SignInAdditionalUserInfo.CREATOR);
                }
            } else {
                user = ParcelReader.createParcelable(parcel, header, SignInUser.CREATOR);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        // Goes through the package-private constructor, so the provider list is not scanned again.
        return new SignInResult(user, additionalUserInfo, credential);
    }

    @Override
    public final Object[] newArray(int i) {
        return new SignInResult[i];
    }
}
