/*
 * Hosts one WebView screen for the app's server pages. onCreate reads the target URL and options
 * from the launching Intent, picks one of four header bars by the URL's page name, and loads the
 * page with baseUrl plus an optional filter suffix (filterQuery). For store-list pages,
 * filterQuery is rebuilt from the shared ListCheckState or SearchCheckState singletons, and the
 * four filter buttons are restyled to match. A JavaScript bridge object, WebAppInterface, is
 * attached only while the page host qualifies; updateBridgeForUrl is called before every
 * navigation for that reason. Results from child screens, location broadcasts and permission
 * callbacks come back by loading script or URLs through fn_sendData. Initialisation must run in
 * order: window flags, content view, view lookup, receiver and launcher registration, and only
 * then the page load.
 */
package com.bridelio.picaplay;

import net.jalvovia.ClickGuard;
import net.jalvovia.SingleClickListener;
import net.jalvovia.ViewRecycler;
import app.config.ServerUrls;
import app.config.ServerUrls2;
import app.dravitor.ui.ListCheckState;
import app.dravitor.ui.SearchCheckState;
import app.ui.DisplayUtils;
import app.util.DateUtils;
import app.util.PlayStoreLauncher;
import app.util.PreferenceStore;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bridelio.picaplay.Login.LoginActivity;
import com.bridelio.picaplay.PicaPay.PicaPayChargeWebview;
import com.bridelio.picaplay.PicaPay.PicaPayPaymentActivity;
import com.bridelio.picaplay.PicaPay.PicaPayPaymentCode;
import com.bridelio.picaplay.Popup.CommonCancelOKActivity;
import com.bridelio.picaplay.RegisterMember.CheckEasySelfCert;
import com.bridelio.picaplay.RegisterMember.CheckSelfCert;
import com.bridelio.picaplay.RegisterMember.MemberUnRegActivity;
import com.bridelio.picaplay.SearchDraviTor.OptionRegistry;
import com.bridelio.picaplay.SearchDraviTor.DraviTorListFragment;
import com.bridelio.picaplay.SearchDraviTor.DraviTorSearchFilterActivity;
import com.bridelio.picaplay.SearchDraviTor.DraviTorSearchKeyActivity;
import com.bridelio.picaplay.SearchDraviTor.SelectionRegistry;
import com.bridelio.picaplay.SideMenu.NoticeInfoActivity;
import com.bridelio.picaplay.SideMenu.NoticeSettingActivity;

import java.io.File;
import java.util.ArrayList;
import app.image.WebViewExtensions;
import java.util.Locale;

/**
 * One layout holds four header variants (main, page, franchise, map). onCreate makes exactly one
 * visible, and the view fields below belong to whichever variant they were found in.
 */
public class BaseWebviewActivity extends PicaActivity {
    private static final String TAG = "BaseWebviewActivity";

    /**
     * Kept public so other code can reuse it. This file never launches anything with this code,
     * and only the onActivityResult branch that reads filePathCallbackNormal checks for it.
     */
    public static final int FILECHOOSER_NORMAL_REQ_CODE = 2001;
    /**
     * Request code for every image picker or camera launch from openImageChooser. onActivityResult
     * uses it to hand the chosen Uri back to filePathCallbackLollipop.
     */
    public static final int FILECHOOSER_LOLLIPOP_REQ_CODE = 2002;

    private View mainHeaderView;
    private TextView mainTitleText;
    private View mainCloseButton;
    private View backButton;

    private View pageHeaderView;
    private TextView pageTitleText;
    private View pageCloseButton;

    private View fcHeaderView;
    private TextView fcTitleText;
    private View fcBackButton;
    private View fcRefreshButton;
    private View fcHomeButton;

    private View mapHeaderView;
    private View closeButton;
    private View filterResetButton;

    private View payFilterButton;
    private TextView payFilterText;
    private ImageView payFilterIcon;
    private View facilityFilterButton;
    private TextView facilityFilterText;
    private ImageView facilityFilterIcon;
    private View graphicFilterButton;
    private TextView graphicFilterText;
    private ImageView graphicFilterIcon;
    private View sortFilterButton;
    private TextView sortFilterText;
    private ImageView sortFilterIcon;

    /**
     * Pending WebView upload callback from onShowFileChooser. It must receive exactly one value, a
     * Uri array or null, before another chooser can be handled, so every path through
     * onActivityResult answers it and then clears it.
     */
    public ValueCallback<Uri[]> filePathCallbackLollipop;
    public ValueCallback<Uri> filePathCallbackNormal;
    /**
     * Where the camera is told to write its photo. onActivityResult uses it when the picker result
     * carries no data Uri, which is how a capture without returned data is recognised.
     */
    private Uri cameraImageUri = null;

    /**
     * True only when baseUrl's page name is fcList.do. onReceivedTitle then writes titles to the
     * franchise header and toggles its refresh button, instead of using the page header.
     */
    private boolean isFcListPage = false;
    /**
     * Query suffix appended to baseUrl, made of '&key=value' pairs such as
     * "&opPay=...&opSort=distance". The empty string means no filter. The retry, reset and
     * filter-result paths all load baseUrl + filterQuery.
     */
    private String filterQuery = "";
    /**
     * Selects which shared filter state this screen reads and clears: 1 for ListCheckState, 2 for
     * SearchCheckState, and any other value means no filter state is applied.
     */
    private int filterType = 0;

    /**
     * Created while the activity is constructed on the main thread, so it posts to the main
     * looper. Bridge methods are called off the UI thread and post their view and activity work
     * here.
     */
    private final Handler mainHandler = new Handler();

    private WebView webView;
    private ProgressBar progressBar;
    private View errorView;
    private Button retryButton;

    /**
     * URL from the launching Intent's "url" extra. It may be null when the extra is missing; the
     * page-name switch is skipped in that case.
     */
    private String baseUrl;
    /**
     * Last URL reported by onPageFinished. The back-key listener and fn_appGoPayMainPage compare
     * against it, so it lags behind any navigation that has started but not finished.
     */
    private String currentPageUrl = "";
    /**
     * Value of the "a_value" extra, forwarded unchanged as "a_value" to the payment screens opened
     * by the fn_appGoOpenPayPwInput overloads.
     */
    private String extraValue = "";
    private boolean isLoginRequired = false;
    private boolean isSchemeUrl = false;

    private WindowManager.LayoutParams windowParams;
    /**
     * Window brightness captured before any change, so onDestroy can restore it when brightMode is
     * "1".
     */
    private float originalBrightness;
    /**
     * "1" forces full screen brightness for this screen's lifetime. Any other value, including a
     * missing or empty extra, leaves brightness alone.
     */
    private String brightMode = "0";

    private ActivityResultLauncher<String> locationPermissionLauncher;
    private ActivityResultLauncher<String> cameraPermissionLauncher;
    /**
     * Name of the page's JavaScript callback for location results. It is inserted verbatim into
     * the "fn_getCurrentPosition(...)" script by both the permission-denied path and the location
     * broadcast.
     */
    private String positionCallbackName = "";

    /**
     * Replaced with a new instance on every loadWebPage call. Native callers always use the
     * current field value, so they reach the instance attached for the latest load.
     */
    private WebAppInterface webAppInterface;
    /**
     * Registered in onCreate and unregistered in onDestroy. It listens for three app-internal
     * actions: location ready, cookie reset, and roulette finished.
     */
    private BroadcastReceiver actionReceiver = null;
    private IntentFilter actionFilter = null;

    /**
     * Registered at field initialisation, which satisfies the rule that activity result launchers
     * are registered before the activity is started. All four filter buttons share it.
     */
    private ActivityResultLauncher<Intent> filterLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    int resultCode = result.getResultCode();
                    // Result code 1 is the filter screen's "apply" signal, with the new query
                    // string in the "filter" extra. Any other code leaves the current filter and
                    // page untouched.
                    if (resultCode == 1) {
                        Intent intent = result.getData();
                        String filter = intent.getStringExtra("filter");
                        
                        // Clears all highlights first so options removed in the filter screen lose
                        // their blue style. This call sizes the reset button from the old
                        // filterQuery, so the next two lines re-apply the new state.
                        resetFilterButtonStyles();
                        checkfilterOption(filter);

                        updateFilterResetLayout(filter);

                        // Stored before loading so later retries and reloads use the same filter
                        // the user just chose.
                        filterQuery = filter;
                        loadWebPage(baseUrl + filterQuery);
                    }
                }
            }
    );

    /**
     * Shows the reset button only when a real filter is active; an empty query or the default sort
     * alone counts as none. The first filter button's left margin shifts to fit:
     * "&opSort=distance" hides reset and uses 14dp, while "&opPay=2&opSort=distance" shows reset
     * and uses 4dp. The filter must be non-null because isEmpty is called on it.
     */
    private void updateFilterResetLayout(String filter) {
        if (filter.isEmpty() || filter.equals("&opSort=distance")) {
            filterResetButton.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) payFilterButton.getLayoutParams();
            params.leftMargin = DisplayUtils.dip2px(this, 14.0f);
            payFilterButton.setLayoutParams(params);
        } else {
            filterResetButton.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) payFilterButton.getLayoutParams();
            params.leftMargin = DisplayUtils.dip2px(this, 4.0f);
            payFilterButton.setLayoutParams(params);
        }
    }


