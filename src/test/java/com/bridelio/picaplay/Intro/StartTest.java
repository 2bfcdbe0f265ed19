/*
 * Drives the app's start from the launcher through each outcome, with Robolectric and the
 * in-process AppServer standing in for the device and the server. A typical test first sets the
 * stored state (Device.usedBefore, AppServer settings), then launches the splash. It then follows
 * the chain of started activities with Device.next and nextStarted, and hands popup results back
 * through Device.returnResult. Checks cover the home screen's text, stored tokens and preferences,
 * and the device fields the server received. The first-run intro tests use the same chain up to
 * IntroActivity and then work its carousel, links and buttons. Device and AppServer state is
 * process-wide, so setUp resets the device before each test.
 */
package com.bridelio.picaplay.Intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridelio.picaplay.BaseWebviewActivity;
import com.bridelio.picaplay.Device;
import com.bridelio.picaplay.Login.LoginActivity;
import com.bridelio.picaplay.Login.PolicyReStartIDActivity;
import com.bridelio.picaplay.MainActivity;
import com.bridelio.picaplay.PICAPlayApplication;
import com.bridelio.picaplay.Popup.CheckingServicePopup;
import com.bridelio.picaplay.Popup.CommonPopup;
import com.bridelio.picaplay.Popup.PermissionguidePopup;
import com.bridelio.picaplay.Popup.UpdateCompletePopup;
import com.bridelio.picaplay.Popup.UpdateRequestPopup;
import com.bridelio.picaplay.R;
import com.bridelio.picaplay.RegisterMember.CheckAgeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.dravitor.BannerStore;
import app.util.PreferenceStore;
import standin.AppServer;

