/*
 * Shows a full-screen portrait WebView that loads the page named by the "url" extra and lets that
 * page drive the app through the PicaJsBridge methods. onCreate sets up the window, binds the
 * header, retry and error views in init, then configures the WebView, attaches its clients and
 * loads the page; if the network check fails it shows the error view instead. Before each load or
 * history step the code calls updateBridgeForUrl, so the bridge setting matches the host being
 * entered. Most bridge methods post their work to mainHandler. That work then loads a URL in
 * place, opens another screen (often for a result that onActivityResult routes back into the
 * page), or calls MainActivity and PICAPlayApplication. The lifecycle callbacks pause, resume and
 * finally tear down the WebView.
 */
package com.bridelio.picaplay;

import app.util.PreferenceStore;
import app.config.ServerUrls2;
import net.jalvovia.ClickGuard;
import net.jalvovia.SingleClickListener;
import net.jalvovia.ViewRecycler;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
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

import java.util.Locale;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bridelio.picaplay.Login.LoginActivity;
import com.bridelio.picaplay.PicaPay.PicaPayChargeWebview;
import com.bridelio.picaplay.PicaPay.PicaPayPaymentActivity;
import com.bridelio.picaplay.Popup.CommonCancelOKActivity;
import com.bridelio.picaplay.RegisterMember.CheckEasySelfCert;
import com.bridelio.picaplay.RegisterMember.CheckSelfCert;
import com.bridelio.picaplay.RegisterMember.MemberUnRegActivity;
import com.bridelio.picaplay.SearchDraviTor.DraviTorListFragment;
import com.bridelio.picaplay.SideMenu.NoticeInfoActivity;
import app.image.WebViewExtensions;
import com.bridelio.picaplay.SideMenu.NoticeSettingActivity;

public class CaulyWebviewActivity extends AppCompatActivity {

    /**
     * Used only by the error log in setupWindow.
     */
    private static final String TAG = CaulyWebviewActivity.class.getSimpleName();

