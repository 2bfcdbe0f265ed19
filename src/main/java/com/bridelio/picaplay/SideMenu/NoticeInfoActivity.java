/*
 * Shows a two-tab notification screen: one tab lists memos stored locally through MemoManager, the
 * other loads a server memo page in a WebView. The WebView URL carries the device id and login
 * token as the tk and atk query parameters. onCreate registers the static instance and prepares
 * the window before the layout is set; init then wires the buttons, builds the WebView, fills the
 * list and opens the list tab. Tapping a memo saves it, follows its link to a web screen, popup or
 * external viewer, and pushes the new unread count to the main screen's bell. Page scripts reach
 * the inner JsBridge as Pica; most bridge methods post their work to the UI thread, and several
 * add the same tk/atk tokens to service URLs before loading or launching them.
 */
package com.bridelio.picaplay.SideMenu;

import app.util.PreferenceStore;
import app.config.ServerUrls2;
import net.jalvovia.ClickGuard;
import net.jalvovia.SingleClickListener;
import net.jalvovia.ViewRecycler;
import memo.Memo;
import memo.MemoManager;
import adapter.MemoListAdapter;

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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bridelio.picaplay.BaseWebviewActivity;
import com.bridelio.picaplay.BaseWebviewActivitySide;
import com.bridelio.picaplay.FCM.PushlinkWebPopup;
import com.bridelio.picaplay.Login.LoginActivity;
import com.bridelio.picaplay.MainActivity;
import com.bridelio.picaplay.PICAPlayApplication;
import com.bridelio.picaplay.PicaActivity;
import com.bridelio.picaplay.R;
import com.bridelio.picaplay.RegisterMember.CheckSelfCert;
import com.bridelio.picaplay.RegisterMember.MemberUnRegActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NoticeInfoActivity extends PicaActivity {

    private static final String TAG = NoticeInfoActivity.class.getSimpleName();

    /**
     * Most recently created screen, set in onCreate and cleared in onDestroy only while it still
     * points at that activity; getNoticeActivity hands it to other code.
     */
    private static NoticeInfoActivity _instance;

    /**
     * Created during activity construction on the main thread, so runnables the bridge posts here
     * run on the UI thread, where views may be touched and activities started.
     */
    private final Handler m_handler = new Handler();
    /**
     * Kept so onActivityResult can feed a returned URL back through fn_sendData; it is assigned in
     * setupWebView, so it stays null until init has run.
     */
    private com.bridelio.picaplay.SideMenu.NoticeInfoActivity.JsBridge jsBridge;

    private TextView m_TitleView;
    private View m_btnBack;
    private Button m_btn_memoinfo , m_btn_noticeinfo , m_NoticeMemo;
    private WebView m_Webview;
    private ListView m_ListView;
    private MemoListAdapter m_adapterNotify;
    /**
     * Rows shown by m_adapterNotify; it is replaced on every LoadListData and indexed by position
     * on item clicks, so it must be the same list the adapter was built from.
     */
    private List _memolist;
    /**
     * True while the memo list tab is showing and false on the web tab; MemoUpdate can only answer
     * true while this is false.
     */
    private boolean m_btnview = false;
    /**
     * Placeholder shown in place of the list when the adapter has no rows.
     */
    private View m_notview;

    private void setupWindow(){
        // 상태바 배경을 흰색으로 그린다.
        Window window = getWindow();
        // setStatusBarColor only takes effect while the window draws the system bar backgrounds,
        // so this flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.rgb(255, 255, 255));
        // The no-title request must come before setContentView, which is why onCreate calls
        // setupWindow first; the try turns a failed orientation or feature request into a log line
        // instead of a crash.
        try{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e){
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Null before the first onCreate and after the matching onDestroy, so callers must check it
     * before use.
     */
    public static NoticeInfoActivity getNoticeActivity() {
        return _instance;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(String _url) {

        // Settings, bridge and both clients are all attached before loadUrl at the end, so the
        // first page already runs with the Pica object and the extended user agent.
        WebSettings webSettings = m_Webview.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setSupportZoom(false);                  // 줌 미지원일경우 false
        // LOAD_NO_CACHE makes each load go to the network, so the memo page is not served from an
        // older cached copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);

        /** 사용자 설정 UserAgent 정의 (기존 USER_AGENT 에 'app' 정의하여 사용) */
        String strUserAgent = webSettings.getUserAgentString();
        // Example: an agent ending in "Mobile Safari/537.36" becomes "... Mobile Safari/537.36 app
        // picaplayV2".
        webSettings.setUserAgentString(strUserAgent + " " + "app picaplayV2");

        webSettings.setAllowFileAccess(false);          // 웹뷰내 파일 액세스 기능
        webSettings.setUseWideViewPort(true);                 // 자동처리간 viewport 크기에 따라 유동적으로 화면 최적화 (ViewPort meta tag 지원시 설정안함)
        webSettings.setLoadWithOverviewMode(true);            // 페이지 로드시 전체 내용이 포함되도록 화면을 축소시킨다 (이미지축소안됨, 자동처리간 optimize 불필요)
        webSettings.setBuiltInZoomControls(false);            // 화면 확대, 축소 (줌 미지원일경우 false)
        webSettings.setTextZoom(100);                         // 내부 텍스트 확대, 축소 (해당, 미지원사이트에서는 사용하지 않을것)
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);   // javsscript 에서 windows.open 처리 (설정안할시 항상 window.open 이 work 안됨.)
        webSettings.setSaveFormData(false);                   // html form auto complete 미사용
        webSettings.setSavePassword(false);                   // html id/pw data 저장기능 미사용 처리
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // java interface addJavascriptInterface()로 연결할 객체 생성
        jsBridge = new JsBridge(this);
        // Pages call the bridge as window.Pica.fn_name(...); only methods marked
        // @JavascriptInterface are exposed to script.
        m_Webview.addJavascriptInterface(jsBridge, "Pica");

        // Only onReceivedError and onReceivedSslError change behaviour; the other overrides just
        // defer to the default client.
        m_Webview.setWebViewClient(new WebViewClient() {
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
            public void onReceivedError(WebView webview, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webview, webResourceRequest, webResourceError);

                // Failures of sub-resources such as images or scripts are ignored, so one broken
                // asset does not replace the whole page.
                if (!webResourceRequest.isForMainFrame()) {
                    return;
                }
                // host lookup, connect and timeout errors, and any other load error, show a blank page
                if (webResourceError.getErrorCode() != WebViewClient.ERROR_HOST_LOOKUP && webResourceError.getErrorCode() != WebViewClient.ERROR_CONNECT && webResourceError.getErrorCode() != WebViewClient.ERROR_TIMEOUT) {
                    // The three named codes and any other negative code swap the page for
                    // about:blank; a non-negative code returns and leaves the current page as it
                    // is.
                    if (webResourceError.getErrorCode() >= 0) {
                        return;
                    }
                    m_Webview.loadUrl("about:blank");
                    return;
                }
                m_Webview.loadUrl("about:blank");
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Every path cancels the SSL handler, whichever button is pressed or if building
                // the dialog throws, so a page with a certificate error is not loaded here and the
                // dialog only explains why.
                try {
                    String stitle = String.format("<font color=\"#000000\">%s</font>", "알림");
                    String smsg = String.format("<font color=\"#999999\">%s</font>", "이 사이트 보안 인증서는 신뢰하는 보안 인증서가 아닙니다.\n페이지를 열 수 없습니다.");
                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), R.style.AlertDialogTheme);
                    builder.setTitle(Html.fromHtml(stitle));
                    // Title and message are wrapped in font tags and rendered with Html.fromHtml
                    // to get the black title and grey body; setCancelable(false) leaves the
                    // buttons as the only way to close the dialog.
                    builder.setMessage(Html.fromHtml(smsg)).setCancelable(false).setPositiveButton("확인", new DialogInterface.OnClickListener() {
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

                    AlertDialog alert = builder.create();
                    alert.show();
                    // getButton only returns the buttons once show() has built the dialog, so the
                    // recolouring has to follow show().
                    Button negativeButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                    Button positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                    negativeButton.setTextColor(Color.BLACK);
                    positiveButton.setTextColor(Color.BLACK);
                } catch (Exception ignored) {
                    handler.cancel();
                }
            }
        });

        // Replaces the page's alert and confirm boxes with the app's themed dialog; prompts,
        // progress and titles otherwise follow the default client.
        m_Webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                String stitle = String.format("<font color=\"#000000\">%s</font>","알림");
                String smsg = String.format("<font color=\"#999999\">%s</font>",message);
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), R.style.AlertDialogTheme);
                builder.setTitle(Html.fromHtml(stitle));
                builder.setMessage(Html.fromHtml(smsg)).setCancelable(false).setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                Button positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                positiveButton.setTextColor(Color.BLACK);
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                String stitle = String.format("<font color=\"#000000\">%s</font>","알림");
                String smsg = String.format("<font color=\"#999999\">%s</font>",message);
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), R.style.AlertDialogTheme);
                builder.setTitle(Html.fromHtml(stitle));
                builder.setMessage(Html.fromHtml(smsg)).setCancelable(false).setPositiveButton("확인", new DialogInterface.OnClickListener() {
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
                AlertDialog alert = builder.create();
                alert.show();
                Button negativeButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                Button positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                negativeButton.setTextColor(Color.BLACK);
                positiveButton.setTextColor(Color.BLACK);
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
                // The loaded page's title replaces the heading set in init; a failure here is
                // swallowed so it does not disturb page loading.
                super.onReceivedTitle(view, title);

                try {
                    m_TitleView.setText(title);
                } catch (Exception ex) {
                }
            }

        });

        // back key event
        m_Webview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the Back key-down is consumed, and only while the WebView has history;
                // otherwise false lets the activity handle Back through onBackPressed, which
                // closes the screen.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (m_Webview.canGoBack()) {
                            m_Webview.goBack();
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        // 웹뷰상의 web html 호출 및 js 실행
        m_Webview.loadUrl(_url);
    }

    private static void setInstance(NoticeInfoActivity instance) {
        NoticeInfoActivity._instance = instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before setupWindow, the layout and init, so getNoticeActivity returns this
        // screen from here on.
        setInstance(NoticeInfoActivity.this);
        // setupWindow must precede setContentView because window features can only be requested
        // before content is added.
        setupWindow();
        setContentView(R.layout.activity_notice_info);
        init();
    }

    public void init() {
        // Order matters below: m_Webview is looked up before setupWebView uses it, and m_ListView
        // and m_notview are found before LoadListData and switchTab read them.
        View title = findViewById(R.id.titlebar_layt);
        m_TitleView = title.findViewById(R.id.titleMessage);
        // Placeholder heading until the WebView reports a page title through onReceivedTitle.
        m_TitleView.setText("알림함");
        m_btnBack = title.findViewById(R.id.btnCommButtonBack);
        m_btnBack.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try{
                    // Steps back through web history first and only closes the screen when there
                    // is none, using the same exit transition as onBackPressed.
                    if (m_Webview.canGoBack()) {
                        m_Webview.goBack();
                    } else {
                        finish();
                        overridePendingTransition(2130772006, 2130772013);
                    }
                } catch (Exception e){
                }
            }
        });
        m_btn_memoinfo          = findViewById(R.id.btn_infomemo);
        m_btn_noticeinfo          = findViewById(R.id.btn_noticeinfo);

        m_btn_memoinfo.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try{
                    // true selects the memo list tab; the notice button passes false for the web
                    // tab.
                    switchTab(true);
                } catch (Exception e){
                }
            }
        });

        m_btn_noticeinfo.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try{
                    switchTab(false);
                } catch (Exception e){
                }
            }
        });

        m_NoticeMemo = findViewById(R.id.btn_allmemo);

        PICAPlayApplication.getInstance();
        // The all-memo button is shown only when the application-wide memo count is non-zero;
        // fn_appNotReadMemoCnt can change that count later, but visibility is decided only here.
        if (PICAPlayApplication.getMemoCount() == 0) {
            m_NoticeMemo.setVisibility(View.GONE);
        } else {
            m_NoticeMemo.setVisibility(View.VISIBLE);
        }

        m_Webview = findViewById(R.id.web_noticelist);
        String serverUrl = ServerUrls2.getmemoList();
        PICAPlayApplication.getInstance();
        String deviceId = PICAPlayApplication.getIMEI();
        PICAPlayApplication.getInstance();
        String authToken = PICAPlayApplication.getmLoginAuthToken();

        String sendData = String.format("%s?tk=%s&atk=%s", serverUrl, deviceId, authToken);
        setupWebView(sendData);

        m_ListView = findViewById(R.id.listView);
        m_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View v, int position, long id) {
                ((Memo) _memolist.get(position)).getId();
                // Positions index _memolist directly, so the adapter must wrap this same list,
                // which LoadListData guarantees by building both together.
                Memo memo = (Memo) _memolist.get(position);
                // The memo is updated and saved through MemoManager before the unread count is
                // read back below, so that count already reflects this change.
                memo.setIsUnread(1);
                MemoManager.getInstance().updateMemo(memo);
                int linkType = memo.getLinkType();
                String linkinfo = memo.getLinkInfo();
                // May start another screen and, for the notice-list link, rebuild _memolist and
                // m_adapterNotify through LoadListData.
                LinkAlarmType(linkType, linkinfo);
                int NotifyNum = MemoManager.getInstance().getUnReadCnt();
                PICAPlayApplication.getInstance();
                // The recounted value is stored application-wide, and the main screen's bell is
                // redrawn only if that screen currently exists.
                PICAPlayApplication.setAlarmCount(NotifyNum);
                if (MainActivity.getMainActivity() != null) {
                    MainActivity.getMainActivity().func_BellNum();
                }
                // Runs on whatever adapter m_adapterNotify holds now, which is the new one if
                // LinkAlarmType reloaded the list.
                m_adapterNotify.notifyDataSetChanged();
            }
        });

        m_notview = findViewById(R.id.noticeempty);
        LoadListData();
        switchTab(true);
    }

    private void switchTab(boolean isAlarmTab) {
        // Records the chosen tab, then swaps tab backgrounds, text colours and which of the
        // WebView, list or empty view is visible; it reads m_adapterNotify, so LoadListData has to
        // run before the first call.
        m_btnview = isAlarmTab;

        if (isAlarmTab) {
            m_btn_memoinfo.setBackgroundResource(R.drawable.notice_tab_on);
            m_btn_noticeinfo.setBackgroundResource(R.drawable.notice_tab_off);
            m_Webview.setVisibility(View.INVISIBLE);
            // With zero memos the empty placeholder takes the list's place; the WebView stays
            // hidden but keeps its loaded page.
            if (m_adapterNotify.getCount() == 0) {
                m_ListView.setVisibility(View.INVISIBLE);
                m_notview.setVisibility(View.VISIBLE);
            } else {
                m_ListView.setVisibility(View.VISIBLE);
                m_notview.setVisibility(View.INVISIBLE);
            }
            // Dark text marks the selected tab and grey the other; the web branch below mirrors
            // this.
            m_btn_memoinfo.setTextColor(Color.parseColor("#333333"));
            m_btn_noticeinfo.setTextColor(Color.parseColor("#8B8E97"));
        } else {
            m_btn_memoinfo.setBackgroundResource(R.drawable.notice_tab_off);
            m_btn_noticeinfo.setBackgroundResource(R.drawable.notice_tab_on);
            // The list and placeholder are both hidden here regardless of the memo count.
            m_Webview.setVisibility(View.VISIBLE);
            m_ListView.setVisibility(View.INVISIBLE);
            m_notview.setVisibility(View.INVISIBLE);
            m_btn_memoinfo.setTextColor(Color.parseColor("#8B8E97"));
            m_btn_noticeinfo.setTextColor(Color.parseColor("#333333"));
        }
    }

    public void AlarmListUpdate() {
        try {
            // Reloads memos from MemoManager, forces the list tab, recounts unread memos into the
            // application and refreshes the main screen's bell; an exception at any step ends the
            // sequence in the empty catch.
            LoadListData();
            switchTab(true);
            int unreadCount = MemoManager.getInstance().getUnReadCnt();
            PICAPlayApplication.getInstance();
            PICAPlayApplication.setAlarmCount(unreadCount);
            if (MainActivity.getMainActivity() != null) {
                MainActivity.getMainActivity().func_BellNum();
            }
        } catch (Exception ex) {
        }
    }

    public boolean MemoUpdate(String memouser) {
        try {
            // Answers true only on the web tab, for a memouser other than "0" that equals the
            // number stored by fn_appSendUserNo. Example: on the web tab with 1024 stored, "1024"
            // gives true and "7" false; a null argument or null stored number ends in the catch
            // and gives false.
            if (m_btnview) return false;
            if (memouser.equals("0")) {
                return false;
            }
            PICAPlayApplication.getInstance();
            String userNo = PICAPlayApplication.getMemoUserNO();
            if (userNo.equals(memouser)) {
                return true;
            } else {
                return false;
            }
        } catch (NullPointerException e) {
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public void LinkAlarmType(int linkType, String linkInfo) {
        String Noticeurl = "";
        // TextUtils.isEmpty covers both null and "", so those and "0" all take the final branch
        // and open the notice list.
        if (!TextUtils.isEmpty(linkInfo) && !linkInfo.equals("0")) {
            // Exact string equality: the same URL with extra parameters does not match and falls
            // through to the later branches.
            if (linkInfo.equals(ServerUrls2.getnoticeList())) {
                String serverUrl = ServerUrls2.getnoticeList();
                PICAPlayApplication.getInstance();
                String deviceId = PICAPlayApplication.getIMEI();
                PICAPlayApplication.getInstance();
                String authToken = PICAPlayApplication.getmLoginAuthToken();

                Noticeurl = String.format("%s?tk=%s&atk=%s", serverUrl, deviceId, authToken);
                Intent intent = new Intent(this, BaseWebviewActivitySide.class);
                intent.putExtra("url", Noticeurl);
                startActivity(intent);
                // After opening the notice list, MemoManager.deleteMemo is called with this fixed
                // string and the list is reloaded so the rows match the store.
                MemoManager.getInstance().deleteMemo("A&I 전체");
                _memolist.clear();
                LoadListData();
            } else if (linkType == 9) {
                // Link type 9 hands the link to the system to open, for example a browser for an
                // http link.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(linkInfo));
                startActivity(intent);
            } else {
                // Any other non-empty link is passed raw to PushlinkWebPopup under "linkinfo".
                Intent intent = new Intent(this, PushlinkWebPopup.class);
                intent.putExtra("linkinfo", linkInfo);
                startActivity(intent);
            }

        } else {
            // Same tk/atk URL as the notice-list branch above, opened in BaseWebviewActivitySide.
            String serverUrl = ServerUrls2.getnoticeList();
            PICAPlayApplication.getInstance();
            String deviceId = PICAPlayApplication.getIMEI();
            PICAPlayApplication.getInstance();
            String authToken = PICAPlayApplication.getmLoginAuthToken();

            Noticeurl = String.format("%s?tk=%s&atk=%s", serverUrl, deviceId, authToken);
            Intent intent = new Intent(this, BaseWebviewActivitySide.class);
            intent.putExtra("url", Noticeurl);
            startActivity(intent);
        }
    }

    public void LoadListData() {
        // A fresh adapter is built around MemoManager's current list on each call rather than
        // refreshing the old one, so afterwards m_adapterNotify and _memolist always belong
        // together.
        _memolist = new ArrayList<Memo>();
        _memolist = MemoManager.getInstance().getMemoList();
        m_adapterNotify = new MemoListAdapter(_memolist, this);
        m_ListView.setAdapter(m_adapterNotify);
    }

    @Override
    protected void onActivityResult(int intRequestCode, int intResultCode, final Intent data) {
        super.onActivityResult(intRequestCode, intResultCode, data);

        // Code 5 comes back from the screen opened by fn_appGoOpenPage and 1211 from CheckSelfCert
        // opened by fn_appOpenSelfCert; a non-empty resmsg is routed through fn_sendData so
        // service URLs gain the tokens. A null data intent ends in the catch.
        if (intRequestCode == 5 || intRequestCode == 1211) {
            try {
                String url = data.getStringExtra("resmsg");
                if (!TextUtils.isEmpty(url)) {
                    jsBridge.fn_sendData(url);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the same exit animation as the title-bar back button.
        overridePendingTransition(2130772006, 2130772013);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Another NoticeInfoActivity, such as one started by fn_appAlertPage, may already have
        // replaced the static reference; clearing it only when it still points here keeps that
        // newer screen reachable.
        if (_instance == this) {
            setInstance(null);
        }
        // After this, m_Webview is null, so bridge code that still reaches for it fails with a
        // NullPointerException that its catch blocks absorb.
        clearWebViewResource();
        try {
            m_handler.removeMessages(0);
        } catch (Exception ignored) {
        }
        ViewRecycler.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }

    public void closesetResult() {
        // Result code 5 with no data; fn_closeAndRefreshurl sets it just before finishing so the
        // opening screen's onActivityResult receives code 5.
        setResult(5, null);
    }

    public void clearWebViewResource() {

        try{
            // The WebView is detached from its parent before destroy() and the field is nulled
            // afterwards, so a second call finds null and does nothing; any teardown exception is
            // swallowed.
            if (m_Webview != null) {
                m_Webview.removeAllViews();
                ((ViewGroup)m_Webview.getParent()).removeView(m_Webview);
                m_Webview.setTag(null);
                m_Webview.clearHistory();
                m_Webview.destroy();
                m_Webview = null;
            }
        }
        catch(Exception e){
        }
    }

    private static boolean isServiceHostUrl(String url) {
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

    // app interface function
    public class JsBridge {

        /**
         * The activity passed in setupWebView; bridge methods cast it to Activity to finish it or
         * read its focus. Script calls arrive on a WebView background thread, which is why nearly
         * every method below hands its work to m_handler or to the WebView's own post.
         */
        Context context;

        JsBridge(Context c) {
            context = c;
        }

        private void clearCookies() {

            try {
                // Session cookies go first, then all cookies, and flush writes the removal to
                // storage instead of leaving it in memory.
                CookieSyncManager.createInstance(NoticeInfoActivity.this.getApplicationContext());
                CookieManager cookieManager = CookieManager.getInstance();

                cookieManager.removeSessionCookies(null);
                cookieManager.removeAllCookie();
                cookieManager.flush();

            } catch (Exception e) {
            }
        }

        //////////////////////////////      js function call to app function            //////////////////////////////////////////////////////
        @JavascriptInterface    // custom toast 메시지 호출
        public void fn_appToast(String val) {
            try {
                PICAPlayApplication.getInstance();
                // Called straight on the bridge thread, without posting to m_handler like most
                // other methods.
                PICAPlayApplication.Toast(context, val, false, false); // 짧게 Toast 출력
            } catch (Exception ex) {
            }
        }

        @JavascriptInterface   // 저장된 로그인 정보와 cookies 삭제 후 로그아웃 처리
        public void fn_appLogoutPage() {
            // 더블클릭 방지 처리
            if (ClickGuard.isDoubleClick()) {
                return;
            }
            m_handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // shared key value clear
                        PreferenceStore.getInstance().setValue("@string/Token_Value", "");
                        PreferenceStore.getInstance().setValue("@string/SharedMem_ID", "");
                        PreferenceStore.getInstance().setValue("@string/SharedMem_PW", "");
                        PreferenceStore.getInstance().setValue("@string/EasyLogin_Info", "");
                        PreferenceStore.getInstance().setValue("@string/EasyLogin_Type", 0);

                        // Cookie clear
                        clearCookies();

                        if (MainActivity.getMainActivity() != null) {
                            MainActivity.getMainActivity().LogoutClear();
                        }

                    } catch (NullPointerException ex) {
                    } catch (Exception ex) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appfinish() {
            // Closes this screen directly from the bridge call without setting a result, unlike
            // fn_closeAndRefreshurl.
            try {
                ((Activity) context).finish();
            } catch (NullPointerException ex) {
            } catch (Exception ex) {
            }
        }

        @JavascriptInterface
        public void fn_appLoginPage(String strwebid) {
            // 더블클릭 방지 처리
            if (ClickGuard.isDoubleClick()) {
                return;
            }

            final String _webid = strwebid;

            m_handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent(context, LoginActivity.class);
                        // The page-supplied id is forwarded under "webid"; the exit animation
                        // argument is 0, so only the enter animation plays.
                        intent.putExtra("webid", _webid);

                        startActivity(intent);
                        overridePendingTransition(2130772004, 0);
                    } catch (NullPointerException ex) {
                    } catch (Exception ex) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appGoOpenPage(String url) {
            // 더블클릭 방지 처리
            if (ClickGuard.isDoubleClick()) {
                return;
            }
            final String _url = url;

            m_handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent(context, BaseWebviewActivity.class); // BaseWebview Activity;
                        String strUrl;
                        // Only service hosts get tk and atk added; any other URL opens unchanged
                        // in the new BaseWebviewActivity.
                        if (isServiceHostUrl(_url)) {
                            if (_url.lastIndexOf("?") > 0) {
                                PICAPlayApplication.getInstance();
                                String strimei = PICAPlayApplication.getIMEI();
                                PICAPlayApplication.getInstance();
                                String schecksum = PICAPlayApplication.getmLoginAuthToken();
                                strUrl = String.format("%s&tk=%s&atk=%s", _url, strimei, schecksum);
                            } else {
                                PICAPlayApplication.getInstance();
                                String strimei = PICAPlayApplication.getIMEI();
                                PICAPlayApplication.getInstance();
                                String schecksum = PICAPlayApplication.getmLoginAuthToken();
                                strUrl = String.format("%s?tk=%s&atk=%s", _url, strimei, schecksum);
                            }
                        } else {
                            strUrl = _url;
                        }

                        intent.putExtra("url", strUrl);
                        // The result returns through onActivityResult with request code 5.
                        startActivityForResult(intent, 5);
                    } catch (NullPointerException ex) {
                    } catch (Exception ex) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appGoPage(String url) {
            final String _url = url;

            m_handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        String strUrl;
                        // Service-host URLs load inside this WebView with the tokens added; every
                        // other URL goes to an external viewer and the WebView stays on its
                        // current page.
                        if (isServiceHostUrl(_url)) {
                            if (_url.lastIndexOf("?") > 0) {
                                PICAPlayApplication.getInstance();
                                String strimei = PICAPlayApplication.getIMEI();
                                PICAPlayApplication.getInstance();
                                String schecksum = PICAPlayApplication.getmLoginAuthToken();
                                strUrl = String.format("%s&tk=%s&atk=%s", _url, strimei, schecksum);
                            } else {
                                PICAPlayApplication.getInstance();
                                String strimei = PICAPlayApplication.getIMEI();
                                PICAPlayApplication.getInstance();
                                String schecksum = PICAPlayApplication.getmLoginAuthToken();
                                strUrl = String.format("%s?tk=%s&atk=%s", _url, strimei, schecksum);
                            }
                        } else {
                            strUrl = _url;
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
                            startActivity(intent);
                            return;
                        }

                        m_Webview.loadUrl(strUrl);

                    } catch (NullPointerException ex) {
                    } catch (Exception ex) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_closeAndRefreshurl() {
            m_handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The result is set before finish so it is delivered when this screen
                        // closes.
                        closesetResult();
                        ((Activity) context).finish();
                    } catch (NullPointerException ex) {
                    } catch (Exception ex) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appUpdate(final int appForceYn, final String marketUrl, final String appdescript) {
        }

        @JavascriptInterface
        public void fn_closeAndnextStep(final String currentUrl) {
            final String _currentUrl = currentUrl;
            m_handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        String strUrl;
                        // Three-way routing shared with fn_sendData: service hosts get the tokens
                        // and load here, other URLs starting with http (which includes https) open
                        // externally, and any other string loads here unchanged.
                        if (isServiceHostUrl(_currentUrl)) {
                            if (_currentUrl.lastIndexOf("?") > 0) {
                                PICAPlayApplication.getInstance();
                                String strimei = PICAPlayApplication.getIMEI();
                                PICAPlayApplication.getInstance();
                                String schecksum = PICAPlayApplication.getmLoginAuthToken();
                                strUrl = String.format("%s&tk=%s&atk=%s", _currentUrl, strimei, schecksum);
                            } else {
                                PICAPlayApplication.getInstance();
                                String strimei = PICAPlayApplication.getIMEI();
                                PICAPlayApplication.getInstance();
                                String schecksum = PICAPlayApplication.getmLoginAuthToken();
                                strUrl = String.format("%s?tk=%s&atk=%s", _currentUrl, strimei, schecksum);
                            }
                        } else if (_currentUrl.startsWith("http")) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(_currentUrl)));
                            return;
                        } else {
                            strUrl = _currentUrl;
                        }
                        m_Webview.loadUrl(strUrl);
                    } catch (NullPointerException ex) {
                    } catch (Exception ex) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_sendData(String url) {
            final String _url = url;
            m_handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        String strUrl;
                        // Same routing as fn_closeAndnextStep; onActivityResult also calls this to
                        // act on a URL returned by a child screen.
                        if (isServiceHostUrl(_url)) {
                            if (_url.lastIndexOf("?") > 0) {
                                PICAPlayApplication.getInstance();
                                String strimei = PICAPlayApplication.getIMEI();
                                PICAPlayApplication.getInstance();
                                String schecksum = PICAPlayApplication.getmLoginAuthToken();
                                strUrl = String.format("%s&tk=%s&atk=%s", _url, strimei, schecksum);
                            } else {
                                PICAPlayApplication.getInstance();
                                String strimei = PICAPlayApplication.getIMEI();
                                PICAPlayApplication.getInstance();
                                String schecksum = PICAPlayApplication.getmLoginAuthToken();
                                strUrl = String.format("%s?tk=%s&atk=%s", _url, strimei, schecksum);
                            }
                        } else if (_url.startsWith("http")) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(_url)));
                            return;
                        } else {
                            strUrl = _url;
                        }
                        m_Webview.loadUrl(strUrl);
                    } catch (NullPointerException ex) {
                    } catch (Exception ex) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appOpenSelfCert(String maskPhone, String userno, String userid) {
            // 더블클릭 방지 처리
            if (ClickGuard.isDoubleClick()) {
                return;
            }
            final String UserNo = userno;
            final String SmsPhone = maskPhone;
            final String UserId = userid;
            m_handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Request code 1211 is also passed as imychk_type and the masked phone
                        // travels as send_type; the resmsg result comes back through
                        // onActivityResult into fn_sendData.
                        Intent intent = new Intent(getApplication(), CheckSelfCert.class);
                        intent.putExtra("imychk_type", 1211);
                        intent.putExtra("send_type", SmsPhone);
                        intent.putExtra("user_no", UserNo);
                        intent.putExtra("user_id", UserId);
                        startActivityForResult(intent, 1211);
                    } catch (NullPointerException ex) {
                    } catch (Exception ex) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_goBackpage() {
            // WebView history calls must run on its UI thread, hence m_Webview.post instead of
            // m_handler.
            m_Webview.post(new Runnable() {
                @Override
                public void run() {
                    // history 의 두번째 페이지로 이동
                    int currentIndex = m_Webview.copyBackForwardList().getCurrentIndex();
                    int backCount = -currentIndex + 1;  // maximum : -currentIndex
                    // Example: at history index 3, backCount is -3 + 1 = -2, landing on index 1,
                    // the second entry; at index 0 the step is +1, which moves forward only if
                    // there is a forward entry.
                    m_Webview.goBackOrForward(backCount);
                }
            });

        }

        @JavascriptInterface
        public void fn_hideKeyboard() {
            m_handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        // With no focused view getCurrentFocus returns null, and the call ends in
                        // the NullPointerException catch, leaving the keyboard as it is.
                        imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), 2);
                    } catch (NullPointerException ex) {
                    } catch (Exception ex) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appShareKakao(String smode, int itype, String head, String content, String tail, String displayurl, String marketurl) {
            final String linkurl = displayurl;
            final String lmarketurl = marketurl;
            final String spref1 = head;
            final String spref2 = content;
            final String spref3 = tail;
            m_handler.post(new Runnable() {
                @Override
                public void run() {
                    try {

                        if (MainActivity.getMainActivity() != null) {
                            // Example: head "Hi", content "Join", tail "Link:" and display URL U
                            // give "Hi\nJoin" and "Link:\nU", sent with the market URL to the main
                            // screen; nothing happens when that screen is gone.
                            String sprefermsg = spref1 + "\n" + spref2;
                            String sinfomsg = spref3 + "\n" + linkurl;
                            MainActivity.getMainActivity().func_shareKakao(lmarketurl, sprefermsg, sinfomsg);
                        }

                    } catch (NullPointerException ex) {
                    } catch (Exception ex) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appShareSms(String smode, int itype, String head, String content, String tail, String displayurl, String marketurl) {
            final String lmarketurl = marketurl;
            final String spref1 = head;
            final String spref2 = content;
            final String spref3 = tail;
            m_handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (MainActivity.getMainActivity() != null) {
                            // Builds one four-line message of head, content, tail and display URL,
                            // passed with the market URL; skipped when the main screen is gone.
                            String sprefermsg = spref1 + "\n" + spref2 + "\n" + spref3 + "\n" + displayurl;
                            MainActivity.getMainActivity().func_shareSMS(lmarketurl, sprefermsg);
                        }
                    } catch (NullPointerException ex) {
                    } catch (Exception ex) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appCall(String strNumber) {
            final String strphoneNum = strNumber;
            m_handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (MainActivity.getMainActivity() != null) {
                            // Passes the number unchanged to the main screen's call helper;
                            // without a main screen the request is dropped.
                            MainActivity.getMainActivity().func_shareCall(strphoneNum);
                        }
                    } catch (NullPointerException ex) {
                    } catch (Exception ex) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appNotReadMemoCnt(int cnt) {
            final int noti = cnt;
            m_handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        PICAPlayApplication.getInstance();
                        // Stores the count the page reports; init reads it to show or hide the
                        // all-memo button, and the main screen's bell is refreshed right away.
                        PICAPlayApplication.setMemoCount(noti);
                        if (MainActivity.getMainActivity() != null) {
                            MainActivity.getMainActivity().func_BellNum();
                        }

                    } catch (NullPointerException ex) {
                    } catch (Exception ex) {
                    }
                }
            });

        }

        @JavascriptInterface
        public void fn_appMapPage() {}

        @JavascriptInterface
        public void fn_appMapPage(String str1, String str2, String str3, String str4, String str5) {
        }

        @JavascriptInterface
        public void fn_appReservationPage(String dest_lat, String dest_long, String sdest_name) {
            final String ll_dest_lat = dest_lat;
            final String ll_dest_lng = dest_long;
            final String dest_name = sdest_name;
            m_handler.post(new Runnable() {
                @Override
                public void run() {
                    try {

                        if (MainActivity.getMainActivity() != null) {
                            // Arguments go on as name, longitude, latitude, the reverse of the
                            // order this method receives them, together with the bridge's
                            // activity.
                            MainActivity.getMainActivity().getCounterConnect(dest_name, ll_dest_lng, ll_dest_lat, context);
                        }
                    } catch (NullPointerException ex) {
                    } catch (Exception ex) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appAlertPage() {
            // 더블클릭 방지 처리
            if (ClickGuard.isDoubleClick()) {
                return;
            }
            m_handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Starts another instance of this same screen; its onCreate takes over the
                        // static reference, which this screen's onDestroy then leaves untouched.
                        Intent intent = new Intent(context, NoticeInfoActivity.class);
                        startActivity(intent);

                    } catch (NullPointerException ex) {
                    } catch (Exception ex) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appExecute(String uri){
            m_handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Only ActivityNotFoundException is caught here, so a URI no installed app
                        // can handle is ignored.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appSendUserNo(String userno) {
            final String memouser = userno;
            m_handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        PICAPlayApplication.getInstance();
                        // Read back by MemoUpdate, which compares it with the user number it is
                        // given.
                        PICAPlayApplication.setMemoUserNO(memouser);
                    } catch (NullPointerException ex) {
                    } catch (Exception ex) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appWithdrawPage() {
            // 더블클릭 방지 처리
            if (ClickGuard.isDoubleClick()) {
                // Guarded like the login and logout calls, so a repeated call does not open a
                // second withdrawal screen.
                return;
            }
            m_handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent(context, MemberUnRegActivity.class);  // 회원탈퇴
                        startActivity(intent);

                    } catch (NullPointerException ex) {
                    } catch (Exception ex) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appAdisonshowOfferwall() {
            m_handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        PICAPlayApplication.getInstance();
                        // Delegates to the application-level offerwall helper; any exception is
                        // swallowed.
                        PICAPlayApplication.AdisonshowOfferwall();
                    } catch (NullPointerException ex) {
                    } catch (Exception ex) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appAdisonsetOfferwall(final String liseritem, final int itemcount) {
            final int itemcnt = itemcount;
            final String itemlisterName = liseritem;
            m_handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (MainActivity.getMainActivity() != null) {
                            // Forwards the list name and item count to the main screen, skipped
                            // when that screen does not exist.
                            MainActivity.getMainActivity().setOfferwall(itemlisterName, itemcnt);
                        }
                    } catch (NullPointerException ex) {
                    } catch (Exception ex) {
                    }
                }
            });
        }

    }

}
