/*
 * Shows one web page inside a WebView, chosen by the "url" extra, and handles its header, back
 * navigation, progress bar, retry screen, JavaScript dialogs and image uploads. Page scripts drive
 * the app through JsBridge: its methods open other screens, update values held by the application
 * object and MainActivity, and load more URLs. Data comes in from the launching Intent in onCreate
 * and goes out to child activities under request codes 5, 1211, 1232, 1233 and 2002. It returns
 * through onActivityResult, which often passes a returned "resmsg" string back into the page
 * through JsBridge.fn_sendData. currentUrl, set when a page finishes, decides which pages close
 * the screen on back, and updateBridgeForUrl runs before history moves, link clicks and most page
 * loads. setupWebView must run once before the bridge exists; when the device is offline at
 * creation, the retry button runs it instead.
 */
package com.bridelio.picaplay;

import app.util.PreferenceStore;
import app.util.DateUtils;
import app.config.ServerUrls2;
import net.jalvovia.ClickGuard;
import net.jalvovia.SingleClickListener;
import net.jalvovia.ViewRecycler;
import contract.PermissionRequestContract;
import com.bridelio.picaplay.SearchDraviTor.DraviTorListFragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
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
import android.webkit.ValueCallback;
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

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bridelio.picaplay.Login.LoginActivity;
import com.bridelio.picaplay.PicaPay.PicaPayChargeWebview;
import com.bridelio.picaplay.PicaPay.PicaPayPaymentActivity;
import com.bridelio.picaplay.PicaPay.PicaPayPaymentCode;
import com.bridelio.picaplay.RegisterMember.CheckEasySelfCert;
import com.bridelio.picaplay.RegisterMember.CheckSelfCert;
import com.bridelio.picaplay.RegisterMember.MemberUnRegActivity;
import com.bridelio.picaplay.SideMenu.NoticeInfoActivity;
import com.bridelio.picaplay.SideMenu.NoticeSettingActivity;

import java.io.File;
import app.image.WebViewExtensions;
import java.util.Locale;

/**
 * Activity that holds a single WebView. Each JsBridge method that opens a web page starts a fresh
 * instance of this class or of a related web activity, so several instances can be stacked, each
 * passing result codes back to the one that launched it.
 */
public class BaseWebviewActivitySide extends PicaActivity {
    private static final String logTag = BaseWebviewActivitySide.class.getSimpleName();

    /**
     * Set during onCreate by registerPermissionLauncher and launched with the CAMERA permission by
     * OpenQRActivity. registerForActivityResult only accepts registration before the activity
     * reaches STARTED, so it cannot be created lazily on first use.
     */
    private ActivityResultLauncher permissionLauncher;

    // File Upload
    public final static int FILECHOOSER_NORMAL_REQ_CODE = 2001;
    /**
     * Request code put on every gallery, camera or chooser intent from openImageChooser. Its value
     * 2002 is also matched by the separate 2002 branch near the end of onActivityResult, so a
     * chooser result with result code 1 reaches both branches.
     */
    public final static int FILECHOOSER_LOLLIPOP_REQ_CODE = 2002;

    /**
     * Single-Uri upload callback. onActivityResult hands it one Uri, or null when no intent came
     * back, and then clears it so it is answered at most once.
     */
    public ValueCallback<Uri> filePathCallbackNormal;
    /**
     * Pending callback from onShowFileChooser. WebView waits until it receives exactly one
     * onReceiveValue call, an array or null, so every path that drops it first answers it. A newer
     * chooser request answers an older one with null.
     */
    public ValueCallback<Uri[]> filePathCallbackLollipop;
    /**
     * Where the camera app is told to save its picture. onActivityResult uses it as the selected
     * file when the returned intent carries no data Uri, which is how a capture written through
     * EXTRA_OUTPUT shows up.
     */
    private Uri cameraImageUri = null;
    /**
     * The Handler is built while the activity is constructed on the main thread, so it posts to
     * the main looper. JavascriptInterface calls arrive on a WebView background thread, so
     * JsBridge posts its view and activity work here.
     */
    private final Handler handler = new Handler();

    private TextView titleView;
    private View header;
    private View backButton;
    private ProgressBar progressBar;
    private WebView webView;
    /**
     * Stays null until setupWebView runs. The retry button checks it to tell whether the WebView
     * was ever configured, and updateBridgeForUrl does nothing while it is null.
     */
    private JsBridge bridge;

    /**
     * Taken from the "url" extra; it can be null or empty. The title switch, the first load and
     * the retry button all read it.
     */
    private String initialUrl;
    /**
     * Starts as "", so every lastIndexOf check on it gives -1 until the first page finishes
     * loading. onPageFinished overwrites it, so during a load it still holds the previous page.
     */
    private String currentUrl = "";
    /**
     * Value of the "a_value" extra, or null when that extra is absent. Every
     * fn_appGoOpenPayPwInput overload forwards it unchanged as "a_value".
     */
    private String extraValue = "";
    /**
     * Retry screen shown in place of the page after a main-frame network error or when the device
     * is offline at creation.
     */
    private View errorView;
    private Button retryButton;

    private boolean loginRequested = false;

    /**
     * The window's attribute object, kept so onDestroy can write the saved brightness back into
     * the same instance and reapply it.
     */
    private WindowManager.LayoutParams windows_brightness;
    /**
     * "1" means force full screen brightness for this screen's lifetime. Any other value,
     * including the "0" default, leaves brightness alone.
     */
    private String brightMode = "0";
    /**
     * Window brightness read in onCreate before any override. Android uses a negative value,
     * BRIGHTNESS_OVERRIDE_NONE, to mean follow the system setting, and restoring it hands control
     * back to the system.
     */
    private float nval;