    private WebView webView;
    /**
     * Created in setupWebView, so it stays null until that runs; the click handlers and
     * onActivityResult dereference it inside try blocks that absorb a failure.
     */
    private PicaJsBridge jsBridge;
    private View headerView;
    private View backButton;
    private View csButton;
    private TextView titleText;
    private ProgressBar progressBar;
    private View errorView;
    private Button retryButton;
    /**
     * The starting URL from the intent, kept so the retry button can reload the first page instead
     * of whatever page failed.
     */
    private String requestUrl;
    /**
     * Built while the activity is constructed on the main thread, so Runnables posted to it run on
     * the UI thread; bridge methods are called from a WebView background thread and must go
     * through it to touch views.
     */
    private final Handler mainHandler = new Handler();
    /**
     * Set by onPageFinished to the last page that finished loading. It starts as an empty string
     * rather than null, so the equals call in fn_appGoPayMainPage has a receiver even before any
     * page has finished.
     */
    private String currentUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setupWindow must run before setContentView, because supportRequestWindowFeature only
        // works before content is set. init must run before setupWebView, which uses the webView
        // and progressBar that init looks up.
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.activity_cauly_webview);
        init();

        try {
            Intent intent = getIntent();
            // May be null when the extra is absent; the retry handler treats an empty value by
            // reloading instead.
            requestUrl = intent.getStringExtra("url");
            if (PICAPlayApplication.getInstance().isNetworkAvailable(this)) {
                setupWebView(requestUrl);
            } else {
                // The offline path still runs setupWebView so the settings, clients and jsBridge
                // exist; the retry button can then load requestUrl once the network is back.
                setupWebView("about:blank");
                // With nothing real loading, the progress bar is hidden and only the retry view is
                // left on screen.
                progressBar.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        } catch (Exception ignored) {
        }
    }

    private void setupWindow() {
        Window window = getWindow();
        // The window needs this flag for setStatusBarColor to take effect; together they paint the
        // status bar white.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.rgb(255, 255, 255));
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // If either call throws, the message is logged through String.valueOf, so a null
            // message logs as "null" instead of failing again.
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception ex) {
            Log.e(TAG, String.valueOf(ex.getMessage()));
        }
    }

    private void init() {
        headerView = findViewById(R.id.layoutHeader);
        backButton = headerView.findViewById(R.id.base_backPage);
        // The header back button behaves like onBackPressed: it steps back in the WebView history
        // while there is one, and otherwise closes the screen.
        backButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                try {
                    if (webView.canGoBack()) {
                        // The bridge setting is switched for the page one entry back, as looked up
                        // by WebViewExtensions.historyUrl, before goBack starts loading it.
                        updateBridgeForUrl(WebViewExtensions.historyUrl(webView, -1));
                        webView.goBack();
                    } else {
                        finish();
                        // Same exit animation pair as onBackPressed, so both ways of leaving look
                        // alike.
                        CaulyWebviewActivity.this.overridePendingTransition(2130772006, 2130772013);
                    }
                } catch (Exception ignored) {
                }
            }
        });

        titleText = headerView.findViewById(R.id.title);
        // A fixed Korean header title; onReceivedTitle does not replace it with the page title.
        titleText.setText("마일리지 무료 충전소");

        csButton = headerView.findViewById(R.id.base_CS);
        csButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                try {
                    // Asks the loaded page to run its fn_goCaulyCs function. A javascript: URI
                    // parses with no host, so fn_sendData loads the string unchanged and adds no
                    // tokens.
                    jsBridge.fn_sendData("javascript:fn_goCaulyCs();");
                } catch (Exception ignored) {
                }
            }
        });

        webView = findViewById(R.id.lgwebView);
        progressBar = findViewById(R.id.progressbar);
        errorView = findViewById(R.id.base_lgNoticeView);
        // Hidden at start and shown only by the offline path in onCreate or by a main-frame load
        // error.
        errorView.setVisibility(View.GONE);
        retryButton = findViewById(R.id.btn_retry);
        retryButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                try {
                    errorView.setVisibility(View.GONE);
                    // With no starting URL the current page is reloaded. Otherwise the starting
                    // URL is loaded again, with the bridge switched for its host first.
                    boolean isEmpty = TextUtils.isEmpty(requestUrl);
                    if (isEmpty) {
                        webView.reload();
                    } else {
                        updateBridgeForUrl(requestUrl);
                        webView.loadUrl(requestUrl);
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    // Only pages on the service host get the Pica bridge
    private void updateBridgeForUrl(String url) {
        if (WebViewExtensions.isWebPage(url)) {
            WebViewExtensions.setBridge(webView, jsBridge, jsBridge.isServiceHostUrl(url));
        }
    }

    private void setupWebView(String url) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setSupportZoom(false);
        // Every load goes to the network and skips the HTTP cache, so pages always reflect current
        // server state.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        // Every request from this WebView carries " app picaplayV2" after the stock User-Agent
        // string.
        String userAgent = webSettings.getUserAgentString() + " app picaplayV2";
        webSettings.setUserAgentString(userAgent);
        // The WebView cannot read local files through file: URLs.
        webSettings.setAllowFileAccess(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(false);
        // Pins page text at 100%, so the system font-size setting does not rescale page layouts.
        webSettings.setTextZoom(100);
        // Lets page scripts call window.open without a user gesture.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // The bridge must exist before updateBridgeForUrl and loadUrl below, which both use it.
        jsBridge = new PicaJsBridge(this);
        // Loads started with loadUrl are not routed through shouldOverrideUrlLoading, so this
        // call, like every other loadUrl site, sets the bridge for the target host itself.
        updateBridgeForUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView webView, String str) {
                super.onLoadResource(webView, str);
            }

            @Override
            public void onPageFinished(WebView webView, String str) {
                // Recorded for fn_appGoPayMainPage, which checks whether the confirm page is the
                // one showing.
                currentUrl = str;
                super.onPageFinished(webView, str);
            }

            @Override
            public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
                super.onPageStarted(webView, str, bitmap);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // Failed images, scripts and frames are ignored, so a partly loaded page stays
                // visible.
                if (!webResourceRequest.isForMainFrame()) {
                    return;
                }
                // Both branches below do the same thing. In effect every negative main-frame error
                // code replaces the page and shows the retry view, and a code of zero or above
                // leaves the page as it is.
                boolean isNameNotResolved = webResourceError.getErrorCode() == -2;
                boolean isConnectFailed = webResourceError.getErrorCode() == -6;
                boolean isTimeout = webResourceError.getErrorCode() == -8;
                if (isNameNotResolved || isConnectFailed || isTimeout) {
                    // Loading a blank page clears the WebView's own error page from behind the
                    // retry view.
                    CaulyWebviewActivity.this.webView.loadUrl("about:blank");
                    progressBar.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                } else {
                    boolean isLoadError = webResourceError.getErrorCode() < 0;
                    if (isLoadError) {
                        CaulyWebviewActivity.this.webView.loadUrl("about:blank");
                        progressBar.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Informs the user of a certificate error; the load is cancelled either way
            @Override
            public void onReceivedSslError(WebView webView, final SslErrorHandler sslErrorHandler, SslError sslError) {
                try {
                    String title = String.format("<font color=\"#000000\">%s</font>", "알림");
                    String message = String.format("<font color=\"#999999\">%s</font>", "이 사이트 보안 인증서는 신뢰하는 보안 인증서가 아닙니다.\n페이지를 열 수 없습니다.");
                    // The dialog cannot be dismissed by touching outside it, so the handler is
                    // answered through one of its buttons.
                    AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext(), R.style.AlertDialogTheme);
                    builder.setTitle(Html.fromHtml(title));
                    AlertDialog dialog = builder.setMessage(Html.fromHtml(message)).setCancelable(false).setPositiveButton("확인", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            sslErrorHandler.cancel();
                        }
                    }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            sslErrorHandler.cancel();
                        }
                    }).create();
                    dialog.show();
                    // The buttons exist only after show, so their colours are set after it; -2 and
                    // -1 are the negative and positive button ids.
                    dialog.getButton(-2).setTextColor(Color.BLACK);
                    dialog.getButton(-1).setTextColor(Color.BLACK);
                } catch (Exception ignored) {
                    // If building or showing the dialog fails, the load is cancelled here so the
                    // handler is not left without an answer.
                    sslErrorHandler.cancel();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Only top-level navigations change the bridge setting; iframe loads leave it as
                // it is.
                if (request.isForMainFrame()) {
                    updateBridgeForUrl(request.getUrl().toString());
                }
                // The super call returns false, so the WebView goes on to load the URL itself.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView webView, String str, String str2, final JsResult jsResult) {
                String title = String.format("<font color=\"#000000\">%s</font>", "알림");
                // The page's alert text is inserted into font markup and parsed by Html.fromHtml,
                // so any tags inside the text are rendered as formatting.
                String message = String.format("<font color=\"#999999\">%s</font>", str2);
                AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext(), R.style.AlertDialogTheme);
                builder.setTitle(Html.fromHtml(title));
                AlertDialog dialog = builder.setMessage(Html.fromHtml(message)).setCancelable(false).setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        jsResult.confirm();
                    }
                }).create();
                dialog.show();
                dialog.getButton(-1).setTextColor(Color.BLACK);
                // Returning true tells the WebView the app shows its own dialog. The page's alert
                // call stays blocked until confirm runs, which only the OK button does because the
                // dialog cannot be cancelled.
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView webView, String str, String str2, final JsResult jsResult) {
                String title = String.format("<font color=\"#000000\">%s</font>", "알림");
                String message = String.format("<font color=\"#999999\">%s</font>", str2);
                AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext(), R.style.AlertDialogTheme);
                builder.setTitle(Html.fromHtml(title));
                AlertDialog dialog = builder.setMessage(Html.fromHtml(message)).setCancelable(false).setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        jsResult.confirm();
                    }
                }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        jsResult.cancel();
                    }
                }).create();
                dialog.show();
                dialog.getButton(-2).setTextColor(Color.BLACK);
                dialog.getButton(-1).setTextColor(Color.BLACK);
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView webView, String str, String str2, String str3, JsPromptResult jsPromptResult) {
                return super.onJsPrompt(webView, str, str2, str3, jsPromptResult);
            }

            @Override
            public void onProgressChanged(WebView webView, int progress) {
                // At 100 the bar is hidden. Below that it is shown again if hidden and set to the
                // value, e.g. a new load reporting 40 brings the bar back at 40.
                boolean isComplete = progress == 100;
                if (isComplete) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(progress);
                }
                super.onProgressChanged(webView, progress);
            }

            @Override
            public void onReceivedTitle(WebView webView, String str) {
                super.onReceivedTitle(webView, str);
            }
        });

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only key-down events are handled (action 0), so one back press steps history
                // once rather than also on key-up.
                if (keyEvent.getAction() == 0) {
                    boolean isBackKey = keyCode == 4;
                    // Key code 4 is the back key. As with the header button, the bridge is
                    // switched for the previous entry before goBack.
                    if (isBackKey && webView.canGoBack()) {
                        updateBridgeForUrl(WebViewExtensions.historyUrl(webView, -1));
                        webView.goBack();
                        return true;
                    }
                    // When there is no history the screen finishes, but false is returned so the
                    // key event is not consumed here.
                    if (isBackKey) finish();
                }
                return false;
            }
        });

        webView.loadUrl(url);
    }

    /**
     * Detaches the WebView from its parent before destroy and nulls the field, so a second call
     * does nothing; any exception along the way is swallowed.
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
        } catch (Exception ignored) {
        }
    }

    public void closesetResult() {
        // Result code 5 with no data. This activity's own onActivityResult case 5 then hits a null
        // intent, the catch swallows it, and nothing is sent to the page.
        setResult(5, null);
    }

    public class PicaJsBridge {
        /**
         * Always the enclosing activity, since setupWebView passes this, so the casts to Activity
         * below succeed.
         */
        Context context;

        PicaJsBridge(Context ctx) {
            context = ctx;
        }

        private boolean isServiceHostUrl(String url) {
            // Uri.parse yields no host for opaque or relative strings such as "javascript:foo()"
            // or "/path", so those are never treated as service pages.
            String host = Uri.parse(url).getHost();
            if (host == null) {
                return false;
            }
            host = host.toLowerCase(Locale.ROOT);
            // Matches the exact host or a subdomain after lower-casing: "M.Service.Example" and
            // "a.m.service.example" match, "xm.service.example" does not because the dot is
            // required.
            return host.equals("m.service.example") || host.endsWith(".m.service.example");
        }

        // Pages on the service host get the device id and login token appended as query parameters
        @JavascriptInterface
        public void fn_sendData(final String url) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        String result;
                        boolean isPicaplayHost = isServiceHostUrl(url);
                        if (isPicaplayHost) {
                            int questionIndex = url.lastIndexOf("?");
                            boolean hasQuery = questionIndex > 0;
                            if (hasQuery) {
                                String imei = PICAPlayApplication.getInstance().getIMEI();
                                String authToken = PICAPlayApplication.getInstance().getmLoginAuthToken();
                                result = String.format("%s&tk=%s&atk=%s", url, imei, authToken);
                            } else {
                                String deviceId = PICAPlayApplication.getInstance().getIMEI();
                                String authToken2 = PICAPlayApplication.getInstance().getmLoginAuthToken();
                                result = String.format("%s?tk=%s&atk=%s", url, deviceId, authToken2);
                            }
                        } else {
                            result = url;
                        }
                        // The bridge is set from the final URL before loading it, because this
                        // loadUrl bypasses shouldOverrideUrlLoading.
                        updateBridgeForUrl(result);
                        webView.loadUrl(result);
                    } catch (Exception ignored) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_closeAndRefreshurl() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Sets result code 5 with no data for the caller, then closes this screen.
                        closesetResult();
                        ((Activity) context).finish();
                    } catch (Exception ignored) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_goBackpage() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Example: with current index 3 the step is -2, landing on entry 1, the second
                    // page in history. At index 0 the step is +1, a forward move.
                    WebBackForwardList webBackForwardList = webView.copyBackForwardList();
                    int currentIndex = webBackForwardList.getCurrentIndex();
                    // The bridge is switched for the destination entry before the jump, matching
                    // the other history moves.
                    updateBridgeForUrl(WebViewExtensions.historyUrl(webView, -currentIndex + 1));
                    webView.goBackOrForward(-currentIndex + 1);
                }
            });
        }

        @JavascriptInterface
        public void fn_appCall(final String phone) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Fails inside the try when MainActivity.getMainActivity returns null, so
                        // nothing happens in that case.
                        MainActivity.getMainActivity().func_shareCall(phone);
                    } catch (Exception ignored) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appToast(String msg) {
            try {
                // Runs directly on the bridge thread rather than through mainHandler.
                PICAPlayApplication.getInstance().Toast(context, msg, false, false);
            } catch (Exception ignored) {
            }
        }

        @JavascriptInterface
        public void fn_appGoPage(final String url) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        String result;
                        // Same steps as fn_sendData: add tokens for service-host URLs, set the
                        // bridge, load in this WebView.
                        boolean isPicaplayHost = isServiceHostUrl(url);
                        if (isPicaplayHost) {
                            int questionIndex = url.lastIndexOf("?");
                            boolean hasQuery = questionIndex > 0;
                            if (hasQuery) {
                                String imei = PICAPlayApplication.getInstance().getIMEI();
                                String authToken = PICAPlayApplication.getInstance().getmLoginAuthToken();
                                result = String.format("%s&tk=%s&atk=%s", url, imei, authToken);
                            } else {
                                String deviceId = PICAPlayApplication.getInstance().getIMEI();
                                String authToken2 = PICAPlayApplication.getInstance().getmLoginAuthToken();
                                result = String.format("%s?tk=%s&atk=%s", url, deviceId, authToken2);
                            }
                        } else {
                            result = url;
                        }
                        updateBridgeForUrl(result);
                        webView.loadUrl(result);
                    } catch (Exception ignored) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appExecute(final String url) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Hands the URL to any app that handles ACTION_VIEW, with no tokens added.
                        // Only ActivityNotFoundException is caught, so other failures are not
                        // absorbed here.
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    } catch (ActivityNotFoundException ignored) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_hideKeyboard() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ((InputMethodManager) getSystemService("input_method"))
                                .hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), 2);
                    } catch (Exception ignored) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appGoOpenPage(final String url) {
            // ClickGuard.isDoubleClick is checked on the bridge thread, before posting, so a rapid
            // second call is dropped without queueing anything.
            boolean isDoubleClick = ClickGuard.isDoubleClick();
            if (!isDoubleClick) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent intent = new Intent(context, BaseWebviewActivity.class);
                            String result;
                            boolean isPicaplayHost = isServiceHostUrl(url);
                            if (isPicaplayHost) {
                                int questionIndex = url.lastIndexOf("?");
                                boolean hasQuery = questionIndex > 0;
                                if (hasQuery) {
                                    String imei = PICAPlayApplication.getInstance().getIMEI();
                                    String authToken = PICAPlayApplication.getInstance().getmLoginAuthToken();
                                    result = String.format("%s&tk=%s&atk=%s", url, imei, authToken);
                                } else {
                                    String deviceId = PICAPlayApplication.getInstance().getIMEI();
                                    String authToken2 = PICAPlayApplication.getInstance().getmLoginAuthToken();
                                    result = String.format("%s?tk=%s&atk=%s", url, deviceId, authToken2);
                                }
                            } else {
                                result = url;
                            }
                            intent.putExtra("url", result);
                            // Request code 5: a "resmsg" extra in the child's result comes back
                            // through onActivityResult case 5 into fn_sendData.
                            startActivityForResult(intent, 5);
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
        }

        // "O"/"o" opens the page in an external browser, anything else in an in-app web view
        @JavascriptInterface
        public void fn_appGoOpenBanner(String closeBrowser, final String url) {
            boolean isDoubleClick = ClickGuard.isDoubleClick();
            if (!isDoubleClick) {
                if ("O".equals(closeBrowser) || "o".equals(closeBrowser)) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String result;
                                boolean isPicaplayHost = isServiceHostUrl(url);
                                if (isPicaplayHost) {
                                    int questionIndex = url.lastIndexOf("?");
                                    boolean hasQuery = questionIndex > 0;
                                    if (hasQuery) {
                                        String imei = PICAPlayApplication.getInstance().getIMEI();
                                        String authToken = PICAPlayApplication.getInstance().getmLoginAuthToken();
                                        result = String.format("%s&tk=%s&atk=%s", url, imei, authToken);
                                    } else {
                                        String deviceId = PICAPlayApplication.getInstance().getIMEI();
                                        String authToken2 = PICAPlayApplication.getInstance().getmLoginAuthToken();
                                        result = String.format("%s?tk=%s&atk=%s", url, deviceId, authToken2);
                                    }
                                } else {
                                    result = url;
                                }
                                // The external browser also gets the tk and atk parameters when
                                // the URL is on the service host.
                                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(result)));
                            } catch (ActivityNotFoundException ignored) {
                            }
                        }
                    });
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Intent intent = new Intent(context, BaseWebviewActivity.class);
                                String result;
                                boolean isPicaplayHost = isServiceHostUrl(url);
                                if (isPicaplayHost) {
                                    int questionIndex = url.lastIndexOf("?");
                                    boolean hasQuery = questionIndex > 0;
                                    if (hasQuery) {
                                        String imei = PICAPlayApplication.getInstance().getIMEI();
                                        String authToken = PICAPlayApplication.getInstance().getmLoginAuthToken();
                                        result = String.format("%s&tk=%s&atk=%s", url, imei, authToken);
                                    } else {
                                        String deviceId = PICAPlayApplication.getInstance().getIMEI();
                                        String authToken2 = PICAPlayApplication.getInstance().getmLoginAuthToken();
                                        result = String.format("%s?tk=%s&atk=%s", url, deviceId, authToken2);
                                    }
                                } else {
                                    result = url;
                                }
                                intent.putExtra("url", result);
                                // Same in-app path as fn_appGoOpenPage, request code 5.
                                startActivityForResult(intent, 5);
                            } catch (Exception ignored) {
                            }
                        }
                    });
                }
            }
        }

        @JavascriptInterface
        public void fn_appGoOpenArrowType(final String url) {
            boolean isDoubleClick = ClickGuard.isDoubleClick();
            if (!isDoubleClick) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String result;
                            boolean isPicaplayHost = isServiceHostUrl(url);
                            if (isPicaplayHost) {
                                int questionIndex = url.lastIndexOf("?");
                                boolean hasQuery = questionIndex > 0;
                                if (hasQuery) {
                                    String imei = PICAPlayApplication.getInstance().getIMEI();
                                    String authToken = PICAPlayApplication.getInstance().getmLoginAuthToken();
                                    result = String.format("%s&tk=%s&atk=%s", url, imei, authToken);
                                } else {
                                    String deviceId = PICAPlayApplication.getInstance().getIMEI();
                                    String authToken2 = PICAPlayApplication.getInstance().getmLoginAuthToken();
                                    result = String.format("%s?tk=%s&atk=%s", url, deviceId, authToken2);
                                }
                            } else {
                                result = url;
                            }
                            // Opens another instance of this same screen. If that child calls
                            // fn_closeAndnextStep("x"), it sets result 5 with resmsg "x", and this
                            // screen's case 5 passes "x" to fn_sendData.
                            Intent intent = new Intent(context, CaulyWebviewActivity.class);
                            intent.putExtra("url", result);
                            startActivityForResult(intent, 5);
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void fn_appGoOpenPageAndCloseClickReload(final String url) {
            boolean isDoubleClick = ClickGuard.isDoubleClick();
            if (!isDoubleClick) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent intent = new Intent(context, BaseWebviewActivity.class);
                            String result;
                            boolean isPicaplayHost = isServiceHostUrl(url);
                            if (isPicaplayHost) {
                                int questionIndex = url.lastIndexOf("?");
                                boolean hasQuery = questionIndex > 0;
                                if (hasQuery) {
                                    String imei = PICAPlayApplication.getInstance().getIMEI();
                                    String authToken = PICAPlayApplication.getInstance().getmLoginAuthToken();
                                    result = String.format("%s&tk=%s&atk=%s", url, imei, authToken);
                                } else {
                                    String deviceId = PICAPlayApplication.getInstance().getIMEI();
                                    String authToken2 = PICAPlayApplication.getInstance().getmLoginAuthToken();
                                    result = String.format("%s?tk=%s&atk=%s", url, deviceId, authToken2);
                                }
                            } else {
                                result = url;
                            }
                            intent.putExtra("url", result);
                            // Request code 1232: onActivityResult reloads this page on return,
                            // whatever the result code.
                            startActivityForResult(intent, 1232);
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void fn_appGoOpenAndZoom(final String url) {
            boolean isDoubleClick = ClickGuard.isDoubleClick();
            if (!isDoubleClick) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent intent = new Intent(context, BaseWebviewActivity.class);
                            String result;
                            boolean isPicaplayHost = isServiceHostUrl(url);
                            if (isPicaplayHost) {
                                int questionIndex = url.lastIndexOf("?");
                                boolean hasQuery = questionIndex > 0;
                                if (hasQuery) {
                                    String imei = PICAPlayApplication.getInstance().getIMEI();
                                    String authToken = PICAPlayApplication.getInstance().getmLoginAuthToken();
                                    result = String.format("%s&tk=%s&atk=%s", url, imei, authToken);
                                } else {
                                    String deviceId = PICAPlayApplication.getInstance().getIMEI();
                                    String authToken2 = PICAPlayApplication.getInstance().getmLoginAuthToken();
                                    result = String.format("%s?tk=%s&atk=%s", url, deviceId, authToken2);
                                }
                            } else {
                                result = url;
                            }
                            intent.putExtra("url", result);
                            // Adds a "bright" extra of "1" and starts without a result, so nothing
                            // comes back to onActivityResult.
                            intent.putExtra("bright", "1");
                            startActivity(intent);
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void fn_appMapPage(String serverIp1, String serverPort1, String serverIp2, String serverPort2, String callback) {
        }

        @JavascriptInterface
        public void fn_appMapPage() {
        }

        @JavascriptInterface
        public void fn_appGoPayMainPage() {
            try {
                // On the confirm page the screen just closes. Otherwise the pay points are
                // refreshed through MainActivity first; if MainActivity is null that call throws,
                // the catch absorbs it, and the screen stays open.
                boolean isConfirmPage = currentUrl.equals(ServerUrls2.getpicapay_counter_confirm());
                if (isConfirmPage) {
                    ((Activity) context).finish();
                } else {
                    MainActivity.getMainActivity().getPicaPayPoint(PICAPlayApplication.getInstance().getMemNO(), CaulyWebviewActivity.this);
                    ((Activity) context).finish();
                }
            } catch (Exception ignored) {
            }
        }

        @JavascriptInterface
        public void fn_appLoginPage(String data) {
            boolean isDoubleClick = ClickGuard.isDoubleClick();
            if (!isDoubleClick) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent intent = new Intent(context, LoginActivity.class);
                            // The page's string is passed to the login screen under "webid".
                            intent.putExtra("webid", data);
                            startActivity(intent);
                            CaulyWebviewActivity.this.overridePendingTransition(2130772004, 0);
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void fn_appLoadPicapay() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent(context, PicaPayChargeWebview.class);
                        String baseUrl = ServerUrls2.getpicapay_charge();
                        String imei = PICAPlayApplication.getInstance().getIMEI();
                        String authToken = PICAPlayApplication.getInstance().getmLoginAuthToken();
                        // Unlike the shared URL step, this always joins with "?" and does not
                        // check the host of the ServerUrls2 base.
                        String result = String.format("%s?tk=%s&atk=%s", baseUrl, imei, authToken);
                        intent.putExtra("url", result);
                        // Request code 1231 has no case in onActivityResult, so nothing is done
                        // with this child's result here.
                        startActivityForResult(intent, 1231);
                    } catch (Exception ignored) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appCopy(final String text) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ((ClipboardManager) getSystemService("clipboard"))
                                .setPrimaryClip(ClipData.newPlainText("label", text));
                        PICAPlayApplication.getInstance().Toast(context, "복사되었습니다.", false, false);
                    } catch (Exception ignored) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appInviteFriendsOnKakao(final String data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The data is trimmed of surrounding whitespace before forwarding; a null
                        // string fails inside the try and nothing is sent.
                        MainActivity.getMainActivity().func_inviteFriend(data.trim());
                    } catch (Exception ignored) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appInviteFriendsOnKakao() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The no-argument overload forwards the fixed string "0".
                        MainActivity.getMainActivity().func_inviteFriend("0");
                    } catch (Exception ignored) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appNotReadMemoCnt(int count) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The count is stored first, then MainActivity refreshes its bell badge
                        // only if an instance exists.
                        PICAPlayApplication.getInstance().setMemoCount(count);
                        boolean hasMainActivity = MainActivity.getMainActivity() != null;
                        if (hasMainActivity) {
                            MainActivity.getMainActivity().func_BellNum();
                        }
                    } catch (Exception ignored) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appShareKakao(final String title, int imageIndex, final String row1, final String row2, final String row3, final String row4, final String eventName) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The four rows are paired into two two-line texts; only eventName and
                        // those texts reach func_shareKakao.
                        String text1 = row1 + "\n" + row2;
                        String text2 = row3 + "\n" + row4;
                        MainActivity.getMainActivity().func_shareKakao(eventName, text1, text2);
                    } catch (Exception ignored) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appShareSms(final String title, int imageIndex, final String row1, final String row2, final String row3, final String row4, final String phone) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // All four rows are joined with newlines into one SMS body for the given
                        // phone.
                        String message = row1 + "\n" + row2 + "\n" + row3 + "\n" + row4;
                        MainActivity.getMainActivity().func_shareSMS(phone, message);
                    } catch (Exception ignored) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appUpdate(int type, String title, String url) {
        }

        @JavascriptInterface
        public void fn_appStoreReview() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        MainActivity.getMainActivity().func_AppReview();
                    } catch (Exception ignored) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appNotifyLotteryWinOnKakao(final String title, final String row1, final String row2) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        String text = row1 + "\n" + row2;
                        // Sends the title, a single space, and the two rows joined by a newline.
                        MainActivity.getMainActivity().func_shareKakao(title, " ", text);
                    } catch (Exception ignored) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appCheckRemoveCookie() {
            boolean isDoubleClick = ClickGuard.isDoubleClick();
            if (!isDoubleClick) {
                // The dialog is shown only while the stored "RemoveCookie_Check1" flag is false;
                // once it is true, calls do nothing.
                boolean isChecked = fn_appIsCheckRemoveCookie();
                if (!isChecked) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Intent intent = new Intent(context, CommonCancelOKActivity.class);
                                intent.putExtra("message", "페이충전을 위해\n최초 1회 재로그인이 필요합니다.\n\n로그아웃 하시겠습니까?");
                                // CommonCancelOKActivity receives type 4 with a fixed Korean
                                // prompt about logging out.
                                intent.putExtra("type", 4);
                                startActivity(intent);
                            } catch (Exception ignored) {
                            }
                        }
                    });
                }
            }
        }

        @JavascriptInterface
        public final boolean fn_appIsCheckRemoveCookie() {
            // Reads the flag from PreferenceStore with false as the default, so an unset key
            // counts as not yet checked. This runs synchronously and returns straight to the page.
            boolean result = (Boolean) PreferenceStore.getInstance().getValue("RemoveCookie_Check1", Boolean.FALSE);
            return result;
        }

        @JavascriptInterface
        public void fn_appGoOpenPayPage(final String url) {
            boolean isDoubleClick = ClickGuard.isDoubleClick();
            if (!isDoubleClick) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent intent = new Intent(context, PicaPayChargeWebview.class);
                            String result;
                            boolean isPicaplayHost = isServiceHostUrl(url);
                            if (isPicaplayHost) {
                                int questionIndex = url.lastIndexOf("?");
                                boolean hasQuery = questionIndex > 0;
                                if (hasQuery) {
                                    String imei = PICAPlayApplication.getInstance().getIMEI();
                                    String authToken = PICAPlayApplication.getInstance().getmLoginAuthToken();
                                    result = String.format("%s&tk=%s&atk=%s", url, imei, authToken);
                                } else {
                                    String deviceId = PICAPlayApplication.getInstance().getIMEI();
                                    String authToken2 = PICAPlayApplication.getInstance().getmLoginAuthToken();
                                    result = String.format("%s?tk=%s&atk=%s", url, deviceId, authToken2);
                                }
                            } else {
                                result = url;
                            }
                            intent.putExtra("url", result);
                            // Opens the charge web view for request code 5, so a "resmsg" in its
                            // result flows back through case 5.
                            startActivityForResult(intent, 5);
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void fn_appUpdateRemainCash(final String value) {
            try {
                // Integer.parseInt runs first, so a value such as "1,000" or "" throws and nothing
                // is stored, refreshed or returned.
                PICAPlayApplication.getInstance().setMyPicaPayCash(Integer.parseInt(value));
                boolean hasMainActivity = MainActivity.getMainActivity() != null;
                if (hasMainActivity) {
                    MainActivity.getMainActivity().func_MyPicaPayCashUpdate();
                }
                Intent intent = new Intent();
                intent.putExtra("cash", value);
                // Result code 1231 with the raw "cash" string, delivered to whoever started this
                // screen when it finishes.
                setResult(1231, intent);
            } catch (Exception ignored) {
            }
        }

        @JavascriptInterface
        public void fn_appUpdateRemainCash(final String cash, final String mileage) {
            try {
                // Cash is stored before mileage is parsed, so with cash "500" and mileage "x" the
                // cash is kept and the mileage, the MainActivity refresh and the result are
                // skipped.
                PICAPlayApplication.getInstance().setMyPicaPayCash(Integer.parseInt(cash));
                PICAPlayApplication.getInstance().setMyPicaPayMileage(Integer.parseInt(mileage));
                boolean hasMainActivity = MainActivity.getMainActivity() != null;
                if (hasMainActivity) {
                    MainActivity.getMainActivity().func_MyPicaPayCashUpdate();
                }
                Intent intent = new Intent();
                intent.putExtra("cash", cash);
                intent.putExtra("remain_mileage", mileage);
                setResult(1231, intent);
            } catch (Exception ignored) {
            }
        }

        @JavascriptInterface
        public void fn_appAreaDravitorList(final String first, final String second) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        boolean hasMainActivity = MainActivity.getMainActivity() != null;
                        if (hasMainActivity) {
                            // Mode 1 with an empty third argument; fn_appSubwauDravitorList uses
                            // mode 2 with all three values.
                            MainActivity.getMainActivity().func_searchkeyPopup(1, first, second, "");
                        }
                    } catch (Exception ignored) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appSubwauDravitorList(final String first, final String second, final String third) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        boolean hasMainActivity = MainActivity.getMainActivity() != null;
                        if (hasMainActivity) {
                            MainActivity.getMainActivity().func_searchkeyPopup(2, first, second, third);
                        }
                    } catch (Exception ignored) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appSearchPicapayDravitor(final String first, final String second) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        boolean hasMainActivity = MainActivity.getMainActivity() != null;
                        if (hasMainActivity) {
                            // Switches MainActivity to tab 1, asks DraviTorListFragment to search
                            // if it exists, and then closes this screen even when either is
                            // missing.
                            MainActivity.getMainActivity().func_ChangeMainTab(1);
                        }
                        if (DraviTorListFragment.getInstance() != null) {
                            DraviTorListFragment.getInstance().requestSearchMileageDravitor(first, second);
                        }
                        ((Activity) context).finish();
                    } catch (Exception ignored) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appSetPushAlarm() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        startActivity(new Intent(context, NoticeSettingActivity.class));
                    } catch (Exception ignored) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appLogoutPage() {
            boolean isDoubleClick = ClickGuard.isDoubleClick();
            if (!isDoubleClick) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Empties the stored token, member id, password and easy-login info
                            // and resets the login type to 0. Then cookies are cleared and
                            // MainActivity is told. If MainActivity is null, the stores and
                            // cookies are cleared anyway and only the last call fails inside the
                            // try.
                            PreferenceStore.getInstance().setValue("@string/Token_Value", "");
                            PreferenceStore.getInstance().setValue("@string/SharedMem_ID", "");
                            PreferenceStore.getInstance().setValue("@string/SharedMem_PW", "");
                            PreferenceStore.getInstance().setValue("@string/EasyLogin_Info", "");
                            PreferenceStore.getInstance().setValue("@string/EasyLogin_Type", 0);
                            clearCookies();
                            MainActivity.getMainActivity().LogoutClear();
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void fn_appAlertPage() {
            boolean isDoubleClick = ClickGuard.isDoubleClick();
            if (!isDoubleClick) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            startActivity(new Intent(context, NoticeInfoActivity.class));
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void fn_appGoOpenTutorialPage(final String url) {
            boolean isDoubleClick = ClickGuard.isDoubleClick();
            if (!isDoubleClick) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent intent = new Intent(context, BaseWebviewActivity.class);
                            String result;
                            boolean isPicaplayHost = isServiceHostUrl(url);
                            if (isPicaplayHost) {
                                int questionIndex = url.lastIndexOf("?");
                                boolean hasQuery = questionIndex > 0;
                                if (hasQuery) {
                                    String imei = PICAPlayApplication.getInstance().getIMEI();
                                    String authToken = PICAPlayApplication.getInstance().getmLoginAuthToken();
                                    result = String.format("%s&tk=%s&atk=%s", url, imei, authToken);
                                } else {
                                    String deviceId = PICAPlayApplication.getInstance().getIMEI();
                                    String authToken2 = PICAPlayApplication.getInstance().getmLoginAuthToken();
                                    result = String.format("%s?tk=%s&atk=%s", url, deviceId, authToken2);
                                }
                            } else {
                                result = url;
                            }
                            intent.putExtra("url", result);
                            startActivity(intent);
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void fn_appGoOpenPayPwInput2(String type, String id, String useNo) {
            boolean isDoubleClick = ClickGuard.isDoubleClick();
            if (!isDoubleClick) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent intent = new Intent(context, PicaPayPaymentActivity.class);
                            // pagetype "0" and navertype "1" go with the id under "useno" and the
                            // third argument under "phone".
                            intent.putExtra("pagetype", "0");
                            intent.putExtra("navertype", "1");
                            intent.putExtra("useno", id);
                            intent.putExtra("phone", useNo);
                            startActivity(intent);
                            ((Activity) context).finish();
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void fn_appWithdrawPage() {
            boolean isDoubleClick = ClickGuard.isDoubleClick();
            if (!isDoubleClick) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            startActivity(new Intent(context, MemberUnRegActivity.class));
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void fn_appPayMainBarcodePage() {
            try {
                Intent intent = new Intent();
                // Result code 1 with an empty intent; this runs and finishes directly on the
                // bridge thread.
                setResult(1, intent);
                ((Activity) context).finish();
            } catch (Exception ignored) {
            }
        }

        @JavascriptInterface
        public void fn_appReSetPicaPayPw() {
            try {
                Intent intent = new Intent(context, PicaPayPaymentActivity.class);
                intent.putExtra("pagetype", "1");
                intent.putExtra("resetting", 1);
                // Called without mainHandler or the double-click guard. The request code 1233 has
                // no case in onActivityResult.
                startActivityForResult(intent, 1233);
            } catch (Exception ignored) {
            }
        }

        @JavascriptInterface
        public void fn_appSetPicaPayPw() {
            boolean isDoubleClick = ClickGuard.isDoubleClick();
            if (!isDoubleClick) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent intent = new Intent(context, PicaPayPaymentActivity.class);
                            // pagetype "1" opens the password-setting flow; fn_appReSetPicaPayPw
                            // adds "resetting" 1 to the same request.
                            intent.putExtra("pagetype", "1");
                            startActivityForResult(intent, 1233);
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void fn_appPwInputAndPayVoucher(String type, String id, String useNo, String amount, String phone) {
            boolean isDoubleClick = ClickGuard.isDoubleClick();
            if (!isDoubleClick) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The arguments are stored under keys that differ from their names: id
                            // under "useno", useNo under "voucherCode", phone under "selfCertSeq",
                            // and type under "paytype".
                            Intent intent = new Intent(context, PicaPayPaymentActivity.class);
                            intent.putExtra("pagetype", "0");
                            intent.putExtra("paytype", type);
                            intent.putExtra("useno", id);
                            intent.putExtra("voucherCode", useNo);
                            intent.putExtra("amount", amount);
                            intent.putExtra("selfCertSeq", phone);
                            startActivityForResult(intent, 1233);
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void fn_appReservationPage(final String memberNo, final String groupId, final String duration) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Arguments reach getCounterConnect in reverse order (duration, groupId,
                        // memberNo) along with this screen's context.
                        MainActivity.getMainActivity().getCounterConnect(duration, groupId, memberNo, context);
                    } catch (Exception ignored) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_roulettemissionstate() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        boolean hasMainActivity = MainActivity.getMainActivity() != null;
                        if (hasMainActivity) {
                            MainActivity.getMainActivity().changeRouletteFloating();
                        }
                    } catch (Exception ignored) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appfinish() {
            // Closes the screen directly from the bridge thread without setting a result.
            try {
                ((Activity) context).finish();
            } catch (Exception ignored) {
            }
        }

        @JavascriptInterface
        public void fn_renewCouponCount(int count) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Stores the count, then MainActivity refreshes its coupon display only if
                        // an instance exists.
                        PICAPlayApplication.getInstance().setCouponCount(count);
                        boolean hasMainActivity = MainActivity.getMainActivity() != null;
                        if (hasMainActivity) {
                            MainActivity.getMainActivity().MyCouponUpdate();
                        }
                    } catch (Exception ignored) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_closeAndnextStep(final String message) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent();
                        intent.putExtra("resmsg", message);
                        // Result code 5 with "resmsg": a parent that is also this screen passes
                        // that message to fn_sendData in its case 5.
                        setResult(5, intent);
                        ((Activity) context).finish();
                    } catch (Exception ignored) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appOpenSelfCert(String sendType, String userNo, String userId) {
            boolean isDoubleClick = ClickGuard.isDoubleClick();
            if (!isDoubleClick) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Built with the application context. Request code 1211 sends the cert
                            // screen's "resmsg" back into the page through case 1211.
                            Intent intent = new Intent(getApplication(), CheckSelfCert.class);
                            intent.putExtra("imychk_type", 1211);
                            intent.putExtra("send_type", sendType);
                            intent.putExtra("user_no", userNo);
                            intent.putExtra("user_id", userId);
                            startActivityForResult(intent, 1211);
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void fn_appOpenEasyCert(String sendType, String userNo, String userId) {
            boolean isDoubleClick = ClickGuard.isDoubleClick();
            if (!isDoubleClick) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Same flow as fn_appOpenSelfCert but with CheckEasySelfCert.
                            Intent intent = new Intent(getApplication(), CheckEasySelfCert.class);
                            intent.putExtra("imychk_type", 1211);
                            intent.putExtra("send_type", sendType);
                            intent.putExtra("user_no", userNo);
                            intent.putExtra("user_id", userId);
                            startActivityForResult(intent, 1211);
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void fn_appLoginByQrCode() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        MainActivity.getMainActivity().OpenOTPActivity();
                    } catch (Exception ignored) {
                    }
                }
            });
        }

        private void clearCookies() {
            try {
                // CookieSyncManager.createInstance is set up first. Session cookies are removed,
                // then all cookies, and flush writes the empty store to disk.
                CookieSyncManager.createInstance(getApplicationContext());
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeSessionCookies(null);
                cookieManager.removeAllCookie();
                cookieManager.flush();
            } catch (Exception ignored) {
            }
        }

        @JavascriptInterface
        public void fn_appAdisonsetOfferwall(final String offerwallId, final int mileage) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        boolean hasMainActivity = MainActivity.getMainActivity() != null;
                        if (hasMainActivity) {
                            // Forwarded only when MainActivity exists.
                            MainActivity.getMainActivity().setOfferwall(offerwallId, mileage);
                        }
                    } catch (Exception ignored) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appAdisonshowOfferwall() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        PICAPlayApplication.getInstance().AdisonshowOfferwall();
                    } catch (Exception ignored) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appGetOfferwallTotReward() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Example: a stored mileage of 300 gives
                        // "javascript:fn_setOfferwallTotReward(300)". fn_sendData finds no host in
                        // it and loads it unchanged, which runs the page's function.
                        String script = String.format("javascript:fn_setOfferwallTotReward(%s)", PICAPlayApplication.getInstance().getOfferwallMileage());
                        jsBridge.fn_sendData(script);
                    } catch (Exception ignored) {
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Routes results from the screens this activity started: 5 and 1211 forward a message to
        // the page, 1232 reloads, and 2002 handles a logout result. Any other code falls through
        // with no action.
        switch (requestCode) {
            case 5:
                try {
                    // A null intent, as from closesetResult or a back-out, throws here and is
                    // swallowed. An empty message is not forwarded.
                    String resmsg = intent.getStringExtra("resmsg");
                    boolean isEmpty = TextUtils.isEmpty(resmsg);
                    if (!isEmpty) {
                        jsBridge.fn_sendData(resmsg);
                        break;
                    }
                } catch (Exception ignored) {
                }
                break;
            case 1232:
                // Reloads whatever page is showing, so it reflects changes made in the child
                // screen.
                webView.reload();
                break;
            case 2002:
                // Only result code 1 clears the stored login data; LogoutClear runs only when
                // MainActivity exists.
                if (resultCode == 1) {
                    PreferenceStore.getInstance().setValue("@string/Token_Value", "");
                    PreferenceStore.getInstance().setValue("@string/SharedMem_ID", "");
                    PreferenceStore.getInstance().setValue("@string/SharedMem_PW", "");
                    PreferenceStore.getInstance().setValue("@string/EasyLogin_Info", "");
                    PreferenceStore.getInstance().setValue("@string/EasyLogin_Type", 0);
                    if (MainActivity.getMainActivity() != null) {
                        MainActivity.getMainActivity().LogoutClear();
                        break;
                    }
                }
                break;
            case 1211:
                try {
                    // No empty check here, so even a missing message is posted through
                    // fn_sendData; the catch inside its Runnable absorbs the failure.
                    String resmsg2 = intent.getStringExtra("resmsg");
                    jsBridge.fn_sendData(resmsg2);
                } catch (Exception ignored) {
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Same history-first behaviour as the header back button, with the bridge switched
            // before goBack.
            if (webView.canGoBack()) {
                updateBridgeForUrl(WebViewExtensions.historyUrl(webView, -1));
                webView.goBack();
            } else {
                finish();
                overridePendingTransition(2130772006, 2130772013);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down the WebView first, so it is out of the view tree before ViewRecycler walks
        // the decor view.
        clearWebViewResource();
        try {
            mainHandler.removeMessages(0);
        } catch (Exception ignored) {
        }
        ViewRecycler.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // WebView.onPause is called through reflection. The exception is swallowed when
            // webView is null, for example after clearWebViewResource.
            Class.forName("android.webkit.WebView").getMethod("onPause", new Class[0]).invoke(webView, new Object[0]);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Mirrors onPause: WebView.onResume through reflection, with failures swallowed.
            Class.forName("android.webkit.WebView").getMethod("onResume", new Class[0]).invoke(webView, new Object[0]);
        } catch (Exception ignored) {
        }
    }
}
