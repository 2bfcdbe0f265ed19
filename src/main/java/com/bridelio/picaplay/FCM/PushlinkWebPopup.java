/*
 * Shows a web page opened from a push-notification link inside a full-screen WebView and connects
 * that page's JavaScript to native app features. onCreate runs configureWindow, inflates the
 * layout, then initViews reads the link from the launching Intent and wires the close and retry
 * buttons; after that, loadWebPage sets up the WebView and loads the link. Links on the service
 * host get the device id and login token added to the query. The page calls native code through
 * the inner WebAppInterface, registered as "Pica"; most of its methods post to the shared
 * main-thread handler, and several of those first check that the current page is on the service
 * host. Screens started with request code 5 send a "resmsg" extra back through onActivityResult
 * into fn_sendData, which loads it in this WebView.
 */
package com.bridelio.picaplay.FCM;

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

import androidx.appcompat.app.AlertDialog;

import com.bridelio.picaplay.BaseWebviewActivity;
import com.bridelio.picaplay.CaulyWebviewActivity;
import com.bridelio.picaplay.Login.LoginActivity;
import com.bridelio.picaplay.MainActivity;
import com.bridelio.picaplay.PICAPlayApplication;
import com.bridelio.picaplay.PicaActivity;
import com.bridelio.picaplay.R;
import com.bridelio.picaplay.RegisterMember.CheckSelfCert;
import com.bridelio.picaplay.RegisterMember.MemberUnRegActivity;
import com.bridelio.picaplay.SideMenu.NoticeInfoActivity;

import app.util.PreferenceStore;
import net.jalvovia.ClickGuard;
import net.jalvovia.SingleClickListener;
import net.jalvovia.ViewRecycler;

import java.util.Locale;

public class PushlinkWebPopup extends PicaActivity {
    /**
     * The link from the launching Intent's "linkinfo" extra; it can be null if the extra is
     * absent, which onCreate's isEmpty check treats like an empty link.
     */
    private String linkInfo;
    private String linkType;

    private WebView webView;
    private ProgressBar progressBar;

    private View errorView;
    private Button retryButton;
    /**
     * When non-empty, the retry button loads this URL; when empty, it reloads the current page
     * instead.
     */
    private String retryUrl;

    private View closeButton;
    private TextView titleView;

    /**
     * Kept as a field so onActivityResult can send returned data back into the page through the
     * same bridge object.
     */
    private WebAppInterface jsInterface;
    /**
     * Created while the activity is being constructed on the main thread, so Runnables posted here
     * run on the UI thread; JavaScript bridge calls arrive on a WebView worker thread and need
     * this hop before touching views.
     */
    private final Handler handler = new Handler();

