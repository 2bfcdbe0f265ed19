package com.bridelio.picaplay;

import app.webview.HomeTabFragment;
import app.webview.MyPageFragment;
import app.webview.TabHostFragment;
import app.webview.TabPagerAdapter;
import app.webview.WebViewFragment;
import app.webview.WebViewFragment2;

import app.dravitor.BannerStore;
import app.dravitor.FcStore;
import app.dravitor.GameStore;
import app.dravitor.ImageStore;
import app.dravitor.ItemCountStore;
import app.dravitor.LinkStore;
import app.dravitor.MissionStatus;
import app.dravitor.DraviTorDataStore;
import app.dravitor.DravitorDetailStore;
import app.dravitor.DravitorStore;
import app.dravitor.DravitorSummaryStore;
import app.dravitor.PopupInfo;
import app.dravitor.SettingStore;
import app.dravitor.TitleStore;
import app.dravitor.UkeyStore;
import app.dravitor.VisitStatus;

import floating.FloatingViewManager;

import app.dravitor.ui.ListCheckState;
import app.dravitor.ui.SearchCheckState;

import app.util.DateUtils;
import app.util.PlayStoreLauncher;
import app.util.PreferenceStore;

import kotlin.Unit;

import contract.PermissionRequestContract;

import offerwall.Gender;
import offerwall.OfferwallSdk;

import app.config.ServerUrls;
import app.config.ServerUrls2;
import app.config.StoreConfig;

import net.jalvovia.HttpHelper;
import net.jalvovia.SingleClickListener;
import net.jalvovia.ViewRecycler;