// ------------------------------------------------------------------------------------------------------------------------------------
    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Order matters here. configureWindow requests the no-title feature, which has to happen
        // before setContentView. init must then find every view before the Intent handling below
        // touches headers or the WebView.
        super.onCreate(savedInstanceState);

        configureWindow();
        setContentView(R.layout.base_webview);

        init();
        // Registered before any page loads, so a location or cookie-reset broadcast triggered by
        // the page is never missed.
        registerActionReceiver();
        // Permission launchers must be registered during creation. Registering them later, from a
        // bridge call, would throw once the activity is started.
        registerPermissionLaunchers();

        // Any exception here skips the rest of the setup, including the page load.
        // applyFilterQuery after the block still runs.
        try {
            Intent intent = getIntent();
            baseUrl = intent.getStringExtra("url");
            extraValue = intent.getStringExtra("a_value");

            // Only an explicit "bright" extra can switch brightness on. An empty value is
            // normalised to "0", so onDestroy's equals("1") test stays meaningful.
            if (intent.hasExtra("bright")) {
                brightMode = intent.getStringExtra("bright");

                if (brightMode.isEmpty()) {
                    brightMode = "0";
                }
            } else {
                brightMode = "0";
            }

            // 인증 토큰이 포함될 수 있는 쿼리 부분은 로그에 남기지 않음
            Log.e(TAG, "sUrl:" + (baseUrl != null && baseUrl.indexOf('?') >= 0 ? baseUrl.substring(0, baseUrl.indexOf('?')) : baseUrl));

            // The attributes object is kept so onDestroy can write originalBrightness back into
            // the same instance.
            windowParams = getWindow().getAttributes();
            originalBrightness = windowParams.screenBrightness;

            if(brightMode.equals("1")) {
                // 1.0f is the maximum window brightness. It overrides the system setting only
                // while this window is showing.
                windowParams.screenBrightness = 1.0f;
                getWindow().setAttributes((WindowManager.LayoutParams)windowParams);
            }

            isLoginRequired = intent.getBooleanExtra("login", false);
            isSchemeUrl = intent.getBooleanExtra("schemeurl", false);

            // Launches that came from a scheme link clear the application's stored event page URL.
            if(isSchemeUrl) {
                PICAPlayApplication.getInstance().setEventPageUrl("");
            }

            // Defaults to 0, which makes applyFilterQuery and the reset button skip all filter
            // state.
            filterType = intent.getIntExtra("filterType", 0);

            // A preset filter suffix from the caller. It is used for the first load only, because
            // applyFilterQuery rebuilds filterQuery afterwards when filterType is 1 or 2.
            if (intent.hasExtra("filterData")) {
                filterQuery = intent.getStringExtra("filterData");
            }

            // Default state: page header only. The switch below overrides this for main.do,
            // fcList.do and mapDetailV2.do.
            pageHeaderView.setVisibility(View.VISIBLE);
            fcHeaderView.setVisibility(View.GONE);
            mapHeaderView.setVisibility(View.GONE);
            mainHeaderView.setVisibility(View.GONE);


            if (!TextUtils.isEmpty(baseUrl)) {
                // The switch compares the page name extracted from baseUrl. Unmatched names keep
                // the page header with an empty title until onReceivedTitle fills it.
                // HowToUsetPicaApp.do deliberately sets no title.
                String sName = DateUtils.getFileNameURL(baseUrl);
                switch (sName) {
                    case "main.do":
                        mainTitleText.setText("마일리지 무료 충전소");

                        pageHeaderView.setVisibility(View.GONE);
                        fcHeaderView.setVisibility(View.GONE);
                        mapHeaderView.setVisibility(View.GONE);
                        mainHeaderView.setVisibility(View.VISIBLE);
                        break;
                    case "fcList.do":
                        // This flag redirects later page titles to fcTitleText and enables the
                        // refresh-button logic in onReceivedTitle.
                        isFcListPage = true;
                        fcTitleText.setText("프랜차이즈관");

                        pageHeaderView.setVisibility(View.GONE);
                        fcHeaderView.setVisibility(View.VISIBLE);
                        mapHeaderView.setVisibility(View.GONE);
                        mainHeaderView.setVisibility(View.GONE);
                        break;

                    // The map header is the one holding the filter and reset buttons. Only this
                    // case makes them visible.
                    case "mapDetailV2.do":
                        pageHeaderView.setVisibility(View.GONE);
                        fcHeaderView.setVisibility(View.GONE);
                        mapHeaderView.setVisibility(View.VISIBLE);
                        mainHeaderView.setVisibility(View.GONE);
                        break;
                    case "frequenterPc.do":
                        pageTitleText.setText("PC방 연동 방법");
                        break;
                    case "noticeList.do":
                        pageTitleText.setText("공지 사항");
                        break;
                    case "userInfoV3.do":
                        pageTitleText.setText("내 정보");
                        break;
                    case "HowToUsetPicaApp.do":
                        break;
                    case "magazineList.do":
                        pageTitleText.setText("매거진");
                        break;
                    case "eventList.do":
                        pageTitleText.setText("이벤트");
                        break;
                    case "dravitorList.do":
                        pageTitleText.setText("PC방 찾기");
                        break;
                    case "idFindFormV2.do":
                        pageTitleText.setText("아이디 찾기");
                        break;
                    case "pwFindFormV2.do":
                        pageTitleText.setText("비밀번호 찾기");
                        break;
                    case "join_addInfo.do":
                        pageTitleText.setText("추가정보");
                        break;
                    case "newDravitorList.do":
                        pageTitleText.setText("신규오픈 매장");
                        break;
                    case "myDravitorList.do":
                        pageTitleText.setText("MY PC방");
                        break;
                    case "terms.do":
                        pageTitleText.setText("이용약관");
                        break;
                    case "privacy.do":
                        pageTitleText.setText("개인정보처리방침");
                        break;
                    case "location.do":
                        pageTitleText.setText("위치기반 서비스 이용약관");
                        break;
                    case "marketing.do":
                        pageTitleText.setText("마케팅정보 수신 동의 약관");
                        break;
                    case "gameRank.do":
                        pageTitleText.setText("게임 순위");
                        break;
                    case "cs.do":
                        pageTitleText.setText("고객센터");
                        break;
                    case "myFavorList.do":
                        pageTitleText.setText("즐겨 찾기 매장");
                        break;
                    case "competitionUserHallOfFame.do":
                        pageTitleText.setText("PC방 대회 전적");
                        break;
                    case "myTeamList.do":
                        pageTitleText.setText("MY 팀");
                        break;
                    // onReceivedTitle checks for this exact title text and then leaves it
                    // untouched, so this page keeps its fixed header whatever the document title
                    // is.
                    case "bizCommPop.do":
                        pageTitleText.setText("사업자 정보");
                        break;
                    case "competitioninfo.do":
                        pageTitleText.setText("대회내용");
                        break;
                    case "reservationList.do":
                        pageTitleText.setText("예약내역");
                        break;
                }
            }

            // Offline start: a blank page plus the error view, whose retry button later loads
            // baseUrl + filterQuery once the network is back.
            if (PICAPlayApplication.getInstance().isNetworkAvailable(this)) {
                // At this point filterQuery holds only the "filterData" extra or the empty
                // default, since applyFilterQuery has not run yet.
                if (filterQuery.isEmpty()) {
                    loadWebPage(baseUrl);
                } else {
                    loadWebPage(baseUrl + filterQuery);
                }
            } else {
                loadWebPage("about:blank");

                progressBar.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Rebuilds filterQuery and the button highlights from shared check state after the first
        // load. The page already requested keeps the Intent's filter; only later retries, resets
        // and filter results use the rebuilt query.
        applyFilterQuery();

    }

// ------------------------------------------------------------------------------------------------------------------------------------
// init
// ------------------------------------------------------------------------------------------------------------------------------------
    private void init() {
        // ✅ 1. 메인 화면용 헤더 초기화
        mainHeaderView = findViewById(R.id.base_header);
        // Back arrow in the main header: step back in WebView history while there is any, and
        // close the screen once history runs out.
        backButton = mainHeaderView.findViewById(R.id.btn_header_back);
        // 뒤로가기 버튼 리스너
        backButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                try {
                    if (webView.canGoBack()) {
                        // The bridge is recomputed for the previous entry before goBack, so the
                        // page about to show gets the bridge only if its host qualifies.
                        updateBridgeForUrl(WebViewExtensions.historyUrl(webView, -1));
                        webView.goBack();
                    } else {
                        finish();
                        // Passing 0, 0 removes the close animation so the screen disappears
                        // immediately.
                        overridePendingTransition(0, 0);
                    }
                } catch (Exception e) {
                }
            }
        });
        mainTitleText = mainHeaderView.findViewById(R.id.tv_header_title);
        mainTitleText.setText("");
        // 닫기 버튼 리스너
        mainCloseButton = mainHeaderView.findViewById(R.id.btn_header_close);
        mainCloseButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });


        // ✅ 2. 페이지용 헤더 초기화
        pageHeaderView = findViewById(R.id.base_page_header);
        pageTitleText = pageHeaderView.findViewById(R.id.tv_header_title);
        pageTitleText.setText("");
        pageCloseButton = pageHeaderView.findViewById(R.id.btn_header_close);
        pageCloseButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });

        // ✅ 3. FC 페이지용 헤더 초기화
        fcHeaderView = findViewById(R.id.base_fc_header);
        fcTitleText = fcHeaderView.findViewById(R.id.tv_fc_header_title);
        fcTitleText.setText("");

        // FC 뒤로가기 버튼
        fcBackButton = fcHeaderView.findViewById(R.id.btn_fc_header_back);
        fcBackButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });

        // FC 홈 버튼
        fcHomeButton = fcHeaderView.findViewById(R.id.btn_header_home);
        // Home switches the main screen to tab 0 when a main activity instance exists, then closes
        // this screen either way.
        fcHomeButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (MainActivity.getMainActivity() != null) {
                    MainActivity.getMainActivity().func_ChangeMainTab(0);
                }

                finish();
            }
        });

        // The franchise header reuses the settings button id as a refresh button. It starts
        // hidden; onReceivedTitle shows it only when the franchise page has moved past its first
        // page.
        fcRefreshButton = fcHeaderView.findViewById(R.id.btn_header_settings);
        fcRefreshButton.setVisibility(View.GONE);
        fcRefreshButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                try {
                    // Reloads the franchise list from its fixed URL, with the getIMEI value as tk
                    // and the login token as atk, replacing whatever page is showing.
                    String link = String.format("%s?tk=%s&atk=%s", ServerUrls2.getFcList(), PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                    loadWebPage(link);
                }catch (Exception e) {
                }
            }
        });

        // ✅ 4. 지도 페이지용 헤더 초기화
        mapHeaderView = findViewById(R.id.base_map_header);
        filterResetButton = mapHeaderView.findViewById(R.id.btn_reset);
        // Reset clears the suffix first so resetFilterButtonStyles hides the reset button, then
        // empties all five check maps of the state chosen by filterType, restores the distance
        // sort, and reloads the bare baseUrl.
        filterResetButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                filterQuery = "";

                resetFilterButtonStyles();

                if (filterType == 1) {
                    ListCheckState.getInstance().getCheckMap1().clear();
                    ListCheckState.getInstance().getCheckMap2().clear();
                    ListCheckState.getInstance().getCheckMap3().clear();
                    ListCheckState.getInstance().getCheckMap4().clear();
                    ListCheckState.getInstance().getCheckMap5().clear();
                    ListCheckState.getInstance().opSort = "distance";
                } else if (filterType == 2) {
                    SearchCheckState.getInstance().getCheckMap1().clear();
                    SearchCheckState.getInstance().getCheckMap2().clear();
                    SearchCheckState.getInstance().getCheckMap3().clear();
                    SearchCheckState.getInstance().getCheckMap4().clear();
                    SearchCheckState.getInstance().getCheckMap5().clear();
                    SearchCheckState.getInstance().opSort = "distance";
                }

                loadWebPage(baseUrl + filterQuery);
            }
        });

        // Each of the four filter buttons opens the same filter screen. "filterType" 1 to 4 picks
        // the tab (pay, facility, graphics, sort), and "MemType" passes this screen's filterType
        // so the filter screen edits the matching shared state. The result returns through
        // filterLauncher.
        payFilterButton = mapHeaderView.findViewById(R.id.btn_filter_pay);
        payFilterText = mapHeaderView.findViewById(R.id.tv_filter_pay);
        payFilterIcon = mapHeaderView.findViewById(R.id.iv_filter_pay);
        payFilterButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Intent intent = new Intent(BaseWebviewActivity.this, DraviTorSearchFilterActivity.class);
                intent.putExtra("filterType", 1);
                intent.putExtra("MemType", filterType);
                filterLauncher.launch(intent);

                overridePendingTransition(R.anim.slide_in_right, 0);
            }
        });

        facilityFilterButton = mapHeaderView.findViewById(R.id.btn_filter_facility);
        facilityFilterText = mapHeaderView.findViewById(R.id.tv_filter_facility);
        facilityFilterIcon = mapHeaderView.findViewById(R.id.iv_filter_facility);
        // Facility tab (filterType 2). Same launcher, so its result is handled identically.
        facilityFilterButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Intent intent = new Intent(BaseWebviewActivity.this, DraviTorSearchFilterActivity.class);
                intent.putExtra("filterType", 2);
                intent.putExtra("MemType", filterType);

                filterLauncher.launch(intent);
                overridePendingTransition(R.anim.slide_in_right, 0);

            }
        });

        graphicFilterButton = mapHeaderView.findViewById(R.id.btn_filter_graphic);
        graphicFilterText = mapHeaderView.findViewById(R.id.tv_filter_graphic);
        graphicFilterIcon = mapHeaderView.findViewById(R.id.iv_filter_graphic);
        // Graphics tab (filterType 3). Its result keys opGraphic, opRam and opCpu all light this
        // one button.
        graphicFilterButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Intent intent = new Intent(BaseWebviewActivity.this, DraviTorSearchFilterActivity.class);
                intent.putExtra("filterType", 3);
                intent.putExtra("MemType", filterType);

                filterLauncher.launch(intent);
                overridePendingTransition(R.anim.slide_in_right, 0);
            }
        });

        sortFilterButton = mapHeaderView.findViewById(R.id.btn_filter_sort);
        sortFilterText = mapHeaderView.findViewById(R.id.tv_filter_sort);
        sortFilterIcon = mapHeaderView.findViewById(R.id.iv_filter_sort);
        // Sort tab (filterType 4). A distance result leaves the button grey, because distance is
        // the default sort.
        sortFilterButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Intent intent = new Intent(BaseWebviewActivity.this, DraviTorSearchFilterActivity.class);
                intent.putExtra("filterType", 4);
                intent.putExtra("MemType", filterType);

                filterLauncher.launch(intent);
                overridePendingTransition(R.anim.slide_in_right, 0);
            }
        });

        closeButton = mapHeaderView.findViewById(R.id.btn_close);
        // Closes the map-header screen without calling overridePendingTransition, so the default
        // close animation plays.
        closeButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        // ✅ 5. WebView / ProgressBar 초기화
        webView = findViewById(R.id.base_webview);
        progressBar = findViewById(R.id.progressbar_web_loading);

        // ✅ 6. 에러 화면 초기화 (재시도 버튼 포함)
        errorView = findViewById(R.id.webview_error_view);
        errorView.setVisibility(View.GONE);
        retryButton = findViewById(R.id.btn_retry);
        // Retry hides the error view and reloads. With no baseUrl it reloads the current entry;
        // otherwise it loads baseUrl + filterQuery, so any filter chosen before the failure is
        // kept.
        retryButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    errorView.setVisibility(View.GONE);

                    if (TextUtils.isEmpty(baseUrl)) {
                        webView.reload();
                    } else {
                        loadWebPage(baseUrl + filterQuery);
                    }
                } catch (Exception e) {
                }

            }
        });
    }


    /**
     * Opens the QR payment-code screen in "qr" mode with request code 5, whose "resmsg" result
     * onActivityResult forwards to the page. Without camera permission it only asks; the launcher
     * callback then opens the same screen if permission was granted and does nothing on denial.
     */
    public void OpenQRActivity() {
        int hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (hasPermission == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(this, PicaPayPaymentCode.class);
            intent.putExtra("in_mode", "qr");
            startActivityForResult(intent, 5);
            return;
        }

        cameraPermissionLauncher.launch(Manifest.permission.CAMERA);
    }


    /**
     * 필터 버튼 스타일 초기화
     */
    private void resetFilterButtonStyles() {
        payFilterButton.setBackgroundResource(R.drawable.bg_btn_gray_line_3);
        payFilterText.setTextColor(Color.parseColor("#333333"));
        payFilterIcon.setImageResource(R.drawable.ic_m_arrow_down_g);

        facilityFilterButton.setBackgroundResource(R.drawable.bg_btn_gray_line_3);
        facilityFilterText.setTextColor(Color.parseColor("#333333"));
        facilityFilterIcon.setImageResource(R.drawable.ic_m_arrow_down_g);

        graphicFilterButton.setBackgroundResource(R.drawable.bg_btn_gray_line_3);
        graphicFilterText.setTextColor(Color.parseColor("#333333"));
        graphicFilterIcon.setImageResource(R.drawable.ic_m_arrow_down_g);

        sortFilterButton.setBackgroundResource(R.drawable.bg_btn_gray_line_3);
        sortFilterText.setTextColor(Color.parseColor("#333333"));
        sortFilterIcon.setImageResource(R.drawable.ic_m_arrow_down_g);

        sortFilterText.setText("정렬");

        updateFilterResetLayout(filterQuery);
    }


    /**
     * Splits the query on '&', drops empty pieces, and takes each piece's key up to its last '='.
     * For "&opPay=2,5&opSort=review" the pieces are "opPay=2,5" and "opSort=review": the first
     * lights the pay button, and the second passes "review" on as a sort value. Pieces without '='
     * get an empty key and are ignored. Any exception, such as a null query, is swallowed with no
     * highlight.
     */
    public void checkfilterOption(String query) {
        try {
            ArrayList<String> splitList = new ArrayList<>();
            // between every `&`, elements of Array
            String[] splitArray = query.split("&");

            // Skip null or empty items and add the rest to the list
            for (int i = 0; i < splitArray.length; i++)
                if (!TextUtils.isEmpty(splitArray[i]))
                    splitList.add(splitArray[i]);

            //between every `=`, elements of List
            for (int i = 0; i < splitList.size(); i++) {

                String mValue = splitList.get(i).toString();

                // Using the last '=' means a piece like "a=b=c" yields the key "a=b", which
                // matches no option.
                int lastIndex = mValue.lastIndexOf("=");
                String mKey = "";

                if (lastIndex >= 0) {
                    mKey = mValue.substring(0, lastIndex);
                }

                if (mKey.equals("opPay")) {
                    highlightFilterButton(mKey);
                } else if (mKey.equals("opFacility")) {
                    highlightFilterButton(mKey);
                } else if (mKey.equals("opGraphic")) {
                    highlightFilterButton(mKey);
                } else if (mKey.equals("opRam")) {
                    highlightFilterButton(mKey);
                } else if (mKey.equals("opCpu")) {
                    highlightFilterButton(mKey);
                } else if (mKey.equals("opSort")) {
                    // For sort, the value after '=' decides the label; unknown sort values leave
                    // the sort button unchanged.
                    mValue = mValue.substring(mValue.lastIndexOf("=")+1);

                    if (mValue.equals("distance")) {
                        highlightFilterButton(mValue);
                    } else if (mValue.equals("advantage")) {
                        highlightFilterButton(mValue);
                    } else if (mValue.equals("review")) {
                        highlightFilterButton(mValue);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

// -------------------------------------------------------------------------------------------------------
    private void highlightFilterButton(String option) {

        // Accepts either a query key (opPay, opFacility, opGraphic, opRam, opCpu) or a sort value
        // (distance, advantage, review). Unrecognised options change nothing. The three hardware
        // keys share the graphics button.
        String fliterDt = "";
        if(option.equals("opPay")) {
            payFilterButton.setBackgroundResource(R.drawable.bg_btn_blue);
            payFilterText.setTextColor(Color.parseColor("#FFFFFF"));
            payFilterIcon.setImageResource(R.drawable.ic_m_arrow_down_w);
        }

        if(option.equals("opFacility")) {
            facilityFilterButton.setBackgroundResource(R.drawable.bg_btn_blue);
            facilityFilterText.setTextColor(Color.parseColor("#FFFFFF"));
            facilityFilterIcon.setImageResource(R.drawable.ic_m_arrow_down_w);
        }

        if(option.equals("opGraphic") || option.equals("opRam") || option.equals("opCpu")) {
            graphicFilterButton.setBackgroundResource(R.drawable.bg_btn_blue);
            graphicFilterText.setTextColor(Color.parseColor("#FFFFFF"));
            graphicFilterIcon.setImageResource(R.drawable.ic_m_arrow_down_w);
        }

        if(option.equals("distance") || option.equals("advantage") || option.equals("review")) {
            sortFilterButton.setBackgroundResource(R.drawable.bg_btn_blue);
            sortFilterText.setTextColor(Color.parseColor("#FFFFFF"));
            sortFilterIcon.setImageResource(R.drawable.ic_m_arrow_down_w);

            // Distance first gets the blue style from the block above, then is set back to grey
            // with a "by distance" label. The default sort is therefore named but not shown as an
            // active filter.
            if(option.equals("distance")) {
                fliterDt = "거리순";
                sortFilterText.setText(fliterDt);

                sortFilterButton.setBackgroundResource(R.drawable.bg_btn_gray_line_3);
                sortFilterText.setTextColor(Color.parseColor("#333333"));
                sortFilterIcon.setImageResource(R.drawable.ic_m_arrow_down_g);
            }

            if (option.equals("advantage")) {
                fliterDt = "편의시설 많은 순";
                sortFilterText.setText(fliterDt);
            }

            if(option.equals("review")) {
                fliterDt = "리뷰 많은 순";
                sortFilterText.setText(fliterDt);
            }
        }
    }

    /**
     * Only filterType 1 or 2 does anything. The query is built in a fixed order: pay, facility,
     * sort, graphics, RAM, CPU. The sort part is always present, so the smallest result is
     * "&opSort=distance", which the reset layout treats as no filter.
     */
    private void applyFilterQuery() {
        String opPay = "";
        String opFacility = "";
        String opSort = "";
        String opGraphic = "";
        String opRam = "";
        String opCpu = "";

        if(filterType == 1) {
            // Map 1 is indexed by position in SelectionRegistry, and each true entry contributes
            // its seq. With seq 2 and 5 checked, sKey becomes "2,5," before getRemoveLastIndex is
            // applied.
            if (ListCheckState.getInstance().getCheckMap1().size() > 0) {
                String sKey = "";
                for (int i = 0; i < SelectionRegistry.getInstance().size(); i++) {
                    SelectionRegistry.SelectionEntry entry = SelectionRegistry.getInstance().get(i);
                    if ((Boolean) ListCheckState.getInstance().getCheckMap1().get(i)) {
                        sKey += entry.seq + ",";
                    }
                }

                opPay = DateUtils.getRemoveLastIndex(sKey);

                // An all-false map yields an empty list, so no "&opPay=" fragment is added and the
                // button is not lit later.
                if (!opPay.isEmpty()) {
                    opPay = String.format("&opPay=%s", opPay);
                }
            }

            if (ListCheckState.getInstance().getCheckMap2().size() > 0) {
                String sKey = "";

                // Same scheme as the pay map, but indexed by position in OptionRegistry, giving
                // the facility seq list.
                for (int i = 0; i < OptionRegistry.getInstance().size(); i++) {
                    OptionRegistry.OptionEntry entry = OptionRegistry.getInstance().get(i);
                    if ((Boolean) ListCheckState.getInstance().getCheckMap2().get(i)) {
                        sKey += entry.seq + ",";
                    }
                }

                opFacility = DateUtils.getRemoveLastIndex(sKey);

                if (!opFacility.isEmpty()) {
                    opFacility = String.format("&opFacility=%s", opFacility);
                }
            }

            if(ListCheckState.getInstance().opSort=="")
                ListCheckState.getInstance().opSort = "distance";

            opSort = String.format("&opSort=%s", ListCheckState.getInstance().opSort);

            // Maps 3, 4 and 5 store the chosen value directly at fixed keys 4, 3 and 4. A non-null
            // value becomes the whole parameter, e.g. "&opRam=" followed by that value.
            if (ListCheckState.getInstance().getCheckMap3().get(4) != null) {
                opGraphic = String.format("&opGraphic=%s", ListCheckState.getInstance().getCheckMap3().get(4));
            }

            if (ListCheckState.getInstance().getCheckMap4().get(3) != null) {
                opRam = String.format("&opRam=%s", ListCheckState.getInstance().getCheckMap4().get(3));
            }

            if (ListCheckState.getInstance().getCheckMap5().get(4) != null) {
                opCpu = String.format("&opCpu=%s", ListCheckState.getInstance().getCheckMap5().get(4));
            }

            // Overwrites the suffix used by later reloads, e.g.
            // "&opPay=2,5&opSort=review&opCpu=..." when pay, review sort and a CPU option are
            // chosen.
            filterQuery = String.format("%s%s%s%s%s%s", opPay, opFacility, opSort, opGraphic, opRam, opCpu);

            // The default-sort-only query is passed as "" so the reset button hides, the same way
            // updateFilterResetLayout handles "&opSort=distance" itself.
            if(filterQuery.equals("&opSort=distance"))
                updateFilterResetLayout("");
            else
                updateFilterResetLayout(filterQuery);

            if(!opPay.isEmpty())
                highlightFilterButton("opPay");

            if(!opFacility.isEmpty())
                highlightFilterButton("opFacility");

            if(!opGraphic.isEmpty())
                highlightFilterButton("opGraphic");

            if(!opRam.isEmpty())
                highlightFilterButton("opRam");

            if(!opCpu.isEmpty())
                highlightFilterButton("opCpu");

            // Distance is skipped because highlightFilterButton would only re-grey it. Other sorts
            // light the sort button and set its label.
            if(!ListCheckState.getInstance().opSort.equals("distance")) {
                highlightFilterButton(ListCheckState.getInstance().opSort);
            }
        } else if(filterType == 2) {
            // Same construction as the branch above, but reading and defaulting SearchCheckState,
            // the state used when filterType is 2.
            if (SearchCheckState.getInstance().getCheckMap1().size() > 0) {
                String sKey = "";
                for (int i = 0; i < SelectionRegistry.getInstance().size(); i++) {
                    SelectionRegistry.SelectionEntry entry = SelectionRegistry.getInstance().get(i);
                    if ((Boolean) SearchCheckState.getInstance().getCheckMap1().get(i)) {
                        sKey += entry.seq + ",";
                    }
                }

                opPay = DateUtils.getRemoveLastIndex(sKey);

                if (!opPay.isEmpty()) {
                    opPay = String.format("&opPay=%s", opPay);
                }
            }

            if (SearchCheckState.getInstance().getCheckMap2().size() > 0) {
                String sKey = "";

                for (int i = 0; i < OptionRegistry.getInstance().size(); i++) {
                    OptionRegistry.OptionEntry entry = OptionRegistry.getInstance().get(i);
                    if ((Boolean) SearchCheckState.getInstance().getCheckMap2().get(i)) {
                        sKey += entry.seq + ",";
                    }
                }

                opFacility = DateUtils.getRemoveLastIndex(sKey);

                if (!opFacility.isEmpty()) {
                    opFacility = String.format("&opFacility=%s", opFacility);
                }
            }

            if(SearchCheckState.getInstance().opSort=="")
                SearchCheckState.getInstance().opSort = "distance";

            opSort = String.format("&opSort=%s", SearchCheckState.getInstance().opSort);

            if (SearchCheckState.getInstance().getCheckMap3().get(4) != null) {
                opGraphic = String.format("&opGraphic=%s", SearchCheckState.getInstance().getCheckMap3().get(4));
            }

            if (SearchCheckState.getInstance().getCheckMap4().get(3) != null) {
                opRam = String.format("&opRam=%s", SearchCheckState.getInstance().getCheckMap4().get(3));
            }

            if (SearchCheckState.getInstance().getCheckMap5().get(4) != null) {
                opCpu = String.format("&opCpu=%s", SearchCheckState.getInstance().getCheckMap5().get(4));
            }

            filterQuery = String.format("%s%s%s%s%s%s", opPay, opFacility, opSort, opGraphic, opRam, opCpu);

            if(filterQuery.equals("&opSort=distance"))
                updateFilterResetLayout("");
            else
                updateFilterResetLayout(filterQuery);

            if(!opPay.isEmpty())
                highlightFilterButton("opPay");

            if(!opFacility.isEmpty())
                highlightFilterButton("opFacility");

            if(!opGraphic.isEmpty())
                highlightFilterButton("opGraphic");

            if(!opRam.isEmpty())
                highlightFilterButton("opRam");

            if(!opCpu.isEmpty())
                highlightFilterButton("opCpu");

            if(!SearchCheckState.getInstance().opSort.equals("distance")) {
                highlightFilterButton(SearchCheckState.getInstance().opSort);
            }
        }
    }


    /**
     * With location permission it asks the main activity for a fix, tagged with this activity's
     * broadcast action. The answer then arrives in actionReceiver, which calls the page's
     * callback. If no main activity exists nothing is sent back. Without permission the location
     * launcher asks, and its callback handles both outcomes.
     */
    private void requestCurrentLocation() {

        try {
            int hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (hasPermission == PackageManager.PERMISSION_GRANTED) {

                if (MainActivity.getMainActivity() != null) {
                    MainActivity.getMainActivity().GetMyLocaTion("com.bridelio.picaplay.BaseWebviewActivity");
                }

                return;
            }

            locationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION);

        } catch (Exception ex) {

        }
    }

    private void registerPermissionLaunchers() {
        // The callback re-checks the permission instead of trusting the Boolean. Denial answers
        // the page with fn_getCurrentPosition(name,0,0), so the page always gets a reply.
        locationPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
            @Override
            public void onActivityResult(Boolean result) {
                if (ContextCompat.checkSelfPermission(BaseWebviewActivity.this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                    if (MainActivity.getMainActivity() != null) {
                        MainActivity.getMainActivity().GetMyLocaTion("com.bridelio.picaplay.BaseWebviewActivity");
                    }
                } else {
                    String script = String.format("javascript:fn_getCurrentPosition(%s,0,0);", positionCallbackName);
                    // A javascript: URL has no host, so fn_sendData adds no token and loads it as
                    // script in the current page.
                    webAppInterface.fn_sendData(script);
                }
            }
        });

        // Mirrors OpenQRActivity after the permission prompt. Denial just returns, and the page
        // gets no reply.
        cameraPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
            @Override
            public void onActivityResult(Boolean result) {
                int hasPermission = ContextCompat.checkSelfPermission(BaseWebviewActivity.this, Manifest.permission.CAMERA);
                if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(BaseWebviewActivity.this, PicaPayPaymentCode.class);
                    intent.putExtra("in_mode", "qr");
                    startActivityForResult(intent, 5);
                }
            }
        });
    }

