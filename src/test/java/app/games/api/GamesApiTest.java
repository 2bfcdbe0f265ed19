/*
 * Checks the games API's client builders, its options builder, StatusResult, and the parceling of
 * player values. AchievementsBuilder, given null options, yields a GamesServiceClient with no
 * context info. PlayersBuilder, given built options, yields a client that has context info, and it
 * implies the games-lite scope. The options builder refuses a null level. roundTrip writes a
 * Parcelable and reads it back through its CREATOR, so the parcel checks compare each field before
 * and after.
 */
package app.games.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ClientSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import client.ClientLevel;
import client.GamesServiceClient;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GamesApiTest {
    /**
     * Generic over the creator's type, so each call gets back the concrete class without a cast.
     */
    private static <T> T roundTrip(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, and reading starts from the current
        // position, so the parcel is rewound before the creator reads it.
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    @Test
    public void buildersMakeClientsWithTheirScopeAndOptions() {
        Context context = RuntimeEnvironment.getApplication();
        ClientSettings settings = ClientSettings.createDefault(context);
        // The callbacks and the failure listener do nothing, because these checks look only at the
        // built client and never at a connection.
        GoogleApiClient.ConnectionCallbacks callbacks = new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(android.os.Bundle hint) {
            }

            @Override
            public void onConnectionSuspended(int cause) {
            }
        };
        GoogleApiClient.OnConnectionFailedListener failures = result -> { };
        GamesServiceClient plain = (GamesServiceClient) new AchievementsBuilder()
                .buildClient(context, Looper.getMainLooper(), settings, null, callbacks, failures);
        // With null options the client holds no context info.
        assertNull(plain.getContextInfo());

        // The options carry both an account name and the ENABLED level, and with these the client
        // below has context info.
        GamesOptions options = new GamesOptionsBuilder().setAccountName("player@example.com").setLevel(ClientLevel.ENABLED).build();
        GamesServiceClient told = (GamesServiceClient) new PlayersBuilder()
                .buildClient(context, Looper.getMainLooper(), settings, options, callbacks, failures);
        assertNotNull(told.getContextInfo());
        assertEquals("player@example.com", options.accountName);
        // The implied scopes are exactly one scope, GAMES_LITE.
        assertEquals(Collections.singletonList(new Scope(Scopes.GAMES_LITE)), new PlayersBuilder().getImpliedScopes(options));
        assertEquals(4, StatusResult.fromStatus(new Status(4)).getStatusCode());
    }

    @Test(expected = NullPointerException.class)
    public void optionsRefuseNoLevel() {
        // setLevel itself throws on null, before build is ever reached.
        new GamesOptionsBuilder().setLevel(null);
    }

    @Test
    public void playerValuesSurviveAParcel() {
        // A null display name survives the parcel as null.
        PlayerInfo info = roundTrip(new PlayerInfo(2, "nick", null, "token"), PlayerInfo.CREATOR);
        assertEquals(2, info.getFriendStatus());
        assertEquals("nick", info.getNickname());
        assertNull(info.getDisplayName());
        assertEquals("token", info.getToken());

        // The third argument of PlayerStats comes back as maxValue 200, and a null next
        // PlayerStats stays null.
        PlayerStatsPair pair = roundTrip(new PlayerStatsPair(150, 99, new PlayerStats(2, 100, 200), null), PlayerStatsPair.CREATOR);
        assertEquals(150, pair.value);
        assertEquals(99, pair.updated);
        assertEquals(200, pair.current.maxValue);
        assertNull(pair.next);
    }
}
