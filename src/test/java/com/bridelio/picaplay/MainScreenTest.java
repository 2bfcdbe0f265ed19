/*
 * Robolectric tests that drive MainActivity from a real app start and check its tabs, toolbars,
 * start popups, roulette banner, offerwall hookup, deep links, back handling and home-tab data.
 * Each test seeds the device with MainStart.installed, with a member id or null for logged out,
 * before MainStart.start follows the splash to the main screen and stores it in the main field,
 * which every helper below reads. The server state the app loads comes from AppServer, whose
 * statics the tests change between reloads. Device.nextStarted returns the next started intent
 * within a timeout, or null when none comes. tearDown ends every opened main screen so the next
 * test starts without them.
 */
package com.bridelio.picaplay;

import static com.bridelio.picaplay.MainStart.assertOpens;
import static com.bridelio.picaplay.MainStart.assertScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bridelio.picaplay.Intro.SplashActivity;
import com.bridelio.picaplay.Login.LoginActivity;
import com.bridelio.picaplay.PicaPay.PicaPayCheckCert;
import com.bridelio.picaplay.PicaPay.PicaPayMainActivity;
import com.bridelio.picaplay.PicaPay.PicaPayPaymentCode;
import com.bridelio.picaplay.Popup.AgreeNoticePopup;
import com.bridelio.picaplay.Popup.AgreeOKPopup;
import com.bridelio.picaplay.Popup.HomeBannerPopup;
import com.bridelio.picaplay.Popup.HomeCouponPopup;
import com.bridelio.picaplay.SearchDraviTor.DraviTorListFragment;
import com.bridelio.picaplay.SearchDraviTor.DraviTorSearchKeyActivity;
import com.bridelio.picaplay.SideMenu.NoticeInfoActivity;
import com.bridelio.picaplay.SideMenu.SettingActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import app.config.ServerUrls2;
import app.dravitor.DraviTorDataStore;
import app.util.PreferenceStore;
import co.vellezo.offerwall.ui.activity.OfwSupportActivity;
import offerwall.Gender;
import offerwall.OfferwallIds;
import offerwall.OfferwallManager;
import offerwall.OfferwallSdk;
import offerwall.TestSdk;
import standin.AppServer;

