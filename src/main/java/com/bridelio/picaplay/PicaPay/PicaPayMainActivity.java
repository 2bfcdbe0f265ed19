/*
 * Runs the pay home screen: a header shows cash and mileage balances and has QR, code and counter
 * pay buttons, and below it sits a WebView whose pages call back into the app through the nested
 * PicaJsInterface bridge. A pay button sets payMode and posts a pay-info check to a HandlerThread.
 * That thread's Handler turns the server reply into message codes, and each code opens the
 * password page, an error page, or the screen that payMode picks. Bridge calls arrive off the main
 * thread and are mostly posted to mainHandler, and every page load inside this WebView goes
 * through updateBridgeForUrl first. onCreate must run init before loadInitialPage, because loading
 * needs the webView that init looks up.
 */
package com.bridelio.picaplay.PicaPay;

import app.util.PreferenceStore;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.bridelio.picaplay.BaseWebviewActivity;
import com.bridelio.picaplay.CaulyWebviewActivity;
import com.bridelio.picaplay.Login.LoginActivity;
import com.bridelio.picaplay.MainActivity;
import com.bridelio.picaplay.PICAPlayApplication;
import com.bridelio.picaplay.PicaActivity;
import com.bridelio.picaplay.R;
import com.bridelio.picaplay.RegisterMember.CheckEasySelfCert;
import com.bridelio.picaplay.RegisterMember.CheckSelfCert;
import com.bridelio.picaplay.RegisterMember.MemberUnRegActivity;
import com.bridelio.picaplay.SideMenu.NoticeInfoActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONObject;

import app.config.ServerUrls;
import app.config.ServerUrls2;

import app.ui.DisplayUtils;

import contract.PermissionRequestContract;

import net.jalvovia.ClickGuard;
import net.jalvovia.HttpHelper;
import net.jalvovia.SingleClickListener;
import app.image.WebViewExtensions;
import net.jalvovia.ViewRecycler;

/**
 * Request codes this activity starts with and reads back in onActivityResult are 5 and 1211
 * (forward resmsg to the page), 1233 then 1237 (counter pay chain), and 1234 (QR pay, then a point
 * refresh).
 */
public class PicaPayMainActivity extends PicaActivity {

    /**
     * Log tag used by the camera-permission messages and the popup menu error log.
     */
    private static final String TAG = "PicaPayMainActivity";

    /**
     * Message.what codes for workerHandler, each distinct so the switch in initWorkerThread can
     * tell them apart; RESULT_PICAPAYREFUND_SUCCESS carries the buy count from fetchBuyCount in
     * obj, and RESULT_PICAPAYPWREQUEST_ERROR carries the server status string.
     */
    public static final int RESULT_PICAPAYREFUND_SUCCESS = 5;
    public static final int RESULT_PICAPAYPWE_SUCCESS = 4;
    public static final int RESULT_PICAPAYPW_5_ERROR = 2;
    public static final int RESULT_PICAPAYPWREQUEST_ERROR = 3;
    public static final int RESULT_NETWORKERROR = 1;

    /**
     * Values stored in payMode and read by navigateToPaymentByMode; payMode starts at 0, which
     * matches none of them, so a success message before any pay button is pressed opens no screen.
     */
    public final static int PAY_QR = 1;
    public final static int PAY_CODE = 2;
    public final static int PAY_COUNTER = 3;

    private TextView titleView;

    //상단 UI
    private View backButton;
    private TextView cashView;      //보유캐시
    private TextView mileageView;   //보유마일리지
    private Button chargeButton;
    private Button mileageButton;

    /**
     * Header pay buttons; each sets payMode and starts checkMyPayInfo, wired up in init.
     */
    private View qrButtonView;
    private View codeButtonView;
    private View payButtonView;

    /**
     * Assigned in init, configured and first loaded in loadWebPage, and set to null by
     * clearWebViewResource during onDestroy.
     */
    private WebView webView;
    /**
     * Created in loadWebPage before the first updateBridgeForUrl call, so onActivityResult and
     * fn_appGetOfferwallTotReward can reach fn_sendData through it afterwards.
     */
    private PicaJsInterface jsBridge;

    /**
     * The header view that opens the popup menu on tap and that the popup is dropped below.
     */
    private View menuAnchorView;
    /**
     * Replaced by a new PopupWindow on every showPopupMenu call; the menu click handlers dismiss
     * whichever one is current.
     */
    private PopupWindow popupWindow;

    /**
     * Background thread for the HTTP checks in checkMyPayInfo and fetchBuyCount; workerHandler
     * runs on its looper and is nulled together with it in releaseWorkerThread.
     */
    private HandlerThread workerThread;
    private Handler workerHandler;

    //웹과 통신하기 위한 브릿지
    public class PicaJsInterface {

        /**
         * The activity passed in by loadWebPage; used as the Intent source and cast to Activity by
         * fn_appfinish, fn_closeAndRefreshurl and fn_hideKeyboard.
         */
        Context context;

        PicaJsInterface(Context _context) { //클래스 생성시 context 파라미터 전달 받음
            context = _context;
        }

