/*
 * Carries a provider id, the provider's raw user JSON and a new-user flag through parcels, and
 * exposes the JSON as a map. The CREATOR rebuilds an instance by reading the three values in the
 * same order that writeToParcel writes them, so the two must change together. getProfile parses
 * the text again on each call instead of keeping the result.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.auth.AdditionalUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * What a provider told of the user at sign-in, as JSON text, and whether the user is new.
 */
public final class SignInAdditionalUserInfo implements AdditionalUserInfo {
    public static final Parcelable.Creator<SignInAdditionalUserInfo> CREATOR = new Parcelable.Creator<SignInAdditionalUserInfo>() {
        @Override
        public SignInAdditionalUserInfo createFromParcel(Parcel parcel) {
            // newUser travels as an int, 1 or 0, and any nonzero int reads back as true.
            return new SignInAdditionalUserInfo(parcel.readString(), parcel.readString(), parcel.readInt() != 0);
        }

        @Override
        public SignInAdditionalUserInfo[] newArray(int size) {
            return new SignInAdditionalUserInfo[size];
        }
    };

    private final String providerId;
    private final String rawUserInfo;
    private final boolean newUser;

    public SignInAdditionalUserInfo(String providerId, String rawUserInfo, boolean newUser) {
        this.providerId = providerId;
        this.rawUserInfo = rawUserInfo;
        this.newUser = newUser;
    }

    /**
     * Leaves providerId and rawUserInfo null, so getProfile of such an instance is always empty.
     */
    public SignInAdditionalUserInfo(boolean newUser) {
        this(null, null, newUser);
    }

    public String getProviderId() {
        return providerId;
    }

    public boolean isNewUser() {
        return newUser;
    }

    /** The provider's fields of the user; empty when it told nothing readable. */
    @Override
    public Map<String, Object> getProfile() {
        Map<String, Object> profile = new HashMap<>();
        if (TextUtils.isEmpty(rawUserInfo)) {
            return profile;
        }
        try {
            JSONObject json = new JSONObject(rawUserInfo);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Only top-level keys are copied, and a nested object stays an org.json value; for
                // example {"a":{"b":1}} gives a map whose "a" is a JSONObject.
                profile.put(key, json.get(key));
            }
        } catch (JSONException e) {
            Log.w("SignInAdditionalUserInfo", "Provider user info is not JSON", e);
        }
        return profile;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(providerId);
        parcel.writeString(rawUserInfo);
        parcel.writeInt(newUser ? 1 : 0);
    }
}