// ------------------------------------------------------------------------------------------------------------------------------------
// -------------------------------------------------------------------------------------------------------
// -------------------------------------------------------------------------------------------------------
    // 서비스 도메인 페이지와 PC방 상세 페이지에서만 Pica 연동 객체를 노출 -----
    private void updateBridgeForUrl(String url) {
        if (WebViewExtensions.isWebPage(url)) {
            WebViewExtensions.setBridge(webView, webAppInterface, webAppInterface.isServiceUrl(url) || Uri.parse(ServerUrls.getPciaDravitorDetail()).getHost().equalsIgnoreCase(Uri.parse(url).getHost()));
        }
    }

    /**
     * Every call reapplies the settings, creates a fresh WebAppInterface, installs new WebView and
     * Chrome clients, and sets the key listener before loading. Callers such as retry, reset and
     * filter results can therefore rely on a fully configured WebView.
     */
    private void loadWebPage(String url) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);                     // javascript 허용
        webSettings.setLoadsImagesAutomatically(true);              // 이미지파일 로딩
        webSettings.setSupportZoom(false);                  // 화면 줌 사용 안 함
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);          // 캐쉬 두지 않기
        webSettings.setDomStorageEnabled(true);
        // The appended tag is read from the current user agent, so it is added on top of whatever
        // string the WebView already has.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " app picaplayV2" );        // 앱에서 연 페이지임을 구분하기 위한 User-Agent

        // Page scripts cannot read local files through file: URLs. Uploads go through the chooser
        // path instead.
        webSettings.setAllowFileAccess(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setBuiltInZoomControls(false); // 화면확대 축소 (줌인/줌아웃) 컨트롤 사용 안 함
        webSettings.setTextZoom(100);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webAppInterface = new WebAppInterface(BaseWebviewActivity.this);
        // The bridge is decided for the URL about to load, before loadUrl, so the first page's
        // scripts see the bridge only if its host qualifies.
        updateBridgeForUrl(url); //웹 자바스크립트와의 연동 설정 하기

        // 웹뷰클라이언트 리스너 등록
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Only finished loads update this field. A page that fails before finishing keeps
                // the previous URL.
                currentPageUrl = url;
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Subresource failures (images, scripts, frames) are ignored; only a failed
                // top-level document replaces the page with the error view.
                if (!request.isForMainFrame()) {
                    //메인페이지용 에러가 아닐 경우는 사용자에게 에러 화면을 보여주면 안됨(js에서 일어난 에러)
                    return;
                }

                //사용자에게 보여지는 서버와의 통신 실패에 대한 에러 감지
                if (error.getErrorCode() == WebViewClient.ERROR_HOST_LOOKUP || error.getErrorCode() == WebViewClient.ERROR_CONNECT || error.getErrorCode() == WebViewClient.ERROR_TIMEOUT) {
                    webView.loadUrl("about:blank");
                    progressBar.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                } else if (error.getErrorCode() < 0) { //그 외 로드 에러
                    webView.loadUrl("about:blank");
                    progressBar.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }

            }

            //SSL 오류 시 사용자에게 알리고 연결을 중단
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
                try {
                    String msgTitle = String.format("<font color=\"#000000\">%s</font>", "알림");
                    String msgMessage = String.format("<font color=\"#999999\">%s</font>", "이 사이트 보안 인증서는 신뢰하는 보안 인증서가 아닙니다.\n페이지를 열 수 없습니다.");

                    AlertDialog.Builder dlgAlert = new AlertDialog.Builder(webView.getContext(), R.style.AlertDialogTheme);
                    dlgAlert.setTitle(Html.fromHtml(msgTitle));
                    dlgAlert.setMessage(Html.fromHtml(msgMessage))
                            .setCancelable(false)
                            .setPositiveButton("확인",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            handler.cancel();
                                        }
                                    })
                            .setNegativeButton("취소",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            handler.cancel();
                                        }
                                    });

                    AlertDialog dialog = dlgAlert.create();
                    dialog.show();
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                } catch (Exception ex) {
                    handler.cancel();
                }
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                String type = request.getUrl().toString();

                // intent모양의 url을 조정하여 원하는 처리를 하도록 수정
                if (type.startsWith("intent://")) {
                    try {
                        // Intent Scheme 실행 (브라우저에서 열 수 있는 대상만 허용)
                        Intent intent = Intent.parseUri(type, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                        return true;
                    } catch (ActivityNotFoundException e1) {
                        try {
                            Intent i = Intent.parseUri(type, Intent.URI_INTENT_SCHEME);
                            // When no app matches, the intent's browser_fallback_url is opened
                            // first. Without one, its package is sent to the store page through
                            // PlayStoreLauncher. If that also fails, the error view is shown.
                            String fallbackUrl = i.getStringExtra("browser_fallback_url");

                            if (fallbackUrl != null) {
                                // fallbackUrl로 이동
                                Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(fallbackUrl));
                                startActivity(playStoreIntent);
                                return true;
                            } else {
                                String packageName = i.getPackage();

                                if (packageName != null) {
                                    if (PlayStoreLauncher.moveToPlayStore(BaseWebviewActivity.this, packageName)) {
                                        return true;
                                    }

                                    //에러 페이지 활성화
                                    webView.loadUrl("about:blank");

                                    progressBar.setVisibility(View.GONE);
                                    errorView.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (Exception exall) {
                            exall.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // 전화번호가 전송되었을 때 전화를 걸 수 있게 하는 부분
                if (type.startsWith("tel:") || type.startsWith("mailto:")) { // 전화걸기 및 메일 보내기 기능
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(type));
                        view.getContext().startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Top-level navigations started by the page re-evaluate the bridge before loading,
                // so moving to another host removes the bridge.
                if (request.isForMainFrame()) {
                    updateBridgeForUrl(type);
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        // 웹뷰 크롬클라이언트 리스너 등록
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                String msgTitle = String.format("<font color=\"#000000\">%s</font>", "알림");
                String msgMessage = String.format("<font color=\"#999999\">%s</font>", message);
                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(view.getContext(), R.style.AlertDialogTheme);
                dlgAlert.setTitle(Html.fromHtml(msgTitle));
                dlgAlert.setMessage(Html.fromHtml(msgMessage))
                        .setCancelable(false)
                        .setPositiveButton("확인",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        result.confirm();
                                    }
                                });

                AlertDialog dialog = dlgAlert.create();
                dialog.show();
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                return true;
            }


            // 확인/취소 팝업 처리
            @Override
            public boolean onJsConfirm(WebView webView, String url, String message, final JsResult result) {
                String msgTitle = String.format("<font color=\"#000000\">%s</font>", "알림");
                String msgMessage = String.format("<font color=\"#999999\">%s</font>", message);
                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(webView.getContext(), R.style.AlertDialogTheme);
                dlgAlert.setTitle(Html.fromHtml(msgTitle));
                dlgAlert.setMessage(Html.fromHtml(msgMessage))
                        .setCancelable(false)
                        .setPositiveButton("확인",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        result.confirm();
                                    }
                                })
                        .setNegativeButton("취소",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        result.cancel();
                                    }
                                });

                AlertDialog dialog = dlgAlert.create();
                dialog.show();
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(webView, url, message, defaultValue, result);
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(webView, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // 타이틀을 가져오기
                super.onReceivedTitle(view, title);

                try {
                    if (isFcListPage) {
                        if(title.equals("프랜차이즈관"))
                            fcRefreshButton.setVisibility(View.GONE);
                        else
                            fcRefreshButton.setVisibility(View.VISIBLE);

                        fcTitleText.setText(title);
                    } else {
                        // A page header already showing the business-info title is left alone. A
                        // blank page gets a fixed app name, titles containing the payment host
                        // fragment get a fixed payment label, and any other title is shown as is.
                        if(!pageTitleText.getText().equals("사업자 정보"))
                        {
                            if(title.equals("about:blank")) {
                                pageTitleText.setText("GameSpot");
                            }else
                            {

                                if(title.contains("online-pay.kakao")) {
                                    pageTitleText.setText("카카오페이");
                                } else {
                                    pageTitleText.setText(title);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }


            @SuppressLint("NewApi")
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePath, WebChromeClient.FileChooserParams fileChooserParams) {
                if (filePathCallbackLollipop != null) {
                    filePathCallbackLollipop.onReceiveValue(null);
                    filePathCallbackLollipop = null;
                }

                filePathCallbackLollipop = filePath;
                // isCaptureEnabled reflects the page's capture attribute; openImageChooser then
                // opens the camera directly instead of offering a choice.
                boolean isCapture = fileChooserParams.isCaptureEnabled();

                openImageChooser(isCapture);

                // Returning true commits this activity to answering the callback, which
                // onActivityResult does for request code 2002.
                return true;
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                openFileChooser(valueCallback, "");
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            }

        });


        webView.setOnKeyListener(new View.OnKeyListener() { // 뒤로가기 버튼 누를 경우 이전 페이지로 이동
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The hardware back key is handled on ACTION_DOWN only. Returning false when there
                // is no history lets the activity's own back handling close the screen.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (webView.canGoBack()) {
                        //현재 페이지가 아래 목록 페이지 중 하나이면 화면을 닫음
                        if (currentPageUrl.lastIndexOf("answer.do") > 0 || currentPageUrl.lastIndexOf("dravitorList.do") > 0
                                || currentPageUrl.lastIndexOf("magazineList.do") > 0 || currentPageUrl.lastIndexOf("gameMovieList.do") > 0
                                || currentPageUrl.lastIndexOf("picapay_purchase.do") > 0) {
                            finish();
                        } else {
                            updateBridgeForUrl(WebViewExtensions.historyUrl(webView, -1));
                            webView.goBack();
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        webView.loadUrl(url);
    }

// -------------------------------------------------------------------------------------------------------
// -------------------------------------------------------------------------------------------------------
// -------------------------------------------------------------------------------------------------------
    private void openImageChooser(boolean isCapture) {
        try {
            int hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File createPath = getFilesDir();
                File savedPath = new File(createPath, "fokCamera.png");

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    // From Android N, file Uris may not be passed to other apps, which is why a
                    // content Uri is issued here.
                    cameraImageUri = FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".fileprovider", savedPath);
                } else {
                    File file = new File(PICAPlayApplication.getInstance().getBaseContext().getExternalFilesDir("files").getPath());
                    cameraImageUri = Uri.fromFile(new File(file, "fokCamera.png"));
                }

                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

                // Without capture, the user gets a gallery picker with the camera added as an
                // extra choice. A camera result returns no data, so onActivityResult falls back to
                // cameraImageUri.
                if (isCapture == false) {
                    Intent pickIntent = new Intent(Intent.ACTION_PICK);
                    pickIntent.setType(MediaStore.Images.Media.CONTENT_TYPE);
                    pickIntent.setData(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    Intent chooserIntent = Intent.createChooser(pickIntent, "사진 등록을 위해 앱을 선택해 주세요.");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});
                    startActivityForResult(chooserIntent, FILECHOOSER_LOLLIPOP_REQ_CODE);
                } else {
                    startActivityForResult(captureIntent, FILECHOOSER_LOLLIPOP_REQ_CODE);
                }
            } else {
                // Without camera permission only the gallery is offered, so cameraImageUri is not
                // set on this path.
                Intent i = new Intent(Intent.ACTION_PICK);
                i.setType(MediaStore.Images.Media.CONTENT_TYPE);
                i.setData(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(Intent.createChooser(i, "사진 등록을 위해 앱을 선택해 주세요."), FILECHOOSER_LOLLIPOP_REQ_CODE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

// -------------------------------------------------------------------------------------------------------
// 공통 컴포넌트
// -------------------------------------------------------------------------------------------------------
    public class WebAppInterface {
        /**
         * The activity that created this object, cast to Activity by the methods that close the
         * screen.
         */
        Context context;

        WebAppInterface(Context mainActivity) {
            this.context = mainActivity;
        }

        // 로그 아웃 시 user session cookie을 지움 -----
        private void fn_userCookieClear() {
            try {
                CookieSyncManager.createInstance(BaseWebviewActivity.this.getApplicationContext());

                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeSessionCookies(null);
                cookieManager.removeAllCookie();
                cookieManager.flush();
            } catch (Exception e) {
            }
        }

        // 서비스 도메인의 페이지인지 호스트로 확인 -----
        private boolean isServiceUrl(String url) {
            if (url == null) {
                return false;
            }
            String host = Uri.parse(url).getHost();
            if (host == null) {
                return false;
            }
            host = host.toLowerCase(Locale.ROOT);
            return host.equals("m.service.example") || host.endsWith(".m.service.example");
        }

        // 로그인 페이지 이동 -----
        @JavascriptInterface
        public void fn_appLoginPage(String webId) {

            // The double-click check runs on the bridge thread before posting, so a repeated tap
            // from the page is dropped before any screen opens.
            if (ClickGuard.isDoubleClick()) {
                return;
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent iLogin = new Intent(context, LoginActivity.class);
                        iLogin.putExtra("webid", webId);
                        startActivity(iLogin);

                        overridePendingTransition(R.anim.slide_in_right, 0);
                    } catch (Exception ex) {
                    }
                }
            });
        }

        // 로그 아웃 처리 -----
        @JavascriptInterface
        public void fn_appLogoutPage() {
            if (ClickGuard.isDoubleClick()) {
                return;
            }

            BaseWebviewActivity.this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        PreferenceStore.getInstance().setValue("@string/Token_Value", "");
                        PreferenceStore.getInstance().setValue("@string/SharedMem_ID", "");
                        PreferenceStore.getInstance().setValue("@string/SharedMem_PW", "");
                        PreferenceStore.getInstance().setValue("@string/EasyLogin_Info", "");
                        PreferenceStore.getInstance().setValue("@string/EasyLogin_Type", 0);
                        fn_userCookieClear();

                        MainActivity.getMainActivity().LogoutClear();
                    } catch (Exception ex) {
                    }
                }
            });
        }

        // 메시지 보내기 -----
        @JavascriptInterface
        public void fn_sendData(String dataUrl) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        String sUrl = dataUrl;
                        if (isServiceUrl(sUrl)) {
                            int x = sUrl.lastIndexOf("?");
                            if (x > 0) {
                                sUrl = String.format("%s&tk=%s&atk=%s", dataUrl, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                            } else {
                                sUrl = String.format("%s?tk=%s&atk=%s", dataUrl, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                            }
                        }

                        // The bridge is set for the final URL before loading, matching every other
                        // navigation path.
                        updateBridgeForUrl(sUrl);
                        webView.loadUrl(sUrl);
                    } catch (Exception ex) {
                    }
                }
            });
        }

        // 현재 웹뷰에서 페이지 이동 -----
        @JavascriptInterface
        public void fn_appGoPage(String pageUrl) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        String sUrl = pageUrl;
                        if (isServiceUrl(sUrl)) {
                            int x = sUrl.lastIndexOf("?");
                            if (x > 0) {
                                sUrl = String.format("%s&tk=%s&atk=%s", pageUrl, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                            } else {
                                sUrl = String.format("%s?tk=%s&atk=%s", pageUrl, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                            }
                        }

                        updateBridgeForUrl(sUrl);
                        webView.loadUrl(sUrl);
                    } catch (Exception ex) {
                    }
                }
            });
        }

        // 새 웹뷰 화면으로 페이지 열기 -----
        @JavascriptInterface
        public void fn_appGoOpenPage(String openUrl) {
            if (ClickGuard.isDoubleClick()) {
                return;
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent baseIntent = new Intent(context, BaseWebviewActivity.class);

                        String sUrl = openUrl;
                        if (isServiceUrl(sUrl)) {
                            int x = sUrl.lastIndexOf("?");
                            if (x > 0) {
                                sUrl = String.format("%s&tk=%s&atk=%s", openUrl, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                            } else {
                                sUrl = String.format("%s?tk=%s&atk=%s", openUrl, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                            }
                        }

                        baseIntent.putExtra("url", sUrl); // URL & String(Param)
                        startActivityForResult(baseIntent, 5);
                    } catch (Exception ex) {
                    }
                }
            });
        }

        // 결과 코드 5로 화면 닫기 -----
        @JavascriptInterface
        public void fn_closeAndRefreshurl() {

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        closesetResult();

                        Activity activity = (Activity) context;
                        activity.finish();
                    } catch (Exception ex) {
                    }
                }
            });
        }

        // 입력한 메시지를 결과로 전달하고 화면 닫기 -----
        @JavascriptInterface
        public void fn_closeAndnextStep(String msg) {

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent strMssage = new Intent();
                        strMssage.putExtra("resmsg", msg);

                        setResult(5, strMssage);

                        Activity activity = (Activity) context;
                        activity.finish();
                    } catch (Exception ex) {
                    }
                }
            });
        }

        // 재로그인(쿠키 초기화) 필요 여부 확인 후 안내 팝업 -----
        @JavascriptInterface
        public void fn_appCheckRemoveCookie() {

            if (ClickGuard.isDoubleClick()) {
                return;
            }

            // Once the preference flag is set, the re-login prompt is never shown again. The
            // RemoveCookie broadcast with flag true is what sets it.
            if((boolean)PreferenceStore.getInstance().getValue("RemoveCookie_Check1",false)) {
                return;
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Type 4 selects the cancel/OK popup variant. Its confirmation path is
                        // expected to end in the RemoveCookie broadcast handled by actionReceiver.
                        Intent intent = new Intent(context, CommonCancelOKActivity.class);
                        intent.putExtra("message","페이충전을 위해\n최초 1회 재로그인이 필요합니다.\n\n로그아웃 하시겠습니까?");
                        intent.putExtra("type", 4);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            });
        }

        // 현재 화면 닫기 -----
        @JavascriptInterface
        public void fn_appfinish() {

            try {
                Activity activity = (Activity) context;
                activity.finish();
            } catch (Exception ex) {
            }
        }

        // 히스토리 앞쪽 페이지로 이동 -----
        @JavascriptInterface
        public void fn_goBackpage() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    WebBackForwardList webBackForwardList = webView.copyBackForwardList();
                    int x = webBackForwardList.getCurrentIndex();
                    updateBridgeForUrl(WebViewExtensions.historyUrl(webView, -(x) + 1));
                    webView.goBackOrForward(-(x) + 1);
                }
            });
        }

        // -------------------------------------------------------------------------------------------------------
        // 앱 공통 컴포넌트
        // -------------------------------------------------------------------------------------------------------
        // 토스트 메시지 보여주기 -----
        @JavascriptInterface
        public void fn_appToast(String message) {
            try {
                PICAPlayApplication.getInstance().Toast(context, message, false, false);
            } catch (Exception ex) {
            }
        }

        // 클립보드에 복사 -----
        @JavascriptInterface
        public void fn_appCopy(String text) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ClipboardManager clipboard = (ClipboardManager) BaseWebviewActivity.this.getSystemService(CLIPBOARD_SERVICE);
                        clipboard.setPrimaryClip(ClipData.newPlainText("label", text));
                        PICAPlayApplication.getInstance().Toast(context, "복사되었습니다.", false, false);
                    } catch (Exception ex) {
                    }
                }
            });
        }

        // 현재 위치 요청 -----
        @JavascriptInterface
        public void fn_appCurrentPosition(String callbackName) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        positionCallbackName = callbackName;
                        requestCurrentLocation();
                    } catch (Exception ex) {
                    }
                }
            });
        }

        // 외부 앱으로 링크 열기 -----
        @JavascriptInterface
        public void fn_appExecute(String link) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                    } catch (ActivityNotFoundException e) {
                    }
                }
            });
        }

        // 결제 메인 페이지로 이동 -----
        @JavascriptInterface
        public void fn_appGoPayMainPage() {
            try {
                // On the counter-confirm page it just closes. Anywhere else it first asks the main
                // activity to refresh the pay balance for this member, then closes. It runs
                // directly on the bridge thread.
                if (currentPageUrl.equals(ServerUrls2.getpicapay_counter_confirm())) {
                    Activity activity = (Activity) context;
                    activity.finish();
                } else {
                    MainActivity.getMainActivity().getPicaPayPoint(PICAPlayApplication.getMemNO(), BaseWebviewActivity.this);
                    Activity activity = (Activity) context;
                    activity.finish();
                }
            } catch (Exception ex) {
            }
        }

        // 결과 코드 1로 화면 닫기 -----
        @JavascriptInterface
        public void fn_appPayMainBarcodePage() {
            try {
                Intent strMssage = new Intent();
                // Result code 1 with an empty Intent. The 1233 branch of onActivityResult reacts
                // to code 1 by passing code 1 up and closing too.
                setResult(1, strMssage);

                Activity activity = (Activity) context;
                activity.finish();
            } catch (Exception ex) {
            }
        }


        // -------------------------------------------------------------------------------------------------------
        // 서비스 관련 컴포넌트
        // -------------------------------------------------------------------------------------------------------

        // 예약 기능 -----
        @JavascriptInterface
        public void fn_appReservationPage(String selectDateTime, String runningTime, String mocKEY) {

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        MainActivity.getMainActivity().getCounterConnect(mocKEY, runningTime, selectDateTime, context);
                    } catch (Exception ex) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appMapPage() {
        }

        @JavascriptInterface
        public void fn_appMapPage(String mapType, String storeId, String storeName, String latitude, String longitude) {
        }

        @JavascriptInterface
        public void fn_appUpdate(int iUpdate, String sLink, String momoInfoData) {
        }

        // 결제 완료후 잔액 업데이트 -----
        @JavascriptInterface
        public void fn_appUpdateRemainCash(String cash) {
            // Integer.parseInt throws on a non-numeric or null string; the catch then skips the
            // cache, main-screen update and result. The screen stays open, with result 1231
            // carrying "cash".
            try {
                PICAPlayApplication.getInstance().setMyPicaPayCash(Integer.parseInt(cash));
                if (MainActivity.getMainActivity() != null) {
                    MainActivity.getMainActivity().func_MyPicaPayCashUpdate();
                }

                Intent strMssage = new Intent();
                strMssage.putExtra("cash", cash);
                setResult(1231, strMssage);
            } catch (Exception ex) {
            }
        }

        // 문자(SMS) 공유 -----
        @JavascriptInterface
        public void fn_appShareSms(String friendstring, int ImageId_consecutive, String msg1, String msg2, String msg3, String strMessage, String data3) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        String sendString = String.format("%s\n%s\n%s\n%s", msg1, msg2, msg3, strMessage);
                        MainActivity.getMainActivity().func_shareSMS(data3, sendString);
                    } catch (Exception ex) {
                    }
                }
            });
        }

        // 카카오톡 공유 -----
        @JavascriptInterface
        public void fn_appShareKakao(String friendstring, int ImageId_consecutive, String msg1, String msg2, String msg3, String strMessage, String data3) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        String sendString1 = String.format("%s\n%s", msg1, msg2);
                        String sendString2 = String.format("%s\n%s", msg3, strMessage);
                        MainActivity.getMainActivity().func_shareKakao(data3, sendString1, sendString2);
                    } catch (Exception ex) {
                    }
                }
            });
        }

        // 당첨 소식 카카오톡 공유 -----
        @JavascriptInterface
        public void fn_appNotifyLotteryWinOnKakao(String data, String msg1, String msg2) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        String sendString = msg1 + "\n" + msg2;
                        MainActivity.getMainActivity().func_shareKakao(data, " ", sendString);
                    } catch (Exception ex) {
                    }
                }
            });
        }

        // QR코드로 팀 가입 -----
        @JavascriptInterface
        public void fn_appJoinTeamByQrCode() {

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (ClickGuard.isDoubleClick()) {
                            return;
                        }

                        OpenQRActivity();
                    } catch (Exception ex) {
                    }
                }
            });
        }
        // QR코드 로그인(OTP) 화면 열기 -----
        @JavascriptInterface
        public void fn_appLoginByQrCode() {

            // Delegates to the main activity's one-time-password screen; without a main activity
            // the exception is swallowed.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        MainActivity.getMainActivity().OpenOTPActivity();
                    } catch (Exception ex) {
                    }
                }
            });
        }

        // 키보드 숨김 -----
        @JavascriptInterface
        public void fn_hideKeyboard() {
            BaseWebviewActivity.this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        InputMethodManager imm = (InputMethodManager) BaseWebviewActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                        Activity activity = (Activity) context;
                        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (Exception ex) {
                    }
                }
            });
        }

        // 카카오톡 친구 초대 -----
        @JavascriptInterface
        public void fn_appInviteFriendsOnKakao(String friend) {
            BaseWebviewActivity.this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        MainActivity.getMainActivity().func_inviteFriend(friend.trim());
                    } catch (Exception ex) {
                    }
                }
            });
        }

        /**
         * 알림 안내 화면 열기
         */
        @JavascriptInterface
        public void fn_appAlertPage() {

            if (ClickGuard.isDoubleClick()) {
                return;
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent(context, NoticeInfoActivity.class);
                        startActivity(intent);

                    } catch (Exception ex) {
                    }
                }
            });
        }

        /**
         * 본인인증 화면 열기
         */
        @JavascriptInterface
        public void fn_appOpenSelfCert(String imychk_type, String user_no, String user_id) {

            if (ClickGuard.isDoubleClick()) {
                return;
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent(getApplication(), CheckSelfCert.class);
                        intent.putExtra("imychk_type", 1211);
                        intent.putExtra("send_type", imychk_type);
                        intent.putExtra("user_no", user_no);
                        intent.putExtra("user_id", user_id);
                        startActivityForResult(intent, 1211);
                    } catch (Exception ex) {
                    }
                }
            });

        }

        /**
         * 간편 본인인증 화면 열기
         */
        @JavascriptInterface
        public void fn_appOpenEasyCert(String imychk_type, String user_no, String user_id) {

            if (ClickGuard.isDoubleClick()) {
                return;
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent(getApplication(), CheckEasySelfCert.class);
                        intent.putExtra("imychk_type", 1211);
                        intent.putExtra("send_type", imychk_type);
                        intent.putExtra("user_no", user_no);
                        intent.putExtra("user_id", user_id);
                        startActivityForResult(intent, 1211);
                    } catch (Exception ex) {
                    }
                }
            });
        }

        /**
         * 정회원 탈퇴 화면 열기
         */
        @JavascriptInterface
        public void fn_appWithdrawPage() {
            if (ClickGuard.isDoubleClick()) {
                return;
            }

            BaseWebviewActivity.this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent(context, MemberUnRegActivity.class);
                        startActivity(intent);
                    } catch (Exception ex) {
                    }
                }
            });
        }

        /**
         * Push 수신 설정 화면 열기
         */
        @JavascriptInterface
        public void fn_appSetPushAlarm() {

            BaseWebviewActivity.this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent(context, NoticeSettingActivity.class);
                        startActivity(intent);
                    } catch (Exception ex) {
                    }
                }
            });
        }

        /**
         * 읽지 않은 메모 카운트 갱신
         */
        @JavascriptInterface
        public void fn_appNotReadMemoCnt(int imemdata) {

            BaseWebviewActivity.this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        PICAPlayApplication.getInstance().setMemoCount(imemdata);

                        if (MainActivity.getMainActivity() != null) {
                            MainActivity.getMainActivity().func_BellNum();
                        }

                    } catch (Exception ex) {
                    }
                }
            });
        }

        /**
         * 쿠폰 개수 갱신
         */
        @JavascriptInterface
        public void fn_renewCouponCount(int remain)
        {
            BaseWebviewActivity.this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {

                        PICAPlayApplication.getInstance().setCouponCount(remain);
                        if(MainActivity.getMainActivity() != null){

                            MainActivity.getMainActivity().MyCouponUpdate();
                        }
                    } catch (Exception ex) {
                    }
                }
            });
        }

        /**
         * 페이 사용 가능 PC방 검색
         */
        @JavascriptInterface
        public void fn_appSearchPicapayDravitor(String keyword, String option) {
            BaseWebviewActivity.this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {

                        if(MainActivity.getMainActivity() != null){

                            MainActivity.getMainActivity().func_ChangeMainTab(1);
                        }

                        if(DraviTorListFragment.getInstance() != null){

                            DraviTorListFragment.getInstance().requestSearchMileageDravitor( keyword,option);
                        }

                        Activity activity = (Activity) context;
                        activity.finish();
                    } catch (Exception ex) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_roulettemissionstate()
        {
            BaseWebviewActivity.this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {

                        if(MainActivity.getMainActivity() != null){

                            MainActivity.getMainActivity().changeRouletteFloating();
                        }
                    } catch (Exception ex) {
                    }
                }
            });
        }
        
        // Vellezo 오퍼월 설정
        @JavascriptInterface
        public void fn_appAdisonsetOfferwall(String text, int mileage ) {
            BaseWebviewActivity.this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {

                        if(MainActivity.getMainActivity() != null){

                            MainActivity.getMainActivity().setOfferwall(text, mileage);
                        }
                    } catch (Exception ex) {
                    }
                }
            });
        }

        // Vellezo 오퍼월 열기
        @JavascriptInterface
        public void fn_appAdisonshowOfferwall() {
            BaseWebviewActivity.this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        PICAPlayApplication.getInstance().AdisonshowOfferwall();

                    } catch (Exception ex) {
                    }
                }
            });
        }
        

        // 지역별 PC방 검색 -----
        @JavascriptInterface
        public void fn_appAreaDravitorList(String city, String district) {

            BaseWebviewActivity.this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (MainActivity.getMainActivity() != null) {
                            MainActivity.getMainActivity().func_searchkeyPopup(1, city, district, "");
                        }
                    } catch (Exception ex) {
                    }
                }
            });
        }

        // 지하철역별 PC방 검색 -----
        @JavascriptInterface
        public void fn_appSubwauDravitorList(String location, String city, String district) {

            BaseWebviewActivity.this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (MainActivity.getMainActivity() != null) {
                            MainActivity.getMainActivity().func_searchkeyPopup(2, location, city, district);
                        }
                    } catch (Exception ex) {
                    }
                }
            });
        }

        // 전화 걸기 -----
        @JavascriptInterface
        public void fn_appCall(String sendString) {
            BaseWebviewActivity.this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        MainActivity.getMainActivity().func_shareCall(sendString);
                    } catch (Exception ex) {
                    }
                }
            });
        }

        // 앱 리뷰 작성 -----
        @JavascriptInterface
        public void fn_appStoreReview() {
            BaseWebviewActivity.this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        MainActivity.getMainActivity().func_AppReview();
                    } catch (Exception ex) {
                    }
                }
            });
        }

        // 페이 충전 화면 열기 -----
        @JavascriptInterface
        public void fn_appLoadPicapay() {
            BaseWebviewActivity.this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent chargeIntent = new Intent(context, PicaPayChargeWebview.class);
                        String sUrl = String.format("%s?tk=%s&atk=%s", ServerUrls2.getpicapay_charge(), PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                        chargeIntent.putExtra("url", sUrl);
                        startActivityForResult(chargeIntent, 1231);
                    } catch (Exception ex) {
                    }
                }
            });
        }

        // 페이지 열기(닫힌 뒤 현재 페이지 새로고침) -----
        @JavascriptInterface
        public void fn_appGoOpenPageAndCloseClickReload(String sApgeurl) {
            if (ClickGuard.isDoubleClick()) {
                return;
            }

            BaseWebviewActivity.this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent baseIntent = new Intent(context, BaseWebviewActivity.class);

                        String sUrl = sApgeurl;
                        if (isServiceUrl(sUrl)) {
                            int x = sUrl.lastIndexOf("?");
                            if (x > 0) {
                                sUrl = String.format("%s&tk=%s&atk=%s", sApgeurl, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                            } else {
                                sUrl = String.format("%s?tk=%s&atk=%s", sApgeurl, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                            }
                        }

                        baseIntent.putExtra("url", sUrl); // URL & String(Param)
                        startActivityForResult(baseIntent, 1232);
                    } catch (Exception e) {
                    }
                }
            });
        }

        // Cauly 웹뷰로 페이지 열기 -----
        @JavascriptInterface
        public void fn_appGoOpenArrowType(String sApgeurl) {
            if (ClickGuard.isDoubleClick()) {
                return;
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        String sUrl = sApgeurl;
                        if (isServiceUrl(sUrl)) {
                            int x = sUrl.lastIndexOf("?");
                            if (x > 0) {
                                sUrl = String.format("%s&tk=%s&atk=%s", sApgeurl, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                            } else {
                                sUrl = String.format("%s?tk=%s&atk=%s", sApgeurl, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                            }
                        }

                        Intent intent = new Intent(context, CaulyWebviewActivity.class);
                        intent.putExtra("url", sUrl);
                        startActivityForResult(intent, 5);
                    } catch (Exception e) {
                    }
                }
            });
        }

        // 결제 비밀번호 입력 화면 열기 -----
        @JavascriptInterface
        public void fn_appGoOpenPayPwInput(String strHtml, String strid, String strPW) {

            if (ClickGuard.isDoubleClick()) {
                return;
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent baseIntent = new Intent(context, PicaPayPaymentActivity.class);
                        baseIntent.putExtra("pagetype", "0");
                        baseIntent.putExtra("useno", strid);
                        baseIntent.putExtra("phone", strPW);
                        baseIntent.putExtra("a_value", extraValue);
                        startActivityForResult(baseIntent, 1233);
                    } catch (Exception e) {
                    }
                }
            });
        }

        // 결제 비밀번호 입력 화면을 열고 현재 화면 닫기 -----
        @JavascriptInterface
        public void fn_appGoOpenPayPwInput2(String strHtml, String strid, String strPW) {

            if (ClickGuard.isDoubleClick()) {
                return;
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent baseIntent = new Intent(context, PicaPayPaymentActivity.class);
                        baseIntent.putExtra("pagetype", "0");
                        baseIntent.putExtra("navertype", "1");
                        baseIntent.putExtra("useno", strid);
                        baseIntent.putExtra("phone", strPW);

                        startActivity(baseIntent);
                        Activity activity = (Activity) context;
                        activity.finish();
                    } catch (Exception e) {
                    }
                }
            });
        }

        // 비밀번호 입력 후 이용권 결제 -----
        @JavascriptInterface
        public void fn_appPwInputAndPayVoucher(String paytype, String useno, String voucherCode, String amount, String selfCertSeq) {

            if (ClickGuard.isDoubleClick()) {
                return;
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent baseIntent = new Intent(context, PicaPayPaymentActivity.class);
                        baseIntent.putExtra("pagetype", "0");
                        baseIntent.putExtra("paytype", paytype);
                        baseIntent.putExtra("useno", useno);
                        baseIntent.putExtra("voucherCode", voucherCode);
                        baseIntent.putExtra("amount", amount);
                        baseIntent.putExtra("selfCertSeq", selfCertSeq);
                        startActivityForResult(baseIntent, 1233);
                    } catch (Exception e) {
                    }
                }
            });
        }

        // 튜토리얼 페이지 열기 -----
        @JavascriptInterface
        public void fn_appGoOpenTutorialPage(String data) {

            if (ClickGuard.isDoubleClick()) {
                return;
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent baseIntent = new Intent(context, BaseWebviewActivity.class);

                        String sUrl = data;
                        if (isServiceUrl(sUrl)) {
                            int x = sUrl.lastIndexOf("?");
                            if (x > 0) {
                                sUrl = String.format("%s&tk=%s&atk=%s", data, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                            } else {
                                sUrl = String.format("%s?tk=%s&atk=%s", data, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                            }
                        }

                        baseIntent.putExtra("url", sUrl); // URL & String(Param)
                        startActivity(baseIntent);
                    } catch (Exception e) {
                    }
                }
            });
        }

        // 화면 밝기를 최대로 하여 페이지 열기 -----
        @JavascriptInterface
        public void fn_appGoOpenAndZoom(String sApgeurl) {

            if (ClickGuard.isDoubleClick()) {
                return;
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent baseIntent = new Intent(context, BaseWebviewActivity.class);

                        String sUrl = sApgeurl;
                        if (isServiceUrl(sUrl)) {
                            int x = sUrl.lastIndexOf("?");
                            if (x > 0) {
                                sUrl = String.format("%s&tk=%s&atk=%s", sApgeurl, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                            } else {
                                sUrl = String.format("%s?tk=%s&atk=%s", sApgeurl, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                            }
                        }

                        baseIntent.putExtra("url", sUrl); // URL & String(Param)
                        baseIntent.putExtra("bright", "1");

                        startActivity(baseIntent);
                    } catch (Exception e) {
                    }
                }
            });
        }

        // 배너 링크 열기 ("O"/"o" 이면 외부 브라우저) -----
        @JavascriptInterface
        public void fn_appGoOpenBanner(String type, String sApgeurl) {
            if (ClickGuard.isDoubleClick()) {
                return;
            }
            //Intent
            if ("O".equals(type) || "o".equals(type)) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String sUrl = sApgeurl;
                            if (isServiceUrl(sUrl)) {
                                int x = sUrl.lastIndexOf("?");
                                if (x > 0) {
                                    sUrl = String.format("%s&tk=%s&atk=%s", sApgeurl, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                                } else {
                                    sUrl = String.format("%s?tk=%s&atk=%s", sApgeurl, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                                }
                            }

                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sUrl)));
                        } catch (ActivityNotFoundException e) {
                        }
                    }
                });
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent baseIntent = new Intent(context, BaseWebviewActivity.class);

                            String sUrl = sApgeurl;
                            if (isServiceUrl(sUrl)) {
                                int x = sUrl.lastIndexOf("?");
                                if (x > 0) {
                                    sUrl = String.format("%s&tk=%s&atk=%s", sApgeurl, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                                } else {
                                    sUrl = String.format("%s?tk=%s&atk=%s", sApgeurl, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                                }
                            }

                            baseIntent.putExtra("url", sUrl); // URL & String(Param)
                            startActivityForResult(baseIntent, 5);
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }

        // 친구 초대 카카오톡 초대 -----
        @JavascriptInterface
        public void fn_appInviteFriendsOnKakao() {
            BaseWebviewActivity.this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        MainActivity.getMainActivity().func_inviteFriend("0");
                    } catch (Exception ex) {
                    }
                }
            });
        }

        // 페이 결제 페이지 열기 -----
        @JavascriptInterface
        public void fn_appGoOpenPayPage(String sApgeurl) {
            if (ClickGuard.isDoubleClick()) {
                return;
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent baseIntent = new Intent(context, PicaPayChargeWebview.class);

                        String sUrl = sApgeurl;
                        if (isServiceUrl(sUrl)) {
                            int x = sUrl.lastIndexOf("?");
                            if (x > 0) {
                                sUrl = String.format("%s&tk=%s&atk=%s", sApgeurl, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                            } else {
                                sUrl = String.format("%s?tk=%s&atk=%s", sApgeurl, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                            }
                        }

                        baseIntent.putExtra("url", sUrl); // URL & String(Param)
                        startActivityForResult(baseIntent, 5);
                    } catch (Exception e) {
                    }
                }
            });
        }

        // 재로그인(쿠키 초기화) 완료 여부 반환 -----
        @JavascriptInterface
        public final boolean fn_appIsCheckRemoveCookie() {
            return (boolean)PreferenceStore.getInstance().getValue("RemoveCookie_Check1",false);
        }


        // 오퍼월 누적 리워드를 웹으로 전달 -----
        @JavascriptInterface
        public void fn_appGetOfferwallTotReward() {
            BaseWebviewActivity.this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        String script = String.format("javascript:fn_setOfferwallTotReward(%s)", PICAPlayApplication.getInstance().getOfferwallMileage());
                        webAppInterface.fn_sendData(script);
                    } catch (Exception ex) {
                    }
                }
            });
        }

        // -------------------------------------------------------------
        // 결제 보안관련
        // -------------------------------------------------------------
        // 결제 비밀번호 설정 화면 -----
        @JavascriptInterface
        public void fn_appSetPicaPayPw() {
            if (ClickGuard.isDoubleClick()) {
                return;
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent strIntent = new Intent(context, PicaPayPaymentActivity.class);
                        strIntent.putExtra("pagetype", "1");
                        startActivityForResult(strIntent, 1233);
                    } catch (Exception ex) {
                    }
                }
            });
        }

        // 결제 비밀번호 재설정 화면 -----
        @JavascriptInterface
        public void fn_appReSetPicaPayPw() {
            try {
                Intent mIntent = new Intent(context, PicaPayPaymentActivity.class);
                mIntent.putExtra("pagetype", "1");
                mIntent.putExtra("resetting", 1);
                startActivityForResult(mIntent, 1233);
            } catch (Exception ex) {
            }
        }

        // 결제 비밀번호 입력 화면 열기 (쿠폰 포함) -----
        @JavascriptInterface
        public void fn_appGoOpenPayPwInput(String strHtml, String strid, String strPW, String sphone) {

            if (ClickGuard.isDoubleClick()) {
                return;
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent baseIntent = new Intent(context, PicaPayPaymentActivity.class);
                        baseIntent.putExtra("pagetype", "0");
                        baseIntent.putExtra("useno", strid);
                        baseIntent.putExtra("phone", strPW);
                        baseIntent.putExtra("coupon", sphone);
                        baseIntent.putExtra("a_value", extraValue);

                        startActivityForResult(baseIntent, 1233);
                    } catch (Exception e) {
                    }
                }
            });
        }

        // 결제 비밀번호 입력 화면 열기 (쿠폰, 마일리지 포함) -----
        @JavascriptInterface
        public void fn_appGoOpenPayPwInput(String strHtml, String strid, String strPW, String phone, String sphone) {

            if (ClickGuard.isDoubleClick()) {
                return;
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent baseIntent = new Intent(context, PicaPayPaymentActivity.class);
                        baseIntent.putExtra("pagetype", "0");
                        baseIntent.putExtra("useno", strid);
                        baseIntent.putExtra("phone", strPW);
                        baseIntent.putExtra("coupon", phone);
                        baseIntent.putExtra("mileage", sphone);
                        baseIntent.putExtra("a_value", extraValue);

                        startActivityForResult(baseIntent, 1233);
                    } catch (Exception e) {
                    }
                }
            });
        }

        // 결제 비밀번호 입력 화면 열기 (쿠폰, 마일리지, 토스트 메시지 포함) -----
        @JavascriptInterface
        public void fn_appGoOpenPayPwInput(String strHtml, String strid, String strPW, String phone, String sphone, String toastmessage) {
            if (ClickGuard.isDoubleClick()) {
                return;
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent baseIntent = new Intent(context, PicaPayPaymentActivity.class);
                        baseIntent.putExtra("pagetype", "0");
                        baseIntent.putExtra("useno", strid);
                        baseIntent.putExtra("phone", strPW);
                        baseIntent.putExtra("coupon", phone);
                        baseIntent.putExtra("mileage", sphone);
                        baseIntent.putExtra("a_value", extraValue);
                        baseIntent.putExtra("toastmessage", toastmessage);

                        startActivityForResult(baseIntent, 1233);
                    } catch (Exception e) {
                    }
                }
            });
        }

        // 결제 후 금액과 마일리지 재설정 : remain_picapay : 페이 캐쉬, remain_mileage : 페이 마일리지 -----
        @JavascriptInterface
        public void fn_appUpdateRemainCash(String remain_picapay, String remain_mileage) {
            try {
                PICAPlayApplication.getInstance().setMyPicaPayCash(Integer.parseInt(remain_picapay));
                PICAPlayApplication.getInstance().setMyPicaPayMileage(Integer.parseInt(remain_mileage));

                if (MainActivity.getMainActivity() != null) {
                    MainActivity.getMainActivity().func_MyPicaPayCashUpdate();
                }

                Intent strMssage = new Intent();
                strMssage.putExtra("cash", remain_picapay);
                strMssage.putExtra("remain_mileage", remain_mileage);
                setResult(1231, strMssage);
            } catch (Exception ex) {
            }
        }
    }