        @JavascriptInterface
        public void fn_appAdisonsetOfferwall(final String key, final int value){
            // JavaScript interface methods are invoked on a WebView background thread, so activity
            // and UI work is posted to mainHandler, which is bound to the main looper; exceptions
            // inside the runnable are swallowed so a failing call does nothing visible to the
            // page.
            if( mainHandler != null) {
                mainHandler.post(new Runnable() {

                    public void run() {
                        try {
                            if (MainActivity.getMainActivity() != null)
                                MainActivity.getMainActivity().setOfferwall(key, value);
                        } catch (Exception _ex) {

                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void fn_appAdisonshowOfferwall(){
            // Asks the application object to show the offerwall; no MainActivity instance is
            // needed for this one.
            if( mainHandler != null) {
                mainHandler.post(new Runnable() {

                    public void run() {
                        try {
                            PICAPlayApplication.getInstance().AdisonshowOfferwall();
                        } catch (Exception _ex) {

                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void fn_appAlertPage() {

            // ClickGuard drops a call that comes too soon after the previous guarded one, so a
            // double tap in the page does not open two notice screens.
            if (ClickGuard.isDoubleClick())
                return;

            if( mainHandler != null){

                mainHandler.post(new Runnable(){

                    public void run(){
                        try{

                            startActivity(new Intent(context, NoticeInfoActivity.class));

                        }catch(Exception ex){
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void fn_appCall(final String phonenum) {

            // Forwards the number to MainActivity.func_shareCall on the main thread; if no
            // MainActivity instance exists the call does nothing.
            if( mainHandler != null){

                mainHandler.post(new Runnable(){

                    public void run(){
                        try{
                            if(MainActivity.getMainActivity() != null)
                                MainActivity.getMainActivity().func_shareCall(phonenum);
                        }catch(Exception ex){

                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void fn_appExecute(final String url) {

            // Posts without the null check the other bridge methods use; mainHandler is a final
            // field assigned when the activity is constructed, so it is set before any bridge call
            // can arrive.
            mainHandler.post(new Runnable() {

                public void run() {
                    try {
                        // Hands the URL to whichever installed app handles ACTION_VIEW for it; if
                        // none does, ActivityNotFoundException is caught and the page sees no
                        // effect.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

                    } catch (ActivityNotFoundException ex) {

                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appGetOfferwallTotReward() {

            if( mainHandler != null){

                mainHandler.post(new Runnable(){

                    public void run(){
                        try{

                            // Builds a javascript: URL that calls the page's
                            // fn_setOfferwallTotReward with the current offerwall mileage, e.g. a
                            // mileage of 1200 gives "javascript:fn_setOfferwallTotReward(1200)".
                            // fn_sendData then posts again and loads it in the WebView; a
                            // javascript: string has no host, so isAppSiteUrl is false and no
                            // tokens are appended.
                            String msg = String.format("javascript:fn_setOfferwallTotReward(%s)", PICAPlayApplication.getInstance().getOfferwallMileage());

                            jsBridge.fn_sendData(msg);

                        }catch(Exception ex){

                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void fn_appGoOpenAndZoom(final String url) {

            // Same double-call guard as fn_appAlertPage, applied before anything is posted.
            if (ClickGuard.isDoubleClick())
                return;

            if( mainHandler != null){

                mainHandler.post(new Runnable(){

                    public void run(){
                        try{

                            Intent intent = new Intent(context, BaseWebviewActivity.class);

                            String strurl = url;
                            if(isAppSiteUrl(strurl)) {
                                if (strurl.lastIndexOf("?") > 0) {
                                    strurl = String.format("%s&tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                                }else{
                                    strurl = String.format("%s?tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                                }

                            }
                            // Passes the final URL plus a "bright" extra of "1" to
                            // BaseWebviewActivity; fn_appGoOpenPage opens the same activity
                            // without that extra.
                            intent.putExtra("url", strurl);
                            intent.putExtra("bright", "1");
                            startActivity(intent);

                        }catch(Exception ex){

                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void fn_appGoOpenArrowType(final String url) {

            if (ClickGuard.isDoubleClick())
                return;

            // Posts without a null check, like fn_appExecute.
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        String strurl = url;
                        // Same tk/atk rule as fn_appGoOpenAndZoom, applied before the URL is
                        // handed to CaulyWebviewActivity.
                        if(isAppSiteUrl(strurl)) {
                            if (strurl.lastIndexOf("?") > 0) {
                                strurl = String.format("%s&tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                            }else{
                                strurl = String.format("%s?tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                            }


                        }
                        Intent intent = new Intent(context, CaulyWebviewActivity.class);
                        intent.putExtra("url", strurl);
                        // Request code 5 makes onActivityResult take the returned resmsg extra and
                        // push it back into this WebView through fn_sendData.
                        startActivityForResult(intent, 5);

                    } catch (Exception e) {
                    }
                }
            });

        }

        @JavascriptInterface
        public void fn_appGoOpenPage(final String url) {

            if (ClickGuard.isDoubleClick())
                return;

            if( mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            Intent intent = new Intent(context, BaseWebviewActivity.class);
                            String strurl = url;
                            // Same tk/atk rule as fn_appGoOpenAndZoom.
                            if(isAppSiteUrl(strurl)) {
                                if (strurl.lastIndexOf("?") > 0) {
                                    strurl = String.format("%s&tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                                }else{
                                    strurl = String.format("%s?tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                                }
                            }
                            intent.putExtra("url", strurl);
                            // Shares request code 5 with fn_appGoOpenArrowType, so a resmsg
                            // returned from BaseWebviewActivity is also forwarded to the page.
                            startActivityForResult(intent, 5);

                        } catch (Exception ex) {

                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void fn_appGoPage(final String url) {

            if( mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String strurl = url;
                            // Same tk/atk rule; unlike the fn_appGoOpen methods, the result is
                            // loaded in this activity's own WebView.
                            if(isAppSiteUrl(strurl)) {
                                if (strurl.lastIndexOf("?") > 0) {
                                    strurl = String.format("%s&tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                                }else{
                                    strurl = String.format("%s?tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                                }
                            }
                            // The bridge exposure is updated before loadUrl, so the next page's
                            // scripts see the bridge setting for its own host rather than the
                            // previous page's.
                            updateBridgeForUrl(strurl);
                            webView.loadUrl(strurl);

                        } catch (Exception ex) {

                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void fn_appInputPicaPayPw() {

            if (ClickGuard.isDoubleClick())
                return;

            if( mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            // Opens the payment page with pagetype "0" under request code 1233,
                            // the same launch navigateToPaymentByMode uses for counter pay. This
                            // path does not set paymentInProgress, but onActivityResult still
                            // treats a result of 1 as a step to the counter confirm page.
                            Intent intent = new Intent(PicaPayMainActivity.this, PicaPayPaymentActivity.class);
                            intent.putExtra("pagetype", "0");
                            startActivityForResult(intent, 1233);

                        } catch (Exception ex) {

                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void fn_appLoginPage(final String webid) {

            if (ClickGuard.isDoubleClick())
                return;

            if( mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {


                            Intent intent = new Intent(context, LoginActivity.class);
                            // The page's webid value is passed through to LoginActivity unchanged,
                            // and the new screen slides up over this one.
                            intent.putExtra("webid", webid);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_up, 0);

                        } catch (Exception ex) {

                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void fn_appLogoutPage() {

            if (ClickGuard.isDoubleClick())
                return;

            if( mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            // Stored token, id, password and easy-login info are blanked and the
                            // easy-login type reset to 0 before cookies are cleared and
                            // MainActivity is told to clear its login state.
                            PreferenceStore.getInstance().setValue("@string/Token_Value", "");
                            PreferenceStore.getInstance().setValue("@string/SharedMem_ID", "");
                            PreferenceStore.getInstance().setValue("@string/SharedMem_PW", "");
                            PreferenceStore.getInstance().setValue("@string/EasyLogin_Info", "");
                            PreferenceStore.getInstance().setValue("@string/EasyLogin_Type", 0);

                            //쿠키 클리어
                            clearCookies();

                            if(MainActivity.getMainActivity() != null)
                                MainActivity.getMainActivity().LogoutClear();

                        } catch (Exception ex) {

                        }
                    }
                });
            }
        }

        @SuppressWarnings("deprecation")
        private void clearCookies() {

            // createInstance is called before CookieManager is used; session cookies and then all
            // cookies are removed, and flush writes the emptied store out. Any failure is ignored,
            // leaving cookies as they were.
            try {

                CookieSyncManager.createInstance(getApplicationContext());

                CookieManager cm = CookieManager.getInstance();
                cm.removeSessionCookies(null);
                cm.removeAllCookie();
                cm.flush();

            }catch(Exception _ex) { }
        }

        @JavascriptInterface
        public void fn_appMapPage() {


        }

        @JavascriptInterface
        public void fn_appMapPage(final String X, final String y, final String zoom, final String title,
                            final String subtitle) {

        }

        @JavascriptInterface
        public void fn_appNotReadMemoCnt(final int readmemocntparam) {

            // Stores the count in the application object first, so func_BellNum, which runs right
            // after, works from the new value.
            if( mainHandler != null) {
                mainHandler.post(new Runnable() {

                    public void run() {
                        try {
                            PICAPlayApplication.getInstance().setMemoCount(readmemocntparam);
                            if(MainActivity.getMainActivity() != null)
                                MainActivity.getMainActivity().func_BellNum();

                        } catch (Exception ex) {

                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void fn_appOpenEasyCert(final String sendType,final String userNo,final String userId) {

            if (ClickGuard.isDoubleClick())
                return;

            // Posts without a null check. The value 1211 is sent both as the imychk_type extra and
            // as the request code, and onActivityResult forwards the returned resmsg to the page.
            mainHandler.post(new Runnable() {

                public void run() {
                    try {

                        Intent intent = new Intent(getApplication(), CheckEasySelfCert.class);
                        intent.putExtra("imychk_type", 1211);
                        intent.putExtra("send_type", sendType);
                        intent.putExtra("user_no", userNo);
                        intent.putExtra("user_id", userId);
                        startActivityForResult(intent, 1211);

                    } catch (Exception ex) {
                    }
                }
            });


        }

        @JavascriptInterface
        public void fn_appOpenSelfCert(final String sendType,final String userNo,final String userId) {

            if (ClickGuard.isDoubleClick())
                return;

            if( mainHandler != null) {
                mainHandler.post(new Runnable() {

                    public void run() {
                        try {

                            // Same launch as fn_appOpenEasyCert but with CheckSelfCert; the
                            // application context is the Intent source.
                            Intent intent = new Intent(getApplication(), CheckSelfCert.class);
                            intent.putExtra("imychk_type", 1211);
                            intent.putExtra("send_type", sendType);
                            intent.putExtra("user_no", userNo);
                            intent.putExtra("user_id", userId);
                            startActivityForResult(intent, 1211);

                        } catch (Exception ex) {
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void fn_appReservationPage(final String param1, final String param2, String param3) {
            if( mainHandler != null) {
                mainHandler.post(new Runnable() {

                    public void run() {
                        try {
                            if (MainActivity.getMainActivity() != null) {
                                // The three page arguments are passed to getCounterConnect in
                                // reverse order (param3, param2, param1), followed by this
                                // bridge's context.
                                MainActivity.getMainActivity().getCounterConnect(param3, param2, param1, context);
                            }
                        } catch (Exception ex) {
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void fn_appShareKakao(String phonenumber, int idx ,String zeropayTitle,
                                     String zeropayMainTitle,String orderNum,String place,String desc) {

            if( mainHandler != null) {
                mainHandler.post(new Runnable() {

                    public void run() {
                        try {

                            // Only zeropayTitle, zeropayMainTitle, orderNum, place and desc are
                            // used. For example, titles "A" and "B" give the message "A\nB", and
                            // order "N1" at place "P" gives the title "N1\nP"; these go to
                            // func_shareKakao after desc.
                            if (MainActivity.getMainActivity() != null) {
                                String msg = "";
                                msg = String.format("%s\n%s", zeropayTitle, zeropayMainTitle);

                                String title = "";
                                title = String.format("%s\n%s", orderNum, place);

                                MainActivity.getMainActivity().func_shareKakao(desc, msg, title);

                            }
                        } catch (Exception ex) {

                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void fn_appShareSms(final String phonenumber, int idx , String zeropayTitle,
                                   String zeropayMainTitle,String orderNum,String place, String desc) {

	        	if( mainHandler != null) {
                    mainHandler.post(new Runnable() {

                        public void run() {
                            try {

                                // Builds a four-line body: the two title lines, then orderNum and
                                // place, e.g. "A\nB\nN1\nP". This goes to func_shareSMS together
                                // with desc; the phone number and idx are not part of it.
                                if(MainActivity.getMainActivity() != null ) {
                                    String msg = "";
                                    msg = String.format("%s\n%s", zeropayTitle, zeropayMainTitle);

                                    msg = String.format("%s\n%s\n%s", msg, orderNum, place);

                                    MainActivity.getMainActivity().func_shareSMS(desc, msg);
                                }
                            } catch (Exception ex) {

                            }
                        }
                    });
                }

        }

        @JavascriptInterface
        public void fn_appToast(final String msg) {

            try{
                // Calls the application's Toast helper directly on the bridge thread instead of
                // posting through mainHandler; any exception is swallowed.
                PICAPlayApplication.getInstance().Toast(context, msg,false,false);
            }catch(Exception _ex) {
            }
        }

        @JavascriptInterface
        public void fn_appUpdate(int updatetype, String appUrl, String updateMemo) {
        }

        @JavascriptInterface
        public void fn_appWithdrawPage() {

            // Same double-call guard, then the member withdrawal screen is opened on the main
            // thread.
            if (ClickGuard.isDoubleClick())
                return;

            if( mainHandler != null) {
                mainHandler.post(new Runnable() {

                    public void run() {
                        try {


                            startActivity(new Intent(context, MemberUnRegActivity.class));


                        } catch (Exception ex) {

                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void fn_appfinish() {

            // Finishes the hosting activity directly from the bridge thread; if context is not an
            // Activity, the cast fails and the exception is swallowed.
            try{
                ((Activity)context).finish();
            }catch(Exception _ex){
            }
        }

        @JavascriptInterface
        public void fn_closeAndRefreshurl() {

            if( mainHandler != null) {
                mainHandler.post(new Runnable() {

                    public void run() {
                        try {

                            // The result is set before finish so the caller receives result code
                            // 5; calling setResult after finish would be too late to reach it.
                            PicaPayMainActivity.this.closesetResult();

                            ((Activity)context).finish();

                        } catch (Exception ex) {

                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void fn_closeAndnextStep(final String url) {

            if( mainHandler != null) {
                mainHandler.post(new Runnable() {

                    public void run() {
                        try {
                            // Applies the same tk/atk rule and loads the result in this WebView,
                            // updating the bridge first, exactly as fn_appGoPage does; nothing is
                            // closed here.
                            String strurl = url;
                            if(isAppSiteUrl(strurl)) {
                                if (strurl.lastIndexOf("?") > 0) {
                                    strurl = String.format("%s&tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                                }else{
                                    strurl = String.format("%s?tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                                }
                            }
                            updateBridgeForUrl(strurl);
                            webView.loadUrl(strurl);

                        } catch (Exception ex) {

                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void fn_goBackpage(){

            // Runs on the WebView's own thread through webView.post. The offset 1 - currentIndex
            // always lands on history entry 1: at index 4 it is -3, giving entry 1, and at index 0
            // it is +1, going forward to entry 1 if one exists. The bridge is first updated for
            // the URL WebViewExtensions.historyUrl gives at that offset.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    WebBackForwardList webbackf = webView.copyBackForwardList();
                    updateBridgeForUrl(WebViewExtensions.historyUrl(webView, -webbackf.getCurrentIndex()+1));
                    webView.goBackOrForward(-webbackf.getCurrentIndex()+1);
                }
            });

        }

        @JavascriptInterface
        public void fn_hideKeyboard() {

            if( mainHandler != null) {
                mainHandler.post(new Runnable() {

                    public void run() {
                        try {

                            // Hides the keyboard for whatever view has focus; if none has focus,
                            // getCurrentFocus returns null, the resulting exception is caught, and
                            // the call does nothing.
                            InputMethodManager imm = (InputMethodManager) PicaPayMainActivity.this
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(
                                    ((Activity) context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                        } catch (Exception ex) {

                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void fn_roulettemissionstate() {
            // Posts without a null check and asks MainActivity to change its roulette floating
            // view, if a MainActivity instance exists.
            mainHandler.post(new Runnable() {

                public void run() {
                    try {

                        if (MainActivity.getMainActivity() != null)
                            MainActivity.getMainActivity().changeRouletteFloating();

                    } catch (Exception ex) {

                    }
                }
            });
        }

        /**
         * Despite the parameter name, the string can be any URL or javascript: snippet;
         * fn_appGetOfferwallTotReward and onActivityResult use it to push script results into the
         * current page.
         */
        @JavascriptInterface
        public void fn_sendData(final String phpsURL) {

            if( mainHandler != null) {
                mainHandler.post(new Runnable() {

                    public void run() {
                        try {

                            String strurl = phpsURL;
                            // App-host URLs get tk/atk as in fn_appGoOpenAndZoom; anything else,
                            // including javascript: strings, is loaded unchanged.
                            if(isAppSiteUrl(strurl)) {
                                if (strurl.lastIndexOf("?") > 0) {
                                    strurl = String.format("%s&tk=%s&atk=%s", phpsURL, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                                }else{
                                    strurl = String.format("%s?tk=%s&atk=%s", phpsURL, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                                }
                            }

                            updateBridgeForUrl(strurl);
                            webView.loadUrl(strurl);
                        } catch (Exception ex) {

                        }
                    }
                });
            }
        }


    }

    /**
     * Set by the QR, code and counter buttons and by the camera permission callback just before
     * checkMyPayInfo; navigateToPaymentByMode reads it when the success message is handled, not
     * when the check was posted, so the latest press decides the screen.
     */
    private int payMode = 0;
    /**
     * Guards the counter flow. It is set when navigateToPaymentByMode launches
     * PicaPayPaymentActivity and cleared on every outcome of 1233, 1236 and 1237, except a 1233
     * result of 1, which moves on to 1237 and leaves it set until that result comes back.
     */
    private Boolean paymentInProgress = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so setupWindow runs first.
        setupWindow();
        setContentView(R.layout.activity_picapay_main);

        // The worker must exist before any button can call checkMyPayInfo, and
        // registerCameraPermission must run during onCreate because AndroidX only allows result
        // launchers to be registered before the activity is started.
        initWorkerThread();
        init();
        registerCameraPermission();
        // Runs last because it configures webView, which init looks up from the layout.
        loadInitialPage();
    }

    /**
     * 윈도우 및 화면 설정
     */
    private void setupWindow() {
        Window win = getWindow();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect; the
        // status bar is painted white.
        win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        win.setStatusBarColor(Color.rgb(255, 255, 255));

        // Locks the screen to portrait and drops the title bar; if either call throws, the window
        // keeps its defaults.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception _ex) {}
    }

    /**
     * 워커 스레드 초기화
     */
    private void initWorkerThread() {
        try {
            // Creates the thread only once, so a second call keeps the existing thread and
            // handler.
            if (this.workerThread == null) {
                this.workerThread = new HandlerThread("PicaPayMainActivity_paging");
                this.workerThread.start();
                // This Handler is built on the worker looper, so handleMessage runs on the
                // background thread; every branch it calls hops to the UI thread with
                // runOnUiThread before touching views or starting activities.
                this.workerHandler = new Handler(this.workerThread.getLooper()){
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);

                        switch(msg.what) {
                            case RESULT_NETWORKERROR:
                                showConnectFailToast();
                                break;

                            case RESULT_PICAPAYPW_5_ERROR:
                                openPasswordSetPage();
                                break;

                            case RESULT_PICAPAYPWREQUEST_ERROR: {
                                // The status string the server returned when it was not "1";
                                // openErrorPage puts it into the error page URL.
                                String status = (String) msg.obj;
                                openErrorPage(status);
                                break;
                            }

                            case RESULT_PICAPAYPWE_SUCCESS:
                                navigateToPaymentByMode();
                                break;

                            case RESULT_PICAPAYREFUND_SUCCESS: {
                                // obj holds the buy count parsed in fetchBuyCount, auto-boxed into
                                // an Integer, and is unboxed again for requestRefund.
                                Integer payNo = (Integer) msg.obj;
                                requestRefund(payNo);
                                break;
                            }
                        }
                    }
                };
            }
        } catch (Exception ex) {}
    }

    /**
     * 결제 가능 여부 확인
     */
    private void checkMyPayInfo(final int memNO) {
        // Returns quietly once releaseWorkerThread has cleared the handler, so a late button press
        // after teardown does nothing.
        if (workerHandler == null) return;

        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // HTTP 요청
                    String jsondata = String.format("{\"uno\":\"%s\"}", memNO);
                    String strresult = HttpHelper.SendDataResult_encode(
                            ServerUrls.getmypayinfochk(), jsondata);

                    // A null or empty reply is treated as a connection failure and produces the
                    // toast.
                    if (TextUtils.isEmpty(strresult)) {
                        if (workerHandler != null)
                            workerHandler.sendEmptyMessage(RESULT_NETWORKERROR);
                        return;
                    }

                    // All four keys must be present; a missing one makes getString throw a
                    // JSONException, which is caught, so no message is sent at all.
                    JSONObject json = new JSONObject(strresult);
                    String rst = json.getString("result");
                    String resultmsg = json.getString("result_msg");
                    String status = json.getString("status");
                    String block = json.getString("block");

                    // The result is decided as follows: result "0000" with status "1" and block
                    // "Y" opens the password page; the same with any other block value proceeds to
                    // payment; result "0000" with any other status opens the error page with that
                    // status; any result other than "0000" does nothing.
                    if (rst.equals("0000") == true) {
                        if (status.equals("1")) {
                            // 차단 여부 확인
                            if (block.equals("Y")) {
                                if (workerHandler != null)
                                    workerHandler.sendEmptyMessage(RESULT_PICAPAYPW_5_ERROR);
                            } else {
                                if (workerHandler != null)
                                    workerHandler.sendEmptyMessage(RESULT_PICAPAYPWE_SUCCESS);
                            }
                        } else {
                            if (workerHandler != null) {
                                Message msg = workerHandler.obtainMessage();
                                msg.what = RESULT_PICAPAYPWREQUEST_ERROR;
                                msg.obj = status;
                                workerHandler.sendMessage(msg);
                            }
                        }
                    }
                } catch(Exception ex) {
                }
            }
        });
    }

    /**
     * 구매건수 조회
     */
    private void fetchBuyCount(final int memNO) {
        // Same early return as checkMyPayInfo when the worker has been released.
        if (workerHandler == null) return;

        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same request body shape as checkMyPayInfo, sent to the buy-count endpoint.
                    String jsondata = String.format("{\"uno\":\"%s\"}", memNO);
                    String strresult = HttpHelper.SendDataResult_encode(
                            ServerUrls.getuserBuyCount(), jsondata);

                    if (TextUtils.isEmpty(strresult)) {
                        if (workerHandler != null)
                            workerHandler.sendEmptyMessage(RESULT_NETWORKERROR);
                        return;
                    }

                    JSONObject json = new JSONObject(strresult);
                    String rst = json.getString("result");
                    String buycnt = json.getString("buy_cnt");

                    if (rst.equals("0000") == true) {
                        // An empty buy_cnt counts as 0; a non-numeric value throws
                        // NumberFormatException, which is caught, so nothing is sent.
                        int nbuycnt = 0;
                        if (!TextUtils.isEmpty(buycnt))
                            nbuycnt = Integer.parseInt(buycnt);

                        // The count is sent under RESULT_PICAPAYREFUND_SUCCESS, so the handler
                        // passes it to requestRefund and on to MainActivity.func_PicapayRefund.
                        if (workerHandler != null) {
                            Message msg = workerHandler.obtainMessage();
                            msg.what = RESULT_PICAPAYREFUND_SUCCESS;
                            msg.obj = nbuycnt;
                            workerHandler.sendMessage(msg);
                        }
                    }
                } catch(Exception ex) {
                }
            }
        });
    }

    /**
     * 초기 페이지 로드
     */
    private void loadInitialPage() {
        // Works on a copy of the launching intent; the "0" defaults are replaced by null when an
        // extra is absent, and TextUtils.isEmpty then skips that label, so it keeps its layout
        // text.
        Intent intent = new Intent(getIntent());

        String new_remaincash = "0";
        String new_remainmileage = "0";

        try {
            new_remaincash = intent.getStringExtra("remain_cash");
        } catch(Exception _ex) {}

        try {
            new_remainmileage = intent.getStringExtra("remain_mileage");
        } catch(Exception _ex) {}

        if (!TextUtils.isEmpty(new_remaincash))
            setCashText(new_remaincash);

        if(!TextUtils.isEmpty(new_remainmileage))
            setMileageText(new_remainmileage);

        // The main page always gets tk and atk with a "?" separator, without the isAppSiteUrl
        // check the bridge methods apply.
        String url = ServerUrls2.getpicapay_main();
        String strurl = String.format("%s?tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(),
                    PICAPlayApplication.getInstance().getmLoginAuthToken());

        loadWebPage(strurl);
    }

    /**
     * 카메라 권한 등록
     */
    private void registerCameraPermission() {
        // The callback ignores the Boolean it is given and checks the permission again; only if
        // the camera is now granted does it set QR mode and start the pay-info check, so a denial
        // leaves the screen as it was.
        this.cameraPermissionLauncher = registerForActivityResult(
                new PermissionRequestContract(),
                new ActivityResultCallback<Boolean>() {

                    @Override
                    public void onActivityResult(Boolean result) {
                        if (ContextCompat.checkSelfPermission(PicaPayMainActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            payMode = PAY_QR;
                            checkMyPayInfo(PICAPlayApplication.getInstance().getMemNO());
                        }
                    }
                }
        );
    }

    /**
     * Registered in registerCameraPermission during onCreate and launched by the QR button when
     * the camera permission is missing.
     */
    private ActivityResultLauncher<String> cameraPermissionLauncher;


    // 서비스 도메인 페이지에서만 Pica 연동 객체를 노출
    private void updateBridgeForUrl(String url) {
        // URLs that WebViewExtensions.isWebPage rejects leave the current bridge setting as it is;
        // for the others, the isAppSiteUrl result is passed to setBridge as its third argument.
        if (WebViewExtensions.isWebPage(url)) {
            WebViewExtensions.setBridge(webView, jsBridge, isAppSiteUrl(url));
        }
    }

    /**
     * WebView 초기화
     */
    private void loadWebPage(String url) {
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are needed by the pages and the bridge; LOAD_NO_CACHE makes
        // every load fetch fresh balances and pages from the network.
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setSupportZoom(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);

        String useragent = settings.getUserAgentString();
        // Appends " app picaplayV2" to the default user agent, so the server can tell requests
        // made from this app apart from those of a plain browser.
        settings.setUserAgentString(useragent + " app picaplayV2");
        settings.setAllowFileAccess(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(false);
        settings.setTextZoom(100);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // The bridge is created here, and updateBridgeForUrl must run after it, or setBridge would
        // receive a null jsBridge for the first page.
        jsBridge = new PicaJsInterface(this);
        updateBridgeForUrl(url);
        webView.setWebViewClient(createWebViewClient());
        webView.setWebChromeClient(createWebChromeClient());
        webView.setOnKeyListener(createOnKeyListener());

        // The clients and key listener are attached before the first loadUrl, so the first page's
        // navigations and dialogs already go through them.
        webView.loadUrl(url);
    }

    /**
     * WebViewClient 생성
     */
    private WebViewClient createWebViewClient() {
        // Most overrides here only call super; the work is in error handling, SSL handling and
        // bridge updates on navigation.
        return new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                // Failures of subresources such as images or iframes are ignored, so only a failed
                // main document blanks the page.
                if (request.isForMainFrame() == false) {
                    // for main frame only
                    return;
                }
                // WebView's own ERROR_* codes are negative, so errors like ERROR_HOST_LOOKUP (-2)
                // fail this range test and replace the page with about:blank; codes from 0 to 399
                // are left alone.
                if (error.getErrorCode() >= 0 && error.getErrorCode() < 400) {
                    // not an error
                    return;
                }
                webView.loadUrl("about:blank");
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                try {
                    String title = String.format("<font color=\"#000000\">%s</font>", "알림");
                    String desc = String.format("<font color=\"#999999\">%s</font>", "이 사이트 보안 인증서는 신뢰하는 보안 인증서가 아닙니다.\n페이지를 열 수 없습니다.");

                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), R.style.AlertDialogTheme);
                    builder.setTitle(Html.fromHtml(title));
                    builder.setMessage(Html.fromHtml(desc))
                            .setCancelable(false)
                            .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    handler.cancel();
                                }
                            })
                            .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    handler.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                    alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                    alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                } catch (Exception _ex) {
                    handler.cancel();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Main-frame navigations started by the page update the bridge for the target URL
                // first; super returns false, so the WebView still loads the URL itself.
                if (request.isForMainFrame()) {
                    updateBridgeForUrl(request.getUrl().toString());
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        };
    }

    /**
     * WebChromeClient 생성
     */
    private WebChromeClient createWebChromeClient() {
        // Replaces the default JavaScript alert with an app-styled dialog; the message is passed
        // through Html.fromHtml, so markup in it is rendered. The dialog cannot be cancelled, so
        // confirm() is reached only through the OK button, and returning true tells the WebView
        // the app is handling the result.
        return new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

                String title = String.format("<font color=\"#000000\">%s</font>", "알림");
                String msg = String.format("<font color=\"#999999\">%s</font>", message);

                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), R.style.AlertDialogTheme);
                builder.setTitle(Html.fromHtml(title));    // 제목
                builder.setMessage(Html.fromHtml(msg))
                        .setCancelable(false)
                        .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);

                return true;
            }

            // Same styling as onJsAlert; because the dialog cannot be dismissed otherwise, exactly
            // one of confirm() or cancel() is called, and the page's confirm() call resolves to
            // true or false accordingly.
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

                String title = String.format("<font color=\"#000000\">%s</font>", "알림");
                String msg = String.format("<font color=\"#999999\">%s</font>", message);

                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), R.style.AlertDialogTheme);
                builder.setTitle(Html.fromHtml(title));    // 제목
                builder.setMessage(Html.fromHtml(msg))
                        .setCancelable(false)
                        .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);

                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        };
    }

    /**
     * 결제 모드에 따라 페이지 이동
     */
    private void navigateToPaymentByMode() {
        // Called from the worker handler, so the launch is moved to the UI thread. QR pay uses
        // request code 1234 so its return refreshes the points; code pay expects no result;
        // counter pay only starts when paymentInProgress is false and sets it before launching.
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (payMode == PAY_QR) {
                        Intent intentPay = new Intent(PicaPayMainActivity.this, PicaPayPaymentCode.class);
                        intentPay.putExtra("in_mode", "qr");
                        startActivityForResult(intentPay, 1234);
                    } else if (payMode == PAY_CODE) {
                        Intent intentPay = new Intent(PicaPayMainActivity.this, PicaPayPaymentCode.class);
                        intentPay.putExtra("in_mode", "code");
                        startActivity(intentPay);
                    } else if (payMode == PAY_COUNTER) {
                        if (!paymentInProgress) {
                            paymentInProgress = true;
                            Intent intent = new Intent(PicaPayMainActivity.this, PicaPayPaymentActivity.class);
                            intent.putExtra("pagetype", "0");
                            startActivityForResult(intent, 1233);
                        }
                    }
                }
            });
        } catch (Exception ex) {}
    }

    /**
     * WebView 키 리스너 생성
     */
    private View.OnKeyListener createOnKeyListener() {
        return new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Every key event returns false, so all keys, Back included, go on to the
                // WebView's and activity's default handling.
                if (event.getAction() != KeyEvent.ACTION_DOWN)
                    return false;

                return false;
            }
        };
    }

    /**
     * 결제 환불
     */
    private void requestRefund(final int nbuycnt) {
        // The parameter is the buy count from fetchBuyCount; it is handed to
        // MainActivity.func_PicapayRefund on the UI thread, if a MainActivity instance exists.
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (MainActivity.getMainActivity() != null)
                        MainActivity.getMainActivity().func_PicapayRefund(nbuycnt);
                }
            });
        } catch (Exception ex) {}
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // The worker is released first. In-flight worker runnables check workerHandler for
            // null before sending, so once it is nulled here they stop producing messages for a
            // torn-down screen.
            releaseWorkerThread();
            clearWebViewResource();

            try {
                // Removes messages with what 0 that are still queued on mainHandler.
                mainHandler.removeMessages(0);
            } catch (Exception _ex) {
            }

            ViewRecycler.recursiveRecycle(getWindow().getDecorView());
            // Only asks the runtime to collect garbage; it does not force a collection.
            System.gc();

        } catch (Exception ex) {
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * 웹뷰 리소스 정리
     */
    public void clearWebViewResource() {
        // Public and safe to call twice, since the null check and the final assignment make a
        // second call do nothing. The WebView is detached from its parent before destroy(),
        // because the framework expects a WebView to be removed from the view tree before it is
        // destroyed.
        try {
            if (webView != null) {
                webView.removeAllViews();

                ViewGroup viewg = (ViewGroup) webView.getParent();
                viewg.removeView(webView);

                webView.setTag(null);
                webView.clearHistory();
                webView.destroy();
                webView = null;
            }
        } catch (Exception _ex) {
        }
    }

    /**
     * 워커 스레드 해제
     */
    private void releaseWorkerThread() {
        try {
            // Both calls quit the same looper; the finally block nulls the fields even if quitting
            // throws, so the null checks in checkMyPayInfo and fetchBuyCount see the released
            // state.
            if (this.workerThread != null) {
                this.workerThread.getLooper().quit();
                this.workerThread.quit();
            }
        } catch (Exception e) {
        } finally {
            this.workerHandler = null;
            this.workerThread = null;
        }
    }

    private boolean isAppSiteUrl(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null)
            return false;
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("m.service.example") || host.endsWith(".m.service.example");
    }

    /**
     * Created during construction on the main thread, so this Handler runs its runnables on the
     * main looper for the bridge and onDestroy.
     */
    private final Handler mainHandler = new Handler();

    public void init(){

        // Looks up every header view and wires its listener; the title bar's back button simply
        // finishes the activity.
        View titleBarView = findViewById(R.id.titleBar);
        titleView = titleBarView.findViewById(R.id.tv_title);
        titleView.setText("피카페이");
        backButton = titleBarView.findViewById(R.id.btn_left);
        backButton.setOnClickListener(new SingleClickListener() {
            public void onSingleClick(View v) {

                try{
                    finish();
                }catch(Exception ex) {
                }

            }
        });

        cashView = findViewById(R.id.cash);
        mileageView = findViewById(R.id.mileage);

        chargeButton = findViewById(R.id.btn_Charge);
        // Charging and the mileage screen are handled by MainActivity; with no MainActivity
        // instance the buttons do nothing.
        chargeButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if(MainActivity.getMainActivity() != null )
                MainActivity.getMainActivity().func_PicaPayCharge();
            }
        });

        menuAnchorView = findViewById(R.id.popmenu_anchor);
        menuAnchorView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                try {
                    showPopupMenu();

                } catch (Exception _ex) {

                }
            }
        });

        mileageButton = findViewById(R.id.btn_Mileage);
        mileageButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if(MainActivity.getMainActivity() != null )
                MainActivity.getMainActivity().func_PicapayMileage();
            }
        });

        qrButtonView = findViewById(R.id.btn_QR);
        qrButtonView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // With the camera already granted, QR mode starts at once; otherwise the launcher
                // asks for the permission, and its callback continues the same flow after a grant.
                if (ContextCompat.checkSelfPermission(PicaPayMainActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    Log.e(TAG, "카메라 퍼미션 허용된 상태");
                    payMode = PAY_QR;
                    checkMyPayInfo(PICAPlayApplication.getInstance().getMemNO());
                }else {
                    Log.e(TAG, "카메라 권한 체크");
                    cameraPermissionLauncher.launch(Manifest.permission.CAMERA);
                }

            }
        });

        codeButtonView = findViewById(R.id.btn_code);
        codeButtonView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                try {

                    // Code pay has no paymentInProgress guard and its screen is started without a
                    // result.
                    payMode = PAY_CODE;
                    checkMyPayInfo(PICAPlayApplication.getInstance().getMemNO());
                } catch (Exception _ex) {
                }
            }
        });

        payButtonView = findViewById(R.id.btn_pay);
        payButtonView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                try {
                    // Ignores presses while a counter payment chain is open, so
                    // PicaPayPaymentActivity cannot be stacked twice.
                    if (!paymentInProgress) {
                        payMode = PAY_COUNTER;
                        checkMyPayInfo(PICAPlayApplication.getInstance().getMemNO());
                    }

                } catch (Exception _ex) {
                }
            }
        });

        webView = findViewById(R.id.web_content);

        // A one-shot layout listener: it removes itself first so later layout passes do not run it
        // again, then gives the charge button the mileage button's measured width so both buttons
        // match.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int width = mileageButton.getWidth();
                    ViewGroup.LayoutParams layoutParams = chargeButton.getLayoutParams();
                    layoutParams.width = width;
                    chargeButton.setLayoutParams(layoutParams);

                } catch (Exception ex) {

                }
            }
        });
    }

    private void setMileageText(String strMileage) {

        try{
            // Amounts that parse as an int are shown with grouping, e.g. "12345" becomes "12,345".
            // Text that is not a number, or a value beyond int range such as "3000000000", throws
            // and is shown as given.
            int nmileage = Integer.parseInt(strMileage);

            DecimalFormat format = new DecimalFormat("###,###");

            strMileage = format.format(nmileage);

            mileageView.setText(strMileage);

        }catch(Exception ex){

            mileageView.setText(strMileage);
        }
    }

    private void setCashText(String strCash){

        try{
            // Same formatting and fallback as setMileageText, applied to the cash label.
            int ncash = Integer.parseInt(strCash);

            DecimalFormat format = new DecimalFormat("###,###");

            strCash = format.format(ncash);

            cashView.setText(strCash);

        }catch(Exception ex){

            cashView.setText(strCash);

        }
    }

    private void showPopupMenu() {

        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.picapay_popmenu, null);

            int width = ViewGroup.LayoutParams.WRAP_CONTENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;

            // A new focusable PopupWindow is built on every tap; with outside touches enabled,
            // tapping outside dismisses it.
            popupWindow = new PopupWindow(popupView, width, height, true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);

            Button menu1 = popupView.findViewById(R.id.btn_charge_list);
            menu1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        // Each menu item runs its action and then dismisses the popup; the charge
                        // list goes through MainActivity, and the bought list starts
                        // fetchBuyCount.
                        if (MainActivity.getMainActivity() != null)
                            MainActivity.getMainActivity().func_PicapayChargelist();

                        popupWindow.dismiss();

                    } catch (Exception _ex) {

                    }
                }
            });

            Button menu2 = popupView.findViewById(R.id.btn_bought_list);
            menu2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        fetchBuyCount(PICAPlayApplication.getInstance().getMemNO());
                        popupWindow.dismiss();

                    } catch (Exception _ex) {

                    }
                }
            });

            int xoff = 0;
            // Drops the popup 4 dp below the anchor, converted to pixels for the current screen
            // density.
            int yoff = DisplayUtils.dip2px(this, 4.0f);
            popupWindow.showAsDropDown(menuAnchorView, xoff, yoff);

        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

    private void showConnectFailToast() {
        try {
            // Called from the worker handler, so the toast is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PICAPlayApplication.getInstance().Toast(PicaPayMainActivity.this, "연결에 실패하였습니다.", false, false);
                }
            });
        } catch (Exception _ex) {}
    }

    /**
     * Reached when the pay-info check reports block "Y"; opens the password page with tk and atk
     * in a separate web screen.
     */
    private void openPasswordSetPage() {
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    Intent intent = new Intent(PicaPayMainActivity.this, BaseWebviewActivity.class);
                    String url = ServerUrls2.getSetPw5Picapay();
                    String strurl = String.format("%s?tk=%s&atk=%s", url,
                            PICAPlayApplication.getInstance().getIMEI(),
                            PICAPlayApplication.getInstance().getmLoginAuthToken());
                    intent.putExtra("url", strurl);
                    startActivity(intent);
                }
            });
        } catch (Exception _ex) {}
    }

    private void openErrorPage(final String status) {
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    Intent intent = new Intent(PicaPayMainActivity.this, BaseWebviewActivity.class);
                    String url = ServerUrls2.getpicapay_error();
                    // The server status sits between tk and atk, e.g. status "2" gives "<error
                    // url>?tk=<id>&status=2&atk=<token>".
                    String strurl = String.format("%s?tk=%s&status=%s&atk=%s", url,
                            PICAPlayApplication.getInstance().getIMEI(),
                            status,
                            PICAPlayApplication.getInstance().getmLoginAuthToken());
                    intent.putExtra("url", strurl);
                    startActivity(intent);
                }
            });
        } catch (Exception _ex) {}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reads the new balances from the "cash" and "remain_mileage" extras (the launch intent
        // uses "remain_cash" instead); a null data Intent throws inside the try block and is
        // ignored.
        if (requestCode == 1231) {

            try {
                String remaincash = data.getStringExtra("cash");

                if (!TextUtils.isEmpty(remaincash)) setCashText(remaincash);

                String remainmileage = data.getStringExtra("remain_mileage");

                if (!TextUtils.isEmpty(remainmileage)) setMileageText(remainmileage);

            } catch (Exception ex) {}
        }
        else if (requestCode == 1233) {
            // A result of 1 from the payment page moves the counter chain on to the confirm page
            // under 1237 while paymentInProgress stays set; any other result ends the chain.
            if (resultCode == 1) {

                Intent intent = new Intent(PicaPayMainActivity.this, BaseWebviewActivity.class);
                String url = ServerUrls2.getpicapay_counter_confirm();
                String strurl = String.format("%s?tk=%s&atk=%s", url,
                        PICAPlayApplication.getInstance().getIMEI(),
                        PICAPlayApplication.getInstance().getmLoginAuthToken());
                intent.putExtra("url", strurl);
                startActivityForResult(intent, 1237);

            } else {
                paymentInProgress = false;
            }
        }
        else if (requestCode == 1237) {
            // A confirmed counter payment reloads this WebView with the barcode page, updating the
            // bridge first; either outcome clears paymentInProgress.
            if (resultCode == 1) {

                String url = ServerUrls2.getpicapay_main_barcode();
                String strurl = String.format("%s?tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(),
                        PICAPlayApplication.getInstance().getmLoginAuthToken());
                updateBridgeForUrl(strurl);
                webView.loadUrl(strurl);
                paymentInProgress = false;

            } else {
                paymentInProgress = false;
            }
        }
        else if (requestCode == 1234) {
            // After QR pay returns, whatever the result, MainActivity is asked to fetch the point
            // balance for the current member, and this activity is passed along with the request.
            if (MainActivity.getMainActivity() != null)
                MainActivity.getMainActivity().getPicaPayPoint(PICAPlayApplication.getInstance().getMemNO(), this);

        }
        else if (requestCode == 1236) {
            // 1236 only clears the counter flag.
            paymentInProgress = false;
        }
        else if (requestCode == 5 || requestCode == 1211) {
            // Results from the web and certification screens carry a resmsg that is pushed into
            // the current page through fn_sendData; a missing data Intent is caught and ignored.
            try {
                String resmsg = data.getStringExtra("resmsg");
                if (!TextUtils.isEmpty(resmsg)) jsBridge.fn_sendData(resmsg);
            } catch (Exception ex) {}
        }
    }
    public void closesetResult() {
        // Result code 5 with no data; fn_closeAndRefreshurl calls this just before finishing.
        setResult(5, null);
    }
    public void setPicaPay(String strCash, String strMileage){

        try{

            // Both strings must parse before either label changes, e.g. "50000" and "1200" show as
            // "50,000" and "1,200"; if either fails, both labels keep their old text.
            int ncash = Integer.parseInt(strCash);

            NumberFormat format = new DecimalFormat("###,###");

            strCash = format.format(ncash);

            strMileage = format.format(Integer.parseInt(strMileage));


            cashView.setText(strCash);

            mileageView.setText(strMileage);

        }catch(Exception ex){

        }

    }

}
