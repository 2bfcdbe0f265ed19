/*
 * Runs the ad detail screen and the screens it leads to under Robolectric against the
 * OffersServer: participation that opens the in-app browser or the store, and the postback or
 * install that completes an ad. It also covers local and server refusals, the help page and ads
 * opened straight from the app. Each test opens a detail screen from an ad deep link through
 * openAd, clicks its call to action and reads the started intent, dialog text or screen text
 * through the Device and TestSdk helpers. Delays such as the button throttle and the postback are
 * passed by moving the main looper's clock with idleFor.
 */
package offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.bridelio.picaplay.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.webview2.SharedWebInterface;
import co.vellezo.offerwall.data.VellezoError;
import co.vellezo.offerwall.ui.activity.OfwDetailActivity;
import co.vellezo.offerwall.ui.activity.OfwSupportActivity;
import co.vellezo.offerwall.ui.activity.VellezoDialogActivity;
import co.vellezo.offerwall.ui.web.VellezoOfwWebActivity;

/**
 * The ad detail screen against the stand-in offers server: participation, landing, postback, the local checks and the
 * server's error answers; the in-app browser, help, the error-only screen and opening links.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OfferwallDetailJobsTest {

    @Before
    public void boot() throws Exception {
        Device.boot();
    }

    /**
     * Routes the ad's deep link to a detail screen and waits up to five seconds for a call to
     * action label containing "받기" or "참여"; it returns even if neither appears, leaving the
     * failure to the caller's assertions.
     */
    private static OfwDetailActivity openAd(Context app, int id) {
        OfwDetailActivity detail = Device.launch(DeepLinkRouter.process(app, Uri.parse("vellezo://offerwall/ads/" + id)));
        Device.waitFor(() -> Device.screen(detail).contains("받기") || Device.screen(detail).contains("참여"), 5000);
        return detail;
    }

    /** Clicks the call to action (after the button's one-second throttle) and reads the dialog it shows. */
    private static String clickCallToAction(Activity detail) {
        // Moving the main looper clock one second forward lets the throttled button accept this
        // click after any earlier one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        detail.findViewById(OfferwallIds.btn_call_to_action).performClick();
        Device.waitFor(() -> TestSdk.dialogText() != null, 5000);
        return TestSdk.dialogText();
    }

    @Test
    public void participateLandsInTheBrowserThenThePostbackClosesTheAdForToday() throws Exception {
        Context app = TestSdk.start("test-app", "user-1");
        OfwDetailActivity detail = openAd(app, 102);
        assertTrue(Device.screen(detail), Device.screen(detail).contains("[오늘의 특가] [5초 구경하면 포인트 50P]"));
        assertTrue(Device.screen(detail).contains("[페이지를 5초 이상 보면 적립됩니다.] [이용문의] [구경하고 포인트 50P 받기]"));

        // the in-app browser opens the landing page with the participation's click key
        detail.findViewById(OfferwallIds.btn_call_to_action).performClick();
        Intent landing = Device.nextStarted(3000);
        // The landing opens in the SDK's own web activity rather than in an outside browser.
        assertEquals(VellezoOfwWebActivity.class.getName(), landing.getComponent().getClassName());
        VellezoOfwWebActivity web = Device.launch(landing);
        WebView page = web.findViewById(R.id.web);
        String url = shadowOf(page).getLastLoadedUrl();
        // The click key after "ck-102-" must have at least one more character.
        assertTrue(url, url.matches("https://web\\.offers\\.example/landings/102\\?click_key=ck-102-.+"));
        assertTrue(Device.screen(web), Device.screen(web).contains("[오늘의 특가 구경하기]"));
        // the page talks to the screen through the bridge it registers
        SharedWebInterface bridge = (SharedWebInterface) shadowOf(page).getJavascriptInterface("SharedWeb");
        bridge.setTitle("구경 중");
        bridge.alert("5초가 지났습니다.");
        Device.waitFor(() -> TestSdk.dialogText() != null, 1000);
        // alert shows a dialog with the message and a confirm button; the title from setTitle is
        // on the screen once that dialog is dismissed.
        assertEquals(" [5초가 지났습니다.] [확인]", TestSdk.dialogText());
        TestSdk.dismissDialogs();
        assertTrue(Device.screen(web), Device.screen(web).contains("[구경 중]"));
        // a page of another host loads without it
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://shop.example/");
        assertNull(shadowOf(page).getJavascriptInterface("SharedWeb"));
        // The bridge object kept from before still closes the activity.
        bridge.close();
        assertTrue(web.isFinishing());

        // a second click before the postback: the server's answer carries a dialog
        assertEquals(" [참여를 확인하고 있습니다. 적립까지 잠시 기다려 주세요.] [확인]", clickCallToAction(detail));
        TestSdk.dismissDialogs();
        // Before the postback the label ends with a countdown, " 후 적립]".
        Device.waitFor(() -> Device.screen(detail).endsWith(" 후 적립]"), 5000);

        // the delayed postback completes it; the screen reloads and shows the time cap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Device.waitFor(() -> Device.screen(detail).contains("후 다시 참여"), 5000);
        assertTrue(Device.screen(detail), Device.screen(detail).matches(".*\\[\\d\\d:\\d\\d:\\d\\d 후 다시 참여]$"));
        // Once closed for the day, a click answers the sold-out message instead of starting
        // anything.
        assertEquals(" [준비된 수량이 모두 소진되었습니다. 포인트 준비가 완료되면 다시 참여 하실 수 있습니다.] [확인]",
                clickCallToAction(detail));
    }

    @Test
    public void installAdGoesToTheStoreAndTheInstallCompletesIt() throws Exception {
        Context app = TestSdk.start("test-app", "user-1");
        // Registers a store activity for a market view intent through the package manager shadow.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.youtube")), store);
        OfwDetailActivity detail = openAd(app, 101);
        assertTrue(Device.screen(detail), Device.screen(detail).endsWith("[설치하고 포인트 500P 받기]"));

        detail.findViewById(OfferwallIds.btn_call_to_action).performClick();
        Intent market = Device.nextStarted(3000);
        // The referrer carries the click key URL-encoded, %3D standing for "=".
        assertTrue(market.getDataString(), market.getDataString().matches(
                "market://details\\?id=com\\.example\\.puzzle&referrer=click_key%3Dck-101-.+"));

        // the app's install is reported back, the screen reloads as completed and says so on click
        PackageInfo puzzle = new PackageInfo();
        puzzle.packageName = "com.example.puzzle";
        // Both steps are needed: the package manager must know the app, and the
        // ACTION_PACKAGE_ADDED broadcast is what reports the install.
        shadowOf(app.getPackageManager()).installPackage(puzzle);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.puzzle")));
        // The screen reloads as completed, and a later click says the ad was already joined.
        Device.waitFor(() -> Device.screen(detail).endsWith("[참여 완료]"), 5000);
        assertTrue(Device.screen(detail), Device.screen(detail).endsWith("[참여 완료]"));
        assertEquals(" [이미 참여한 이벤트입니다.] [확인]", clickCallToAction(detail));
    }

    @Test
    public void localChecksAndServerRefusalsShowTheirMessage() throws Exception {
        Context app = TestSdk.start("test-app", "user-1");
        List<Integer> failures = new ArrayList<>();
        // Each failed participation reaches this listener with its code, local refusals included.
        OfferwallSdk.setOfferwallListener(new OfferwallListener() {
            public void requestLogin(Context context) { }
            public void onParticipateFailure(VellezoError error) { failures.add(error.getCode()); }
        });
        PackageInfo puzzle = new PackageInfo();
        puzzle.packageName = "com.example.puzzle";
        // With the puzzle app already installed, the local check refuses install ad 101 before
        // anything is started.
        shadowOf(app.getPackageManager()).installPackage(puzzle);
        assertEquals(" [앱이 이미 설치되어 있습니다.] [확인]", clickCallToAction(openAd(app, 101)));
        TestSdk.dismissDialogs();

        // a man asks for an ad for women: the server refuses with code and message
        OfferwallSdk.setGender(Gender.MALE);
        // Ad 103 is for women, so with MALE set the server refuses it with its own code and
        // message.
        assertEquals(" [참여 대상이 아닙니다.] [확인]", clickCallToAction(openAd(app, 103)));
        // 310 comes from the local install check and 303 from the server's refusal, in click
        // order.
        assertEquals(List.of(310, 303), failures);
        assertTrue(Device.nextStarted(100) == null);
    }

    @Test
    public void helpOpensTheContactPageWithTheUser() throws Exception {
        Context app = TestSdk.start("test-app", "user-1");
        // The detail screen's help button opens the support activity.
        openAd(app, 104).findViewById(OfferwallIds.btn_detail_help).performClick();
        Intent help = Device.nextStarted(2000);
        assertEquals(OfwSupportActivity.class.getName(), help.getComponent().getClassName());
        OfwSupportActivity support = Device.launch(help);
        Uri page = Uri.parse(shadowOf((WebView) support.findViewById(R.id.web)).getLastLoadedUrl());
        // The help page URL is built from the server host, the help request path and the current
        // user_id.
        assertEquals("web.offers.example", page.getHost());
        assertEquals("/help_requests/new", page.getPath());
        assertEquals("user-1", page.getQueryParameter("user_id"));
        assertTrue(Device.screen(support), Device.screen(support).contains("[이용문의]"));
    }

    @Test
    public void openingAnAdFromTheAppGoesThroughTheListOrTheErrorScreen() throws Exception {
        TestSdk.start("test-app", "user-1");
        // with an ad: the list opens and hands the ad's page on to the detail screen
        OfferwallSdk.showOfferwall(104, true);
        Intent list = Device.nextStarted(3000);
        assertEquals("vellezo://offerwall/ads/104", list.getStringExtra("EXTRA_VIEW_URL"));
        Device.launch(list);
        Intent detail = Device.nextStarted(1000);
        assertEquals(OfwDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(104, detail.getIntExtra("AD_ID", 0));

        // an ad the server does not know, without a list behind it
        OfferwallSdk.showOfferwall(999, false);
        Intent error = Device.nextStarted(3000);
        assertEquals(VellezoDialogActivity.class.getName(), error.getComponent().getClassName());
        Activity screen = Device.launch(error);
        assertEquals(" [참여할 수 없는 광고입니다.] [확인]", TestSdk.dialogText());
        // The dialog's submit button finishes the activity behind it.
        TestSdk.latestDialog().findViewById(OfferwallIds.submitButton).performClick();
        assertTrue(screen.isFinishing());

        // a page outside the SDK opens in the browser
        OfferwallSdk.show("https://shop.example/event", null);
        Intent view = Device.nextStarted(1000);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://shop.example/event", view.getDataString());
    }
}
