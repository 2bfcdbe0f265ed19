/*
 * Wraps a signed-in SignInUser as an AuthResult that can cross a Parcel. The public constructor
 * derives the additional user info and the credential from the user. writeToParcel stores the
 * user, the additional info and the credential as fields 1, 2 and 3, and SignInResultCreator reads
 * them back through the package-private constructor without deriving them again.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.auth.ProviderAuthCredential;
import com.google.firebase.auth.AdditionalUserInfo;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseUser;

import app.parcel.ParcelWriter;

import java.util.List;

public final class SignInResult implements AuthResult {

    public static final Parcelable.Creator<SignInResult> CREATOR = new SignInResultCreator();

    private SignInUser user;
    private SignInAdditionalUserInfo additionalUserInfo;
    private ProviderAuthCredential credential;

    public SignInResult(SignInUser user) {
        // A null user throws here, before any field is derived.
        this.user = Preconditions.checkNotNull(user);
        List<SignInProviderInfo> list = this.user.getProviderInfoList();
        this.additionalUserInfo = null;
        int i = 0;
        // The loop does not stop at a match, so the last provider with non-empty raw user info
        // wins. With entries 0 and 2 both carrying it, entry 2 is used.
        while (i < list.size()) {
            if (!TextUtils.isEmpty(list.get(i).getRawUserInfo())) {
                this.additionalUserInfo = new SignInAdditionalUserInfo(list.get(i).getProviderId(), list.get(i).getRawUserInfo(), user.isNewUser());
            }
            i++;
        }
        // No provider had raw info, or the list was empty, so only the new-user flag is kept.
        if (this.additionalUserInfo == null) {
            this.additionalUserInfo = new SignInAdditionalUserInfo(user.isNewUser());
        }
        this.credential = user.getStoredCredential();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final AdditionalUserInfo getAdditionalUserInfo() {
        return this.additionalUserInfo;
    }

    @Override
    public final AuthCredential getCredential() {
        return this.credential;
    }

    @Override
    public final FirebaseUser getUser() {
        return this.user;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The field ids must stay in step with the cases in SignInResultCreator.
        int start = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeParcelable(parcel, 1, this.getUser(), i, false);
        ParcelWriter.writeParcelable(parcel, 2, this.getAdditionalUserInfo(), i, false);
        ParcelWriter.writeParcelable(parcel, 3, this.credential, i, false);
        ParcelWriter.finishObjectHeader(parcel, start);
    }

    /**
     * Used when reading from a Parcel. The values are taken as given and any of them may be null.
     */
    SignInResult(SignInUser user, SignInAdditionalUserInfo additionalUserInfo, ProviderAuthCredential credential) {
        this.user = user;
        this.additionalUserInfo = additionalUserInfo;
        this.credential = credential;
    }
}
