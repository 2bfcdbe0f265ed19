/*
 * Holds a signed-in user's linked providers, new-user flag, stored credential, photo URI and ID
 * token, and carries them through parcels. writeToParcel and CREATOR share one layout: a provider
 * count, then an id and a raw-info string per provider, then the flag as an int, the credential,
 * the photo and the token. A change to either side needs the same change on the other. getIdToken
 * answers from the stored token alone.
 */
package app.signin;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.ProviderAuthCredential;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A user of the sign-in service: the providers it is linked to, whether it is new, the credential
 * it signed in with, its photo and its ID token.
 */
public final class SignInUser extends FirebaseUser {
    public static final Parcelable.Creator<SignInUser> CREATOR = new Parcelable.Creator<SignInUser>() {
        @Override
        public SignInUser createFromParcel(Parcel parcel) {
            List<SignInProviderInfo> providers = new ArrayList<>();
            // The count bounds how many pairs are read, and 0 or a negative count gives an empty
            // list; for a count of 2, the next four strings are id, info, id, info.
            for (int n = parcel.readInt(); n > 0; n--) {
                providers.add(new SignInProviderInfo(parcel.readString(), parcel.readString()));
            }
            boolean newUser = parcel.readInt() != 0;
            // Read with ProviderAuthCredential's class loader so the parcelled class can be
            // resolved; a null written by writeParcelable reads back as null.
            ProviderAuthCredential credential = parcel.readParcelable(ProviderAuthCredential.class.getClassLoader());
            Uri photoUrl = parcel.readParcelable(Uri.class.getClassLoader());
            return new SignInUser(providers, newUser, credential, photoUrl, parcel.readString());
        }

        @Override
        public SignInUser[] newArray(int size) {
            return new SignInUser[size];
        }
    };

    private final List<SignInProviderInfo> providers;
    private final boolean newUser;
    private final ProviderAuthCredential credential;
    private final Uri photoUrl;
    private final String idToken;

    public SignInUser(List<SignInProviderInfo> providers, boolean newUser, ProviderAuthCredential credential, Uri photoUrl, String idToken) {
        this.providers = providers;
        this.newUser = newUser;
        this.credential = credential;
        this.photoUrl = photoUrl;
        this.idToken = idToken;
    }

    public List<SignInProviderInfo> getProviderInfoList() {
        return providers;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public ProviderAuthCredential getStoredCredential() {
        return credential;
    }

    @Override
    public Uri getPhotoUrl() {
        return photoUrl;
    }

    /** The token the service gave this user; it carries no claims read out of it. */
    @Override
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        // forceRefresh is ignored, and the task is already complete with the stored token, which
        // is null if none was given.
        return Tasks.forResult(new GetTokenResult(idToken, new HashMap<>()));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // providers must be non-null here, since its size is written first.
        parcel.writeInt(providers.size());
        for (SignInProviderInfo info : providers) {
            parcel.writeString(info.getProviderId());
            parcel.writeString(info.getRawUserInfo());
        }
        parcel.writeInt(newUser ? 1 : 0);
        parcel.writeParcelable(credential, flags);
        parcel.writeParcelable(photoUrl, flags);
        parcel.writeString(idToken);
    }
}
