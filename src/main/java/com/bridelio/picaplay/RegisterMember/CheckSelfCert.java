/*
 * Runs an identity check in a WebView and sends its outcome back to the calling activity as a
 * result. onCreate picks a start URL from the "imychk_type" extra, and configureWebView then sets
 * up the WebView, its clients and the JsBridge before loading that URL. The page finishes the flow
 * by calling bridge methods. These set a result code (1210, 1211 or 1228) with extras and finish
 * the activity. updateBridgeForUrl runs before each navigation the code starts itself, so the
 * "Pica" bridge stays attached only while the page's host is one this activity accepts. The retry
 * button and the back handling share the webView and currentUrl fields.
 */
package com.bridelio.picaplay.RegisterMember;

import app.util.DateUtils;
import app.util.PlayStoreLauncher;
import app.util.PreferenceStore;
import app.config.ServerUrls2;
import app.image.WebViewExtensions;

import android.annotation.SuppressLint;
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
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

import androidx.appcompat.app.AlertDialog;

import com.bridelio.picaplay.BaseWebviewActivity;
import com.bridelio.picaplay.Login.LoginActivity;
import com.bridelio.picaplay.MainActivity;
import com.bridelio.picaplay.PICAPlayApplication;
import com.bridelio.picaplay.PicaActivity;
import com.bridelio.picaplay.R;
import com.bridelio.picaplay.SideMenu.NoticeInfoActivity;

import java.net.URISyntaxException;
import java.util.Locale;

import net.jalvovia.ClickGuard;
import net.jalvovia.SingleClickListener;
import net.jalvovia.ViewRecycler;

/**
 * Activity that hosts the check page. The result codes it sets are read by whichever activity
 * started it, so changing a code or an extra name changes that contract.
 */
public class CheckSelfCert extends PicaActivity {
    private static final String LOG_TAG = CheckSelfCert.class.getSimpleName();

    private TextView titleView;
    private View backButton;
    private WebView webView;
    private ProgressBar progressBar;
    private View errorView;
    private Button retryButton;
    /**
     * Start URL built in onCreate. The retry button reloads this URL rather than whatever page
     * failed. It is not updated as the page navigates.
     */
    private String currentUrl;
    /**
     * Set only in the default branch of onCreate. For imychk_type 1211 and 1228 it stays null, and
     * fn_selfCertSuccess then returns a null "request_type" extra.
     */
    private String requestType;
    /**
     * Created inside configureWebView, so it is null until then. onActivityResult and the
     * page-load callbacks dereference it, and they rely on configureWebView having run from
     * onCreate.
     */
    private JsBridge jsBridge;
    /**
     * Built during field initialisation, which happens on the main thread, so it posts to the main
     * looper. JavascriptInterface methods are called on a WebView thread, and the bridge posts
     * here to touch views and start activities.
     */
    private final Handler uiHandler = new Handler();
    
