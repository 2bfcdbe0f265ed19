/*
 * Covers the web screens the main screen opens and the web tabs in its pager, mostly through the
 * bridge object each screen registers as Pica. setUp boots the device, installs pica01, grants
 * camera and location and starts the main screen; tearDown stops it. open runs a main-screen
 * opener and keeps the started screen and its bridge in web and pica, which later opens replace.
 * js and call idle just past the bridge's one-second double-tap guard before each call, so calls
 * in a row are not dropped as repeats. Expected addresses are built from ServerUrls2 and
 * MainStart.TK, the login query service pages get.
 */
package com.bridelio.picaplay;

import static com.bridelio.picaplay.MainStart.TK;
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
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bridelio.picaplay.Login.LoginActivity;
import com.bridelio.picaplay.PicaPay.PicaPayChargeWebview;
import com.bridelio.picaplay.PicaPay.PicaPayJobsTest;
import com.bridelio.picaplay.PicaPay.PicaPayMainActivity;
import com.bridelio.picaplay.PicaPay.PicaPayPaymentActivity;
import com.bridelio.picaplay.PicaPay.PicaPayPaymentCode;
import com.bridelio.picaplay.Popup.CommonCancelOKActivity;
import com.bridelio.picaplay.RegisterMember.CheckEasySelfCert;
import com.bridelio.picaplay.RegisterMember.CheckSelfCert;
import com.bridelio.picaplay.RegisterMember.MemberUnRegActivity;
import com.bridelio.picaplay.SearchDraviTor.DraviTorSearchFilterActivity;
import com.bridelio.picaplay.SearchDraviTor.DraviTorSearchKeyActivity;
import com.bridelio.picaplay.SearchDraviTor.OptionRegistry;
import com.bridelio.picaplay.SearchDraviTor.ReservationTableActivity;
import com.bridelio.picaplay.SearchDraviTor.SelectionRegistry;
import com.bridelio.picaplay.SideMenu.NoticeInfoActivity;
import com.bridelio.picaplay.SideMenu.NoticeSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.config.ServerUrls2;
import app.dravitor.ui.ListCheckState;
import app.util.PreferenceStore;
import app.webview.WebViewFragment;
import app.webview.WebViewFragment2;
import app.dravitor.ui.WebPageFragment;
import app.dravitor.ui.WebPageFragment2;
import offerwall.Gender;
import offerwall.OfferwallManager;
import standin.AppServer;

