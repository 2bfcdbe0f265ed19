/*
 * Hosts one WebView that loads the benefits page with tk and atk query parameters, and lets that
 * page's JavaScript call into native screens. onViewCreated registers the location receiver and
 * the permission launcher, binds the progress bar, swipe-refresh, error view and retry button, and
 * then calls LoadWebPage. LoadWebPage configures the WebView through setupWebView and starts the
 * load. The WebViewClient and WebChromeClient share the refreshing flag and the progress, refresh
 * and error widgets to decide what is visible. Page calls arrive on the JsBridge registered as
 * "Pica" and are mostly posted to handler before touching views or activities; onDestroyView
 * unregisters the receiver and destroys the WebView.
 */
package app.webview;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.config.ServerUrls2;
import app.ui.WebUrlLoadTask;
import app.util.PreferenceStore;
import com.bridelio.picaplay.BaseWebviewActivity;
import com.bridelio.picaplay.CaulyWebviewActivity;
import com.bridelio.picaplay.Login.LoginActivity;
import com.bridelio.picaplay.MainActivity;
import com.bridelio.picaplay.PICAPlayApplication;
import com.bridelio.picaplay.R;
import com.bridelio.picaplay.RegisterMember.MemberUnRegActivity;
import com.bridelio.picaplay.SearchDraviTor.DraviTorListFragment;
import com.bridelio.picaplay.SideMenu.NoticeInfoActivity;
import net.jalvovia.ClickGuard;
import net.jalvovia.SingleClickListener;

import java.util.Locale;
import app.image.WebViewExtensions;

public class WebViewFragment extends Fragment {

    /**
     * Points at the fragment whose view was created most recently. onDestroyView clears it only
     * while it still points here, so an older fragment's teardown cannot wipe a newer one's
     * registration.
     */
    private static WebViewFragment instance = null;

    private View rootView = null;
    private WebView webView = null;
    private ProgressBar progressBar = null;
    private SwipeRefreshLayout swipeRefresh = null;
    private View errorView = null;
    private Button retryButton = null;
    /**
     * A new bridge is created on every setupWebView call and registered under the name "Pica". The
     * WebViewClient also calls its isServiceUrl.
     */
    private WebViewFragment.JsBridge jsBridge = null;
    private Context context = null;
    private NestedScrollView scrollView = null;

    /**
     * Chooses whether onProgressChanged drives the swipe spinner or the progress bar. Every error
     * path and a progress of 100 reset it to false.
     */
    private boolean refreshing = false;

    /**
     * Holds the last URL built by LoadWebPage, tk and atk included. The retry button reloads this
     * URL and falls back to webView.reload() only when it is null or empty.
     */
    private String currentUrl = null;

    private final Handler handler = new Handler();

    //주변 업소보기 위치 정보 받아오기
    private IntentFilter locationFilter = null;
    /**
     * Listens for the same action string that requestLocationPermission passes to GetMyLocaTion.
     * It is registered in onViewCreated and unregistered in onDestroyView.
     */
    private BroadcastReceiver locationReceiver = null;
    /**
     * Asks for ACCESS_FINE_LOCATION when requestLocationPermission finds it not yet granted.
     */
    private ActivityResultLauncher<String> permissionLauncher;

    /**
     * LoadWebPage calls this on every load, including each swipe refresh. Each call reinstalls the
     * settings, a fresh bridge and both clients before WebUrlLoadTask is given the URL.
     */
    private void setupWebView(String url) {
        WebSettings settings = webView.getSettings();

        // JavaScript and DOM storage are needed for the page's scripts and for its calls through
        // the "Pica" bridge.
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);

        settings.setSupportZoom(false);