    /**
     * Called from onCreate before setContentView, because supportRequestWindowFeature must come
     * before content is added. A failure there is only logged, and the screen is then built with
     * the window's default features.
     */
    private void configureWindow() {
        Window window = getWindow();
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.rgb(255, 255, 255));
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            Log.e(LOG_TAG, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Precondition: init() has already filled webView, progressBar and errorView. Loading url is
     * the last step, so every client and listener is in place before the first callback arrives.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void configureWebView(String url) {
        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setSupportZoom(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);

        // Appends a marker to the platform user agent so server pages can tell they are running
        // inside the app.
        String userAgent = settings.getUserAgentString();
        settings.setUserAgentString(userAgent + " app picaplayV2");

        settings.setAllowFileAccess(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setBuiltInZoomControls(false);
        settings.setTextZoom(100);

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        settings.setSupportMultipleWindows(true);
        // The bridge must exist before updateBridgeForUrl, which reads jsBridge to decide whether
        // to attach it.
        jsBridge = new JsBridge(this);
        updateBridgeForUrl(url);

        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);

        cm.setAcceptThirdPartyCookies(webView, true);

        webView.setWebViewClient(new WebViewClient() {

            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A fixed close-page URL counts as the user leaving the check. The activity
                // finishes with result 1210 and check "N", the same result that fn_selfCertFail
                // gives.
                if (url.equals("https://nice.checkplus.co.kr/Common/close.cb")) {
                    finishWithResult(jsBridge.context, "");
                }
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors from images, scripts or frames are ignored. Only a failed top-level page
                // replaces the content with the error view.
                if (!request.isForMainFrame()) {
                    return;
                }

                // WebView reports load failures as negative ERROR_* codes, so for them the first
                // test alone shows the error view. about:blank is loaded first, so the failed page
                // does not stay visible behind the error view.
                int statusCode = error.getErrorCode();
                if (statusCode < 0 || statusCode >= 400) {
                    webView.loadUrl("about:blank");
                    progressBar.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }
            }

            // Both dialog buttons call handler.cancel(), so a page with a certificate error is
            // never loaded. If building or showing the dialog throws, the catch also cancels, so
            // the load does not stay pending with no answer.
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                String msg;

                try {
                    String title = "알림";
                    title = String.format("<font color=\"#000000\">%s</font>", title);
                    msg = "이 사이트 보안 인증서는 신뢰하는 보안 인증서가 아닙니다.\n페이지를 열 수 없습니다.";
                    msg = String.format("<font color=\"#999999\">%s</font>", msg);

                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), R.style.MyAlertDialogStyle);
                    builder.setTitle(Html.fromHtml(title));
                    builder.setMessage(Html.fromHtml(msg)).setCancelable(false).setPositiveButton("확인", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                            handler.cancel();
                        }
                    }).setNegativeButton("취소", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                            handler.cancel();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                    alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                    alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                } catch (Exception e) {
                    handler.cancel();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {

                if (url.startsWith("intent://")) {

                    Intent intent = null;

                    try {
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        if (intent != null) {
                            // only what a browser may open: no explicit component or selector
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            startActivity(intent);
                        }
                    } catch (URISyntaxException e) {
                    } catch (ActivityNotFoundException e) {
                        String packageName = intent.getPackage();
                        if (packageName != null && !packageName.equals("")) {
                            PlayStoreLauncher.moveToPlayStore(CheckSelfCert.this, packageName);
                        }
                    }
                    return true;

                } else if (url.startsWith("https://play.google.com/store/apps/details?id=") || url.startsWith("market://details?id=")) {

                    Uri uri = Uri.parse(url);
                    String packageName = uri.getQueryParameter("id");

                    if (packageName != null && !packageName.equals("")) {
                        PlayStoreLauncher.moveToPlayStore(CheckSelfCert.this, packageName);
                    }
                    return true;

                }

                // Any other URL: the bridge is re-evaluated for the new host before returning
                // false lets the WebView load it.
                updateBridgeForUrl(url);
                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            // Replaces the browser alert with a native dialog. Returning true means the app owns
            // the JsResult, and page script stays blocked until confirm() runs.
            // setCancelable(false) makes the button the only way out. The message is wrapped in a
            // font tag and parsed by Html.fromHtml, so markup inside the page's message is
            // rendered as formatting.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

                String title = "알림";
                title = String.format("<font color=\"#000000\">%s</font>", title);
                message = String.format("<font color=\"#999999\">%s</font>", message);

                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), R.style.MyAlertDialogStyle);
                builder.setTitle(Html.fromHtml(title));
                builder.setMessage(Html.fromHtml(message)).setCancelable(false).setPositiveButton("확인", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                                result.confirm();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                return true;
            }

            // Same styling as the alert. The positive button calls confirm(), so window.confirm
            // returns true in the page, and the negative button calls cancel(), so it returns
            // false. The dialog cannot be dismissed any other way, so exactly one of the two
            // always resolves the call.
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

