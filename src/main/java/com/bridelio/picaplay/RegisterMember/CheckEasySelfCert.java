/*
 * Runs an identity check as a web page inside a WebView and turns what that page reports into an
 * activity result for the caller. onCreate builds one of three start addresses from the launch
 * extras and loads it, or loads a blank page and shows the error view when there is no network.
 * The page calls back through the methods of the inner bridge class, which post their work to the
 * main thread, set a result code with extras and finish the activity. Before each navigation the
 * code starts or intercepts, updateBridgeForUrl decides from the target host whether the bridge is
 * attached. The currentUrl and requestType fields are shared between the start-up code, the retry
 * button and the success callback.
 */
package com.bridelio.picaplay.RegisterMember;

import app.config.ServerUrls2;
import app.image.WebViewExtensions;
import app.util.DateUtils;
import app.util.PreferenceStore;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;

import com.bridelio.picaplay.BaseWebviewActivity;
import com.bridelio.picaplay.Login.LoginActivity;
import com.bridelio.picaplay.MainActivity;
import com.bridelio.picaplay.PICAPlayApplication;
import com.bridelio.picaplay.PicaActivity;
import com.bridelio.picaplay.R;
import com.bridelio.picaplay.SideMenu.NoticeInfoActivity;

import net.jalvovia.ClickGuard;
import net.jalvovia.SingleClickListener;
import net.jalvovia.ViewRecycler;

public class CheckEasySelfCert extends PicaActivity {
    private final static String TAG = CheckEasySelfCert.class.getSimpleName();
    /**
     * Created during field initialisation, so it is bound to the looper of the thread that builds
     * the activity. Bridge methods post their UI work here because JavascriptInterface methods are
     * called on a WebView background thread.
     */
    private final Handler handler = new Handler();
    private WebView webView;
    /**
     * Start address built in onCreate. The retry button reloads this address, not the page that
     * failed, and it stays null if building the address throws.
     */
    private String currentUrl;
    private ProgressBar progressBar;
    private View errorView;
    private Button retryButton;
    private JsBridge jsBridge;
    /**
     * Set only in the default branch of onCreate. For types 1211 and 1228 it stays null, so a
     * success result in those flows carries a null request_type extra.
     */
    private String requestType;

    private TextView titleText;
    private View backButton;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView, because supportRequestWindowFeature throws once
        // content has been set.
        setWindowSet();
        setContentView(R.layout.base_act_webview);
        // Has to run before the branches below, because setupWebView and the offline branch use
        // webView, progressBar and errorView, which init looks up.
        init();
        Intent intent = new Intent(getIntent());
        // The default of 0 matches neither special type, so a launch without this extra takes the
        // join branch.
        int nType = intent.getIntExtra("imychk_type", 0);


