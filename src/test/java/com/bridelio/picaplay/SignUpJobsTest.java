/*
 * Walks the sign-up, identity-check and withdrawal screens with Robolectric, each test beginning
 * from firstStart. A sign-up taps through the age choice, the terms and an identity check, where
 * certify fills the check page and back returns its result to the opener. It then fills the data
 * form and checks the member the AppServer recorded. Some tests launch a screen directly with the
 * extras its opener would send. Others call the page's JavaScript bridge with script to reach the
 * screens pages open. fillForm leaves the form open so a refused submission can be corrected and
 * sent again.
 */
package com.bridelio.picaplay;

import static com.bridelio.picaplay.AccountSteps.*;
import static com.bridelio.picaplay.LoginJobsTest.login;
import static com.bridelio.picaplay.LoginJobsTest.screenOf;
import static com.bridelio.picaplay.LoginJobsTest.sheet;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;

import com.bridelio.picaplay.Login.LoginActivity;
import com.bridelio.picaplay.RegisterMember.*;
import com.bridelio.picaplay.SideMenu.NoticeInfoActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import app.util.PreferenceStore;
import standin.AppServer;

/** The sign-up, identity-check and withdrawal jobs against the stand-in app server. */
@RunWith(RobolectricTestRunner.class)
public class SignUpJobsTest {

    @Before
    public void setUp() throws Exception {
        firstStart();
    }

    /** The data form filled in with valid values (the e-mail domain from its popup) and sent; the form stays open. */
    static void fillForm(AgreePolicy4Activity form, String nickname, String id) {
        type(form, R.id.nicknameEdit, nickname);
        type(form, R.id.idEdit, id);
        // Both password fields get the same value with letters, digits and a symbol, so the form's
        // password rules pass.
        type(form, R.id.passwordEdit, "newpass12!");
        type(form, R.id.passwordConfirmEdit, "newpass12!");
        type(form, R.id.emailIdEdit, "mail_" + id);
        click(form, R.id.emailSelectButton);
        // option1 is the first domain in the popup. The adult test expects it to end up as the
        // domain of the member's stored e-mail.
        answer(form, R.id.option1);
        click(form, R.id.submitButton);
    }

