/*
 * Hosts the coupon web page in a WebView and wires its scripts to native screens through a
 * JavaScript bridge. onViewCreated registers a broadcast receiver and a location-permission
 * launcher, binds the views and calls LoadWebPage, which builds the page URL with the tk and atk
 * query values and hands it to setupWebView for configuration and loading. Page scripts call
 * JsBridge methods off the UI thread; most of them post their work to the shared handler, and
 * child screens started with request codes 5 or 1232 come back through onActivityResult to
 * redirect or reload the page. A static instance lets other code reach the fragment while its view
 * exists, and onDestroyView clears it, unregisters the receiver and destroys the WebView.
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

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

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
import net.jalvovia.ClickGuard;
import net.jalvovia.SingleClickListener;

import com.bridelio.picaplay.BaseWebviewActivity;
import com.bridelio.picaplay.CaulyWebviewActivity;
import com.bridelio.picaplay.Login.LoginActivity;
import com.bridelio.picaplay.MainActivity;
import com.bridelio.picaplay.PICAPlayApplication;
import com.bridelio.picaplay.R;
import com.bridelio.picaplay.RegisterMember.MemberUnRegActivity;
import com.bridelio.picaplay.SearchDraviTor.DraviTorListFragment;
import app.image.WebViewExtensions;
import com.bridelio.picaplay.SideMenu.NoticeInfoActivity;

public class WebViewFragment2 extends Fragment {
    /**
     * Points at the fragment whose view was created last; onDestroyView resets it to null only
     * when it still refers to that same fragment, so a newer fragment is not cleared by an older
     * one being torn down.
     */
    private static WebViewFragment2 sInstance = null;

    private Context context;
    private View rootView;

    private WebView webView;
    private ProgressBar progressBar;
    private View errorView;
    private Button retryButton;
    private SwipeRefreshLayout swipeRefresh;
    private NestedScrollView scrollView;

    /**
     * Recreated on every setupWebView call, so each reload attaches a fresh bridge; currentUrl is
     * only set when the network check in LoadWebPage passes, and the retry button uses it to tell
     * whether a full LoadWebPage is needed.
     */
    private JsBridge jsBridge;
    private String currentUrl;
    /**
     * Created without an explicit Looper, so it posts to the thread that built the fragment;
     * bridge methods run on a WebView thread and use it to reach startActivity, the views and
     * MainActivity.
     */
    private final Handler handler = new Handler();

    /**
     * Selects which indicator onProgressChanged drives, the swipe spinner when true or the
     * progress bar when false; every error, offline or finished-load path sets it back to false.
     */
    private boolean pullRefreshing = false;

    // 지도 수신
    private BroadcastReceiver mapReceiver = null;
    /**
     * Built together with mapReceiver in registerMapReceiver and kept so both live for the
     * fragment's view lifetime.
     */
    private IntentFilter mapReceiverFilter = null;

    // 위치 권한 런처
    private ActivityResultLauncher<String> permissionLauncher;

    /**
     * The getter is the way other screens reach this fragment; it returns null before
     * onViewCreated and after onDestroyView.
     */
    private static void setInstance(WebViewFragment2 instance) {
        sInstance = instance;
    }

    public static WebViewFragment2 getInstance() {
        return sInstance;
    }

    /**
     * Listens for the same action string that requestLocation passes to GetMyLocaTion, and on it
     * asks MainActivity to open its map detail with a zero and four empty strings.
     */
    private void registerMapReceiver() {
        mapReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.bridelio.picaplay.MainTab4Fragment")) {
                    if (MainActivity.getMainActivity() != null) {
                        MainActivity.getMainActivity().func_mapDetail(0, "", "", "", "");
                    }
                }
            }
        };

        mapReceiverFilter = new IntentFilter();
        mapReceiverFilter.addAction("com.bridelio.picaplay.MainTab4Fragment");
        // On API 33 and later a receiver must declare whether it is exported, so this registers it
        // as not exported; older versions use the two-argument overload.
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(mapReceiver, mapReceiverFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mapReceiver, mapReceiverFilter);
        }
    }

    /**
     * Paired with registerMapReceiver and called from onDestroyView; the null check covers the
     * case where registration never ran.
     */
    private void unregisterMapReceiver() {
        if (mapReceiver != null) {
            getActivity().unregisterReceiver(mapReceiver);
        }
    }

    /**
     * registerForActivityResult must run before the fragment reaches STARTED, which is why
     * onViewCreated calls this and does not leave it until a location request.
     */
    private void registerPermissionLauncher() {
        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                new ActivityResultCallback<Boolean>() {
                    @Override
                    public void onActivityResult(Boolean isGranted) {
                        // The callback ignores the isGranted flag and checks the permission again,
                        // so location is fetched only when fine location is actually granted at
                        // this point.
                        if (ContextCompat.checkSelfPermission(context, (Manifest.permission.ACCESS_FINE_LOCATION)) == PackageManager.PERMISSION_GRANTED) {
                            if (MainActivity.getMainActivity() != null) {
                                MainActivity.getMainActivity().GetMyLocaTion("com.bridelio.picaplay.MainTab4Fragment");
                            }
                        }
                    }
                }
        );
    }

    /**
     * With permission already granted MainActivity fetches the location at once; otherwise the
     * system prompt is shown and the launcher callback above repeats the fetch after a grant.
     */
    private void requestLocation() {
        try {
            if (ContextCompat.checkSelfPermission(context, (Manifest.permission.ACCESS_FINE_LOCATION)) == PackageManager.PERMISSION_GRANTED) {
                if (MainActivity.getMainActivity() != null) {
                    MainActivity.getMainActivity().GetMyLocaTion("com.bridelio.picaplay.MainTab4Fragment");
                }
            } else {
                // A denied request does nothing further: the callback's permission check fails and
                // no location call is made.
                permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Called again for every LoadWebPage, so settings, clients, key listener and bridge are
     * reapplied on each refresh before the URL is loaded.
     */
    private void setupWebView(String url) {
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);                                                 // JavaScript 허용
        webSettings.setLoadsImagesAutomatically(true);                                          // 이미지 주소와 이미지 자동 로딩
        webSettings.setSupportZoom(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);                                    // 캐시 미사용
        webSettings.setDomStorageEnabled(true);                                                 // Enable localStorage and sessionStorage
        // Appends a marker to the platform user agent so the server can tell requests from this
        // app apart from a normal browser.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " app picaplayV2");   // app 구분값 설정
        // Together with the save-form and save-password settings below, this keeps the page away
        // from local files and stops the WebView from storing entered data.
        webSettings.setAllowFileAccess(false);                                                  // 네이티브 파일 사용 금지
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(false);                                              // 내장 줌 컨트롤
        webSettings.setTextZoom(100);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);                             // JavaScript 에서 새로운 윈도우를 스스로 열게 할 것인지 여부
        webSettings.setSaveFormData(false);                                                     // 폼 데이터 미저장
        webSettings.setSavePassword(false);                                                     // 비밀번호 미저장
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);              // 레이아웃 절차 설정

        // The bridge is attached under a fixed name, which is the object page scripts call to
        // reach the fn_ methods of JsBridge.
        jsBridge = new JsBridge(context);

        // JavascriptInterface 추가
        webView.addJavascriptInterface(jsBridge, "Pica");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The returned flag decides navigation: true means the WebView does not load the
                // URL itself; whether a link counts as a service URL is passed along to
                // openOutsidePage.
                return WebViewExtensions.openOutsidePage(view.getContext(), request, jsBridge.isServiceUrl(request.getUrl().toString()));
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                // Errors from images, scripts or frames are ignored so a single failed resource
                // does not replace the whole page with the error view.
                if (!request.isForMainFrame()) {
                    return;
                }

                // Host lookup, connect and timeout failures, and any other negative WebView error
                // code, blank the page, stop both indicators and show the retry view.
                if (error.getErrorCode() == WebViewClient.ERROR_HOST_LOOKUP || error.getErrorCode() == WebViewClient.ERROR_CONNECT || error.getErrorCode() == WebViewClient.ERROR_TIMEOUT) {
                    pullRefreshing = false;
                    webView.loadUrl("about:blank");
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    errorView.setVisibility(View.VISIBLE);
                }
                else if (error.getErrorCode() < 0) {
                    try {
                        webView.loadUrl("about:blank");
                        progressBar.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        pullRefreshing = false;
                        errorView.setVisibility(View.VISIBLE);
                    }
                    catch (Exception e) {
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Builds a non-cancelable dialog for a certificate error; both buttons, and any
                // exception while building it, call cancel, so nothing here lets the load proceed.
                try {
                    String title = String.format("<font color=\"#%s\">%s</font>", "000000", "알림");
                    String msg = String.format("<font color=\"#%s\">%s</font>", "999999", "이 사이트 보안 인증서는 신뢰하는 보안 인증서가 아닙니다.\n페이지를 열 수 없습니다.");

                    AlertDialog.Builder alert_confirm = new AlertDialog.Builder(view.getContext(), R.style.PicaTheme_AlertDialog);
                    alert_confirm.setTitle(Html.fromHtml(title));
                    alert_confirm.setMessage(Html.fromHtml(msg))
                            .setCancelable(false)
                            .setPositiveButton("확인",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // Cancelling tells the WebView to drop the request,
                                            // and onReceivedError may then show the error view.
                                            handler.cancel();
                                        }
                                    })
                            .setNegativeButton("취소",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            handler.cancel();
                                        }
                                    });
                    AlertDialog alert = alert_confirm.create();
                    alert.show();
                    alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                    alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                }
                catch (Exception e) {
                    handler.cancel();
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            // Returning true makes the WebView wait for this dialog instead of showing its own;
            // the message passes through Html.fromHtml, so markup in it is rendered rather than
            // shown as text.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                String title = String.format("<font color=\"#%s\">%s</font>", "000000", "알림");
                String msg = String.format("<font color=\"#%s\">%s</font>", "999999", message);

                AlertDialog.Builder alert_confirm = new AlertDialog.Builder(view.getContext(), R.style.PicaTheme_AlertDialog);
                alert_confirm.setTitle(Html.fromHtml(title));
                alert_confirm.setMessage(Html.fromHtml(msg)).setCancelable(false).setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The page's script stays blocked until confirm is called, and since the
                        // dialog cannot be cancelled this button is the only way to release it.
                        result.confirm();
                    }
                });
                AlertDialog alert = alert_confirm.create();
                alert.show();
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);

                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                String title = String.format("<font color=\"#%s\">%s</font>", "000000", "알림");
                String msg = String.format("<font color=\"#%s\">%s</font>", "999999", message);

                AlertDialog.Builder alert_confirm = new AlertDialog.Builder(view.getContext(), R.style.PicaTheme_AlertDialog);
                alert_confirm.setTitle(Html.fromHtml(title));
                alert_confirm.setMessage(Html.fromHtml(msg)).setCancelable(false)
                        .setPositiveButton("확인",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // OK maps to confirm, so the script's confirm call returns
                                        // true; the Cancel button below makes it return false.
                                        result.confirm();
                                    }
                                })
                        .setNegativeButton("취소",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.cancel();
                                    }
                                });
                AlertDialog alert = alert_confirm.create();
                alert.show();
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);

                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // Prompts are left to the default WebChromeClient handling.
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // During a pull refresh only the swipe spinner is kept on; otherwise the progress
                // bar is shown and given the current percentage from 0 to 100.
                if (pullRefreshing) {
                    if (!swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(true);
                    }
                }
                else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }

                // At 100 both indicators are turned off whichever branch ran above, and the pull
                // flag is cleared for the next load.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    pullRefreshing = false;
                }

                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back goes through the page history first; when there is none, false is returned
                // so the activity handles back itself.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }

                return false;
            }
        });

        // The initial load is handed to WebUrlLoadTask together with the view instead of a direct
        // loadUrl call here.
        WebUrlLoadTask webTask = new WebUrlLoadTask(webView);
        webTask.execute(url);
    }

    public void LoadWebPage() {
        try {
            // The network check chooses the path: online builds and loads the coupon URL, offline
            // loads a blank page and shows the retry view.
            if (PICAPlayApplication.getInstance().isNetworkAvailable(context)) {
                currentUrl = String.format("%s?tk=%s&atk=%s", ServerUrls2.getMycoupon(), PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                setupWebView(currentUrl);
            }
            else {
                // Offline still calls setupWebView so the WebView is configured, but currentUrl
                // stays as before and the retry button falls back to LoadWebPage if it is empty.
                setupWebView("about:blank");
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                pullRefreshing = false;
                errorView.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e) {
        }
    }

    public void clearWebViewResource() {
        try {
            // The WebView is detached from its parent before destroy, and the field is nulled so
            // later calls on it fail inside their try blocks rather than using a destroyed view.
            if (webView != null) {
                webView.removeAllViews();
                // (Dependence) parent view : Remove WebView from the ViewGroup
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.setTag(null);
                webView.clearHistory();
                webView.destroy();
                webView = null;
            }
        }
        catch (Exception e) {
        }
    }

    public void closesetResult() {
        // Result code 5 on the host activity is what fn_closeAndRefreshurl reports to whoever
        // started that activity.
        try {
            ((Activity) context).setResult(5, null);
        } catch (Exception e) {
        }
    }

    public WebViewFragment2() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 5 comes from the bridge's open-page methods: a non-empty resmsg extra from the
        // child screen replaces the current page, and an empty or missing value leaves it.
        if (requestCode == 5) {
            try {
                String newUrl = data.getStringExtra("resmsg");

                if (!TextUtils.isEmpty(newUrl)) {
                    webView.loadUrl(newUrl);
                }
            } catch (Exception e) {
            }
        }
        else if (requestCode == 1232) {
            // Code 1232 comes only from fn_appGoOpenPageAndCloseClickReload and reloads whatever
            // page is shown, without looking at the result code or data.
            webView.reload();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This context, taken from the container, is the one used for permission checks, the
        // bridge and the network check.
        context = container.getContext();
        return inflater.inflate(R.layout.fragment_web_view2, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment unregisters itself before teardown so bridge-posted work and other screens
        // stop finding it through getInstance.
        if (sInstance == this) {
            setInstance(null);
        }
        try {
            // Order matters: the receiver is removed while getActivity still returns the activity,
            // then the WebView is destroyed, then pending handler messages with what 0 are
            // dropped.
            unregisterMapReceiver();

            clearWebViewResource();

            if (handler != null) {
                handler.removeMessages(0);
            }

            System.gc();
        }
        catch (Exception ex) {

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Publishing the instance comes first so code reached from the later setup steps can
        // already find this fragment.
        setInstance(this);

        rootView = view;

        // Receiver and permission launcher are set up before the first load so a location request
        // from the page has both in place.
        registerMapReceiver();

        registerPermissionLauncher();

        webView = view.findViewById(R.id.web_view);
        progressBar = view.findViewById(R.id.progress_bar);

        errorView = view.findViewById(R.id.error_layout);
        // The error layout starts hidden and is shown only by the error and offline paths.
        errorView.setVisibility(View.GONE);

        retryButton = view.findViewById(R.id.btn_retry);
        retryButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    errorView.setVisibility(View.GONE);

                    // Without a stored URL the whole page build is redone; otherwise the saved
                    // URL, tokens included, is loaded again as it was.
                    if (TextUtils.isEmpty(currentUrl)) {
                        LoadWebPage();
                    } else {
                        webView.loadUrl(currentUrl);
                    }
                } catch (Exception e) {
                }
            }
        });

        swipeRefresh = view.findViewById(R.id.swipe_refresh);
        // The pull must travel 500 before a refresh fires, a larger distance than the default.
        swipeRefresh.setDistanceToTriggerSync(500);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.white), getResources().getColor(R.color.blue_0288D1), getResources().getColor(R.color.green_4CAF50));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    // A pull refresh reruns LoadWebPage, so the WebView is reconfigured and the
                    // page URL rebuilt with the current tokens.
                    swipeRefresh.setRefreshing(true);
                    LoadWebPage();

                    // LoadWebPage only starts the load, so the spinner is turned off here right
                    // away, and onProgressChanged manages indicators afterwards.
                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }
                } catch (Exception e) {
                }
            }
        });

        scrollView = view.findViewById(R.id.layout_scroller);

        // First load of the page once every view and listener above is bound.
        LoadWebPage();
    }

    public void scrollTop() {
        try {
            // Scrolls the outer container, not the page inside the WebView.
            scrollView.scrollTo(0, 0);
        } catch (Exception e) {
        }
    }

    /**
     * JavaScript 에서 Android 에 접근하기 위한 interface 용 class.
     */
    public class JsBridge {
        /**
         * The context given by setupWebView; methods cast it to Activity to finish it, set a
         * result or hide the keyboard.
         */
        Context context;

        /**
         * Built once per setupWebView call; methods marked JavascriptInterface are the only ones
         * page scripts can call.
         */
        JsBridge(Context context) {
            this.context = context;
        }

        private void clearCookies() {
            try {
                // 쿠키 정리
                CookieSyncManager.createInstance(context);
                CookieManager cookieManager = CookieManager.getInstance();
                // Session cookies are removed first, then all cookies, and flush writes the now
                // empty store to disk so a later launch starts without them.
                cookieManager.removeSessionCookies(null);
                cookieManager.removeAllCookie();
                cookieManager.flush();
            } catch (Exception e) {
            }
        }

        private boolean isServiceUrl(String url) {
            try {
                // Only the host is compared, so paths and query strings never affect the result; a
                // string that fails to parse or has no host returns false.
                String host = new URI(url).getHost();
                if (host == null) {
                    return false;
                }
                // Lowercasing with the root locale lets a host in upper case still match, and the
                // check accepts the service host itself or any subdomain of it.
                host = host.toLowerCase(Locale.ROOT);
                return host.equals("m.service.example") || host.endsWith(".m.service.example");
            } catch (URISyntaxException e) {
                return false;
            }
        }

        /**
         * Finishes the whole host activity, not just this fragment.
         */
        @JavascriptInterface
        public void fn_appfinish() {
            // 액티비티 종료
            try {
                ((Activity) context).finish();
            } catch (Exception e) {
            }
        }

        @JavascriptInterface
        public void fn_appToast(final String msg) {
            // 토스트 메시지
            try {
                PICAPlayApplication.getInstance().Toast(context, msg, false, false);
            } catch (Exception e) {
            }
        }

        /**
         * Calls rejected by ClickGuard.isDoubleClick return at once, which keeps a repeated tap
         * from opening the notice screen twice.
         */
        @JavascriptInterface
        public void fn_appAlertPage() {
            // 푸시메세지/알람 메뉴 호출
            if (ClickGuard.isDoubleClick()) {
                return;
            }

            // Posting moves the startActivity call from the JavaScript thread to the handler's
            // thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent(context, NoticeInfoActivity.class);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appGoOpenPage(final String url) {
            // Opens the URL in a separate web screen with request code 5, so a resmsg extra
            // returned by that screen redirects this page.
            if (ClickGuard.isDoubleClick()) {
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent(context, BaseWebviewActivity.class);

                        String newUrl = "";
                        // 서비스 사이트일 때 url값 mobile 인증 추가
                        if (isServiceUrl(url)) {
                            if (url.lastIndexOf("?") > 0) {
                                newUrl = String.format("%s&tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                            } else {
                                newUrl = String.format("%s?tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                            }
                        } else {
                            newUrl = url;
                        }

                        intent.putExtra("url", newUrl);
                        startActivityForResult(intent, 5);
                    } catch (Exception e) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appGoOpenPageAndCloseClickReload(final String url) {
            if (ClickGuard.isDoubleClick()) {
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent(context, BaseWebviewActivity.class);

                        String newUrl = "";
                        // 서비스 사이트일 때 url값 mobile 인증 추가
                        if (isServiceUrl(url)) {
                            if (url.lastIndexOf("?") > 0) {
                                newUrl = String.format("%s&tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                            } else {
                                newUrl = String.format("%s?tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                            }
                        } else {
                            newUrl = url;
                        }

                        intent.putExtra("url", newUrl);
                        // Request code 1232 makes onActivityResult reload this page whenever the
                        // opened screen returns.
                        startActivityForResult(intent, 1232);
                    } catch (Exception e) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appGoOpenArrowType(final String url) {
            if (ClickGuard.isDoubleClick()) {
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        String newUrl = "";
                        // 서비스 사이트일 때 url값 mobile 인증 추가
                        if (isServiceUrl(url)) {
                            if (url.lastIndexOf("?") > 0) {
                                newUrl = String.format("%s&tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                            } else {
                                newUrl = String.format("%s?tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                            }
                        } else {
                            newUrl = url;
                        }

                        // Same token rule as fn_appGoOpenPage, but the URL goes to a different web
                        // screen; request code 5 still lets a resmsg result redirect this page.
                        Intent intent = new Intent(context, CaulyWebviewActivity.class);
                        intent.putExtra("url", newUrl);
                        startActivityForResult(intent, 5);
                    } catch (Exception e) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appGoPage(final String url) {
            // 현재 웹뷰에서 페이지 이동
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        String newUrl = "";

                        // 서비스 사이트일 때 url값 mobile 인증 추가
                        if (isServiceUrl(url)) {
                            // Service URLs stay inside this WebView with the tk and atk values
                            // appended, using the same question-mark rule as the open-page
                            // methods.
                            if (url.lastIndexOf("?") > 0) {
                                newUrl = String.format("%s&tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                            } else {
                                newUrl = String.format("%s?tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                            }
                        } else {
                            // Any other URL is handed to the system as an ACTION_VIEW intent and
                            // this page stays where it is.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            return;
                        }

                        // Loads directly and does not update currentUrl, so the retry button still
                        // reloads the original coupon address.
                        webView.loadUrl(newUrl);
                    }
                    catch (Exception e) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appExecute(final String uri) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The URI is passed to ACTION_VIEW unchanged, so a custom scheme can open
                        // another app; only a missing handler app is caught.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // 처리할 앱이 없는 경우
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appMapPage() {
            if (ClickGuard.isDoubleClick()) {
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs the permission-then-location flow; once location is available
                        // MainActivity is asked with the map receiver's action string.
                        requestLocation();
                    }
                    catch (Exception ex) {
                    }
                }
            });
        }

        /**
         * Overload with shop details; its body is empty.
         */
        @JavascriptInterface
        public void fn_appMapPage(String counterName, String sPhone, String sLatitude, String sLongitude, String arriveTime) {
        }

        @JavascriptInterface
        public void fn_appWebMapPage() {
            // 지도 - 웹
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Same flow as fn_appMapPage but without the double-click guard.
                        requestLocation();
                    }
                    catch (Exception e) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appLoginPage(String webId) {
            // 로그인 페이지 호출, webId : 기존에 쓰던 웹아이디
            if (ClickGuard.isDoubleClick()) {
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The web ID the page supplies is passed to the login screen as the webid
                        // extra, which then slides up over this one.
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.putExtra("webid", webId);
                        startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_up, 0);
                    } catch (Exception e) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appLogoutPage() {
            // 로그아웃 처리
            if (ClickGuard.isDoubleClick()) {
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Clears the stored auto-login token, ID, password and easy-login info and
                    // type, then cookies, and finally asks MainActivity to clear its login state.
                    try {
                        // 자동로그인 정보 저장값들 초기화
                        PreferenceStore.getInstance().setValue("@string/Token_Value", "");
                        // 기존 SharedMem_ID/PW도 초기화
                        PreferenceStore.getInstance().setValue("@string/SharedMem_ID", "");
                        PreferenceStore.getInstance().setValue("@string/SharedMem_PW", "");
                        // 간편로그인 정보 초기화
                        PreferenceStore.getInstance().setValue("@string/EasyLogin_Info", "");
                        PreferenceStore.getInstance().setValue("@string/EasyLogin_Type", 0);

                        // 쿠키 정리
                        clearCookies();

                        if (MainActivity.getMainActivity() != null) {
                            MainActivity.getMainActivity().LogoutClear();
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }

        /**
         * Takes update details from the page; its body is empty.
         */
        @JavascriptInterface
        public void fn_appUpdate(int updateYn, String ver, String nowDownUrl) {
        }

        @JavascriptInterface
        public void fn_appReservationPage(final String counterID, final String counterTime, final String counterName) {
            // 예약하기
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (MainActivity.getMainActivity() != null) {
                            // Passes the shop name, time and ID in that order, a different order
                            // from this method's parameters, together with the bridge context.
                            MainActivity.getMainActivity().getCounterConnect(counterName, counterTime, counterID, context);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appNotReadMemoCnt(int memocount) {
            // 최신 홈보이콘 신규글 개수 전달
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Stores the unread count on the application object before MainActivity
                        // refreshes its bell badge, so the badge reads the new value.
                        PICAPlayApplication.getInstance().setMemoCount(memocount);
                        if (MainActivity.getMainActivity() != null) {
                            MainActivity.getMainActivity().func_BellNum();
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_renewCouponCount(int pointcount) {
            // MY픽 쿠폰 개수 전달
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Stores the coupon count first so MainActivity's coupon update picks up
                        // the new number.
                        PICAPlayApplication.getInstance().setCouponCount(pointcount);
                        if (MainActivity.getMainActivity() != null) {
                            MainActivity.getMainActivity().MyCouponUpdate();
                        }
                    }
                    catch (Exception e) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appSearchPicapayDravitor(String mainTile, String subTitle) {
            // 메인탭의 검색탭이랑 팝업창에 검색명, 주소명  전달해서 해당 결과값 띄워줌
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (MainActivity.getMainActivity() != null) {
                            // Switches MainActivity to tab index 1 before searching, so the list
                            // fragment is shown when it runs the search.
                            MainActivity.getMainActivity().func_ChangeMainTab(1);
                        }

                        // The search runs only if the list fragment currently has an instance;
                        // otherwise only the tab switch happens.
                        if (DraviTorListFragment.getInstance() != null) {
                            DraviTorListFragment.getInstance().requestSearchMileageDravitor(mainTile, subTitle);
                        }
                    }
                    catch (Exception e) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appAreaDravitorList(String province, String city) {
            // 전국단위 간편 이용권 - 지역선택 화면 호출  province : 선택한 도, city : 선택한 시/구
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (MainActivity.getMainActivity() != null) {
                            // Mode 1 opens the nationwide region popup with the chosen province
                            // and city and an empty third value.
                            MainActivity.getMainActivity().func_searchkeyPopup(1, province, city, "");
                        }
                    }
                    catch (Exception e) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appSubwauDravitorList(String province, String city, String gubun) {
            // 수도권 간편 이용권 - 지역선택 화면 호출
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (MainActivity.getMainActivity() != null) {
                            // Mode 2 opens the metropolitan region popup and also passes gubun.
                            MainActivity.getMainActivity().func_searchkeyPopup(2, province, city, gubun);
                        }
                    }
                    catch (Exception e) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_hideKeyboard() {
            // 키보드 숨기기
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Hides the keyboard for whichever view currently has focus in the
                        // activity; with no focused view the call throws and the catch ends it
                        // quietly.
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (Exception e) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appGoOpenBanner(String link_type, final String url) {
            // 링크 호출 , O 외부 브라우저, 그 외 내부 webview
            if (ClickGuard.isDoubleClick()) {
                return;
            }

            // Only O in either case opens the system browser; every other link type, including an
            // empty one, opens the in-app web screen.
            if (link_type.equals("O") || link_type.equals("o")) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String newUrl = "";
                            // 서비스 사이트일 때 url값 mobile 인증 추가
                            if (isServiceUrl(url)) {
                                if (url.lastIndexOf("?") > 0) {
                                    newUrl = String.format("%s&tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                                } else {
                                    newUrl = String.format("%s?tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                                }
                            } else {
                                newUrl = url;
                            }

                            // Opens the tokenised URL through ACTION_VIEW; only a missing handler
                            // app is caught here.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl)));
                        } catch (ActivityNotFoundException e) {
                        }
                    }
                });
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent intent = new Intent(context, BaseWebviewActivity.class);

                            String newUrl = "";
                            // 서비스 사이트일 때 url값 mobile 인증 추가
                            if (isServiceUrl(url)) {
                                if (url.lastIndexOf("?") > 0) {
                                    newUrl = String.format("%s&tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                                } else {
                                    newUrl = String.format("%s?tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                                }
                            } else {
                                newUrl = url;
                            }

                            intent.putExtra("url", newUrl);
                            // Same path as fn_appGoOpenPage, with request code 5 so a resmsg
                            // result redirects this page.
                            startActivityForResult(intent, 5);
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void fn_roulettemissionstate() {
            // 룰렛 있을 경우 floating 버튼 처리 용도
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (MainActivity.getMainActivity() != null) {
                            // Leaves it to MainActivity to update the roulette floating button.
                            MainActivity.getMainActivity().changeRouletteFloating();
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_closeAndRefreshurl() {
            // 호출한 액티비티에 결과 코드 설정
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Sets result code 5 on the host activity without finishing it.
                        closesetResult();
                    } catch (Exception e) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_goBackpage() {
            // webview 백 기능넣음
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Posted to the WebView itself because history may only be read on its UI
                    // thread.
                    WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
                    // Moves by one minus the current index, which lands on the second history
                    // entry: at index 3 the step is -2 and the page goes to index 1; at index 0
                    // the step is +1.
                    webView.goBackOrForward(-(mWebBackForwardList.getCurrentIndex()) + 1);
                }
            });
        }

        @JavascriptInterface
        public void fn_appWithdrawPage() {
            // 간편 회원탈퇴 페이지 호출
            if (ClickGuard.isDoubleClick()) {
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Opens the member withdrawal screen, guarded against double taps like the
                        // other screen launches.
                        Intent intent = new Intent(context, MemberUnRegActivity.class);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appShareKakao(String enterName, int sEventDiscount, String sEnterPrice, String sPeoplePrice, String sRoomPrice, String sEventPrice, String url) {
            // 카톡 공유하기 변경
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (MainActivity.getMainActivity() != null) {

                            // Builds two texts, entry and people prices in the first and room and
                            // event prices in the second, each pair split by a newline; the URL is
                            // passed along as is.
                            String price1 = sEnterPrice + "\n" + sPeoplePrice;
                            String price2 = sRoomPrice + "\n" + sEventPrice;

                            MainActivity.getMainActivity().func_shareKakao(url, price1, price2);
                        }
                    }
                    catch (Exception e) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appShareSms(String enterName, int sEventDiscount, String sEnterPrice, String sPeoplePrice, String sRoomPrice, String sEventPrice, String phoneNumber) {
            // sms 공유하기 변경
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (MainActivity.getMainActivity() != null) {
                            // Joins the four price strings with newlines into one message sent to
                            // the given phone number through MainActivity.
                            String szMsg = sEnterPrice + "\n" + sPeoplePrice + "\n" + sRoomPrice + "\n" + sEventPrice;
                            MainActivity.getMainActivity().func_shareSMS(phoneNumber, szMsg);
                        }
                    }
                    catch (Exception e) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appAdisonsetOfferwall(String app_key, int user_id) {
            // 에디슨 데이터 전달
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (MainActivity.getMainActivity() != null) {
                            // Forwards the app key and user ID so MainActivity can set up the
                            // offerwall before fn_appAdisonshowOfferwall displays it.
                            MainActivity.getMainActivity().setOfferwall(app_key, user_id);
                        }
                    }
                    catch (Exception e) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appAdisonshowOfferwall() {
            // 에디슨 호출
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Shows the offerwall through the application object rather than
                        // MainActivity, so it does not depend on MainActivity existing.
                        PICAPlayApplication.getInstance().AdisonshowOfferwall();
                    }
                    catch (Exception e) {
                    }
                }
            });
        }
    }
}
