/*
 * Drives the logged-in side-menu screens with Robolectric. Each test begins from the state
 * firstStart leaves. Most tests log a member in with mainAs, open settings or the notice box with
 * fromMain, then tap rows and switches. They check the intents started, the stored preferences and
 * the AppServer member records the screens changed. mainAs clears the started-activity queue after
 * the main screen's start, so later Device.nextStarted calls only see what the menu taps open. The
 * version test skips login and sets the application's version fields itself before launching the
 * version screen.
 */
package com.bridelio.picaplay;

import static com.bridelio.picaplay.AccountSteps.*;
import static com.bridelio.picaplay.LoginJobsTest.login;
import static com.bridelio.picaplay.LoginJobsTest.screenOf;
import static com.bridelio.picaplay.LoginJobsTest.sheet;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;

import com.bridelio.picaplay.Login.LoginActivity;
import com.bridelio.picaplay.PicaPay.PicaPayJobsTest;
import com.bridelio.picaplay.PicaPay.PicaPayPaymentActivity;
import com.bridelio.picaplay.RegisterMember.CheckSelfCert;
import com.bridelio.picaplay.SideMenu.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import app.config.ServerUrls2;
import app.util.PreferenceStore;
import memo.Memo;
import memo.MemoManager;
import standin.AppServer;

