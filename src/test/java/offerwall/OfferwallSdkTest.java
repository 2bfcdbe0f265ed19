/*
 * Checks, under Robolectric, how the offerwall SDK is started and given user data. One test boots
 * the app's own application class and follows it from the SDK's start, through the fetched tags
 * and reward types, to the opened offerwall list. The other starts the SDK through TestSdk on a
 * plain Application and sets the user fields in the app's order. Both rely on TestSdk.forget,
 * because the manager holds the application context in a static field that outlives each test.
 */
package offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.bridelio.picaplay.Device;
import com.bridelio.picaplay.PICAPlayApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import app.image.RewardTypeRepository;
import co.vellezo.offerwall.ui.activity.OfwListActivity;
import prefs.TagPrefs;

import offerwall.UserPreferences.Companion.UserPrefKey;

/**
 * Most tests run on a plain Application; the first test swaps in the app's class with lazy
 * loading, so that application is created only when first asked for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OfferwallSdkTest {

    @Test
    @Config(application = PICAPlayApplication.class)
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void theAppStartsTheSdkWithItsIdAndOpensTheOfferwall() throws Exception {
        // Forgetting before the boot lets the app's start set the manager's context anew instead
        // of finding the previous test's application.
        TestSdk.forget();
        Device.boot();
        PICAPlayApplication app = (PICAPlayApplication) Device.app();
        assertSame(app, OfferwallManager.INSTANCE.getContext());
        assertEquals("picaplay", OfferwallManager.INSTANCE.getParams().getAppId());
        assertEquals(app.getPackageName(), OfferwallManager.INSTANCE.getParams().getPackageName());
        // the start fetches the tags and the reward types the lists name, and keeps both
        SharedPreferences kept = TagPrefs.getPref(app);
        // The kept tags and configs are polled for up to 5000 ms, and both counts must hold at the
        // same time.
        assertTrue(Device.waitFor(() -> TagPrefs.getTagList(kept).size() == 4 && TagPrefs.getPubAppConfig(kept).size() == 1, 5000));
        assertEquals("포인트", RewardTypeRepository.INSTANCE.getTopPriorityRewardType().getName());

        // the app's web pages open it through the application
        PICAPlayApplication.AdisonshowOfferwall();
        // The launch shows up as the next started intent, waited for up to 2000 ms.
        assertEquals(OfwListActivity.class.getName(), Device.nextStarted(2000).getComponent().getClassName());
    }

    @Test
    public void initialiseThenSetUserAsTheAppDoes() throws Exception {
        Context app = TestSdk.start("test-app", "user-1");

        // ready, with the app's own package and the uid given at init
        assertTrue(OfferwallManager.INSTANCE.isInitialized());
        OfferwallParams params = OfferwallManager.INSTANCE.getParams();
        assertEquals("test-app", params.getAppId());
        assertEquals(app.getPackageName(), params.getPackageName());
        assertEquals("user-1", OfferwallSdk.getUid());
        // A second initialize is refused with false, even with a different app id.
        assertFalse(OfferwallManager.INSTANCE.initialize(app, "other-app", null));

        // MainActivity's order after the reward callback
        OfferwallSdk.setUid("user-2");
        OfferwallSdk.setBirthYear(1990);
        OfferwallSdk.setGender(Gender.FEMALE);
        assertEquals("user-2", UserPreferences.getString(UserPrefKey.USER_ID));
        assertEquals(1990, UserPreferences.getInt(UserPrefKey.BIRTH_YEAR, 0));
        assertEquals("woman", UserPreferences.getString(UserPrefKey.GENDER));
        // Gender.FEMALE is stored as "woman", and that same value reaches the parameters' small
        // hash.
        assertEquals("woman", params.toHashSmall().get("gender"));

        // a changed birth year drops the stored reward total; a blank uid is no user
        UserPreferences.setString(UserPrefKey.TOTAL_VALID_REWARDS, "{}");
        OfferwallSdk.setBirthYear(1991);
        assertNull(UserPreferences.getString(UserPrefKey.TOTAL_VALID_REWARDS));
        // Reading with a default of -1 and getting 0 shows the tooltip expiry was written as 0,
        // not just removed.
        assertEquals(0L, UserPreferences.getLong(UserPrefKey.TOOL_TIP_EXPIRED_AT, -1L));
        OfferwallSdk.setUid(" ");
        // A uid of only whitespace reads back as null.
        assertNull(OfferwallSdk.getUid());
    }
}