    @Test
    public void adultSignUpFromTheIntroThenLogin() throws Exception {
        CheckAgeActivity age = fromIntro(R.id.start_button);
        // On this path btnUnder14 leads from the terms straight to the member's own identity
        // check. In the child test btnOver14 puts a guardian check in between.
        AgreePolicy1Activity terms = tap(age, R.id.btnUnder14);
        // Only three of the terms boxes are ticked here, which is enough to move on.
        click(terms, R.id.ckb_agree1);
        click(terms, R.id.ckb_agree2);
        click(terms, R.id.ckb_agree4);
        CheckIdentityActivity identity = tap(terms, R.id.btn_nextagree);
        CheckSelfCert cert = tap(identity, R.id.btnSelfCert);
        // The check page for a sign-up is loaded with REQTYPE=JOIN.
        assertTrue(shadowOf(Device.webView(cert)).getLastLoadedUrl().contains("REQTYPE=JOIN&"));
        certify(cert, "최가입", "19980505", "2", "01077778888");
        back(identity, cert);
        AgreePolicy4Activity form = Device.next(2000);
        // The form opens with the name the identity check returned already in the name field.
        assertEquals("최가입", ((android.widget.TextView) form.findViewById(R.id.nameEdit)).getText().toString());

        // taken nickname and id are told on the form, free ones in a popup
        type(form, R.id.nicknameEdit, "피카짱");
        click(form, R.id.nicknameCheckButton);
        assertTrue(Device.waitFor(() -> form.findViewById(R.id.nicknameErrorLayout).getVisibility() == View.VISIBLE, 5000));
        type(form, R.id.nicknameEdit, "새친구");
        click(form, R.id.nicknameCheckButton);
        assertEquals("사용 가능한 닉네임입니다.", popup());
        type(form, R.id.idEdit, "pica01");
        click(form, R.id.idCheckButton);
        // A taken id is reported in the form's text, not in a popup, so the screen text is polled
        // for it.
        assertTrue(Device.waitFor(() -> Device.screen(form).contains("[동일한 아이디가 있습니다.]"), 5000));
        type(form, R.id.idEdit, "newbie01");
        click(form, R.id.idCheckButton);
        assertEquals("사용 가능한 ID입니다.", popup());

        // the invite event shows the code field; pica01's code credits pica01
        assertTrue(Device.waitFor(() -> form.findViewById(R.id.joincodeLayout).getVisibility() == View.VISIBLE, 5000));
        // pica01's join code goes into the field that appeared. fillForm then retypes the nickname
        // and id and submits everything together.
        type(form, R.id.joincodeEdit, AppServer.member("pica01").joinCode);
        fillForm(form, "새친구", "newbie01");
        CompleteRegActivity done = Device.next(8000);
        AppServer.Member m = AppServer.member("newbie01");
        assertEquals("최가입", m.name);
        // The eight-digit birth date from the check is stored in year-month-day form with dashes.
        assertEquals("1998-05-05", m.birthday);
        assertEquals("mail_newbie01@naver.com", m.email);
        assertEquals("Y", m.adAgree);
        assertEquals(AppServer.member("pica01").joinCode, m.invitedBy);

        // done: the home data loads, the main screen asks the guest to log in, and the new member does
        click(done, R.id.confirmButton);
        click(done, R.id.confirmButton);
        // The main screen is started with login set to true, which makes it ask the guest to log
        // in.
        Intent main = Device.nextStarted(8000);
        assertTrue(main.getBooleanExtra("login", false));
        // the second tap came while the home data loaded: the main screen opens once
        assertNull(Device.nextStarted(2000));
        Device.launch(main);
        // The main screen in turn starts the login sheet, where the new account's id and password
        // are entered.
        LoginActivity sheet = Device.launch(startedAs("LoginActivity", 5000));
        type(sheet, R.id.edittextID, "newbie01");
        type(sheet, R.id.edittextPWD, "newpass12!");
        click(sheet, R.id.btnlogin);
        startedAs("MainActivity", 8000);
        // The application's auth token equals the one the AppServer holds for newbie01, so the
        // login used the new account.
        assertEquals(m.token, PICAPlayApplication.getmLoginAuthToken());
    }

    @Test
    public void childSignUpNeedsAGuardianOfAge() throws Exception {
        // The age choice is reached through the login sheet's join button here, not the intro's
        // start button.
        CheckAgeActivity age = tap(fromIntro(R.id.login_button), R.id.joinbtn);
        AgreePolicy1Activity terms = tap(age, R.id.btnOver14);
        click(terms, R.id.btn_checkallagree);
        AgreePolicy2subActivity guardian = tap(terms, R.id.btn_nextagree);

        CheckSelfCert cert = tap(guardian, R.id.btnSelfCert);
        // The guardian's check page is loaded with REQTYPE=JOIN_PARENT.
        assertTrue(shadowOf(Device.webView(cert)).getLastLoadedUrl().contains("REQTYPE=JOIN_PARENT&"));
        // A guardian born sixteen years back is refused with a popup, and the guardian screen
        // stays open for another check.
        certify(cert, "한누나", yearsAgo(16), "2", "01022223333");
        back(guardian, cert);
        assertEquals("보호자는 만 19세 이상이어야 합니다.", popup());
        // The easy check with an adult guardian passes and leads on to the child's own identity
        // check.
        CheckEasySelfCert easy = tap(guardian, R.id.btnSelfCertChild);
        certify(easy, "한엄마", "19800303", "2", "01022224444");
        back(guardian, easy);
        CheckIdentityActivity identity = Device.next(2000);

        // For the child the easy check is refused with a popup, so the phone check is used.
        click(identity, R.id.btnSelfCertChild);
        assertEquals("만 14세 미만 회원은\n휴대폰 본인인증을 이용해 주세요.", popup());
        cert = tap(identity, R.id.btnSelfCert);
        certify(cert, "한어린", yearsAgo(10), "1", "01099990000");
        back(identity, cert);
        AgreePolicy4Activity form = Device.next(2000);
        fillForm(form, "어린이", "kid10");
        assertEquals("CompleteRegActivity", screenOf(Device.nextStarted(8000)));
        AppServer.Member kid = AppServer.member("kid10");
        // The stored birthday is the date ten years back that the check gave, and sex code 1 from
        // the check is stored as M.
        assertEquals(LocalDate.now().minusYears(10).toString(), kid.birthday);
        assertEquals("M", kid.sex);
    }

