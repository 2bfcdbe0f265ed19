/*
 * Checks SignInResult and SignInHelper. user builds a SignInUser from pairs of a provider id and
 * its raw user info. The result's additional info takes the provider id and the JSON profile from
 * the one entry that has info, and it survives a parcel. SignInHelper.start keeps the returned
 * task as pending until the main looper runs. The task then completes with the source's result or
 * exception, and the pending task is cleared.
 */
package app.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.Parcel;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.ProviderAuthCredential;
import com.google.firebase.auth.AuthResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignInResultTest {
    private static SignInUser user(String... providersAndInfo) {
        // Entries come in pairs, so the integer division drops an odd last string. Six strings,
        // for example, give three providers.
        SignInProviderInfo[] providers = new SignInProviderInfo[providersAndInfo.length / 2];
        for (int i = 0; i < providers.length; i++) {
            providers[i] = new SignInProviderInfo(providersAndInfo[2 * i], providersAndInfo[2 * i + 1]);
        }
        // Every user is built with true as the second argument, the apple.com credential, and an
        // id token; the later checks for isNewUser and for the credential's provider rest on
        // these.
        return new SignInUser(Arrays.asList(providers), true, new ProviderAuthCredential("apple.com"), null, "id-token");
    }

    @Test
    public void resultTakesTheProviderThatToldOfTheUserAndSurvivesAParcel() {
        // Of the three providers, password has null info and phone has empty info, so apple.com,
        // with JSON info, is the one whose profile is parsed.
        SignInResult result = new SignInResult(user("password", null, "apple.com", "{\"sub\":\"001.abc\"}", "phone", ""));
        SignInAdditionalUserInfo info = (SignInAdditionalUserInfo) result.getAdditionalUserInfo();
        assertEquals("apple.com", info.getProviderId());
        assertEquals("001.abc", info.getProfile().get("sub"));

        Parcel parcel = Parcel.obtain();
        result.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        SignInResult read = SignInResult.CREATOR.createFromParcel(parcel);
        assertEquals("001.abc", read.getAdditionalUserInfo().getProfile().get("sub"));
        assertEquals("apple.com", read.getCredential().getProvider());
        // The user read back still lists all three providers, including the two that had no info.
        assertEquals(3, ((SignInUser) read.getUser()).getProviderInfoList().size());

        // When the only provider has no info, the provider id is null and the profile is empty,
        // not null.
        SignInAdditionalUserInfo none = (SignInAdditionalUserInfo) new SignInResult(user("password", null)).getAdditionalUserInfo();
        assertNull(none.getProviderId());
        assertTrue(none.isNewUser());
        assertTrue(none.getProfile().isEmpty());
    }

    @Test
    public void listenersHandOnTheOutcomeAndEndThePendingSignIn() {
        Context context = RuntimeEnvironment.getApplication();
        SignInResult result = new SignInResult(user("apple.com", "{}"));
        Task<AuthResult> success = SignInHelper.start(context, Tasks.forResult(result));
        assertSame(success, SignInHelper.getPending());
        // The outcome is delivered by work posted to the main looper, so until it runs the helper
        // still holds the task as pending.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(result, success.getResult());
        assertNull(SignInHelper.getPending());

        IllegalStateException refused = new IllegalStateException("refused");
        // A failed source passes on its own exception object, which assertSame checks, and it
        // clears the pending task as well.
        Task<AuthResult> failure = SignInHelper.start(context, Tasks.forException(refused));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(refused, failure.getException());
        assertNull(SignInHelper.getPending());
    }
}
