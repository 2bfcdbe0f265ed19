/*
 * Holds another player's friend status, nickname, display name and token as immutable values.
 * Parcelling goes through PlayerInfoCreator, which writes the object in writeToParcel and, as
 * CREATOR, builds it back from a parcel.
 */
package app.games.api;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.AbstractSafeParcelable;

/**
 * What is known of another player: the friend status, nickname, display name and a token.
 */
public final class PlayerInfo extends AbstractSafeParcelable {
    public static final Parcelable.Creator<PlayerInfo> CREATOR = new PlayerInfoCreator();

    private final int friendStatus;
    private final String nickname;
    private final String displayName;
    private final String token;

    public PlayerInfo(int friendStatus, String nickname, String displayName, String token) {
        this.friendStatus = friendStatus;
        this.nickname = nickname;
        this.displayName = displayName;
        this.token = token;
    }

    public int getFriendStatus() {
        return friendStatus;
    }

    public String getNickname() {
        return nickname;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getToken() {
        return token;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writing is delegated to the same creator class that reads, so the field layout is kept
        // in one place.
        PlayerInfoCreator.writeInfo(this, parcel, flags);
    }
}