    /**
     * Sets a white status bar and requests portrait mode with no title bar; it has to run before
     * setContentView, because window features can only be requested before content is added.
     */
    private void configureWindow() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.rgb(255, 255, 255));

        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // A feature request made after content exists throws; the empty catch keeps the
            // activity starting with the default window if either call fails.
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception ignored) {}
    }

    /**
     * Binds the title, close button, WebView, progress bar and error page, and reads the link
     * extras; the fields it sets must exist before loadWebPage uses them.
     */
    private void initViews() {
        View layout = findViewById(R.id.l_common_webview);
        titleView = layout.findViewById(R.id.txtTitle);
        titleView.setText("사용자 정보");
        closeButton = layout.findViewById(R.id.btn_close);
        // Closes with the slide-down transition; the override comes right after finish so the exit
        // uses these animations instead of the default ones.
        closeButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    finish();
                    overridePendingTransition(R.anim.anim_close_bottom_in, R.anim.anim_close_bottom_out);
                } catch (Exception ignored) {}
            }
        });

        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.picaprogressbar);

        linkInfo = "";
        linkType = "";

        // Reads both extras without checking them here; onCreate checks the link before anything
        // is loaded.
        try {
            Intent intent = getIntent();
            if (intent != null) {
                String info = intent.getStringExtra("linkinfo");
                String type = intent.getStringExtra("linktype");
                linkInfo = info;
                linkType = type;
            } else {
                PICAPlayApplication.getInstance().setIsPushMsgCall(false);
                PICAPlayApplication.getInstance().setPushLinkInfo("");
                finish();
            }
        } catch (Exception ignored) {
            PICAPlayApplication.getInstance().setIsPushMsgCall(false);
            PICAPlayApplication.getInstance().setPushLinkInfo("");
            finish();
        }

        errorView = findViewById(R.id.connect_error_page);
        errorView.setVisibility(View.GONE);

        retryButton = findViewById(R.id.btn_retry);
        // Hides the error page before loading again so the new attempt is visible; a failed load
        // shows the page again through onReceivedError.
        retryButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    errorView.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(retryUrl)) {
                        webView.reload();
                    } else {
                        webView.loadUrl(retryUrl);
                    }
                } catch (Exception ignored) {}
            }
        });
    }

    /**
     * Applies every WebView setting, the JavaScript bridge, the page and chrome clients, and the
     * back-key handling, then loads the URL last so the first request already uses all of them.
     */
    private void loadWebPage(String url) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setSupportZoom(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        // Keeps the platform's default user agent and adds the app marker after it, so every
        // request from this WebView carries that marker.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " app picaplayV2");
        webSettings.setAllowFileAccess(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setTextZoom(100);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        jsInterface = new WebAppInterface(this);
        // Exposes jsInterface to page scripts as the global object "Pica"; only methods marked
        // @JavascriptInterface can be called from the page.
        webView.addJavascriptInterface(jsInterface, "Pica");

        webView.setWebViewClient(new WebViewClient() {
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
                // Sub-resource failures such as images or scripts are ignored, so one broken asset
                // does not replace the whole page with the error view.
                if (!request.isForMainFrame()) {
                    return;
                }
                // DNS, connection and timeout failures blank the WebView, hide the progress bar
                // and show the error page with its retry button.
                if (error.getErrorCode() == WebViewClient.ERROR_HOST_LOOKUP
                        || error.getErrorCode() == WebViewClient.ERROR_CONNECT
                        || error.getErrorCode() == WebViewClient.ERROR_TIMEOUT) {
                    webView.loadUrl("about:blank");
                    progressBar.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                } else if (error.getErrorCode() >= 0) {
                    return;
                } else {
                    webView.loadUrl("about:blank");
                    progressBar.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
                try {
                    String title = String.format("<font color=\"#000000\">%s</font>", "알림");
                    String html = String.format("<font color=\"#999999\">%s</font>",
                            "이 사이트 보안 인증서는 신뢰하는 보안 인증서가 아닙니다.\n페이지를 열 수 없습니다.");
                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), R.style.CustomStringAlertDialog);
                    builder.setTitle(Html.fromHtml(title));
                    // Both buttons cancel, and the dialog cannot be dismissed any other way, so a
                    // page with a certificate error is never shown.
                    builder.setMessage(Html.fromHtml(html))
                        .setCancelable(false)
                        .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                            }
                        })
                        .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                            }
                        });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                } catch (Exception ignored) {
                    // If the dialog cannot be built or shown, the load is cancelled anyway, so the
                    // page still does not open.
                    handler.cancel();
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
                String title = String.format("<font color=\"#000000\">%s</font>", "알림");
                // The page's message is placed inside font markup and parsed by Html.fromHtml, so
                // any HTML tags in the message are rendered, not shown as text.
                String html = String.format("<font color=\"#999999\">%s</font>", message);
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), R.style.CustomStringAlertDialog);
                builder.setTitle(Html.fromHtml(title));
                builder.setMessage(Html.fromHtml(html))
                    .setCancelable(false)
                    .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });
                AlertDialog dialog = builder.create();
                dialog.show();
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, final String message, final JsResult result) {
                String title = String.format("<font color=\"#000000\">%s</font>", "알림");
                String html = String.format("<font color=\"#999999\">%s</font>", message);
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), R.style.CustomStringAlertDialog);
                builder.setTitle(Html.fromHtml(title));
                builder.setMessage(Html.fromHtml(html))
                    .setCancelable(false)
                    .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    })
                    .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    });
                AlertDialog dialog = builder.create();
                dialog.show();
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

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

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                try {
                    // The title follows the page's title unless the title text equals this fixed
                    // literal; a blank page shows the fixed app name instead of the raw
                    // "about:blank".
                    if (!titleView.getText().equals("사업자 정보")) {
                        if ("about:blank".equals(title)) {
                            titleView.setText("PICAPlay");
                        } else {
                            titleView.setText(title);
                        }
                    }
                } catch (Exception ignored) {}
            }
        });

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back moves through the WebView's history first; only when there is no earlier
                // page does the key go on to the activity, which then closes.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
                return false;
            }
        });

        webView.loadUrl(url);
    }

    public void clearWebViewResource() {
        try {
            if (webView != null) {
                webView.removeAllViews();
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.setTag(null);
                webView.clearHistory();
                webView.destroy();
                // Clearing the reference makes a second call do nothing, and later bridge calls
                // that touch webView then fail inside their own catch blocks.
                webView = null;
            }
        } catch (Exception ignored) {}
    }

    /**
     * Result code 5 is what fn_closeAndRefreshurl sends back to whichever screen started this one
     * before it closes.
     */
    public void closesetResult() {
        setResult(5, null);
    }

    private static boolean isServiceUrl(String url) {
        // Any backslash rejects the URL before parsing, and a null URL or one without a host also
        // gives false.
        if (url == null || url.indexOf('\\') >= 0) {
            return false;
        }
        try {
            String host = Uri.parse(url).getHost();
            if (host == null) {
                return false;
            }
            // Converted with the root locale, so the comparison does not change with the device's
            // language.
            host = host.toLowerCase(Locale.ROOT);
            return host.equals("m.service.example") || host.endsWith(".m.service.example");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Judges the page currently shown in the WebView, not the page a bridge call came from; it
     * calls webView.getUrl(), so it has to run on the UI thread, which is why the bridge methods
     * check it inside their posted Runnables.
     */
    private boolean isBridgeAllowed() {
        return webView != null && isServiceUrl(webView.getUrl());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5) {
            try {
                // A cancelled child may return null data; the NullPointerException is caught and
                // nothing is sent. A non-empty "resmsg" is loaded as a URL through fn_sendData.
                String msg = data.getStringExtra("resmsg");
                if (!TextUtils.isEmpty(msg)) {
                    jsInterface.fn_sendData(msg);
                }
            } catch (Exception ignored) {}
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the slide-down exit animation right after the default back handling closes the
        // activity.
        overridePendingTransition(R.anim.anim_close_bottom_in, R.anim.anim_close_bottom_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: configureWindow must come before setContentView, and initViews must
        // fill linkInfo before it is checked below.
        super.onCreate(savedInstanceState);
        configureWindow();
        setContentView(R.layout.v_8_pushlinkwebpopup_activity);
        initViews();
        // The push link has now been consumed, so the app-wide push flag and stored link are
        // reset.
        PICAPlayApplication.getInstance().setIsPushMsgCall(false);
        PICAPlayApplication.getInstance().setPushLinkInfo("");

        // Calling finish() does not stop this method; the network check and page load below still
        // run in the same call.
        if (TextUtils.isEmpty(linkInfo) || linkInfo.equals("0")) {
            finish();
        }

        try {
            // Without a network connection, the popup closes instead of loading a page that would
            // show the error view.
            if (PICAPlayApplication.getInstance().isNetworkAvailable(PushlinkWebPopup.this)) {
                String url = linkInfo;
                // The service's own pages get the device id and login token appended
                if (isServiceUrl(linkInfo)) {
                    if (linkInfo.lastIndexOf("?") > 0) {
                        url = String.format("%s&tk=%s&atk=%s", linkInfo, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                    } else {
                        url = String.format("%s?tk=%s&atk=%s", linkInfo, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                    }
                }
                loadWebPage(url);
            } else {
                finish();
            }
        } catch (Exception ignored) {}
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView, drops pending messages with code 0 from the shared handler, then
        // passes the window's view tree to ViewRecycler.recursiveRecycle.
        super.onDestroy();
        clearWebViewResource();
        try {
            handler.removeMessages(0);
        } catch (Exception ignored) {}
        ViewRecycler.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The object page scripts call as "Pica". Its methods run on a WebView worker thread, so most
     * of them post their work to the activity's handler; the ones that open native screens, share,
     * call, execute a link or log out also return early when isBridgeAllowed fails at that moment.
     */
    public class WebAppInterface {
        Context context;

        WebAppInterface(Context c) {
            context = c;
        }

        /**
         * Clears both session and persistent WebView cookies and then flushes, so the cleared
         * state is written to storage and not only dropped from memory.
         */
        private void clearCookies() {
            try {
                CookieSyncManager.createInstance(PushlinkWebPopup.this.getApplicationContext());
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeSessionCookies(null);
                cookieManager.removeAllCookie();
                cookieManager.flush();
            } catch (Exception ignored) {}
        }

        @JavascriptInterface
        public void fn_appUpdate(int type1, String str2, String str3) {
        }

        @JavascriptInterface
        public void fn_appShareKakao(String title, int type, String tag1, String cont1, String tag2, String cont2, String param) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isBridgeAllowed()) return;
                    try {
                        if (MainActivity.getMainActivity() != null) {
                            String c1 = tag1 + "\n" + cont1;
                            String c2 = tag2 + "\n" + cont2;
                            MainActivity.getMainActivity().func_shareKakao(param, c1, c2);
                        }
                    } catch (Exception ignored) {}
                }
            });
        }

        @JavascriptInterface
        public void fn_appShareSms(String title, int type, String tag1, String cont1, String tag2, String cont2, String param) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isBridgeAllowed()) return;
                    try {
                        if (MainActivity.getMainActivity() != null) {
                            String c = tag1 + "\n" + cont1 + "\n" + tag2 + "\n" + cont2;
                            MainActivity.getMainActivity().func_shareSMS(param, c);
                        }
                    } catch (Exception ignored) {}
                }
            });
        }

        @JavascriptInterface
        public void fn_appReservationPage(String serta_no, String yandi, String datetime) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isBridgeAllowed()) return;
                    try {
                        if (MainActivity.getMainActivity() != null) {
                            MainActivity.getMainActivity().getCounterConnect(datetime, yandi, serta_no, context);
                        }
                    } catch (Exception ignored) {}
                }
            });
        }

        @JavascriptInterface
        public void fn_appExecute(final String param) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isBridgeAllowed()) return;
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(param)));
                    } catch (ActivityNotFoundException ignored) {}
                }
            });
        }

        @JavascriptInterface
        public void fn_appToast(String str) {
            try {
                PICAPlayApplication.getInstance().Toast(context, str, false, false);
            } catch (Exception ignored) {}
        }

        @JavascriptInterface
        public void fn_appCall(String str) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isBridgeAllowed()) return;
                    try {
                        if (MainActivity.getMainActivity() != null) {
                            MainActivity.getMainActivity().func_shareCall(str);
                        }
                    } catch (Exception ignored) {}
                }
            });
        }

        @JavascriptInterface
        public void fn_appAlertPage() {
            if (!ClickGuard.isDoubleClick()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            startActivity(new Intent(context, NoticeInfoActivity.class));
                        } catch (Exception ignored) {}
                    }
                });
            }
        }

        @JavascriptInterface
        public void fn_appGoPage(String s) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        String url = s;
                        if (isServiceUrl(s)) {
                            if (s.lastIndexOf("?") > 0) {
                                url = String.format("%s&tk=%s&atk=%s", s, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                            } else {
                                url = String.format("%s?tk=%s&atk=%s", s, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                            }
                        }
                        webView.loadUrl(url);
                    } catch (Exception ignored) {}
                }
            });
        }

        @JavascriptInterface
        public void fn_appGoOpenArrowType(String s) {
            if (!ClickGuard.isDoubleClick()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String url = s;
                            if (isServiceUrl(s)) {
                                if (s.lastIndexOf("?") > 0) {
                                    url = String.format("%s&tk=%s&atk=%s", s, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                                } else {
                                    url = String.format("%s?tk=%s&atk=%s", s, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                                }
                            }
                            Intent intent = new Intent(context, CaulyWebviewActivity.class);
                            intent.putExtra("url", url);
                            startActivityForResult(intent, 5);
                        } catch (Exception ignored) {}
                    }
                });
            }
        }

        @JavascriptInterface
        public void fn_appGoOpenPage(String s) {
            if (!ClickGuard.isDoubleClick()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent intent = new Intent(context, BaseWebviewActivity.class);
                            String url = s;
                            if (isServiceUrl(s)) {
                                if (s.lastIndexOf("?") > 0) {
                                    url = String.format("%s&tk=%s&atk=%s", s, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                                } else {
                                    url = String.format("%s?tk=%s&atk=%s", s, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                                }
                            }
                            intent.putExtra("url", url);
                            startActivityForResult(intent, 5);
                        } catch (Exception ignored) {}
                    }
                });
            }
        }

        @JavascriptInterface
        public void fn_appMapPage(String name, String type, String mapx, String mapy, String str) {
        }

        @JavascriptInterface
        public void fn_appMapPage() {
        }

        @JavascriptInterface
        public void fn_appLoginPage(final String str) {
            if (!ClickGuard.isDoubleClick()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isBridgeAllowed()) return;
                        try {
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.putExtra("webid", str);
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_open_bottom_in, 0);
                        } catch (Exception ignored) {}
                    }
                });
            }
        }

        @JavascriptInterface
        public void fn_appLogoutPage() {
            if (!ClickGuard.isDoubleClick()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isBridgeAllowed()) return;
                        try {
                            PreferenceStore.getInstance().setValue("@string/Token_Value", "");
                            PreferenceStore.getInstance().setValue("@string/SharedMem_ID", "");
                            PreferenceStore.getInstance().setValue("@string/SharedMem_PW", "");
                            PreferenceStore.getInstance().setValue("@string/EasyLogin_Info", "");
                            // The easy-login type is stored as the integer 0, unlike the other
                            // keys, which are set to empty strings.
                            PreferenceStore.getInstance().setValue("@string/EasyLogin_Type", 0);
                            clearCookies();
                            if (MainActivity.getMainActivity() != null) {
                                MainActivity.getMainActivity().LogoutClear();
                            }
                        } catch (Exception ignored) {}
                    }
                });
            }
        }

        @JavascriptInterface
        public void fn_hideKeyboard() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (Exception ignored) {}
                }
            });
        }

        @JavascriptInterface
        public void fn_appWithdrawPage() {
            if (!ClickGuard.isDoubleClick()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isBridgeAllowed()) return;
                        try {
                            startActivity(new Intent(context, MemberUnRegActivity.class));
                        } catch (Exception ignored) {}
                    }
                });
            }
        }

        @JavascriptInterface
        public void fn_appfinish() {
            try {
                ((Activity) context).finish();
            } catch (Exception ignored) {}
        }

        @JavascriptInterface
        public void fn_closeAndRefreshurl() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        closesetResult();
                        ((Activity) context).finish();
                    } catch (Exception ignored) {}
                }
            });
        }

        @JavascriptInterface
        public void fn_closeAndnextStep(String s) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        String url = s;
                        if (isServiceUrl(s)) {
                            if (s.lastIndexOf("?") > 0) {
                                url = String.format("%s&tk=%s&atk=%s", s, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                            } else {
                                url = String.format("%s?tk=%s&atk=%s", s, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                            }
                        }
                        webView.loadUrl(url);
                    } catch (Exception ignored) {}
                }
            });
        }

        @JavascriptInterface
        public void fn_goBackpage() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    WebBackForwardList history = webView.copyBackForwardList();
                    int index = history.getCurrentIndex();
                    webView.goBackOrForward(-index + 1);
                }
            });
        }

        @JavascriptInterface
        public void fn_appAdisonsetOfferwall(final String str, final int type) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (MainActivity.getMainActivity() != null) {
                            MainActivity.getMainActivity().setOfferwall(str, type);
                        }
                    } catch (Exception ignored) {}
                }
            });
        }

        @JavascriptInterface
        public void fn_appAdisonshowOfferwall() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        PICAPlayApplication.getInstance().AdisonshowOfferwall();
                    } catch (Exception ignored) {}
                }
            });
        }

        @JavascriptInterface
        public void fn_appNotReadMemoCnt(final int count) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        PICAPlayApplication.getInstance().setMemoCount(count);
                        if (MainActivity.getMainActivity() != null) {
                            MainActivity.getMainActivity().func_BellNum();
                        }
                    } catch (Exception ignored) {}
                }
            });
        }

        @JavascriptInterface
        public void fn_appOpenSelfCert(String str1, String str2, String str3) {
            if (!ClickGuard.isDoubleClick()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isBridgeAllowed()) return;
                        try {
                            Intent intent = new Intent(getApplication(), CheckSelfCert.class);
                            intent.putExtra("imychk_type", 1211);
                            intent.putExtra("send_type", str1);
                            intent.putExtra("user_no", str2);
                            intent.putExtra("user_id", str3);
                            startActivityForResult(intent, 1211);
                        } catch (Exception ignored) {}
                    }
                });
            }
        }

        @JavascriptInterface
        public void fn_roulettemissionstate() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (MainActivity.getMainActivity() != null) {
                            MainActivity.getMainActivity().changeRouletteFloating();
                        }
                    } catch (Exception ignored) {}
                }
            });
        }

        @JavascriptInterface
        public void fn_sendData(final String str) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        String url = str;
                        if (isServiceUrl(str)) {
                            if (str.lastIndexOf("?") > 0) {
                                url = String.format("%s&tk=%s&atk=%s", str, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                            } else {
                                url = String.format("%s?tk=%s&atk=%s", str, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                            }
                        }
                        webView.loadUrl(url);
                    } catch (Exception ignored) {}
                }
            });
        }
    }
}