        // An exception anywhere in building or loading is caught and dropped, so the screen stays
        // open with nothing loaded.
        try {
            // Type 1211 takes the request type, user number and user id from the extras rather
            // than from the app singleton.
            if (nType == 1211) {
                String mode_type = intent.getStringExtra("send_type");
                String sUserNo = intent.getStringExtra("user_no");
                String sUserNm = intent.getStringExtra("user_id");
                String sLogUrl = String.format("%s?tk=%s&REQTYPE=%s&USER_NO=%s&USER_ID=%s&atk=%s",
                        ServerUrls2.getappEasySelfCert(), PICAPlayApplication.getInstance().getIMEI(), mode_type, sUserNo, sUserNm,
                        PICAPlayApplication.getInstance().getmLoginAuthToken());
                currentUrl = sLogUrl;
            } else if (nType == 1228) {
                String sUserNm = intent.getStringExtra("user_id");
                String joinType = intent.getStringExtra("join_type");
                String joinInfo = intent.getStringExtra("join_info");
                String sLogUrl = String.format("%s?tk=%s&REQTYPE=DORMANT&USER_ID=%s&JOIN_TYPE=%s&JOIN_INFO=%s&atk=%s",
                        ServerUrls2.getappEasySelfCert(), PICAPlayApplication.getInstance().getIMEI(), sUserNm, joinType, joinInfo,
                        PICAPlayApplication.getInstance().getmLoginAuthToken());
                currentUrl = sLogUrl;
            } else {
                boolean bIsChild = intent.getBooleanExtra("isChild", false);
                String c_reqtype = intent.getStringExtra("send_type");
                // Worked cases: with no send_type and isChild true the type is "JOIN_PARENT", and
                // with isChild false it is "JOIN". When send_type is "X" the result is "X"
                // whatever isChild holds.
                if (c_reqtype == null) {
                    requestType = "JOIN";
                    if (bIsChild) {
                        requestType = "JOIN_PARENT";
                    }
                } else {
                    requestType = c_reqtype;
                }
                String userID = PICAPlayApplication.getInstance().getUserID();
                // In this branch the member number and the user id come from the application
                // singleton, not from the intent.
                String sLogUrl = String.format("%s?tk=%s&REQTYPE=%s&atk=%s&USER_NO=%s&USER_ID=%s",
                        ServerUrls2.getappEasySelfCert(), PICAPlayApplication.getInstance().getIMEI(), requestType,
                        PICAPlayApplication.getInstance().getmLoginAuthToken(), PICAPlayApplication.getInstance().getMemNO(), userID);
                currentUrl = sLogUrl;
                // log only the address without the query, which carries the tokens
                Log.e(TAG, "sUrl:" + sLogUrl.substring(0, sLogUrl.indexOf('?')));
            }

            // The offline path still calls setupWebView, so the clients, the bridge and the key
            // handling exist. A later tap on retry then loads currentUrl into a fully configured
            // view.
            if (PICAPlayApplication.getInstance().isNetworkAvailable(this)) {
                setupWebView(currentUrl);
            } else {
                setupWebView("about:blank");
                progressBar.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }
    }