    @Test
    public void formRulesAndTheServersRefusals() {
        // the form as the member's identity check opens it (14 and over chosen), the check giving a child's birth date
        Intent fromIdentity = new Intent(Device.app(), AgreePolicy4Activity.class).putExtra("agr2", true).putExtra("agr3", true)
                .putExtra("iage_kind", 103).putExtra("easy_id", "").putExtra("sName", "유어린").putExtra("sSex", "F")
                .putExtra("sBirthday", LocalDate.now().minusYears(9).toString()).putExtra("sMobile", "010-1111-2222").putExtra("sCI", "CI-1").putExtra("sDI", "DI-1");
        AgreePolicy4Activity form = Device.launch(fromIdentity);
        type(form, R.id.nicknameEdit, "닉_네임");
        click(form, R.id.nicknameCheckButton);
        assertEquals("닉네임 형식에 맞게 입력해 주세요.", popup());
        type(form, R.id.idEdit, "ab_c");
        click(form, R.id.idCheckButton);
        // A malformed id is reported in the inline error text, while the nickname error above came
        // as a popup.
        assertEquals("아이디 형식에 맞게 입력해 주세요", ((android.widget.TextView) form.findViewById(R.id.idErrorText)).getText().toString());

        // Each row breaks a single rule and keeps the rest valid, so the popup names that rule.
        // The rows are a 21-character name (three characters seven times), a one-character
        // nickname, an id with an underscore, a password without a symbol, a confirmation that
        // differs, and a mail id with an @.
        String[][] rules = {
                // name, nickname, id, password, confirmation, mail id -> message
                {"유어린유어린유어린유어린유어린유어린유어린", "어린이", "child16", "abc12345!", "abc12345!", "mail1", "이름을 확인해 주세요."},
                {"유어린", "닉", "child16", "abc12345!", "abc12345!", "mail1", "닉네임을 입력해 주세요."},
                {"유어린", "어린이", "child_16", "abc12345!", "abc12345!", "mail1", "아이디를 입력해 주세요."},
                {"유어린", "어린이", "child16", "abcdefgh1", "abcdefgh1", "mail1", "영문, 숫자, 특문 포함하여야 합니다.\n비밀번호를 확인해 주세요."},
                {"유어린", "어린이", "child16", "abc12345!", "abc12345?", "mail1", "비밀번호를 확인해 주세요."},
                {"유어린", "어린이", "child16", "abc12345!", "abc12345!", "m@1", "Email을 확인해 주세요."},
        };
        // Every field is retyped in each round, so a row never inherits the previous row's broken
        // value.
        for (String[] r : rules) {
            type(form, R.id.nameEdit, r[0]);
            type(form, R.id.nicknameEdit, r[1]);
            type(form, R.id.idEdit, r[2]);
            type(form, R.id.passwordEdit, r[3]);
            type(form, R.id.passwordConfirmEdit, r[4]);
            type(form, R.id.emailIdEdit, r[5]);
            click(form, R.id.submitButton);
            assertEquals(r[6], popup());
        }
        // With every field valid but no domain chosen yet, the form asks for the part after the @.
        type(form, R.id.emailIdEdit, "mail1");
        click(form, R.id.submitButton);
        assertEquals("Email 뒷자리를 확인해 주세요.", popup());
        click(form, R.id.emailSelectButton);
        answer(form, R.id.option1);
        // the server: an under-14 birth date needs the guardian's sign-up; an id already held is refused
        click(form, R.id.submitButton);
        assertEquals("회원가입에 실패하였습니다.\n만 14세 미만은 보호자 동의가 필요합니다.", popup());
        // The refused sign-up leaves no member child16 on the AppServer.
        assertNull(AppServer.member("child16"));
        // an Apple sign-up (login kind 4) of an adult: a taken id, then its own; the account's id goes with it
        Intent apple = new Intent(fromIdentity).putExtra("sBirthday", "1990-02-02").putExtra("login_kind", 4).putExtra("easy_id", "apple-9001");
        AgreePolicy4Activity second = Device.launch(apple);
        type(second, R.id.nameEdit, "유어른");
        // fillForm submits the taken id play02 without pressing the id check, so the refusal shown
        // is the server's.
        fillForm(second, "어른이", "play02");
        assertEquals("이미 존재하는 아이디 입니다.", popup());
        // Only the id changes before resending; fillForm left every other field filled.
        type(second, R.id.idEdit, "grown90");
        click(second, R.id.submitButton);
        assertEquals("CompleteRegActivity", screenOf(Device.nextStarted(8000)));
        // The login kind is stored as joinType "4" and the account id as joinInfo.
        assertEquals("4", AppServer.member("grown90").joinType);
        assertEquals("apple-9001", AppServer.member("grown90").joinInfo);
    }