/** The main screen's jobs and its tabs, from the app's start against the stand-in app server. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Set by each test from MainStart.start or MainStart.open; the helpers below all read it, so a
     * test must assign it before calling any of them.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Runs before each test; MainStart.fresh and installed expect the fresh device it leaves.
        Device.boot();
    }

    @After
    public void tearDown() {
        // Pauses, stops and destroys every main screen opened in the test, newest first, and
        // empties MainStart's list, so the next test's MainStart.last is its own screen.
        MainStart.stop();
    }

    /**
     * Clicks the view and returns the intent it starts, waiting up to 3000 ms; callers then check
     * the target screen and url.
     */
    private Intent tap(int id) {
        main.findViewById(id).performClick();
        return Device.nextStarted(3000);
    }

    /**
     * The pager's page change is awaited rather than read at once, because the click's effect on
     * the ViewPager may come after performClick returns.
     */
    private void tab(int menuId, int index) {
        main.findViewById(menuId).performClick();
        assertPage(index);
    }

    private void assertPage(int index) {
        // The five-page ViewPager of the tabs: 0 home, 1 near me, 2 game, 3 pay, 4 my page, as the
        // tabs table below pairs them.
        ViewPager pager = main.findViewById(R.id.container);
        assertTrue(Device.waitFor(() -> pager.getCurrentItem() == index, 3000));
    }

    /**
     * Only VISIBLE counts, so INVISIBLE and GONE both give false; unlike isShown, a view whose
     * parent is hidden still counts.
     */
    private boolean shown(int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * The id is looked up inside parent because child ids recur: mileage_text sits under both
     * mileage_button and coupon_button.
     */
    private String text(int parent, int id) {
        return ((TextView) main.findViewById(parent).findViewById(id)).getText().toString();
    }

    /**
     * The grandparent of the roulette banner's text is the floating banner itself, whose
     * visibility and click the tests check.
     */
    private View floating() {
        return (View) main.findViewById(R.id.floating_text1).getParent().getParent();
    }

    @Test
    public void fiveTabsSwitchToolbarAndStatusBar_reTapScrollsToTop() throws Exception {
        // A logged-in device; the home page starts on page 0 with its own toolbar and the grey
        // status bar.
        MainStart.installed("pica01");
        main = MainStart.start();
        assertTrue(shown(R.id.toplayout_home));
        assertEquals(Color.rgb(243, 244, 246), main.getWindow().getStatusBarColor());

        // Each row is the menu id, the pager index and the toolbar that alone should show; home
        // comes last so the loop ends on page 0 for the scroll check below.
        int[][] tabs = {{R.id.navigation_location, 1, R.id.topayout_game}, {R.id.navigation_game, 2, R.id.topayout_pica},
                {R.id.navigation_payment, 3, R.id.topayout_pay}, {R.id.navigation_my, 4, R.id.topayout_my},
                {R.id.navigation_home, 0, R.id.toplayout_home}};
        int[] bars = {R.id.toplayout_home, R.id.topayout_game, R.id.topayout_pica, R.id.topayout_pay, R.id.topayout_my};
        for (int[] t : tabs) {
            tab(t[0], t[1]);
            // Exactly one of the five toolbars is visible per tab, the one in the row.
            for (int bar : bars) assertEquals(bar == t[2], shown(bar));
            // Only the home tab keeps the grey status bar; any other tab turns it white.
            assertEquals(t[1] == 0 ? Color.rgb(243, 244, 246) : Color.WHITE, main.getWindow().getStatusBarColor());
            // Menu items are read by pager index, which holds only while the menu order matches
            // the page order.
            MenuItem item = ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getMenu().getItem(t[1]);
            assertTrue(item.isChecked());
            // each toolbar's title is its tab's label
            if (t[1] > 0) assertEquals(item.getTitle().toString(), ((TextView) ((ViewGroup) main.findViewById(t[2])).getChildAt(0)).getText().toString());
        }

        NestedScrollView home = main.findViewById(R.id.home_scrollView);
        // Scrolled while home is shown; tapping the home tab again, while already on it, must
        // bring the scroll back to 0.
        home.scrollTo(0, 400);
        assertTrue(home.getScrollY() > 0);
        tab(R.id.navigation_home, 0);
        assertEquals(0, home.getScrollY());
    }

    @Test
    public void toolbarActionsOpenTheirScreens() throws Exception {
        MainStart.installed("pica01");
        main = MainStart.start();
        // The true flag asserts that the url carries MainStart.TK, the device id and the member's
        // token.
        assertOpens(tap(R.id.toolbarhome_mileagelayout), BaseWebviewActivity.class, "event/rouletteEvent.do?", true);
        assertScreen(NoticeInfoActivity.class, tap(R.id.toolbarhome_noticelayout));
        Intent search = tap(R.id.toolbargame_searchlayout);
        assertScreen(DraviTorSearchKeyActivity.class, search);
        // The game toolbar's search opens with searchType 0; -1 is only the fallback when the
        // extra is missing.
        assertEquals(0, search.getIntExtra("searchType", -1));
        // The game link opens an outside page, so the url is the intent's data, not a "url" extra.
        assertEquals(ServerUrls2.getgenshin(), tap(R.id.toolbargame_gamelinklayout).getDataString());
        // The pay toolbar shows pica01's coupon count from the server, here 2.
        assertEquals("내 쿠폰 2", text(R.id.topayout_pay, R.id.toolbarpay_mycoupontext));
        assertOpens(tap(R.id.toolbarpay_mycouponlayout), BaseWebviewActivity.class, "couponbox/myCoupon.do?", true);
        assertOpens(tap(R.id.toolbarpay_couponimglayout), BaseWebviewActivity.class, "couponbox/registCoupon.do?", true);
        assertScreen(NoticeInfoActivity.class, tap(R.id.toolbarmy_noticelayout));
        assertScreen(SettingActivity.class, tap(R.id.toolbarmy_settinglayout));
    }

    @Test
    public void loggedOut_toolbarAndRouletteBannerAskForTheLogin() throws Exception {
        TestSdk.start(Device.app().getString(R.string.offerwall_app_id), null); // the offerwall on this test's app, as in a new process
        // No member: TK gets an empty atk, and every logged-in action below must go to the login
        // screen.
        MainStart.installed(null);
        main = MainStart.start();
        String screen = Device.screen(main);
        // The logged-out text of the roulette banner invites the login; the message argument
        // prints the whole screen on failure.
        assertTrue(screen, screen.contains("[지금 로그인하면 최대 5만 마일리지] [룰렛 티켓을 받을 수 있어요!] [지금로그인]"));
        for (int id : new int[]{R.id.toolbarhome_mileagelayout, R.id.toolbarhome_noticelayout, R.id.toolbarpay_mycouponlayout,
                R.id.toolbarpay_couponimglayout, R.id.toolbarmy_noticelayout, R.id.toolbarmy_settinglayout}) {
            assertScreen(LoginActivity.class, tap(id));
        }
        floating().performClick();
        assertScreen(LoginActivity.class, Device.nextStarted(3000));
        // Logged out, the coupon count falls to 0.
        assertEquals("내 쿠폰 0", text(R.id.topayout_pay, R.id.toolbarpay_mycoupontext));

        // the offerwall's help asks the app for the login; the main screen after it hands on the member and help opens
        assertTrue(Device.waitFor(() -> OfferwallSdk.getUid() == null, 5000));
        // Opening the offerwall starts its screen; its help button then asks the app for the
        // login.
        PICAPlayApplication.AdisonshowOfferwall();
        Device.next(3000).findViewById(OfferwallIds.btn_help).performClick();
        Activity login = Device.next(3000);
        assertEquals(LoginActivity.class, login.getClass());
        AccountSteps.type(login, R.id.edittextID, "pica01");
        AccountSteps.type(login, R.id.edittextPWD, "pica1234!");
        AccountSteps.click(login, R.id.btnlogin);
        // A successful login starts a new main screen, opened here, which goes on to the
        // offerwall's help screen.
        MainStart.open(Device.nextStarted(8000));
        assertScreen(OfwSupportActivity.class, Device.nextStarted(8000));
    }

    @Test
    public void rouletteBanner_textByMission_onlyOnHome_refreshedFromTheServer() throws Exception {
        MainStart.installed("pica01");
        main = MainStart.start();
        // Logged in, the banner names the finished attendance mission and the member.
        assertTrue(Device.screen(main).contains("[출석 미션 완료한 김피카님] [룰렛 티켓을 받을 수 있어요!] [지금받기]"));
        // the banner floats under the toolbar, its buttons left free
        int[] banner = new int[2], toolbar = new int[2];
        // getLocationOnScreen fills x then y; index 1 compares tops, so the banner's top must be
        // at or below the toolbar's bottom, for example a toolbar at y 0 with height 56 needs a
        // banner at y 56 or more.
        floating().getLocationOnScreen(banner);
        main.findViewById(R.id.toolbar_area).getLocationOnScreen(toolbar);
        assertTrue(banner[1] >= toolbar[1] + main.findViewById(R.id.toolbar_area).getHeight());
        floating().performClick();
        assertOpens(Device.nextStarted(3000), BaseWebviewActivity.class, "event/rouletteEvent.do?", true);
        // The banner belongs to the home tab only: hidden on my page, shown again on home.
        tab(R.id.navigation_my, 4);
        assertFalse(floating().isShown());
        tab(R.id.navigation_home, 0);
        assertTrue(floating().isShown());

        // With the event off on the server, changeRouletteFloating asks again and the banner
        // hides.
        AppServer.rouletteEvent = false;
        main.changeRouletteFloating();
        assertTrue(Device.waitFor(() -> !floating().isShown(), 5000));
    }

    @Test
    public void noticeConsentChain_sendsBothConsents_failureAsksAgain() throws Exception {
        MainStart.installed("pica01");
        // Undoes the true that installed stored, so the notice consent chain runs at the start.
        PreferenceStore.getInstance().setValue("Notice_Check", false);
        AppServer.Member pica = AppServer.member("pica01");
        // Both consents start as "N", so the chain asks for each of them.
        pica.pushAgree = pica.pcbangAgree = "N";
        main = MainStart.start();

        // Event "0" is the push consent and "1" the PC-room consent, asked in that order; each
        // accepted popup returns to main, which sends the consent and shows its toast.
        for (String event : new String[]{"0", "1"}) {
            Intent ask = Device.nextStarted(5000);
            assertScreen(AgreeNoticePopup.class, ask);
            assertEquals(event, ask.getStringExtra("DravitorEvent"));
            Activity popup = Device.launch(ask);
            popup.findViewById(R.id.accept_button).performClick();
            Device.returnResult(main, popup);
            assertTrue(Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                    && ShadowToast.getTextOfLatestToast().contains(event.equals("0") ? "광고성 정보알림\n수신동의" : "PC방 정보알림\n수신동의"), 5000));
        }
        assertEquals("Y", pica.pushAgree);
        assertEquals("Y", pica.pcbangAgree);
        // Once both consents are sent, Notice_Check is stored as true.
        assertTrue(PreferenceStore.getInstance().getValue("Notice_Check", false).equals(true));

        // agreepush.do answers with a failure, so SendAgreePush shows AgreeOKPopup; returning from
        // it starts the chain again at event "0".
        AppServer.fail("agreepush.do");
        main.SendAgreePush();
        Intent retry = Device.nextStarted(5000);
        assertScreen(AgreeOKPopup.class, retry);
        Device.returnResult(main, Device.launch(retry));
        assertEquals("0", Device.nextStarted(3000).getStringExtra("DravitorEvent"));
    }

    @Test
    public void startPopups_bannerByTheDayRule_couponFromTheHomeDataWhenBannerIsOff() throws Exception {
        MainStart.installed("pica01");
        // Yesterday's date in ExpiredDay lets the start banner popup show; installed stores today,
        // which keeps it closed.
        PreferenceStore.getInstance().setValue("ExpiredDay", LocalDate.now().minusDays(1).toString());
        main = MainStart.start();
        assertScreen(HomeBannerPopup.class, Device.nextStarted(3000));
        // Ends the first main screen before the second start.
        MainStart.stop();

        PreferenceStore.getInstance().setValue("ExpiredDay", LocalDate.now().toString());
        // With today's date and the server's start banner off, the coupon popup shows instead, as
        // long as the member has coupons not yet shown.
        AppServer.startBannerOn = false;
        for (AppServer.Coupon c : AppServer.member("pica01").coupons) c.shown = false;
        main = MainStart.start();
        Intent coupon = Device.nextStarted(3000);
        assertScreen(HomeCouponPopup.class, coupon);
        Activity popup = Device.launch(coupon);
        String screen = Device.screen(popup);
        assertTrue(screen, screen.contains("[PC방 1시간 무료 쿠폰]") && screen.contains("[마일리지 500 적립 쿠폰]"));
        popup.findViewById(R.id.b_link).performClick();
        // The coupon popup's link url does not carry the token.
        assertOpens(Device.nextStarted(3000), BaseWebviewActivity.class, "couponbox/myCoupon.do", false);
        Device.returnResult(main, popup);
        // After the popup's result, nothing else starts within 500 ms.
        assertNull(Device.nextStarted(500));
    }

    @Test
    public void deviceInfoReported_offerwallSetUpForTheMember() throws Exception {
        MainStart.installed("pica01");
        main = MainStart.start();
        AppServer.Member pica = AppServer.member("pica01");
        // The device report is sent in the background, so its arrival at the server is awaited.
        assertTrue(Device.waitFor(() -> "ANDROID".equals(pica.deviceInfo.get("device_type")), 5000));
        assertEquals("fcm-1", pica.deviceInfo.get("gcm"));
        assertEquals("ad-1", pica.deviceInfo.get("g_ad_id"));
        assertEquals(PICAPlayApplication.getInstance().getAppCurrentVersion(), pica.deviceInfo.get("app_version"));
        assertFalse(pica.deviceInfo.get("model").isEmpty());

        // The offerwall gets the member's id once the member's data loads; gender and birth year
        // come from the same member.
        assertTrue(Device.waitFor(() -> "PK00000101".equals(OfferwallSdk.getUid()), 10000));
        assertEquals(Gender.MALE, OfferwallManager.INSTANCE.getParams().getGender());
        assertEquals(1995, OfferwallManager.INSTANCE.getParams().getBirthYear());
        // A one-slot array lets the callback store the mileage; -1 marks that it has not answered
        // yet.
        int[] reward = {-1};
        OfferwallSdk.availableReward((OfferwallSdk.CalculatedCallback) (name, slug, mileage) -> reward[0] = mileage);
        assertTrue(Device.waitFor(() -> reward[0] >= 0, 5000));
        // The app keeps the same reward mileage the offerwall reports.
        assertEquals(reward[0], PICAPlayApplication.getInstance().getOfferwallMileage());
    }

    @Test
    public void startExtras_uncertifiedMemberToTheCertCheck_loginAskedWhenLoggedOut() throws Exception {
        MainStart.installed("pica01");
        // A member without the identity check is sent to PicaPayCheckCert at the start.
        AppServer.member("pica01").cert = 0;
        main = MainStart.start();
        assertScreen(PicaPayCheckCert.class, Device.nextStarted(3000));

        // LogoutClear reloads the home as logged out, so the login button shows.
        main.LogoutClear();
        assertTrue(Device.waitFor(() -> shown(R.id.login_button), 5000));
        // A main screen started with the extra login true opens the login screen right away.
        MainStart.open(new Intent(Device.app(), MainActivity.class).putExtra("login", true));
        assertScreen(LoginActivity.class, Device.nextStarted(3000));
    }

    @Test
    public void deepLink_startsTheAppThenOpensTheBridgePage() throws Exception {
        MainStart.installed("pica01");
        // Resets the app statics without launching, so the deep link itself starts the app.
        MainStart.fresh();
        MainStart.open(new Intent(Intent.ACTION_VIEW, Uri.parse("picaplay://main?type=ev&enc=a b"))
                .setClass(Device.app(), MainActivity.class));
        // The link's type and enc become path parts of the bridge page; the space in "a b" turns
        // into "%20", giving "/ev/a%20b".
        String event = ServerUrls2.getBridgeMainpage() + "/ev/a%20b";
        assertEquals(event, PICAPlayApplication.getInstance().getEventPageUrl());
        // the link starts the splash; a fresh process has no home data yet, so the link's own
        // main screen also restarts the app (the newest start comes first here)
        Intent restart = Device.nextStarted(3000);
        Intent splash = Device.nextStarted(3000);
        assertScreen(SplashActivity.class, splash);
        assertScreen(SplashActivity.class, restart);
        // Only the restart asks CLEAR_TOP; the splash from the link carries no flags at all.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(0, splash.getFlags());

        Device.launch(splash);
        // The splash checks the server, logs in and starts the main screen, which may take up to
        // 15000 ms.
        main = MainStart.open(Device.nextStarted(15000));
        Intent page = Device.nextStarted(3000);
        // The stored page opens with "?" and TK appended, flagged as coming from a scheme url.
        assertEquals(event + "?" + MainStart.TK, page.getStringExtra("url"));
        assertTrue(page.getBooleanExtra("schemeurl", false));
        Device.launch(page);
        // The stored url is cleared once the page opens, so a later main screen does not open it
        // again.
        assertEquals("", PICAPlayApplication.getInstance().getEventPageUrl());
    }

    @Test
    public void back_goesHomeFromATab_exitsOnTwoBacksOnHome() throws Exception {
        MainStart.installed("pica01");
        main = MainStart.start();
        tab(R.id.navigation_game, 2);
        // Back on any tab other than home returns to page 0 and keeps the screen.
        main.onBackPressed();
        assertPage(0);
        assertFalse(main.isFinishing());

        main.onBackPressed();
        // The toast is shown through the looper, so a short idle comes before reading it.
        MainStart.idle(50);
        assertEquals("종료하시려면 한번더 눌러주세요", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // A second back on home finishes the screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void resume_resetsTheBadge_restartsWithoutHomeBanners() throws Exception {
        MainStart.installed("pica01");
        main = MainStart.start();
        // A stored badge count of 3 is reset to 0 on resume, and no screen starts.
        PreferenceStore.getInstance().setValue("BADGE", 3);
        MainStart.last().pause().resume();
        assertEquals(0, PreferenceStore.getInstance().getValue("BADGE", -1));
        assertNull(Device.nextStarted(100));

        // the home data comes back without banners (an empty list)
        AppServer.BANNERS.clear();
        // Reloads the home data, which now comes back without banners.
        main.GetPicaLoadingData("com.bridelio.picaplay.MainTab1Fragment");
        assertTrue(Device.waitFor(() -> app.dravitor.BannerStore.getInstance().getItem().isEmpty(), 5000));
        // Resuming with an empty banner list restarts the app at the splash and finishes this main
        // screen.
        MainStart.last().pause().resume();
        Intent restart = Device.nextStarted(1000);
        assertScreen(SplashActivity.class, restart);
        assertTrue(main.isFinishing());
    }

    @Test
    public void nearMeTab_asksTheLocation_listsRoomsByDistance() throws Exception {
        // Granted permission, an enabled network provider and a last known fix let the near-me tab
        // read a location at once.
        shadowOf(Device.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) Device.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(37.5560);
        here.setLongitude(126.9370);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        MainStart.installed("pica01");
        main = MainStart.start();

        tab(R.id.navigation_location, 1);
        // The latitude is stored as text; 37.5560 as a double prints as "37.556".
        assertEquals("37.556", PreferenceStore.getInstance().getValue("latitude", ""));
        RecyclerView list = main.findViewById(R.id.dravitor_list);
        // the rows loaded at the start stay until the new location's rows replace them
        assertTrue(Device.waitFor(() -> Device.screen(main).contains(
                "[0.6km] [피카PC방 신촌점] [-] [(0)] [1] [1.1km] [피카PC방 홍대입구점] [4.2] [(57)] [정액 회원 좌석 예약]"), 5000));
        // Three rooms in the list; the first row opens room 1003's detail page with the token.
        assertEquals(3, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        Intent detail = Device.nextStarted(3000);
        assertOpens(detail, BaseWebviewActivity.class, "dravitorDetail.do?" + MainStart.TK + "&SEQ=1003", true);
        // the shop's page is the app's own: it has the bridge
        assertNotNull(shadowOf(Device.webView(Device.launch(detail))).getJavascriptInterface("Pica"));

        // a page's search, then its reset: the rows kept for the tab are the list shown again
        DraviTorListFragment.getInstance().requestSearchMileageDravitor("신촌", "");
        // The search narrows the list to one row; the reset shows the three kept rows again, still
        // held in DraviTorDataStore.
        assertTrue(Device.waitFor(() -> list.getAdapter().getItemCount() == 1, 5000));
        main.findViewById(R.id.btn_list_filter_reset).performClick();
        assertTrue(Device.waitFor(() -> list.getAdapter().getItemCount() == 3, 5000));
        assertEquals(3, DraviTorDataStore.getInstance().getItems().size());

        // the tab opened again with the location refused: no new location comes, the rows shown stay
        tab(R.id.navigation_home, 0);
        // With the permission withdrawn, opening the tab again brings no new location; the three
        // rows stay and the empty view stays GONE.
        shadowOf(Device.app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        tab(R.id.navigation_location, 1);
        MainStart.idle(1000);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.GONE, ((View) list.getParent()).findViewById(R.id.dravitor_list_empty).getVisibility());
    }

    @Test
    public void homeTab_showsTheHomeData_refreshesOnItsBroadcast() throws Exception {
        MainStart.installed("pica01");
        main = MainStart.start();
        // Amounts are shown with thousands separators: 15000 becomes "15,000".
        assertEquals("15,000", text(R.id.point_button, R.id.point_text));
        assertEquals("3,200", text(R.id.mileage_button, R.id.mileage_text));
        // The coupon count shares the mileage_text id, inside coupon_button.
        assertEquals("2", text(R.id.coupon_button, R.id.mileage_text));
        assertFalse(shown(R.id.login_button));
        assertTrue(shown(R.id.dravitor_state_two_block));
        assertEquals("피카PC방 강남역점", text(R.id.dravitor_button, R.id.dravitor_name_text));
        assertEquals("3일 전 방문", text(R.id.dravitor_button, R.id.last_visit_text));
        // The franchise rows; the second one opens franchise FC02's page.
        ViewGroup fc = main.findViewById(R.id.item_container);
        assertEquals(3, fc.getChildCount());
        fc.getChildAt(1).performClick();
        assertEquals(ServerUrls2.getpicaplay() + "/mobile/fc/fcView.do?fccode=FC02", Device.nextStarted(3000).getStringExtra("url"));

        AppServer.Member pica = AppServer.member("pica01");
        // Cash, a seat, the last room and 95 minutes left at room 1002 change the home once it
        // reloads: 20000 shows as "20,000" and 95 minutes as "1:35".
        pica.cash = 20000;
        pica.seat = AppServer.ROOMS.get(1).seats.get(0);
        pica.lastRoom = AppServer.ROOMS.get(1);
        pica.remainMinutes.put(1002, 95);
        main.GetPicaLoadingData("com.bridelio.picaplay.MainTab1Fragment");
        assertTrue(Device.waitFor(() -> text(R.id.point_button, R.id.point_text).equals("20,000"), 5000));
        // Sitting at a seat switches the room block to its one-room state.
        assertTrue(shown(R.id.dravitor_state_one_block));
        assertEquals("피카PC방 홍대입구점", text(R.id.dravitor_button, R.id.dravitor_name_text));
        assertEquals("1:35", text(R.id.dravitor_button, R.id.remain_time_text));
        assertOpens(tap(R.id.dravitor_button), BaseWebviewActivity.class, "myDravitorList.do?", true);

        // a reload (the logout's) without franchise rows hides their block; one with rows shows it again
        List<AppServer.Banner> franchises = new ArrayList<>(AppServer.FRANCHISES);
        AppServer.FRANCHISES.clear();
        main.LogoutClear();
        assertTrue(Device.waitFor(() -> shown(R.id.login_button) && !shown(R.id.fc_list_button), 5000));
        assertEquals(0, fc.getChildCount());
        AppServer.FRANCHISES.addAll(franchises);
        main.LogoutClear();
        assertTrue(Device.waitFor(() -> fc.getChildCount() == 3 && shown(R.id.fc_list_button), 5000));
    }

    @Test
    public void homeTab_bannersScrollAndOpenTheirLinks_tickerStopsWhilePaused() throws Exception {
        MainStart.installed("pica01");
        main = MainStart.start();
        TextView count = main.findViewById(R.id.banner_count_text);
        // The counter reads page/total; after 3500 ms the banners have moved on by one page, from
        // "1/3+" to "2/3+".
        assertEquals("1/3+", count.getText().toString());
        MainStart.idle(3500);
        assertEquals("2/3+", count.getText().toString());
        assertOpens(tapBanner(), BaseWebviewActivity.class, "eventView.do?seq=102&" + MainStart.TK, true);
        // Tapping the second banner also counts a hit on the server, awaited since it is sent in
        // the background.
        assertTrue(Device.waitFor(() -> AppServer.BANNERS.get(1).hits == 1, 3000));
        MainStart.idle(3000);
        assertEquals("3/3+", count.getText().toString());
        // The third banner opens an outside link, given as the intent's data.
        assertEquals("https://www.example.com/prereg", tapBanner().getDataString());

        MainStart.idle(1000);
        assertOpens(tap(R.id.news_list_button), BaseWebviewActivity.class, "magazineView.do?seq=12&" + MainStart.TK, true);
        // While paused the news ticker stops: after 6000 ms the news button still opens magazine
        // 12.
        MainStart.last().pause();
        MainStart.idle(6000);
        assertOpens(tap(R.id.news_list_button), BaseWebviewActivity.class, "magazineView.do?seq=12&", true);
    }

    /** Taps the banner page the pager shows (the page views it holds for the position). */
    private Intent tapBanner() {
        ViewPager pager = main.findViewById(R.id.banner_pager2);
        ((View) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).performClick();
        return Device.nextStarted(3000);
    }

    @Test
    public void homeTab_buttonsOpenTheirScreens() throws Exception {
        // With the camera already allowed, the QR button opens the payment code screen without a
        // permission request.
        shadowOf(Device.app()).grantPermissions(Manifest.permission.CAMERA);
        MainStart.installed("pica01");
        main = MainStart.start();
        Object[][] buttons = {{R.id.bannerArea, "mainBannerList.do?"}, {R.id.mileage_button, "mileage_main.do?"},
                {R.id.coupon_button, "couponbox/myCoupon.do?"}, {R.id.profile_cauly_offerwall_button, "cauly/main.do?"},
                {R.id.profile_pica_shop_button, "exchange/picaShop.do?"}, {R.id.fc_list_button, "fc/fcList.do?"},
                {R.id.game_rank_button, "gameRank.do?"}, {R.id.game_news_button, "magazineList.do?"}};
        for (Object[] b : buttons) assertOpens(tap((int) b[0]), BaseWebviewActivity.class, (String) b[1], true);
        for (int id : new int[]{R.id.user_doc_button, R.id.privacy_button, R.id.location_button, R.id.picapay_comm_button,
                R.id.fin_trans_comm_button}) {
            // The terms and policy pages open under /mobile/ without the token.
            assertOpens(tap(id), BaseWebviewActivity.class, "/mobile/", false);
        }
        assertEquals(ServerUrls2.getbizCommPop(), tap(R.id.biz_comm_button).getStringExtra("url"));
        assertEquals("https://www.facebook.com/sample_studio", tap(R.id.facebook_button).getDataString());

        Intent pay = tap(R.id.point_button);
        assertScreen(PicaPayMainActivity.class, pay);
        // The PicaPay home gets the cash unformatted, "15000", while the home tab shows "15,000".
        assertEquals("15000", pay.getStringExtra("remain_cash"));
        Intent otp = tap(R.id.computer_1504_one_button);
        assertScreen(PicaPayPaymentCode.class, otp);
        assertEquals("qr", otp.getStringExtra("in_mode"));
        // This home button moves the pager to page 2, the game tab.
        main.findViewById(R.id.main_tab_two_button).performClick();
        assertPage(2);
    }

    @Test
    public void myPageTab_showsTheMemberAndCounts_rowsOpenPages() throws Exception {
        MainStart.installed("pica01");
        main = MainStart.start();
        tab(R.id.navigation_my, 4);
        String screen = Device.screen(main);
        // My page shows the member's name and the counts of their PC rooms.
        assertTrue(screen, screen.contains("[김피카]") && screen.contains("[MY PC방 1]") && screen.contains("[단골 PC방 2]"));
        assertOpens(tap(R.id.mypage_row_myinfo), BaseWebviewActivitySide.class, "userInfoV3.do?", true);
        assertOpens(tap(R.id.mypage_row_my_dravitor), BaseWebviewActivity.class, "myDravitorList.do?", true);
        assertOpens(tap(R.id.mypage_row_notice), BaseWebviewActivitySide.class, "noticeList.do?", true);
        // The FAQ opens as an outside page, its url given as the intent's data.
        assertEquals(ServerUrls2.getfaqListPop(), tap(R.id.mypage_row_faq).getDataString());

        main.LogoutClear();
        // After the logout reload my page asks for the login, and its rows open the login screen.
        assertTrue(Device.waitFor(() -> Device.screen(main).contains("[로그인이 필요합니다]"), 5000));
        assertScreen(LoginActivity.class, tap(R.id.mypage_row_receipts));
    }
}