                String title = "알림";
                title = String.format("<font color=\"#000000\">%s</font>", title);
                message = String.format("<font color=\"#999999\">%s</font>", message);

                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), R.style.MyAlertDialogStyle);

                builder.setTitle(Html.fromHtml(title));
                builder.setMessage(Html.fromHtml(message)).setCancelable(false).setPositiveButton("확인", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                                result.confirm();
                            }

                        }).setNegativeButton("취소", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                                result.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {

                return super.onJsPrompt(view, url, message, defaultValue, result);

            }

            // The bar is hidden at 100 and shown again as soon as a new load reports a lower
            // value. So a navigation started from the page brings it back without any other code
            // touching it.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            // Shows page titles in the header with two fixed substitutions: one known check-page
            // URL clears the header and about:blank shows the app name. An exception, such as a
            // null title, leaves the header unchanged.
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                try {
                    if (!titleView.getText().equals("사업자 정보")) {
                        if (title.equals("https://check.namecheck.co.kr/checkplus_new_model4/checkplus.cb")) {
                            titleView.setText("");
                        } else if (title.equals("about:blank")) {
                            titleView.setText("PICAPlay");
                        } else {
                            titleView.setText(title);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        // The hardware back key steps back through page history first. Returning false when there
        // is no history lets the key reach onBackPressed, which closes the activity.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if(event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    if(keyCode == KeyEvent.KEYCODE_BACK)
                    {
                        if(webView.canGoBack())
                        {
                            // The bridge is updated for the entry one step back before goBack(),
                            // so the previous page finds the bridge attached or detached as its
                            // host requires.
                            updateBridgeForUrl(WebViewExtensions.historyUrl(webView, -1));
                            webView.goBack();
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        webView.loadUrl(url);
    }

    // the "Pica" bridge only on the service host's pages (the identity check pages the app opens)
    private void updateBridgeForUrl(String url) {
        if (WebViewExtensions.isWebPage(url)) {
            WebViewExtensions.setBridge(webView, jsBridge, jsBridge.isPicaplayHost(url) || Uri.parse(ServerUrls2.getappSelfCert()).getHost().equalsIgnoreCase(Uri.parse(url).getHost()));
        }
    }

    /**
     * The failure result shared by the close page and fn_selfCertFail: code 1210, check "N" and
     * the message. context is the activity itself, as passed to the JsBridge constructor.
     */
    private void finishWithResult(Context context, String resultData) {
        Intent intent = new Intent();
        intent.putExtra("check", "N");
        intent.putExtra("resmsg", resultData);
        setResult(1210, intent);
        ((Activity) context).finish();
    }

    /**
     * Detaches the WebView from its parent before destroy() and then nulls the field, so a second
     * call does nothing. Any exception is swallowed, so teardown continues. Bridge callbacks that
     * run after this find webView null and fail inside their own try blocks.
     */
    public void clearWebViewResource() {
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

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Order matters: the WebView is destroyed first, then messages with code 0 are dropped from
     * uiHandler, and then the remaining views are recycled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearWebViewResource();

        try {
            uiHandler.removeMessages(0);
        } catch(Exception e) {

        }

        ViewRecycler.recursiveRecycle(getWindow().getDecorView());

        System.gc();
    }

    /**
     * The fade and slide animation is applied after the superclass finishes the activity. init()
     * uses the same pair for the header back button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.activity_out_left);
    }

    /**
     * Sets result code 5 with no data intent.
     */
    public void closesetResult() {
        setResult(5);
    }

    /**
     * Request code 5 matches the startActivityForResult call in fn_appGoOpenPage. The "resmsg" the
     * child returns is treated as a URL and loaded through fn_sendData. If the child returned no
     * intent, getStringExtra throws, the catch swallows it, and nothing loads.
     */
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 5) {
            try {
                String retMsg = intent.getStringExtra("resmsg");

                if (!TextUtils.isEmpty(retMsg)) jsBridge.fn_sendData(retMsg);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Order matters: the window is configured before setContentView, and init() runs before the
     * URL is built, because the offline branch shows views that init() looks up. Any exception
     * while building the URL is swallowed, which leaves a blank screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureWindow();
        setContentView(R.layout.m_selfcert_activity);
        init();

        Intent intent = new Intent(getIntent());

        // 1211 and 1228 select special request types. A missing extra reads as 0 and takes the
        // default branch.
        int imyCheckType = intent.getIntExtra("imychk_type", 0);
        String tokenKey = "";

        try {
            if (imyCheckType == 1211) {

                final String reqType = intent.getStringExtra("send_type");
                final String memberNumber = intent.getStringExtra("user_no");
                final String pid = intent.getStringExtra("user_id");
                tokenKey = ServerUrls2.getappSelfCert();

                // String.format inserts each value as given. A missing extra appears as the text
                // "null". For example, send_type "A" and user_no "7" give
                // "...&REQTYPE=A&USER_NO=7&...".
                currentUrl = String.format("%s?tk=%s&REQTYPE=%s&USER_NO=%s&USER_ID=%s&atk=%s", tokenKey, PICAPlayApplication.getInstance().getIMEI(), reqType, memberNumber, pid, PICAPlayApplication.getInstance().getmLoginAuthToken());

            } else if (imyCheckType == 1228) {

                final String pid = intent.getStringExtra("user_id");
                final String joinType = intent.getStringExtra("join_type");
                final String joinInfo = intent.getStringExtra("join_info");
                tokenKey = ServerUrls2.getappSelfCert();

                // This branch always sends REQTYPE=DORMANT and takes the join data from the extras
                // instead of a send_type.
                currentUrl = String.format("%s?tk=%s&REQTYPE=DORMANT&USER_ID=%s&JOIN_TYPE=%s&JOIN_INFO=%s&atk=%s", tokenKey, PICAPlayApplication.getInstance().getIMEI(), pid, joinType, joinInfo, PICAPlayApplication.getInstance().getmLoginAuthToken());

            } else {
                final boolean isChild = intent.getBooleanExtra("isChild", false);
                String send_type = intent.getStringExtra("send_type");

                if (send_type == null) {

                    // An explicit send_type wins. Without one, isChild true gives "JOIN_PARENT"
                    // and false gives "JOIN". This value is also returned by fn_selfCertSuccess.
                    requestType = isChild ? "JOIN_PARENT" : "JOIN";
                } else {

                    requestType = send_type;
                }

                // Concatenating with "" turns the member number into text for the format call.
                String memberNumber = "" + PICAPlayApplication.getInstance().getMemNO();
                String pid =  PICAPlayApplication.getInstance().getUserID();
                tokenKey = ServerUrls2.getappSelfCert();
                currentUrl = String.format("%s?tk=%s&REQTYPE=%s&atk=%s&USER_NO=%s&USER_ID=%s", tokenKey,  PICAPlayApplication.getInstance().getIMEI(), requestType,  PICAPlayApplication.getInstance().getmLoginAuthToken(), memberNumber, pid);
            }

            // Offline, the WebView is still configured so that the bridge and clients exist, but
            // it loads about:blank and the error view is shown. currentUrl is already set, so the
            // retry button can load the real page later.
            if (PICAPlayApplication.getInstance().isNetworkAvailable(CheckSelfCert.this)) {
                configureWebView(currentUrl);
            } else {
                configureWebView("about:blank");

                progressBar.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Methods the page calls through the "Pica" JavaScript object. They run on a WebView thread,
     * so most post their work to uiHandler. fn_appToast and fn_appfinish act directly, and
     * fn_goBackpage posts to the WebView itself.
     */
    public class JsBridge {

        /**
         * Always the owning CheckSelfCert. Several methods cast it to Activity to finish it or
         * read its focus.
         */
        Context context;

        JsBridge(Context c) {
            context = c;
        }

        /**
         * Gives the Runnables access to the activity's private finishWithResult.
         */
        final CheckSelfCert outerActivity() {
            return CheckSelfCert.this;
        }

        @JavascriptInterface
        public void fn_appAdisonsetOfferwall(final String offerwallUrl, final int offerwallCount) {

            uiHandler.post(new Runnable() {

                public void run() {

                    try {

                        if (MainActivity.getMainActivity() != null) MainActivity.getMainActivity().setOfferwall(offerwallUrl, offerwallCount);
                    } catch(Exception e) {

                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appAdisonshowOfferwall() {

            uiHandler.post(new Runnable() {

                public void run() {

                    try {

                        PICAPlayApplication.getInstance().AdisonshowOfferwall();
                    } catch(Exception e) {

                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appAlertPage() {
            // ClickGuard drops a repeated call that arrives within its double-click window. It
            // runs on the bridge thread before anything is posted.
            if (ClickGuard.isDoubleClick()) {
                return;
            }


            uiHandler.post(new Runnable() {
                public void run() {
                    try {
                        Intent intent = new Intent(context, NoticeInfoActivity.class);
                        startActivity(intent);
                    } catch(Exception e) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appCall(final String phoneNumber) {

            uiHandler.post(new Runnable() {

                public void run() {

                    try {

                        if (MainActivity.getMainActivity() != null) MainActivity.getMainActivity().func_shareCall(phoneNumber);
                    } catch(Exception e) {

                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appGoOpenPage(final String url) {
            if (ClickGuard.isDoubleClick()) {
                return;
            }
            uiHandler.post(new Runnable() {

                public void run() {

                    try {
                        Intent intent = new Intent(context, BaseWebviewActivity.class);
                        String resultUrl = url;
                        if (isPicaplayHost(url)) {

                            if (url.lastIndexOf("?") > 0) {
                                resultUrl = String.format("%s&tk=%s&atk=%s", url,  PICAPlayApplication.getInstance().getIMEI(),  PICAPlayApplication.getInstance().getmLoginAuthToken());
                            } else {
                                resultUrl = String.format("%s?tk=%s&atk=%s", url,  PICAPlayApplication.getInstance().getIMEI(),  PICAPlayApplication.getInstance().getmLoginAuthToken());
                            }
                        }
                        intent.putExtra("url", resultUrl);
                        startActivityForResult(intent, 5);
                    } catch (Exception e) {
                    }

                }
            });
        }

        /**
         * Adds the same tk and atk suffix as fn_appGoOpenPage, but loads the page in this WebView.
         * It updates the bridge for the new URL first.
         */
        @JavascriptInterface
        public void fn_appGoPage(final String url) {

            uiHandler.post(new Runnable() {
                public void run() {
                    try {
                        String resultUrl = url;

                        if (isPicaplayHost(url)) {

                            if (url.lastIndexOf("?") > 0) {
                                resultUrl = String.format("%s&tk=%s&atk=%s", url,  PICAPlayApplication.getInstance().getIMEI(),  PICAPlayApplication.getInstance().getmLoginAuthToken());
                            } else {
                                resultUrl = String.format("%s?tk=%s&atk=%s", url,  PICAPlayApplication.getInstance().getIMEI(),  PICAPlayApplication.getInstance().getmLoginAuthToken());
                            }
                        }
                        updateBridgeForUrl(resultUrl);
                        webView.loadUrl(resultUrl);
                    } catch(Exception e) {
                    }
                }
            });
        }

        /**
         * Finishes with result 1210 and passes the page's code and message through unchanged.
         */
        @JavascriptInterface
        public void fn_appLoginCert(final String code, final String resmsg) {

            uiHandler.post(new Runnable() {
                public void run() {
                    try {
                        Intent intent = new Intent();
                        intent.putExtra("code", code);
                        intent.putExtra("resmsg", resmsg);
                        setResult(1210, intent);
                        ((Activity) context).finish();
                    } catch(Exception e) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appLoginPage(final String webid) {

            if (ClickGuard.isDoubleClick()) {
                return;
            }

            uiHandler.post(new Runnable() {

                public void run() {

                    try {

                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.putExtra("webid", webid);
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_in_right, 0);
                    } catch(Exception e) {

                    }

                }
            });
        }

        @JavascriptInterface
        public void fn_appLogoutPage() {

            if (ClickGuard.isDoubleClick()) {
                return;
            }

            uiHandler.post(new Runnable() {

                public void run() {

                    try {

                        PreferenceStore.getInstance().setValue("@string/Token_Value", "");
                        PreferenceStore.getInstance().setValue("@string/SharedMem_ID", "");
                        PreferenceStore.getInstance().setValue("@string/SharedMem_PW", "");
                        PreferenceStore.getInstance().setValue("@string/EasyLogin_Info", "");
                        PreferenceStore.getInstance().setValue("@string/EasyLogin_Type", 0);
                        clearCookies();

                        if (MainActivity.getMainActivity() != null) MainActivity.getMainActivity().LogoutClear();
                    } catch(Exception e) {

                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appMapPage() {

        }

        /**
         * Stores the unread count app-wide first, so that MainActivity's refresh reads the new
         * value.
         */
        @JavascriptInterface
        public void fn_appNotReadMemoCnt(final int cnt) {
            uiHandler.post(new Runnable() {

                public void run() {

                    try {

                        PICAPlayApplication.getInstance().setMemoCount(cnt);

                        if (MainActivity.getMainActivity() != null) MainActivity.getMainActivity().func_BellNum();
                    } catch(Exception e) {

                    }
                }
            });
        }

        /**
         * MainActivity takes the arguments in a different order: childId, counselingType, pcode,
         * then the context.
         */
        @JavascriptInterface
        public void fn_appReservationPage(final String pcode, final String counselingType, final String childId) {

            uiHandler.post(new Runnable() {

                public void run() {

                    try {
                        if (MainActivity.getMainActivity() != null) MainActivity.getMainActivity().getCounterConnect(childId, counselingType, pcode, context);
                    } catch(Exception e) {

                    }
                }
            });
        }

        /**
         * Joins title and content, and nextTitle and nextContent, each with a newline, and passes
         * them with the image path to MainActivity.
         */
        @JavascriptInterface
        public void fn_appShareKakao(final String code, final int id, final String title, final String content, final String nextTitle, final String nextContent, final String imgPath) {

            uiHandler.post(new Runnable() {

                public void run() {

                    try {

                        if (MainActivity.getMainActivity() != null) {
                            String nameAndIntro = title + "\n" + content;
                            String tutorial = nextTitle + "\n" + nextContent;
                            MainActivity.getMainActivity().func_shareKakao(imgPath, nameAndIntro, tutorial);
                        }
                    } catch(Exception e) {

                    }
                }
            });
        }

        /**
         * The SMS body is the four texts joined by newlines. For example, "T","C","N","M" gives
         * "T\nC\nN\nM".
         */
        @JavascriptInterface
        public void fn_appShareSms(final String code, final int id, final String title, final String content, final String nextTitle, final String nextContent, final String phoneNumber) {

            uiHandler.post(new Runnable() {

                public void run() {

                    try {

                        if (MainActivity.getMainActivity() != null) {
                            String tutorial = title + "\n" + content + "\n" + nextTitle + "\n" + nextContent;
                            MainActivity.getMainActivity().func_shareSMS(phoneNumber, tutorial);
                        }
                    } catch(Exception e) {

                    }
                }
            });
        }

        /**
         * Runs on the bridge thread without posting, and any exception is swallowed.
         */
        @JavascriptInterface
        public void fn_appToast(String msg) {

            try {

                PICAPlayApplication.getInstance().Toast(context, msg, false, false);
            } catch (Exception e) {

            }
        }

        @JavascriptInterface
        public void fn_appUpdate(final int code, final String updateMessage, final String link) {

        }

        @JavascriptInterface
        public void fn_appWithdrawPage() {

            if (ClickGuard.isDoubleClick()) {
                return;
            }

            uiHandler.post(new Runnable() {

                public void run() {

                    try {

                        Intent intent = new Intent(context, MemberUnRegActivity.class);
                        startActivity(intent);
                    } catch(Exception e) {

                    }
                }
            });
        }

        /**
         * Finishes without setting a result, so the caller receives whatever result was set last,
         * or none.
         */
        @JavascriptInterface
        public void fn_appfinish() {

            try {
                ((Activity)context).finish();
            } catch(Exception e) {

            }
        }

        /**
         * The only path that sets result 1211, and it passes the page's message through.
         */
        @JavascriptInterface
        public void fn_closeAndnextStep(final String resmsg) {
            uiHandler.post(new Runnable() {
                public void run() {
                    try {
                        Intent intent = new Intent();
                        intent.putExtra("resmsg", resmsg);
                        setResult(1211, intent);
                        ((Activity) context).finish();
                    } catch (Exception e) {
                    }
                }
            });
        }

        /**
         * Jumps to history entry 1, not entry 0. With currentIndex 3 the step is -3+1 = -2, which
         * moves from entry 3 to entry 1. At entry 0 the step is +1. The bridge is set for the
         * target entry before moving.
         */
        @JavascriptInterface
        public void fn_goBackpage() {

            webView.post(new Runnable() {
                @Override
                public void run() {
                    WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
                    updateBridgeForUrl(WebViewExtensions.historyUrl(webView, (-mWebBackForwardList.getCurrentIndex()) + 1));
                    webView.goBackOrForward((-mWebBackForwardList.getCurrentIndex()) + 1);
                }
            });
        }

        /**
         * With no focused view, getCurrentFocus() is null, the call throws, the catch swallows it,
         * and the keyboard stays as it is.
         */
        @JavascriptInterface
        public void fn_hideKeyboard() {

            uiHandler.post(new Runnable() {

                public void run() {

                    try {

                        InputMethodManager imm = (InputMethodManager)getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (Exception e) {

                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appMapPage(String counselingJoinDateTimeStart, String counselingJoinDateTimeEnd, String sno, String maxChildCnt, String cellNo) {

        }

        /**
         * Finishes with result 1228 and passes the page's check flag and message through
         * unchanged.
         */
        @JavascriptInterface
        public void fn_selfCertDormant(final String check, final String resmsg) {

            uiHandler.post(new Runnable() {
                public void run() {
                    try {
                        Intent intent = new Intent();
                        intent.putExtra("check", check);
                        intent.putExtra("resmsg", resmsg);
                        setResult(1228, intent);
                        ((Activity) context).finish();
                    } catch (Exception e) {
                    }
                }
            });
        }

        /**
         * Reports failure through finishWithResult, so only resmsg reaches the caller, under check
         * "N".
         */
        @JavascriptInterface
        public void fn_selfCertFail(final String rsltCd, final String resmsg) {

            uiHandler.post(new Runnable() {

                public void run() {

                    try {
                        outerActivity().finishWithResult(context, resmsg);
                    } catch (Exception e) {

                    }

                }
            });
        }

        /**
         * gender "1" maps to "M", and any other value maps to "F". A null gender throws, the catch
         * swallows it, and the activity stays open with no result. Birth and phone are reformatted
         * with hyphens by DateUtils before they are returned under result 1210.
         */
        @JavascriptInterface
        public void fn_selfCertSuccess(final String fName, final String birth, final String gender, final String cellNo, final String ci, final String di) {
            uiHandler.post(new Runnable() {

                public void run() {
                    try {
                        String sex = "";

                        if(gender.equals("1")) {

                            sex = "M";
                        } else {

                            sex = "F";
                        }

                        Intent intent = new Intent();

                        intent.putExtra("check", "Y");
                        intent.putExtra("name", fName);
                        intent.putExtra("sex", sex);
                        intent.putExtra("birth", DateUtils.getDateWithHyphen(birth));
                        intent.putExtra("hp", DateUtils.getPhoneNumberWithHyphen(cellNo));
                        intent.putExtra("ci", ci);
                        intent.putExtra("di", di);
                        intent.putExtra("request_type", requestType);

                        setResult(1210, intent);
                        ((Activity) context).finish();
                    } catch(Exception e) {

                    }
                }
            });
        }

        /**
         * Used by onActivityResult to load the URL a child page returned. It applies the same tk
         * and atk suffix as fn_appGoPage.
         */
        @JavascriptInterface
        public void fn_sendData(final String url) {

            uiHandler.post(new Runnable() {
                public void run() {
                    try {
                        String resultUrl = url;
                        if (isPicaplayHost(url)) {

                            if (url.lastIndexOf("?") > 0) {
                                resultUrl = String.format("%s&tk=%s&atk=%s", url,  PICAPlayApplication.getInstance().getIMEI(),  PICAPlayApplication.getInstance().getmLoginAuthToken());
                            } else {
                                resultUrl = String.format("%s?tk=%s&atk=%s", url,  PICAPlayApplication.getInstance().getIMEI(),  PICAPlayApplication.getInstance().getmLoginAuthToken());
                            }
                        }
                        updateBridgeForUrl(resultUrl);
                        webView.loadUrl(resultUrl);
                    } catch (Exception e) {
                    }
                }
            });
        }

        /**
         * Case-insensitive match on the exact service host or any subdomain of it. The leading dot
         * in the suffix check means a host that only ends in the same letters without a dot
         * boundary does not match. A URL without a host returns false.
         */
        private boolean isPicaplayHost(String url) {
            String host = Uri.parse(url).getHost();
            if (host == null) {
                return false;
            }
            host = host.toLowerCase(Locale.ROOT);
            return host.equals("m.service.example") || host.endsWith(".m.service.example");
        }

        /**
         * createInstance is called before getInstance because older platforms require the sync
         * manager to exist first. flush() then writes the emptied cookie store to disk.
         */
        private void clearCookies() {
            try {
                CookieSyncManager.createInstance(getApplicationContext());
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeSessionCookies(null);
                cookieManager.removeAllCookie();
                cookieManager.flush();
            } catch(Exception e) {

            }
        }
    }

    /**
     * Must run after setContentView, because every lookup here reads the inflated layout. It sets
     * the fixed default header title.
     */
    public void init() {
        View headerView = findViewById(R.id.header);

        titleView = headerView.findViewById(R.id.title);

        titleView.setText("본인인증");

        backButton = headerView.findViewById(R.id.button_back);

        backButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    // Same policy as the hardware back key: step back through page history first,
                    // and only close the activity when there is none left.
                    if(webView.canGoBack()) {
                        updateBridgeForUrl(WebViewExtensions.historyUrl(webView, -1));
                        webView.goBack();
                        return;
                    } else {

                        finish();
                        overridePendingTransition(R.anim.fade_in, R.anim.activity_out_left);
                    }
                } catch (Exception e) {

                }
            }
        });

        webView= findViewById(R.id.web_view);
        progressBar = findViewById(R.id.progressbar);
        errorView = findViewById(R.id.error_view);
        errorView.setVisibility(View.GONE);
        retryButton = findViewById(R.id.button_retry);
        // Retry hides the error view and loads currentUrl again, which is the start URL and not
        // the page that failed. If onCreate never set it, the current page is reloaded instead.
        retryButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    errorView.setVisibility(View.GONE);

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
}