    @Test
    public void identityCheckFailureAndAPagesNextStep() throws Exception {
        // pica01 logs in first, so the notice page can later carry its token.
        login(fromIntro(R.id.login_button), "pica01", "pica1234!");
        // the member's identity check as the terms screen opens it (14 and over)
        CheckIdentityActivity identity = Device.launch(new Intent(Device.app(), CheckIdentityActivity.class).putExtra("iage_kind", 103));
        CheckEasySelfCert easy = tap(identity, R.id.btnSelfCertChild);
        // Month 13 and day 45 make the check's birth date invalid, and the identity screen shows a
        // popup instead of moving on.
        certify(easy, "최가입", "19981345", "2", "01077778888");
        back(identity, easy);
        assertEquals("본인인증 정보를 확인해 주세요.", popup());

        // a notice page asks for an identity check (1211) and goes on with the page the check names
        NoticeInfoActivity box = Device.launch(new Intent(Device.app(), NoticeInfoActivity.class));
        // Device.bridge returns the object the notice screen registered for its page, and script
        // calls the named method on it as the page would.
        Object bridge = Device.bridge(box);
        script(bridge, "fn_appOpenSelfCert", new JSONArray("[\"PHONE_CHANGE\",\"101\",\"pica01\"]"));
        CheckSelfCert cert = Device.next(2000);
        // The three arguments reach the check page's query as REQTYPE, USER_NO and USER_ID, in
        // that order.
        assertTrue(shadowOf(Device.webView(cert)).getLastLoadedUrl().contains("REQTYPE=PHONE_CHANGE&USER_NO=101&USER_ID=pica01"));
        certify(cert, "김피카", "19950315", "1", "01012345678");
        back(box, cert);
        // Once the check returns, the notice page loads the result page for the same REQTYPE, with
        // the device id as tk and the token as atk.
        assertEquals("https://m.service.example/mobile/selfCertResult.do?REQTYPE=PHONE_CHANGE&tk=" + Device.ANDROID_ID + "&atk="
                + AppServer.member("pica01").token, shadowOf(Device.webView(box)).getLastLoadedUrl());
    }

    /** A check screen opened offline loads its page on the retry once the network is back, and the page answers. */
    @Test
    public void identityCheckOpenedOfflineLoadsOnRetry() throws Exception {
        // The active network info is kept so it can be restored, then cleared so both check
        // screens start offline.
        ConnectivityManager cm = (ConnectivityManager) Device.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        CheckSelfCert phone = Device.launch(new Intent(Device.app(), CheckSelfCert.class));
        CheckEasySelfCert easy = Device.launch(new Intent(Device.app(), CheckEasySelfCert.class));
        // Only the phone screen's error view is asserted. The easy screen is retried with its own
        // button id.
        assertEquals(View.VISIBLE, phone.findViewById(R.id.error_view).getVisibility());
        shadowOf(cm).setActiveNetworkInfo(online);
        click(phone, R.id.button_retry);
        click(easy, R.id.base_retry_button);
        // After the retries with the network back, each screen loads its own check page.
        assertTrue(shadowOf(Device.webView(phone)).getLastLoadedUrl().contains("/mobile/appSelfCert.do?"));
        assertTrue(shadowOf(Device.webView(easy)).getLastLoadedUrl().contains("/mobile/appEasyCert.do?"));
        certify(phone, "최가입", "19980505", "2", "01077778888");
        // A completed phone check sets the result extra check to Y.
        assertEquals("Y", shadowOf(phone).getResultIntent().getStringExtra("check"));
    }