// -------------------------------------------------------------------------------------------------------
// -------------------------------------------------------------------------------------------------------
// -------------------------------------------------------------------------------------------------------

    public void clearWebViewResource() {
        try {
            if (webView != null) {
                webView.removeAllViews();
                // Get WebView Parent and Cast it as A ViewGroup then remove this Layout.
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.setTag(null);

                // Clear the WebView history.
                webView.clearHistory();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Result code 5 with no data, used by fn_closeAndRefreshurl.
     */
    public void closesetResult() {
        setResult(5, null);
    }

    @Override
    public void finish() {
        super.finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == FILECHOOSER_NORMAL_REQ_CODE) {
            try {
                if (resultCode == RESULT_OK) {
                    if (filePathCallbackNormal == null) return;
                    // The inner resultCode test is always true here because of the enclosing
                    // check, so only a null intent yields a null Uri.
                    Uri result = (intent == null || resultCode != RESULT_OK) ? null : intent.getData();
                    filePathCallbackNormal.onReceiveValue(result);
                    filePathCallbackNormal = null;
                }
            } catch (Exception ex) {
            }
        } else if (requestCode == FILECHOOSER_LOLLIPOP_REQ_CODE) {

            try {
                if (resultCode == Activity.RESULT_OK) {
                    if (filePathCallbackLollipop == null) return;

                    if (intent == null) {
                        intent = new Intent();
                    }

                    // A camera capture returns no data Uri, so the Uri the camera was told to
                    // write to is substituted before parseResult reads it.
                    if (intent.getData() == null) {
                        intent.setData(cameraImageUri);
                    }

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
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
            } catch (Exception ex) {
            }
        }

        // Child screens opened with code 5 may return a "resmsg" string, which is loaded here as a
        // URL or script. A missing intent throws inside the try and is ignored.
        if (requestCode == 5) {
            try {
                String mlongstring = intent.getStringExtra("resmsg");
                if (!TextUtils.isEmpty(mlongstring)) {
                    webAppInterface.fn_sendData(mlongstring);
                }
            } catch (Exception ex) {
            }
        } else if (requestCode == 1232) {
            webView.reload();
        } else if (requestCode == 2002) {
            if (resultCode == 1) {
                PreferenceStore.getInstance().setValue("@string/Token_Value", "");
                PreferenceStore.getInstance().setValue("@string/SharedMem_ID", "");
                PreferenceStore.getInstance().setValue("@string/SharedMem_PW", "");
                PreferenceStore.getInstance().setValue("@string/EasyLogin_Info", "");
                PreferenceStore.getInstance().setValue("@string/EasyLogin_Type", 0);

                if (MainActivity.getMainActivity() != null) {
                    MainActivity.getMainActivity().LogoutClear();
                }
            }
        } else if (requestCode == 1211) {
            try {
                String mlongstring = intent.getStringExtra("resmsg");
                webAppInterface.fn_sendData(mlongstring);
            } catch (Exception ex) {
            }
        } else if (requestCode == 1233) {
            // Payment result 1 is passed up as result 1 and closes this screen, and 1236 keeps it
            // open. Anything else, including RESULT_CANCELED, closes it as cancelled. For example
            // a user backing out returns 0, so this screen closes too.
            if (resultCode == 1) {
                setResult(1, new Intent());
                finish();
            } else if (resultCode != 1236) {
                setResult(RESULT_CANCELED, new Intent());
                finish();
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            Class.forName("android.webkit.WebView").getMethod("onResume", new Class[]{}).invoke(webView, new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            Class.forName("android.webkit.WebView").getMethod("onPause", new Class[]{}).invoke(webView, new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @SuppressLint("HandlerLeak")
    @Override
    protected void onDestroy() {

        super.onDestroy();
        // The receiver is unregistered before the WebView is destroyed, so a late broadcast cannot
        // reach webAppInterface after that.
        unregisterActionReceiver();
        clearWebViewResource();
        try {
            // Drops queued handler messages with what value 0.
            mainHandler.removeMessages(0);
        } catch (Exception ex) {
        }

        try {
            // Restores the brightness captured in onCreate, only for screens that raised it.
            if(brightMode.equals("1")) {
                windowParams.screenBrightness = originalBrightness;
                getWindow().setAttributes((WindowManager.LayoutParams)windowParams);
            }
        } catch (Exception e) {
        }

        try {
            // Resets filter state on the list fragment and the search-key screen when they exist,
            // so the next filtered screen starts clean.
            if(DraviTorListFragment.getInstance() != null) {
                DraviTorListFragment.getInstance().InitFilterSetting();
            }

            if(DraviTorSearchKeyActivity.getInstance() != null) {
                DraviTorSearchKeyActivity.getInstance().InitFilter();
            }
        } catch (Exception ex) {

        }

        // Recursively recycles the view tree after the WebView is gone, then asks for a garbage
        // collection.
        ViewRecycler.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }



    // -------------------------------------------------------------------------------------------------------
    private void registerActionReceiver() {
        // The location action sends the application's stored coordinates to the page's callback;
        // when either coordinate is exactly 0, both are sent as "0". The RemoveCookie action with
        // flag true sets the preference, logs out and closes the screen. The roulette action
        // closes only screens whose baseUrl contains rouletteEvent.do.
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.bridelio.picaplay.BaseWebviewActivity")) {
                    try {
                        String sLa = "0";
                        String sLo = "0";

                        if (PICAPlayApplication.getInstance().getdLatitude() != 0 && PICAPlayApplication.getInstance().getdLongitude() != 0) {
                            sLa = DateUtils.getDoubleConvertToString(PICAPlayApplication.getInstance().getdLatitude());
                            sLo = DateUtils.getDoubleConvertToString(PICAPlayApplication.getInstance().getdLongitude());
                        }

                        // With callback name cb the script reads
                        // fn_getCurrentPosition(cb,lat,lon). The name is inserted as written, so
                        // the page passes an identifier, not a quoted string.
                        String script = String.format("javascript:fn_getCurrentPosition(%s,%s,%s);", positionCallbackName, sLa, sLo);
                        webAppInterface.fn_sendData(script);
                    } catch (Exception ex) {
                    }
                } else if (intent.getAction().equals("com.bridelio.picaplay.RemoveCookie")) {
                    try {
                        boolean flag = intent.getBooleanExtra("flag", false);
                        if (flag) {
                            // The flag is stored before logging out, so fn_appCheckRemoveCookie
                            // will not show the prompt again.
                            PreferenceStore.getInstance().setValue("RemoveCookie_Check1", true);
                            webAppInterface.fn_appLogoutPage();
                            webAppInterface.fn_appfinish();
                        }
                    } catch (Exception ex) {

                    }
                }else if (intent.getAction().equals("com.bridelio.picaplay.rouletteEvent")) // 룰렛 이벤트 완료 시 플로팅 갱신 후 화면 닫기
                {
                        try{
                            if(baseUrl.contains("rouletteEvent.do"))
                            {
                                if(MainActivity.getMainActivity() != null){

                                    MainActivity.getMainActivity().changeRouletteFloating();
                                }
                                finish();
                            }
                            
                            
                        }catch (Exception ex) {

                    }
                    
                    
                }
            }
        };

        actionFilter = new IntentFilter();
        actionFilter.addAction("com.bridelio.picaplay.RemoveCookie");
        actionFilter.addAction("com.bridelio.picaplay.BaseWebviewActivity");
        actionFilter.addAction("com.bridelio.picaplay.rouletteEvent");

        // From API 33 the registration takes an export flag. RECEIVER_NOT_EXPORTED limits delivery
        // to broadcasts sent from inside this app.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(actionReceiver, actionFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(actionReceiver, actionFilter);
        }
    }

    private void unregisterActionReceiver() {
        // registerActionReceiver always sets the field in onCreate. The check covers a creation
        // that failed before that point.
        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
        }
    }

    private void configureWindow() {
        Window window = getWindow();
        // This flag is needed for setStatusBarColor to take effect; the bar is then painted white.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.rgb(255, 255, 255));
        try {
            // Portrait is locked and the title bar removed. configureWindow runs before
            // setContentView because a window feature can only be requested before content is set.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception ex) {
            Log.e(TAG, String.valueOf(ex.getMessage()));
        }
    }

}