/**
 * The web screens and the web tabs: pages by file name, the map filter bar, and the
 * "Pica" bridge called on the object each screen registers, as its page calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    /**
     * Prefix of the service's own pages. Addresses under it get the login query and keep the
     * bridge; outside addresses get neither.
     */
    private static final String SERVICE = "https://m.service.example/mobile/";

    /**
     * Set by open and replaced by each later open. bridge_resultsToTheOpeningPage also points web
     * and pica at child screens.
     */
    private MainActivity main;
    private BaseWebviewActivity web;
    private BaseWebviewActivity.WebAppInterface pica;

    @Before
    public void setUp() throws Exception {
        // The device is booted and the member installed before the main screen starts, and the
        // permissions are granted before that start.
        Device.boot();
        MainStart.installed("pica01");
        shadowOf(Device.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        main = MainStart.start();
    }

    @After
    public void tearDown() {
        MainStart.stop();
    }

    /** Opens the web screen the main screen's opener starts. */
    private void open(Runnable opener) {
        opener.run();
        // Waits up to 3000 for the screen the opener starts, launches it and reads its bridge, so
        // the tests can call the page's methods directly.
        web = Device.launch(Device.nextStarted(3000));
        pica = Device.<BaseWebviewActivity.WebAppInterface>bridge(web);
    }

    private static String loaded(Activity a) {
        return shadowOf(Device.webView(a)).getLastLoadedUrl();
    }

    /** A page's bridge call, after the double-tap guard's second has passed; the screen it starts. */
    private static Intent js(Runnable call) {
        // 1100 is just over the one-second guard, so this call is not taken as a second tap of the
        // previous one.
        MainStart.idle(1100);
        call.run();
        return Device.nextStarted(2000);
    }

    /** A page's bridge call that opens no screen. */
    private static void call(Runnable call) {
        MainStart.idle(1100);
        call.run();
        // The short idle lets work the call posted to the main thread run before the test checks
        // its effect.
        MainStart.idle(50);
    }

    private static String title(Activity a, int header, int id) {
        // The title view is looked up inside the given header, because the same id sits in several
        // headers.
        return ((TextView) a.findViewById(header).findViewById(id)).getText().toString();
    }

    @Test
    public void pageHeaderByFileName_titleFollowsThePage() {
        open(main::func_GameRank);
        // The game rank page is loaded with the login query right after ?.
        assertEquals(ServerUrls2.getgameRank() + "?" + TK, loaded(web));
        assertEquals("게임 순위", title(web, R.id.base_page_header, R.id.tv_header_title));
        assertFalse(web.findViewById(R.id.base_fc_header).isShown());
        // after a blank (error) page the next page's own title shows
        shadowOf(Device.webView(web)).getWebChromeClient().onReceivedTitle(Device.webView(web), "about:blank");
        shadowOf(Device.webView(web)).getWebChromeClient().onReceivedTitle(Device.webView(web), "이번 주 순위");
        assertEquals("이번 주 순위", title(web, R.id.base_page_header, R.id.tv_header_title));

        open(main::func_offerwallMileage);
        // The offerwall page uses the plain base header and takes its title from there.
        assertTrue(web.findViewById(R.id.base_header).isShown());
        assertEquals("마일리지 무료 충전소", title(web, R.id.base_header, R.id.tv_header_title));

        open(main::func_FcList);
        assertEquals("프랜차이즈관", title(web, R.id.base_fc_header, R.id.tv_fc_header_title));
        // The franchise header's home button finishes the web screen, and the main pager returns
        // to page 0.
        web.findViewById(R.id.btn_header_home).performClick();
        assertTrue(web.isFinishing());
        MainStart.idle(200);
        assertEquals(0, ((ViewPager) main.findViewById(R.id.container)).getCurrentItem());
    }

    @Test
    public void mapFilterBar_reloadsWithTheChosenFilter_queryBuiltFromTheFilterState() {
        // what the filter screens leave behind: two pay options and a facility checked, sorted by reviews
        SelectionRegistry.getInstance().setItem(0, "피카페이", "1");
        SelectionRegistry.getInstance().setItem(1, "카카오페이", "3");
        OptionRegistry.getInstance().setItem(0, "주차 가능", "1");
        ListCheckState state = ListCheckState.getInstance();
        state.getCheckMap1().put(0, true);
        state.getCheckMap1().put(1, true);
        state.getCheckMap2().put(0, true);
        state.getCheckMap3().put(4, "1111");
        state.opSort = "review";
        // The filter string passed in matches the state set above. The loaded address is the map
        // page with areaR and areaL at 0 and that string appended.
        open(() -> main.func_mapDetail(1, "&opPay=1,3&opFacility=1&opSort=review&opGraphic=1111", "", "", ""));
        String base = ServerUrls2.getmapDetail() + "?" + TK + "&areaR=0&areaL=0";
        assertEquals(base + "&opPay=1,3&opFacility=1&opSort=review&opGraphic=1111", loaded(web));
        assertTrue(web.findViewById(R.id.base_map_header).isShown());
        // Sort review shows its label in the header's sort text, and the reset button appears
        // because filters are set.
        assertEquals("리뷰 많은 순", title(web, R.id.base_map_header, R.id.tv_filter_sort));
        assertTrue(web.findViewById(R.id.btn_reset).isShown());

        web.findViewById(R.id.btn_filter_facility).performClick();
        Intent filter = Device.nextStarted(2000);
        assertScreen(DraviTorSearchFilterActivity.class, filter);
        // The facility button opens the filter screen with filterType 2 and MemType 1.
        assertEquals(2, filter.getIntExtra("filterType", 0));
        assertEquals(1, filter.getIntExtra("MemType", 0));
        // A result code 1 with a filter extra replaces the whole filter part of the address with
        // the returned string.
        shadowOf(web).receiveResult(filter, 1, new Intent().putExtra("filter", "&opFacility=4&opSort=distance"));
        MainStart.idle(100);
        assertEquals(base + "&opFacility=4&opSort=distance", loaded(web));

        // Reset loads the bare map address, empties the pay check map and puts the sort back to
        // distance.
        web.findViewById(R.id.btn_reset).performClick();
        assertEquals(base, loaded(web));
        assertTrue(state.getCheckMap1().isEmpty());
        assertEquals("distance", state.opSort);
    }

    @Test
    public void bridge_navigation() {
        open(main::func_GameNews);
        // The target already has a query, so TK is appended with &. The outside address on the
        // next line is loaded unchanged.
        call(() -> pica.fn_appGoPage(SERVICE + "magazineView.do?seq=11"));
        assertEquals(SERVICE + "magazineView.do?seq=11&" + TK, loaded(web));
        call(() -> pica.fn_appGoPage("https://www.example.com/news"));
        assertEquals("https://www.example.com/news", loaded(web));
        // an outside page gets no bridge; back on the service page it has it again
        WebView view = Device.webView(web);
        assertNull(shadowOf(view).getJavascriptInterface("Pica"));
        shadowOf(view).pushEntryToHistory(SERVICE + "magazineView.do?seq=11&" + TK);
        shadowOf(view).pushEntryToHistory("https://www.example.com/news");
        // The header back button goes back to the service entry, which registers the bridge again.
        web.findViewById(R.id.base_header).findViewById(R.id.btn_header_back).performClick();
        assertNotNull(shadowOf(view).getJavascriptInterface("Pica"));

        // Each opener is checked for the class it starts, the page it carries and whether TK
        // follows. fn_appGoOpenArrowType opens CaulyWebviewActivity, the others
        // BaseWebviewActivity.
        Intent i = js(() -> pica.fn_appGoOpenPage(SERVICE + "gameRank.do"));
        assertOpens(i, BaseWebviewActivity.class, "gameRank.do?" + TK, true);
        assertOpens(js(() -> pica.fn_appGoOpenPageAndCloseClickReload(SERVICE + "cs.do")), BaseWebviewActivity.class, "cs.do?", true);
        assertOpens(js(() -> pica.fn_appGoOpenArrowType(SERVICE + "cauly/main.do")), CaulyWebviewActivity.class, "cauly/main.do?", true);
        assertOpens(js(() -> pica.fn_appGoOpenTutorialPage(SERVICE + "HowToUsetPicaApp.do")), BaseWebviewActivity.class, "HowToUsetPicaApp.do?", true);
        // The zoom opener passes bright as "1" to the screen it starts.
        assertEquals("1", js(() -> pica.fn_appGoOpenAndZoom(SERVICE + "qr.do")).getStringExtra("bright"));
        assertEquals("https://www.example.com/open", js(() -> pica.fn_appGoOpenBanner("O", "https://www.example.com/open")).getDataString());
        assertOpens(js(() -> pica.fn_appGoOpenBanner("I", SERVICE + "event/eventView.do?seq=1")), BaseWebviewActivity.class, "seq=1&" + TK, true);
        assertEquals("market://details?id=com.example", js(() -> pica.fn_appExecute("market://details?id=com.example")).getDataString());
        Intent login = js(() -> pica.fn_appLoginPage("web-7"));
        assertScreen(LoginActivity.class, login);
        // fn_appLoginPage passes the page's id to the login sheet as webid.
        assertEquals("web-7", login.getStringExtra("webid"));
        // Called without js because it starts no screen; the web screen finishes at once.
        pica.fn_appfinish();
        assertTrue(web.isFinishing());
    }

    /** A page whose certificate is not trusted is not opened, whichever button the user taps. */
    @Test
    public void certificateError_cancelsTheLoad() {
        open(main::func_GameNews);
        // One-element arrays let the anonymous handler record which of its methods ran.
        boolean[] proceeded = {false}, cancelled = {false};
        shadowOf(Device.webView(web)).getWebViewClient().onReceivedSslError(Device.webView(web), new SslErrorHandler() {
            public void proceed() { proceeded[0] = true; }
            public void cancel() { cancelled[0] = true; }
        }, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MainStart.idle(50);
        assertFalse(proceeded[0]);
        assertTrue(cancelled[0]);
    }

    @Test
    public void bridge_resultsToTheOpeningPage() {
        open(main::func_GameNews);
        BaseWebviewActivity opener = web;
        Intent child = js(() -> pica.fn_appGoOpenPage(SERVICE + "appSelfCert.do"));
        // The service address opens a child web screen, launched here as web with its own bridge.
        web = Device.launch(child);
        pica = Device.<BaseWebviewActivity.WebAppInterface>bridge(web);
        // The child finishes with the script as its result. Returning it to the opener makes the
        // opener load that javascript: address.
        pica.fn_closeAndnextStep("javascript:fn_done('ok');");
        MainStart.idle(50);
        assertTrue(web.isFinishing());
        Device.returnResult(opener, web);
        MainStart.idle(50);
        assertEquals("javascript:fn_done('ok');", loaded(opener));

        web = Device.launch(child);
        Device.<BaseWebviewActivity.WebAppInterface>bridge(web).fn_closeAndRefreshurl();
        MainStart.idle(50);
        // fn_closeAndRefreshurl finishes the child with result code 5.
        assertEquals(5, shadowOf(web).getResultCode());

        web = Device.launch(child);
        // fn_appPayMainBarcodePage finishes the child with result code 1.
        Device.<BaseWebviewActivity.WebAppInterface>bridge(web).fn_appPayMainBarcodePage();
        assertEquals(1, shadowOf(web).getResultCode());
        assertTrue(web.isFinishing());

        // a page opened to reload on close reloads its opener
        Intent reload = js(() -> (Device.<BaseWebviewActivity.WebAppInterface>bridge(opener))
                .fn_appGoOpenPageAndCloseClickReload(SERVICE + "cs.do"));
        // Even a cancelled result from that page reloads the opener exactly once.
        shadowOf(opener).receiveResult(reload, Activity.RESULT_CANCELED, null);
        assertEquals(1, shadowOf(Device.webView(opener)).getReloadInvocations());
    }

    @Test
    public void bridge_account() {
        open(main::func_GameNews);
        // fn_appCheckRemoveCookie opens the confirm popup, and the cookie flag stays false until
        // the broadcast below.
        assertScreen(CommonCancelOKActivity.class, js(pica::fn_appCheckRemoveCookie));
        assertFalse(pica.fn_appIsCheckRemoveCookie());
        assertScreen(MemberUnRegActivity.class, js(pica::fn_appWithdrawPage));
        // Send type 2 reaches the check screen as send_type, with imychk_type 1211.
        Intent cert = js(() -> pica.fn_appOpenSelfCert("2", "101", "pica01"));
        assertScreen(CheckSelfCert.class, cert);
        assertEquals("2", cert.getStringExtra("send_type"));
        assertEquals(1211, cert.getIntExtra("imychk_type", 0));
        assertScreen(CheckEasySelfCert.class, js(() -> pica.fn_appOpenEasyCert("1", "101", "pica01")));
        // Result code 1 with resmsg from the check makes the web screen load the returned script.
        shadowOf(web).receiveResult(cert, 1, new Intent().putExtra("resmsg", "javascript:fn_certDone();"));
        MainStart.idle(50);
        assertEquals("javascript:fn_certDone();", loaded(web));
        assertScreen(NoticeSettingActivity.class, js(pica::fn_appSetPushAlarm));
        assertScreen(NoticeInfoActivity.class, js(pica::fn_appAlertPage));

        // the re-login notice confirmed: the cookie flag is kept, the member logged out, the page closed
        call(() -> Device.app().sendBroadcast(new Intent("com.bridelio.picaplay.RemoveCookie").putExtra("flag", true)));
        assertTrue(pica.fn_appIsCheckRemoveCookie());
        assertTrue(web.isFinishing());
        // The token is emptied both in the preference store and in the application, and the main
        // screen shows its login button again.
        assertEquals("", PreferenceStore.getInstance().getValue("@string/Token_Value", "x"));
        assertEquals("", PICAPlayApplication.getmLoginAuthToken());
        assertTrue(Device.waitFor(() -> main.findViewById(R.id.login_button).isShown(), 5000));
    }

    @Test
    public void bridge_uiHelpersAndCounters() {
        LocationManager lm = (LocationManager) Device.app().getSystemService(Context.LOCATION_SERVICE);
        // Enabling the network provider gives the position request a provider to wait on.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        open(main::func_GameNews);
        pica.fn_appToast("저장했습니다");
        MainStart.idle(50);
        assertEquals("저장했습니다", ShadowToast.getTextOfLatestToast());
        pica.fn_appCopy("PICA0101");
        MainStart.idle(50);
        assertEquals("PICA0101", ((ClipboardManager) Device.app().getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());

        // no fix yet: the answer comes with the first one
        pica.fn_appCurrentPosition("onPos");
        MainStart.idle(50);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(37.5);
        here.setLongitude(127.25);
        shadowOf(lm).simulateLocation(here);
        // The callback name goes in unquoted as the first argument of fn_getCurrentPosition,
        // followed by latitude and longitude.
        assertTrue(Device.waitFor(() -> "javascript:fn_getCurrentPosition(onPos,37.5,127.25);".equals(loaded(web)), 3000));

        pica.fn_appNotReadMemoCnt(3);
        MainStart.idle(50);
        // Three unread memos switch the bell image, checked by the resource id its drawable was
        // created from.
        assertEquals(2131165898, shadowOf(((android.widget.ImageView) main.findViewById(R.id.toolbarhome_bellimg)).getDrawable()).getCreatedFromResId());
        // The coupon count updates both the pay toolbar text and the coupon button's number.
        pica.fn_renewCouponCount(5);
        MainStart.idle(50);
        assertEquals("내 쿠폰 5", ((TextView) main.findViewById(R.id.toolbarpay_mycoupontext)).getText().toString());
        assertEquals("5", ((TextView) main.findViewById(R.id.coupon_button).findViewById(R.id.mileage_text)).getText().toString());
        // Amounts are shown with thousands separators, 12000 as 12,000 and 4100 as 4,100. The web
        // screen also sets result code 1231 with the cash as its cash extra.
        pica.fn_appUpdateRemainCash("12000", "4100");
        MainStart.idle(50);
        assertEquals("12,000", ((TextView) main.findViewById(R.id.point_text)).getText().toString());
        assertEquals("4,100", ((TextView) main.findViewById(R.id.mileage_button).findViewById(R.id.mileage_text)).getText().toString());
        assertEquals(1231, shadowOf(web).getResultCode());
        assertEquals("12000", shadowOf(web).getResultIntent().getStringExtra("cash"));
        // The one-argument form updates only the cash text.
        pica.fn_appUpdateRemainCash("9000");
        MainStart.idle(50);
        assertEquals("9,000", ((TextView) main.findViewById(R.id.point_text)).getText().toString());
    }

    @Test
    public void bridge_sharing() throws Exception {
        open(main::func_GameNews);
        // The SMS share has an empty smsto: address and joins the five text parts with newlines
        // into sms_body.
        Intent sms = js(() -> pica.fn_appShareSms("", 0, "피카플레이", "PC방 혜택", "지금 받기", "초대", "010-0000-0000"));
        assertEquals("smsto:", sms.getDataString());
        assertEquals("피카플레이\nPC방 혜택\n지금 받기\n초대\n010-0000-0000", sms.getStringExtra("sms_body"));
        // Dashes are stripped from the number, so 02-555-0101 becomes tel:025550101.
        assertEquals("tel:025550101", js(() -> pica.fn_appCall("02-555-0101")).getDataString());
        assertEquals("market://details?id=com.bridelio.picaplay", js(pica::fn_appStoreReview).getDataString());
        // without KakaoTalk its store page opens
        assertEquals("market://details?id=com.kakao.talk", js(() -> pica.fn_appShareKakao("", 0, "a", "b", "c", "d", "img")).getDataString());

        // KakaoTalk installed: the share goes to it
        ComponentName kakao = new ComponentName("com.kakao.talk", "com.kakao.talk.Main");
        // Registering a launcher activity for com.kakao.talk makes the package manager report the
        // app installed.
        shadowOf(Device.app().getPackageManager()).addActivityIfNotPresent(kakao);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(Device.app().getPackageManager()).addIntentFilterForActivity(kakao, launcher);
        Intent share = js(() -> pica.fn_appShareKakao("", 0, "피카", "혜택", "오늘만", "무료", SERVICE + "img.png"));
        // Title and description each join two of the arguments with a newline inside the share
        // link's query.
        assertEquals("피카\n혜택", share.getData().getQueryParameter("title"));
        assertEquals("오늘만\n무료", share.getData().getQueryParameter("description"));
        assertEquals("당첨!\n1등", js(() -> pica.fn_appNotifyLotteryWinOnKakao("img", "당첨!", "1등")).getData().getQueryParameter("description"));
        Intent invite = js(() -> pica.fn_appInviteFriendsOnKakao("1"));
        // The invite carries pica01's code, and the AppServer's invite count for pica01 rises to
        // 1.
        assertTrue(invite.getData().getQueryParameter("description").startsWith("초대코드:PICA0101"));
        assertTrue(Device.waitFor(() -> AppServer.member("pica01").inviteCount == 1, 3000));
        // Without the argument, the invite's description is empty.
        assertEquals("", js(pica::fn_appInviteFriendsOnKakao).getData().getQueryParameter("description"));
    }

    @Test
    public void bridge_pcRoomSearchAndReservation() {
        open(main::func_GameNews);
        // The area search opens the key search with searchType 1 and the district in param2. The
        // subway search uses searchType 2 and the station in param3.
        Intent area = js(() -> pica.fn_appAreaDravitorList("서울", "마포구"));
        assertScreen(DraviTorSearchKeyActivity.class, area);
        assertEquals(1, area.getIntExtra("searchType", 0));
        assertEquals("마포구", area.getStringExtra("param2"));
        Intent subway = js(() -> pica.fn_appSubwauDravitorList("2호선", "서울", "강남역"));
        assertEquals(2, subway.getIntExtra("searchType", 0));
        assertEquals("강남역", subway.getStringExtra("param3"));

        // A known room opens the reservation table with its seq and dravitor_n 2. An unknown seq
        // shows the failure toast instead.
        pica.fn_appReservationPage("1002", "피카PC방 홍대입구점", "02-333-0202");
        Intent table = Device.nextStarted(3000);
        assertScreen(ReservationTableActivity.class, table);
        assertEquals("1002", table.getStringExtra("dravitor_seq"));
        assertEquals("2", table.getStringExtra("dravitor_n"));
        pica.fn_appReservationPage("9999", "없는 매장", "02-000-0000");
        assertTrue(Device.waitFor(() -> "PC방 연결에 실패하였습니다.".equals(ShadowToast.getTextOfLatestToast()), 3000));

        // The search moves the main pager to page 1, fills the PC-room list with the single match
        // and finishes the web screen.
        pica.fn_appSearchPicapayDravitor("홍대", "1");
        RecyclerView list = main.findViewById(R.id.dravitor_list);
        assertTrue(Device.waitFor(() -> ((ViewPager) main.findViewById(R.id.container)).getCurrentItem() == 1
                && list.getAdapter().getItemCount() == 1, 5000));
        assertTrue(web.isFinishing());
    }

    @Test
    public void bridge_pay() {
        open(main::func_GameNews);
        pica.fn_appGoPayMainPage();
        // Opening pay main finishes the web screen and passes pica01's remaining mileage, 3200.
        assertTrue(web.isFinishing());
        Intent pay = Device.nextStarted(3000);
        assertScreen(PicaPayMainActivity.class, pay);
        assertEquals("3200", pay.getStringExtra("remain_mileage"));

        // A fresh web screen is opened because the previous one has finished.
        open(main::func_GameNews);
        assertOpens(js(pica::fn_appLoadPicapay), PicaPayChargeWebview.class, "picapay_charge.do?", true);
        assertOpens(js(() -> pica.fn_appGoOpenPayPage(SERVICE + "picapay_charge.do")), PicaPayChargeWebview.class, "picapay_charge.do?", true);
        // The trailing arguments fill coupon, mileage and toast message in that order. The shorter
        // calls below show that each one is optional from the end.
        Intent pw = js(() -> pica.fn_appGoOpenPayPwInput("", "U1", "010", "C1", "500", "결제 완료"));
        assertScreen(PicaPayPaymentActivity.class, pw);
        assertEquals("0", pw.getStringExtra("pagetype"));
        assertEquals("C1", pw.getStringExtra("coupon"));
        assertEquals("500", pw.getStringExtra("mileage"));
        assertEquals("결제 완료", pw.getStringExtra("toastmessage"));
        assertEquals("C2", js(() -> pica.fn_appGoOpenPayPwInput("", "U1", "010", "C2")).getStringExtra("coupon"));
        assertEquals("M3", js(() -> pica.fn_appGoOpenPayPwInput("", "U1", "010", "C3", "M3")).getStringExtra("mileage"));
        assertEquals("U4", js(() -> pica.fn_appGoOpenPayPwInput("", "U4", "010")).getStringExtra("useno"));
        // a voucher: the keypad buys it with the member's cash
        Activity voucher = Device.launch(js(() -> pica.fn_appPwInputAndPayVoucher("2", "U5", "V9", "3000", "S1")));
        PicaPayJobsTest.type(voucher, AppServer.member("pica01").payPassword);
        // The payment is recorded with pica01's user number, the voucher id and the amount 3000.
        assertTrue(Device.waitFor(() -> AppServer.PAYMENTS.contains(new AppServer.Payment(AppServer.member("pica01").uno, "V9", 3000)), 3000));
        assertEquals("1", js(pica::fn_appSetPicaPayPw).getStringExtra("pagetype"));
        // Called directly; the screen it starts gets resetting 1.
        pica.fn_appReSetPicaPayPw();
        assertEquals(1, Device.nextStarted(1000).getIntExtra("resetting", 0));
        // Joining a team by QR opens its screen with in_mode qr, and logging in by QR opens the
        // payment code screen.
        assertEquals("qr", js(pica::fn_appJoinTeamByQrCode).getStringExtra("in_mode"));
        assertScreen(PicaPayPaymentCode.class, js(pica::fn_appLoginByQrCode));

        // the password screen's answer: 1236 stays on the page, 1 closes it as paid
        shadowOf(web).receiveResult(pw, 1236, null);
        assertFalse(web.isFinishing());
        shadowOf(web).receiveResult(pw, 1, null);
        assertEquals(1, shadowOf(web).getResultCode());
        assertTrue(web.isFinishing());
        // The second password opener marks the keypad with navertype "1".
        Intent naver = js(() -> pica.fn_appGoOpenPayPwInput2("", "U6", "010"));
        assertEquals("1", naver.getStringExtra("navertype"));
    }

    @Test
    public void bridge_offerwall() {
        open(main::func_GameNews);
        pica.fn_appAdisonsetOfferwall("F", 1990);
        // The gender and birth year reach the offerwall parameters in the background, so they are
        // polled.
        assertTrue(Device.waitFor(() -> OfferwallManager.INSTANCE.getParams().getBirthYear() == 1990, 5000));
        assertEquals(Gender.FEMALE, OfferwallManager.INSTANCE.getParams().getGender());
        pica.fn_appGetOfferwallTotReward();
        MainStart.idle(50);
        // The page receives the application's offerwall mileage as the argument of
        // fn_setOfferwallTotReward.
        assertEquals("javascript:fn_setOfferwallTotReward(" + PICAPlayApplication.getInstance().getOfferwallMileage() + ")", loaded(web));
    }

    @Test
    public void rouletteBroadcastClosesTheRoulettePage_andRefreshesTheBanner() {
        open(main::func_rouletteMileage);
        // The event is turned off on the AppServer before the broadcast, so the banner refresh
        // hides the floating text.
        AppServer.rouletteEvent = false;
        Device.app().sendBroadcast(new Intent("com.bridelio.picaplay.rouletteEvent"));
        MainStart.idle(50);
        assertTrue(web.isFinishing());
        assertTrue(Device.waitFor(() -> !main.findViewById(R.id.floating_text1).isShown(), 5000));
    }

    @Test
    public void sidePage_titleByFileName_bridgeKeepsTheLoginOnServicePages() {
        // The notice page opens in the side web screen, with TK appended after ?.
        main.func_PicaNotice();
        Activity side = Device.launch(Device.nextStarted(3000));
        assertEquals(ServerUrls2.getnoticeList() + "?" + TK, loaded(side));
        BaseWebviewActivitySide.JsBridge bridge = Device.<BaseWebviewActivitySide.JsBridge>bridge(side);
        call(() -> bridge.fn_appGoPage(SERVICE + "noticeView.do?seq=3"));
        assertEquals(SERVICE + "noticeView.do?seq=3&" + TK, loaded(side));
        Intent cs = js(() -> bridge.fn_appGoOpenPage(SERVICE + "cs.do"));
        assertOpens(cs, BaseWebviewActivitySide.class, "cs.do?", true);
        // The customer-center page opened from the bridge shows its header title, which the test
        // name ties to the file name cs.do.
        assertEquals("고객센터", ((TextView) Device.launch(cs).findViewById(R.id.tv_title_header)).getText().toString());
    }

    @Test
    public void caulyPage_csButton_bridge_backAndKeys() {
        open(main::func_GameNews);
        Activity cauly = Device.launch(js(() -> pica.fn_appGoOpenArrowType(SERVICE + "cauly/main.do")));
        assertEquals("마일리지 무료 충전소", ((TextView) cauly.findViewById(R.id.title)).getText().toString());
        // The CS button runs the page's own function instead of opening a screen.
        cauly.findViewById(R.id.base_CS).performClick();
        MainStart.idle(50);
        assertEquals("javascript:fn_goCaulyCs();", loaded(cauly));
        CaulyWebviewActivity.PicaJsBridge bridge = Device.<CaulyWebviewActivity.PicaJsBridge>bridge(cauly);
        call(() -> bridge.fn_appGoPage(SERVICE + "cauly/list.do"));
        assertEquals(SERVICE + "cauly/list.do?" + TK, loaded(cauly));
        assertOpens(js(() -> bridge.fn_appGoOpenArrowType(SERVICE + "cauly/detail.do")), CaulyWebviewActivity.class, "detail.do?", true);

        // a volume key reaches the page's key listener (as the device's WebView hands it on) and leaves it open
        WebView page = Device.webView(cauly);
        // View offers no getter for its key listener, so the listener is read from the view's
        // private listener info through reflection.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(page, "mListenerInfo"), "mOnKeyListener");
        keys.onKey(page, KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(cauly.isFinishing());
        // Back steps back in the page while it can, and closes the screen only once it cannot.
        shadowOf(page).setCanGoBack(true);
        cauly.onBackPressed();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(cauly.isFinishing());
        shadowOf(page).setCanGoBack(false);
        cauly.onBackPressed();
        assertTrue(cauly.isFinishing());
    }

    @Test
    public void webTabs_loadTheirPagesWithTheLogin_bridgesOpenAndSearch() {
        LocationManager lm = (LocationManager) Device.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The game navigation item brings up the tab fragments. The wait ends only when the coupon
        // tab belongs to this main screen and both the benefit and coupon tabs have loaded pages.
        main.findViewById(R.id.navigation_game).performClick();
        assertTrue(Device.waitFor(() -> WebViewFragment2.getInstance() != null && WebViewFragment2.getInstance().getActivity() == main
                && tabPage(WebViewFragment2.getInstance()) != null && tabPage(WebViewFragment.getInstance()) != null, 3000));
        // Each tab loads its page with TK right after ?.
        assertEquals(ServerUrls2.getbenefits() + "?" + TK, tabPage(WebViewFragment.getInstance()));
        assertEquals(ServerUrls2.getMycoupon() + "?" + TK, tabPage(WebViewFragment2.getInstance()));
        assertEquals(ServerUrls2.getsearchArea() + "?" + TK, tabPage(WebPageFragment.getInstance()));
        assertEquals(ServerUrls2.getsearchSubway() + "?" + TK, tabPage(WebPageFragment2.getInstance()));

        WebViewFragment2.JsBridge coupons = (WebViewFragment2.JsBridge) bridge(WebViewFragment2.getInstance());
        assertOpens(js(() -> coupons.fn_appGoOpenPage(SERVICE + "couponbox/myCoupon.do")), BaseWebviewActivity.class, "myCoupon.do?", true);
        WebPageFragment2.JsBridge subway = (WebPageFragment2.JsBridge) bridge(WebPageFragment2.getInstance());
        call(() -> subway.fn_appGoPage(SERVICE + "searchSubwayV2.do?line=2"));
        // The subway address already has a query, so TK follows with &.
        assertEquals(SERVICE + "searchSubwayV2.do?line=2&" + TK, tabPage(WebPageFragment2.getInstance()));

        // the region page asks for the map: the location's answer (no fix yet) opens it there
        WebPageFragment.JsBridge region = (WebPageFragment.JsBridge) bridge(WebPageFragment.getInstance());
        assertOpens(js(() -> region.fn_appGoOpenPage(SERVICE + "searchAreaV2.do?area=1")), BaseWebviewActivity.class, "area=1&" + TK, true);
        call(region::fn_appMapPage);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(37.4979);
        here.setLongitude(127.0276);
        shadowOf(lm).simulateLocation(here);
        Intent map = Device.nextStarted(3000);
        // The map opens with the simulated position's latitude as areaR and longitude as areaL.
        assertOpens(map, BaseWebviewActivity.class, "mapDetailV2.do?" + TK + "&areaR=37.4979&areaL=127.0276", true);

        // the benefit page searches PC rooms: the near-me list shows them (its rows reused), the main screen stays
        RecyclerView list = main.findViewById(R.id.dravitor_list);
        // Before the search the list holds three rooms and shows more than one row.
        assertTrue(Device.waitFor(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() > 1, 5000));
        assertTrue(Device.screen(main).contains("[정액 회원 좌석 예약]"));
        WebViewFragment.JsBridge benefits = (WebViewFragment.JsBridge) bridge(WebViewFragment.getInstance());
        // The benefit page's search narrows the list to one row on pager page 1, and the main
        // screen stays open.
        benefits.fn_appSearchPicapayDravitor("신촌", "");
        assertTrue(Device.waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1, 5000));
        assertEquals(1, ((ViewPager) main.findViewById(R.id.container)).getCurrentItem());
        assertFalse(main.isFinishing());
        String row = Device.screen(main);
        // The single remaining row shows the matching room and none of the labels the earlier rows
        // had, so a reused row keeps no stale text.
        assertTrue(row, row.contains("[피카PC방 신촌점]") && !row.contains("[신규회원 1시간 무료]") && !row.contains("[정액 회원 좌석 예약]"));
    }

    private static String tabPage(Fragment f) {
        // Reads the last address loaded in the WebView inside the fragment's view.
        return shadowOf(Device.webView(f.getView())).getLastLoadedUrl();
    }

    private static Object bridge(Fragment f) {
        // Returns the object registered as Pica on the fragment's WebView.
        return shadowOf(Device.webView(f.getView())).getJavascriptInterface("Pica");
    }
}
