/*
 * Drives the login screens opened from the intro, against the app server running in the same
 * process. The sheet helpers type into fields, tap login and return the intent that the server's
 * answer starts. Checks cover the routing for each result code, the failure count the app keeps,
 * the captcha gate, the logins through other accounts, the find and sign-up links, and the
 * suspended and dormant notices. The dormant flow uses failLoad to fake a WebView load error and
 * certify to answer the identity pages. Every test begins with firstStart, so the app has already
 * passed its start-up.
 */
package com.bridelio.picaplay;

import static com.bridelio.picaplay.AccountSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bridelio.picaplay.Login.*;
import com.bridelio.picaplay.Popup.CommonPopup;
import com.bridelio.picaplay.RegisterMember.CheckAgeActivity;
import com.bridelio.picaplay.RegisterMember.CheckEasySelfCert;
import com.bridelio.picaplay.RegisterMember.CheckSelfCert;
import com.bridelio.picaplay.SideMenu.NoticeInfoActivity;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;
import com.google.firebase.auth.FirebaseAuth;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.dravitor.BannerStore;
import app.signin.SignInProviderInfo;
import app.signin.SignInUser;
import app.util.CaptchaGenerator;
import app.util.PreferenceStore;
import standin.AppServer;

/** The login jobs from the intro's login entry, against the stand-in app server. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Before
    public void setUp() throws Exception {
        // Every test needs the app past its first start, because the login screens read the home
        // data and device id set up there.
        firstStart();
    }

    /** The login sheet as the main screen's toolbar opens it for a guest (no extras), once the app has started. */
    static LoginActivity sheet() {
        // No extras are given, which is how a guest's toolbar opens the sheet.
        return Device.launch(new Intent(Device.app(), LoginActivity.class));
    }

    /** Types id and password on the sheet and taps login; the intent the answer opens. */
    static Intent login(Activity sheet, String id, String pw) {
        type(sheet, R.id.edittextID, id);
        type(sheet, R.id.edittextPWD, pw);
        click(sheet, R.id.btnlogin);
        // The login answer comes back from the server asynchronously, so the next started intent
        // is awaited for up to 8 s. That intent is either a popup carrying a message or the screen
        // the login leads to.
        Intent next = Device.nextStarted(8000);
        assertNotNull("no answer to " + id, next);
        return next;
    }

    /** The screen's page does not load: its WebView tells the client a main-frame error (a negative ERROR_ code). */
    public static void failLoad(Activity screen) {
        WebView web = Device.webView(screen);
        // A dynamic proxy answers getUrl with the WebView's last loaded URL and every other method
        // with true, so the request counts as a main-frame one and the error view is shown.
        WebResourceRequest page = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> m.getName().equals("getUrl") ? Uri.parse(shadowOf(web).getLastLoadedUrl()) : true);
        // The error is passed straight to the screen's own WebViewClient, just as the WebView
        // would report a failed host lookup.
        shadowOf(web).getWebViewClient().onReceivedError(web, page, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        // Runs the queued work so the error view is visible before the caller checks it.
        settle();
    }

    static String screenOf(Intent i) {
        // Strips the package so a simple name like "MainActivity" is left; an implicit intent
        // gives its action instead.
        return i.getComponent() == null ? i.getAction() : i.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void idLoginStoresTheMemberAndLoadsHomeData() {
        LoginActivity sheet = fromIntro(R.id.login_button);
        // Switches the sheet to the id and password panel before typing.
        click(sheet, R.id.btnWebIdToggle);
        type(sheet, R.id.edittextID, "");
        click(sheet, R.id.btnlogin);
        // The empty fields are checked on the device in order, id first and then password, and
        // nothing is sent to the server.
        assertEquals("아이디를 입력해 주세요.\n", popup());
        type(sheet, R.id.edittextID, "pica01");
        click(sheet, R.id.btnlogin);
        assertEquals("비밀번호를 입력해 주세요.\n", popup());

        Intent wrong = login(sheet, "pica01", "wrong-pass1");
        assertEquals("아이디와 비밀번호를 다시 확인해 주세요.", wrong.getStringExtra("message"));
        // A wrong password raises the app's failure count to 1; a successful login then resets it
        // to 0.
        assertEquals(1, PICAPlayApplication.getLoginFailCount());

        assertEquals("MainActivity", screenOf(login(sheet, "pica01", "pica1234!")));
        // A successful login stores the token both in the preferences and in the application.
        assertEquals(AppServer.member("pica01").token, PreferenceStore.getInstance().getValue("@string/Token_Value", ""));
        assertEquals(AppServer.member("pica01").token, PICAPlayApplication.getmLoginAuthToken());
        assertEquals(15000, PICAPlayApplication.getInstance().getMyPicaPayCash());
        assertEquals(0, PICAPlayApplication.getLoginFailCount());
        assertEquals(3, BannerStore.getInstance().getItem().size());
        // The sheet finishes only after the main screen has started, so its finishing is polled.
        assertTrue(Device.waitFor(sheet::isFinishing, 2000));
    }

    @Test
    public void resultCodesRouteTheLogin() {
        LoginActivity sheet = fromIntro(R.id.login_button);
        // a server that does not answer leaves the sheet usable
        AppServer.fail("logincheckadd.do");
        assertEquals("서버 통신이 지연되고 있습니다.\n잠시 후 다시 시도해주세요.", login(sheet, "pica01", "pica1234!").getStringExtra("message"));
        // The button is disabled while a request is pending, so the test waits for it to come
        // back.
        Device.waitFor(() -> sheet.findViewById(R.id.btnlogin).isClickable(), 2000);
        assertEquals(View.GONE, sheet.findViewById(R.id.progressBar).getVisibility());
        assertTrue(sheet.findViewById(R.id.btnlogin).isClickable());
        AppServer.reset();
        // 0002 suspended, 0003 dormant
        assertEquals("PolicyStopIDActivity", screenOf(login(sheet(), "stop04", "stop1234!")));
        Intent dormant = login(sheet(), "sleep03", "sleep1234!");
        assertEquals("PolicyReStartIDActivity", screenOf(dormant));
        assertEquals("sleep03", dormant.getStringExtra("id"));
        assertEquals("2023-01-01", dormant.getStringExtra("block_date"));
        // five wrong passwords: the server asks for the captcha (0021)
        LoginActivity again = sheet();
        // Four wrong passwords each get a common popup; the fifth gets the server's captcha answer
        // and the retry screen.
        for (int i = 1; i < 5; i++) assertEquals("CommonPopup", screenOf(login(again, "play02", "wrong-pw" + i)));
        assertEquals("ReTryLoginIdPwdActivity", screenOf(login(again, "play02", "wrong-pw5")));
        // the home load failing keeps the sheet open with a popup
        AppServer.fail("apphomeinfos.do");
        assertEquals("서버 통신이 지연되고 있습니다.\n잠시 후 다시 시도해주세요.", login(sheet(), "pica01", "pica1234!").getStringExtra("message"));
        // A failed home load keeps the sheet open: after the popup nothing else starts within 500
        // ms.
        assertNull(Device.nextStarted(500));
    }

    @Test
    public void captchaGateAfterFiveFailuresAndReLogin() {
        LoginActivity sheet = fromIntro(R.id.login_button);
        // Unknown ids fail like wrong passwords, and the app keeps counting the failures across
        // sheets.
        for (int i = 1; i <= 3; i++) login(sheet, "ghost" + i, "password" + i);
        // the count is the app's: a sheet opened again goes on from it
        sheet = sheet();
        for (int i = 4; i <= 5; i++) login(sheet, "ghost" + i, "password" + i);
        assertEquals(5, PICAPlayApplication.getLoginFailCount());
        // At five failures the sheet opens the captcha screen on tap, without asking the server.
        click(sheet, R.id.btnlogin);
        ReTryLoginIdPwdActivity retry = Device.next(2000);
        assertNotNull(retry);

        // The retry screen checks the id's format on the device first; pi_01 is rejected.
        type(retry, R.id.activityStartIdPw_id_edit, "pi_01");
        click(retry, R.id.activityStartIdPw_login_btn);
        assertEquals("아이디 형식에 맞게 입력해 주세요.", popup());
        type(retry, R.id.activityStartIdPw_id_edit, "play02");
        type(retry, R.id.activityStartIdPw_pw_edit, "play5678!");
        click(retry, R.id.activityStartIdPw_login_btn);
        assertEquals("보안문자를 입력해 주세요.", popup());
        String code = CaptchaGenerator.getInstance().getCode();
        type(retry, R.id.edtCaptcha, code + "x");
        click(retry, R.id.activityStartIdPw_login_btn);
        assertEquals("보안문자를 올바르게 입력해 주세요. : ", popup());
        // a wrong password uses up the captcha it was sent with
        type(retry, R.id.edtCaptcha, code);
        type(retry, R.id.activityStartIdPw_pw_edit, "wrong-pass1");
        click(retry, R.id.activityStartIdPw_login_btn);
        assertEquals("아이디와 비밀번호를 다시 확인해 주세요.", popup());
        type(retry, R.id.activityStartIdPw_pw_edit, "play5678!");
        click(retry, R.id.activityStartIdPw_login_btn);
        assertEquals("보안문자를 올바르게 입력해 주세요. : ", popup());
        code = CaptchaGenerator.getInstance().getCode();
        // The lowercased code is accepted, so the captcha check ignores case.
        type(retry, R.id.edtCaptcha, code.toLowerCase());
        click(retry, R.id.activityStartIdPw_login_btn);
        assertEquals("MainActivity", screenOf(Device.nextStarted(8000)));
        assertEquals(AppServer.member("play02").token, PICAPlayApplication.getmLoginAuthToken());
        assertEquals(0, PICAPlayApplication.getLoginFailCount());
    }

    @Test
    public void snsLoginsGoThroughEasyLoginCheck() throws Exception {
        // Kakao: without KakaoTalk the store opens; with it the device's Kakao account logs the member in
        click(fromIntro(R.id.login_button), R.id.vKakaoLogin);
        // Without the messaging app installed, the button opens the store page for its package.
        assertTrue(Device.nextStarted(2000).getDataString().contains("com.kakao.talk"));
        ComponentName talk = new ComponentName("com.kakao.talk", "com.kakao.talk.Main");
        // Registers a launcher activity for that package, so the app now counts as installed, and
        // stores the SDK account id 7001, which the server maps to kakao_7001.
        shadowOf(Device.app().getPackageManager()).addActivityIfNotPresent(talk);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(Device.app().getPackageManager()).addIntentFilterForActivity(talk, launcher);
        Device.app().getSharedPreferences("kakao_sdk_account", 0).edit().putLong("id", 7001L).commit();
        click(sheet(), R.id.vKakaoLogin);
        assertEquals("MainActivity", screenOf(Device.nextStarted(8000)));
        assertEquals(AppServer.member("kakao_7001").token, PICAPlayApplication.getmLoginAuthToken());

        // Apple: an account the server does not know starts the sign-up with its id
        FirebaseAuth.getInstance().addAccount(new SignInUser(Collections.singletonList(
                new SignInProviderInfo("apple.com", "{\"sub\":\"apple-9001\"}")), true, null,
                Uri.parse("https://files.pcroom-hub.example/upload/banner/main_101.png"), "id-token"));
        click(sheet(), R.id.vAppleLogin);
        Intent signUp = Device.nextStarted(8000);
        assertEquals("CheckAgeActivity", screenOf(signUp));
        // The server does not know the account, so sign-up starts with login kind 4 and the
        // account's sub as easy_id.
        assertEquals(4, signUp.getIntExtra("login_kind", 0));
        assertEquals("apple-9001", signUp.getStringExtra("easy_id"));
        // once a member, the account logs in and its photo becomes the profile image
        AppServer.Member apple = AppServer.addMember("apple_9001", "", "애플친구", "1993-03-03");
        apple.joinType = "4";
        apple.joinInfo = "apple-9001";
        // the photo downloads without holding the screen: the main screen opens while it waits, and it is stored once done
        CountDownLatch photo = new CountDownLatch(1);
        AtomicBoolean fetched = new AtomicBoolean();
        // Each AsyncTask runs on its own thread that waits up to 5 s for the latch, so the photo
        // download is held while the login goes on.
        ShadowPausedAsyncTask.overrideExecutor(r -> new Thread(() -> {
            try {
                photo.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
            fetched.set(true);
            r.run();
        }).start());
        click(sheet(), R.id.vAppleLogin);
        assertEquals("MainActivity", screenOf(Device.nextStarted(8000)));
        // The main screen has started while the download is still held, which proves the login
        // does not wait for the photo.
        assertFalse(fetched.get());
        photo.countDown();
        // Once released, the photo is written to the file whose path is stored as ProFileImage.
        assertTrue(Device.waitFor(() -> new File((String) PreferenceStore.getInstance().getValue("ProFileImage", "")).length() > 0, 5000));
        // Restores the default executor so later AsyncTasks run normally.
        ShadowPausedAsyncTask.overrideExecutor(null);

        // Facebook: the SDK's answer to its login screen; cancelled, the main screen opens as a guest
        AppServer.Member fb = AppServer.addMember("fb_3001", "", "페북친구", "1992-02-02");
        // Facebook members are matched on joinType 2 and the Facebook user id in joinInfo.
        fb.joinType = "2";
        fb.joinInfo = "3001";
        LoginActivity sheet = sheet();
        click(sheet, R.id.btnFbLogin);
        Intent facebook = Device.nextStarted(2000);
        // A cancelled Facebook screen goes on to the main screen as a guest.
        shadowOf(sheet).receiveResult(facebook, Activity.RESULT_CANCELED, null);
        assertEquals("MainActivity", screenOf(Device.nextStarted(8000)));
        sheet = sheet();
        click(sheet, R.id.btnFbLogin);
        facebook = Device.nextStarted(2000);
        // Takes the SDK's own login request from the started intent, so the answer carries the
        // request's application id and permissions.
        LoginClient.Request request = facebook.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        // The token names user 3001, which matches fb's joinInfo, and expires an hour from now, so
        // the SDK accepts it as valid.
        AccessToken token = new AccessToken("fb-token", request.getApplicationId(), "3001", request.getPermissions(), null, null,
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, new Date(System.currentTimeMillis() + 3600_000L), new Date(), null);
        // a first Facebook login on the device: the SDK holds no profile yet, the token names the user
        shadowOf(sheet).receiveResult(facebook, Activity.RESULT_OK,
                new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token)));
        assertEquals("MainActivity", screenOf(Device.nextStarted(8000)));
        assertEquals(fb.token, PICAPlayApplication.getmLoginAuthToken());
        // The stored easy-login type is 2, the same value as the member's joinType.
        assertEquals(2, PreferenceStore.getInstance().getValue("@string/EasyLogin_Type", 0));
    }

    @Test
    public void linksOpenSignUpAndTheFindPages() {
        LoginActivity sheet = fromIntro(R.id.login_button);
        click(sheet, R.id.textShowFindID);
        // The find pages get the device id as tk and an empty atk, because no one is logged in.
        assertEquals("https://m.service.example/mobile/idFindFormV2.do?tk=" + Device.ANDROID_ID + "&atk=", Device.nextStarted(1000).getStringExtra("url"));
        click(sheet, R.id.textShowFindPwd);
        assertEquals("https://m.service.example/mobile/pwFindFormV2.do?tk=" + Device.ANDROID_ID + "&atk=", Device.nextStarted(1000).getStringExtra("url"));
        click(sheet, R.id.joinbtn);
        assertEquals("CheckAgeActivity", screenOf(Device.nextStarted(1000)));
        // The sign-up link closes the sheet and opens the age check.
        assertTrue(sheet.isFinishing());

        // the captcha screen as the sheet opens it after five failures
        ReTryLoginIdPwdActivity retry = Device.launch(new Intent(Device.app(), ReTryLoginIdPwdActivity.class));
        click(retry, R.id.activityStartIdPw_find_pw);
        // The retry screen's find link opens the same password page and finishes that screen.
        assertTrue(Device.nextStarted(1000).getStringExtra("url").startsWith("https://m.service.example/mobile/pwFindFormV2.do?tk="));
        assertTrue(retry.isFinishing());
    }

    @Test
    public void suspendedMemberSeesTheNotice() {
        PolicyStopIDActivity notice = Device.launch(login(fromIntro(R.id.login_button), "stop04", "stop1234!"));
        String shown = Device.screen(notice);
        // The notice shows the id, the reason and the end date that the server gives for the
        // suspension.
        assertTrue(shown, shown.contains("[stop04]") && shown.contains("[운영정책 위반]") && shown.contains("[2099-12-31]"));
        click(notice, R.id.btnConfirm);
        assertEquals("LoginActivity", screenOf(Device.nextStarted(1000)));
        assertTrue(notice.isFinishing());
    }

    @Test
    public void dormantMemberIsRestoredByTheIdentityCheck() throws Exception {
        // The login answer's intent is launched directly, so the notice gets the same extras as in
        // the app.
        PolicyReStartIDActivity dormant = Device.launch(login(fromIntro(R.id.login_button), "sleep03", "sleep1234!"));
        assertTrue(Device.screen(dormant).contains("[2023-01-01]"));
        // someone else's identity: the page refuses, the member stays dormant
        CheckSelfCert phone = tap(dormant, R.id.btnSelfCert);
        // The identity page is loaded for a dormant restore of this id, as its query string shows.
        assertTrue(shadowOf(Device.webView(phone)).getLastLoadedUrl().contains("REQTYPE=DORMANT&USER_ID=sleep03&JOIN_TYPE=0"));
        // a page that does not load shows the error view; its retry loads the page again
        failLoad(phone);
        assertEquals(View.VISIBLE, phone.findViewById(R.id.error_view).getVisibility());
        click(phone, R.id.button_retry);
        // The certified name and birth date differ from the member's, so the restore is refused.
        certify(phone, "김피카", "19950315", "1", "01012345678");
        back(dormant, phone);
        assertEquals("휴면 아이디 복구에 실패하였습니다.", ShadowToast.getTextOfLatestToast());
        // The refusal leaves the member dormant on the server.
        assertTrue(AppServer.member("sleep03").dormant);

        // The easy certification screen uses different error view and retry ids from the phone
        // one.
        CheckEasySelfCert easy = tap(dormant, R.id.btnEasyCert);
        failLoad(easy);
        assertEquals(View.VISIBLE, easy.findViewById(R.id.base_error_view).getVisibility());
        click(easy, R.id.base_retry_button);
        // This identity matches the member, so the restore succeeds and the OK screen opens.
        certify(easy, "박휴면", "19900120", "1", "01055556666");
        back(dormant, easy);
        PolicyReStartIDOKActivity restored = Device.next(2000);
        assertTrue(Device.screen(restored).contains("휴면 해제"));
        LoginActivity sheet = tap(restored, R.id.btnConfirm);
        assertEquals("MainActivity", screenOf(login(sheet, "sleep03", "sleep1234!")));
        assertEquals(AppServer.member("sleep03").token, PICAPlayApplication.getmLoginAuthToken());
    }

    @Test
    public void webIdFromAPageOpensTheIdPanelAndBackLeavesItFirst() throws Exception {
        // the notice box as the main screen opens it (func_NoticeInfo); its page asks for the login of an id
        NoticeInfoActivity box = Device.launch(new Intent(Device.app(), NoticeInfoActivity.class));
        // The page calls the bridge's fn_appLoginPage with the id play02, which opens the sheet on
        // the id panel with the id filled in.
        script(Device.bridge(box), "fn_appLoginPage", new JSONArray("[\"play02\"]"));
        LoginActivity sheet = Device.next(2000);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.layWebId).getVisibility());
        assertEquals("play02", ((android.widget.TextView) sheet.findViewById(R.id.edittextID)).getText().toString());
        // The first back leaves the id panel for the default login panel and keeps the sheet open;
        // a second back closes it.
        sheet.onBackPressed();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.layDlogin).getVisibility());
        assertFalse(sheet.isFinishing());
        sheet.onBackPressed();
        assertTrue(sheet.isFinishing());
    }
}