    /** The check pages' bridge is given to the service's pages only; an intent link opens only what a browser may. */
    @Test
    public void identityCheckBridgeOnlyOnServicePages() {
        CheckSelfCert phone = Device.launch(new Intent(Device.app(), CheckSelfCert.class));
        CheckEasySelfCert easy = Device.launch(new Intent(Device.app(), CheckEasySelfCert.class));
        for (Activity screen : new Activity[]{phone, easy}) {
            WebView web = Device.webView(screen);
            assertNotNull(Device.bridge(screen));
            // Following an outside address removes the bridge, and following a service page
            // address registers it again, on both check screens.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.com/help");
            assertNull(Device.bridge(screen));
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://m.service.example/mobile/appSelfCert.do");
            assertNotNull(Device.bridge(screen));
        }
        WebView web = Device.webView(phone);
        // The link is consumed, returning true. What it starts carries CATEGORY_BROWSABLE, so only
        // activities that accept launches from a browser can receive it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "intent://scan/#Intent;scheme=zxing;package=com.google.zxing.client.android;end"));
        assertTrue(Device.nextStarted(1000).hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void withdrawalFromAPage() throws Exception {
        // pica01 still holds cash: refused
        login(fromIntro(R.id.login_button), "pica01", "pica1234!");
        MemberUnRegActivity unreg = withdrawPage();
        // The withdrawal screen shows the logged-in member's id.
        assertTrue(Device.screen(unreg).contains("[pica01]"));
        type(unreg, R.id.ed_select_user_password, "pica1234!");
        // Ticking the notice box and confirming sends the request, and the server refuses it
        // because pica01 still holds cash.
        click(unreg, R.id.cb_group_choice);
        click(unreg, R.id.bt_nextstep_withdrawal_id);
        answer(unreg, R.id.button_ok);
        assertEquals("잔여 캐시가 존재합니다.\n잔여 캐시 15,000원을 환불한 뒤 탈퇴해 주세요.", popup());

        // play02: a wrong password, then the mileage warning confirmed
        login(sheet(), "play02", "play5678!");
        unreg = withdrawPage();
        type(unreg, R.id.ed_select_user_password, "play5678?");
        // Without the notice box ticked, the screen stops with a popup before any confirmation
        // appears.
        click(unreg, R.id.bt_nextstep_withdrawal_id);
        assertEquals("유의사항을 확인해 주세요.\n", popup());
        click(unreg, R.id.cb_group_choice);
        click(unreg, R.id.bt_nextstep_withdrawal_id);
        answer(unreg, R.id.button_ok);
        assertEquals("회원 탈퇴를 실패하였습니다.\n비밀번호가 일치하지 않습니다.", popup());
        type(unreg, R.id.ed_select_user_password, "play5678!");
        click(unreg, R.id.bt_nextstep_withdrawal_id);
        // The correct password needs two confirmations: the withdrawal itself, then the mileage
        // warning.
        answer(unreg, R.id.button_ok);
        answer(unreg, R.id.button_ok);
        assertEquals("탈퇴 처리 되었습니다.\n", popup());
        assertNull(AppServer.member("play02"));
        assertNotNull(AppServer.member("pica01"));
        // The default x would come back if nothing were stored, so an empty string shows the token
        // was overwritten on withdrawal.
        assertEquals("", PreferenceStore.getInstance().getValue("@string/Token_Value", "x"));
    }

    /** The notice box (as the main screen opens it) whose page calls Pica.fn_appWithdrawPage(). */
    static MemberUnRegActivity withdrawPage() throws Exception {
        // Opens the notice box directly and calls the withdrawal bridge method with no arguments.
        // The screen it starts is returned.
        NoticeInfoActivity box = Device.launch(new Intent(Device.app(), NoticeInfoActivity.class));
        script(Device.bridge(box), "fn_appWithdrawPage", new JSONArray());
        return Device.next(2000);
    }
}
