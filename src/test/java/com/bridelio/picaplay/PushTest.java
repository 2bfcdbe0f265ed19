/*
 * Drives the push path end to end under Robolectric. Data messages go to FCMessagingService on a
 * worker thread, and the test then checks the stored memos, the notification posted through the
 * shadowed NotificationManager, the unread and badge counters, and the screens a notification tap
 * leads to. setUp boots the device, prepares the install for pica01, turns the night-push consent
 * on and starts MainActivity, so each test begins with the main screen alive. tearDown stops it
 * again. Tests that need the app closed call MainStart.stop themselves before pushing, and the
 * last test also calls MainStart.fresh before tapping.
 */
package com.bridelio.picaplay;

import static com.bridelio.picaplay.MainStart.TK;
import static com.bridelio.picaplay.MainStart.assertOpens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bridelio.picaplay.FCM.FCMessagingService;
import com.bridelio.picaplay.FCM.PushCallActivity;
import com.bridelio.picaplay.FCM.PushlinkWebPopup;
import com.bridelio.picaplay.Intro.SplashActivity;
import com.bridelio.picaplay.PicaPay.PicaPayPaymentCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

import app.util.DateUtils;
import app.util.PreferenceStore;
import memo.Memo;
import memo.MemoManager;

/** Pushes, the notification tap (with the pending link) and the push web popup. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Link target shared by several tests; it already carries a query string, which is why the
     * popup is expected to append the token with an ampersand.
     */
    private static final String PAGE = "https://m.service.example/mobile/event/eventView.do?seq=7";

    private MainActivity main;
    private NotificationManager nm;
    /**
     * Shadow of nm; its size and getNotification(index) show what the app has posted, and
     * nm.cancelAll resets it between the phases of one test.
     */
    private ShadowNotificationManager notes;

    @Before
    public void setUp() throws Exception {
        Device.boot();
        MainStart.installed("pica01");
        // Night consent is on from the start, so a push arriving at night during a test run is
        // still shown; the night rule is only exercised after the second test switches it off.
        PreferenceStore.getInstance().setValue("@string/Alarm_NightPush", 1);
        nm = (NotificationManager) Device.app().getSystemService(Context.NOTIFICATION_SERVICE);
        notes = shadowOf(nm);
        main = MainStart.start();
    }

    @After
    public void tearDown() {
        MainStart.stop();
    }

    /** A data message as FCM hands it to the service, on the service's own thread. */
    private static void push(String... kv) throws Exception {
        // Each pair in kv becomes one string extra, so kv must have even length, or kv[i + 1]
        // throws ArrayIndexOutOfBoundsException on the last key.
        Intent data = new Intent("com.google.android.c2dm.intent.RECEIVE");
        for (int i = 0; i < kv.length; i += 2) data.putExtra(kv[i], kv[i + 1]);
        // A new service instance per push, so no state carries over between pushes through the
        // service object itself.
        FCMessagingService service = Robolectric.buildService(FCMessagingService.class).create().get();
        // handleIntent runs off the main looper; join waits up to ten seconds, then idle lets the
        // UI work it posted run before the caller asserts.
        Thread t = new Thread(() -> service.handleIntent(data));
        t.start();
        t.join(10000);
        MainStart.idle(50);
    }

    private static String text(Notification n, String key) {
        // String.valueOf turns a missing extra into the text "null" instead of throwing, so an
        // absent key fails the equality check with a readable value.
        return String.valueOf(n.extras.getCharSequence(key));
    }

    @Test
    public void dataMessages_storeMemos_showInTheOpenNoticeBox_notifyWithTheirLink_badgeStaysClearWithTheMainScreen() throws Exception {
        // The notice box is opened before any push so the test can check that an already open box
        // picks up new memos.
        main.findViewById(R.id.toolbarhome_noticelayout).performClick();
        Activity box = Device.next(3000);
        push("title", "출석 룰렛 오픈", "contents", "오늘 룰렛을 돌려 보세요", "saveflag", "1", "linktype", "3", "linkinfo", PAGE,
                "imgurl", "https://files.pcroom-hub.example/upload/banner/main_101.png");
        // Read right after the first push, because the second push replaces it under the same
        // notification id.
        Notification first = notes.getNotification(0);
        assertEquals("출석 룰렛 오픈", text(first, Notification.EXTRA_TITLE));
        assertNotNull(first.extras.get(Notification.EXTRA_PICTURE));
        push("title", "신규 PC방 오픈", "contents", "홍대입구점이 문을 열었습니다", "saveflag", "1", "linktype", "9",
                "linkinfo", "https://www.example.com/open");

        List<Memo> memos = MemoManager.getInstance().getMemoList();
        // Both pushes have saveflag 1, so both are stored; the list is newest first, so index 0 is
        // the second push (link type 9) and index 1 the first (PAGE).
        assertEquals(2, memos.size());
        assertEquals("신규 PC방 오픈", memos.get(0).getTitle());
        assertEquals(9, memos.get(0).getLinkType());
        assertEquals(PAGE, memos.get(1).getLinkInfo());
        assertEquals(2, MemoManager.getInstance().getUnReadCnt());
        assertEquals(2, PICAPlayApplication.getInstance().getAlarmCount());
        // The bell image's drawable is checked by the resource id it was created from, compared
        // with a fixed value after the two unread pushes.
        assertEquals(2131165898, shadowOf(((android.widget.ImageView) main.findViewById(R.id.toolbarhome_bellimg)).getDrawable()).getCreatedFromResId());
        assertTrue(Device.waitFor(() -> Device.screen(box).contains("[신규 PC방 오픈]") && Device.screen(box).contains("[출석 룰렛 오픈]"), 3000));

        // one notification (the fixed id) with the newest message and its link
        assertEquals(1, notes.size());
        Notification n = notes.getNotification(0);
        assertEquals("홍대입구점이 문을 열었습니다", text(n, Notification.EXTRA_BIG_TEXT));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(PushCallActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("9", tap.getStringExtra("linktype"));
        // While MainActivity runs, the stored BADGE stays at 0 even after two pushes.
        assertEquals(0, PreferenceStore.getInstance().getValue("BADGE", -1));

        // without the main screen each push counts up the launcher badge
        MainStart.stop();
        // Without the main screen each push raises BADGE by one, so two pushes take it from 0 to
        // 2.
        push("title", "쿠폰 도착", "contents", "쿠폰함을 확인하세요", "linktype", "10");
        push("title", "쿠폰 도착", "contents", "쿠폰함을 확인하세요", "linktype", "10");
        assertEquals(2, PreferenceStore.getInstance().getValue("BADGE", -1));
    }

    @Test
    public void counterOnlyPushes_adAndNoteConsents_nightRule() throws Exception {
        main.findViewById(R.id.navigation_my).performClick();
        MainStart.idle(300);
        // A push with only a counter key updates the MY screen but posts no notification, as the
        // size check after both pushes shows.
        push("lnkpccnt", "4");
        push("favorpccnt", "5");
        assertEquals(0, notes.size());
        assertTrue(Device.waitFor(() -> Device.screen(main).contains("[MY PC방 4]") && Device.screen(main).contains("[단골 PC방 5]"), 3000));
        // mileageTotAmount 7000 is shown as 7,000 with a thousands separator; the title and
        // contents make this push also notify.
        push("mileageTotAmount", "7000", "title", "마일리지 적립", "contents", "7,000 마일리지", "linktype", "10");
        assertEquals("7,000", ((TextView) main.findViewById(R.id.mileage_button).findViewById(R.id.mileage_text)).getText().toString());
        assertEquals(1, notes.size());

        // an ad is kept in the box but shown only with the ad consent (the PC-room one for PC-room ads)
        nm.cancelAll();
        // With Alarm_Push 0 and Alarm_PCEvent 1, only the ad carrying dravitor_event 1 is shown;
        // both are still stored, giving two memo rows.
        PreferenceStore.getInstance().setValue("@string/Alarm_Push", 0);
        PreferenceStore.getInstance().setValue("@string/Alarm_PCEvent", 1);
        push("title", "(광고) 주말 할인", "contents", "쿠폰 2배", "saveflag", "1", "linktype", "3", "linkinfo", PAGE);
        assertEquals(0, notes.size());
        push("title", "(광고) 새 PC방", "contents", "오픈 이벤트", "saveflag", "1", "linktype", "3", "linkinfo", PAGE, "dravitor_event", "1");
        assertEquals(1, notes.size());
        assertEquals(2, MemoManager.getInstance().getMemoRowCount());

        // a note (link type 6) counts only with the note consent
        nm.cancelAll();
        PreferenceStore.getInstance().setValue("@string/Alarm_Note", 0);
        push("title", "쪽지", "contents", "새 쪽지", "saveflag", "0", "linktype", "6");
        assertEquals(0, notes.size());
        PreferenceStore.getInstance().setValue("@string/Alarm_Note", 1);
        // The count is read just before the second note, so the check holds whatever earlier
        // pushes left in it.
        int memos = PICAPlayApplication.getMemoCount();
        push("title", "쪽지", "contents", "새 쪽지", "saveflag", "0", "linktype", "6");
        assertEquals(memos + 1, PICAPlayApplication.getMemoCount());
        assertEquals(1, notes.size());

        // at night only with the night consent; a token message is no message
        nm.cancelAll();
        PreferenceStore.getInstance().setValue("@string/Alarm_NightPush", 0);
        push("title", "야간 알림", "contents", "지금 접속하세요", "linktype", "10");
        // The expectation follows the clock: with the night consent off, a push is dropped only
        // when DateUtils.isNight holds at run time.
        assertEquals(DateUtils.isNight() ? 0 : 1, notes.size());
        nm.cancelAll();
        // A message carrying a token key posts nothing even though it also has a title and
        // contents.
        push("token", "new-token", "title", "x", "contents", "y");
        assertEquals(0, notes.size());
    }

    @Test
    public void notificationTap_routesByLinkTypeWhileTheMainScreenLives() throws Exception {
        shadowOf(Device.app()).grantPermissions(Manifest.permission.CAMERA);
        // Preset to 4 to show that a tap clears the badge to 0.
        PreferenceStore.getInstance().setValue("BADGE", 4);
        main.findViewById(R.id.navigation_game).performClick();
        MainStart.idle(300);
        // Empty linkinfo with type 3: the tap activity finishes at once, and the pager, moved to
        // the game tab just before, returns to page 0.
        Activity tap = Device.launch(new Intent(Device.app(), PushCallActivity.class).putExtra("linkinfo", "").putExtra("linktype", "3"));
        assertTrue(tap.isFinishing());
        assertEquals(0, PreferenceStore.getInstance().getValue("BADGE", -1));
        assertTrue(Device.waitFor(() -> ((ViewPager) main.findViewById(R.id.container)).getCurrentItem() == 0, 3000));

        // Type 9 starts an intent with the URL as its data, type 3 with a real page starts
        // PushlinkWebPopup carrying the link, and type 11 starts PicaPayPaymentCode.
        Device.launch(new Intent(Device.app(), PushCallActivity.class).putExtra("linkinfo", "https://www.example.com/open").putExtra("linktype", "9"));
        assertEquals("https://www.example.com/open", Device.nextStarted(1000).getDataString());
        Device.launch(new Intent(Device.app(), PushCallActivity.class).putExtra("linkinfo", PAGE).putExtra("linktype", "3"));
        Intent popup = Device.nextStarted(1000);
        assertEquals(PushlinkWebPopup.class.getName(), popup.getComponent().getClassName());
        assertEquals(PAGE, popup.getStringExtra("linkinfo"));
        Device.launch(new Intent(Device.app(), PushCallActivity.class).putExtra("linkinfo", "qr").putExtra("linktype", "11"));
        Intent qr = Device.nextStarted(1000);
        assertEquals(PicaPayPaymentCode.class.getName(), qr.getComponent().getClassName());

        // a link that waits for the next main screen: an outside link opens outside the app
        PICAPlayApplication app = PICAPlayApplication.getInstance();
        // A pending link stored on the application is consumed by the next MainActivity: type 9
        // opens the URL outside the app and the pending flag is cleared.
        app.setIsPushMsgCall(true);
        app.setPushLinkInfo("https://www.example.com/open");
        app.setPushLinkType("9");
        MainStart.open(new Intent(Device.app(), MainActivity.class));
        assertEquals("https://www.example.com/open", Device.nextStarted(1000).getDataString());
        assertFalse(app.getIsPushMsgCall());
    }

    @Test
    public void tapWithoutTheApp_startsIt_thenThePopupShowsTheLinkedPage() throws Exception {
        MainStart.stop();
        MainStart.fresh();
        // With no main screen, the tap starts SplashActivity instead of the linked page.
        Device.launch(new Intent(Device.app(), PushCallActivity.class).putExtra("linkinfo", PAGE).putExtra("linktype", "3"));
        Intent splash = Device.nextStarted(1000);
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        Device.launch(splash);
        // Splash leads to MainActivity within 15 seconds, which starts the popup with the pending
        // link and empties the stored link info.
        main = MainStart.open(Device.nextStarted(15000));
        Intent link = Device.nextStarted(3000);
        assertEquals(PAGE, link.getStringExtra("linkinfo"));
        assertEquals("", PICAPlayApplication.getInstance().getPushLinkInfo());

        PushlinkWebPopup popup = Device.launch(link);
        WebView page = popup.findViewById(R.id.webview);
        assertEquals(PAGE + "&" + TK, shadowOf(page).getLastLoadedUrl());
        // The header keeps this default until the page reports a title of its own.
        assertEquals("사용자 정보", ((TextView) popup.findViewById(R.id.txtTitle)).getText().toString());
        // A title of about:blank leaves the header unchanged; the real page title that follows
        // replaces it.
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "about:blank");
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "이벤트 안내");
        assertEquals("이벤트 안내", ((TextView) popup.findViewById(R.id.txtTitle)).getText().toString());

        // The object registered under the JavaScript name Pica, called directly as the page would.
        PushlinkWebPopup.WebAppInterface pica = (PushlinkWebPopup.WebAppInterface) shadowOf(page).getJavascriptInterface("Pica");
        pica.fn_appGoPage("https://m.service.example/mobile/event/eventList.do");
        MainStart.idle(50);
        // fn_appGoPage loads in the same WebView; this URL has no query, so the token joins with a
        // question mark.
        assertEquals("https://m.service.example/mobile/event/eventList.do?" + TK, shadowOf(page).getLastLoadedUrl());
        MainStart.idle(1100);
        pica.fn_appGoOpenPage("https://m.service.example/mobile/couponbox/myCoupon.do");
        Intent opened = Device.nextStarted(1000);
        // fn_appGoOpenPage starts a separate BaseWebviewActivity with the token-carrying URL
        // instead of loading it in the popup.
        assertOpens(opened, BaseWebviewActivity.class, "myCoupon.do?", true);
        // The resmsg returned by that screen is loaded into the popup's WebView as is, here a
        // javascript: URL.
        shadowOf(popup).receiveResult(opened, 5, new Intent().putExtra("resmsg", "javascript:fn_reload();"));
        MainStart.idle(50);
        assertEquals("javascript:fn_reload();", shadowOf(page).getLastLoadedUrl());
        pica.fn_appNotReadMemoCnt(0);
        MainStart.idle(50);
        assertEquals(0, PICAPlayApplication.getMemoCount());
        pica.fn_appfinish();
        assertTrue(popup.isFinishing());

        // a push with no link ("0") closes at once
        assertTrue(Device.launch(new Intent(Device.app(), PushlinkWebPopup.class).putExtra("linkinfo", "0")).isFinishing());
        assertNull(Device.nextStarted(200));
    }
}
