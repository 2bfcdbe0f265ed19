package offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import offerwall.UserPreferences.Companion.UserPrefKey;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OfferwallSdkTest {

    @Test
    public void initialiseThenSetUserAsTheAppDoes() throws Exception {
        Context app = TestSdk.start("test-app", "user-1");

        // J1: ready, with the app's own package and the uid given at init
        assertTrue(OfferwallManager.INSTANCE.isInitialized());
        OfferwallParams params = OfferwallManager.INSTANCE.getParams();
        assertEquals("test-app", params.getAppId());
        assertEquals(app.getPackageName(), params.getPackageName());
        assertEquals("user-1", OfferwallSdk.getUid());
        assertFalse(OfferwallManager.INSTANCE.initialize(app, "other-app", null));

        // J2: MainActivity's order after the reward callback
        OfferwallSdk.setUid("user-2");
        OfferwallSdk.setBirthYear(1990);
        OfferwallSdk.setGender(Gender.FEMALE);
        assertEquals("user-2", UserPreferences.getString(UserPrefKey.USER_ID));
        assertEquals(1990, UserPreferences.getInt(UserPrefKey.BIRTH_YEAR, 0));
        assertEquals("woman", UserPreferences.getString(UserPrefKey.GENDER));
        assertEquals("woman", params.toHashSmall().get("gender"));

        // a changed birth year drops the stored reward total; a blank uid is no user
        UserPreferences.setString(UserPrefKey.TOTAL_VALID_REWARDS, "{}");
        OfferwallSdk.setBirthYear(1991);
        assertNull(UserPreferences.getString(UserPrefKey.TOTAL_VALID_REWARDS));
        assertEquals(0L, UserPreferences.getLong(UserPrefKey.TOOL_TIP_EXPIRED_AT, -1L));
        OfferwallSdk.setUid(" ");
        assertNull(OfferwallSdk.getUid());
    }
}
