package com.bridelio.picaplay.PicaPay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bridelio.picaplay.BaseWebviewActivity;
import com.bridelio.picaplay.Device;
import com.bridelio.picaplay.LoginJobsTest;
import com.bridelio.picaplay.MainActivity;
import com.bridelio.picaplay.PICAPlayApplication;
import com.bridelio.picaplay.R;
import com.bridelio.picaplay.RegisterMember.CheckEasySelfCert;
import com.bridelio.picaplay.RegisterMember.CheckSelfCert;
import com.bridelio.picaplay.Popup.CommonCancelOKActivity;
import com.bridelio.picaplay.Popup.CommonPopup;
import com.bridelio.picaplay.SideMenu.ResetPasswordActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import me.dm7.barcodescanner.zxing.ZXingScannerView;
import standin.AppServer;

/**
 * PicaPay from the main screen's PicaPay and QR buttons: the home with its cash, buttons and
 * bridge, the QR/code entry, the pay password keypad and counter payment.
 */
@RunWith(RobolectricTestRunner.class)
public class PicaPayJobsTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Session.boot();
    }

    /** Signs pica01 in and taps the home tab's PicaPay amount, which asks openpayinfo.do and opens the home. */
    private PicaPayMainActivity home() {
        Session.signIn("pica01");
        main = Session.main();
        main.findViewById(R.id.point_button).performClick();
        return Session.next();
    }

    /** Taps the digits on the pay password keypad. */
    public static void type(Activity keypad, String digits) {
        ViewGroup keys = keypad.findViewById(R.id.layout_payment_keypad);
        for (char c : digits.toCharArray()) {
            for (int i = 0; i < keys.getChildCount(); i++) {
                View key = keys.getChildAt(i);
                if (key instanceof TextView && ((TextView) key).getText().toString().equals(String.valueOf(c))) key.performClick();
            }
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsTheCashAndOpensItsPages() {
        AppServer.member("pica01").cash = 21000;
        PicaPayMainActivity home = home();
        assertEquals("21,000", text(home, R.id.cash));
        assertEquals("3,200", text(home, R.id.mileage));
        assertEquals("https://m.service.example/mobile/picapay_main.do?" + Session.tk(), shadowOf(Device.webView(home)).getLastLoadedUrl());

        home.findViewById(R.id.btn_Charge).performClick();
        Intent charge = Session.started();
        assertEquals(PicaPayChargeWebview.class.getName(), charge.getComponent().getClassName());
        assertEquals("https://m.service.example/mobile/picapay_charge.do?" + Session.tk(), charge.getStringExtra("url"));
        home.findViewById(R.id.btn_Mileage).performClick();
        assertEquals("https://m.service.example/mobile/mileage_main.do?" + Session.tk(), Session.nextUrl());

        // the history menu: the charge list, and the refund page while something bought can be refunded
        home.findViewById(R.id.popmenu_anchor).performClick();
        shadowOf(Device.app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_charge_list).performClick();
        assertEquals("https://m.service.example/mobile/picapay_charge_list.do?" + Session.tk(), Session.nextUrl());
        Session.later();
        home.findViewById(R.id.popmenu_anchor).performClick();
        shadowOf(Device.app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_bought_list).performClick();
        assertEquals("https://m.service.example/mobile/picapay_refund.do?" + Session.tk(), Session.nextUrl());
        AppServer.member("pica01").buyCount = 0;
        Session.later();
        home.findViewById(R.id.popmenu_anchor).performClick();
        shadowOf(Device.app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_bought_list).performClick();
        assertEquals("https://m.service.example/mobile/picapay_charge_list_for_cancel.do?" + Session.tk(), Session.nextUrl());

        // the page's bridge: the service's pages get the device and login tokens, others not
        PicaPayMainActivity.PicaJsInterface pica = Device.bridge(home);
        pica.fn_appGoOpenPage("https://m.service.example/mobile/event/eventView.do?seq=102");
        assertEquals("https://m.service.example/mobile/event/eventView.do?seq=102&" + Session.tk(), Session.nextUrl());
        pica.fn_appGoPage("https://www.example.com/notice");
        Device.waitFor(() -> false, 100);
        assertEquals("https://www.example.com/notice", shadowOf(Device.webView(home)).getLastLoadedUrl());
        // the page's identity check: the step the check's page hands back loads on the page
        Session.later();
        pica.fn_appOpenEasyCert("PAY_PW", String.valueOf(AppServer.member("pica01").uno), "pica01");
        CheckEasySelfCert easy = Session.next(CheckEasySelfCert.class);
        ((CheckEasySelfCert.JsBridge) Device.bridge(easy)).fn_closeAndnextStep("https://m.service.example/mobile/selfCertResult.do?REQTYPE=PAY_PW");
        Device.waitFor(easy::isFinishing, 1000);
        Device.returnResult(home, easy);
        Device.waitFor(() -> false, 100);
        assertEquals("https://m.service.example/mobile/selfCertResult.do?REQTYPE=PAY_PW&" + Session.tk(), shadowOf(Device.webView(home)).getLastLoadedUrl());
        // a page that cannot load leaves a blank page
        LoginJobsTest.failLoad(home);
        assertEquals("about:blank", shadowOf(Device.webView(home)).getLastLoadedUrl());
        pica.fn_closeAndRefreshurl();
        Device.waitFor(home::isFinishing, 1000);
        assertEquals(5, shadowOf(home).getResultCode());
    }

    /** QR, code and counter payment each ask mypayinfochk.do first, and its answer decides the screen. */
    @Test
    public void payButtonsPassThePayInfoCheck() {
        PicaPayMainActivity home = home();
        shadowOf(Device.app()).grantPermissions(Manifest.permission.CAMERA);
        home.findViewById(R.id.btn_QR).performClick();
        Intent qr = Session.started();
        assertEquals(PicaPayPaymentCode.class.getName(), qr.getComponent().getClassName());
        assertEquals("qr", qr.getStringExtra("in_mode"));
        home.findViewById(R.id.btn_code).performClick();
        assertEquals("code", Session.started().getStringExtra("in_mode"));
        home.findViewById(R.id.btn_pay).performClick();
        Intent keypad = Session.started();
        assertEquals(PicaPayPaymentActivity.class.getName(), keypad.getComponent().getClassName());
        assertEquals("0", keypad.getStringExtra("pagetype"));

        // five wrong pay passwords block paying until the password is set anew; no password yet is the error page
        AppServer.member("pica01").payFails = 5;
        Session.later();
        home.findViewById(R.id.btn_code).performClick();
        assertEquals("https://m.service.example/mobile/SetPw5PicapayV2.do?" + Session.tk(), Session.nextUrl());
        AppServer.member("pica01").payFails = 0;
        AppServer.member("pica01").payPassword = "";
        Session.later();
        home.findViewById(R.id.btn_code).performClick();
        assertEquals("https://m.service.example/mobile/picapay_error.do?" + Session.tk().replace("&atk", "&status=2&atk"), Session.nextUrl());
        AppServer.fail("mypayinfochk.do");
        Session.later();
        home.findViewById(R.id.btn_code).performClick();
        Device.waitFor(() -> "연결에 실패하였습니다.".equals(ShadowToast.getTextOfLatestToast()), 3000);
        assertEquals("연결에 실패하였습니다.", ShadowToast.getTextOfLatestToast());
    }

    /** Counter payment: the pay password (a wrong one first), the counter confirmation page, then the barcode. */
    @Test
    public void counterPaymentEndsOnTheBarcode() {
        PicaPayMainActivity home = home();
        home.findViewById(R.id.btn_pay).performClick();
        PicaPayPaymentActivity keypad = Session.next();
        type(keypad, "111111");
        Device.waitFor(() -> text(keypad, R.id.tv_payment_message).contains("(1/5)"), 3000);
        assertEquals("비밀번호가 일치하지 않습니다. (1/5)", text(keypad, R.id.tv_payment_message));
        type(keypad, "135790");
        Device.waitFor(keypad::isFinishing, 3000);
        Device.returnResult(home, keypad);
        assertEquals(1, AppServer.PAYMENTS.size());
        assertEquals(0, AppServer.member("pica01").payFails);

        BaseWebviewActivity confirm = Session.next();
        assertEquals("https://m.service.example/mobile/picapay_counter_confirm.do?" + Session.tk(), confirm.getIntent().getStringExtra("url"));
        BaseWebviewActivity.WebAppInterface page = Device.bridge(confirm);
        page.fn_appPayMainBarcodePage();
        Device.returnResult(home, confirm);
        assertEquals("https://m.service.example/mobile/picapay_main_barcode.do?" + Session.tk(), shadowOf(Device.webView(home)).getLastLoadedUrl());
        // the next payment can start
        Device.waitFor(() -> false, 700);
        home.findViewById(R.id.btn_pay).performClick();
        assertTrue(Session.next() instanceof PicaPayPaymentActivity);
    }

    /**
     * The code entry routes by the code's length: 10 digits log in at that PC (0: logged in,
     * 0095: the PC room is to be linked first, others refused), 11 pay that PC room's bill, 12
     * link the PC; other lengths are refused.
     */
    @Test
    public void codeEntryRoutesByLength() {
        PicaPayMainActivity home = home();
        home.findViewById(R.id.btn_code).performClick();
        Intent entry = Session.started();

        PicaPayPaymentCode code = enter(entry, "12345");
        Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 1000);
        assertEquals("PC화면의 로그인 인증번호나 결제코드를 입력해 주세요.", ShadowToast.getTextOfLatestToast());

        code = enter(entry, "100100000012");
        assertEquals("https://m.service.example/mobile/easySign/picaLoginInterlink.do?pcroom_code=100100000012&" + Session.tk(), Session.nextUrl());
        assertTrue(code.isFinishing());

        code = enter(entry, "1001000005");
        PicaPayPaymentCode loggedIn = code;
        Device.waitFor(() -> loggedIn.findViewById(R.id.guideLayout).isShown(), 3000);
        assertTrue(loggedIn.findViewById(R.id.closeButton).isShown());
        assertEquals(AppServer.member("pica01"), AppServer.ROOMS.get(0).seats.get(4).user);

        enter(entry, "1003000001");
        assertEquals("https://m.service.example/mobile/easySign/picaLoginInterlink.do?pcroom_code=1003000001&" + Session.tk(), Session.nextUrl());

        enter(entry, "1001000003");
        Intent refused = Session.started();
        assertEquals(CommonPopup.class.getName(), refused.getComponent().getClassName());
        assertEquals("로그인에 실패 되었습니다.\n이미 사용중인 PC입니다.", refused.getStringExtra("message"));

        enter(entry, "10010050001");
        Intent purchase = Session.started();
        assertEquals("https://m.service.example/mobile/picapay_purchase.do?" + Session.tk().replace("&atk", "&a_value=10010050001&uno=101&atk"),
                purchase.getStringExtra("url"));
        assertEquals("10010050001", purchase.getStringExtra("a_value"));
    }

    private PicaPayPaymentCode enter(Intent entry, String typed) {
        PicaPayPaymentCode code = Device.launch(entry);
        ((EditText) code.findViewById(R.id.CodeInputText)).setText(typed);
        code.findViewById(R.id.SubmitButton).performClick();
        return code;
    }

    /**
     * A PC-room bill paid by its code: the purchase page asks for the pay password ("forgot"
     * answers 1236 and the page stays), the bill leaves the cash and the entry closes with 1.
     */
    @Test
    public void pcRoomBillPaidByCode() {
        PicaPayMainActivity home = home();
        home.findViewById(R.id.btn_code).performClick();
        PicaPayPaymentCode code = Session.next();
        ((EditText) code.findViewById(R.id.CodeInputText)).setText("10010050001");
        code.findViewById(R.id.SubmitButton).performClick();
        BaseWebviewActivity purchase = Session.next();
        BaseWebviewActivity.WebAppInterface page = Device.bridge(purchase);
        page.fn_appGoOpenPayPwInput("", "order-1", "010-1234-5678");
        PicaPayPaymentActivity keypad = Session.next();
        keypad.findViewById(R.id.tv_payment_forgot).performClick();
        // the reset screen opens for a member whose birthday the server did not send (the login stores "0")
        PICAPlayApplication.getInstance().setBirthDay("0");
        assertFalse(Device.launch(Session.started(ResetPasswordActivity.class)).isFinishing());
        Device.returnResult(purchase, keypad);
        assertFalse(purchase.isFinishing());

        Session.later();
        page.fn_appGoOpenPayPwInput("", "order-1", "010-1234-5678");
        PicaPayPaymentActivity again = Session.next();
        type(again, "135790");
        Device.waitFor(again::isFinishing, 3000);
        Device.returnResult(purchase, again);
        Device.returnResult(code, purchase);
        assertTrue(code.isFinishing());
        assertEquals(1, shadowOf(code).getResultCode());
        assertEquals(12500, AppServer.member("pica01").cash);
        assertEquals(new AppServer.Payment(101, "10010050001", 2500), AppServer.PAYMENTS.get(0));
    }

    /**
     * The home tab's QR button: the camera permission first, then the scanner, whose decoded
     * frames log in at a PC (a first QR login earns a roulette ticket), open the bridge page for
     * callPicaplay/ codes and refuse other lengths.
     */
    @Test
    public void qrScannerLogsInAndOpensBridgePages() throws Exception {
        Session.signIn("pica01");
        main = Session.main();
        main.findViewById(R.id.computer_1504_one_button).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        Device.answerPermissions(main, true);
        PicaPayPaymentCode qr = Session.next(PicaPayPaymentCode.class);
        assertTrue(qr.findViewById(R.id.cameraLayout).isShown());

        frame(qr, "http://www.pcroom.example/1001000007");
        CommonCancelOKActivity ticket = Session.next();
        assertEquals("QR로그인 미션 완료!\n룰렛 티켓 1장이 적립되었습니다.", text(ticket, R.id.text_message));
        assertEquals("이벤트 확인", text(ticket, R.id.button_ok));
        ticket.findViewById(R.id.button_ok).performClick();
        Device.returnResult(qr, ticket);
        assertEquals("https://m.service.example/mobile/event/rouletteEvent.do", Session.nextUrl());
        assertTrue(AppServer.member("pica01").qrMission);

        frame(qr, "1234");
        Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 1000);
        assertEquals("유효하지 않은 코드 입니다.\n확인 후 다시 결제해 주세요", ShadowToast.getTextOfLatestToast());
        frame(qr, "https://www.pcroom.example/callPicaplay/event/7");
        assertEquals("https://m.service.example/mwsvc/qr/bridge/main/event/7?" + Session.tk(), Session.nextUrl());
        assertTrue(qr.isFinishing());
    }

    /** Hands the scanner a decoded frame, as the camera preview does. */
    private static void frame(PicaPayPaymentCode qr, String text) throws Exception {
        ZXingScannerView scanner = (ZXingScannerView) ((ViewGroup) qr.findViewById(R.id.cameraLayout)).getChildAt(0);
        Field handler = ZXingScannerView.class.getDeclaredField("mResultHandler");
        handler.setAccessible(true);
        ((ZXingScannerView.ResultHandler) handler.get(scanner)).handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
    }

    /** The code entry's QR card without the camera permission asks for it, and shows the camera once granted. */
    @Test
    public void qrCardAsksForTheCamera() {
        PicaPayMainActivity home = home();
        home.findViewById(R.id.btn_code).performClick();
        PicaPayPaymentCode code = Session.next(PicaPayPaymentCode.class);
        assertTrue(code.findViewById(R.id.otpLayout).isShown());
        code.findViewById(R.id.cardView).performClick();
        assertFalse(code.findViewById(R.id.cameraLayout).isShown());
        Device.answerPermissions(code, true);
        assertTrue(code.findViewById(R.id.cameraLayout).isShown());
        assertFalse(code.findViewById(R.id.otpLayout).isShown());
    }

    /** Setting the pay password from the charge page: entered twice alike, then paying works with it. */
    @Test
    public void payPasswordIsSetTwiceAlike() {
        AppServer.member("pica01").payPassword = "";
        PicaPayMainActivity home = home();
        home.findViewById(R.id.btn_Charge).performClick();
        PicaPayChargeWebview charge = Session.next();
        PicaPayChargeWebview.JavascriptBridge page = Device.bridge(charge);
        page.fn_appSetPicaPayPw();
        PicaPayPaymentActivity keypad = Session.next();
        assertEquals("결제 비밀번호 설정", text(keypad, R.id.tv_payment_title));
        type(keypad, "246800");
        type(keypad, "246811");
        assertEquals("비밀번호가 일치하지 않습니다. 처음부터 다시 입력해 주세요.", text(keypad, R.id.tv_payment_message));
        type(keypad, "246800");
        type(keypad, "246800");
        Device.waitFor(keypad::isFinishing, 3000);
        assertEquals("246800", AppServer.member("pica01").payPassword);
        Device.returnResult(charge, keypad);
        assertTrue(charge.isFinishing());
        assertEquals(1, shadowOf(charge).getResultCode());
    }

    /**
     * The main screen sends a member without an identity check to the gate: under 14 only the
     * phone check is offered, the check's answer "0" closes the gate, any other logs out.
     */
    @Test
    public void identityGate() {
        AppServer.member("play02").cert = 0;
        AppServer.member("play02").birthday = java.time.LocalDate.now().minusYears(10).toString();
        Session.signIn("play02");
        main = Session.main();
        PicaPayCheckCert gate = Session.next(PicaPayCheckCert.class);
        gate.findViewById(R.id.easycert_button).performClick();
        assertEquals("만 14세 미만 회원은\n휴대폰 본인인증을 이용해 주세요.", Session.started(CommonPopup.class).getStringExtra("message"));
        gate.findViewById(R.id.selfcert_button).performClick();
        CheckSelfCert phone = Session.next(CheckSelfCert.class);
        assertEquals("APP_LOGIN", phone.getIntent().getStringExtra("send_type"));
        ((CheckSelfCert.JsBridge) Device.bridge(phone)).fn_appLoginCert("7", "본인인증 정보가 일치하지 않습니다.");
        Device.waitFor(phone::isFinishing, 1000);
        Device.returnResult(gate, phone);
        assertEquals("본인인증 정보가 일치하지 않습니다.", Session.started(CommonPopup.class).getStringExtra("message"));
        assertTrue(gate.isFinishing());
        assertEquals("", PICAPlayApplication.getmLoginAuthToken());

        // an adult takes the easy check; "0" keeps the login
        AppServer.member("pica01").cert = 0;
        Session.signIn("pica01");
        Session.main();
        PicaPayCheckCert adult = Session.next(PicaPayCheckCert.class);
        adult.findViewById(R.id.easycert_button).performClick();
        CheckEasySelfCert easy = Session.next(CheckEasySelfCert.class);
        ((CheckEasySelfCert.JsBridge) Device.bridge(easy)).fn_appLoginCert("0", "");
        Device.waitFor(easy::isFinishing, 1000);
        Device.returnResult(adult, easy);
        assertTrue(adult.isFinishing());
        assertEquals(AppServer.member("pica01").token, PICAPlayApplication.getmLoginAuthToken());
    }

    /** 14 from the birthday on counts as adult; a stored birthday "0" (none sent) keeps the easy check closed. */
    @Test
    public void ageGateRules() {
        java.time.LocalDate today = java.time.LocalDate.now();
        PICAPlayApplication.getInstance().setBirthDay(today.minusYears(14).toString());
        assertTrue(PicaPayCheckCert.validateAge());
        PICAPlayApplication.getInstance().setBirthDay(today.minusYears(14).plusDays(1).toString());
        assertFalse(PicaPayCheckCert.validateAge());
        PICAPlayApplication.getInstance().setBirthDay("0");
        PicaPayCheckCert gate = Device.launch(new Intent(Device.app(), PicaPayCheckCert.class));
        gate.findViewById(R.id.easycert_button).performClick();
        assertEquals(CommonPopup.class.getName(), Session.started().getComponent().getClassName());
    }

    /**
     * The charge page: a charge's new cash shows on the PicaPay home, card and bank apps are
     * handed the payment as intents (the store when missing), the page title follows the page,
     * and the one-time re-login logs out through the RemoveCookie broadcast.
     */
    @Test
    public void chargePage() {
        PicaPayMainActivity home = home();
        home.findViewById(R.id.btn_Charge).performClick();
        PicaPayChargeWebview charge = Session.next();
        WebView web = Device.webView(charge);
        PicaPayChargeWebview.JavascriptBridge page = Session.bridge(web);
        page.fn_appUpdateRemainCash("30000", "3300");
        Device.waitFor(() -> text(home, R.id.cash).equals("30,000"), 1000);
        assertEquals("30,000", text(home, R.id.cash));
        assertEquals("3,300", text(home, R.id.mileage));

        android.content.pm.PackageInfo isp = new android.content.pm.PackageInfo();
        isp.packageName = "kvp.jjy.MispAndroid320";
        shadowOf(Device.app().getPackageManager()).installPackage(isp);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ispmobile://TID=T0001"));
        assertEquals("ispmobile://TID=T0001", Session.started().getDataString());
        String bank = "intent://pay?tid=T0002#Intent;scheme=bankpay;package=com.kftc.bankpay.android;end";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, bank));
        assertEquals("market://details?id=com.kftc.bankpay.android", Session.started().getDataString());

        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "about:blank");
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "피카페이 충전");
        assertEquals("피카페이 충전", text(charge, R.id.txtSubTitle));

        page.fn_appCheckRemoveCookie();
        CommonCancelOKActivity later = Session.next(CommonCancelOKActivity.class);
        later.findViewById(R.id.button_cancel).performClick();
        Session.later();
        assertFalse(charge.isFinishing());
        page.fn_appCheckRemoveCookie();
        CommonCancelOKActivity relogin = Session.next(CommonCancelOKActivity.class);
        Session.later();
        relogin.findViewById(R.id.button_ok).performClick();
        Device.waitFor(charge::isFinishing, 1000);
        assertTrue(page.fn_appIsCheckRemoveCookie());
        assertEquals("", PICAPlayApplication.getmLoginAuthToken());
    }
}