        // Bypasses the HTTP cache, so every load and every retry fetches from the network.
        settings.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);

        // Keeps the default user-agent and appends a fixed suffix, so the server sees the normal
        // browser string followed by that suffix.
        String userAgent = settings.getUserAgentString();
        settings.setUserAgentString(userAgent + " app picaplayV2");

        settings.setAllowFileAccess(false);


        // Wide viewport plus overview mode fit the page width to the screen. A textZoom of 100
        // keeps page text from following the system font scale.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(false);
        settings.setTextZoom(100);


        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        jsBridge = new JsBridge(context);
        // The interface is injected into the next page that loads, so it has to be added before
        // the load started at the end of this method.
        webView.addJavascriptInterface(jsBridge, "Pica");

        webView.setWebViewClient(new WebViewClient() {
            private Runnable stopLoadingTask = new Runnable() {
                @Override
                public void run() {
                    try {
                        webView.stopLoading();
                        progressBar.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                    }
                }
            };

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Returning true stops the WebView from loading the request itself.
            // WebViewExtensions.openOutsidePage makes that choice and is told whether the target
            // host belongs to the service domain.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return WebViewExtensions.openOutsidePage(view.getContext(), request, jsBridge.isServiceUrl(request.getUrl().toString()));
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                super.onReceivedError(view, request, error);

                // Failures of sub-resources such as images are ignored. Only a failed main
                // document replaces the page with the error view.
                if (!request.isForMainFrame()) return;

                // On timeout, connection or DNS failures the page is swapped for about:blank so
                // the browser's own error page is hidden. Both spinners stop and the error view
                // with its retry button appears.
                if (error.getErrorCode() == WebViewClient.ERROR_TIMEOUT
                        || error.getErrorCode() == WebViewClient.ERROR_CONNECT
                        || error.getErrorCode() == WebViewClient.ERROR_HOST_LOOKUP) {
                    refreshing = false;

                    webView.loadUrl("about:blank");

                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    errorView.setVisibility(View.VISIBLE);

                } else if (error.getErrorCode() < 0) {
                    // Any other negative error code is handled the same way, inside a try so that
                    // views already torn down cannot throw out of the callback.
                    try {
                        webView.loadUrl("about:blank");

                        progressBar.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        refreshing = false;

                        errorView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler sslHandler, SslError error) {
                // Every path here ends in sslHandler.cancel(). Both dialog buttons cancel, and so
                // does a failure to build the dialog, so a certificate error never lets the load
                // proceed; the dialog only informs the user.
                try {
                    String title, message, ok, cancel;
                    title = "알림";
                    ok = "확인";
                    cancel = "취소";

                    message = "이 사이트 보안 인증서는 신뢰하는 보안 인증서가 아닙니다.";

                    // Title and message are wrapped in font tags and parsed by Html.fromHtml to
                    // colour them. Any HTML inside the message text is therefore rendered too.
                    String titleHtml = String.format("<font color=\"#000000\">%s</font>", title);
                    String messageHtml = String.format("<font color=\"#999999\">%s</font>", message);

                    //Alert Dialog
                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), R.style.CustomThemeSelector);

                    builder.setTitle(Html.fromHtml(titleHtml));

                    builder.setMessage(Html.fromHtml(messageHtml))
                            .setCancelable(false)
                            .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    sslHandler.cancel();
                                }
                            })
                            .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    sslHandler.cancel();
                                }
                            });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                    // Dialog buttons exist only after show(), so their text colour has to be set
                    // afterwards.
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                } catch (Exception e) {
                    sslHandler.cancel();
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // The page's script stays blocked until result.confirm() runs. The dialog cannot
                // be cancelled, so its single button is the only way to release the script.
                String ok = "확인";
                String title = "알림";

                String titleHtml = String.format("<font color=\"#000000\">%s</font>", title);
                String messageHtml = String.format("<font color=\"#999999\">%s</font>", message);

                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), R.style.CustomThemeSelector);

                builder.setTitle(Html.fromHtml(titleHtml));

                builder.setMessage(Html.fromHtml(messageHtml))
                        .setCancelable(false)
                        .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();

                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);


                // true 반환해야함
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // OK calls result.confirm(), which makes the page's confirm() return true. Cancel
                // calls result.cancel(), which makes it return false.
                String ok, cancel, title;
                title = "알림";
                ok = "확인";
                cancel = "취소";

                String titleHtml = String.format("<font color=\"#000000\">%s</font>", title);

                String messageHtml = String.format("<font color=\"#999999\">%s</font>", message);

                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), R.style.CustomThemeSelector);

                builder.setTitle(Html.fromHtml(titleHtml));

                builder.setMessage(Html.fromHtml(messageHtml))
                        .setCancelable(false)
                        .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();

                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);

                // true 반환해야함
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // Prompts fall through to the default WebView handling.
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // During a refresh the swipe spinner is shown and the progress bar is left alone.
                // Otherwise the bar is made visible and set to newProgress, which runs from 0 to
                // 100.
                if (refreshing) {
                    if (!swipeRefresh.isRefreshing()) swipeRefresh.setRefreshing(true);
                }
                else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    progressBar.setProgress(newProgress);
                }

                // At 100 the load counts as finished: both indicators are hidden and refreshing is
                // reset, even when a swipe started the load.
                if(newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    refreshing = false;

                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        webView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is consumed only on ACTION_DOWN when there is history to go back to.
                // Otherwise returning false lets the activity handle the key, for example closing
                // the screen from the first page.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (webView.canGoBack()) {
                                webView.goBack();
                                return true;
                            }
                            break;
                    }
                }
                return false;
            }
        });

        // The URL reaches the WebView only through WebUrlLoadTask. The settings and clients above
        // are set first so that they apply to this load.
        new WebUrlLoadTask(webView).execute(url);
    }

    private static void setInstance(WebViewFragment fragment) {
        instance = fragment;
    }

    public static WebViewFragment getInstance() {
        return instance;
    }

    private void registerLocationReceiver() {

        locationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String action = intent.getAction();

                // Opens the map detail in MainActivity with index 0 and empty strings. Nothing
                // happens when MainActivity has no live instance.
                if (action.equals("com.bridelio.picaplay.MainTab3Fragment")) {

                    if (MainActivity.getMainActivity() != null) {
                        MainActivity.getMainActivity().func_mapDetail(0, "", "", "", "");
                    }

                }
            }
        };


        locationFilter = new IntentFilter();
        // This is the one action the filter admits; it matches the string that
        // requestLocationPermission hands to GetMyLocaTion.
        locationFilter.addAction("com.bridelio.picaplay.MainTab3Fragment");

        // The RECEIVER_NOT_EXPORTED flag is available from API 33, and with it only broadcasts
        // from inside the app reach this receiver. Older versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(locationReceiver, locationFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(locationReceiver, locationFilter);
        }
    }

    private void unregisterLocationReceiver() {
        // Requires a receiver that is currently registered. Unregistering one that is not
        // registered throws IllegalArgumentException, which the try in onDestroyView absorbs.
        if (locationReceiver != null) getActivity().unregisterReceiver(locationReceiver);
    }

    private void registerPermissionLauncher() {

        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                new ActivityResultCallback<Boolean>() {
                    @Override
                    public void onActivityResult(Boolean result) {
                        // The callback ignores its Boolean and re-reads the permission state. If
                        // location is granted, it starts the location lookup in MainActivity with
                        // the action this fragment's receiver listens for.
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED) {
                            if (MainActivity.getMainActivity() != null)
                                MainActivity.getMainActivity().GetMyLocaTion("com.bridelio.picaplay.MainTab3Fragment");
                        }
                    }

                }
        );
    }

    private void requestLocationPermission() {
        try {
            // When permission is already granted, the prompt is skipped and GetMyLocaTion runs at
            // once. Otherwise the launcher's callback continues the flow after the user answers.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                if (MainActivity.getMainActivity() != null)
                    MainActivity.getMainActivity().GetMyLocaTion("com.bridelio.picaplay.MainTab3Fragment");
            } else
                permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION);

        } catch (Exception e) {
        }
    }

    public void LoadWebPage() {
        try {
            String url = ServerUrls2.getbenefits();
            String tk = PICAPlayApplication.getInstance().getIMEI();
            String atk = PICAPlayApplication.getInstance().getmLoginAuthToken();

            currentUrl = String.format("%s?tk=%s&atk=%s", url, tk, atk);

            // Without a network the WebView is still set up, but on about:blank, and the error
            // view shows at once so the retry button is reachable. currentUrl already holds the
            // real URL for that retry.
            if (PICAPlayApplication.getInstance().isNetworkAvailable(context)) {
                setupWebView(currentUrl);

            } else {
                setupWebView("about:blank");

                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                refreshing = false;

                errorView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }

    public void clearWebViewResource() {
        try {
            if (webView != null) {

                // The WebView is detached from its parent before destroy(), and the field is set
                // to null afterwards. Any later use of webView then throws NullPointerException
                // unless it sits inside a try.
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

    public void closesetResult() {
        try {
            
            ((Activity) context).setResult(5, null);

        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 5 comes from fn_appGoOpenPage, fn_appGoOpenArrowType and the in-app branch
        // of fn_appGoOpenBanner. A returned "resmsg" extra is loaded as a URL here, and a null
        // Intent throws and is caught.
        if (requestCode == 5) {
            try {
                String resMsg = data.getStringExtra("resmsg");
                if (!TextUtils.isEmpty(resMsg)) {
                    webView.loadUrl(resMsg);
                }
            } catch (Exception e) {
            }
        } else if (requestCode == 1232) {
            // Request code 1232 comes only from fn_appGoOpenPageAndCloseClickReload. It reloads
            // the current page whatever the result code, and this line has no try around it.
            webView.reload();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context is taken from the container, so the fragment must be added with a non-null
        // container. Several bridge methods later cast this context to Activity.
        context = container.getContext();
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.tab_webview_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (instance == this) {
            setInstance(null);
        }

        try {
            // The receiver is unregistered first and the WebView destroyed second, both inside one
            // try. If unregistering throws, clearWebViewResource is skipped.
            unregisterLocationReceiver();
            clearWebViewResource();

            if (handler != null) {
                handler.removeMessages(0);
            }

            System.gc();
        } catch (Exception e) {
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setInstance(this);

        rootView = view;

        registerLocationReceiver();
        registerPermissionLauncher();

        webView = view.findViewById(R.id.web_view);
        progressBar = view.findViewById(R.id.progress_bar);

        errorView = view.findViewById(R.id.c_error_view);
        // Stays hidden until a load fails.
        errorView.setVisibility(View.GONE);

        retryButton = view.findViewById(R.id.btnRetry);
        retryButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    // Hides the error view before reloading. currentUrl keeps the tk and atk from
                    // the last LoadWebPage, so a retry does not rebuild them.
                    errorView.setVisibility(View.GONE);

                    if (TextUtils.isEmpty(currentUrl))
                        webView.reload();
                    else
                        webView.loadUrl(currentUrl);
                } catch (Exception e) {
                }
            }
        });

        swipeRefresh = view.findViewById(R.id.swipe_refresh);
        // The user has to pull 500 pixels before a refresh triggers.
        swipeRefresh.setDistanceToTriggerSync(500);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.main_brand),
                getResources().getColor(R.color.category_list_tab_color),
                getResources().getColor(R.color.cyan));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    // LoadWebPage rebuilds the URL with the current tokens and reconfigures the
                    // WebView. The spinner is then switched off straight away; because this path
                    // leaves refreshing false, onProgressChanged reports progress on the progress
                    // bar.
                    swipeRefresh.setRefreshing(true);

                    LoadWebPage();

                    if (swipeRefresh.isRefreshing()) swipeRefresh.setRefreshing(false);
                } catch (Exception e) {
                }
            }
        });

        scrollView = view.findViewById(R.id.nestedScrollView);

        // The first load runs only after all views are bound, since setupWebView and the offline
        // path use progressBar, swipeRefresh and errorView.
        LoadWebPage();
    }

    public void scrollTop() {
        try {
            // Scrolls the enclosing NestedScrollView, not the page inside the WebView. Before the
            // view exists the null reference throws and the exception is caught.
            scrollView.scrollTo(0, 0);

        } catch (Exception e) {
        }
    }

    public class JsBridge {

        /**
         * Shadows the fragment's context field. It holds the value setupWebView passes in, which
         * is the fragment's context.
         */
        Context context;

        JsBridge(Context c) {
            this.context = c;

        }

        private void clearCookies() {

            try {

                // createInstance is the legacy cookie initialiser. Session cookies and then all
                // cookies are removed, and flush() writes the emptied store to disk.
                CookieSyncManager.createInstance(context);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeSessionCookies(null);
                cookieManager.removeAllCookie();
                cookieManager.flush();

            } catch (Exception e) {
            }
        }

        /**
         * Matches the host exactly, or any subdomain, case-insensitively. "M.Service.Example" and
         * "a.m.service.example" match, but "xm.service.example" does not, because the suffix check
         * needs the leading dot. A URL with no host, such as a relative path, gives false.
         */
        private boolean isServiceUrl(String url) {
            String host = Uri.parse(url).getHost();
            if (host == null) return false;
            host = host.toLowerCase(Locale.ROOT);
            return host.equals("m.service.example") || host.endsWith(".m.service.example");
        }

        //Application Finish
        @JavascriptInterface
        public void fn_appfinish() {

            // Closes the hosting activity; context must be an Activity.
            try {
                ((Activity) context).finish();

            } catch (Exception e) {
            }
        }

        //카카오 공유하기
        @JavascriptInterface
        public void fn_appShareKakao(String shareType, int amt, String sponsor, String storeName, String couponName, String correspond, String imgUrl) {

            handler.post(new Runnable() {
                @Override
                public void run() {

                    try {

                        if (MainActivity.getMainActivity() != null) {
                            // The share title is sponsor and storeName on two lines. The
                            // description is couponName and correspond on two lines.
                            String title = sponsor + "\n" + storeName;
                            String description = couponName + "\n" + correspond;

                            MainActivity.getMainActivity().func_shareKakao(imgUrl, title, description);
                        }

                    } catch (Exception e) {
                    }
                }
            });
        }

        //SMS 공유하기
        @JavascriptInterface
        public void fn_appShareSms(String shareType, int amt, String sponsor, String storeName, String couponName, String correspond, String imgUrl) {

            handler.post(new Runnable() {
                @Override
                public void run() {

                    try {

                        if (MainActivity.getMainActivity() != null) {
                            // The SMS body joins sponsor, storeName, couponName and correspond
                            // with newlines, so "A", "B", "C" and "D" give "A\nB\nC\nD".
                            String sms = sponsor + "\n" + storeName + "\n" + couponName + "\n" + correspond;

                            MainActivity.getMainActivity().func_shareSMS(imgUrl, sms);
                        }

                    } catch (Exception e) {
                    }

                }
            });
        }

        //message Toast
        @JavascriptInterface
        public void fn_appToast(String message) {
            try {
                // Runs directly on the bridge thread, without posting to handler.
                PICAPlayApplication.getInstance().Toast(context, message, false, false);
            } catch (Exception e) {
            }
        }

        //Alert
        @JavascriptInterface
        public void fn_appAlertPage() {
            // When ClickGuard.isDoubleClick reports a repeated tap, the method returns before
            // anything is posted.
            if (ClickGuard.isDoubleClick()) return;

            handler.post(new Runnable() {
                @Override
                public void run() {

                    try {
                        startActivity(new Intent(context, NoticeInfoActivity.class));
                    } catch (Exception e) {
                    }
                }
            });
        }

        //WebURL load int controll
        @JavascriptInterface
        public void fn_appGoPage(final String url) {
            // Posted because loadUrl and startActivity have to run on the UI thread, not on the
            // bridge thread.
            handler.post(new Runnable() {
                @Override
                public void run() {

                    try {
                        String resUrl = "";

                        // Service-domain URLs get tk and atk and stay in this WebView. Any other
                        // URL goes to the system with ACTION_VIEW, and this WebView does not
                        // navigate.
                        if (isServiceUrl(url)) {
                            String tk = PICAPlayApplication.getInstance().getIMEI();
                            String atk = PICAPlayApplication.getInstance().getmLoginAuthToken();

                            if (url.lastIndexOf("?") > 0)
                                resUrl = String.format("%s&tk=%s&atk=%s", url, tk, atk);
                            else
                                resUrl = String.format("%s?tk=%s&atk=%s", url, tk, atk);

                        } else {
                            // If no app can handle the URL, startActivity throws and the general
                            // catch drops the call. A null url already fails in isServiceUrl.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            return;
                        }

                        webView.loadUrl(resUrl);

                    } catch (Exception e) {
                    }
                }
            });
        }

        //WebURL Open int controll
        @JavascriptInterface
        public void fn_appGoOpenPage(final String url) {
            if (ClickGuard.isDoubleClick()) return;

            handler.post(new Runnable() {
                @Override
                public void run() {

                    try {
                        //BaseWebViewActivity

                        Intent intent = new Intent(context, BaseWebviewActivity.class);

                        String resUrl = "";

                        // Opens BaseWebviewActivity with the URL in the "url" extra, adding tokens
                        // only for service hosts. Request code 5 sends its result to
                        // onActivityResult, which may load a returned "resmsg" URL here.
                        if (isServiceUrl(url)) {
                            String tk = PICAPlayApplication.getInstance().getIMEI();
                            String atk = PICAPlayApplication.getInstance().getmLoginAuthToken();

                            if (url.lastIndexOf("?") > 0)
                                resUrl = String.format("%s&tk=%s&atk=%s", url, tk, atk);
                            else
                                resUrl = String.format("%s?tk=%s&atk=%s", url, tk, atk);

                        } else {
                            resUrl = url;
                        }

                        intent.putExtra("url", resUrl);
                        startActivityForResult(intent, 5);

                    } catch (Exception e) {
                    }
                }
            });
        }

        //WebURL Open (CaulyWebviewActivity)
        @JavascriptInterface
        public void fn_appGoOpenArrowType(final String url) {
            if (ClickGuard.isDoubleClick()) return;

            handler.post(new Runnable() {
                @Override
                public void run() {

                    try {
                        String resUrl = "";

                        // Uses the same token rule and the same request code 5 as
                        // fn_appGoOpenPage; only the target activity differs.
                        if (isServiceUrl(url)) {
                            String tk = PICAPlayApplication.getInstance().getIMEI();
                            String atk = PICAPlayApplication.getInstance().getmLoginAuthToken();

                            if (url.lastIndexOf("?") > 0)
                                resUrl = String.format("%s&tk=%s&atk=%s", url, tk, atk);
                            else
                                resUrl = String.format("%s?tk=%s&atk=%s", url, tk, atk);

                        } else {
                            resUrl = url;
                        }

                        Intent intent = new Intent(context, CaulyWebviewActivity.class);
                        intent.putExtra("url", resUrl);
                        startActivityForResult(intent, 5);

                    } catch (Exception e) {
                    }
                }
            });
        }


        //WebURL Open int controll
        //[type]
        // - 'O' 일때는 외부브라우저로 연결
        // - 그 외에는 내부 웹브라우저를 오픈합니다
        //[webUrl]
        // - 서비스 서버 Url 일 경우 tk, atk 를 추가합니다
        @JavascriptInterface
        public void fn_appGoOpenBanner(final String type, final String url) {
            if (ClickGuard.isDoubleClick()) return;

            // Only "O" or "o" opens an external app. Any other value, including an empty string,
            // opens BaseWebviewActivity. A null type throws on the bridge thread before anything
            // is posted.
            if (type.equals("O") || type.equals("o")) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            String resUrl = "";

                            if (isServiceUrl(url)) {
                                String tk = PICAPlayApplication.getInstance().getIMEI();
                                String atk = PICAPlayApplication.getInstance().getmLoginAuthToken();

                                if (url.lastIndexOf("?") > 0)
                                    resUrl = String.format("%s&tk=%s&atk=%s", url, tk, atk);
                                else
                                    resUrl = String.format("%s?tk=%s&atk=%s", url, tk, atk);

                            } else {
                                resUrl = url;
                            }

                            // This branch catches only ActivityNotFoundException, so any other
                            // failure leaves the posted runnable uncaught.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(resUrl)));

                        } catch (ActivityNotFoundException e) {
                        }
                    }
                });

            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            //BaseWebViewActivity

                            Intent intent = new Intent(context, BaseWebviewActivity.class);

                            String resUrl = "";

                            if (isServiceUrl(url)) {
                                String tk = PICAPlayApplication.getInstance().getIMEI();
                                String atk = PICAPlayApplication.getInstance().getmLoginAuthToken();

                                if (url.lastIndexOf("?") > 0)
                                    resUrl = String.format("%s&tk=%s&atk=%s", url, tk, atk);
                                else
                                    resUrl = String.format("%s?tk=%s&atk=%s", url, tk, atk);

                            } else {
                                resUrl = url;
                            }

                            intent.putExtra("url", resUrl);
                            // Uses request code 5, like fn_appGoOpenPage, so a returned "resmsg"
                            // URL is loaded here.
                            startActivityForResult(intent, 5);

                        } catch (Exception e) {
                        }
                    }
                });

            }
        }


        //회원탈퇴
        @JavascriptInterface
        public void fn_appWithdrawPage() {
            if (ClickGuard.isDoubleClick()) return;

            handler.post(new Runnable() {
                @Override
                public void run() {

                    try {
                        Intent intent = new Intent(context, MemberUnRegActivity.class);
                        startActivity(intent);

                    } catch (Exception e) {
                    }
                }
            });
        }

        //Logout
        @JavascriptInterface
        public void fn_appLogoutPage() {
            if (ClickGuard.isDoubleClick()) return;

            handler.post(new Runnable() {
                @Override
                public void run() {

                    // Clears Token_Value, SharedMem_ID, SharedMem_PW and EasyLogin_Info and resets
                    // EasyLogin_Type to 0, then removes cookies. MainActivity's LogoutClear runs
                    // last, after the stored values are already emptied.
                    try {

                        //토큰 초기화
                        //Token 정보
                        PreferenceStore.getInstance().setValue("@string/Token_Value", "");
                        //셋팅된 값 초기화
                        PreferenceStore.getInstance().setValue("@string/SharedMem_ID", "");
                        PreferenceStore.getInstance().setValue("@string/SharedMem_PW", "");
                        PreferenceStore.getInstance().setValue("@string/EasyLogin_Info", "");
                        PreferenceStore.getInstance().setValue("@string/EasyLogin_Type", 0);


                        clearCookies();

                        if (MainActivity.getMainActivity() != null)
                            MainActivity.getMainActivity().LogoutClear();


                    } catch (Exception e) {

                    }

                }
            });
        }

        //LOGIN
        @JavascriptInterface
        public void fn_appLoginPage(final String webId) {
            if (ClickGuard.isDoubleClick()) return;

            handler.post(new Runnable() {
                @Override
                public void run() {

                    try {


                        // webId travels in the "webid" extra. The new screen slides in from the
                        // bottom, and the current screen has no exit animation (0).
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.putExtra("webid", webId);
                        startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_up, 0);

                    } catch (Exception e) {

                    }
                }
            });
        }


        //BTN Close Reload
        @JavascriptInterface
        public void fn_closeAndRefreshurl() {
            handler.post(new Runnable() {
                @Override
                public void run() {

                    try {

                        // Only sets result code 5 on the hosting activity; it does not finish it.
                        closesetResult();

                    } catch (Exception e) {
                    }
                }
            });
        }


        @JavascriptInterface
        public void fn_appMapPage(final String title, final String latitude, final String longitude, final String mapIndex, final String searchStr) {

        }

        //주변 업소보기
        @JavascriptInterface
        public void fn_appMapPage() {

            // Starts the same location flow as fn_appWebMapPage. Only this entry point is guarded
            // against repeated taps.
            if (ClickGuard.isDoubleClick()) return;

            handler.post(new Runnable() {
                @Override
                public void run() {

                    try {

                        requestLocationPermission();

                    } catch (Exception e) {
                    }
                }
            });
        }

        //BTN Close Reload
        @JavascriptInterface
        public void fn_appGoOpenPageAndCloseClickReload(final String url) {
            if (ClickGuard.isDoubleClick()) return;

            handler.post(new Runnable() {
                @Override
                public void run() {

                    try {
                        Intent intent = new Intent(context, BaseWebviewActivity.class);
                        String resUrl = "";

                        // Uses the same URL rule as fn_appGoOpenPage, but request code 1232 makes
                        // onActivityResult reload this WebView when the opened screen returns.
                        if (isServiceUrl(url)) {
                            String tk = PICAPlayApplication.getInstance().getIMEI();
                            String atk = PICAPlayApplication.getInstance().getmLoginAuthToken();

                            if (url.lastIndexOf("?") > 0)
                                resUrl = String.format("%s&tk=%s&atk=%s", url, tk, atk);
                            else
                                resUrl = String.format("%s?tk=%s&atk=%s", url, tk, atk);

                        } else {
                            resUrl = url;
                        }

                        intent.putExtra("url", resUrl);
                        startActivityForResult(intent, 1232);

                    } catch (Exception e) {
                    }
                }
            });
        }


        /**
         * The argument is parsed as a URI and opened with ACTION_VIEW. Only
         * ActivityNotFoundException is caught, so a URI that no app handles is ignored.
         */
        @JavascriptInterface
        public void fn_appExecute(final String packageNm) {

            handler.post(new Runnable() {
                @Override
                public void run() {

                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(packageNm)));

                    } catch (ActivityNotFoundException e) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appUpdate(int pageType, String callType, final String memo){
        }

        //검색 팝업 (지하철)
        @JavascriptInterface
        public void fn_appSubwauDravitorList(final String title, final String name, final String detail_url) {

            handler.post(new Runnable() {
                @Override
                public void run() {

                    try {

                        // The subway search opens popup type 2 with title, name and detail_url.
                        // The area search below uses type 1 and an empty fourth argument.
                        if (MainActivity.getMainActivity() != null)
                            MainActivity.getMainActivity().func_searchkeyPopup(2, title, name, detail_url);

                    } catch (Exception e) {
                    }
                }
            });
        }

        //검색 팝업 (지역)
        @JavascriptInterface
        public void fn_appAreaDravitorList(final String strName, final String title) {

            handler.post(new Runnable() {
                @Override
                public void run() {

                    try {

                        if (MainActivity.getMainActivity() != null)
                            MainActivity.getMainActivity().func_searchkeyPopup(1, strName, title, "");

                    } catch (Exception e) {
                    }
                }
            });
        }

        //주변 업소보기
        @JavascriptInterface
        public void fn_appWebMapPage() {

            handler.post(new Runnable() {
                @Override
                public void run() {

                    try {

                        requestLocationPermission();

                    } catch (Exception e) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_renewCouponCount(final int cnt) {

            handler.post(new Runnable() {
                @Override
                public void run() {

                    try {

                        // The count is stored on the application object first, so it is already
                        // current when MyCouponUpdate runs.
                        PICAPlayApplication.getInstance().setCouponCount(cnt);

                        if (MainActivity.getMainActivity() != null)
                            MainActivity.getMainActivity().MyCouponUpdate();

                    } catch (Exception e) {
                    }
                }
            });
        }

        //예약하기
        @JavascriptInterface
        public void fn_appReservationPage(final String strName, final String type, final String encode) {

            handler.post(new Runnable() {
                @Override
                public void run() {

                    try {

                        // The arguments go out in a different order from the one they arrive in:
                        // encode, type, strName, then this bridge's context.
                        if (MainActivity.getMainActivity() != null)
                            MainActivity.getMainActivity().getCounterConnect(encode, type, strName, context);

                    } catch (Exception e) {
                    }
                }
            });
        }

        //안읽은 알림 메모 갯수
        @JavascriptInterface
        public void fn_appNotReadMemoCnt(final int cnt) {

            handler.post(new Runnable() {
                @Override
                public void run() {

                    try {

                        // The count is stored before func_BellNum runs, in the same order as the
                        // coupon count above.
                        PICAPlayApplication.getInstance().setMemoCount(cnt);

                        if (MainActivity.getMainActivity() != null)
                            MainActivity.getMainActivity().func_BellNum();

                    } catch (Exception e) {
                    }
                }
            });
        }

        //룰렛미션 보기
        @JavascriptInterface
        public void fn_roulettemissionstate() {

            handler.post(new Runnable() {
                @Override
                public void run() {

                    try {

                        if (MainActivity.getMainActivity() != null)
                            MainActivity.getMainActivity().changeRouletteFloating();

                    } catch (Exception e) {
                    }
                }
            });
        }

        //뒤로가기
        @JavascriptInterface
        public void fn_goBackpage() {

            // Runs through webView.post, not handler, and has no try block. It moves by 1 minus
            // the current index, which targets the second history entry: at index 3 it steps -2 to
            // entry 1, at index 1 the step is 0, and at index 0 it steps +1.
            webView.post(new Runnable() {
                @Override
                public void run() {

                    WebBackForwardList history = webView.copyBackForwardList();

                    int index = history.getCurrentIndex();

                    webView.goBackOrForward(-index + 1);
                }
            });
        }

        //키보드 숨기기
        @JavascriptInterface
        public void fn_hideKeyboard() {

            handler.post(new Runnable() {
                @Override
                public void run() {

                    try {

                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        // Hides the keyboard for the hosting activity's focused view. With nothing
                        // focused, getCurrentFocus() returns null and the resulting exception is
                        // caught.
                        imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    } catch (Exception e) {
                    }
                }
            });
        }


        @JavascriptInterface
        public void fn_appAdisonshowOfferwall() {
            handler.post(new Runnable() {
                @Override
                public void run() {

                    try {

                        // Opens the offerwall through the application object, on the handler
                        // thread.
                        PICAPlayApplication.getInstance().AdisonshowOfferwall();

                    } catch (Exception e) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appAdisonsetOfferwall(final String point_id, final int cnt) {
            handler.post(new Runnable() {
                @Override
                public void run() {

                    try {

                        // Passes point_id and cnt to MainActivity.setOfferwall unchanged, and only
                        // when MainActivity has a live instance.
                        if (MainActivity.getMainActivity() != null)
                            MainActivity.getMainActivity().setOfferwall(point_id, cnt);

                    } catch (Exception e) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appSearchPicapayDravitor(final String type, final String title) {

            handler.post(new Runnable() {
                @Override
                public void run() {

                    try {

                        // Switches MainActivity to tab 1 first, then asks the current
                        // DraviTorListFragment to search with type and title. Each step is skipped
                        // when its target instance is null.
                        if(MainActivity.getMainActivity() != null) MainActivity.getMainActivity().func_ChangeMainTab(1);

                        if(DraviTorListFragment.getInstance() != null) DraviTorListFragment.getInstance().requestSearchMileageDravitor(type, title);

                    } catch (Exception e) {
                    }
                }
            });
        }

    }

}