import app.ui.ActivityStackManager;
import app.ui.DisplayUtils;
import app.ui.DoubleBackExitHandler;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.kakao.sdk.share.ShareClient;
import com.kakao.sdk.share.model.SharingResult;
import com.kakao.sdk.template.model.Button;
import com.kakao.sdk.template.model.Content;
import com.kakao.sdk.template.model.FeedTemplate;
import com.kakao.sdk.template.model.ItemContent;
import com.kakao.sdk.template.model.Link;
import com.kakao.sdk.template.model.Social;
import com.bridelio.picaplay.FCM.PushlinkWebPopup;
import com.bridelio.picaplay.Intro.SplashActivity;
import com.bridelio.picaplay.Login.LoginActivity;
import com.bridelio.picaplay.PicaPay.PicaPayChargeWebview;
import com.bridelio.picaplay.PicaPay.PicaPayCheckCert;
import com.bridelio.picaplay.PicaPay.PicaPayMainActivity;
import com.bridelio.picaplay.PicaPay.PicaPayPaymentCode;
import com.bridelio.picaplay.Popup.AgreeNoticePopup;
import com.bridelio.picaplay.Popup.AgreeOKPopup;
import com.bridelio.picaplay.Popup.CommonPopup;
import com.bridelio.picaplay.Popup.HomeBannerPopup;
import com.bridelio.picaplay.Popup.HomeCouponPopup;
import com.bridelio.picaplay.SearchDraviTor.OptionRegistry;
import com.bridelio.picaplay.SearchDraviTor.PartRegistry;
import com.bridelio.picaplay.SearchDraviTor.DraviTorListFragment;
import com.bridelio.picaplay.SearchDraviTor.DraviTorSearchKeyActivity;
import com.bridelio.picaplay.SearchDraviTor.ReservationTableActivity;
import com.bridelio.picaplay.SearchDraviTor.SelectionRegistry;
import com.bridelio.picaplay.SideMenu.NoticeInfoActivity;
import com.bridelio.picaplay.SideMenu.SettingActivity;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = "MainActivity";

    /**
     * Static handle set at the start of onCreate and cleared in onDestroy. getMainActivity returns
     * null before the first onCreate and after onDestroy, including for code in this class that
     * calls it from runnables, such as finishAllAndReload and handlePicaPayPoint.
     */
    private static MainActivity instance = null;
    public static MainActivity getMainActivity() {
        return instance;
    }
    private static void setInstance(MainActivity instance) {
        MainActivity.instance = instance;
    }

    ViewPager viewPager;
    private BottomNavigationView bottomNavigation;
    /**
     * Bottom-navigation item that onPageSelected last checked. It is null until the first page
     * change, and in that case onPageSelected unchecks item 0 instead.
     */
    private MenuItem selectedMenuItem;

    /**
     * Parent of the floating roulette view. attachFloatingView casts it to ViewGroup and
     * constrains the floating view against this container's id.
     */
    private View contentContainer;
    /**
     * Created in attachFloatingView. If that setup throws it stays null, and
     * updateRouletteFloating then changes nothing.
     */
    private FloatingViewManager floatingButton;

    // region TopToolbar 관련
    // region TopToolbar - Home 화면
    private View topLayoutHome;
    /**
     * bindViews binds five toolbar layouts (home, game, PicaPay, pay and my page) together with
     * their buttons and labels. selectTopToolbar makes exactly one of the five visible for tab
     * indexes 0 to 4.
     */
    private View topMileageButton;
    private View topNoticeButton;
    private ImageView topLogoImage;
    /**
     * The home bell and the my-page bell are always switched together, by func_BellNum and
     * showDefaultBalance, so both show the same on/off state.
     */
    private ImageView topBellImage;
    // endregion
    // region TopToolbar - 게임 화면
    private View topLayoutGame;
    private TextView gameTitleText;
    private View searchButton;
    private View gameLinkButton;
    // endregion
    // region TopToolbar - 픽카페이 화면
    private View topLayoutPica;
    private TextView picaTitleText;
    // endregion
    // region TopToolbar - 쿠폰 쓰기
    private View topLayoutPay;
    private TextView payTitleText;
    private View couponMyButton;
    /**
     * Holds HTML built by func_TopToolbarCoupon and showDefaultBalance: a grey label followed by
     * the count in bold.
     */
    private TextView couponCountText;
    private View couponInputButton;
    private TextView pointText;
    // endregion
    // region TopToolbar - 마이픽카 화면
    private View topLayoutMy;
    private TextView payTitleText2;
    private View myNoticeButton;
    private ImageView myBellImage;
    private View mySettingButton;
    private ImageView mySettingIcon;
    // endregion
    // endregion

    // region Handler 메시지타입
    public static final int RESULT_MACHINEINFO = 1;
    /**
     * Values for Message.what on handler. Each value selects one result method in createHandler's
     * switch, and any other value is ignored.
     */
    public static final int RESULT_DRAVITOR_PUSH_AGREE = 2;
    public static final int RESULT_PUSH_AGREE = 3;
    public static final int RESULT_RESERVER_INFO = 4;
    public static final int RESULT_CONNECTFAILED = 5;
    public static final int RESULT_PICAPAYPOINT = 6;
    // endregion

    private Handler handler;
    /**
     * handler is bound to this thread's looper, not the main thread. Code it runs must therefore
     * switch to runOnUiThread before touching views. stopHandlerThread sets both fields to null,
     * and the posting methods then skip their work.
     */
    private HandlerThread handlerThread;

    private TabPagerAdapter pagerAdapter = null;

    /**
     * Both launchers are registered in onCreate, because registerForActivityResult has to be
     * called before the activity reaches STARTED.
     */
    private ActivityResultLauncher locationPermissionLauncher;
    private ActivityResultLauncher cameraPermissionLauncher;

    private ProgressBar progressBar;
    private LocationManager locationManager = null;
    /**
     * Shared between GetMyLocaTion and PlayLocationListener. It becomes true once a fix has been
     * stored and broadcast for the current request, so later updates do not repeat that work.
     */
    private boolean locationReceived = false;
    /**
     * Listener of the latest location request. GetMyLocaTion removes it before registering a new
     * one, and onDestroy unregisters it.
     */
    private PlayLocationListener activeLocationListener = null;
    /**
     * Action of the broadcast that PlayLocationListener sends. GetMyLocaTion overwrites it on
     * every request, so a late fix always answers the latest caller.
     */
    private String locationAction = "com.bridelio.picaplay.DraviTorTab1Fragment";
    private DoubleBackExitHandler backPressHandler;
    /**
     * Assigned only in onPageSelected. onBackPressed, onNavItemSelected and the floating-button
     * refreshes read it to know which page is showing.
     */
    private int currentTabIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Published before the rest of setup runs, so getMainActivity already returns this
        // activity for anything reached from onCreate, such as the location permission callback
        // that uses it.
        setInstance(this);
        setupWindowFlags();
        setContentView(R.layout.activity_main);
        bindViews();
        // The handler thread must exist before sendAppInfo and the other posting methods run,
        // because each of them skips its work while handler is null.
        createHandler();
        init();
        registerPermissionLaunchers();
        // Builds the pager and its adapter, then shows the home toolbar for page 0.
        setupViewPager();

        // Finishes every activity that ActivityStackManager tracks before this method starts any
        // new screen below.
        ActivityStackManager.getInstance().finishAllActivity();
        // On the first run with a login token, Notice_Check is stored at once so the notice popup
        // appears only once. Its result (request 1212) starts the consent chain in
        // onActivityResult. In every other case showStartupPopups picks the banner or coupon popup
        // instead.
        if(!(boolean)PreferenceStore.getInstance().getValue("Notice_Check",false)&&!PICAPlayApplication.getInstance().getmLoginAuthToken().isEmpty())
        {
            PreferenceStore.getInstance().setValue("Notice_Check",true);
            Intent subIntent = new Intent(MainActivity.this, AgreeNoticePopup.class);
            subIntent.putExtra("DravitorEvent", "0");
            startActivityForResult(subIntent, 1212);
        }
        else
            showStartupPopups();

        // Device details are reported only for logged-in users. sendAppInfo posts to the handler
        // created above.
        if(!PICAPlayApplication.getInstance().getmLoginAuthToken().isEmpty())
        {
            sendAppInfo();
        }
        // Acts on a pending push tap stored in the application object before this activity
        // started.
        handlePushLink();

        try
        {
            // When the reward is calculated, the callback stores the mileage and then sets the uid
            // from UkeyStore, the birth year and the gender. "M" maps to MALE, "F" to FEMALE, and
            // anything else, null included, to UNKNOWN. Exceptions thrown synchronously by
            // availableReward are swallowed.
            OfferwallSdk.availableReward(new OfferwallSdk.CalculatedCallback() {

                @Override
                public void onCalculated(String medialNm, String userId, int mileage) {
                    PICAPlayApplication.getInstance().setOfferwallMileage(mileage);
                    OfferwallSdk.setUid(UkeyStore.getInstance().getUkey());
                    String gender = PICAPlayApplication.getInstance().getGender();
                    int birth = PICAPlayApplication.getInstance().getBirth();
                    OfferwallSdk.setBirthYear(birth);

                    if("M".equals(gender))
                        OfferwallSdk.setGender(Gender.MALE);
                    else if("F".equals(gender))
                        OfferwallSdk.setGender(Gender.FEMALE);
                    else
                        OfferwallSdk.setGender(Gender.UNKNOWN);
                }
                    });
        }
        catch (Exception e)
        {

        }
        // Draws the coupon label from the count the application already holds.
        func_TopToolbarCoupon();
        // Attaches the floating roulette button. Its first refresh uses currentTabIndex, which is
        // still 0 here unless a page change has already run.
        attachFloatingView();

        try{
            // login 요청이 있고 로그인되어 있지 않으면 로그인 화면을 연다
            Intent intent = new Intent(getIntent());
            // getBooleanExtra defaults to false, so only an intent carrying login=true opens the
            // login screen, and only when no token is held.
            boolean isLogin = intent.getBooleanExtra("login",false);
            if (isLogin)
            {
                if (PICAPlayApplication.getInstance().getmLoginAuthToken().isEmpty())
                {
                    Intent loginIntent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(loginIntent);
                    overridePendingTransition(2130772004,0);
                }
            }
        }catch (Exception e){}
        // 인증 안된 회원의 경우 인증창 걸기
        if (!PICAPlayApplication.getInstance().getmLoginAuthToken().isEmpty()) {
            // A cert value of 0 sends a logged-in member to the certification screen. This branch
            // needs a token, so it never runs together with the login screen above.
            if (PICAPlayApplication.getInstance().getCert() == 0) {
                Intent loginIntent = new Intent(MainActivity.this, PicaPayCheckCert.class);
                startActivity(loginIntent);
            }
        }
        // 이벤트 페이지를 띄울 url이 있는 경우 띄움
        if (!PICAPlayApplication.getInstance().getEventPageUrl().isEmpty())
        {
            if (PICAPlayApplication.getInstance().getmLoginAuthToken().isEmpty())
            {
                Intent loginIntent = new Intent(MainActivity.this, LoginActivity.class);
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(loginIntent);
                overridePendingTransition(2130772004,0);
            }
            else
            {
                Intent intent = new Intent(MainActivity.this, BaseWebviewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                String url = PICAPlayApplication.getInstance().getEventPageUrl();
                String finalUrl = String.format("%s?tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                intent.putExtra("schemeurl", true);
                intent.putExtra("url", finalUrl);
                startActivity(intent);
            }
        }

        try {
            // 링크로 실행된 경우 처리
            if (getIntent() != null && getIntent().getData() != null) {
                Uri uri = getIntent().getData();

                if (uri != null && !uri.toString().toLowerCase(Locale.ROOT).contains("kakaolink")) {
                    String type = uri.getQueryParameter("type");
                    String ecn = uri.getQueryParameter("enc");

                    // type and enc are URI-encoded path segments. For example, type=a and enc=b
                    // give <bridge main page>/a/b.
                    String url = String.format("%s/%s/%s", ServerUrls2.getBridgeMainpage(), Uri.encode(type), Uri.encode(ecn));
                    if (!url.isEmpty()) {
                        PICAPlayApplication.getInstance().setEventPageUrl(url);
                    }
                    Intent splashActivity = new Intent(MainActivity.this, SplashActivity.class);
                    startActivity(splashActivity);
                }
            }
        }catch (Exception e)
        {

        }
    }

    /**
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect. The
     * white set here is replaced for each page by setStatusBar.
     */
    private void setupWindowFlags() {
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.rgb(255, 255, 255));

        try {
            // An exception from the orientation lock is only logged, so the activity still opens.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

    /**
     * progressBar is shown and hidden around getPicaPayPoint's request. backPressHandler decides
     * what back does on the home page.
     */
    private void init() {
        progressBar = findViewById(R.id.progressBar);
        backPressHandler = new DoubleBackExitHandler(this);
    }

    private void registerPermissionLaunchers() {
        // The Boolean result is ignored and the permission is checked again instead. When it is
        // still denied and the system will not show a rationale, a popup tells the user where in
        // the app settings to allow location.
        locationPermissionLauncher = registerForActivityResult(
                new PermissionRequestContract(),
                new ActivityResultCallback<Boolean>() {
                    @Override
                    public void onActivityResult(Boolean o) {
                        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            // Location fetched through this launcher is always announced with the
                            // search page's broadcast action.
                            GetMyLocaTion("com.bridelio.picaplay.DraviTorTab1Fragment");
                        } else {
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.getMainActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                                Intent intent = new Intent(MainActivity.getMainActivity(), CommonPopup.class);
                                intent.putExtra("message", "위치 정보 권한 설정\n앱 -> 권한에서 설정할 수 있습니다.");
                                startActivity(intent);
                            }
                        }
                    }
                }
        );

        // A camera grant goes straight on to OpenOTPActivity. A denial does nothing.
        cameraPermissionLauncher = registerForActivityResult(
                new PermissionRequestContract(),
                new ActivityResultCallback<Boolean>() {
                    @Override
                    public void onActivityResult(Boolean o) {
                        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            OpenOTPActivity();
                        }
                    }
                }
        );
    }

    /**
     * Called each time page 1 is selected. With permission the fix is fetched at once; without it
     * the launcher asks, and its callback fetches the fix on grant.
     */
    private void requestLocation() {
        try {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                GetMyLocaTion("com.bridelio.picaplay.DraviTorTab1Fragment");
            } else {
                locationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION);
            }
        } catch (Exception e) {}
    }

    /**
     * The null check keeps a second call from starting another thread. Messages are handled on
     * this background looper, so every result method it dispatches to switches to the UI thread
     * itself.
     */
    private void createHandler() {
        try {
            if (handlerThread == null) {
                handlerThread = new HandlerThread("MainActivity_paging");
                handlerThread.start();

                handler = new Handler(handlerThread.getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);

                        // Each msg.obj cast must match its sender. SendAgreePush,
                        // SendAgreeDravitorPush and sendAppInfo send a Boolean, getCounterConnect
                        // sends a ReservationResult, getPicaPayPoint sends a PicaPayPointResult,
                        // and RESULT_CONNECTFAILED carries no object.
                        switch (msg.what) {
                            case RESULT_MACHINEINFO:
                                handleNoop((boolean) msg.obj);
                                break;

                            case RESULT_DRAVITOR_PUSH_AGREE:
                                showDravitorEventResult((boolean) msg.obj);
                                break;

                            case RESULT_PUSH_AGREE:
                                showPushAgreeResult((boolean) msg.obj);
                                break;

                            case RESULT_RESERVER_INFO:
                                openReservationTable((ReservationResult) msg.obj);
                                break;

                            case RESULT_CONNECTFAILED:
                                showConnectFailed();
                                break;

                            case RESULT_PICAPAYPOINT:
                                handlePicaPayPoint((PicaPayPointResult) msg.obj);
                                break;

                            default:
                                break;
                        }
                    }
                };
            }
        } catch (Exception e) {}
    }

    private void bindViews() {
        // Every toolbar control is looked up inside its own toolbar layout, after that layout has
        // been found in the activity view.
        contentContainer = findViewById(R.id.contentContainer);

        topLayoutHome = findViewById(R.id.toplayout_home);
        topLogoImage = topLayoutHome.findViewById(R.id.toolbarhome_logoimg);
        // The logo, the page titles and the PicaPay title get listeners with empty bodies, so
        // tapping them does nothing.
        topLogoImage.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
            }
        });

        topMileageButton = topLayoutHome.findViewById(R.id.toolbarhome_mileagelayout);
        // Guests are sent to the login screen, and a logged-in user gets the roulette page. The
        // notice, coupon and settings buttons below use the same token check before their own
        // action.
        topMileageButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if(PICAPlayApplication.getInstance().getmLoginAuthToken().isEmpty())
                {
                    Intent subIntent = new Intent(MainActivity.this,LoginActivity.class);
                    startActivity(subIntent);
                    overridePendingTransition(2130772004,0);
                }
                else
                {
                    func_rouletteMileage();
                }
            }
        });

        topNoticeButton = topLayoutHome.findViewById(R.id.toolbarhome_noticelayout);
        topNoticeButton.setOnClickListener(new SingleClickListener()
        {
            @Override
            public void onSingleClick(View v)
            {
                if(PICAPlayApplication.getInstance().getmLoginAuthToken().isEmpty())
                {
                    Intent subIntent = new Intent(MainActivity.this,LoginActivity.class);
                    startActivity(subIntent);
                    overridePendingTransition(2130772004,0);
                }
                else
                {
                    func_NoticeInfo();
                }
            }
        });

        topBellImage = topLayoutHome.findViewById(R.id.toolbarhome_bellimg);
        topBellImage.setImageResource(R.drawable.toolbar_bell_off);

        // region 게임 화면 -----------------------------------
        topLayoutGame = findViewById(R.id.topayout_game);

        gameTitleText = topLayoutGame.findViewById(R.id.textview_gametitle);
        gameTitleText.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {

            }
        });

        searchButton = topLayoutGame.findViewById(R.id.toolbargame_searchlayout);
        searchButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Opens the search screen with search type 0 and three empty filter strings.
                func_searchkeyPopup(0,"","","");
            }
        });

        gameLinkButton = topLayoutGame.findViewById(R.id.toolbargame_gamelinklayout);
        gameLinkButton.setOnClickListener(new SingleClickListener() {

            @Override
            public void onSingleClick(View v) {
                // 인터넷으로 넘기는 곳
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens the game link from ServerUrls2 in an outside app through ACTION_VIEW, not
                // in the in-app web view.
                intent.setData(Uri.parse(ServerUrls2.getgenshin()));
                startActivity(intent);
            }
        });

        // endregion

        // region 픽카페이 화면 ---------------------------------------------------------------------

        topLayoutPica = findViewById(R.id.topayout_pica);
        picaTitleText = topLayoutPica.findViewById(R.id.textview_picatitle);
        picaTitleText.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
            }
        });

        // endregion

        // region 쿠폰쓰기 화면 ---------------------------------------------------------------------
        topLayoutPay = findViewById(R.id.topayout_pay);
        payTitleText = topLayoutPay.findViewById(R.id.textview_paytitle);
        payTitleText.setOnClickListener(new SingleClickListener()
        {
            @Override
            public void onSingleClick(View v)
            {

            }
        });

        // 내 쿠폰 버튼
        couponMyButton = topLayoutPay.findViewById(R.id.toolbarpay_mycouponlayout);
        couponMyButton.setOnClickListener(new SingleClickListener()
        {
            @Override
            public void onSingleClick(View v){
                if(PICAPlayApplication.getInstance().getmLoginAuthToken().isEmpty())
                {
                    Intent subIntent = new Intent(MainActivity.this,LoginActivity.class);
                    startActivity(subIntent);
                    overridePendingTransition(2130772004,0);
                }
                else
                {
                    func_couponMyPop();
                }
            }
        });

        // 쿠폰 개수
        couponCountText = topLayoutPay.findViewById(R.id.toolbarpay_mycoupontext);

        // 내 쿠폰 입력 버튼
        couponInputButton = topLayoutPay.findViewById(R.id.toolbarpay_couponimglayout);
        couponInputButton.setOnClickListener(new SingleClickListener()
        {
            @Override
            public void onSingleClick(View v){
                if(PICAPlayApplication.getInstance().getmLoginAuthToken().isEmpty())
                {
                    Intent subIntent = new Intent(MainActivity.this,LoginActivity.class);
                    startActivity(subIntent);
                    overridePendingTransition(2130772004,0);
                }
                else
                {
                    func_couponInputPop();
                }
            }
        });

        pointText = topLayoutPay.findViewById(R.id.toolbarpay_picapaytext);

        // endregion

        // region 마이페이지 화면 ---------------------------------------------------------------------
        topLayoutMy = findViewById(R.id.topayout_my);
        payTitleText2 = topLayoutMy.findViewById(R.id.textview_mytitle);
        payTitleText2.setOnClickListener(new SingleClickListener()
        {
            @Override
            public void onSingleClick(View v)
            {

            }
        });

        // 알림 버튼
        myNoticeButton = topLayoutMy.findViewById(R.id.toolbarmy_noticelayout);
        myNoticeButton.setOnClickListener(new SingleClickListener()
        {
            @Override
            public void onSingleClick(View v) {
                if(PICAPlayApplication.getInstance().getmLoginAuthToken().isEmpty())
                {
                    Intent subIntent = new Intent(MainActivity.this,LoginActivity.class);
                    startActivity(subIntent);
                    overridePendingTransition(2130772004,0);
                }
                else
                {
                    func_NoticeInfo();
                }
            }
        });

        // 알림 아이콘
        myBellImage = topLayoutMy.findViewById(R.id.toolbarmy_bellimg);
        myBellImage.setImageResource(R.drawable.toolbar_bell_off);

        // 세팅 버튼
        mySettingButton = topLayoutMy.findViewById(R.id.toolbarmy_settinglayout);
        mySettingButton.setOnClickListener(new SingleClickListener()
        {
            @Override
            public void onSingleClick(View v)
            {
                if(PICAPlayApplication.getInstance().getmLoginAuthToken().isEmpty())
                {
                    Intent subIntent = new Intent(MainActivity.this,LoginActivity.class);
                    startActivity(subIntent);
                    overridePendingTransition(2130772004,0);
                }
                else
                {
                    func_Setting();
                }
            }
        });

        mySettingIcon = topLayoutMy.findViewById(R.id.toolbarmy_settingimg);

        // endregion


    }

    private void setupViewPager() {
        // The pager and the bottom navigation are bound here rather than in bindViews, and they
        // are only wired to each other below.
        viewPager = findViewById(R.id.container);
        bottomNavigation = findViewById(R.id.bottom_navigation);
        MainActivity activity = this;
        // Returning false tells BottomNavigationView not to mark the tapped item itself. The
        // checked state is set by onPageSelected instead, so it always follows the page that is
        // actually shown.
        bottomNavigation.setOnItemSelectedListener(item -> {
            return activity.onNavItemSelected(item);
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Unchecks the item recorded last time. Before any change none is recorded, so
                // item 0, which the navigation view checks by default, is unchecked.
                if (selectedMenuItem != null) {
                    selectedMenuItem.setChecked(false);
                } else {
                    bottomNavigation.getMenu().getItem(0).setChecked(false);
                }

                currentTabIndex = position;

                selectTopToolbar(position);

                // Each time page 1 is selected, location is refreshed and the search list's paging
                // state is reset.
                if (position == 1) {
                    requestLocation();
                    clearSearchPageInfo();
                }

                // The menu item order must match the adapter's page order, because position is
                // used directly as the menu index.
                bottomNavigation.getMenu().getItem(position).setChecked(true);
                selectedMenuItem = bottomNavigation.getMenu().getItem(position);
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        // The adapter is set after the listener is added. ViewPager does not call onPageSelected
        // for the first page, so the home toolbar is selected directly.
        setupAdapter();
        selectTopToolbar(0);
    }

    /**
     * The list fragment exists only after the search page has been created. Before that this does
     * nothing, and exceptions from it are swallowed.
     */
    private void clearSearchPageInfo() {
        try {
            if (DraviTorListFragment.getInstance() != null) {
                DraviTorListFragment.getInstance().ClearPageInfo();
            }
        } catch (Exception e) {}
    }

    private void attachFloatingView() {
        try {
            // The floating view is added as a child of the content container, so it draws over the
            // pager.
            ViewGroup parentView = (ViewGroup) contentContainer;
            floatingButton = new FloatingViewManager(parentView);

            View fbv = floatingButton.getFloatingview();
            fbv.setVisibility(View.VISIBLE);

            // The floating view's params must already be ConstraintLayout params. Otherwise the
            // cast throws, the catch swallows it, and the view is never added.
            ConstraintLayout.LayoutParams params =
                    (ConstraintLayout.LayoutParams) fbv.getLayoutParams();

            // A width of 0 between start and end constraints makes the view span the container
            // minus 14dp on each side, pinned to the top.
            params.width=0;
            params.height= ViewGroup.LayoutParams.WRAP_CONTENT;
            params.startToStart=R.id.contentContainer;
            params.leftMargin= DisplayUtils.dip2px(this,14);
            params.endToEnd=R.id.contentContainer;
            params.rightMargin= DisplayUtils.dip2px(this,14);
            params.topToTop=R.id.contentContainer;

            floatingButton.getFloatingview().setLayoutParams(params);
            parentView.addView(floatingButton.getFloatingview());

            // Decides the first visibility and text for the page showing now.
            updateRouletteFloating(currentTabIndex);
        } catch (Exception e) {}
    }

    /**
     * Redraws the floating roulette button from MissionStatus, the saved expiry date, the page
     * index and the login state. It is called on page changes, after GetRouletteRefresh, and on
     * logout.
     */
    private void updateRouletteFloating(int position) {
        try {
            boolean isstatus=false; // 미션 열림
            String loginNickName = PICAPlayApplication.getInstance().getMemberName();

            // Each flag is true only for the exact string "1". A null value from MissionStatus
            // counts as false.
            isstatus = Objects.equals(MissionStatus.getInstance().getevent_status(), "1");
            boolean loginmissionstate=Objects.equals(MissionStatus.getInstance().getlogin_mission_state(), "1");
            boolean qrmissionstate=Objects.equals(MissionStatus.getInstance().getqr_mission_state(), "1");
            boolean mileagemissionstate=Objects.equals(MissionStatus.getInstance().get_mileage_mission_state(), "1");


            if(floatingButton != null) {

                // If DateUtils.isFloatingExpired returns false for the stored RouletteExpiredDay,
                // the button is hidden and the rest of the method is skipped. Otherwise visibility
                // is decided here: shown only on tab 0 with event_status "1". The login branches
                // below can hide it again or change its text, but never show it.
                if (DateUtils.isFloatingExpired((String) PreferenceStore.getInstance().getValue("RouletteExpiredDay",""))== false) {
                    floatingButton.hide();
                    return;
                }
                else
                {
                    if (isstatus == true && position == 0) {  // 이벤트 오픈됬을 경우만 보여준다.
                        floatingButton.show();
                    } else {
                        floatingButton.hide();
                    }
                }

                // For a guest, login_status "0" sets the invitation-to-log-in text, and any other
                // status hides the button.
                if (PICAPlayApplication.getInstance().getmLoginAuthToken().isEmpty())   // 로그아웃 상태인 경우
                {
                    if(Objects.equals(MissionStatus.getInstance().get_m_login_status(), "0")) {
                        floatingButton.setText(
                                "지금 로그인하면 최대 5만 마일리지",
                                "룰렛 티켓을 받을 수 있어요!",
                                "지금로그인");
                    }
                    else {
                        floatingButton.hide();
                    }
                }
                else    // 로그인 상태인 경우
                {
                    // A logged-in user needs login_status "1". The first finished mission, checked
                    // in the order login mission, QR mission, mileage mission, sets the
                    // name-bearing text. With none finished the button is hidden.
                    if(Objects.equals(MissionStatus.getInstance().get_m_login_status(), "1")) {
                        if (loginmissionstate == true) {
                            String text = String.format("출석 미션 완료한 %s님", loginNickName);

                            floatingButton.setText(
                                    text,
                                    "룰렛 티켓을 받을 수 있어요!",
                                    "지금받기");
                        } else if (qrmissionstate == true) {
                            String text = String.format("QR로그인 미션 완료한 %s님", loginNickName);

                            floatingButton.setText(
                                    text,
                                    "룰렛 티켓을 받을 수 있어요!",
                                    "지금받기");
                        } else if (mileagemissionstate == true) {
                            String text = String.format("무료충전소 미션 완료한 %s님", loginNickName);

                            floatingButton.setText(
                                    text,
                                    "룰렛 티켓을 받을 수 있어요!",
                                    "지금받기");
                        } else {
                            floatingButton.hide();
                        }
                    } else {
                        floatingButton.hide();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    private boolean onNavItemSelected(MenuItem menuItem) {
        int previousTabIndex = currentTabIndex;
        // Menu ids map to pages 0 to 4. An id not listed leaves the page as it is, so the equality
        // check below then scrolls the current page.
        switch (menuItem.getItemId()) {
            case R.id.navigation_home :
                viewPager.setCurrentItem(0);
                break;
            case R.id.navigation_location :
                viewPager.setCurrentItem(1);
                break;
            case R.id.navigation_game :
                viewPager.setCurrentItem(2);
                break;
            case R.id.navigation_payment :
                viewPager.setCurrentItem(3);
                break;
            case R.id.navigation_my :
                viewPager.setCurrentItem(4);
                break;
        }

        // onPageSelected runs inside setCurrentItem when the page actually changes and updates
        // currentTabIndex, so the index from before the tap is compared. The equality check
        // therefore holds when the tapped tab is the one already shown, and that tab is scrolled
        // to its top. Position 4 has no scroll-to-top.
        if (viewPager.getCurrentItem() == previousTabIndex) {
            scrollCurrentTabTop(viewPager.getCurrentItem());
        }

        return false;
    }

    /**
     * Each fragment is reached through its static getInstance, which is null before that fragment
     * exists, and then nothing happens. Positions outside 0 to 3 do nothing.
     */
    private void scrollCurrentTabTop(int position) {
        if (position == 0) {
            if(HomeTabFragment.getInstance() != null) {
                HomeTabFragment.getInstance().scrollTop();
            }
        } else if (position == 1) {
            if(TabHostFragment.getInstance()!= null) {
                TabHostFragment.getInstance().scrollTop();
            }
        } else if (position == 2) {
            if(WebViewFragment.getInstance() != null) {
                WebViewFragment.getInstance().scrollTop();
            }
        } else if (position == 3) {
            if(WebViewFragment2.getInstance() != null) {
                WebViewFragment2.getInstance().scrollTop();
            }
        }
    }

    // 탭에 맞춰 상태바 색상 변경 (홈 탭만 회색 배경)
    private void setStatusBar(int index) {
        try {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (index == 0) {
                window.setStatusBarColor(Color.rgb(243, 244, 246));
            } else {
                window.setStatusBarColor(Color.rgb(255, 255, 255));
            }
            View decorView = window.getDecorView();
            if (decorView != null) {
                // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR draws dark status icons, so they stay visible on
                // the light grey and white bars. setSystemUiVisibility replaces the whole flag
                // set, so other system UI flags are cleared.
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } catch (Exception e) {}
    }

    /**
     * Called from onPageSelected and once from setupViewPager. Indexes outside 0 to 4 still update
     * the status bar and the floating button but leave every toolbar layout as it was.
     */
    public void selectTopToolbar(int index)
    {
        // The status bar and the floating button are refreshed before the toolbars. This is the
        // point where the floating button follows the page.
        setStatusBar(index);
        updateRouletteFloating(index);
        if (index == 0)
        {
            topLayoutHome.setVisibility(View.VISIBLE);
            topLayoutGame.setVisibility(View.GONE);
            topLayoutPica.setVisibility(View.GONE);
            topLayoutPay.setVisibility(View.GONE);
            topLayoutMy.setVisibility(View.GONE);
        }
        else if(index==1)
        {
            topLayoutHome.setVisibility(View.GONE);
            topLayoutGame.setVisibility(View.VISIBLE);
            topLayoutPica.setVisibility(View.GONE);
            topLayoutPay.setVisibility(View.GONE);
            topLayoutMy.setVisibility(View.GONE);
        }
        else if(index==2)
        {
            topLayoutHome.setVisibility(View.GONE);
            topLayoutGame.setVisibility(View.GONE);
            topLayoutPica.setVisibility(View.VISIBLE);
            topLayoutPay.setVisibility(View.GONE);
            topLayoutMy.setVisibility(View.GONE);
        }
        else if(index==3)
        {
            topLayoutHome.setVisibility(View.GONE);
            topLayoutGame.setVisibility(View.GONE);
            topLayoutPica.setVisibility(View.GONE);
            topLayoutPay.setVisibility(View.VISIBLE);
            topLayoutMy.setVisibility(View.GONE);
        }
        else if(index==4)
        {
            topLayoutHome.setVisibility(View.GONE);
            topLayoutGame.setVisibility(View.GONE);
            topLayoutPica.setVisibility(View.GONE);
            topLayoutPay.setVisibility(View.GONE);
            topLayoutMy.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Draws the coupon count from the application object into the pay toolbar.
     */
    public void func_TopToolbarCoupon()
    {
        Integer couponCnt = PICAPlayApplication.getInstance().getCouponCount();
        try
        {
            // ###,### groups thousands, so a count of 12345 shows as 12,345 and 0 shows as 0.
            DecimalFormat myComma = new DecimalFormat("###,###");
            String sLabel = String.format("<font color=\"#8B8E97\">%s</font><font color=\"#333333\"><b>%s</b></font>", "내 쿠폰 ", myComma.format(couponCnt));
            couponCountText.setText(Html.fromHtml(sLabel));
        }
        catch (Exception e)
        {
            // If formatting the count throws, the same label is drawn with a plain 0.
            String sLabel = String.format("<font color=\"#8B8E97\">%s</font><font color=\"#333333\"><b>%s</b></font>", "내 쿠폰 ", "0");
            couponCountText.setText(Html.fromHtml(sLabel));
        }
    }

    /**
     * The insertion order sets the page positions used everywhere else: 0 HomeTabFragment, 1
     * TabHostFragment, 2 WebViewFragment, 3 WebViewFragment2, 4 MyPageFragment.
     */
    private void setupAdapter()
    {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addItem(new HomeTabFragment());
        pagerAdapter.addItem(new TabHostFragment());
        pagerAdapter.addItem(new WebViewFragment());
        pagerAdapter.addItem(new WebViewFragment2());
        pagerAdapter.addItem(new MyPageFragment());

        viewPager.setAdapter(pagerAdapter);
    }

    private void stopHandlerThread() {
        try {
            if (handlerThread != null) {
                // Quitting the looper drops pending messages, including posted network runnables
                // that have not started yet.
                handlerThread.getLooper().quit();
                handlerThread.quit();
            }
        } catch (Exception e) {
        } finally {
            // Cleared in finally so the posting methods become no-ops even if quitting throws.
            handler = null;
            handlerThread = null;
        }
    }

    /**
     * The success end of GetPicaLoadingData when its state is empty, used after logout.
     */
    private void finishAllAndReload() {
        // GetPicaLoadingData calls this from its own thread, hence runOnUiThread. Fragments that
        // have not been created return null from getInstance and are skipped.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    ActivityStackManager.getInstance().finishAllActivity();
                    if(HomeTabFragment.getInstance()!=null)
                        HomeTabFragment.getInstance().InitData();

                    if(TabHostFragment.getInstance()!=null)
                        TabHostFragment.getInstance().InitData();

                    if(WebViewFragment.getInstance()!=null)
                        WebViewFragment.getInstance().LoadWebPage();

                    if(WebViewFragment2.getInstance()!=null)
                        WebViewFragment2.getInstance().LoadWebPage();

                    if(MyPageFragment.getInstance()!=null)
                        MyPageFragment.getInstance().InitData();

                    // Returns to the home page through func_ChangeMainTab, which waits 100 ms on
                    // the handler.
                    MainActivity.getMainActivity().func_ChangeMainTab(0);
                }
                catch (Exception e)
                {
                }
            }
        });
    }

    /**
     * When the server marked a start banner as due, the banner opens unless a stored ExpiredDay
     * has not yet expired. Otherwise a non-empty popup type opens the coupon popup, and its result
     * (1240) runs the banner check in onActivityResult.
     */
    private void showStartupPopups() {
        if (PICAPlayApplication.getInstance().getStartbannerchk()) {
            String expDay = (String) PreferenceStore.getInstance().getValue("ExpiredDay","");
            if (TextUtils.isEmpty(expDay) || DateUtils.isExpired(expDay)) {
                Intent subIntent = new Intent(MainActivity.this, HomeBannerPopup.class);
                startActivity(subIntent);
            }
        } else {
            // PopupInfo is filled by the couponpopup.do entry of GetPicaLoadingData.
            try {
                if (PopupInfo.getInstance().getpopup_type() != "" && !PopupInfo.getInstance().getpopup_type().isEmpty()) {
                    Intent subIntent = new Intent(MainActivity.this, HomeCouponPopup.class);
                    startActivityForResult(subIntent, 1240);
                }
            } catch (Exception e) {}
        }
    }

    /**
     * Consumes the pending push once. The link info and the flag are cleared before acting, so a
     * later call finds nothing pending.
     */
    private void handlePushLink() {
        if (PICAPlayApplication.getInstance().getIsPushMsgCall()) {
            String linkinfo = PICAPlayApplication.getInstance().getPushLinkInfo();
            String linktype = PICAPlayApplication.getInstance().getPushLinkType();
            PICAPlayApplication.getInstance().setPushLinkInfo("");
            PICAPlayApplication.getInstance().setIsPushMsgCall(false);

            // Type "11" opens the payment-code flow whatever the link info is. For other types an
            // empty or "0" link does nothing, type "9" opens the link in an outside app, and any
            // other type shows it in PushlinkWebPopup.
            if (linktype.equals("11")) {
                OpenOTPActivity();
            } else {
                if (!TextUtils.isEmpty(linkinfo) && !linkinfo.equals("0")) {
                    if (linktype.equals("9")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(linkinfo));
                        startActivity(intent);
                    } else {
                        Intent subIntent = new Intent(MainActivity.this, PushlinkWebPopup.class);
                        subIntent.putExtra("linkinfo", linkinfo);
                        startActivity(subIntent);
                    }
                }
            }
        }
    }

    /**
     * Only exceptions from starting the refresh thread are caught here. The network work has its
     * own catch inside GetRouletteRefresh.
     */
    public void changeRouletteFloating() {
        try {
            GetRouletteRefresh();
        } catch (Exception e) {
        }
    }

    /**
     * Runs on the handler thread and ignores the reply. With no handler, as after onDestroy,
     * nothing is sent.
     */
    public void sendinviteFriends(int memNo) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The member number is sent as a string, so 42 becomes {"uno":"42"}.
                        String sJsondata = String.format("{\"uno\":\"%s\"}", memNo);
                        HttpHelper.SendDataResult_encode(ServerUrls.getinviteFriends(), sJsondata);
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // From here on getMainActivity returns null for any code that still calls it.
            setInstance(null);
            stopHandlerThread();
            // Stops location updates still pending from the last GetMyLocaTion request.
            if (locationManager != null && activeLocationListener != null) {
                locationManager.removeUpdates(activeLocationListener);
            }

            PICAPlayApplication.getInstance().setIsPushMsgCall(false);
            PICAPlayApplication.getInstance().setPushLinkInfo("");

            // The stores are process-wide singletons reached through getInstance, so they are
            // emptied here to drop this screen's data when the activity goes away.
            DravitorStore.getInstance().clear();
            ImageStore.getInstance().clear();
            BannerStore.getInstance().clear();
            DravitorSummaryStore.getInstance().clear();
            DravitorDetailStore.getInstance().clear();
            SettingStore.getInstance().clear();
            GameStore.getInstance().clear();
            ItemCountStore.getInstance().clear();
            PopupInfo.getInstance().clear();
            FcStore.getInstance().clear();
            LinkStore.getInstance().clear();
            DraviTorDataStore.getInstance().clear();
            SelectionRegistry.getInstance().clear();
            OptionRegistry.getInstance().clear();
            PartRegistry.getInstance().clear();
            ListCheckState.getInstance().clear();
            SearchCheckState.getInstance().clear();
            TitleStore.getInstance().clear();
            UkeyStore.getInstance().clear();
            MissionStatus.getInstance().clear();

            // Walks the whole view tree from the decor view. System.gc below only asks the runtime
            // for a collection.
            ViewRecycler.recursiveRecycle(getWindow().getDecorView());
            System.gc();
        } catch (Exception e) {}
    }

    @Override
    public void onBackPressed() {
        try {
            // On the home page DoubleBackExitHandler decides whether back leaves the app. On any
            // other page back returns to home after func_ChangeMainTab's delay, and the activity
            // stays open.
            if (currentTabIndex == 0) backPressHandler.onBackPressed();
            else func_ChangeMainTab(0);
        } catch (Exception e) {}
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * The request code drives the consent popup chain. resultCode and data are never read, so
     * closing a popup in any way moves the chain on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1212 follows the general notice popup, from the first run or a retry, and sends the
        // general push consent.
        if (requestCode == 1212) {
            SendAgreePush();
        } else if (requestCode == 1213) {
            SendAgreeDravitorPush();
        } else if (requestCode == 1215) {
            if (PopupInfo.getInstance().getpopup_type() != "" && !PopupInfo.getInstance().getpopup_type().isEmpty()) {
                Intent subIntent = new Intent(MainActivity.this, com.bridelio.picaplay.Popup.HomeCouponPopup.class);
                startActivityForResult(subIntent, 1240);
            } else {
                if (PICAPlayApplication.getInstance().getStartbannerchk()) {
                    String expDay = (String) PreferenceStore.getInstance().getValue("ExpiredDay","");
                    if (DateUtils.isExpired(expDay) || expDay.equals("")) {
                        Intent subIntent = new Intent(MainActivity.this, HomeBannerPopup.class);
                        startActivity(subIntent);
                    }
                }
            }
        } else if (requestCode == 1240) {
            if (PICAPlayApplication.getInstance().getStartbannerchk()) {
                String expDay = (String) PreferenceStore.getInstance().getValue("ExpiredDay","");
                if (DateUtils.isExpired(expDay) || expDay.equals("")) {
                    Intent subIntent = new Intent(MainActivity.this, HomeBannerPopup.class);
                    startActivity(subIntent);
                }
            }
        } else if (requestCode == 1222) {
            Intent subIntent = new Intent(MainActivity.this, AgreeNoticePopup.class);
            subIntent.putExtra("DravitorEvent", "0");
            startActivityForResult(subIntent, 1212);
        } else if (requestCode == 1223) {
            Intent subIntent = new Intent(MainActivity.this, AgreeNoticePopup.class);
            subIntent.putExtra("DravitorEvent", "1");
            startActivityForResult(subIntent, 1213);
        }
    }

    @Override
    protected void onResume() {
        // overridePendingTransition(0, 0) removes the transition animation when returning to this
        // screen.
        overridePendingTransition(0,0);

        super.onResume();
        // Sends the badge-count broadcast with a count of 0 for the splash component, and resets
        // BADGE in preferences to match.
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", 0);
        intent.putExtra("badge_count_package_name", getPackageName());
        intent.putExtra("badge_count_class_name", "com.bridelio.picaplay.Intro.SplashActivity");
        sendBroadcast(intent);

        PreferenceStore.getInstance().setValue("BADGE", 0);

        // An empty banner list or a missing IMEI value is taken as a sign that in-memory data was
        // lost, as the log text says, and the whole app is relaunched.
        try {
            if (BannerStore.getInstance().getItem().size() == 0) {
                Log.e(TAG, "배너정보 없음 재시작 - 메모리 초기화 증상 발생");
                restartPicaPlay();
            } else if (PICAPlayApplication.getInstance().getIMEI().isEmpty()) {
                Log.e(TAG, "기계값 없음 재시작 - 메모리 초기화 증상 발생");
                restartPicaPlay();
            }
        } catch (Exception e) {}
    }

    /**
     * CLEAR_TOP with NEW_TASK starts the package's launch activity, and this activity finishes. If
     * the package manager returns no launch intent, the call on it throws and the catch leaves
     * things as they are.
     */
    public void restartPicaPlay() {
        try {
            PackageManager packageManager = this.getBaseContext().getPackageManager();
            Intent i = packageManager.getLaunchIntentForPackage(this.getBaseContext().getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        } catch (Exception e) {}
    }

    /**
     * Registered by GetMyLocaTion for network updates. Its three provider callbacks have empty
     * bodies.
     */
    private class PlayLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            try {
                // locationReceived is shared with GetMyLocaTion, and this check lets only the
                // first fix through. That stops zero-interval updates from rewriting the
                // preferences and sending repeated broadcasts. The broadcast answers the action
                // of the last GetMyLocaTion request.
                if (!locationReceived) {
                    locationReceived = true;

                    // Coordinates go to the application statics, read later by GetPicaLoadingData
                    // and func_mapDetail, and also to preferences as strings through
                    // getDoubleConvertToString.
                    PICAPlayApplication.setdLatitude(location.getLatitude());
                    PICAPlayApplication.setdLongitude(location.getLongitude());

                    String strLatitude = DateUtils.getDoubleConvertToString(location.getLatitude());
                    String strLongitude = DateUtils.getDoubleConvertToString(location.getLongitude());

                    PreferenceStore.getInstance().setValue("latitude", strLatitude);
                    PreferenceStore.getInstance().setValue("longitude", strLongitude);

                    // locationAction is read when the fix arrives, so the broadcast answers
                    // whichever request set it last.
                    Intent intent = new Intent(locationAction);
                    getApplicationContext().sendBroadcast(intent);

                    // Unregisters this listener after the first fix, so no further updates arrive
                    // for this request.
                    if (locationManager != null) {
                        onProviderDisabled("network");
                        onProviderDisabled("gps");
                        locationManager.removeUpdates(this);
                    }
                }
            } catch (Exception e) {}
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }

    /**
     * Fetches one fix, stores it, and announces it with a broadcast of the given action. The
     * broadcast receivers react to that action.
     */
    public void GetMyLocaTion(String broadCastName) {
        try {
            // Without fine-location permission the coordinates are set to 0,0 and nothing is
            // broadcast. GetPicaLoadingData and func_mapDetail read the zero pair as no location.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                PICAPlayApplication.setdLatitude(0);
                PICAPlayApplication.setdLongitude(0);
                return;
            }

            // Stored for the listener, so a fix that arrives later is broadcast under this
            // request's action.
            locationAction = broadCastName;
            locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            // Removes the previous request's listener, so only one stays registered.
            if (activeLocationListener != null) locationManager.removeUpdates(activeLocationListener);
            PlayLocationListener locationListener = new PlayLocationListener();
            activeLocationListener = locationListener;
            // Only the network provider is used. When it is enabled, updates start with 0 ms and 0
            // m minimums, and a last known fix, if any, is stored and broadcast at once. When it
            // is disabled, 0,0 is stored and the broadcast is still sent.
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
                if (locationManager != null) {
                    Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (location != null) {
                        locationReceived = true;
                        PICAPlayApplication.setdLatitude(location.getLatitude());
                        PICAPlayApplication.setdLongitude(location.getLongitude());

                        String strLatitude = DateUtils.getDoubleConvertToString(location.getLatitude());
                        String strLongitude = DateUtils.getDoubleConvertToString(location.getLongitude());

                        PreferenceStore.getInstance().setValue("latitude", strLatitude);
                        PreferenceStore.getInstance().setValue("longitude", strLongitude);

                        Intent intent = new Intent(broadCastName);
                        getApplicationContext().sendBroadcast(intent);
                    } else {
                        // No last known fix, so locationReceived is reset and the listener stays
                        // registered. PlayLocationListener then takes the first fix it receives,
                        // broadcasts broadCastName and unregisters itself.
                        locationReceived = false;
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
                    }
                }
            } else {
                PICAPlayApplication.setdLatitude(0);
                PICAPlayApplication.setdLongitude(0);

                Intent intent = new Intent(broadCastName);
                getApplicationContext().sendBroadcast(intent);
            }

            // When a last known fix was used, the new listener is removed right away.
            // locationReceived stays true, so the listener also ignores any update that arrives
            // before the removal.
            if (locationReceived && locationManager != null) {
                locationListener.onProviderDisabled("network");
                locationListener.onProviderDisabled("gps");

                locationManager.removeUpdates(locationListener);
            }
        } catch (Exception e) {
            // Any failure leaves the coordinates at 0,0, which readers treat as no location.
            PICAPlayApplication.setdLatitude(0);
            PICAPlayApplication.setdLongitude(0);
        }
    }

    /**
     * Runs on the handler thread. The progress bar is shown before the request and hidden after
     * it, both on the UI thread, and the caller's context argument is not read.
     */
    public void getPicaPayPoint(final int mine, Context context) {

        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The request itself runs on the handler thread, so only the view change
                        // is posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.VISIBLE);
                            }
                        });

                        String sJsondata = String.format("{\"uno\":\"%s\"}", mine);
                        String sResult = HttpHelper.SendDataResult_encode(ServerUrls.getopenpayinfo(), sJsondata);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                            }
                        });

                        // remain_cash and remain_mileage are read before result is checked, so a
                        // reply lacking either is a parse error that is only logged. "0000" and
                        // "0005" count as success, any other result posts a failure object, and an
                        // empty reply posts RESULT_CONNECTFAILED.
                        if (!TextUtils.isEmpty(sResult)) {
                            JSONObject dataJson = new JSONObject(sResult);
                            String result = dataJson.getString("result");
                            String remain_cash = dataJson.getString("remain_cash");
                            String remain_mileage = dataJson.getString("remain_mileage");

                            // Both success codes lead to the same handling in handlePicaPayPoint.
                            if (0 == result.compareTo("0000") || 0 == result.compareTo("0005")) {
                                if (handler != null) {
                                    PicaPayPointResult pointResult = new PicaPayPointResult(true, remain_cash, remain_mileage);
                                    Message msg = handler.obtainMessage();
                                    msg.what = RESULT_PICAPAYPOINT;
                                    msg.obj = pointResult;
                                    handler.sendMessage(msg);
                                }
                            } else {
                                if (handler != null) {
                                    PicaPayPointResult pointResult = new PicaPayPointResult(false, "", "");
                                    Message msg = handler.obtainMessage();
                                    msg.what = RESULT_PICAPAYPOINT;
                                    msg.obj = pointResult;
                                    handler.sendMessage(msg);
                                }
                            }
                        } else {
                            if (handler != null) {
                                handler.sendEmptyMessage(RESULT_CONNECTFAILED);
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, String.valueOf(e.getMessage()));
                    }
                }
            });
        }
    }

    /**
     * Only code goes to the server, as pcbang_seq. tel and name are carried through unchanged into
     * the ReservationTableActivity extras, and context is not read.
     */
    public void getCounterConnect(String tel, String name, String code, Context context) {

        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        boolean bSuccess = false;
                        String sJsondata = String.format("{\"pcbang_seq\":\"%s\"}", code);
                        String sResult = HttpHelper.SendDataResult_encode(ServerUrls.getlivecheckreq(), sJsondata);
                        String EntityString = "";
                        if (!TextUtils.isEmpty(sResult)) {
                            JSONObject dataJson = new JSONObject(sResult);
                            EntityString = dataJson.getString("rescode");
                            // rescode "0" or "2" counts as connected, and that rescode reaches
                            // ReservationTableActivity as "dravitor_n". An empty response, or any
                            // other code, shows the connection-failed toast. A parse error posts
                            // nothing.
                            if (0 == EntityString.compareTo("0") || 0 == EntityString.compareTo("2")) {
                                bSuccess = true;
                            }
                        }

                        if (bSuccess) {
                            if (handler != null) {
                                ReservationResult pointResult = new ReservationResult(true, code, name, tel, EntityString);
                                Message msg = handler.obtainMessage();
                                msg.what = RESULT_RESERVER_INFO;
                                msg.obj = pointResult;
                                handler.sendMessage(msg);
                            }
                        } else {
                            if (handler != null) {
                                handler.sendEmptyMessage(RESULT_CONNECTFAILED);
                            }
                        }

                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Most pages here follow one pattern: a ServerUrls2 base plus ?tk=IMEI value&atk=login token,
     * opened in BaseWebviewActivity. Without a login atk is empty, as in base?tk=abc&atk=.
     */
    public void func_GameNews() {
        try {
            String url = String.format("%s?tk=%s&atk=%s", ServerUrls2.getmagazineList(), PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
            Intent subIntent = new Intent(MainActivity.this, BaseWebviewActivity.class);
            subIntent.putExtra("url", url);
            startActivity(subIntent);
        } catch (Exception e) {}
    }

    /**
     * Joins with "&", so listUrl must already hold a query string. For example, list?page=2
     * becomes list?page=2&tk=abc&atk=xyz.
     */
    public void func_GameNewsList(String listUrl) {
        try {
            String url = String.format("%s&tk=%s&atk=%s", listUrl, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
            Intent intent = new Intent(MainActivity.this, BaseWebviewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        } catch (Exception e) {}
    }

    /**
     * Passes the type and three filter strings as searchType and param1 to param3.
     * overridePendingTransition right after startActivity sets the animations of this switch.
     */
    public void func_searchkeyPopup(final int type, final String category, final String sido, final String gugun) {
        try {
            Intent subIntent = new Intent(MainActivity.this, com.bridelio.picaplay.SearchDraviTor.DraviTorSearchKeyActivity.class);
            subIntent.putExtra("searchType", type);
            subIntent.putExtra("param1", category);
            subIntent.putExtra("param2", sido);
            subIntent.putExtra("param3", gugun);
            startActivity(subIntent);
            overridePendingTransition(2130772007, 2130772012);
        } catch (Exception e) {}
    }

    public void func_NoticeInfo() {
        try {
            Intent subIntent = new Intent(MainActivity.this, NoticeInfoActivity.class);
            startActivity(subIntent);
            overridePendingTransition(2130772007, 2130772012);
        } catch (Exception e) {}
    }

    /**
     * Action of the floating button, with the same token check as the toolbar mileage button.
     */
    public void FloatingPopup() {
        if(PICAPlayApplication.getInstance().getmLoginAuthToken().isEmpty())
        {
            Intent subIntent = new Intent(MainActivity.this, LoginActivity.class);
            startActivity(subIntent);
            overridePendingTransition(2130772004,0);
        }
        else
        {
            func_rouletteMileage();
        }
    }

    public void func_Setting() {
        try {
            Intent subIntent = new Intent(MainActivity.this, SettingActivity.class);
            startActivity(subIntent);
            overridePendingTransition(2130772007, 2130772012);
        } catch (Exception e) {}
    }

    /**
     * The bells turn on when the memo count or the alarm count is nonzero, and off only when both
     * are 0. The change is posted to the UI thread, so any thread may call this.
     */
    public void func_BellNum() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ((PICAPlayApplication.getInstance().getMemoCount() == 0) && (PICAPlayApplication.getInstance().getAlarmCount() == 0)) {
                        topBellImage.setImageResource(R.drawable.toolbar_bell_off);
                        myBellImage.setImageResource(R.drawable.toolbar_bell_off);
                    } else {
                        topBellImage.setImageResource(R.drawable.toolbar_bell_on);
                        myBellImage.setImageResource(R.drawable.toolbar_bell_on);
                    }
                }
            });
        } catch (Exception e) {}
    }

    /**
     * When KakaoTalk sharing is unavailable, this opens KakaoTalk's store page and returns.
     * Otherwise it shares a feed template with no social counts and one button, and the result
     * goes to handleShareResultB.
     */
    public void func_shareKakao(String imageUrl, String title, String link) {
        if (!ShareClient.getInstance().isKakaoTalkSharingAvailable(this)) {
            PlayStoreLauncher.moveToPlayStore(this, "com.kakao.talk");
            return;
        }

        try {
            // The link string is passed as the fourth Content argument, after an empty Link
            // object.
            Content cont = new Content(title, imageUrl, new Link(), link);
            ItemContent itemContent = new ItemContent();
            Social social = new Social(0, 0);
            Button button = new Button("앱에서 보기", new Link());
            FeedTemplate plough = new FeedTemplate(cont, itemContent, social, Arrays.asList(button));

            ShareClient.getInstance().shareDefault(this, plough, this::handleShareResultB);
        } catch (Exception e) {
            Log.e(TAG, "카카오톡 공유 실패:" + String.valueOf(e.getMessage()));
        }
    }

    /**
     * The message body is the link, then the mobile text on a new line.
     */
    public void func_shareSMS(String mobile, String link) {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("smsto:" + Uri.encode("")));
            intent.putExtra("sms_body", (link + "\n" + mobile));
            startActivity(intent);
        } catch (Exception e) {}
    }

    /**
     * Dashes are removed, so 02-123-4567 becomes tel:021234567. ACTION_DIAL only fills in the
     * dialer and needs no call permission.
     */
    public void func_shareCall(String sTelNo) {
        try {
            String uri = "tel:" + sTelNo.replace("-", "");
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(uri)));
        } catch (Exception e) {}
    }

    public void func_mainBannerList() {
        try {
            String url = ServerUrls2.getmainBannerList();
            url = String.format("%s?tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
            Intent mainBannerListPage = new Intent(MainActivity.this, BaseWebviewActivity.class);
            mainBannerListPage.putExtra("url", url);
            startActivity(mainBannerListPage);
        } catch (Exception e) {}
    }

    public void func_receiptList() {
        try {
            Intent eventPage = new Intent(MainActivity.this, BaseWebviewActivity.class);
            String url = ServerUrls2.getreceiptList();
            url = String.format("%s?tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
            eventPage.putExtra("url", url);
            startActivity(eventPage);
        } catch (Exception e) {}
    }

    /**
     * Started for result with request code 5, which onActivityResult does not list, so closing the
     * page triggers nothing here. The next offerwall method and the roulette page use the same
     * code.
     */
    public void func_offerwallMileage() {
        try {
            Intent eventPage = new Intent(MainActivity.this, BaseWebviewActivity.class);
            String url = ServerUrls2.getOfferwall();
            url = String.format("%s?tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
            eventPage.putExtra("url", url);
            startActivityForResult(eventPage, 5);
        } catch (Exception e) {}
    }

    public void func_caulyofferwallMileage() {
        try {
            Intent offerwallPage = new Intent(MainActivity.this, BaseWebviewActivity.class);
            String url = ServerUrls2.getcaulyofferwall();
            url = String.format("%s?tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
            offerwallPage.putExtra("url", url);
            startActivityForResult(offerwallPage, 5);
        } catch (Exception e) {}
    }

    public void func_rouletteMileage() {
        try {
            Intent macromilePage = new Intent(MainActivity.this, BaseWebviewActivity.class);
            String url = ServerUrls2.getRouletteeventpage();
            url = String.format("%s?tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
            macromilePage.putExtra("url", url);
            startActivityForResult(macromilePage, 5);
        } catch (Exception e) {}
    }

    /**
     * Runs on its own thread rather than on handler, so it still works after stopHandlerThread.
     * All fields are read before result is checked, so a missing field throws and the old
     * MissionStatus is kept.
     */
    public void GetRouletteRefresh() {

        new Thread(new Runnable() {
            public void run() {
                try {
                    String bResult = String.format("{\"uno\":\"%s\"}", PICAPlayApplication.getInstance().getMemNO());
                    String sResult = HttpHelper.SendDataResult_encode(ServerUrls.getRoulettemissionstate(), bResult);
                    Log.e(TAG, "sResult : " + sResult);
                    if (!TextUtils.isEmpty(sResult)) {
                        JSONObject dataJson = new JSONObject(sResult);
                        String result = dataJson.getString("result");
                        String event_status = dataJson.getString("event_status");
                        String login_mission_state = dataJson.getString("login_mission_state");
                        String qr_mission_state = dataJson.getString("qr_mission_state");
                        String charge_mission_state = dataJson.getString("charge_mission_state");
                        String login_status= dataJson.getString("login_status");

                        // On "0000" MissionStatus is cleared and refilled, and the floating button
                        // is then redrawn on the UI thread for the page showing.
                        if (0 == result.compareTo("0000")) {
                            MissionStatus.getInstance().clear();
                            MissionStatus.getInstance().setItem(
                                    event_status,
                                    login_mission_state,
                                    qr_mission_state,
                                    charge_mission_state,
                                    login_status);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateRouletteFloating(currentTabIndex);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }

    public void func_couponInputPop() {
        try {
            Intent couponInputPop = new Intent(MainActivity.this, BaseWebviewActivity.class);
            String url = ServerUrls2.couponInputPop();
            url = String.format("%s?tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
            couponInputPop.putExtra("url", url);
            startActivity(couponInputPop);
        } catch (Exception e) {}
    }

    public void func_couponMyPop() {
        try {
            Intent couponPage = new Intent(MainActivity.this, BaseWebviewActivity.class);
            String url = ServerUrls2.couponMyPop();
            url = String.format("%s?tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
            couponPage.putExtra("url", url);
            startActivity(couponPage);
        } catch (Exception e) {}
    }

    public void func_Reservations() {
        try {
            String url = ServerUrls2.getreservationList();
            url = String.format("%s?tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
            Intent reservationsList = new Intent(MainActivity.this, BaseWebviewActivity.class);
            reservationsList.putExtra("url", url);
            startActivity(reservationsList);
        } catch (Exception e) {}
    }

    public void func_FcList() {
        try {
            String url = ServerUrls2.getFcList();
            url = String.format("%s?tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
            Intent fcList = new Intent(MainActivity.this, BaseWebviewActivity.class);
            fcList.putExtra("url", url);
            startActivity(fcList);
        } catch (Exception e) {}
    }

    /**
     * Posts ChangeMainTabRunnable, with this activity and the page index, to the handler's looper
     * after 100 ms. If handler is null the exception is caught and the page stays.
     */
    public void func_ChangeMainTab(final int selectedPagerNum) {
        try {
            handler.postDelayed(new ChangeMainTabRunnable(this, selectedPagerNum), 100);
        } catch (Exception e) {}
    }

    public void func_GameRank() {
        try {
            String url = ServerUrls2.getgameRank();
            url = String.format("%s?tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
            Intent rankListPage = new Intent(MainActivity.this, BaseWebviewActivity.class);
            rankListPage.putExtra("url", url);
            startActivity(rankListPage);
        } catch (Exception e) {}
    }

    public void func_PicaNotice() {
        try {
            String url = ServerUrls2.getnoticeList();
            url = String.format("%s?tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
            Intent rankListPage = new Intent(MainActivity.this, BaseWebviewActivitySide.class);
            rankListPage.putExtra("url", url);
            startActivity(rankListPage);
        } catch (Exception e) {}
    }

    public void func_ServiceCenter() {
        try {
            String url = ServerUrls2.getcs();
            url = String.format("%s?tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
            Intent serviceCenter = new Intent(MainActivity.this, BaseWebviewActivity.class);
            serviceCenter.putExtra("url", url);
            startActivity(serviceCenter);
        } catch (Exception e) {}
    }

    public void func_MyFavorGame() {
        try {
            Intent intent = new Intent(MainActivity.this, BaseWebviewActivity.class);
            String url = ServerUrls2.myfavorgames();
            url = String.format("%s?tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
            intent.putExtra("url", url);
            startActivity(intent);
        } catch (Exception e) {}

    }

    public void func_GameCompetition() {
        try {
            String url = ServerUrls2.getcompetitionList();
            url = String.format("%s?tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
            Intent rankListPage = new Intent(MainActivity.this, BaseWebviewActivitySide.class);
            rankListPage.putExtra("url", url);
            startActivity(rankListPage);
        } catch (Exception e) {}
    }

    /**
     * A state above 0 opens the refund page. A state of 0 or below opens the refund-cancel page.
     */
    public void func_PicapayRefund(final int state) {
        try {
            Intent intent = new Intent(MainActivity.this, BaseWebviewActivity.class);
            String url = "";

            if (state > 0) {
                String rulURL = ServerUrls2.getpicapay_refund();
                url = String.format("%s?tk=%s&atk=%s", rulURL, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
            } else {
                String rulURL = ServerUrls2.getpicapay_refund_cancel();
                url = String.format("%s?tk=%s&atk=%s", rulURL, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
            }

            intent.putExtra("url", url);
            startActivity(intent);
        } catch (Exception e) {}
    }

    public void func_PicapayMileage() {
        try {
            String url = ServerUrls2.getmileage_main();
            url = String.format("%s?tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
            Intent intent = new Intent(MainActivity.this, BaseWebviewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        } catch (Exception e) {}
    }

    public void func_PicapayChargelist() {
        try {
            String url = ServerUrls2.getpicapaycharge_list();
            url = String.format("%s?tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
            Intent intent = new Intent(MainActivity.this, BaseWebviewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        } catch (Exception e) {}
    }

    /**
     * This and the next three methods open fixed outside pages through ACTION_VIEW. The catch
     * absorbs ActivityNotFoundException when no app can show them.
     */
    public void func_Webinstagram() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/sample_app"));
            startActivity(intent);
        } catch (Exception e) {}
    }

    public void func_Webfacebook() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sample_studio"));
            startActivity(intent);
        } catch (Exception e) {}
    }

    public void func_Webkakao() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://pf.kakao.com/_sample"));
            startActivity(intent);
        } catch (Exception e) {}
    }

    public void func_Blogo() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://blog.naver.com/sample_studio"));
            startActivity(intent);
        } catch (Exception e) {}
    }

    /**
     * Static documents like this one, and the next few, open without tk and atk parameters.
     */
    public void func_Webprivacy() {
        Intent intent = new Intent(MainActivity.this, BaseWebviewActivity.class);
        intent.putExtra("url", ServerUrls2.getprivacy());
        startActivity(intent);
    }

    public void func_WebPicaPayCommPop() {
        Intent intent = new Intent(MainActivity.this, BaseWebviewActivity.class);
        intent.putExtra("url", ServerUrls2.getPicaPayCommPop());
        startActivity(intent);
    }

    public void func_WebbizCommPop() {
        Intent intent = new Intent(MainActivity.this, BaseWebviewActivity.class);
        intent.putExtra("url", ServerUrls2.getbizCommPop());
        startActivity(intent);
    }

    public void func_WebFinTransCommPop() {
        Intent intent = new Intent(MainActivity.this, BaseWebviewActivity.class);
        intent.putExtra("url", ServerUrls2.getFinTransCommPop());
        startActivity(intent);
    }

    public void func_PicaShop() {
        try {
            Intent intent = new Intent(MainActivity.this, BaseWebviewActivity.class);
            String url = ServerUrls2.picaShop();
            url = String.format("%s?tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
            intent.putExtra("url", url);
            startActivity(intent);
        } catch (Exception e) {}
    }

    public void func_PicaPayCharge() {
        try {
            Intent intent = new Intent(MainActivity.this, PicaPayChargeWebview.class);
            String url = ServerUrls2.getpicapay_charge();
            url = String.format("%s?tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
            intent.putExtra("url", url);
            startActivityForResult(intent, 1231);
        } catch (Exception e) {}
    }

    public void func_PicaPayChargeList() {
        try {
            Intent intent = new Intent(MainActivity.this, BaseWebviewActivity.class);
            String url = ServerUrls2.getpicapay_charge_list();
            url = String.format("%s?tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
            intent.putExtra("url", url);
            startActivity(intent);
        } catch (Exception e) {}
    }

    public void func_Weblocation() {
        Intent intent = new Intent(MainActivity.this, BaseWebviewActivity.class);
        intent.putExtra("url", ServerUrls2.getlocation());
        startActivity(intent);
    }

    /**
     * A Google store build opens this package's Play listing. Any other build tries a
     * store-specific URI, and a toast reports when no app handles it.
     */
    public void func_AppReview() {
        if (StoreConfig.getIsGoogleStore()) {
            PlayStoreLauncher.moveToPlayStore(this, getPackageName());
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("onestore://common/product/ONESTORE_PRODUCT_ID"));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                PICAPlayApplication.getInstance().Toast(this, "원스토어가 설치되어 있지 않습니다.", false, true);
            }
        }
    }

    public void func_WebUserdoc() {
        Intent intent = new Intent(MainActivity.this, BaseWebviewActivity.class);
        intent.putExtra("url", ServerUrls2.getterms());
        startActivity(intent);
    }

    /**
     * The FAQ opens in an outside app through ACTION_VIEW, not in BaseWebviewActivity.
     */
    public void func_WebgetfaqListPop() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ServerUrls2.getfaqListPop()));
            startActivity(intent);
        } catch (Exception e) {}
    }

    public void func_MyInviteList() {
        try {
            Intent intent = new Intent(MainActivity.this, BaseWebviewActivity.class);
            String url = ServerUrls2.getinviteList();
            url = String.format("%s?tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
            intent.putExtra("url", url);
            startActivity(intent);
        } catch (Exception e) {}
    }

    public void func_MyDravitor() {
        try {
            Intent intent = new Intent(MainActivity.this, BaseWebviewActivity.class);
            String url = ServerUrls2.getmyDravitorList();
            url = String.format("%s?tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
            intent.putExtra("url", url);
            startActivity(intent);
        } catch (Exception e) {}
    }

    public void func_MyDravitorFavorites() {
        try {
            Intent intent = new Intent(MainActivity.this, BaseWebviewActivity.class);
            String url = ServerUrls2.getmyFavorList();
            url = String.format("%s?tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
            intent.putExtra("url", url);
            startActivity(intent);
        } catch (Exception e) {}
    }

    public void func_myinfo_item() {
        try {
            String url = ServerUrls2.getmyInfo();
            url = String.format("%s?tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
            Intent intent = new Intent(MainActivity.this, BaseWebviewActivitySide.class);
            intent.putExtra("url", url);
            startActivity(intent);
            overridePendingTransition(2130772007, 2130772012);
        } catch (Exception e) {}
    }

    public void func_loginList() {
        try {
            Intent intent = new Intent(MainActivity.this, BaseWebviewActivity.class);
            String url = ServerUrls2.getloginList();
            url = String.format("%s?tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
            intent.putExtra("url", url);
            startActivity(intent);
        } catch (Exception e) {}
    }

    /**
     * Shares the invitation through KakaoTalk, and falls back to KakaoTalk's store page when
     * sharing is unavailable.
     */
    public void func_inviteFriend(final String state) {
        if (!ShareClient.getInstance().isKakaoTalkSharingAvailable(this)) {
            PlayStoreLauncher.moveToPlayStore(this, "com.kakao.talk");
            return;
        }

        String addText = "";
        String code = PICAPlayApplication.getInstance().getMyJoinCode();

        // With state "1" and a non-empty join code, the code and an invite link go into the
        // content's last argument. Otherwise that argument stays empty.
        if (state.equals("1") && !"".equals(code)) {
            addText = "초대코드:" + code + "\nhttps://m.sampleapp.example/go/index.html?JOIN_CODE=" + code;
        }

        try {
            Content cont = new Content("[피카플레이]\n친구야 PC방 갈 때는 피카플레이!", "https://files.sampleapp.example/upload/kakao/kakao_share_600_main.jpg", new Link(), addText);
            ItemContent itemContent = new ItemContent();
            Social social = new Social(0, 0);
            Button button = new Button("앱에서 보기", new Link());
            FeedTemplate plough = new FeedTemplate(cont, itemContent, social, Arrays.asList(button));

            ShareClient.getInstance().shareDefault(this, plough, this::handleShareResultA);

            // The invite is reported right after the share is handed to Kakao, whether or not the
            // user finishes the share.
            int uno = PICAPlayApplication.getInstance().getMemNO();
            sendinviteFriends(uno);
        } catch (Exception e) {
            Log.e(TAG, "카카오톡 공유 실패:" + String.valueOf(e.getMessage()));
        }
    }

    /**
     * The cash and mileage show on the home tab and on an open PicaPay home. Callers (the web bridges,
     * the push service) run on any thread, so the redraw is posted to the UI thread.
     */
    public void func_MyPicaPayCashUpdate() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (HomeTabFragment.getInstance() != null) {
                    HomeTabFragment.getInstance().InitDataRefresh();
                }
                // An open PicaPay home shows the cash and mileage just stored (after a charge, a payment).
                if (ActivityStackManager.getInstance().isFindActivity("PicaPayMainActivity")) {
                    ((PicaPayMainActivity) ActivityStackManager.getInstance().FindActivity("PicaPayMainActivity")).setPicaPay(
                            String.valueOf(PICAPlayApplication.getInstance().getMyPicaPayCash()), String.valueOf(PICAPlayApplication.getInstance().getMyPicaPayMileage()));
                }
            }
        });
    }

    /**
     * The favourite and my PC-room counts show on the my page.
     */
    public void func_DravitorFavoritesNumUpdate() {
        refreshMyPage();
    }

    public void func_MyDravitorNumUpdate() {
        refreshMyPage();
    }

    /**
     * Reloads MyPageFragment's data on the UI thread. Nothing happens while that fragment does not
     * exist.
     */
    private void refreshMyPage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MyPageFragment.getInstance() != null) {
                    MyPageFragment.getInstance().InitData();
                }
            }
        });
    }

    /**
     * Must be called on the UI thread. Unlike the other update methods, it touches couponCountText
     * and the home fragment directly, without runOnUiThread.
     */
    public void MyCouponUpdate() {
        func_TopToolbarCoupon();

        if (HomeTabFragment.getInstance() != null) {
            HomeTabFragment.getInstance().func_updateCoupon();
        }
    }

    /**
     * state chooses how loading ends. An empty state reloads every page and returns to home
     * through finishAllAndReload. A non-empty state is a broadcast action sent on success, and
     * only then is a delay popup shown on failure.
     */
    public void GetPicaLoadingData(final String state) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Every store is emptied before the request, so nothing from earlier stays if
                    // loading fails. GameStore and PopupInfo keep their contents.
                    DravitorStore.getInstance().clear();
                    ImageStore.getInstance().clear();
                    BannerStore.getInstance().clear();
                    DravitorSummaryStore.getInstance().clear();
                    DravitorDetailStore.getInstance().clear();
                    SettingStore.getInstance().clear();
                    ItemCountStore.getInstance().clear();
                    VisitStatus.getInstance().clear();
                    FcStore.getInstance().clear();
                    LinkStore.getInstance().clear();
                    DraviTorDataStore.getInstance().clear();
                    SelectionRegistry.getInstance().clear();
                    OptionRegistry.getInstance().clear();
                    PartRegistry.getInstance().clear();
                    ListCheckState.getInstance().clear();
                    SearchCheckState.getInstance().clear();
                    TitleStore.getInstance().clear();
                    UkeyStore.getInstance().clear();
                    MissionStatus.getInstance().clear();

                    String mem_no = String.valueOf(PICAPlayApplication.getInstance().getMemNO());
                    String token = (String) PreferenceStore.getInstance().getValue("@string/Token_Value", "");
                    String agree_locate = "0";
                    String latitude = "0";
                    String longitude = "0";

                    // Coordinates are sent only when both are nonzero, with agree_locate 1.
                    // Otherwise 0,0 and agree_locate 0 are sent; for example, a latitude of 37.5
                    // with a longitude of 0 still sends 0,0.
                    if (PICAPlayApplication.getInstance().getdLatitude() != 0 && PICAPlayApplication.getInstance().getdLongitude() != 0) {
                        agree_locate = "1";
                        String lat = DateUtils.getDoubleConvertToString(PICAPlayApplication.getInstance().getdLatitude());
                        String lon = DateUtils.getDoubleConvertToString(PICAPlayApplication.getInstance().getdLongitude());
                        latitude = lat;
                        longitude = lon;
                    }

                    // Until Notice_Check is stored, a profile-delete request is sent first with an
                    // empty body, and its reply is ignored.
                    boolean notice_check = (boolean) PreferenceStore.getInstance().getValue("Notice_Check",false);
                    if(!notice_check)
                    {
                        HttpHelper.SendDataResult_encode(ServerUrls.getprofiledelete(),"");
                    }

                    // a_value carries the token read from preferences under the key
                    // "@string/Token_Value".
                    String sJsondata = String.format("{\"uno\":\"%s\",\"agree_locate\":\"%s\",\"latitude\":\"%s\",\"longitude\":\"%s\",\"a_value\":\"%s\"}", mem_no, agree_locate, latitude, longitude, token);
                    String sResult = HttpHelper.SendDataResult_encode(ServerUrls.getapphomeinfos(), sJsondata);

                    if (!TextUtils.isEmpty(sResult)) {
                        JSONObject dataJson = new JSONObject(sResult);
                        // Each apilist entry has a cmd name and a data string holding JSON. That
                        // JSON replaces dataJson, and result stays "" when it is absent, so no
                        // branch that needs "0000" runs.
                        JSONArray list_data = dataJson.getJSONArray("apilist");
                        for (int i = 0; i < list_data.length(); i++) {
                            JSONObject listData = list_data.getJSONObject(i);
                            String cmd = listData.getString("cmd");
                            String data = listData.getString("data");
                            dataJson = new JSONObject(data);

                            String result = "";

                            // result_msg is read but not kept.
                            if (dataJson.has("result")) {
                                result = dataJson.getString("result");
                            }
                            if (dataJson.has("result_msg")) {
                                dataJson.getString("result_msg");
                            }

                            // Unknown cmd values are skipped. A missing required field in any
                            // entry throws, ends the loop, and drops the remaining entries, and
                            // the catch shows the delay popup only when state is set.
                            switch (cmd) {
                                case "m_banner.do":
                                    if (result.equals("0000")) {
                                        JSONArray html_arr2 = dataJson.getJSONArray("banner");
                                        for (int x = 0; x < html_arr2.length(); x++) {
                                            JSONObject banner_obj = html_arr2.getJSONObject(x);
                                            String seq = banner_obj.getString("seq");
                                            String img_url = banner_obj.getString("img_url");
                                            String link = banner_obj.getString("link");
                                            String rate = banner_obj.getString("rate");
                                            String order = banner_obj.getString("order");
                                            String link_type = "";
                                            if (banner_obj.has("link_type")) {
                                                link_type = banner_obj.getString("link_type");
                                            }
                                            // toInt falls back to 0 for a non-numeric order.
                                            // BannerStore.sort runs once after all rows have been
                                            // added.
                                            BannerStore.getInstance().setItem(seq, link, img_url, DateUtils.toInt(order, 0), link_type, rate);
                                        }

                                        BannerStore.getInstance().sort();
                                    } else if (result.equals("0099")) {
                                    }
                                    break;

                                case "myofferwallinfo.do":
                                    if (result.equals("0000")) {
                                        String ukey = dataJson.getString("ukey");
                                        UkeyStore.getInstance().setItem(ukey);
                                    }

                                    break;

                                case "roulettemissionstate.do":
                                    // 룰렛미션 상태 업데이트
                                    if (result.equals("0000")) {
                                        String event_status = dataJson.getString("event_status");
                                        String login_mission_state = dataJson.getString("login_mission_state");
                                        String qr_mission_state = dataJson.getString("qr_mission_state");
                                        String charge_mission_state = dataJson.getString("charge_mission_state");
                                        String login_status= dataJson.getString("login_status");

                                        MissionStatus.getInstance().setItem(
                                                event_status,
                                                login_mission_state,
                                                qr_mission_state,
                                                charge_mission_state,
                                                login_status);
                                    }
                                    break;

                                case "franchise_m_banner.do":
                                    if (result.equals("0000")) {
                                        JSONArray html_arr2 = dataJson.getJSONArray("banner");
                                        for (int x = 0; x < html_arr2.length(); x++) {
                                            JSONObject banner_obj = html_arr2.getJSONObject(x);
                                            String code = banner_obj.getString("fccode");
                                            String name = banner_obj.getString("fcname");
                                            String img_url = banner_obj.getString("img_url");
                                            String link = banner_obj.getString("link");
                                            String order = banner_obj.getString("order");
                                            FcStore.getInstance().setItem(code, name, img_url, link, DateUtils.toInt(order, 0));
                                        }
                                        FcStore.getInstance().sort();
                                    }
                                    break;

                                // Balances and the coupon count are parsed with Integer.parseInt.
                                // An empty string stores 0, and a non-numeric value throws, which
                                // ends the whole loop.
                                case "mypcbanginfo.do":
                                    if (result.equals("0000")) {
                                        String dravitor_name = dataJson.getString("dravitor_name");
                                        String visit_date = dataJson.getString("visit_date");
                                        String remain_time = dataJson.getString("remain_time");
                                        String visit_state = dataJson.getString("visit_state");

                                        if(dataJson.has("remain_cash"))
                                        {
                                            String remain_cash = dataJson.getString("remain_cash");

                                            // remain_cash is only read when the key is present, so
                                            // a reply without it keeps the earlier cash value.
                                            if(TextUtils.isEmpty(remain_cash))
                                                PICAPlayApplication.getInstance().setMyPicaPayCash(Integer.parseInt("0"));
                                            else
                                                PICAPlayApplication.getInstance().setMyPicaPayCash(Integer.parseInt(remain_cash));
                                        }

                                        if (dataJson.has("remain_mileage"))
                                        {
                                            String remain_mileage = dataJson.getString("remain_mileage");
                                            if(TextUtils.isEmpty(remain_mileage))
                                                PICAPlayApplication.getInstance().setMyPicaPayMileage(Integer.parseInt("0"));
                                            else
                                                PICAPlayApplication.getInstance().setMyPicaPayMileage(Integer.parseInt(remain_mileage));
                                        }

                                        if (dataJson.has("coupon_cnt"))
                                        {
                                            String coupon_cnt = dataJson.getString("coupon_cnt");
                                            if(TextUtils.isEmpty(coupon_cnt))
                                                PICAPlayApplication.getInstance().setCouponCount(Integer.parseInt("0"));
                                            else
                                                PICAPlayApplication.getInstance().setCouponCount(Integer.parseInt(coupon_cnt));
                                        }

                                        VisitStatus.getInstance().setItem(dravitor_name, visit_date, remain_time, visit_state);
                                    }
                                    break;

                                // Any result other than "0000" turns the start banner off.
                                // showStartupPopups and onActivityResult read that flag.
                                case "startbannerchk.do":
                                    if (result.equals("0000")) {
                                        PICAPlayApplication.getInstance().setStartbannerchk(true);
                                    } else {
                                        PICAPlayApplication.getInstance().setStartbannerchk(false);
                                    }
                                    break;

                                case "newsGamelist.do":
                                    if (result.equals("0000")) {
                                        JSONArray html_arr2 = dataJson.getJSONArray("game_news");
                                        for (int x = 0; x < html_arr2.length(); x++) {
                                            JSONObject banner_obj = html_arr2.getJSONObject(x);
                                            String seq = banner_obj.getString("seq");
                                            String name = banner_obj.getString("title");
                                            String link = banner_obj.getString("link");
                                            String order = banner_obj.getString("order");
                                            TitleStore.getInstance().setItem(seq, name, link, DateUtils.toInt(order, 0));
                                        }
                                        TitleStore.getInstance().sort();
                                    }
                                    break;

                                case "mypagebannerinfo.do":
                                    if (result.equals("0000")) {
                                        String img_url = dataJson.getString("img_url");
                                        String link = dataJson.getString("link");
                                        LinkStore.getInstance().setItem(img_url, link);
                                    }
                                    break;

                                case "couponpopup.do":
                                    if (result.equals("0000")) {
                                        PopupInfo.getInstance().setItem(dataJson.getString("title1"), dataJson.getString("title2"),
                                                dataJson.getString("title3"), dataJson.getString("popup_type"), dataJson.getString("link"));
                                    }
                                    break;
                            }
                        }

                        // These run on the loading thread after the stores are filled.
                        // finishAllAndReload posts its work to the UI thread.
                        if (state.isEmpty()) {
                            finishAllAndReload();
                        } else {
                            Intent intent = new Intent(state);
                            getApplicationContext().sendBroadcast(intent);
                        }
                    } else {
                        // For an empty reply the delay popup appears only for callers that passed
                        // an action. The reload path shows nothing.
                        if (!state.isEmpty()) {
                            Intent intent = new Intent(MainActivity.this, CommonPopup.class);
                            intent.putExtra("message", "서버 통신이 지연되고 있습니다.\n잠시 후 다시 시도해주세요.");
                            startActivityForResult(intent, 0);
                        }
                    }
                } catch (Exception e) {
                    if (!state.isEmpty()) {
                        Intent intent = new Intent(MainActivity.this, CommonPopup.class);
                        intent.putExtra("message", "서버 통신이 지연되고 있습니다.\n잠시 후 다시 시도해주세요.");
                        startActivityForResult(intent, 0);
                    }
                }
            }
        }).start();
    }

    /**
     * Clears the user info and resets the toolbar labels at once. It then reloads in the
     * background with an empty state, which ends in finishAllAndReload, and redraws the floating
     * button for the logged-out state.
     */
    public void LogoutClear()
    {
        try {
            PICAPlayApplication.getInstance().UpdateUserInfoClear();
            showDefaultBalance();
            GetPicaLoadingData("");
            updateRouletteFloating(currentTabIndex);
        } catch (Exception e) {}
    }

    /**
     * Resets both bells and the coupon label to zero on the UI thread, without waiting for the
     * reload.
     */
    private void showDefaultBalance() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                topBellImage.setImageResource(R.drawable.toolbar_bell_off);
                String sLabel = String.format("<font color=\"#8B8E97\">%s</font><font color=\"#333333\"><b>%s</b></font>", "내 쿠폰 ", "0");
                couponCountText.setText(Html.fromHtml(sLabel));
                myBellImage.setImageResource(R.drawable.toolbar_bell_off);
            }
        });
    }

    /**
     * Builds the map-detail URL from the stored position and optional fragments appended without
     * separators. So pcno, url and data1 must each begin with "&" when used.
     */
    public void func_mapDetail(int type, String data1, String url, String pcno, String mileage) {
        try {
            String areaPos = "";

            if (PICAPlayApplication.getInstance().getdLatitude() != 0 && PICAPlayApplication.getInstance().getdLongitude() != 0) {
                String lat = DateUtils.getDoubleConvertToString(PICAPlayApplication.getInstance().getdLatitude());
                String lon = DateUtils.getDoubleConvertToString(PICAPlayApplication.getInstance().getdLongitude());
                areaPos = String.format("&areaR=%s&areaL=%s", lat, lon);
            } else {
                areaPos = String.format("&areaR=0&areaL=0");
            }

            // A non-empty mileage replaces the area position completely. For example, mileage "",
            // pcno "&pc=7", url "" and type 1 give base?tk=I&atk=T&areaR=<lat>&areaL=<lon>&pc=7.
            if (mileage.isEmpty()) {
                mileage = areaPos;
            }

            // pcno is added after either the mileage string or the area position.
            if (!pcno.isEmpty()) {
                mileage += pcno;
            }

            String server_url = ServerUrls2.getmapDetail();
            String tempurl = String.format("%s?tk=%s", server_url, PICAPlayApplication.getInstance().getIMEI());
            tempurl += String.format("&atk=%s%s", PICAPlayApplication.getInstance().getmLoginAuthToken(), mileage);

            // url is appended for any type, while data1 is appended only for type 0. The type and
            // data1 are also passed as filterType and filterData extras.
            if (!url.isEmpty()) {
                tempurl = String.format("%s%s", tempurl, url);
            }

            if (type == 0 && !data1.isEmpty()) {
                tempurl = String.format("%s%s", tempurl, data1);
            }

            Intent subIntent = new Intent(MainActivity.this, BaseWebviewActivity.class);
            subIntent.putExtra("url", tempurl);
            subIntent.putExtra("filterType", type);
            subIntent.putExtra("filterData", data1);
            startActivity(subIntent);
        } catch (Exception e) {
        }

    }

    /**
     * Without camera permission this asks first, and the launcher callback calls it again on
     * grant.
     */
    public void OpenOTPActivity() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA);
            return;
        }

        // An existing PicaPayPaymentCode in the stack blocks opening a second one. The screen
        // opens in qr mode with request 1234, which onActivityResult does not list.
        if (ActivityStackManager.getInstance().isFindActivity("PicaPayPaymentCode")) {
            return;
        }

        Intent subIntent = new Intent(MainActivity.this, PicaPayPaymentCode.class);
        subIntent.putExtra("in_mode", "qr");
        startActivityForResult(subIntent, 1234);
        overridePendingTransition(2130772007, 2130772012);
    }

    /**
     * Same offerwall setup as in onCreate, but with gender and birth from the caller, and without
     * storing the calculated mileage.
     */
    public void setOfferwall(final String gender, final int birth) {
        try {
            OfferwallSdk.availableReward(new OfferwallSdk.CalculatedCallback() {

                @Override
                public void onCalculated(String medialNm, String userId, int mileage) {
                    OfferwallSdk.setUid(UkeyStore.getInstance().getUkey());
                    OfferwallSdk.setBirthYear(birth);
                    if ("M".equals(gender)) {
                        OfferwallSdk.setGender(Gender.MALE);
                    } else if ("F".equals(gender)) {
                        OfferwallSdk.setGender(Gender.FEMALE);
                    } else {
                        OfferwallSdk.setGender(Gender.UNKNOWN);
                    }
                }

            });
        } catch (Exception e) {}
    }

    /**
     * Kakao share callback. An error is only logged; on success the intent returned in the result
     * is started. null is returned for the Kotlin Unit result.
     */
    private Unit handleShareResultA(SharingResult s, Throwable t) {
        if(t!= null)
        {
            Log.e(TAG, "카카오톡 공유 실패:"+t);
        }
        else if(s!=null)
        {
            startActivity(s.getIntent());
        }
        return null;
    }

    /**
     * Same handling as handleShareResultA, used by func_shareKakao.
     */
    private Unit handleShareResultB(SharingResult s, Throwable t) {
        if(t!= null)
        {
            Log.e(TAG, "카카오톡 공유 실패:"+t);
        }
        else if(s!=null)
        {
            startActivity(s.getIntent());
        }
        return null;
    }

    /**
     * Reached from request 1212. Only a reply result of "0000" counts as success. An empty reply,
     * a missing result key or any other code posts false through RESULT_PUSH_AGREE.
     */
    public void SendAgreePush() {

        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {

                        boolean bSuccess = false;
                        // Alarm_Push must be stored as an Integer. 1 sends "Y" and any other value
                        // sends "N", e.g. {"uno":"12","push_agree":"Y"}. A value of another type
                        // throws inside the try, and the catch posts a failed result.
                        String sJsondata = String.format("{\"uno\":\"%s\",\"push_agree\":\"%s\"}", PICAPlayApplication.getInstance().getMemNO(), (((int) PreferenceStore.getInstance().getValue("@string/Alarm_Push",0)) == 1 ? "Y" : "N"));
                        String sResult = HttpHelper.SendDataResult_encode(ServerUrls.getagreepush(), sJsondata);

                        if (!TextUtils.isEmpty(sResult)) {
                            JSONObject dataJson = new JSONObject(sResult);
                            String result = "";
                            if (dataJson.has("result")) {
                                result = dataJson.getString("result");
                            }

                            if (0 == result.compareTo("0000")) {
                                bSuccess = true;
                            }
                        }

                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = RESULT_PUSH_AGREE;
                            msg.obj = bSuccess;
                            handler.sendMessage(msg);
                        }

                    } catch (Exception e) {
                        if (handler != null) handler.sendMessage(handler.obtainMessage(RESULT_PUSH_AGREE, false));
                    }
                }
            });
        }
    }

    /**
     * Same shape as SendAgreePush, with Alarm_PCEvent sent as pcbang_agree. It is reached from
     * request 1213 and posts RESULT_DRAVITOR_PUSH_AGREE.
     */
    public void SendAgreeDravitorPush() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        boolean bSuccess = false;
                        String sJsondata = String.format("{\"uno\":\"%s\",\"pcbang_agree\":\"%s\"}", PICAPlayApplication.getInstance().getMemNO(), (((int) PreferenceStore.getInstance().getValue("@string/Alarm_PCEvent",0)) == 1 ? "Y" : "N"));
                        String sResult = HttpHelper.SendDataResult_encode(ServerUrls.getagreepcbangpush(), sJsondata);

                        if (!TextUtils.isEmpty(sResult)) {
                            JSONObject dataJson = new JSONObject(sResult);
                            String result = "";
                            if (dataJson.has("result")) {
                                result = dataJson.getString("result");
                            }

                            if (0 == result.compareTo("0000")) {
                                bSuccess = true;
                            }
                        }

                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = RESULT_DRAVITOR_PUSH_AGREE;
                            msg.obj = bSuccess;
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        if (handler != null) handler.sendMessage(handler.obtainMessage(RESULT_DRAVITOR_PUSH_AGREE, false));
                    }
                }
            });
        }
    }

    /**
     * Reports device details on the handler thread. JSONObject builds the body, so every value is
     * escaped.
     */
    private void sendAppInfo() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        boolean bSuccess = false;
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("uno", String.valueOf(PICAPlayApplication.getInstance().getMemNO()));
                        // Each device field comes from preferences and defaults to an empty
                        // string.
                        jsonObject.put("model", (String) PreferenceStore.getInstance().getValue("MedelName",""));
                        jsonObject.put("os", (String) PreferenceStore.getInstance().getValue("OSVer",""));
                        jsonObject.put("app_version", PICAPlayApplication.getInstance().getAppCurrentVersion());
                        jsonObject.put("imei", (String) PreferenceStore.getInstance().getValue("IMEI",""));
                        jsonObject.put("gcm", (String) PreferenceStore.getInstance().getValue("FCMToken",""));
                        jsonObject.put("g_ad_id", (String) PreferenceStore.getInstance().getValue("GoogleADID",""));
                        jsonObject.put("device_type", "ANDROID");

                        String sJsondata = jsonObject.toString();
                        String sResult = HttpHelper.SendDataResult_encode(ServerUrls.getminfotran(), sJsondata);

                        if (!TextUtils.isEmpty(sResult)) {
                            JSONObject dataJson = new JSONObject(sResult);
                            // A reply without result_msg or result throws, and then nothing is
                            // posted. The posted outcome reaches handleNoop, which does nothing
                            // with it.
                            dataJson.getString("result_msg");
                            String result = dataJson.getString("result");

                            if (0 == result.compareTo("0000")) {
                                bSuccess = true;
                            }
                        }

                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = RESULT_MACHINEINFO;
                            msg.obj = bSuccess;
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Target of RESULT_MACHINEINFO; the report's outcome is not acted on.
     */
    private void handleNoop(boolean success) {
    }

    /**
     * On success a toast reports opt-out when Alarm_PCEvent is 0 and opt-in otherwise, with the
     * string from DateUtils.getTime(3) appended. On failure AgreeOKPopup opens, and its result
     * 1223 reopens the PC-room notice popup.
     */
    private void showDravitorEventResult(boolean success) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        String msg;
                        String strTime = DateUtils.getTime(3);

                        if ((int) PreferenceStore.getInstance().getValue("@string/Alarm_PCEvent",0) == 0) {
                            msg = String.format("피카플레이에서 보내는 광고성 PC방 정보알림\n수신거부 처리 완료." + strTime);
                        } else {
                            msg = String.format("피카플레이에서 보내는 광고성 PC방 정보알림\n수신동의 처리 완료." + strTime);
                        }

                        PICAPlayApplication.getInstance().Toast(MainActivity.this, msg, false, false);
                    } else {
                        Intent subIntent = new Intent(MainActivity.this, AgreeOKPopup.class);
                        startActivityForResult(subIntent, 1223);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * On success the toast is followed by the PC-room notice popup (request 1213), the next
     * consent step. On failure AgreeOKPopup opens with request 1222, which reopens the general
     * notice popup.
     */
    private void showPushAgreeResult(boolean success) {
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (success) {
                        String msg;
                        String strTime = DateUtils.getTime(3);

                        if ((int) PreferenceStore.getInstance().getValue("@string/Alarm_Push",0) == 0) {
                            msg = String.format("피카플레이에서 보내는 광고성 정보알림\n수신거부 처리 완료." + strTime);
                        } else {
                            msg = String.format("피카플레이에서 보내는 광고성 정보알림\n수신동의 처리 완료." + strTime);
                        }

                        PICAPlayApplication.getInstance().Toast(MainActivity.this, msg, false, false);
                        Intent subIntent = new Intent(MainActivity.this, AgreeNoticePopup.class);
                        subIntent.putExtra("DravitorEvent", "1");
                        startActivityForResult(subIntent, 1213);
                    } else {
                        Intent subIntent = new Intent(MainActivity.this, AgreeOKPopup.class);
                        startActivityForResult(subIntent, 1222);
                    }
                }
            });
        } catch (Exception e) {}
    }

    /**
     * Shown for an empty getPicaPayPoint reply and for a failed getCounterConnect check.
     */
    private void showConnectFailed() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PICAPlayApplication.getInstance().Toast(MainActivity.this, "PC방 연결에 실패하였습니다.", false, false);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Applies a balance reply on the UI thread.
     */
    private void handlePicaPayPoint(PicaPayPointResult pointResult) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On success the string balances are parsed into the application object, home
                    // and PicaPay views are refreshed, and then an open PicaPay home gets the
                    // values or a new one is started with them as extras.
                    if (pointResult.bSuccess) {
                        PICAPlayApplication.getInstance().setMyPicaPayCash(Integer.parseInt(pointResult.remain_cash));
                        PICAPlayApplication.getInstance().setMyPicaPayMileage(Integer.parseInt(pointResult.remain_mileage));
                        MainActivity.getMainActivity().func_MyPicaPayCashUpdate();

                        if (ActivityStackManager.getInstance().isFindActivity("PicaPayMainActivity")) {
                            PicaPayMainActivity activity = (PicaPayMainActivity) ActivityStackManager.getInstance().FindActivity("PicaPayMainActivity");
                            activity.setPicaPay(pointResult.remain_cash, pointResult.remain_mileage);
                        } else {
                            Intent intent = new Intent(MainActivity.this, PicaPayMainActivity.class);
                            intent.putExtra("remain_cash", pointResult.remain_cash);
                            intent.putExtra("remain_mileage", pointResult.remain_mileage);
                            startActivity(intent);
                        }
                    } else if (!ActivityStackManager.getInstance().isFindActivity("PicaPayMainActivity")) {
                        // On failure the how-to-use page opens, unless PicaPay home is already
                        // open.
                        String url = ServerUrls2.getHowToUsePicapay();
                        url = String.format("%s?tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());

                        Intent intent = new Intent(MainActivity.this, BaseWebviewActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Opens the reservation table with the values carried through getCounterConnect.
     */
    private void openReservationTable(ReservationResult result) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (result.bSuccess) {
                        Intent intent = new Intent(MainActivity.this, ReservationTableActivity.class);
                        intent.putExtra("dravitor_seq", result.sDravitorSeq);
                        intent.putExtra("dravitor_name", result.sDravitorName);
                        intent.putExtra("dravitor_tel", result.sDravitorTel);
                        intent.putExtra("dravitor_n", result.sResult);
                        // CLEAR_TOP with SINGLE_TOP reuses an existing ReservationTableActivity in
                        // the task. The screens above it are closed, and the extras arrive through
                        // onNewIntent instead of creating a second one.
                        intent.addFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Carrier for RESULT_RESERVER_INFO. sResult holds the server rescode, passed on as dravitor_n.
     */
    private class ReservationResult {
        public ReservationResult(boolean result, String seq, String name, String tel, String n) {
            this.bSuccess = result;
            this.sDravitorSeq = seq;
            this.sDravitorName = name;
            this.sDravitorTel = tel;
            this.sResult = n;
        }

        public boolean bSuccess;
        public String sDravitorSeq, sDravitorName, sDravitorTel, sResult;
    }

    /**
     * Carrier for RESULT_PICAPAYPOINT. The balances stay strings until handlePicaPayPoint parses
     * them.
     */
    private class PicaPayPointResult {
        public PicaPayPointResult(boolean success, String cash, String point) {
            this.bSuccess = success;
            this.remain_cash = cash;
            this.remain_mileage = point;
        }

        public boolean bSuccess;
        public String remain_cash, remain_mileage;
    }
}