/** The start-up from the launcher: splash checks, auto-login, home data, the intro's jobs and the main screen reached. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from a freshly booted device state, because the token, the user id and
        // the server's members are shared statics that earlier tests change.
        Device.boot();
        // frames only when a test moves the clock, so endless animations (Lottie, banner pagers) do not keep the looper busy
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Reads the stored login token, or "" when none is stored; the auto-login tests use that empty
     * value to see that a rejected token was wiped.
     */
    private static String token() {
        return (String) PreferenceStore.getInstance().getValue("@string/Token_Value", "");
    }

    /**
     * Gives the short class name of the next started activity, such as ".MainActivity", or the
     * action of an implicit intent such as the store's ACTION_VIEW; null means nothing started
     * within millis.
     */
    private static String started(long millis) {
        Intent next = Device.nextStarted(millis);
        // The short class name is relative to the package, which is why the expected values begin
        // with a dot.
        return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getShortClassName();
    }

    @Test
    public void storedLoginReachesTheMainScreenWithTheHomeData() {
        // A returning user: pica01 is known locally, so the splash tries auto-login instead of
        // opening the intro.
        Device.usedBefore("pica01");
        Activity splash = Device.launchApp();
        // Device.next waits up to 10 s for the next activity, returns it already created and casts
        // it to the expected type.
        MainActivity main = Device.next(10000);
        assertNotNull(main);
        assertTrue(splash.isFinishing());
        // The wait condition never holds, so this simply runs the looper for 300 ms and lets the
        // home tabs bind their data.
        Device.waitFor(() -> false, 300);
        // tab 0: the server's three banners, the member's cash and mileage, the news row
        String home = Device.screen(main);
        assertTrue(home, home.contains("[1/3+]") && home.contains("[15,000] [마일리지] [3,200]")
                && home.contains("[신작 MMORPG 정식 오픈, PC방 혜택 공개]"));
        assertEquals("pica01", PICAPlayApplication.getInstance().getUserID());
        // the device info the splash collected reaches the server
        AppServer.Member m = AppServer.member("pica01");
        // The device info is sent after the main screen opens, so the test polls for up to 5 s
        // instead of checking at once.
        assertTrue(m.deviceInfo.toString(), Device.waitFor(() -> Device.ANDROID_ID.equals(m.deviceInfo.get("imei")), 5000));
        assertEquals("Android : " + Build.VERSION.RELEASE, m.deviceInfo.get("os"));
    }

    @Test
    public void pushRegistrationMakesTheChannelAndTheStartGoesOnWithoutToken() {
        // Passing null sets up a device that has been used before but holds no login, so the start
        // goes on as a guest.
        Device.usedBefore(null);
        Device.launchApp();
        assertEquals(".MainActivity", started(10000));
        NotificationManager nm = Device.app().getSystemService(NotificationManager.class);
        // The channel is looked up by the app's default notification channel id string and must
        // already exist by the time the main screen starts.
        assertEquals("PICAPlayPush", nm.getNotificationChannel(Device.app().getString(R.string.default_notification_channel_id)).getName());
        // no messaging service here: no token comes, none is stored, and the start went on
        assertEquals("", PreferenceStore.getInstance().getValue("FCMToken", ""));
    }

    /** The start stops at a popup that shows text; closing it with closeButton ends the app. */
    private static void startEndsAt(Class<?> popupClass, String text, int closeButton) {
        // The server's state is set by the caller before this runs, so the same flow serves both
        // the maintenance case and the failed home load.
        Device.usedBefore(null);
        Activity splash = Device.launchApp();
        Activity popup = Device.next(10000);
        assertEquals(popupClass, popup.getClass());
        assertTrue(Device.screen(popup), Device.screen(popup).contains(text));
        popup.findViewById(closeButton).performClick();
        // Delivers the popup's result to the splash; the splash has to react to it by finishing,
        // since the app ends there.
        Device.returnResult(splash, popup);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void maintenanceShowsItsCommentAndClosingEndsTheApp() {
        AppServer.setMaintenance("02:00 ~ 06:00");
        startEndsAt(CheckingServicePopup.class, "점검시간 : 02:00 ~ 06:00", R.id.header_close);
    }

    @Test
    public void newerVersionOffersTheUpdateAndAVersionBelowTheLowestForcesIt() {
        Device.usedBefore(null);
        // The installed version is changed in the package manager's shadow, so the splash reads
        // 1.9.0 as its own version.
        shadowOf(Device.app().getPackageManager()).getInternalMutablePackageInfo(Device.app().getPackageName()).versionName = "1.9.0";
        // The server's latest version is 1.10.0 and its lowest allowed is 1.0.0, so 1.9.0 is
        // outdated but still allowed and only an offer is shown.
        AppServer.setVersions("1.10.0", "1.0.0", "N");
        Activity splash = Device.launchApp();
        Activity offer = Device.next(5000);
        assertEquals(UpdateRequestPopup.class, offer.getClass());
        offer.findViewById(R.id.bt_update).performClick();
        // The update button opens the store with an implicit VIEW intent; the start then goes on
        // to the main screen once the offer's result returns.
        assertEquals(Intent.ACTION_VIEW, started(1000));
        Device.returnResult(splash, offer);
        assertEquals(".MainActivity", started(10000));

        // The lowest allowed version is raised to 1.9.5, which is above the installed 1.9.0, so
        // the update becomes forced and there is no way on.
        AppServer.setVersions("1.10.0", "1.9.5", "N");
        splash = Device.launchApp();
        Activity forced = Device.next(5000);
        assertEquals(UpdateCompletePopup.class, forced.getClass());
        assertTrue(Device.screen(forced), Device.screen(forced).contains("업데이트가 필요합니다"));
        // Closing the forced popup ends the app; the splash finishes after the result instead of
        // going on.
        forced.finish();
        Device.returnResult(splash, forced);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedPermissionsOpenTheCheckPopup() {
        Device.usedBefore(null);
        // Denying READ_PHONE_STATE makes the splash show the permission guide before anything
        // else.
        shadowOf(Device.app()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity splash = Device.launchApp();
        Activity guide = Device.next(5000);
        assertEquals(PermissionguidePopup.class, guide.getClass());
        guide.findViewById(R.id.confirm_button).performClick();
        Device.returnResult(splash, guide);
        // Answering the system's permission request with a denial leads to the check popup rather
        // than the main screen.
        Device.answerPermissions(splash, false);
        assertEquals(".Popup.CheckPermissionPopup", started(1000));
    }

    /** Auto-login with a stored token: each answer of logincheckadd.do leads where its result code says. */
    @Test
    public void autoLoginResultCodes() {
        // Each block sets the stored user again and relaunches, so every case starts from a clean
        // local state.
        Device.usedBefore("pica01");
        Device.launchApp();
        assertEquals(".MainActivity", started(10000));
        // On a successful auto-login the stored token is the one the server holds for the member.
        assertEquals(AppServer.member("pica01").token, token());

        Device.usedBefore("stop04");
        Device.launchApp();
        assertEquals(".Login.PolicyStopIDActivity", started(10000));

        Device.usedBefore("sleep03");
        Device.launchApp();
        // The dormant notice needs the block date, so the full intent is kept to read its extra.
        Intent dormant = Device.nextStarted(10000);
        assertEquals(PolicyReStartIDActivity.class.getName(), dormant.getComponent().getClassName());
        assertEquals("2023-01-01", dormant.getStringExtra("block_date"));

        // 0031: the member logged in on another device since; 0030: the token is no longer known
        Device.usedBefore("pica01");
        // The server now records another device for pica01, so the stored token is refused; the
        // start goes on as a guest with the token cleared.
        AppServer.member("pica01").device = "another-device";
        Device.launchApp();
        assertEquals(".MainActivity", started(10000));
        assertEquals("", token());
        Device.usedBefore("pica01");
        // A token the server has never issued is refused the same way and is wiped.
        PreferenceStore.getInstance().setValue("@string/Token_Value", "expired-token");
        Device.launchApp();
        assertEquals(".MainActivity", started(10000));
        assertEquals("", token());
    }

    @Test
    public void emptyHomeAnswerShowsTheServerDelayPopup() {
        // A failed home-data request makes the start stop at the common popup, and OK on it ends
        // the app.
        AppServer.fail("apphomeinfos.do");
        startEndsAt(CommonPopup.class, "서버 통신이 지연되고 있습니다.", R.id.button_ok);
    }

    @Test
    public void mainScreenRestartsTheAppWithoutBannerOrDeviceId() {
        Device.usedBefore(null);
        Device.launchApp();
        // Keeps the intent the splash used to start the main screen, so MainActivity can be
        // rebuilt with it in each round of the loop.
        Intent toMain = Device.nextStarted(10000);
        // Two losses are tried in turn: an empty device id and an empty banner store. Either one
        // found at resume sends the app back to the splash.
        for (Runnable loss : new Runnable[]{() -> PICAPlayApplication.getInstance().setIMEI(""), () -> BannerStore.getInstance().clear()}) {
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, toMain).setup();
            while (Device.nextStarted(300) != null) ;
            loss.run();
            // Pausing and resuming re-runs the resume checks that spot the lost data.
            main.pause().resume();
            Intent restart = Device.nextStarted(1000);
            assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
            assertTrue(main.get().isFinishing());
            // Restores the device id so the next round sees only its own loss.
            PICAPlayApplication.getInstance().setIMEI(Device.ANDROID_ID);
        }
    }

    // ---- the intro on a first run

    private static IntroActivity intro() {
        // A fresh device with no stored user opens the intro from the splash.
        Device.launchApp();
        return Device.next(5000);
    }

    /**
     * A page dot counts as on when its drawable was created from one fixed resource id; other
     * states use a different drawable.
     */
    private static boolean dotOn(IntroActivity intro, int page) {
        ImageView dot = (ImageView) ((ViewGroup) intro.findViewById(R.id.page_indicator)).getChildAt(page);
        return shadowOf(dot.getDrawable()).getCreatedFromResId() == 2131165497;
    }

    /**
     * A horizontal swipe at y 400, sent as down, a midway move and up over 100 ms, followed by 100
     * ms of looper time so the pager settles on its page.
     */
    private static void fling(View v, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 400, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 400, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 400, 0));
        Device.waitFor(() -> false, 100);
    }

    @Test
    public void introCarouselSlidesBySelfAndBySwipe() {
        IntroActivity intro = intro();
        TextView title = intro.findViewById(R.id.title_text);
        assertEquals("스마트 로그인", title.getText().toString());
        assertTrue(dotOn(intro, 0));
        // The carousel moves from page 0 to page 1 by itself within 5 s.
        assertTrue(Device.waitFor(() -> title.getText().toString().equals("PC방 찾기"), 5000));
        assertTrue(dotOn(intro, 1));
        View swipe = intro.findViewById(R.id.swipe_layout);
        // A swipe from x 600 to 100 moves forward to page 2.
        fling(swipe, 600, 100);
        assertEquals("이벤트 혜택", title.getText().toString());
        // Three swipes back from page 2 go to 1, then 0, then wrap to the last page, 3; the dot
        // check confirms the wrap.
        fling(swipe, 100, 600);
        fling(swipe, 100, 600);
        fling(swipe, 100, 600);
        assertEquals("PC방 게임대회", title.getText().toString());
        assertTrue(dotOn(intro, 3));
    }

    @Test
    public void skipGoesBackToTheSplashAndOnToTheMainScreenAsGuest() {
        IntroActivity intro = intro();
        intro.findViewById(R.id.skip_text).performClick();
        // Skip closes the intro and returns to the splash, which carries on with the first-run
        // start.
        assertTrue(intro.isFinishing());
        Activity splash = Device.next(1000);
        assertEquals(SplashActivity.class, splash.getClass());
        // a first run: the permissions are asked for through the guide
        Activity guide = Device.next(5000);
        assertEquals(PermissionguidePopup.class, guide.getClass());
        guide.findViewById(R.id.confirm_button).performClick();
        Device.returnResult(splash, guide);
        Device.answerPermissions(splash, true);
        MainActivity main = Device.next(10000);
        Device.waitFor(() -> false, 300);
        assertTrue(Device.screen(main), Device.screen(main).contains("[1/3+]"));
        // Member number 0 means a guest, and the device id still reaches the app.
        assertEquals(0, PICAPlayApplication.getMemNO());
        assertEquals(Device.ANDROID_ID, PICAPlayApplication.getInstance().getIMEI());
    }

    @Test
    public void legalLinksOpenTheirPages() {
        IntroActivity intro = intro();
        List<String> urls = new ArrayList<>();
        // Every legal link opens BaseWebviewActivity with its page address in the "url" extra, in
        // the order clicked.
        for (int id : new int[]{R.id.welcome_terms_of_service, R.id.welcome_privacy_policy, R.id.welcome_business_communication,
                R.id.welcome_location_based_service}) {
            intro.findViewById(id).performClick();
            Intent page = Device.nextStarted(1000);
            assertEquals(BaseWebviewActivity.class.getName(), page.getComponent().getClassName());
            urls.add(page.getStringExtra("url"));
        }
        assertEquals(List.of("https://m.service.example/mobile/terms.do", "https://m.service.example/mobile/privacy.do",
                "https://www.ftc.go.kr/bizCommPop.do?wrkr_no=0000000000", "https://m.service.example/mobile/location.do"), urls);
    }

    @Test
    public void signUpAsksThePermissionsThenOpensTheAgeCheck() {
        IntroActivity intro = intro();
        // Sign-up asks for the permissions through the guide before going on.
        intro.findViewById(R.id.start_button).performClick();
        Activity guide = Device.next(1000);
        assertEquals(PermissionguidePopup.class, guide.getClass());
        guide.findViewById(R.id.confirm_button).performClick();
        Device.returnResult(intro, guide);
        Device.answerPermissions(intro, true);
        Intent age = Device.nextStarted(1000);
        assertEquals(CheckAgeActivity.class.getName(), age.getComponent().getClassName());
        // The age check starts with both kinds 0 and an empty easy_id, which is the plain id
        // sign-up and not an account-based one.
        assertEquals(0, age.getIntExtra("iage_kind", -1));
        assertEquals(0, age.getIntExtra("login_kind", -1));
        assertEquals("", age.getStringExtra("easy_id"));
    }

    @Test
    public void loginOpensTheLoginScreen() {
        Device.usedBefore(null);
        // Launches the intro directly, with no splash before it.
        IntroActivity intro = Device.launch(new Intent(Device.app(), IntroActivity.class));
        intro.findViewById(R.id.login_button).performClick();
        assertEquals(LoginActivity.class.getName(), Device.nextStarted(1000).getComponent().getClassName());
    }

    @Test
    public void versionNumbersCompareByPart() {
        // The test pins 2010003 for 2.10.3, so the comparison is numeric on each part: 2.10.3
        // ranks above 2.9.15, where comparing the text would put it below.
        assertEquals(2010003, SplashActivity.parseAppVersion("2.10.3"));
        assertTrue(SplashActivity.parseAppVersion("2.10.3") > SplashActivity.parseAppVersion("2.9.15"));
        // Only the first three parts count; a fourth is ignored, and fewer than three throws.
        assertEquals(SplashActivity.parseAppVersion("1.2.3"), SplashActivity.parseAppVersion("1.2.3.9"));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> SplashActivity.parseAppVersion("1.2"));
        assertThrows(NumberFormatException.class, () -> SplashActivity.parseAppVersion(""));
    }
}
