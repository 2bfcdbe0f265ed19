/*
 * Drives the offerwall's public calls other than opening its list, under Robolectric and against
 * the OffersServer: native and placement ad loads with the impressions they report, participation
 * started from code, the host configuration setters and the choice of server. Each test boots the
 * Device helper and starts the SDK as user-1 through TestSdk.start. It then polls with
 * Device.waitFor for callbacks, started intents or requests the OffersServer has received. SDK
 * state lives in static objects such as OfferwallSdk and OfferwallManager.INSTANCE, so the @After
 * method puts its settings back before the next test.
 */
package offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bridelio.picaplay.Device;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ad.detail.AdDetailFragment;
import app.offerwall.config.OfferwallConfig;
import app.ui.toolbar.RenewAdDetailFragment;
import co.vellezo.offerwall.data.NativeAd;
import co.vellezo.offerwall.data.VellezoError;
import co.vellezo.offerwall.ui.activity.OfwDetailActivity;
import co.vellezo.offerwall.ui.activity.OfwListActivity;
import co.vellezo.offerwall.ui.activity.OfwSupportActivity;
import standin.OffersServer;

/**
 * What the host app calls besides opening the offerwall, against the stand-in offers server: native and placement
 * ads with their impressions, programmatic participation, and the host-configuration setters.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OfferwallApiJobsTest {

    @Before
    public void boot() throws Exception {
        Device.boot();
    }

    /**
     * Without this reset, a test that sets a config, a pub app module, a detail fragment class or
     * the Staging server would leave it on the shared singletons for the tests run after it.
     */
    @After
    public void defaultSettings() {
        OfferwallSdk.setConfig(new SdkConfig());
        // The cast fixes the parameter type the null is passed as; null drops the module that
        // hostSettingsChangeTheScreens installs.
        OfferwallManager.INSTANCE.setPubAppModule((OfferwallConfig) null);
        OfferwallManager.INSTANCE.setOfwDetailFragment(AdDetailFragment.class);
        OfferwallSdk.setServer(ServerType.Production);
    }

    /** Collects one load's answer. */
    private static final class Loaded implements ListCallback, PageCallback {
        /**
         * Answers queue in arrival order and await takes them one at a time, so one Loaded serves
         * several loads as long as each is awaited before the next starts.
         */
        final List<Object> result = new ArrayList<>();

        public void onSuccess(List list) { result.add(ids(list)); }
        public void onPageLoaded(List list, PageInfo page) { result.add(ids(list) + " " + page.getCurrentPage() + "/" + page.getTotalPage()); }
        /**
         * Errors are kept as their message only, so a failure such as "no placement nowhere" is
         * compared as a plain string.
         */
        public void onError(Throwable t) { result.add(t.getMessage()); }

        private static String ids(List<?> ads) {
            List<Integer> ids = new ArrayList<>();
            for (Object ad : ads) ids.add(((NativeAd) ad).getId());
            return ids.toString();
        }

        Object await() {
            // Waits at most five seconds; when nothing arrived it returns null, so the caller's
            // assertEquals fails instead of the test hanging.
            Device.waitFor(() -> !result.isEmpty(), 5000);
            return result.isEmpty() ? null : result.remove(0);
        }
    }

    @Test
    public void nativeAndPlacementAdsAreHandedOutOnceAndTheirImpressionsSentInTheBackground() throws Exception {
        TestSdk.start("test-app", "user-1");
        Loaded loaded = new Loaded();
        // Asked for two ads with no filter, the answer is ids 101 and 104.
        OfferwallSdk.INSTANCE.loadAds(2, null, loaded);
        assertEquals("[101, 104]", loaded.await());
        // The answer is the second of two pages and holds only ad 102, read as "[102] 2/2".
        OfferwallSdk.INSTANCE.loadAllAds(2, 2, null, loaded);
        assertEquals("[102] 2/2", loaded.await());
        // The third AdFilter argument comes back as the inventory field of each impression:
        // "home_top" here and "card" for the load further down.
        AdFilter home = new AdFilter("home-group", true, "home_top", null);
        OfferwallSdk.INSTANCE.loadPlacementAds("home", 5, home, loaded);
        assertEquals("[101, 102, 104]", loaded.await());
        // The same placement asked again answers an empty list, since its ads were already handed
        // out.
        OfferwallSdk.INSTANCE.loadPlacementAds("home", 5, home, loaded);
        assertEquals("[]", loaded.await());
        // An unknown placement ends in onError rather than in an empty success.
        OfferwallSdk.INSTANCE.loadPlacementAds("nowhere", 5, null, loaded);
        assertEquals("no placement nowhere", loaded.await());

        // a registered view opens its ad over the list; leaving that list sends the native impressions
        View card = new View(Device.app());
        List<NativeAd> ads = new ArrayList<>();
        OfferwallSdk.INSTANCE.loadAds(1, new AdFilter(null, null, "card", List.of("game")), new ListCallback() {
            public void onSuccess(List list) { ads.addAll(list); }
            public void onError(Throwable t) { }
        });
        Device.waitFor(() -> !ads.isEmpty(), 5000);
        OfferwallSdk.INSTANCE.registerNativeAd(ads.get(0), card);
        card.performClick();
        Intent list = Device.nextStarted(5000);
        assertEquals("vellezo://offerwall/ads/101", list.getStringExtra("EXTRA_VIEW_URL"));
        // Only setup, pause and stop are run on the list; that lifecycle up to stop is enough for
        // the native impressions to be sent.
        Robolectric.buildActivity(OfwListActivity.class, list).setup().pause().stop();
        List<String> sent = new ArrayList<>();
        // Each poll rebuilds the list from every batch received so far; clearing first keeps a
        // batch from being counted twice across polls.
        Device.waitFor(() -> {
            sent.clear();
            for (JsonElement batch : OffersServer.received("impression")) {
                for (JsonElement ad : batch.getAsJsonObject().getAsJsonArray("ads")) sent.add(ad.toString());
            }
            // The wait ends at six entries or after five seconds; the assertion below checks by
            // content, so batch order and extra entries do not matter.
            return sent.size() >= 6;
        }, 5000);
        assertTrue(sent.toString(), sent.containsAll(List.of("{\"id\":101,\"inventory\":\"home_top\"}",
                "{\"id\":104,\"inventory\":\"home_top\"}", "{\"id\":101,\"inventory\":\"card\"}", "{\"id\":102}")));
    }

    @Test
    public void participateFromTheAppOpensTheLandingAndItsPostbackCompletesTheAd() throws Exception {
        TestSdk.start("test-app", "user-1");
        List<Object> answers = new ArrayList<>();
        // onFailure records "code message" so a server refusal compares as one string, while
        // onError keeps the Throwable itself.
        RequestCallback callback = new RequestCallback() {
            public boolean onSuccess(String url) { answers.add(url); return true; }
            public void onFailure(VellezoError error) { answers.add(error.getCode() + " " + error.getMessage()); }
            public void onError(Throwable t) { answers.add(t); }
        };
        // 105 is the ad id; the landing URL reaches onSuccess, and the same URL is then found as
        // the data of a started view intent.
        OfferwallSdk.participate(105, callback);
        Device.waitFor(() -> !answers.isEmpty(), 5000);
        Intent landing = Device.nextStarted(1000);
        assertEquals(Intent.ACTION_VIEW, landing.getAction());
        assertEquals(answers.get(0), landing.getDataString());
        // The click key in the URL begins with the ad id, as "ck-105-".
        assertTrue(landing.getDataString(), landing.getDataString().startsWith("https://web.offers.example/landings/105?click_key=ck-105-"));

        // the postback follows after the ad's delay; then the server counts the ad as done
        List<Intent> done = new ArrayList<>();
        // The receiver goes on LocalBroadcastManager only after the landing, so it sees just the
        // postback_complete broadcast that follows.
        LocalBroadcastManager.getInstance(Device.app()).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) { done.add(intent); }
        }, new IntentFilter("postback_complete"));
        // Moving the main looper's clock two seconds forward lets the postback scheduled after the
        // ad's delay run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(Device.waitFor(() -> !done.isEmpty(), 5000));
        // Participating again after completion fails with code 309 through onFailure, not through
        // onError.
        OfferwallSdk.participate(105, callback);
        Device.waitFor(() -> answers.size() == 2, 5000);
        assertEquals("309 이미 참여한 이벤트입니다.", answers.get(1));
    }

    @Test
    public void hostSettingsChangeTheScreens() throws Exception {
        TestSdk.start("test-app", "user-1");
        SdkConfig config = new SdkConfig();
        config.setOfferwallListTitle("포인트 충전소");
        config.setNavigationHelpButtonType(LabelType.Text);
        config.setListType(LayoutStyle.List);
        config.setPrepareViewHidden(true);
        config.setEnableLoggingTerms(true);
        OfferwallSdk.setConfig(config);
        // with logging terms on, a new user's agreement goes to the server
        OfferwallSdk.setUid("user-2");
        assertTrue(Device.waitFor(() -> !OffersServer.received("agreement").isEmpty(), 5000));
        assertEquals("user-2", OffersServer.received("agreement").get(0).getAsJsonObject().get("user_id").getAsString());
        // Only the support URL is overridden; its headless=false query parameter survives onto the
        // help page, which also gets the current user_id.
        OfferwallConfig module = new OfferwallConfig() {
            public String getPubAppSupportUrl() { return "https://web.offers.example/help_requests/new?headless=false"; }
        };
        // The fragment class set on the module decides what the detail screen puts in its content
        // frame, checked at the end of the test.
        module.setOfwDetailFragment(RenewAdDetailFragment.class);
        OfferwallSdk.setPubAppModule(module);

        // no prepare view: the popups come at once; list rows in the plain list style
        OfferwallSdk.showOfferwall();
        // With the prepare view hidden the popup shows at once, so its page indicator "[1 / 2]"
        // appears without advancing the clock.
        OfwListActivity list = Device.next(2000);
        Device.waitFor(() -> TestSdk.dialogText() != null, 5000);
        assertTrue(TestSdk.dialogText(), TestSdk.dialogText().contains("[1 / 2]"));
        assertTrue(Device.screen(list), Device.screen(list).startsWith("OfwListActivity: [포인트 충전소] [이용문의] [전체] [게임] [쇼핑]"));
        list.findViewById(OfferwallIds.btn_help).performClick();
        Intent help = Device.nextStarted(2000);
        Uri page = Uri.parse(shadowOf((WebView) Device.<OfwSupportActivity>launch(help).findViewById(R.id.web)).getLastLoadedUrl());
        assertEquals("false", page.getQueryParameter("headless"));
        // The help page carries user-2, the uid set by setUid, not user-1 from TestSdk.start.
        assertEquals("user-2", page.getQueryParameter("user_id"));

        OfwDetailActivity detail = Device.launch(DeepLinkRouter.process(Device.app(), Uri.parse("vellezo://offerwall/ads/104")));
        assertTrue(detail.getSupportFragmentManager().findFragmentById(OfferwallIds.contentFrame) instanceof RenewAdDetailFragment);
    }

    @Test
    public void anotherServerIsAskedUntilTheAppSwitchesBack() throws Exception {
        TestSdk.start("test-app", "user-1");
        OfferwallSdk.setServer(ServerType.Staging);
        assertTrue(OfferwallSdk.getContactUrl().startsWith("https://web-stg.offers.example/"));
        OfferwallSdk.showOfferwall();
        ActivityController<OfwListActivity> c = Robolectric.buildActivity(OfwListActivity.class, Device.nextStarted(2000)).setup();
        // Against Staging the list ends on its retry button; the test waits for it before
        // switching back.
        assertTrue(Device.waitFor(() -> c.get().findViewById(OfferwallIds.btn_retry) != null, 5000));

        OfferwallSdk.setServer(ServerType.Production);
        c.get().findViewById(OfferwallIds.btn_retry).performClick();
        assertTrue(Device.waitFor(() -> Device.screen(c.get()).contains("[퍼즐 타운 설치하기]"), 5000));
        // findViewById returning null means the retry button left the view hierarchy, not just
        // went hidden.
        assertTrue(c.get().findViewById(OfferwallIds.btn_retry) == null);
    }
}