    private void setWindowSet() {
        Window window = getWindow();

        // setStatusBarColor only takes effect while this flag is set, so the flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        window.setStatusBarColor(Color.rgb(255, 255, 255));


        // A failure here is only logged and does not stop onCreate.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }



    /**
     * Configures the view, creates the bridge, installs both clients and the back-key listener,
     * then loads the given url. Each call replaces the jsBridge field with a new bridge object, so
     * onCreate calls it only once.
     */
    @SuppressLint({"SetJavaScriptEnabled", "addJavascriptInterface", "JavascriptInterface"})
    private void setupWebView(String url) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setSupportZoom(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        // Pages receive the platform's default user-agent string with " MobileApp" appended to it.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " MobileApp");

        webSettings.setAllowFileAccess(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setTextZoom(100);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Additional settings
        webSettings.setSupportMultipleWindows(true);

        // The bridge has to exist before the next call, because updateBridgeForUrl reads jsBridge.
        jsBridge = new JsBridge(this);
        // Decides whether the first page gets the bridge, before any WebViewClient has been
        // installed.
        updateBridgeForUrl(url);

        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);

        WebViewClient webViewClient = new WebViewClient() {

            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e(TAG, "onPageFinished:" + url);
                // When the fixed closing address finishes loading, the activity ends through
                // finishWithResult with check "N" and an empty message.
                if (url.equals("https://nice.checkplus.co.kr/Common/close.cb"))
                    finishWithResult(jsBridge.context, "");
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.e(TAG, "onPageStarted:" + url);
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                // Errors on images, scripts and other sub-resources are ignored. Only a failure of
                // the main document replaces the page.
                if (!request.isForMainFrame()) {
                    return;
                }


                // WebResourceError codes are the negative WebViewClient ERROR_* constants. A host
                // lookup failure (-2) fails the first test, so it reaches the error view. Only a
                // code from 0 to 399 returns early.
                if (error.getErrorCode() >= 0 && error.getErrorCode() < 400)
                    return;


                // The failed page is swapped for a blank one while currentUrl is left unchanged,
                // so retry loads the start address again.
                webView.loadUrl("about:blank");
                progressBar.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);

            }

            @SuppressWarnings({"deprecation", "RedundantSuppression"})
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                // Addresses with the app-call prefix go to the system as a VIEW intent. The method
                // returns true even when no app handles the intent, so the WebView never loads
                // them itself.
                final String appScheme = isAppCall(url);
                if (appScheme != null) {
                    try {
                        Log.w(TAG, "appScheme:" + appScheme);
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(appScheme));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e1) {
                        Log.e(TAG, "onJsAlert:" + url);
                    }
                    return true;
                }
                // Any other address stays in the WebView. The bridge is set for the target host
                // before returning false lets the load go on.
                updateBridgeForUrl(url);
                return false;
            }

            @SuppressLint("WebViewClientOnReceivedSslError")
            @TargetApi(Build.VERSION_CODES.FROYO)
            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler sslResult,
                                           final SslError error) {

                // Both dialog buttons call cancel, so the request is never continued. If building
                // or showing the dialog throws, the request is cancelled at once.
                try {
                    String title = "알림";
                    String message = "이 사이트 보안 인증서는 신뢰하는 보안 인증서가 아닙니다.\n페이지를 열 수 없습니다.";
                    String sTitle = String.format("<font color=\"#000000\">%s</font>", title);
                    String sMessage = String.format("<font color=\"#999999\">%s</font>", message);

                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), R.style.AppCompatAlertDialogStyle);
                    builder.setTitle(Html.fromHtml(sTitle));
                    builder.setMessage(Html.fromHtml(sMessage)).setCancelable(false)
                            .setPositiveButton("확인", (dialog, id) -> sslResult.cancel())
                            .setNegativeButton("취소", (dialog, which) -> sslResult.cancel());
                    AlertDialog alert = builder.create();
                    alert.show();
                    // AlertDialog creates its buttons only in show(), so they are recoloured after
                    // that call.
                    alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                    alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                } catch (Exception ignored) {
                    sslResult.cancel();
                }

            }


        };
        webView.setWebViewClient(webViewClient);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                Log.e(TAG, "onJsAlert:" + url);
                String title = "알림";
                String sTitle = String.format("<font color=\"#000000\">%s</font>", title);
                String sMessage = String.format("<font color=\"#999999\">%s</font>", message);
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), R.style.AppCompatAlertDialogStyle);
                builder.setTitle(Html.fromHtml(sTitle));
                builder.setMessage(Html.fromHtml(sMessage)).setCancelable(false)
                        .setPositiveButton("확인", (dialog, which) -> result.confirm());
                AlertDialog alert = builder.create();
                alert.show();
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                Log.e(TAG, "onJsConfirm:" + url);
                String title = "알림";
                String sTitle = String.format("<font color=\"#000000\">%s</font>", title);
                String sMessage = String.format("<font color=\"#999999\">%s</font>", message);
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), R.style.AppCompatAlertDialogStyle);
                builder.setTitle(Html.fromHtml(sTitle));
                builder.setMessage(Html.fromHtml(sMessage)).setCancelable(false)
                        .setPositiveButton("확인", (dialog, which) -> result.confirm())
                        .setNegativeButton("취소", (dialog, which) -> result.cancel());
                AlertDialog alert = builder.create();
                alert.show();
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);

                return true;
            }


            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                Log.e(TAG, "onJsPrompt:" + url);
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {

                // At 100 the bar is hidden. Any lower value makes it visible again and shows that
                // value, so a new load brings the bar back.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    progressBar.setProgress(progress);
                }

                super.onProgressChanged(view, progress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {

                super.onReceivedTitle(view, title);

                Log.e(TAG, "title:" + title);
                try {
                    // Title updates are skipped while the action-bar text equals this fixed label.
                    // Otherwise one fixed address gives an empty title, a blank page gives the
                    // fixed app name, and any other page gives its own title.
                    if (!titleText.getText().equals("사업자 정보")) {
                        if (title.equals("https://check.namecheck.co.kr/checkplus_new_model4/checkplus.cb"))
                            titleText.setText("");
                        else if (title.equals("about:blank"))
                            titleText.setText("PICAPlay");
                        else
                            titleText.setText(title);
                    }
                } catch (Exception e) {

                }

            }
        });
        // Back steps within the WebView history while there is an earlier entry, resetting the
        // bridge for that entry first. Returning false hands the key to the activity, which
        // reaches onBackPressed.
        webView.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                    if (webView.canGoBack()) {
                        updateBridgeForUrl(WebViewExtensions.historyUrl(webView, -1));
                        webView.goBack();
                        return true;
                    }
                }
            }
            return false;
        });

        // 웹뷰 로드
        webView.loadUrl(url);

    }

    // the "Pica" bridge only on the service host's pages (the identity check pages the app opens)
    private void updateBridgeForUrl(String url) {
        // Only addresses that WebViewExtensions.isWebPage accepts change the bridge. It is
        // attached when the host matches the fixed service host or the host of the start address,
        // compared without case. A page on any other host loads without it.
        if (WebViewExtensions.isWebPage(url)) {
            WebViewExtensions.setBridge(webView, jsBridge, jsBridge.isServiceUrl(url) || Uri.parse(ServerUrls2.getappEasySelfCert()).getHost().equalsIgnoreCase(Uri.parse(url).getHost()));
        }
    }

    /**
     * A failed check: result code 1210 with check "N" and the message the page sent. The caller
     * tells failure from success by the check extra, because both use the same code.
     */
    private void finishWithResult(Context context, String resmsg) {
        Intent intent = new Intent();
        intent.putExtra("check", "N");
        intent.putExtra("resmsg", resmsg);
        setResult(1210, intent);
        ((Activity) context).finish();

    }

    /**
     * 웹뷰 리소스 정리
     */
    public void clearWebViewResource() {
        // The view is removed from its parent before destroy() and the field is set to null
        // afterwards, so a second call does nothing.
        try {
            if (webView != null) {
                webView.removeAllViews();
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.setTag(null);
                webView.clearHistory();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Result code 5 with no data intent.
     */
    public void closesetResult() {
        setResult(5, null);
    }

    /**
     * Object that updateBridgeForUrl exposes to page script; the page can call only its
     * JavascriptInterface methods. Its context field holds this activity, and the methods cast it
     * back to finish it or to start other screens.
     */
    public class JsBridge {
        Context context;

        JsBridge(Context context) {
            this.context = context;
        }

        private boolean isServiceUrl(String url) {
            String host = Uri.parse(url).getHost();
            // A null host, as in a relative or malformed address, counts as not matching.
            return host != null && host.equalsIgnoreCase("m.service.example");
        }

        /**
         * Clears both session and persistent cookies and then flushes the change to storage; any
         * failure is dropped.
         */
        private void clearCookies() {
            try {
                CookieSyncManager.createInstance(getApplicationContext());
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeSessionCookies(null);
                cookieManager.removeAllCookie();
                cookieManager.flush();
            } catch (Exception e) {

            }
        }

        @JavascriptInterface
        public void fn_hideKeyboard() {
            // Hides the keyboard from whichever view has focus. With no focused view the call
            // throws inside the try and nothing happens.
            handler.post(() -> {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {

                }
            });
        }

        @JavascriptInterface
        public void fn_selfCertSuccess(final String name, final String birth, final String gender, final String phone, final String ci, final String di) {
            handler.post(() -> {
                try {
                    String sex = "F";
                    if (gender.equals("1"))
                        sex = "M";
                    Intent intent = new Intent();
                    intent.putExtra("check", "Y");
                    intent.putExtra("name", name);
                    intent.putExtra("sex", sex);
                    // Birth and phone number are reformatted with hyphens by the DateUtils helpers
                    // before they are returned.
                    intent.putExtra("birth", DateUtils.getDateWithHyphen(birth));
                    intent.putExtra("hp", DateUtils.getPhoneNumberWithHyphen(phone));
                    intent.putExtra("ci", ci);
                    intent.putExtra("di", di);
                    intent.putExtra("request_type", requestType);
                    // Same result code as a failure; check "Y" and the identity extras mark this
                    // one as a success.
                    setResult(1210, intent);
                    ((Activity) context).finish();
                } catch (Exception e) {

                }
            });
        }

        @JavascriptInterface
        public void fn_selfCertFail(String sRet, String resmsg) {
            handler.post(() -> {
                try {
                    // The sRet argument is not used; only resmsg reaches the result.
                    finishWithResult(context, resmsg);
                } catch (Exception e) {

                }
            });
        }

        @JavascriptInterface
        public void fn_selfCertDormant(final String check, final String resmsg) {
            handler.post(() -> {
                try {
                    Intent intent = new Intent();
                    intent.putExtra("check", check);
                    intent.putExtra("resmsg", resmsg);
                    // A dormant-account check answers with code 1228, the same number as the
                    // launch type, and passes the page's check value through unchanged.
                    setResult(1228, intent);
                    ((Activity) context).finish();

                } catch (Exception e) {

                }
            });
        }

        @JavascriptInterface
        public void fn_sendData(String url) {
            handler.post(() -> {
                try {
                    String targetUrl = url;
                    if (isServiceUrl(url)) {
                        if (url.lastIndexOf("?") > 0) {
                            targetUrl = String.format("%s&tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(),
                                    PICAPlayApplication.getInstance().getmLoginAuthToken());
                        } else {
                            targetUrl = String.format("%s?tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(),
                                    PICAPlayApplication.getInstance().getmLoginAuthToken());
                        }
                    }
                    // 웹뷰 로드
                    updateBridgeForUrl(targetUrl);
                    // onActivityResult also calls this method, with the message returned from a
                    // screen opened through fn_appGoOpenPage.
                    webView.loadUrl(targetUrl);
                } catch (Exception e) {

                }
            });
        }

        @JavascriptInterface
        public void fn_closeAndnextStep(String resmsg) {
            handler.post(() -> {
                try {
                    Intent intent = new Intent();
                    intent.putExtra("resmsg", resmsg);
                    // Result code 1211 carries only the message, with no check extra.
                    setResult(1211, intent);
                    ((Activity) context).finish();

                } catch (Exception e) {

                }
            });
        }

        @JavascriptInterface
        public void fn_appLoginCert(String code, String resmsg) {
            handler.post(() -> {
                try {
                    Intent intent = new Intent();
                    intent.putExtra("code", code);
                    intent.putExtra("resmsg", resmsg);
                    // Reuses code 1210 but sends code and resmsg without a check extra, so the
                    // caller has to read these fields instead.
                    setResult(1210, intent);
                    ((Activity) context).finish();

                } catch (Exception e) {

                }
            });
        }

        @JavascriptInterface
        public void fn_appfinish() {
            // Unlike most bridge methods, this one calls finish() directly from the bridge thread
            // without posting to the handler.
            try {
                ((Activity) context).finish();
            } catch (Exception e) {

            }
        }

        @JavascriptInterface
        public void fn_appToast(String sMessage) {
            try {
                // Called directly on the bridge thread, not through the handler.
                PICAPlayApplication.getInstance().Toast(context, sMessage, false, false);
            } catch (Exception e) {

            }
        }

        @JavascriptInterface
        public void fn_appLoginPage(String webid) {
            // ClickGuard drops a call that follows too closely on a previous one, so repeated page
            // taps open only one login screen.
            if (ClickGuard.isDoubleClick()) {
                return;
            }
            handler.post(() -> {
                try {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("webid", webid);
                    startActivity(intent);
                    overridePendingTransition(2130772004, 0);
                } catch (Exception e) {

                }

            });
        }

        @JavascriptInterface
        public void fn_appGoPage(String url) {
            handler.post(() -> {
                try {
                    String targetUrl = url;
                    if (isServiceUrl(url)) {
                        if (url.lastIndexOf("?") > 0) {
                            targetUrl = String.format("%s&tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(),
                                    PICAPlayApplication.getInstance().getmLoginAuthToken());
                        } else {
                            targetUrl = String.format("%s?tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(),
                                    PICAPlayApplication.getInstance().getmLoginAuthToken());
                        }
                    }
                    updateBridgeForUrl(targetUrl);
                    webView.loadUrl(targetUrl);
                } catch (Exception e) {

                }

            });
        }

        @JavascriptInterface
        public void fn_appGoOpenPage(String url) {
            if (ClickGuard.isDoubleClick()) {
                return;
            }
            handler.post(() -> {
                try {
                    // Opens the address, with tokens added for the service host, in a separate web
                    // screen under request code 5. onActivityResult feeds its returned message
                    // back into this view.
                    Intent intent = new Intent(context, BaseWebviewActivity.class);
                    String targetUrl = url;
                    if (isServiceUrl(url)) {
                        if (url.lastIndexOf("?") > 0) {
                            targetUrl = String.format("%s&tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(),
                                    PICAPlayApplication.getInstance().getmLoginAuthToken());
                        } else {
                            targetUrl = String.format("%s?tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(),
                                    PICAPlayApplication.getInstance().getmLoginAuthToken());
                        }
                    }
                    intent.putExtra("url", targetUrl);
                    startActivityForResult(intent, 5);
                } catch (Exception e) {

                }
            });
        }

        @JavascriptInterface
        public void fn_appLogoutPage() {
            if (ClickGuard.isDoubleClick()) {
                return;
            }
            handler.post(() -> {
                try {
                    // Blanks the stored token, saved credentials and easy-login settings, clears
                    // the cookies, and lets the main activity reset itself only when one exists.
                    PreferenceStore.getInstance().setValue("@string/Token_Value", "");
                    PreferenceStore.getInstance().setValue("@string/SharedMem_ID", "");
                    PreferenceStore.getInstance().setValue("@string/SharedMem_PW", "");
                    PreferenceStore.getInstance().setValue("@string/EasyLogin_Info", "");
                    PreferenceStore.getInstance().setValue("@string/EasyLogin_Type", 0);

                    clearCookies();
                    if (MainActivity.getMainActivity() != null)
                        MainActivity.getMainActivity().LogoutClear();
                } catch (Exception e) {

                }
            });
        }

        @JavascriptInterface
        public void fn_appAlertPage() {
            if (ClickGuard.isDoubleClick()) {
                return;
            }
            handler.post(() -> {
                try {
                    Intent intent = new Intent(context, NoticeInfoActivity.class);
                    startActivity(intent);

                } catch (Exception e) {

                }
            });
        }

        @JavascriptInterface
        public void fn_appReservationPage(final String resCd, final String shopName, final String shopCd) {

            handler.post(() -> {
                try {
                    // Every MainActivity delegation here and below is skipped when no main
                    // activity instance is registered.
                    if (MainActivity.getMainActivity() != null)
                        MainActivity.getMainActivity().getCounterConnect(shopCd, shopName, resCd, context);

                } catch (Exception e) {

                }
            });
        }

        @JavascriptInterface
        public void fn_appWithdrawPage() {
            if (ClickGuard.isDoubleClick()) {
                return;
            }
            handler.post(() -> {
                try {
                    Intent intent = new Intent(context, MemberUnRegActivity.class);
                    startActivity(intent);

                } catch (Exception e) {

                }
            });
        }


        @JavascriptInterface
        public void fn_goBackpage() {
            // Moves by minus the current index plus one, landing on the second history entry. From
            // index 3 the offset is -2, giving index 1. At index 0 the offset is +1, so it moves
            // forward instead.
            webView.post(() -> {
                WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
                updateBridgeForUrl(WebViewExtensions.historyUrl(webView, -(mWebBackForwardList.getCurrentIndex()) + 1));
                webView.goBackOrForward(-(mWebBackForwardList.getCurrentIndex()) + 1);
            });
        }

        @JavascriptInterface
        public void fn_appNotReadMemoCnt(final int cnt) {
            handler.post(() -> {
                try {
                    PICAPlayApplication.getInstance().setMemoCount(cnt);
                    if (MainActivity.getMainActivity() != null)
                        MainActivity.getMainActivity().func_BellNum();
                } catch (Exception e) {

                }
            });
        }

        @JavascriptInterface
        public void fn_appShareKakao(String pagetype, int storeno, String title_1, String title_2, String title_3, String title_4, String memo) {
            handler.post(() -> {
                try {
                    if (MainActivity.getMainActivity() != null) {
                        // pagetype and storeno are not used. Titles one and two form the top text
                        // and titles three and four the bottom text.
                        String topString = title_1 + "\n" + title_2;
                        String bottomString = title_3 + "\n" + title_4;
                        MainActivity.getMainActivity().func_shareKakao(memo, topString, bottomString);
                    }
                } catch (Exception e) {

                }

            });
        }

        @JavascriptInterface
        public void fn_appShareSms(String pagetype, int storeno, String title_1, String title_2, String title_3, String title_4, String memo) {
            handler.post(() -> {
                try {
                    if (MainActivity.getMainActivity() != null) {
                        // All four titles are joined with line breaks into one text and sent with
                        // the memo.
                        String topString = title_1 + "\n" + title_2 + "\n" + title_3 + "\n" + title_4;
                        MainActivity.getMainActivity().func_shareSMS(memo, topString);
                    }
                } catch (Exception e) {

                }

            });
        }

        @JavascriptInterface
        public void fn_appCall(String tel) {
            handler.post(() -> {
                try {
                    if (MainActivity.getMainActivity() != null)
                        MainActivity.getMainActivity().func_shareCall(tel);
                } catch (Exception e) {

                }
            });
        }

        @JavascriptInterface
        public void fn_appUpdate(int staff_code, String sfedb, String sfeform) {

        }

        @JavascriptInterface
        public void fn_appMapPage() {

        }

        @JavascriptInterface
        public void fn_appMapPage(String storeCode, String storeName, String sStoreChID, String latitude, String longitude) {

        }

        @JavascriptInterface
        public void fn_appAdisonsetOfferwall(final String id, final int push_id) {
            handler.post(() -> {
                try {
                    if (MainActivity.getMainActivity() != null)
                        MainActivity.getMainActivity().setOfferwall(id, push_id);
                } catch (Exception e) {

                }
            });
        }

        @JavascriptInterface
        public void fn_appAdisonshowOfferwall() {
            handler.post(() -> {
                try {
                    PICAPlayApplication.getInstance().AdisonshowOfferwall();
                } catch (Exception e) {

                }

            });
        }
    }

    public String isAppCall(String url) {
        if (url.indexOf("dream-eziok") == 0) {
            return url.substring(11);
        } else {
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 5, from fn_appGoOpenPage, is handled. A non-empty resmsg is loaded as an
        // address through fn_sendData. A null data intent throws inside the try and is ignored.
        if (requestCode == 5) {
            try {
                String resmsg = data.getStringExtra("resmsg");
                if (!TextUtils.isEmpty(resmsg)) {
                    jsBridge.fn_sendData(resmsg);
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Reached when the back key is not consumed by the WebView listener, for example when the
        // history is empty or the view lacks focus.
        super.onBackPressed();
        overridePendingTransition(R.anim.intro_ltor, R.anim.intro_rtol);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Has to run after setContentView, because every view here is looked up in that layout.
     */
    public void init() {
        View actionbar = findViewById(R.id.base_layout_actionbar);
        titleText = actionbar.findViewById(R.id.actionbar_text_title);
        titleText.setText("본인인증");
        backButton = actionbar.findViewById(R.id.actionbar_back_icon);
        backButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    // The back button mirrors the hardware back key: it steps back in history
                    // while it can and finishes the activity otherwise.
                    if (webView.canGoBack()) {
                        updateBridgeForUrl(WebViewExtensions.historyUrl(webView, -1));
                        webView.goBack();
                        return;
                    }
                    finish();
                    overridePendingTransition(R.anim.intro_ltor, R.anim.intro_rtol);
                } catch (Exception e) {

                }
            }
        });
        webView = findViewById(R.id.base_webView);
        progressBar = findViewById(R.id.base_pb_progress);
        errorView = findViewById(R.id.base_error_view);
        errorView.setVisibility(View.GONE);
        retryButton = findViewById(R.id.base_retry_button);
        retryButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    // 재시도 버튼을 클릭하면 에러 뷰를 숨깁니다.
                    errorView.setVisibility(View.GONE);
                    // 웹뷰를 다시 로드합니다.
                    if (TextUtils.isEmpty(currentUrl)) {
                        webView.reload();
                    } else {
                        updateBridgeForUrl(currentUrl);
                        webView.loadUrl(currentUrl);
                    }

                } catch (Exception e) {

                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        // The WebView is destroyed after the superclass has run its own teardown.
        super.onDestroy();     // 웹뷰 리소스 정리
        clearWebViewResource();
        try {
            // Drops messages with a what of 0 that are still queued on the handler.
            handler.removeMessages(0);
        } catch (Exception e) {

        }
        // Walks the whole window view tree through ViewRecycler after the WebView has been
        // detached from it.
        ViewRecycler.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }


}