    /**
     * onCreate calls this before setContentView because supportRequestWindowFeature is rejected
     * once content is set. A rejection is caught here and only logged.
     */
    private void setupWindow() {
        // 상태바 배경 흰색으로 변경
        Window window = getWindow();
        // setStatusBarColor only takes effect when the window draws its own system bar
        // backgrounds, so this flag is set first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.rgb(255,255,255));
        // Orientation lock and title removal share one try block. If either throws, the error is
        // logged and the window keeps its defaults.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }catch (Exception e){
            Log.e(logTag, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Finds the header, back button, WebView, progress bar and retry views, so it must run after
     * setContentView. The back listener reads webView only when clicked, so assigning webView
     * further down is enough.
     */
    private void init() {
        header = findViewById(R.id.layout_header_include);
        titleView = header.findViewById(R.id.tv_title_header);
        // The title starts empty and is filled later by the page-name switch in onCreate or by
        // onReceivedTitle.
        titleView.setText("");

        backButton = header.findViewById(R.id.img_btn_back_header);
        // Header back button. While the WebView has history it either closes the screen for
        // certain list and find pages or steps back one entry. With no history it closes the
        // screen with a transition.
        backButton.setOnClickListener(new SingleClickListener() {

            @Override
            public void onSingleClick(View v) {
                try {
                    // lastIndexOf(...) > 0 is true when the page name appears anywhere after the
                    // first character, which holds for any full URL containing it. The empty
                    // initial currentUrl gives -1 and never matches.
                    if (webView.canGoBack()) {
                        if (currentUrl.lastIndexOf("noticeList.do") > 0) {
                            finish();
                        }else if (currentUrl.lastIndexOf("myFavorList.do") > 0) {
                            finish();
                        }else if (currentUrl.lastIndexOf("receiptList.do") > 0) {
                            finish();
                        } else if (currentUrl.lastIndexOf("loginList.do") > 0) {
                            finish();
                        } else if (currentUrl.lastIndexOf("newDravitorList.do") > 0) {
                            finish();
                        } else if (currentUrl.lastIndexOf("magazineList.do") > 0) {
                            finish();
                        } else if (currentUrl.lastIndexOf("noticeList.do") > 0) {
                            finish();
                        } else if (currentUrl.lastIndexOf("idFindForm2.do") > 0) {
                            hideKeyboard();
                            finish();
                        } else if (currentUrl.lastIndexOf("pwFindForm.do") > 0) {
                            hideKeyboard();
                            finish();
                        } else {
                            // The URL one entry back, offset -1, is passed through
                            // updateBridgeForUrl before goBack, so the bridge flag already fits
                            // the page about to be shown. currentUrl follows once that page
                            // finishes.
                            updateBridgeForUrl(WebViewExtensions.historyUrl(webView, -1));
                            webView.goBack();
                        }

                    } else {
                        // Nothing left in history, so the screen closes and the given enter and
                        // exit animations replace the default transition.
                        finish();
                        overridePendingTransition(R.anim.start_enter, R.anim.finish_exit);
                    }
                } catch (Exception e) {
                }
            }
        });

        // webView is used by the back listener, setupWebView, the bridge and the lifecycle
        // methods. clearWebViewResource sets it back to null during onDestroy.
        webView = findViewById(R.id.webview);

        progressBar = findViewById(R.id.progressbar);

        errorView = findViewById(R.id.error_view);
        // Hidden until onReceivedError or the offline branch of onCreate shows it.
        errorView.setVisibility(View.GONE);

        retryButton = findViewById(R.id.retry_button);
        // Retry button: hides the error view and starts loading again, choosing how by whether
        // setup has happened and whether a start URL exists.
        retryButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try{
                    errorView.setVisibility(View.GONE);
                    // A null bridge means setupWebView never ran because the device was offline in
                    // onCreate, so this call applies settings, clients and the bridge before the
                    // first load.
                    if (bridge == null) {
                        setupWebView(initialUrl);
                    } else if (TextUtils.isEmpty(initialUrl)) {
                        // With no start URL there is nothing to reload from scratch, so the
                        // current entry is reloaded.
                        webView.reload();
                    } else {
                        // The bridge flag is reset for the start URL before loading it again from
                        // the beginning.
                        updateBridgeForUrl(initialUrl);
                        webView.loadUrl(initialUrl);
                    }
                }catch (Exception e){
                }
            }
        });
    }

    /**
     * Does nothing when no view has focus, since the IME needs a window token from a focused view.
     * Errors are swallowed.
     */
    private void hideKeyboard() {
        try{
            View focusView = this.getCurrentFocus();
            if (focusView != null) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }catch (Exception e){}
    }

    /**
     * The callback ignores the Boolean it receives and checks CAMERA permission again. A grant
     * opens the QR screen under request code 5, a denial does nothing. It must be called from
     * onCreate, before the activity starts.
     */
    private void registerPermissionLauncher(){
        permissionLauncher = this.registerForActivityResult(new PermissionRequestContract(), new ActivityResultCallback<Boolean>() {
            @Override
            public void onActivityResult(Boolean o) {
                if(ContextCompat.checkSelfPermission(BaseWebviewActivitySide.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
                    Intent intent = new Intent(BaseWebviewActivitySide.this, PicaPayPaymentCode.class);
                    intent.putExtra("in_mode", "qr");
                    startActivityForResult(intent, 5);
                }
            }
        });
    }

    // 서비스 도메인 페이지에서만 Pica 연동 객체를 노출
    private void updateBridgeForUrl(String url) {
        if (bridge != null && WebViewExtensions.isWebPage(url)) {
            WebViewExtensions.setBridge(webView, bridge, bridge.isAppUrl(url));
        }
    }

    /**
     * Configures the WebView, creates the bridge, sets the flag for the first URL, installs the
     * clients and key listener, and only then loads the URL, so the first page runs under the
     * finished setup.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(String url) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setSupportZoom(false);
        // LOAD_NO_CACHE makes every load go to the network instead of the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        // A fixed marker is appended to the platform user agent, so every request from this
        // WebView carries it.
        settings.setUserAgentString(settings.getUserAgentString() + " " + "app picaplayV2");
        settings.setAllowFileAccess(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(false);
        // A fixed 100 percent text zoom keeps the system font-size setting from enlarging page
        // text.
        settings.setTextZoom(100);

        // Lets scripts call window.open without a user gesture.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Form input and passwords typed into pages are not stored by the WebView.
        settings.setSaveFormData(false);
        settings.setSavePassword(false);

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // The bridge exists from here on, and the retry button uses its non-null state as proof
        // that setup ran. The flag for the first URL is applied before loadUrl at the end of this
        // method.
        this.bridge = new JsBridge(this);
        updateBridgeForUrl(url);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The back button and key listener read currentUrl, so their rules follow the last
                // page that finished loading, not one still loading.
                currentUrl = url;
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of images, scripts or frames are ignored, so only a failed top-level
                // page replaces the content.
                if (!request.isForMainFrame()) {
                    return;
                }
                // Every main-frame error with a negative code, which covers the three named ones,
                // is handled the same way: the page becomes about:blank, the progress bar is
                // hidden and the retry view appears.
                if (error.getErrorCode() == WebViewClient.ERROR_HOST_LOOKUP ||
                        error.getErrorCode() == WebViewClient.ERROR_CONNECT ||
                        error.getErrorCode() == WebViewClient.ERROR_TIMEOUT) {
                    // Loading about:blank clears the WebView's own error page behind the retry
                    // view. onReceivedTitle then shows the fixed app title for that blank page.
                    webView.loadUrl("about:blank");
                    progressBar.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                } else if (error.getErrorCode() < 0) {
                    webView.loadUrl("about:blank");
                    progressBar.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler sslResult, final SslError error) {
                try{
                    String title = String.format("<font color=\"%s\">%s</font>", "#000000", "알림");
                    String msg = String.format("<font color=\"%s\">%s</font>", "#999999", "이 사이트 보안 인증서는 신뢰하는 보안 인증서가 아닙니다.\n페이지를 열 수 없습니다.");
                    AlertDialog.Builder alert = new AlertDialog.Builder(view.getContext(), R.style.AlertMessage);
                    alert.setTitle(Html.fromHtml(title));
                    alert.setMessage(Html.fromHtml(msg))
                            .setCancelable(false)
                            .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    sslResult.cancel();
                                }
                            })
                            .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    sslResult.cancel();
                                }
                            });

                    AlertDialog alertDialog = alert.create();
                    alertDialog.show();
                    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                } catch (Exception e) {
                    // If the dialog cannot be built or shown, the load is cancelled at once so the
                    // SSL handler is not left unanswered.
                    sslResult.cancel();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Only top-level navigations change the bridge flag; iframe navigations leave it
                // alone.
                if (request.isForMainFrame()) {
                    updateBridgeForUrl(request.getUrl().toString());
                }
                // The base result keeps the navigation inside this WebView instead of handing it
                // to another app.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(final WebView view, final String url, final String message, final android.webkit.JsResult result) {
                String title = String.format("<font color=\"%s\">%s</font>", "#000000", "알림");
                // The page message is placed inside a grey font tag and parsed with Html.fromHtml,
                // so markup inside the message is rendered rather than shown as text.
                String msg = String.format("<font color=\"%s\">%s</font>", "#999999", message);
                AlertDialog.Builder alert = new AlertDialog.Builder(view.getContext(), R.style.AlertMessage);
                alert.setTitle(Html.fromHtml(title));
                alert.setMessage(Html.fromHtml(msg))
                        .setCancelable(false)
                        .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                result.confirm();
                            }
                        });
                AlertDialog alertDialog = alert.create();
                alertDialog.show();
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                String title = String.format("<font color=\"%s\">%s</font>", "#000000", "알림");
                String msg = String.format("<font color=\"%s\">%s</font>", "#999999", message);
                AlertDialog.Builder alert = new AlertDialog.Builder(view.getContext(), R.style.AlertMessage);
                alert.setTitle(Html.fromHtml(title));
                alert.setMessage(Html.fromHtml(msg))
                        .setCancelable(false)
                        .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                result.confirm();
                            }
                        })
                        .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                result.cancel();
                            }
                        });
                AlertDialog alertDialog = alert.create();
                alertDialog.show();
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                return true;
            }

            @Override
            public boolean onJsPrompt(final WebView view, final String url, final String message, final String defaultValue, final JsPromptResult result) {
                // Prompts are left to the default WebChromeClient handling.
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides. Any lower value shows it again if hidden and sets its
                // progress, so the bar reappears for each new load.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Page titles replace the header text as they arrive, except in the two cases
                // below.
                super.onReceivedTitle(view, title);
                try {
                    // Once onCreate has set the bizCommPop.do title, page titles never replace it.
                    // Every other preset title from onCreate is replaced when the page reports its
                    // own.
                    if (!titleView.getText().equals("사업자 정보")) {
                        // about:blank, used for the error and offline states, would otherwise
                        // appear as the header, so a fixed app title is shown instead.
                        if ("about:blank".equals(title)) {
                            titleView.setText("PICAPlay");
                        } else {
                            titleView.setText(title);
                        }
                    }
                } catch (Exception e) {
                }

            }

            // Handles file input elements. It answers any earlier pending request, stores the new
            // callback, and hands off to openImageChooser. onActivityResult later delivers the
            // chosen file.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

                // WebView requires each chooser callback to be answered once, so a request still
                // waiting from an earlier chooser is answered with null before the new one
                // replaces it.
                if (filePathCallbackLollipop != null) {
                    filePathCallbackLollipop.onReceiveValue(null);
                    filePathCallbackLollipop = null;
                }

                filePathCallbackLollipop = filePathCallback;

                // isCaptureEnabled is true when the input asks for capture. openImageChooser then
                // goes straight to the camera, if CAMERA permission is held, instead of offering a
                // choice.
                boolean isCapture = fileChooserParams.isCaptureEnabled();
                openImageChooser(isCapture);

                // Returning true tells WebView that filePathCallback will be answered later, from
                // onActivityResult.
                return true;
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            }
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            }
            // Single-argument form that passes an empty accept type to the two-argument overload
            // above.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                this.openFileChooser(uploadMsg, "");
            }

        });

        // Handles the hardware back key inside the WebView. Certain pages close the screen, others
        // step back through history, and with no history the key passes on to the activity.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of BACK is handled; key-up events and other keys fall through
                // and return false.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (webView.canGoBack()) {
                        // The same lastIndexOf(...) > 0 test as the header button, applied to a
                        // different list of page names.
                        if (currentUrl.lastIndexOf("answer.do") > 0) {
                            finish();
                        } else if (currentUrl.lastIndexOf("dravitorList.do") > 0) {
                            finish();
                        } else {
                            // As in the header button, the flag is set from the entry at offset -1
                            // before goBack.
                            updateBridgeForUrl(WebViewExtensions.historyUrl(webView, -1));
                            webView.goBack();
                        }
                        // Returning true consumes the key. The false return below lets the
                        // activity handle BACK when there is no history, which reaches
                        // onBackPressed.
                        return true;
                    }
                }
                return false;
            }
        });

        // Loading comes last so settings, bridge flag, clients and key listener are all in place
        // for the first page.
        webView.loadUrl(url);
    }

    /**
     * Starts a picker activity under FILECHOOSER_LOLLIPOP_REQ_CODE. Without CAMERA permission only
     * the gallery is offered. With it, a camera intent aimed at cameraImageUri is started alone,
     * or listed beside the gallery. Any exception is swallowed, and filePathCallbackLollipop then
     * stays pending until the next chooser call answers it with null.
     */
    private void openImageChooser(boolean isCapture) {
        try {
            // This branch needs no permission request: the gallery pick needs no camera access.
            if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                Intent i = new Intent(Intent.ACTION_PICK);
                i.setType("vnd.android.cursor.dir/image");
                i.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(Intent.createChooser(i, "사진 등록을 위해 앱을 선택해 주세요."), FILECHOOSER_LOLLIPOP_REQ_CODE);
            }else{
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Each capture reuses the same file name, so a new photo overwrites the previous
                // one.
                File photoFile = new File(getFilesDir(), "fokCamera.png");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    cameraImageUri = FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".fileprovider", photoFile);
                } else {
                    // Before N the camera gets a plain file Uri in the app's external "files"
                    // directory, not the internal files directory used above.
                    File path = new File(PICAPlayApplication.getInstance().getBaseContext().getExternalFilesDir("files").getPath());
                    cameraImageUri = Uri.fromFile(new File(path, "fokCamera.png"));
                }

                // With EXTRA_OUTPUT the camera writes the image to cameraImageUri and may return
                // no data Uri. onActivityResult covers that case with cameraImageUri.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

                // 단독촬영
                if (isCapture == true) {
                    // Capture requested: the camera opens directly and its result returns under
                    // the same request code as a gallery pick.
                    startActivityForResult(intent, FILECHOOSER_LOLLIPOP_REQ_CODE);
                } else {
                    // 선택
                    Intent pickIntent = new Intent(Intent.ACTION_PICK);

                    // Gallery picker restricted to images from external media storage.
                    pickIntent.setType("vnd.android.cursor.dir/image");
                    pickIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    Intent chooserIntent = Intent.createChooser(pickIntent, "사진 등록을 위해 앱을 선택해 주세요.");
                    // EXTRA_INITIAL_INTENTS adds the camera intent to the list the chooser shows,
                    // so the user can pick an existing image or take a new one.
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{intent});
                    startActivityForResult(chooserIntent, FILECHOOSER_LOLLIPOP_REQ_CODE);
                }
            }
        }catch (Exception e){
        }
    }

    /**
     * Called from the bridge's QR join method. When CAMERA is already granted the QR screen opens
     * under request code 5. Otherwise the permission prompt runs and the registered callback opens
     * the same screen after a grant.
     */
    public void OpenQRActivity() {
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
            Intent intent = new Intent(BaseWebviewActivitySide.this, PicaPayPaymentCode.class);
            intent.putExtra("in_mode", "qr");
            startActivityForResult(intent, 5);
        }else {
            // The launcher exists only because onCreate called registerPermissionLauncher first.
            permissionLauncher.launch(Manifest.permission.CAMERA);
        }
    }

    /**
     * Removes child views, detaches the WebView from its parent, clears history, then destroys it
     * and drops the field, so WebView.destroy() runs on a view no longer in a layout. After this,
     * code that reads webView gets null, and the exceptions that follow are swallowed where a try
     * surrounds them.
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
        } catch (Exception ignore) {
        }
    }

    /**
     * Object whose public JavascriptInterface methods page scripts call. Most methods post their
     * work to handler because calls arrive on a background thread. Those that open web screens use
     * the same rule to add login values to the URL: when isAppUrl accepts it, tk and atk
     * parameters are appended.
     */
    public class JsBridge {
        /**
         * The owning activity, cast to Activity wherever a method finishes the screen.
         */
        Context context;

        JsBridge(Context c) {
            context = c;
        }

        @JavascriptInterface
        public void fn_appAreaDravitorList(final String a_value, final String a_value2) {

            handler.post(new Runnable() {
                public void run() {
                    try {
                        if (MainActivity.getMainActivity() != null) {
                            MainActivity.getMainActivity().func_searchkeyPopup(1, a_value, a_value2, "");
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }


        @JavascriptInterface
        public void fn_appSubwauDravitorList(final String a_value, final String a_value2, final String a_value3) {

            handler.post(new Runnable() {
                public void run() {
                    try {
                        if (MainActivity.getMainActivity() != null) {
                            MainActivity.getMainActivity().func_searchkeyPopup(2, a_value, a_value2, a_value3);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_goBackpage() {
            webView.post(new Runnable() {
                public void run() {
                    // The WebView is touched through webView.post because this method runs off the
                    // main thread.
                    final WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
                    updateBridgeForUrl(WebViewExtensions.historyUrl(webView, -mWebBackForwardList.getCurrentIndex() + 1));
                    webView.goBackOrForward(-mWebBackForwardList.getCurrentIndex() + 1);
                }
            });
        }


        @JavascriptInterface
        public void fn_appStoreReview() {

            handler.post(new Runnable() {
                public void run() {
                    try {
                        MainActivity.getMainActivity().func_AppReview();
                    } catch (Exception e) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appOpenSelfCert(final String a_value, final String a_value2, final String a_value3) {
            if (ClickGuard.isDoubleClick()) {
                return;
            }

            handler.post(new Runnable() {
                public void run() {
                    try {
                        Intent intent = new Intent(getApplication(), CheckSelfCert.class);
                        intent.putExtra("imychk_type", 1211);
                        intent.putExtra("send_type", a_value);
                        intent.putExtra("user_no", a_value2);
                        intent.putExtra("user_id", a_value3);

                        startActivityForResult(intent, 1211);
                    } catch (Exception e) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appOpenEasyCert(final String a_value, final String a_value2, final String a_value3) {
            if (ClickGuard.isDoubleClick()) {
                return;
            }

            handler.post(new Runnable() {
                public void run() {
                    try {
                        Intent intent = new Intent(getApplication(), CheckEasySelfCert.class);
                        intent.putExtra("imychk_type", 1211);
                        intent.putExtra("send_type", a_value);
                        intent.putExtra("user_no", a_value2);
                        intent.putExtra("user_id", a_value3);

                        startActivityForResult(intent, 1211);
                    } catch (Exception e) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appfinish() {
            try {
                ((Activity) context).finish();
            } catch (Exception e) {
            }

        }


        @JavascriptInterface
        public void fn_appUpdate(final int update_type, final String update_body, final String update_url) {

        }


        @JavascriptInterface
        public void fn_appGoOpenArrowType(final String url) {
            if (ClickGuard.isDoubleClick()) {
                return;
            }

            handler.post(new Runnable() {
                public void run() {
                    try {
                        String to_url = "";
                        if (isAppUrl(url)) {
                            String tmp_url = "";
                            if (url.lastIndexOf("?") > 0) {
                                tmp_url = "&tk=" + PICAPlayApplication.getInstance().getIMEI() + "&atk=" + PICAPlayApplication.getInstance().getmLoginAuthToken();
                            } else {
                                tmp_url = "?tk=" + PICAPlayApplication.getInstance().getIMEI() + "&atk=" + PICAPlayApplication.getInstance().getmLoginAuthToken();
                            }
                            to_url = String.format("%s%s", url, tmp_url);
                        } else {
                            to_url = url;
                        }

                        Intent intent = new Intent(context, CaulyWebviewActivity.class);
                        intent.putExtra("url", to_url);

                        startActivityForResult(intent, 5);

                    } catch (Exception e) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appMapPage() {
        }

        @JavascriptInterface
        public void fn_appMapPage(final String url, final String type1, String student1, String student2, String student3) {
        }

        @JavascriptInterface
        public void fn_appAdisonshowOfferwall() {
            handler.post(new Runnable() {
                public void run() {
                    try {
                        PICAPlayApplication.getInstance().AdisonshowOfferwall();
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
                public void run() {
                    try {
                        Intent intent = new Intent(context, BaseWebviewActivity.class);
                        String to_url = "";
                        if (isAppUrl(url)) {
                            String tmp_url = "";
                            if (url.lastIndexOf("?") > 0) {
                                tmp_url = "&tk=" + PICAPlayApplication.getInstance().getIMEI() + "&atk=" + PICAPlayApplication.getInstance().getmLoginAuthToken();
                            } else {
                                tmp_url = "?tk=" + PICAPlayApplication.getInstance().getIMEI() + "&atk=" + PICAPlayApplication.getInstance().getmLoginAuthToken();
                            }
                            to_url = String.format("%s%s", url, tmp_url);
                        } else {
                            to_url = url;
                        }

                        intent.putExtra("url", to_url);
                        startActivityForResult(intent, 1232);

                    } catch (Exception e) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appUpdateRemainCash(final String mam) {
            try {
                PICAPlayApplication.getInstance().setMyPicaPayCash(Integer.parseInt(mam));
                if (MainActivity.getMainActivity() != null) {
                    MainActivity.getMainActivity().func_MyPicaPayCashUpdate();
                }
                Intent resultIntent = new Intent();
                resultIntent.putExtra("cash", mam);
                // The result is only sent to the launching activity once this screen finishes
                // later.
                setResult(1231, resultIntent);
            } catch (Exception e) {
            }
        }

        @JavascriptInterface
        public void fn_appUpdateRemainCash(final String mam, final String remain_mileage) {
            try {
                PICAPlayApplication.getInstance().setMyPicaPayCash(Integer.parseInt(mam));
                PICAPlayApplication.getInstance().setMyPicaPayMileage(Integer.parseInt(remain_mileage));
                if (MainActivity.getMainActivity() != null) {
                    MainActivity.getMainActivity().func_MyPicaPayCashUpdate();
                }
                Intent resultIntent = new Intent();
                resultIntent.putExtra("cash", mam);
                resultIntent.putExtra("remain_mileage", remain_mileage);
                setResult(1231, resultIntent);
            } catch (Exception e) {
            }
        }


        @JavascriptInterface
        public void fn_renewCouponCount(final int aCnt) {
            handler.post(new Runnable() {
                public void run() {
                    try {
                        PICAPlayApplication.getInstance().setCouponCount(aCnt);
                        if (MainActivity.getMainActivity() != null) {
                            MainActivity.getMainActivity().MyCouponUpdate();
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }


        @JavascriptInterface
        public void fn_appAdisonsetOfferwall(final String aNick, final int a_Value) {
            handler.post(new Runnable() {
                public void run() {
                    try {
                        if (MainActivity.getMainActivity() != null) {
                            MainActivity.getMainActivity().setOfferwall(aNick, a_Value);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appGetOfferwallTotReward() {
            handler.post(new Runnable() {
                public void run() {
                    try {
                        String authMesg = String.format("javascript:fn_setOfferwallTotReward(%s)", PICAPlayApplication.getInstance().getOfferwallMileage());
                        bridge.fn_sendData(authMesg);
                    } catch (Exception e) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appAlertPage() {
            if (ClickGuard.isDoubleClick()) {
                return;
            }

            handler.post(new Runnable() {
                public void run() {
                    try {
                        Intent i = new Intent(context, NoticeInfoActivity.class);
                        startActivity(i);
                    } catch (Exception e) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appNotifyLotteryWinOnKakao(final String a_value, final String a_value2, final String a_value3) {

            handler.post(new Runnable() {
                public void run() {
                    try {
                        String mSentence = a_value2 + "\n" + a_value3;
                        MainActivity.getMainActivity().func_shareKakao(a_value, " ", mSentence);

                    } catch (Exception e) {
                    }
                }
            });
        }


        @JavascriptInterface
        public void fn_appJoinTeamByQrCode() {

            handler.post(new Runnable() {
                public void run() {
                    try {
                        if (ClickGuard.isDoubleClick()) {
                            return;
                        }


                        OpenQRActivity();

                    } catch (Exception e) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appLoginByQrCode() {

            handler.post(new Runnable() {
                public void run() {
                    try {
                        MainActivity.getMainActivity().OpenOTPActivity();
                    } catch (Exception e) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_roulettemissionstate() {

            handler.post(new Runnable() {
                public void run() {
                    try {
                        if (MainActivity.getMainActivity() != null) {
                            MainActivity.getMainActivity().changeRouletteFloating();
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }


        @JavascriptInterface
        public void fn_appSetPushAlarm() {

            handler.post(new Runnable() {
                public void run() {
                    try {
                        Intent i = new Intent(context, NoticeSettingActivity.class);
                        startActivity(i);
                    } catch (Exception e) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appInviteFriendsOnKakao(final String a_value) {

            handler.post(new Runnable() {
                public void run() {
                    try {
                        MainActivity.getMainActivity().func_inviteFriend(a_value.trim());
                    } catch (Exception e) {
                    }
                }
            });
        }


        @JavascriptInterface
        public void fn_appInviteFriendsOnKakao() {

            handler.post(new Runnable() {
                public void run() {
                    try {
                        MainActivity.getMainActivity().func_inviteFriend("0");
                    } catch (Exception e) {
                    }
                }
            });
        }


        @JavascriptInterface
        public void fn_appCopy(final String sNum) {

            handler.post(new Runnable() {
                public void run() {

                    try {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("label", sNum);
                        clipboard.setPrimaryClip(clip);
                        PICAPlayApplication.getInstance().Toast(context, "복사되었습니다.", false, false);
                    } catch (Exception e) {
                    }
                }
            });

        }

        @JavascriptInterface
        public void fn_appReSetPicaPayPw() {
            try {
                Intent i = new Intent(context, PicaPayPaymentActivity.class);
                i.putExtra("pagetype", "1");
                i.putExtra("resetting", 1);
                startActivityForResult(i, 1233);
            } catch (Exception e) {
            }
        }

        @JavascriptInterface
        public void fn_appSetPicaPayPw() {
            if (ClickGuard.isDoubleClick()) {
                return;
            }

            handler.post(new Runnable() {
                public void run() {
                    try {
                        Intent i = new Intent(context, PicaPayPaymentActivity.class);
                        i.putExtra("pagetype", "1");
                        startActivityForResult(i, 1233);
                    } catch (Exception e) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appGoOpenPayPage(final String url) {
            if (ClickGuard.isDoubleClick()) {
                return;
            }

            handler.post(new Runnable() {
                public void run() {
                    try {
                        Intent intent = new Intent(context, PicaPayChargeWebview.class);

                        String to_url = "";
                        if (isAppUrl(url)) {
                            String tmp_url = "";
                            if (url.lastIndexOf("?") > 0) {
                                tmp_url = "&tk=" + PICAPlayApplication.getInstance().getIMEI() + "&atk=" + PICAPlayApplication.getInstance().getmLoginAuthToken();
                            } else {
                                tmp_url = "?tk=" + PICAPlayApplication.getInstance().getIMEI() + "&atk=" + PICAPlayApplication.getInstance().getmLoginAuthToken();
                            }
                            to_url = String.format("%s%s", url, tmp_url);
                        } else {
                            to_url = url;
                        }

                        intent.putExtra("url", to_url);
                        startActivityForResult(intent, 5);
                    } catch (Exception e) {
                    }

                }
            });

        }


        @JavascriptInterface
        public void fn_appWithdrawPage() {
            if (ClickGuard.isDoubleClick()) {
                return;
            }

            handler.post(new Runnable() {
                public void run() {
                    try {
                        Intent i = new Intent(context, MemberUnRegActivity.class);
                        startActivity(i);
                    } catch (Exception e) {
                    }
                }
            });
        }


        @JavascriptInterface
        public void fn_appGoOpenPage(final String url) {
            if (ClickGuard.isDoubleClick()) {
                return;
            }

            handler.post(new Runnable() {
                public void run() {
                    try {
                        Intent intent = new Intent(context, BaseWebviewActivitySide.class);

                        String to_url = "";
                        if (isAppUrl(url)) {
                            String tmp_url = "";
                            if (url.lastIndexOf("?") > 0) {
                                tmp_url = "&tk=" + PICAPlayApplication.getInstance().getIMEI() + "&atk=" + PICAPlayApplication.getInstance().getmLoginAuthToken();
                            } else {
                                tmp_url = "?tk=" + PICAPlayApplication.getInstance().getIMEI() + "&atk=" + PICAPlayApplication.getInstance().getmLoginAuthToken();
                            }
                            to_url = String.format("%s%s", url, tmp_url);
                        } else {
                            to_url = url;
                        }

                        intent.putExtra("url", to_url);
                        startActivityForResult(intent, 5);
                    } catch (Exception e) {
                    }
                }
            });

        }

        @JavascriptInterface
        public void fn_appGoPage(final String url) {
            handler.post(new Runnable() {
                public void run() {
                    try {
                        String to_url = "";
                        if (isAppUrl(url)) {
                            String tmp_url = "";
                            if (url.lastIndexOf("?") > 0) {
                                tmp_url = "&tk=" + PICAPlayApplication.getInstance().getIMEI() + "&atk=" + PICAPlayApplication.getInstance().getmLoginAuthToken();
                            } else {
                                tmp_url = "?tk=" + PICAPlayApplication.getInstance().getIMEI() + "&atk=" + PICAPlayApplication.getInstance().getmLoginAuthToken();
                            }
                            to_url = String.format("%s%s", url, tmp_url);
                        } else {
                            to_url = url;
                        }

                        updateBridgeForUrl(to_url);
                        webView.loadUrl(to_url);
                    } catch (Exception e) {
                    }
                }
            });
        }


        @JavascriptInterface
        public void fn_appGoOpenPayPwInput(final String pagetype, final String useno, final String phone) {
            if (ClickGuard.isDoubleClick()) {
                return;
            }

            handler.post(new Runnable() {
                public void run() {
                    try {
                        Intent i = new Intent(context, PicaPayPaymentActivity.class);
                        i.putExtra("pagetype", "0");
                        i.putExtra("useno", useno);
                        i.putExtra("phone", phone);
                        i.putExtra("a_value", extraValue);
                        startActivityForResult(i, 1233);

                    } catch (Exception e) {
                    }
                }
            });
        }


        @JavascriptInterface
        public void fn_appGoOpenPayPwInput(final String pagetype, final String useno, final String phone, final String coupon_num) {
            if (ClickGuard.isDoubleClick()) {
                return;
            }

            handler.post(new Runnable() {
                public void run() {
                    try {
                        Intent i = new Intent(context, PicaPayPaymentActivity.class);
                        i.putExtra("pagetype", "0");
                        i.putExtra("coupon", coupon_num);
                        i.putExtra("useno", useno);
                        i.putExtra("phone", phone);
                        i.putExtra("a_value", extraValue);
                        startActivityForResult(i, 1233);

                    } catch (Exception e) {
                    }
                }
            });
        }
        @JavascriptInterface
        public void fn_appGoOpenPayPwInput(final String pagetype, final String useno, final String phone, final String coupon_num, final String mileage_num) {
            if (ClickGuard.isDoubleClick()) {
                return;
            }

            handler.post(new Runnable() {
                public void run() {
                    try {
                        Intent i = new Intent(context, PicaPayPaymentActivity.class);
                        i.putExtra("pagetype", "0");
                        i.putExtra("useno", useno);
                        i.putExtra("phone", phone);
                        i.putExtra("coupon", coupon_num);
                        i.putExtra("mileage", mileage_num);
                        i.putExtra("a_value", extraValue);
                        startActivityForResult(i, 1233);
                    } catch (Exception e) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appGoOpenPayPwInput(final String pagetype, final String useno, final String phone, final String coupon_num, final String mileage_num, final String toast_mesg) {
            if (ClickGuard.isDoubleClick()) {
                return;
            }

            handler.post(new Runnable() {
                public void run() {
                    try {
                        Intent i = new Intent(context, PicaPayPaymentActivity.class);
                        i.putExtra("pagetype", "0");
                        i.putExtra("useno", useno);
                        i.putExtra("phone", phone);
                        i.putExtra("coupon", coupon_num);
                        i.putExtra("mileage", mileage_num);
                        i.putExtra("a_value", extraValue);
                        i.putExtra("toastmessage", toast_mesg);
                        startActivityForResult(i, 1233);

                    } catch (Exception e) {
                    }
                }
            });
        }


        @JavascriptInterface
        public void fn_appGoOpenPayPwInput2(final String pagetype, final String useno, final String phone) {
            if (ClickGuard.isDoubleClick()) {
                return;
            }

            handler.post(new Runnable() {
                public void run() {
                    try {
                        Intent i = new Intent(context, PicaPayPaymentActivity.class);
                        i.putExtra("pagetype", "0");
                        i.putExtra("navertype", "1");
                        i.putExtra("useno", useno);
                        i.putExtra("phone", phone);
                        startActivity(i);
                        ((Activity) context).finish();
                    } catch (Exception e) {
                    }
                }
            });

        }

        @JavascriptInterface
        public void fn_appGoOpenTutorialPage(final String url) {
            if (ClickGuard.isDoubleClick()) {
                return;
            }

            handler.post(new Runnable() {
                public void run() {
                    try {
                        Intent intent = new Intent(context, BaseWebviewActivity.class);

                        String to_url = "";
                        if (isAppUrl(url)) {
                            String tmp_url = "";
                            if (url.lastIndexOf("?") > 0) {
                                tmp_url = "&tk=" + PICAPlayApplication.getInstance().getIMEI() + "&atk=" + PICAPlayApplication.getInstance().getmLoginAuthToken();
                            } else {
                                tmp_url = "?tk=" + PICAPlayApplication.getInstance().getIMEI() + "&atk=" + PICAPlayApplication.getInstance().getmLoginAuthToken();
                            }
                            to_url = String.format("%s%s", url, tmp_url);
                        } else {
                            to_url = url;
                        }

                        intent.putExtra("url", to_url);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            });
        }


        @JavascriptInterface
        public void fn_appGoPayMainPage() {
            try {
                String currentLoc = currentUrl;
                if (currentLoc.equals(ServerUrls2.getpicapay_counter_confirm())) {
                    ((Activity) context).finish();
                } else {
                    MainActivity.getMainActivity().getPicaPayPoint(PICAPlayApplication.getInstance().getMemNO(), BaseWebviewActivitySide.this);
                    ((Activity) context).finish();
                }
            } catch (Exception e) {
            }
        }

        @JavascriptInterface
        public void fn_appPayMainBarcodePage() {
            try {
                Intent resultIntent = new Intent();
                setResult(1, resultIntent);
                ((Activity) context).finish();
            } catch (Exception e) {
            }
        }

        @JavascriptInterface
        public void fn_appReservationPage(final String a_value, final String a_value2, final String a_value3) {
            handler.post(new Runnable() {
                public void run() {
                    try {
                        MainActivity.getMainActivity().getCounterConnect(a_value3, a_value2, a_value, context);
                    } catch (Exception e) {
                    }
                }
            });
        }


        @JavascriptInterface
        public void fn_appCall(final String call_num) {
            handler.post(new Runnable() {
                public void run() {
                    try {
                        MainActivity.getMainActivity().func_shareCall(call_num);
                    } catch (Exception e) {
                    }
                }
            });
        }


        @JavascriptInterface
        public void fn_appSearchPicapayDravitor(final String sido, final String gugun) {

            handler.post(new Runnable() {
                public void run() {
                    try {
                        if (MainActivity.getMainActivity() != null) {
                            MainActivity.getMainActivity().func_ChangeMainTab(1);
                        }
                        if (DraviTorListFragment.getInstance() != null) {
                            DraviTorListFragment.getInstance().requestSearchMileageDravitor(sido, gugun);
                        }
                        ((Activity) context).finish();

                    } catch (Exception e) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appLoginPage(final String webid) {
            if (ClickGuard.isDoubleClick()) {
                return;
            }

            handler.post(new Runnable() {
                public void run() {
                    try {
                        Intent i = new Intent(context, LoginActivity.class);
                        i.putExtra("webid", webid);
                        startActivity(i);
                        overridePendingTransition(R.anim.activitystart_enter, 0);
                    } catch (Exception e) {
                    }
                }
            });
        }


        @JavascriptInterface
        public void fn_appLogoutPage() {
            if (ClickGuard.isDoubleClick()) {
                return;
            }

            handler.post(new Runnable() {
                public void run() {
                    try {
                        PreferenceStore.getInstance().setValue("@string/Token_Value", "");
                        PreferenceStore.getInstance().setValue("@string/SharedMem_ID", "");
                        PreferenceStore.getInstance().setValue("@string/SharedMem_PW", "");
                        PreferenceStore.getInstance().setValue("@string/EasyLogin_Info", "");
                        PreferenceStore.getInstance().setValue("@string/EasyLogin_Type", 0);
                        clearCookies();
                        MainActivity.getMainActivity().LogoutClear();

                    }catch (Exception e){}
                }
            });


        }

        @JavascriptInterface
        public void fn_appShareKakao(
                final String a_templateId,
                final int a_itemId,
                final String a_title,
                final String a_title2,
                final String a_message,
                final String a_message2,
                final String a_imageURL
        ) {

            handler.post(new Runnable() {
                public void run() {
                    try {
                        String mTitle = a_title + "\n" + a_title2;
                        String mContents = a_message + "\n" + a_message2;
                        MainActivity.getMainActivity().func_shareKakao(a_imageURL, mTitle, mContents);
                    } catch (Exception e) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appShareSms(
                final String a_templateId,
                final int a_itemId,
                final String a_title1,
                final String a_title2,
                final String a_message,
                final String a_message2,
                final String a_imageURL
        ) {
            handler.post(new Runnable() {
                public void run() {
                    try {
                        String mContents = a_title1 + "\n" + a_title2 + "\n" + a_message + "\n" + a_message2;
                        MainActivity.getMainActivity().func_shareSMS(a_imageURL, mContents);
                    } catch (Exception e) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appGoOpenAndZoom(final String url) {
            if (ClickGuard.isDoubleClick()) {
                return;
            }

            handler.post(new Runnable() {
                public void run() {
                    try {
                        Intent intent = new Intent(context, BaseWebviewActivitySide.class);
                        String to_url = "";
                        if (isAppUrl(url)) {
                            String tmp_url = "";
                            if (url.lastIndexOf("?") > 0) {
                                tmp_url = "&tk=" + PICAPlayApplication.getInstance().getIMEI() + "&atk=" + PICAPlayApplication.getInstance().getmLoginAuthToken();
                            } else {
                                tmp_url = "?tk=" + PICAPlayApplication.getInstance().getIMEI() + "&atk=" + PICAPlayApplication.getInstance().getmLoginAuthToken();
                            }
                            to_url = String.format("%s%s", url, tmp_url);
                        } else {
                            to_url = url;
                        }

                        intent.putExtra("url", to_url);
                        intent.putExtra("bright", "1");
                        startActivity(intent);
                    } catch (Exception e) {}
                }
            });

        }


        @JavascriptInterface
        public void fn_appGoOpenBanner(final String btnType, final String url) {
            if (ClickGuard.isDoubleClick()) {
                return;
            }

            if ("O".equals(btnType) || "o".equals(btnType)) {

                handler.post(new Runnable() {
                    public void run() {
                        try {

                            String to_url = "";
                            if (isAppUrl(url)) {
                                String tmp_url = "";
                                if (url.lastIndexOf("?") > 0) {
                                    tmp_url = "&tk=" + PICAPlayApplication.getInstance().getIMEI() + "&atk=" + PICAPlayApplication.getInstance().getmLoginAuthToken();
                                } else {
                                    tmp_url = "?tk=" + PICAPlayApplication.getInstance().getIMEI() + "&atk=" + PICAPlayApplication.getInstance().getmLoginAuthToken();
                                }
                                to_url = String.format("%s%s", url, tmp_url);
                            } else {
                                to_url = url;
                            }

                            // ACTION_VIEW lets the system choose a handler app. When none exists,
                            // the ActivityNotFoundException is swallowed.
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(to_url));
                            startActivity(browserIntent);
                        } catch (ActivityNotFoundException e) {
                        }
                    }
                });
            } else {
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            Intent intent = new Intent(context, BaseWebviewActivity.class);
                            String to_url = "";
                            if (isAppUrl(url)) {
                                String tmp_url = "";
                                if (url.lastIndexOf("?") > 0) {
                                    tmp_url = "&tk=" + PICAPlayApplication.getInstance().getIMEI() + "&atk=" + PICAPlayApplication.getInstance().getmLoginAuthToken();
                                } else {
                                    tmp_url = "?tk=" + PICAPlayApplication.getInstance().getIMEI() + "&atk=" + PICAPlayApplication.getInstance().getmLoginAuthToken();
                                }
                                to_url = String.format("%s%s", url, tmp_url);
                            } else {
                                to_url = url;
                            }

                            intent.putExtra("url", to_url);
                            startActivityForResult(intent, 5);
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void fn_appExecute(final String url) {
            handler.post(new Runnable() {
                public void run() {
                    try {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                    } catch (ActivityNotFoundException e) {
                    }
                }
            });
        }


        @JavascriptInterface
        public void fn_appToast(final String mesg) {
            try {
                PICAPlayApplication.getInstance().Toast(context, mesg, false, false);
            } catch (Exception e) {
            }
        }


        @JavascriptInterface
        public void fn_appNotReadMemoCnt(final int mesgCnt) {
            handler.post(new Runnable() {
                public void run() {
                    try {

                        PICAPlayApplication.getInstance().setMemoCount(mesgCnt);
                        if (MainActivity.getMainActivity() != null) {
                            MainActivity.getMainActivity().func_BellNum();
                        }

                    } catch (Exception e) {
                    }
                }
            });

        }

        @JavascriptInterface
        public void fn_hideKeyboard() {
            handler.post(new Runnable() {
                public void run() {
                    try {
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (Exception e) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_closeAndRefreshurl() {
            handler.post(new Runnable() {
                public void run() {
                    try {
                        closesetResult();
                        ((Activity) context).finish();
                    } catch (Exception e) {}
                }
            });
        }


        @JavascriptInterface
        public void fn_closeAndnextStep(final String mesg) {
            handler.post(new Runnable() {
                public void run() {
                    try {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("resmsg", mesg);
                        setResult(5, resultIntent);
                        ((Activity) context).finish();
                    } catch (Exception e) {}
                }
            });
        }

        @JavascriptInterface
        public void fn_sendData(final String url) {
            handler.post(new Runnable() {
                public void run() {
                    try {
                        String to_url = "";
                        if (isAppUrl(url)) {
                            String tmp_url = "";
                            if (url.lastIndexOf("?") > 0) {
                                tmp_url = "&tk=" + PICAPlayApplication.getInstance().getIMEI() + "&atk=" + PICAPlayApplication.getInstance().getmLoginAuthToken();
                            } else {
                                tmp_url = "?tk=" + PICAPlayApplication.getInstance().getIMEI() + "&atk=" + PICAPlayApplication.getInstance().getmLoginAuthToken();
                            }
                            to_url = String.format("%s%s", url, tmp_url);
                        } else {
                            to_url = url;
                        }

                        updateBridgeForUrl(to_url);
                        webView.loadUrl(to_url);
                    } catch (Exception e) {}
                }
            });
        }

        //로그인 쿠키 삭제
        private void clearCookies() {
            // Deletes every WebView cookie, including the login session, as part of
            // fn_appLogoutPage.
            try{
                // Older Android versions need CookieSyncManager created before CookieManager is
                // used; on newer ones the call has no further effect.
                CookieSyncManager.createInstance(BaseWebviewActivitySide.this.getApplicationContext());
                CookieManager cookieManager = CookieManager.getInstance();
                // Session cookies go first, then all cookies, and flush writes the empty store to
                // disk so the deletion survives a restart.
                cookieManager.removeSessionCookies(null);
                cookieManager.removeAllCookie(); // remove all
                cookieManager.flush();
            }catch (Exception e){}
        }

        /**
         * True only for http or https URLs whose host is m.service.example or a subdomain of it,
         * compared in lower case. Both the login-parameter rule and the bridge flag rely on it.
         */
        private boolean isAppUrl(String url) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            // Strings with no scheme or host, such as relative paths or "javascript:..." calls,
            // are never treated as app URLs.
            if (scheme == null || host == null) {
                return false;
            }
            scheme = scheme.toLowerCase(Locale.ROOT);
            if (!"http".equals(scheme) && !"https".equals(scheme)) {
                return false;
            }
            host = host.toLowerCase(Locale.ROOT);
            return host.equals("m.service.example") || host.endsWith(".m.service.example");
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Result code 5 with no data, used by fn_closeAndRefreshurl.
     */
    public void closesetResult(){
        setResult(5, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only a successful result with a waiting callback is delivered; a missing intent gives
        // the callback null.
        if(requestCode == FILECHOOSER_NORMAL_REQ_CODE) {
            try {
                if (resultCode == Activity.RESULT_OK) {
                    if (filePathCallbackNormal == null) {
                        return;
                    }

                    Uri result = (intent == null || resultCode != RESULT_OK) ? null : intent.getData();

                    filePathCallbackNormal.onReceiveValue(result);
                    filePathCallbackNormal = null;
                }
            }catch (Exception e){
            }
        }
        else if(requestCode == FILECHOOSER_LOLLIPOP_REQ_CODE) {
            // On success the chosen Uri goes to the waiting WebView callback. On any other result,
            // both kinds of callback are answered with null, so the page's file input is released.
            try {
                    if (resultCode == Activity.RESULT_OK) {
                        if (filePathCallbackLollipop == null) {
                            return;
                        }

                        // A camera launched with EXTRA_OUTPUT may return no intent, so an empty
                        // one is made to carry cameraImageUri.
                        if (intent == null) {
                            intent = new Intent();
                        }

                        // A gallery pick brings its own data Uri. Only an intent without one, such
                        // as a camera capture, gets cameraImageUri.
                        if (intent.getData() == null) {
                            intent.setData(cameraImageUri);
                        }

                        // parseResult turns the intent's data Uri into the Uri array the callback
                        // expects, for example one content Uri for a single pick.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            filePathCallbackLollipop.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                        }
                        filePathCallbackLollipop = null;
                    } else {
                        if (filePathCallbackLollipop != null) {
                            filePathCallbackLollipop.onReceiveValue(null);
                            filePathCallbackLollipop = null;
                        }

                        if (filePathCallbackNormal != null) {
                            filePathCallbackNormal.onReceiveValue(null);
                            filePathCallbackNormal = null;
                        }
                    }
            }catch (Exception e){
            }
        }

        // Screens started under request code 5 can return "resmsg". A non-empty value is loaded
        // into the page. A null intent throws on the read, and the page is left unchanged.
        if (requestCode == 5){

            try{
                String mResMesg = intent.getStringExtra("resmsg");
                if(!TextUtils.isEmpty(mResMesg)){
                    bridge.fn_sendData(mResMesg);
                }
            }catch (Exception e){}
        }
        else if(requestCode == 1232){
            // Any return from the screen opened by fn_appGoOpenPageAndCloseClickReload reloads
            // this page, whatever its result code.
            webView.reload();
        }

        else if (requestCode == 2002) {
            // Result code 1 under 2002 clears the same stored login values as fn_appLogoutPage,
            // without deleting cookies, and asks MainActivity to clear its login state.
            if (resultCode == 1) {
                PreferenceStore.getInstance().setValue("@string/Token_Value", "");
                PreferenceStore.getInstance().setValue("@string/SharedMem_ID", "");
                PreferenceStore.getInstance().setValue("@string/SharedMem_PW", "");
                PreferenceStore.getInstance().setValue("@string/EasyLogin_Info", "");
                PreferenceStore.getInstance().setValue("@string/EasyLogin_Type", 0);
                if (MainActivity.getMainActivity() != null) {
                    MainActivity.getMainActivity().LogoutClear();
                }
                return;
            }
        }

        else if (requestCode == 1211) {
            // The certificate screens' "resmsg" is passed to fn_sendData without an emptiness
            // check.
            try {
                String mResMesg = intent.getStringExtra("resmsg");
                bridge.fn_sendData(mResMesg);
            } catch (Exception e) {
            }
        }
        else if(requestCode == 1233){
            // Payment screen results: 1 is passed on as this screen's result 1 and the screen
            // closes; 1236 keeps it open; any other code, including RESULT_CANCELED (0) from
            // backing out, closes it with result 0.
            if(resultCode == 1){
                setResult(1, new Intent());
                finish();
            }
            else if(resultCode == 1236){}
            else{
                setResult(0, new Intent());
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setupWindow();
        setContentView(R.layout.activity_webviews);

        this.init();

        // Must happen here, before the activity is started, or the registration is rejected.
        registerPermissionLauncher();

        try {
            Intent intent = getIntent();
            if (intent != null) {
                // May be null when the extra is missing. TextUtils.isEmpty covers that for the
                // title switch.
                initialUrl = intent.getStringExtra("url");
                String urlName = "";

                extraValue = intent.getStringExtra("a_value");

                // An absent or empty "bright" extra falls back to "0"; any other text is kept as
                // given.
                if (intent.hasExtra("bright")) {
                    brightMode = intent.getStringExtra("bright");
                    if ( ! brightMode.isEmpty()) {

                    } else {
                        brightMode = "0";
                    }
                } else {
                    brightMode = "0";
                }

                // 밝기 조절, 원래 밝기 값 저장
                windows_brightness = getWindow().getAttributes();
                // The brightness in use before any override is saved so onDestroy can restore it.
                nval = windows_brightness.screenBrightness;
                if (brightMode.equals("1")) {
                    // 1.0f is the highest brightness a window can request.
                    windows_brightness.screenBrightness = 1.0f;
                    getWindow().setAttributes(windows_brightness);
                }

                loginRequested = intent.getBooleanExtra("login", false);

                // The title comes from the page name that DateUtils.getFileNameURL extracts from
                // the start URL, so a URL ending in "terms.do" gets its fixed title at once.
                // Unlisted names leave the header empty until the page reports a title.
                if (!TextUtils.isEmpty(initialUrl)) {
                    urlName = DateUtils.getFileNameURL(initialUrl);
                    switch (urlName) {
                        case "frequenterPc.do":
                            titleView.setText("PC방 연동 방법");
                            break;
                        case "terms.do":
                            titleView.setText("이용약관");
                            break;
                        case "privacy.do":
                            titleView.setText("개인정보처리방침");
                            break;
                        case "location.do":
                            titleView.setText("위치기반 서비스 이용약관");
                            break;
                        case "bizCommPop.do":
                            // onReceivedTitle leaves this title unchanged for as long as the
                            // screen is open.
                            titleView.setText("사업자 정보");
                            break;
                        case "marketing.do":
                            titleView.setText("마케팅정보 수신 동의 약관");
                            break;
                        case "reservationList.do":
                            titleView.setText("예약내역");
                            break;
                        case "myDravitorList.do":
                            titleView.setText("MY PC방");
                            break;
                        case "myFavorList.do":
                            titleView.setText("즐겨 찾기 매장");
                            break;
                        case "cs.do":
                            titleView.setText("고객센터");
                            break;
                        case "gameRank.do":
                            titleView.setText("게임 순위");
                            break;
                        case "eventList.do":
                            titleView.setText("이벤트");
                            break;
                        case "myTeamList.do":
                            titleView.setText("MY 팀");
                            break;
                        case "competitionUserHallOfFame.do":
                            titleView.setText("PC방 대회 전적");
                            break;
                        case "competitioninfo.do":
                            titleView.setText("대회내용");
                            break;
                        case "newDravitorList.do":
                            titleView.setText("신규오픈 매장");
                            break;
                        case "magazineList.do":
                            titleView.setText("매거진");
                            break;
                        case "userInfoV3.do":
                            titleView.setText("내 정보");
                            break;
                        case "noticeList.do":
                            titleView.setText("공지 사항");
                            break;
                        // This page name sets no preset title; the page's own title fills the
                        // header.
                        case "HowToUsetPicaApp.do":
                            break;
                        case "dravitorList.do":
                            titleView.setText("PC방 찾기");
                            break;
                        case "idFindFormV2.do":
                            titleView.setText("아이디 찾기");
                            break;
                        case "pwFindFormV2.do":
                            titleView.setText("비밀번호 찾기");
                            break;
                        case "join_addInfo.do":
                            titleView.setText("추가정보");
                            break;
                    }
                }

                // Offline at creation: setupWebView is skipped, so bridge stays null and the retry
                // button runs the full setup later.
                if (PICAPlayApplication.getInstance().isNetworkAvailable(this)) {
                    this.setupWebView(initialUrl);
                } else {
                    webView.loadUrl("about:blank");
                    progressBar.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy, and any bridge call that runs later
        // finds webView null.
        this.clearWebViewResource();

        try {
            handler.removeMessages(0);
        } catch (Exception ignore) {
        }

        // 밝기 조절, 원래 밝기 값 복구
        try {
            // Only screens that raised brightness write back the saved value, so other screens
            // leave the window untouched.
            if (brightMode.equals("1")) {
                windows_brightness.screenBrightness = nval;
                getWindow().setAttributes(windows_brightness);
            }
        } catch (Exception ignore) {}

        ViewRecycler.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            Class.forName("android.webkit.WebView")
                    .getMethod("onPause", (Class[]) null)
                    .invoke(webView, (Object[]) null);
        } catch (Exception e) {}
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            Class.forName("android.webkit.WebView")
                    .getMethod("onResume", (Class[]) null)
                    .invoke(webView, (Object[]) null);
        }catch(Exception e){}
    }
}