/** The side-menu jobs from the main screen's settings and notice buttons, logged in. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuJobsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test. The settings test relies on auto-login being on after this
        // start.
        firstStart();
    }

    /** Logs the member in on the sheet and opens the main screen the login opens (its start popups dismissed). */
    static MainActivity mainAs(LoginActivity sheet, String id, String pw) {
        // login returns the intent the sheet starts, and launching it creates the main screen.
        // settle lets the main screen's start work and popups run before the queue is cleared.
        MainActivity main = Device.launch(login(sheet, id, pw));
        settle();
        // Without this, intents the main screen started during its start would be returned by the
        // next Device.nextStarted and break each test's first check.
        shadowOf(Device.app()).clearNextStartedActivities();
        return main;
    }

    /** The screen the main screen's button opens (past its start banner). */
    static <T extends android.app.Activity> T fromMain(MainActivity main, int button) {
        click(main, button);
        // Only the settings button maps to SettingActivity; any other button id is taken as the
        // notice button and waits for NoticeInfoActivity instead.
        return Device.launch(startedAs(button == R.id.toolbarmy_settinglayout ? "SettingActivity" : "NoticeInfoActivity", 5000));
    }

    @Test
    public void settingsFromTheMainScreen() {
        // pica01 logs in through the intro's login button, and settings opens from the main
        // toolbar.
        SettingActivity settings = fromMain(mainAs(fromIntro(R.id.login_button), "pica01", "pica1234!"), R.id.toolbarmy_settinglayout);
        assertTrue(Device.screen(settings).contains("[Ver 1.0.0]"));
        // auto-login is on since the first start; the switch turns it off
        assertTrue(((Switch) settings.findViewById(R.id.switch1)).isChecked());
        click(settings, R.id.switch1);
        // The default of 1 passed to getValue means the check only passes if the switch tap really
        // wrote 0 under the auto-login key.
        assertEquals(0, PreferenceStore.getInstance().getValue("@string/AutoLogin_flag", 1));
        click(settings, R.id.userdocRow);
        // The terms row starts a screen whose url extra is exactly the terms address from
        // ServerUrls2.
        assertEquals(ServerUrls2.getterms(), Device.nextStarted(1000).getStringExtra("url"));
        click(settings, R.id.noticesettingRow);
        // The remaining rows are checked only by the simple screen name screenOf takes from each
        // started intent.
        assertEquals("NoticeSettingActivity", screenOf(Device.nextStarted(1000)));
        click(settings, R.id.versionRow);
        assertEquals("CheckVersionActivity", screenOf(Device.nextStarted(1000)));
        click(settings, R.id.picapaysettingRow);
        assertEquals("SettingPicaPay", screenOf(Device.nextStarted(1000)));
    }

    @Test
    public void noticeSettingsSendTheTwoConsents() {
        // play02 is used so the checks read that member's pushAgree and pcbangAgree fields on the
        // AppServer.
        SettingActivity settings = fromMain(mainAs(fromIntro(R.id.login_button), "play02", "play5678!"), R.id.toolbarmy_settinglayout);
        NoticeSettingActivity notices = tap(settings, R.id.noticesettingRow);
        AppServer.Member play = AppServer.member("play02");
        click(notices, R.id.switch1);
        // The consent is sent in the background, so the member record is polled rather than read
        // right after the click.
        assertTrue(Device.waitFor(() -> "Y".equals(play.pushAgree), 5000));
        // The result of this wait is not asserted; if no toast came, the next line fails on a null
        // text instead.
        Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 2000);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("피카플레이에서 보내는 광고성 정보알림\n수신동의 처리 완료."));
        click(notices, R.id.switch2);
        assertTrue(Device.waitFor(() -> "Y".equals(play.pcbangAgree), 5000));
        // push off takes the PC-room consent with it
        click(notices, R.id.switch1);
        // One tap must set both consent fields to N on the server, and the PC-room switch must be
        // unchecked in the screen as well.
        assertTrue(Device.waitFor(() -> "N".equals(play.pushAgree) && "N".equals(play.pcbangAgree), 5000));
        assertFalse(((Switch) notices.findViewById(R.id.switch2)).isChecked());

        // a refused consent is told and the switch goes back
        AppServer.fail("agreepush.do");
        click(notices, R.id.switch1);
        answer(notices, R.id.confirm_button);
        assertFalse(((Switch) notices.findViewById(R.id.switch1)).isChecked());
        // After the refusal the local push preference is 0 and the server still holds N, so the
        // screen, the store and the server agree.
        assertEquals(0, PreferenceStore.getInstance().getValue("@string/Alarm_Push", 1));
        assertEquals("N", play.pushAgree);
    }

    @Test
    public void versionInfoOffersTheUpdateWhenNewer() {
        // what SplashActivity's version check leaves (the installed version, the version file's newest), and the screen
        // as the settings' version row opens it
        PICAPlayApplication.getInstance().setAppCurrentVersion("1.9.0");
        PICAPlayApplication.getInstance().setAppNewVersion("1.10.0");
        CheckVersionActivity version = Device.launch(new Intent(Device.app(), CheckVersionActivity.class));
        assertTrue(Device.screen(version).contains("[Ver 1.9.0]") && Device.screen(version).contains("[Ver 1.10.0]"));
        assertTrue(version.findViewById(R.id.button_update).isEnabled());
        click(version, R.id.button_update);
        Intent store = Device.nextStarted(1000);
        // The update opens the store's details page for this package with ACTION_VIEW rather than
        // a screen of the app.
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.bridelio.picaplay", store.getDataString());

        // With the newest version equal to the installed one, a fresh version screen keeps the
        // button disabled.
        PICAPlayApplication.getInstance().setAppNewVersion("1.9.0");
        version = Device.launch(new Intent(Device.app(), CheckVersionActivity.class));
        assertFalse(version.findViewById(R.id.button_update).isEnabled());
    }

    @Test
    public void payPasswordResetAfterTheIdentityCheck() throws Exception {
        SettingActivity settings = fromMain(mainAs(fromIntro(R.id.login_button), "pica01", "pica1234!"), R.id.toolbarmy_settinglayout);
        SettingPicaPay pay = tap(settings, R.id.picapaysettingRow);
        ResetPasswordActivity reset = tap(pay, R.id.row_picapay_password_reset);
        CheckSelfCert cert = tap(reset, R.id.SelfCert);
        // The phone check opened from the reset screen is loaded with REQTYPE=APP.
        assertTrue(shadowOf(Device.webView(cert)).getLastLoadedUrl().contains("REQTYPE=APP&"));
        // These details do not match pica01, so the check result must not lead on to the keypad.
        certify(cert, "이플레", "20120701", "2", "01098765432");
        back(reset, cert);
        // Drains every screen started within a 500 wait each and fails if any of them is the
        // payment keypad.
        for (Intent i; (i = Device.nextStarted(500)) != null; ) assertNotEquals("PicaPayPaymentActivity", screenOf(i));
        cert = tap(reset, R.id.SelfCert);
        // A check with pica01's own details leads on to the keypad, which shows the reset title.
        certify(cert, "김피카", "19950315", "1", "01012345678");
        back(reset, cert);
        PicaPayPaymentActivity keypad = Device.next(2000);
        assertTrue(Device.screen(keypad).contains("[결제 비밀번호 재설정]"));
        // Twelve digits are typed: 246802 as the new password and 246802 again as its
        // confirmation. The AppServer then holds the six-digit value.
        PicaPayJobsTest.type(keypad, "246802246802");
        assertTrue(Device.waitFor(keypad::isFinishing, 5000));
        assertEquals("246802", AppServer.member("pica01").payPassword);
        back(reset, keypad);
        // Returning the keypad's result to the reset screen finishes it as well.
        assertTrue(reset.isFinishing());

        // under 14: the easy check is not offered
        AppServer.addMember("kid10", "kidpass12!", "꼬마", LocalDate.now().minusYears(10).toString());
        settings = fromMain(mainAs(sheet(), "kid10", "kidpass12!"), R.id.toolbarmy_settinglayout);
        reset = tap(tap(settings, R.id.picapaysettingRow), R.id.row_picapay_password_reset);
        // For this member the easy check button answers with the popup instead of opening a check
        // screen.
        click(reset, R.id.EasyCert);
        assertEquals("만 14세 미만 회원은\n휴대폰 본인인증을 이용해 주세요.", popup());
    }

    @Test
    public void noticeBoxListsReadsAndLinksTheMemos() {
        // memos pushes left in the local store, newest last
        String[][] pushes = {{"포인트 적립 안내", "", "0"}, {"A&I 전체", ServerUrls2.getnoticeList(), "0"},
                {"이벤트 당첨", "https://m.service.example/mobile/event/eventView.do?seq=101", "1"}};
        // Stores three memos with ids 1 to 3 and write dates rising with the index. All have
        // unread set to 0. The third carries an event link with link type 1, and the second the
        // notice-list address.
        for (int i = 0; i < pushes.length; i++) {
            Memo memo = new Memo();
            memo.setId(i + 1);
            memo.setTitle(pushes[i][0]);
            memo.setContent(pushes[i][0]);
            memo.setWriteDate("2024-05-0" + (i + 1));
            memo.setLinkInfo(pushes[i][1]);
            memo.setLinkType(Integer.parseInt(pushes[i][2]));
            memo.setIsUnread(0);
            MemoManager.getInstance().addMemo(memo);
        }
        NoticeInfoActivity box = fromMain(mainAs(fromIntro(R.id.login_button), "pica01", "pica1234!"), R.id.toolbarhome_noticelayout);
        ListView list = box.findViewById(R.id.listView);
        assertEquals(3, list.getCount());
        assertEquals(View.VISIBLE, box.findViewById(R.id.btn_allmemo).getVisibility());

        // Position 0 holds the third memo, so the list shows the newest first. Its link type 1
        // opens the link popup with the event address as linkinfo.
        list.performItemClick(null, 0, 0);
        Intent event = Device.nextStarted(1000);
        assertEquals("PushlinkWebPopup", screenOf(event));
        assertEquals(pushes[2][1], event.getStringExtra("linkinfo"));
        assertEquals(2, MemoManager.getInstance().getUnReadCnt());
        // Position 1 is the notice-list memo. Its web screen gets the device id as tk and the
        // member's token as atk. After these two clicks the store and the list hold two memos.
        list.performItemClick(null, 1, 1);
        assertEquals(ServerUrls2.getnoticeList() + "?tk=" + Device.ANDROID_ID + "&atk=" + AppServer.member("pica01").token, Device.nextStarted(1000).getStringExtra("url"));
        assertEquals(2, MemoManager.getInstance().getMemoList().size());
        assertEquals(2, list.getCount());

        // The notice tab shows the web list, loaded with the memo-list address and the same tk and
        // atk query.
        click(box, R.id.btn_noticeinfo);
        assertEquals(View.VISIBLE, box.findViewById(R.id.web_noticelist).getVisibility());
        assertEquals(ServerUrls2.getmemoList() + "?tk=" + Device.ANDROID_ID + "&atk=" + AppServer.member("pica01").token,
                shadowOf(Device.webView(box)).getLastLoadedUrl());
    }
}
