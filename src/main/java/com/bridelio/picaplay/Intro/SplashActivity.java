/*
 * Runs the launch screen from first open to the main screen. On a first run it only sets the intro
 * preferences and hands off to IntroActivity. Otherwise a background thread checks for server
 * maintenance and the app version. The main-thread messageHandler then checks runtime permissions,
 * gathers device data and the advertising id, and tries a token-based auto login. Last,
 * loadHomeData fills the shared singleton stores from one batched server call and opens
 * MainActivity. Worker threads post the *Msg codes to messageHandler to pick most next steps, and
 * popups opened with request codes 0, 101, 1225 and 1226 resume or end the flow in
 * onActivityResult.
 */
package com.bridelio.picaplay.Intro;

import app.config.ServerUrls;

import app.dravitor.BannerStore;
import app.dravitor.FcStore;
import app.dravitor.ImageStore;
import app.dravitor.ItemCountStore;
import app.dravitor.LinkStore;
import app.dravitor.PopupInfo;
import app.dravitor.MissionStatus;
import app.dravitor.DraviTorDataStore;
import app.dravitor.DravitorDetailStore;
import app.dravitor.DravitorStore;
import app.dravitor.DravitorSummaryStore;
import app.dravitor.SettingStore;
import app.dravitor.TitleStore;
import app.dravitor.UkeyStore;
import app.dravitor.VisitStatus;
import app.dravitor.ui.ListCheckState;
import app.dravitor.ui.SearchCheckState;

import app.util.DateUtils;
import app.util.PreferenceStore;

import memo.MemoManager;

import net.jalvovia.HttpHelper;
import net.jalvovia.ScreenUtils;
import net.jalvovia.ViewRecycler;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.bridelio.picaplay.Login.PolicyReStartIDActivity;
import com.bridelio.picaplay.Login.PolicyStopIDActivity;
import com.bridelio.picaplay.MainActivity;
import com.bridelio.picaplay.PICAPlayApplication;
import com.bridelio.picaplay.PicaActivity;
import com.bridelio.picaplay.Popup.CheckPermissionPopup;
import com.bridelio.picaplay.Popup.CheckingServicePopup;
import com.bridelio.picaplay.Popup.CommonPopup;
import com.bridelio.picaplay.Popup.PermissionguidePopup;
import com.bridelio.picaplay.Popup.UpdateCompletePopup;
import com.bridelio.picaplay.Popup.UpdateRequestPopup;
import com.bridelio.picaplay.R;
import com.bridelio.picaplay.SearchDraviTor.OptionRegistry;
import com.bridelio.picaplay.SearchDraviTor.PartRegistry;
import com.bridelio.picaplay.SearchDraviTor.SelectionRegistry;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash activity whose state is split between fields written on worker threads (savedId, savedPw,
 * loginKind, m_sGoogleADID) and the main-thread handler that reads them after a posted message
 * arrives; the back key is swallowed, so the flow can only end by finish() in one of its branches.
 */
public class SplashActivity extends PicaActivity
{
    // 로그 태그
    private static final String logTag = SplashActivity.class.getSimpleName();

    //맨 처음이냐?
    private boolean introFirst;
    //스플레시 이미지
    private ImageView splashImage;
    //프로그레스 바
    private ProgressBar progressBar;
    //프로그레스 카운트
    private int progress = 0;
    //다시 시도하는 시간
    private int RetryDelay = 300;
    //스플레시 타이머 5초
    private final int splashDuration = 5000;

    //Android 13 미만 요청 권한
    private static final String[] OLD_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    //Android 13 이상 요청 권한
    private static final String[] NEW_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.POST_NOTIFICATIONS
    };

    /**
     * Message.what codes dispatched by messageHandler's if-chain; they must stay distinct, or one
     * step would be mistaken for another. autoLoginMsg is posted when the advertising id step
     * ends, whether or not an id was obtained, and leads to LoginChecking.
     */
    private int autoLoginMsg = 1;
    /**
     * Carries the auto-login response, already parsed into a JSONObject on the worker thread, in
     * Message.obj.
     */
    private int loginResultMsg = 10;
    /**
     * Posted by autoLoginCheck when no token is saved; the handler answers it by loading home data
     * without a login call.
     */
    private int loginCheckMsg = 12;
    /**
     * Posted when the version step lets start-up go on (no newer version, empty reply, any
     * exception, or the update popup returning result 0) and starts the permission check.
     */
    private int versionCheckMsg = 13;
    /**
     * Each handled message of this code adds 460 to the progress bar, whose maximum resetProgress
     * sets to 5000.
     */
    private int progressMsg = 14;
    /**
     * Handled by marking the intro as seen, setting the auto-login flag to 1 and moving to
     * IntroActivity, the same steps init takes on a first run.
     */
    private int introMsg = 15;
    //자동로그인시 로그인 종류
    private int loginKind = 0;
    /**
     * Copied from the application's user id in autoLoginCheck and forwarded with savedPw to
     * PolicyReStartIDActivity when the login result is "0003".
     */
    private String savedId = "";
    private String savedPw = "";
    /**
     * Filled from "block_date" only on a "0003" login result, just before PolicyReStartIDActivity
     * starts.
     */
    private String blockDate = "";
    private String pendingValue = "";
    /**
     * Registered in onCreate; both the denial path in handlePermissionResult and request 101 in
     * onActivityResult launch it with the permission array matching the SDK level.
     */
    private ActivityResultLauncher<String[]> permissionLauncher;


    /**
     * Written from the worker thread in fetchGoogleAdId, either from the "GoogleADID" preference
     * or from the advertising id service, and passed on in the autoLoginMsg.
     */
    public String m_sGoogleADID = "";

    /**
     * Every multi-permission result comes back here as a permission-to-granted map and goes to
     * handlePermissionResult.
     */
    private void registerPermissionLauncher() {
        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                permissions -> handlePermissionResult(permissions)
        );
    }
    /** 푸시 채널/토픽/토큰 수집 */
    private void setupPushNotifications() {
        // 채널 생성 (Android 8+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id comes from a string resource; createNotificationChannel with an id
            // that already exists keeps the existing channel, so running this on every launch does
            // not add channels.
            String channelId = getString(R.string.default_notification_channel_id);
            NotificationManager n = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(channelId, "PICAPlayPush", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("PICAPlay Push");
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.enableVibration(true);
            // Platform vibration patterns alternate off and on durations in milliseconds: wait
            // 100, vibrate 200, wait 300, vibrate 400, wait 500.
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
            n.createNotificationChannel(channel);
        }

        // 전체 푸시 토픽 등록
        try {
            // Every install subscribes to "all"; debug builds add "test" and release builds add
            // "notice", so each device gets exactly two topics from this block.
            FirebaseMessaging.getInstance().subscribeToTopic("all");
            if (ServerUrls.getIsDebug()) {
                FirebaseMessaging.getInstance().subscribeToTopic("test");
            } else {
                FirebaseMessaging.getInstance().subscribeToTopic("notice");
            }

            // FCM 토큰 가져오기
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> logFcmToken(task));
        } catch (Exception ex) {
            // A failure here opens CommonPopup with request code 0, and onActivityResult answers
            // code 0 by finishing the splash.
            Intent intent = new Intent(this, CommonPopup.class);
            intent.putExtra("message", "기기정보를 확인 할수 없습니다.\n잠시 후 다시 시도해주세요.");
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Decides from the permission map whether start-up may go on: the required permissions lead to
     * device info and the advertising id, a denial that can still be asked about re-launches the
     * request, and a denial that can no longer be asked about opens CheckPermissionPopup.
     */
    private void handlePermissionResult(Map<String, Boolean> result) {
        // On SDK 33 and up the media and notification permissions are optional, so only
        // READ_PHONE_STATE is tested; below 33 both entries of OLD_PERMISSIONS must be true.
        int sdk = Build.VERSION.SDK_INT;

        // SDK 33 이상에서의 권한 처리
        if (sdk >= 33) {
            // 전체 퍼미션 허용 체크 (33 이상에서는 READ_PHONE_STATE만 필요)
            if (Boolean.TRUE.equals(result.get(Manifest.permission.READ_PHONE_STATE))) {
                // When READ_PHONE_STATE is not granted on 33+, control falls out of this block
                // into the denial handling below instead of returning.
                Log.e(logTag, "전체 퍼미션 허용(단 선택 권한은 무시)");
                // collectDeviceInfo runs synchronously before the advertising id thread starts, so
                // the "IMEI" preference that autoLoginCheck sends is already filled when
                // autoLoginMsg arrives.
                collectDeviceInfo();
                fetchGoogleAdId();
                return;
            }
        }
        // SDK 33 미만에서의 권한 처리
        else if (Boolean.TRUE.equals(result.get(Manifest.permission.READ_PHONE_STATE)) &&
                Boolean.TRUE.equals(result.get(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
            Log.e(logTag, "전체 퍼미션 허용(단 선택 권한은 무시)");
            collectDeviceInfo();
            fetchGoogleAdId();
            return;
        }

        // 권한 거부 처리
        // 영구적으로 거부하기를 눌렀는지 체크
        boolean shouldPhoneState = shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE);
        // shouldShowRequestPermissionRationale returns false after a "don't ask again" denial, so
        // false for both checks means the system dialog can no longer be shown. On 33+ the storage
        // check uses READ_MEDIA_IMAGES.
        boolean shouldMedia = sdk >= 33
            ? shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES)
            : shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // 영구적으로 거부하기를 안눌렀으면 권한체크 팝업 호출
        if (shouldPhoneState || shouldMedia) {
            // Asks again with the full array, optional permissions included; the answer comes back
            // to this method, so the user can loop here until they grant or deny for good.
            Log.e(logTag, "아직은 권한 체크 팝업 호출 가능");
            if (sdk >= 33) {
                permissionLauncher.launch(NEW_PERMISSIONS);
            } else {
                permissionLauncher.launch(OLD_PERMISSIONS);
            }
        } else {
            Log.e(logTag, "퍼미션 요청 거절 상태");
            // Started without a request code, so onActivityResult is not called for it and the
            // flow waits in whatever that popup does next.
            startActivity(new Intent(this, CheckPermissionPopup.class));
        }
    }

    /**
     * Static completion listener for the FCM token request; a failed task only logs, leaving any
     * "FCMToken" saved on an earlier launch in place.
     */
    private static void logFcmToken(Task<String> task) {
        if (!task.isSuccessful()) {
            Log.e(logTag, "Fetching FCM registration token failed " + task.getException());
            return;
        }
        String token = task.getResult();
        Log.e(logTag, "refreshedToken received");
        // The token is stored under "FCMToken" for later reads; autoLoginCheck reads this key but
        // does not send it.
        PreferenceStore.getInstance().setValue("FCMToken", token);
    }
    /**
     * Adds Count to the running total and shows it; with the maximum of 5000 set in resetProgress,
     * three progressMsg steps of 460 leave the bar at 1380. Exceptions, such as progressBar not
     * yet being bound, are swallowed.
     */
    private void addProgress(int Count)
    {
        try
        {
            progress += Count;
            progressBar.setProgress(progress);
        }
        catch (Exception ex)
        {
        }
    }
    /**
     * Sets the progress maximum to 5000 and the bar to 0; called from init right after progressBar
     * is looked up, so it works on a bound view. The progress field itself is not reset here.
     */
    private void resetProgress()
    {
        try
        {
            progressBar.setMax(5000);
            progressBar.setProgress(0);
        }
        catch (Exception ex)
        {
        }
    }

    // First clear the badge count
    private void clearBadgeCount() {
        // Broadcasts a badge-count update naming this package and the splash class with a count of
        // 0, then stores 0 under "BADGE" so the saved value matches.
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", 0);
        intent.putExtra("badge_count_package_name", getPackageName());
        intent.putExtra("badge_count_class_name", SplashActivity.class.getCanonicalName());
        sendBroadcast(intent);
        PreferenceStore.getInstance().setValue("BADGE", 0);
    }

    /**
     * Opens MainActivity and finishes the splash so it is not left on the back stack; loadHomeData
     * calls it from its worker thread once every apilist entry has been handled.
     */
    private void goToMain() {
        Intent splashActivity = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(splashActivity);
        finish();
    }

    /**
     * Runs the token-based auto login on a new thread, because HttpHelper.SendDataResult blocks on
     * the network. Without a saved token it posts loginCheckMsg; otherwise it posts the parsed
     * reply as loginResultMsg for messageHandler to act on.
     */
    private void autoLoginCheck()
    {
        Thread t= new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // The token saved by an earlier successful login; an empty string means
                    // nothing to log in with.
                    String savedToken = (String) PreferenceStore.getInstance().getValue("@string/Token_Value", "");
                    String fcmToken = (String) PreferenceStore.getInstance().getValue("FCMToken","");
                    String myIMEI = (String) PreferenceStore.getInstance().getValue("IMEI", "");
                    String sId = PICAPlayApplication.getInstance().getUserID();//아이디

                    String sPw = (String) PreferenceStore.getInstance().getValue("@string/SharedMem_PW", "");

                    // An empty token skips the server call, and the handler's loginCheckMsg branch
                    // goes straight to loadHomeData.
                    if(savedToken.isEmpty())
                    {
                        Message message = messageHandler.obtainMessage();
                        message.what = loginCheckMsg;
                        message.obj =0;
                        messageHandler.sendMessage(message);
                    }
                    else
                    {
                        // Builds the JSON body by string formatting: id and password are sent
                        // empty, m_value is the cached device id, Captcha is "N" and a_value
                        // carries the saved token, so the login is based on the token.
                        String parms = String.format("{\"id\":\"%s\",\"password\":\"%s\",\"m_value\":\"%s\",\"Captcha\":\"%s\",\"a_value\":\"%s\"}",
                                "","",myIMEI,"N",savedToken);

                        String result = HttpHelper.SendDataResult(ServerUrls.getlogincheckadd(),parms);

                        // These are set before the reply is parsed and posted, so the handler can
                        // read them when a "0003" result sends the user to
                        // PolicyReStartIDActivity; loginKind stays 0 on this path.
                        loginKind = 0;
                        savedId = sId;
                        savedPw = sPw;

                        // A reply that is not a JSON object throws here, which the catch below
                        // turns into the "server delayed" popup rather than a handler message.
                        JSONObject tmpObject = new JSONObject(result);
                        Message message = messageHandler.obtainMessage();
                        message.what = loginResultMsg;
                        message.obj = tmpObject;
                        messageHandler.sendMessage(message);
                    }
                }
                catch(Exception ex)
                {
                    // A network or parse failure opens CommonPopup with request code 0, whose
                    // result finishes the activity.
                    Intent intent = new Intent(SplashActivity.this, CommonPopup.class);
                    intent.putExtra("message","서버 통신이 지연되고 있습니다.\n잠시 후 다시 시도해주세요.");
                    startActivityForResult(intent,0);
                }
            }
        });
        t.start();
    }

    /**
     * Scales the splash image to the screen, prepares the progress bar and the unread alarm count,
     * then branches on the "introFirst" preference: true starts the server and version checks,
     * false marks the intro as seen and leaves for IntroActivity.
     */
    private void init()
    {
        splashImage = findViewById(R.id.splash_image);
        try
        {
            int height = ScreenUtils.getScreenHeight(this); //스크린 높이
            int width = ScreenUtils.getScreenWidth(this); //스크린 넓이
            // A width of 0 or less leaves the layout's own size; any exception while scaling, such
            // as the params not being ConstraintLayout params, is swallowed.
            if(width > 0)
            {
                ConstraintLayout.LayoutParams paramTop = (ConstraintLayout.LayoutParams)splashImage.getLayoutParams();
                // All four values scale by the same width ratio against a 960-wide base; for a
                // 1080 px screen the rate is 1.125, giving height 378, width 621, top margin 614
                // and side margins 229 (229.5 truncated by the int cast).
                float fWidthrate = (float)width / 960.0f;
                paramTop.height = (int)(336.0f * fWidthrate);
                paramTop.width = (int)(552.0f * fWidthrate);
                paramTop.topMargin = (int)(546.0f * fWidthrate);
                paramTop.leftMargin = paramTop.rightMargin = (int)(204.0f * fWidthrate);
                splashImage.setLayoutParams(paramTop);
            }
        }
        catch(Exception ex)
        {

        }

        progressBar = findViewById(R.id.splashnprogress);
        resetProgress();

        // Unread memo count from MemoManager, cast to int and handed to the application as the
        // alarm count before any network step runs.
        int Count = (int) MemoManager.getInstance().getUnReadCnt();
        PICAPlayApplication.getInstance().setAlarmCount(Count);

        // Missing preference reads as false, so a fresh install always takes the first-run branch.
        introFirst = (boolean) PreferenceStore.getInstance().getValue("introFirst", false);

        if(introFirst)
        {
            Log.e(logTag,"최초 실행이 아니므로");
            // Starts the background server and version check; its messages are handled on the main
            // looper after onCreate returns, by which time the permission launcher is registered.
            checkServerAndVersion();
        }
        else
        {
            Log.e(logTag,"최초 실행시 설정");
            // Auto login is switched on (flag 1) for the first run, so the next launch goes
            // through autoLoginCheck.
            PreferenceStore.getInstance().setValue("introFirst",true);
            PreferenceStore.getInstance().setValue("@string/AutoLogin_flag",1);
            Intent intent = new Intent(this, IntroActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /** GoogleAD ID 비동기 발급/전달 */
    private void fetchGoogleAdId() {
        // Reads the advertising id on a worker thread, because
        // AdvertisingIdClient.getAdvertisingIdInfo blocks and must not run on the main thread.
        // Either way it posts autoLoginMsg, so start-up moves on to the login step.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    m_sGoogleADID = (String) PreferenceStore.getInstance().getValue("GoogleADID","");
                    if (m_sGoogleADID == "") {
                        // Only reached when no id is cached; a fetched id is stored under
                        // "GoogleADID" so later launches skip the service call.
                        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                        m_sGoogleADID = adInfo.getId();
                        PreferenceStore.getInstance().setValue("GoogleADID", m_sGoogleADID);
                    }
                    // The id rides in Message.obj, but the autoLoginMsg branch of the handler only
                    // calls LoginChecking and does not read it.
                    Message message = messageHandler.obtainMessage();
                    message.what = autoLoginMsg;
                    message.obj = m_sGoogleADID;
                    messageHandler.sendMessage(message);
                } catch (Exception ex) {
                    // Without an advertising id (no Play services, or none given) start-up goes on.
                    messageHandler.sendEmptyMessage(autoLoginMsg);
                }
            }
        }).start();
    }

    /**
     * Rebuilds the shared home data on a worker thread: it clears every listed store, optionally
     * calls profile delete, sends one home-info request with member number, location and token,
     * dispatches each returned command into its store, and then opens MainActivity. Any exception
     * or an empty reply shows the delay popup instead, leaving stores partly filled.
     */
    private void loadHomeData() {
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    //임시박스 초기화
                    DravitorStore.getInstance().clear();
                    // Stores are cleared before the request so a repeated call (for example after
                    // a login retry) cannot keep items from an earlier run next to new ones.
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
                    //서버에 데이터 로딩 전 상태값 초기화
                    int memNo = PICAPlayApplication.getInstance().getMemNO();
                    // Sent as a_value; it may be empty when auto login was skipped or the
                    // "0030"/"0031" branch cleared it.
                    String savedToken = (String) PreferenceStore.getInstance().getValue("@string/Token_Value", "");

                    // Defaults sent when no location is known: agree_locate "0" with both
                    // coordinates "0".
                    String gps_yn = "0";
                    String De_latitude = "0";
                    String De_longitude = "0";
                    //신규설치인 경우에는 gps값이 0.0임
                    if ((PICAPlayApplication.getInstance().getdLatitude() != 0) && (PICAPlayApplication.getInstance().getdLongitude() != 0))
                    {
                        // Location counts as known only when both coordinates are non-zero; a
                        // stored latitude with longitude 0 is still sent as no location.
                        gps_yn = "1";
                        De_latitude = DateUtils.getDoubleConvertToString(PICAPlayApplication.getInstance().getdLatitude());
                        De_longitude = DateUtils.getDoubleConvertToString(PICAPlayApplication.getInstance().getdLongitude());
                    }

                    // A missing "Notice_Check" reads as false, which takes the profile-delete
                    // branch below.
                    Boolean isItNotice = (Boolean) PreferenceStore.getInstance().getValue("Notice_Check", false);
                    if(isItNotice)
                    {

                    }
                    else
                    {
                        //프로필 정보 삭제
                        String profileDeleteUrl =  ServerUrls.getprofiledelete();
                        String parm = "";
                        // Profile delete is posted with an empty body and its reply is not
                        // inspected, so a failed call does not stop the home load; a thrown
                        // exception does.
                        String result = HttpHelper.SendDataResult_encode(profileDeleteUrl, parm);
                    }

                    // Member number, location flag, coordinates and token go into one JSON body;
                    // values are placed by %s without escaping.
                    String param = String.format("{\"uno\":\"%s\",\"agree_locate\":\"%s\",\"latitude\":\"%s\",\"longitude\":\"%s\",\"a_value\":\"%s\"}",
                            String.valueOf(memNo), gps_yn, De_latitude, De_longitude, savedToken
                    );

                    //갱신 해야하는 것 서버에 물어보기
                    String serverCommand =  ServerUrls.getapphomeinfos();
                    // One request returns every home section at once in an "apilist" array, which
                    // the loop below splits by command name.
                    String result = HttpHelper.SendDataResult_encode(serverCommand, param);
                    if (!TextUtils.isEmpty(result))
                    {
                        JSONObject jsonObj = new JSONObject(result);
                        // A reply without "apilist" throws JSONException and ends in the delay
                        // popup without reaching goToMain.
                        JSONArray jsonArray = jsonObj.getJSONArray("apilist");
                        for(int i = 0; i < jsonArray.length(); i++)
                        {
                            JSONObject resultItemObj = jsonArray.getJSONObject(i);
                            //명령어
                            String command = resultItemObj.getString("cmd"); //명령어
                            // Each entry's "data" is read as a string and parsed again as its own
                            // JSON object; a missing "data" or malformed text aborts the whole
                            // loop.
                            String data = resultItemObj.getString("data");
                            JSONObject mainObj = new JSONObject(data);

                            String sResult = "";
                            // "result" and "result_msg" are optional per entry and default to
                            // empty; an empty result matches no "0000" test, so that section is
                            // skipped.
                            if(mainObj.has("result"))
                            {
                                sResult = mainObj.getString("result");
                            }
                            String sResultMsg = "";
                            if(mainObj.has("result_msg"))
                            {
                                sResultMsg = mainObj.getString("result_msg");
                            }
                            switch (command)
                            {
                                //배너 가져오기
                                case "m_banner.do":
                                    // Only "0000" fills the banner store; "0099" and other codes
                                    // leave it empty after the earlier clear.
                                    if(sResult.equals("0000"))
                                    {
                                        JSONArray bannerItems = mainObj.getJSONArray("banner");
                                        for(int k = 0; k < bannerItems.length(); k++)
                                        {
                                            JSONObject bannerObj = bannerItems.getJSONObject(k);
                                            String seq = bannerObj.getString("seq");
                                            String imgurl = bannerObj.getString("img_url");
                                            String link = bannerObj.getString("link");
                                            String rate = bannerObj.getString("rate");
                                            String order = bannerObj.getString("order");
                                            String linkType = "";
                                            if(bannerObj.has("link_type"))
                                            {
                                                linkType = bannerObj.getString("link_type");
                                            }
                                            // order goes through DateUtils.toInt with 0 as its
                                            // fallback argument; link_type is optional and
                                            // defaults to empty.
                                            BannerStore.getInstance().setItem(seq,link,imgurl, DateUtils.toInt(order,0),linkType,rate);
                                        }
                                        // Sorted once after every banner has been added rather
                                        // than per item.
                                        BannerStore.getInstance().sort();
                                    }
                                    else if(sResult.equals("0099"))
                                    {

                                    }
                                    break;
                                //시작 배너 체크
                                case "startbannerchk.do":
                                    // Any code other than "0000", including an empty one, sets the
                                    // start-banner flag to false, so a missing flag from an
                                    // earlier run cannot stay true.
                                    if(sResult.equals("0000"))
                                    {
                                        PICAPlayApplication.getInstance().setStartbannerchk(true);
                                    }
                                    else
                                    {
                                        PICAPlayApplication.getInstance().setStartbannerchk(false);
                                    }
                                    break;
                                //내 정보
                                case "mypcbanginfo.do":
                                    if(sResult.equals("0000"))
                                    {
                                        String bangname = mainObj.getString("dravitor_name");
                                        String visittime = mainObj.getString("visit_date");
                                        String remaintime = mainObj.getString("remain_time");
                                        String visitstate = mainObj.getString("visit_state");

                                        // remain_cash, remain_mileage and coupon_cnt are each
                                        // optional; present but empty means 0, and a non-numeric
                                        // value throws NumberFormatException, which aborts the
                                        // whole home load into the delay popup.
                                        if(mainObj.has("remain_cash"))
                                        {
                                            String remain_cash_st = mainObj.getString("remain_cash");
                                            if(TextUtils.isEmpty(remain_cash_st))
                                            {
                                                remain_cash_st = "0";
                                                PICAPlayApplication.getInstance().setMyPicaPayCash(Integer.parseInt(remain_cash_st));
                                            }
                                            else
                                            {
                                                PICAPlayApplication.getInstance().setMyPicaPayCash(Integer.parseInt(remain_cash_st));
                                            }
                                        }
                                        if(mainObj.has("remain_mileage"))
                                        {
                                            String remain_mileage_st = mainObj.getString("remain_mileage");
                                            if(TextUtils.isEmpty(remain_mileage_st))
                                            {
                                                remain_mileage_st = "0";
                                                PICAPlayApplication.getInstance().setMyPicaPayMileage(Integer.parseInt(remain_mileage_st));
                                            }
                                            else
                                            {
                                                PICAPlayApplication.getInstance().setMyPicaPayMileage(Integer.parseInt(remain_mileage_st));
                                            }
                                        }

                                        if(mainObj.has("coupon_cnt"))
                                        {
                                            String coupon_cnt = mainObj.getString("coupon_cnt");
                                            if(TextUtils.isEmpty(coupon_cnt))
                                            {
                                                coupon_cnt = "0";
                                                PICAPlayApplication.getInstance().setCouponCount(Integer.parseInt(coupon_cnt));
                                            }
                                            else
                                            {
                                                PICAPlayApplication.getInstance().setCouponCount(Integer.parseInt(coupon_cnt));
                                            }
                                        }

                                        // The four visit fields are required here; a missing one
                                        // throws JSONException before the store is set.
                                        VisitStatus.getInstance().setItem(bangname,visittime,remaintime,visitstate);
                                    }
                                    break;
                                //프랜차이즈 배너
                                case "franchise_m_banner.do":
                                    if(sResult.equals("0000"))
                                    {
                                        JSONArray fcItems = mainObj.getJSONArray("banner");
                                        for(int k = 0; k < fcItems.length(); k++)
                                        {
                                            JSONObject bannerObj = fcItems.getJSONObject(k);
                                            String iFCCode = bannerObj.getString("fccode");
                                            String sFCName = bannerObj.getString("fcname");
                                            String iFCImg = bannerObj.getString("img_url");
                                            String link = bannerObj.getString("link");
                                            String order = bannerObj.getString("order");
                                            // Franchise entries are kept with the order from
                                            // DateUtils.toInt and sorted once after the loop, like
                                            // the main banners.
                                            FcStore.getInstance().setItem(iFCCode,sFCName,iFCImg,link, DateUtils.toInt(order,0));
                                        }
                                        FcStore.getInstance().sort();
                                    }
                                    break;
                                //마이페이지 상단 광고
                                case "mypagebannerinfo.do":
                                    if(sResult.equals("0000"))
                                    {
                                        String imgurl = mainObj.getString("img_url");
                                        String link = mainObj.getString("link");

                                        // A single image and link pair for this section; nothing
                                        // is stored unless the result is "0000".
                                        LinkStore.getInstance().setItem(imgurl,link);

                                    }
                                    break;
                                //쿠폰 팝업
                                case "couponpopup.do":
                                    if(sResult.equals("0000"))
                                    {
                                        // All five popup fields are required; PopupInfo is not in
                                        // the clear list above, so without a "0000" entry it keeps
                                        // whatever an earlier load set.
                                        PopupInfo.getInstance().setItem(mainObj.getString("title1"), mainObj.getString("title2"),
                                                mainObj.getString("title3"), mainObj.getString("popup_type"), mainObj.getString("link"));
                                    }
                                    break;
                                //뉴스
                                case "newsGamelist.do":
                                    if(sResult.equals("0000"))
                                    {
                                        JSONArray listItems = mainObj.getJSONArray("game_news");
                                        for(int k = 0; k < listItems.length(); k++)
                                        {
                                            JSONObject listNewsVOObject = listItems.getJSONObject(k);
                                            String seq = listNewsVOObject.getString("seq");
                                            String title = listNewsVOObject.getString("title");
                                            String link = listNewsVOObject.getString("link");
                                            String order = listNewsVOObject.getString("order");
                                            // Each news entry is added with its numeric order,
                                            // then the list is sorted once after the loop.
                                            TitleStore.getInstance().setItem(seq,title,link, DateUtils.toInt(order,0));
                                        }
                                        TitleStore.getInstance().sort();
                                    }
                                    break;
                                //Ukey
                                case "myofferwallinfo.do":
                                    if(sResult.equals("0000"))
                                    {
                                        String ukeyVal = mainObj.getString("ukey");
                                        // Stores the single "ukey" string; other results leave
                                        // UkeyStore empty after the clear.
                                        UkeyStore.getInstance().setItem(ukeyVal);
                                    }
                                    break;
                                //미션 상태체크
                                case "roulettemissionstate.do":
                                    if(sResult.equals("0000"))
                                    {
                                        String state = mainObj.getString("event_status");
                                        String login = mainObj.getString("login_mission_state");
                                        String qr = mainObj.getString("qr_mission_state");
                                        String charge = mainObj.getString("charge_mission_state");
                                        String login_status = mainObj.getString("login_status");
                                        // Five state strings are stored together; a missing one
                                        // throws and aborts the load before MissionStatus is set.
                                        MissionStatus.getInstance().setItem(state,login,qr,charge,login_status);
                                    }
                                    break;
                                //그외 명령어는 무시
                                default:
                                    break;
                            }
                        }

                        // Reached only when every entry parsed, so MainActivity never opens from a
                        // partly handled apilist; it is called from the worker thread.
                        goToMain();
                    }
                    else
                    {
                        // An empty reply opens the same request-code-0 popup as an exception,
                        // which finishes the splash when it returns.
                        Intent intent = new Intent(SplashActivity.this, CommonPopup.class);
                        intent.putExtra("message","서버 통신이 지연되고 있습니다.\n잠시 후 다시 시도해주세요.");
                        startActivityForResult(intent,0);
                    }
                }
                catch(Exception ex)
                {
                    Intent intent = new Intent(SplashActivity.this, CommonPopup.class);
                    intent.putExtra("message","서버 통신이 지연되고 있습니다.\n잠시 후 다시 시도해주세요.");
                    startActivityForResult(intent,0);
                }
            }
        });
        thread.start();
    }


    /**
     * Runs on a worker thread because both checks block on HTTP. A maintenance flag of "Y" shows
     * CheckingServicePopup and stops; otherwise the version reply decides between an update popup
     * and posting versionCheckMsg. Any exception also posts versionCheckMsg, so only maintenance
     * or an update popup stops start-up here.
     */
    private void checkServerAndVersion()
    {
        // 서버 정보 확인
        Thread verify_thread= new Thread(new Runnable()
        {
            // "Y" opens UpdateCompletePopup with request 1225, which finishes the splash on
            // return; any other value opens UpdateRequestPopup with 1226, whose result code 0
            // resumes start-up.
            private void showUpdateDialog(String Updating)
            {
                if (Updating.equals("Y"))
                {
                    Intent intent = new Intent(SplashActivity.this, UpdateCompletePopup.class);
                    startActivityForResult(intent, 1225);
                }
                else
                {
                    Intent intent = new Intent(SplashActivity.this, UpdateRequestPopup.class);
                    startActivityForResult(intent,1226);
                }
            }

            @Override
            public void run()
            {
                try
                {
                    String serverUrl = ServerUrls.getcheckServerA();
                    // An empty server-check reply skips the maintenance test and goes on to the
                    // version check.
                    String sResult = HttpHelper.GetDataResult(serverUrl);
                    if (!TextUtils.isEmpty(sResult))
                    {
                        JSONObject jsonObj = new JSONObject(sResult);
                        String serverCheckRT = "";
                        //서버 점검 체크
                        if(jsonObj.has("SERVER_CK"))
                        {
                            serverCheckRT = jsonObj.getString("SERVER_CK");
                            // Only the exact value "Y" counts as maintenance; a missing
                            // "SERVER_CK" or any other value falls through.
                            if(serverCheckRT.equals("Y"))
                            {

                                // COMMENT is required once maintenance is on; if it is missing the
                                // JSONException is caught below and start-up continues as if no
                                // maintenance were set.
                                final String checkTime = jsonObj.getString("COMMENT");
                                //서버 점검중 화면 띄우기
                                runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run() {
                                        Intent i = new Intent(SplashActivity.this, CheckingServicePopup.class);
                                        i.putExtra("data", "점검시간 : " + checkTime);
                                        startActivityForResult(i, 0);
                                    }
                                });
                                // Returning here means no version check and no handler message;
                                // the only way on is the popup's request-code-0 result, which
                                // finishes the activity.
                                return;
                            }
                        }
                    }

                    // 버전 업데이트 체크
                    serverUrl = ServerUrls.getcheckVersionA();

                    // An empty version reply posts versionCheckMsg directly, so start-up continues
                    // without version data.
                    String sVerResult = HttpHelper.GetDataResult(serverUrl);
                    Log.e(logTag, "최신 버전 정보 sVerResult:" + sVerResult);
                    if (!TextUtils.isEmpty(sVerResult))
                    {

                        //강제인지?
                        String forceUpdate = "";
                        String NewVersion = "";
                        String minVersion = "";

                        JSONObject jsonversion = new JSONObject(sVerResult);
                        if(jsonversion.has("FORCE_UPDATE"))
                        {
                            forceUpdate = jsonversion.getString("FORCE_UPDATE");
                        }
                        if(jsonversion.has("APP_VERSION"))
                        {
                            NewVersion = jsonversion.getString("APP_VERSION");
                        }
                        //최소 버전 체크
                        if(jsonversion.has("MIN_VERSION"))
                        {
                            minVersion = jsonversion.getString("MIN_VERSION");
                        }
                        // The installed versionName is parsed with the same parseAppVersion rules
                        // as the server values, so a name that is not three dotted numbers ends in
                        // the catch and start-up continues.
                        String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                        PICAPlayApplication.getInstance().setAppCurrentVersion(versionName);
                        PICAPlayApplication.getInstance().setAppNewVersion(NewVersion);
                        PICAPlayApplication.getInstance().setAppMinVersion(minVersion);
                        Log.e(logTag, "현재 버전:" + versionName);
                        Log.e(logTag, "최신 버전:" + NewVersion);
                        Log.e(logTag, "최소 버전:" + minVersion);
                        Log.e(logTag, "강제 업데이트 여부:" + forceUpdate);

                        //최소 버전 데이터가 있고 현재 버전이 최소 버전보다 낮은 경우 강제 업데이트 기능을 Y로 변경한다.
                        if(!minVersion.isEmpty())
                        {
                            // A minimum above the installed version forces the update; with
                            // minimum 1.3.0 (1003000) and installed 1.2.3 (1002003), forceUpdate
                            // becomes "Y".
                            int MinVerCode = parseAppVersion(minVersion);
                            int appVersion = parseAppVersion(versionName);
                            if(MinVerCode > appVersion)
                            {
                                forceUpdate = "Y";
                            }
                        }
                        // A missing APP_VERSION leaves NewVersion empty; parsing "" throws
                        // NumberFormatException and the catch posts versionCheckMsg, so no update
                        // dialog is shown.
                        int newVerCode = parseAppVersion(NewVersion);
                        int CurrentVersion = parseAppVersion(versionName);
                        //신버전이 더 높다면
                        if(newVerCode > CurrentVersion)
                        {
                            final String strForceUpdate = forceUpdate;
                            // The dialog only appears when the newest version is above the
                            // installed one; a forced minimum alone, with newest not higher, still
                            // posts versionCheckMsg and starts no dialog.
                            runOnUiThread(() -> showUpdateDialog(strForceUpdate));
                        }
                        else
                        {
                            Message message = messageHandler.obtainMessage();
                            message.what = versionCheckMsg;
                            messageHandler.sendMessage(message);
                        }
                    }
                    else
                    {
                        Message message = messageHandler.obtainMessage();
                        message.what = versionCheckMsg;
                        messageHandler.sendMessage(message);
                    }
                }
                catch(Exception ex)
                {
                    // Every failure in either request or in parsing lands here and still advances
                    // start-up to the permission check.
                    Message message = messageHandler.obtainMessage();
                    message.what = versionCheckMsg;
                    messageHandler.sendMessage(message);
                }
            }
        });
        verify_thread.start();
    }
    /**
     * Bound to the main looper so UI calls and starting activities run on the main thread whatever
     * thread posted the message. It is the hub of the splash flow: each worker step posts a code,
     * and this chain decides the next step, falling back to loadHomeData for unknown codes.
     */
    final Handler messageHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message message)
        {
            //권한체크
            if (message.what == versionCheckMsg)
            {
                boolean granted;
                int sdk = Build.VERSION.SDK_INT;

                // Below SDK 33 every entry of OLD_PERMISSIONS must already be granted; the loop
                // stops at the first one that is not.
                if (sdk < 33) {
                    // Android 12 이하: READ_PHONE_STATE + WRITE_EXTERNAL_STORAGE
                    granted = true;
                    for (String p : OLD_PERMISSIONS) {
                        if (checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                            granted = false; break;
                        }
                    }
                } else {
                    // Android 13+: READ_PHONE_STATE (미디어 권한은 선택)
                    granted = checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
                }

                // Already-granted permissions skip the system dialog and go straight to device
                // info and the advertising id thread.
                if (granted)
                {
                    collectDeviceInfo();
                    fetchGoogleAdId();   // ← ADID 비동기 발급
                }
                else
                {
                    //고급설정 가이드 화면으로(설정 -> 권한 -> 전화/DB 저장소/알림 메시지 -> 항상 허용)
                    Intent intent = new Intent(SplashActivity.this, PermissionguidePopup.class);
                    // Request 101 comes back to onActivityResult, which launches the system
                    // permission request whatever result the guide popup returns.
                    startActivityForResult(intent, 101);
                }
            }
            //CheckProgress
            else if (message.what == progressMsg) {
                addProgress(460);
            }
            //자동로그인 호출
            else if (message.what == autoLoginMsg)
            {
                // LoginChecking reads the auto-login flag and either starts autoLoginCheck or
                // loads home data without logging in.
                LoginChecking();
            }
            //자동로그인 안함
            else if (message.what == loginCheckMsg)
            {
                loadHomeData();
            }
            //인트로 페이지로 이동
            else if (message.what == introMsg) {
                // Same steps as the first-run branch of init: mark the intro as seen, set auto
                // login to 1 and replace the splash with IntroActivity.
                PreferenceStore.getInstance().setValue("introFirst", true);
                PreferenceStore.getInstance().setValue("@string/AutoLogin_flag", 1);
                Intent intent = new Intent(SplashActivity.this, IntroActivity.class);
                startActivity(intent);
                finish();
            }
            //자동 로그인 결과 Check
            else if (message.what == loginResultMsg)
            {
                // obj is always the JSONObject built in autoLoginCheck, since only that method
                // posts this code.
                JSONObject jsonObj = (JSONObject)message.obj;

                try
                {
                    // A missing "result" key throws JSONException into the catch at the end, which
                    // loads home data just as an empty result does.
                    String loginRT = jsonObj.getString("result");
                    if(TextUtils.isEmpty(loginRT))
                    {
                        //로그인 에러 처리
                        loadHomeData();
                        return;
                    }

                    // Both "0000" and "0002" first copy the user fields into the application; only
                    // "0000" then goes on to load home data.
                    if(loginRT.equals("0000") || loginRT.equals("0002"))
                    {
                        // These getString calls need every key from a_value through remain_cash;
                        // if one is missing the catch loads home data before UpdateUserInfo runs,
                        // so no user info is stored.
                        String a_Value = jsonObj.getString("a_value");
                        String name = jsonObj.getString("name");

                        String memo_cnt = jsonObj.getString("memo_cnt");
                        if(TextUtils.isEmpty(memo_cnt))
                        {
                            memo_cnt = "0";
                        }

                        String uno = jsonObj.getString("uno");
                        if(TextUtils.isEmpty(uno))
                        {
                            uno = "0";
                        }

                        String mypcbang_cnt = jsonObj.getString("mypcbang_cnt");
                        if(TextUtils.isEmpty(mypcbang_cnt))
                        {
                            mypcbang_cnt = "0";
                        }

                        String favor_cnt = jsonObj.getString("favor_cnt");
                        if(TextUtils.isEmpty(favor_cnt))
                        {
                            favor_cnt = "0";
                        }

                        String s_value = jsonObj.getString("s_value");
                        if(TextUtils.isEmpty(s_value))
                        {
                            s_value = "0";
                        }

                        String nick_name = jsonObj.getString("nickname");
                        if(TextUtils.isEmpty(nick_name))
                        {
                            nick_name = "";
                        }

                        // 제재 사용자 정보
                        String Block_reson = jsonObj.getString("block_reson");
                        if(TextUtils.isEmpty(Block_reson))
                        {
                            Block_reson = "";
                        }

                        String Block_date_id = jsonObj.getString("block_date");
                        if(TextUtils.isEmpty(Block_date_id))
                        {
                            Block_date_id = "";
                        }

                        // 매출 관련
                        String rt_remain_cash = jsonObj.getString("remain_cash");
                        if(TextUtils.isEmpty(rt_remain_cash))
                        {
                            rt_remain_cash = "0";
                        }

                        // remain_mileage is optional and defaults to "0", unlike remain_cash,
                        // which must be present.
                        String rt_remain_mileage = "0";
                        if(jsonObj.has("remain_mileage"))
                        {
                            rt_remain_mileage = jsonObj.getString("remain_mileage");
                            if(TextUtils.isEmpty(rt_remain_mileage))
                            {
                                rt_remain_mileage = "0";
                            }
                        }
                        // Optional profile fields: an empty value stores "" or 0, an absent
                        // gender, birth, birthday or coupon_cnt leaves the application value
                        // unchanged, while an absent join_code, push_agree_dt or user_id is reset
                        // to "".
                        if(jsonObj.has("gender")) {
                            String rt_gender = jsonObj.getString("gender");
                            if (TextUtils.isEmpty(rt_gender)) {
                                PICAPlayApplication.getInstance().setGender("");
                            } else {
                                PICAPlayApplication.getInstance().setGender(rt_gender);
                            }
                        }
                        if(jsonObj.has("birth")) {
                            String rt_birth = jsonObj.getString("birth");
                            if (TextUtils.isEmpty(rt_birth)) {
                                // A non-numeric birth, is_cert or coupon_cnt throws
                                // NumberFormatException into the final catch after earlier setters
                                // already ran, so the login is left half applied and home data
                                // loads.
                                PICAPlayApplication.getInstance().setBirth(Integer.parseInt("0"));
                            } else {
                                PICAPlayApplication.getInstance().setBirth(Integer.parseInt(rt_birth));
                            }
                        }

                        if(jsonObj.has("birthday")) {
                            String rt_birthday = jsonObj.getString("birthday");
                            if (TextUtils.isEmpty(rt_birthday)) {
                                PICAPlayApplication.getInstance().setBirthDay("0");
                            } else {
                                PICAPlayApplication.getInstance().setBirthDay(rt_birthday);
                            }
                        }

                        if(jsonObj.has("is_cert")) {
                            String rt_cert = jsonObj.getString("is_cert");
                            if (TextUtils.isEmpty(rt_cert)) {
                                PICAPlayApplication.getInstance().setCert(Integer.parseInt("0"));
                            } else {
                                PICAPlayApplication.getInstance().setCert(Integer.parseInt(rt_cert));
                            }
                        }
                        if(jsonObj.has("join_code")) {
                            String mycode = jsonObj.getString("join_code");
                            if (TextUtils.isEmpty(mycode)) {
                                PICAPlayApplication.getInstance().setMyJoinCode("");
                            } else {
                                PICAPlayApplication.getInstance().setMyJoinCode(mycode);
                            }
                        } else {
                            PICAPlayApplication.getInstance().setMyJoinCode("");
                        }

                        /*********************************
                         * PushAgreeDate
                         **********************************/
                        if(jsonObj.has("push_agree_dt")) {
                            String rt_push = jsonObj.getString("push_agree_dt");
                            if (TextUtils.isEmpty(rt_push)) {
                                PICAPlayApplication.getInstance().setPushAggreeDate("");
                            } else {
                                PICAPlayApplication.getInstance().setPushAggreeDate(rt_push);
                            }
                        } else {
                            PICAPlayApplication.getInstance().setPushAggreeDate("");
                        }

                        if(jsonObj.has("coupon_cnt")) {
                            String rt_couponcnt = jsonObj.getString("coupon_cnt");
                            if (TextUtils.isEmpty(rt_couponcnt)) {
                                PICAPlayApplication.getInstance().setCouponCount(Integer.parseInt("0"));
                            } else {
                                PICAPlayApplication.getInstance().setCouponCount(Integer.parseInt(rt_couponcnt));
                            }
                        }
                        /*******************************************
                         * User ID
                         *******************************************/
                        if(jsonObj.has("user_id")) {
                            String user_id = jsonObj.getString("user_id");
                            if (TextUtils.isEmpty(user_id)) {
                                PICAPlayApplication.getInstance().setUserID("");
                            } else {
                                PICAPlayApplication.getInstance().setUserID(user_id);
                            }
                        } else {
                            PICAPlayApplication.getInstance().setUserID("");
                        }
                        /*****************************************
                         * 로그인 정보 저장
                         *****************************************/

                        PICAPlayApplication.getInstance().UpdateUserInfo(a_Value,name,memo_cnt,uno,mypcbang_cnt,favor_cnt,s_value,nick_name,Block_reson,Block_date_id);

                        if(loginRT.equals("0000"))
                        {
                            // On "0000" an s_value of "2" or "3" still sends the user to
                            // PolicyStopIDActivity and ends the splash, after the user info above
                            // was stored.
                            if("2".equals(s_value) || "3".equals(s_value)) {
                                Intent intent = new Intent(SplashActivity.this, PolicyStopIDActivity.class);
                                startActivity(intent);
                                finish();
                                return;
                            }

                            //1. 토큰값 발행일때 주어짐
                            try {
                                // The new token is saved only after both balances parse; a
                                // non-numeric cash or mileage skips the token save and the
                                // balances, but home data still loads below.
                                int remain_cash = Integer.parseInt(rt_remain_cash);
                                int remain_mileage = Integer.parseInt(rt_remain_mileage);


                                PICAPlayApplication.getInstance().setMyPicaPayCash(remain_cash);
                                PICAPlayApplication.getInstance().setMyPicaPayMileage(remain_mileage);

                                // Replacing the stored token with the returned a_value means the
                                // next auto login sends the newest token.
                                PreferenceStore.getInstance().setValue("@string/Token_Value", a_Value);


                            } catch (Exception ex) {
                                String Msg = String.valueOf(ex.getMessage());
                            }

                            // Home data is loaded after the token save, so its a_value parameter
                            // reads the refreshed token.
                            loadHomeData();
                        }
                        else
                        {//0002
                            //2. 탈퇴나 일시중지 문구보기
                            Intent intent = new Intent(SplashActivity.this, PolicyStopIDActivity.class);
                            // "0002" goes to the stop screen without loading home data; the user
                            // info stored above stays in the application.
                            startActivity(intent);
                            finish();
                        }
                    }
                    else if(loginRT.equals("0003"))
                    {
                        // 기간 제재

                        String Block_date = jsonObj.getString("block_date");
                        if(TextUtils.isEmpty(Block_date))
                        {
                            Block_date = "";
                        }
                        // Kept in a field and passed with the saved id, password and login kind so
                        // PolicyReStartIDActivity has what it needs for this account.
                        blockDate = Block_date;
                        Intent intent = new Intent(SplashActivity.this, PolicyReStartIDActivity.class);
                        intent.putExtra("login_kind",loginKind);
                        intent.putExtra("id",savedId);
                        intent.putExtra("pw",savedPw);
                        intent.putExtra("block_date",blockDate);
                        startActivity(intent);
                        finish();
                        return;
                    }
                    else if(loginRT.equals("0001"))
                    {
                        //3.파라미터 오류

                        loadHomeData();
                        return;
                    }
                    else if(loginRT.equals("0099"))
                    {
                        //5. DB오류
                        loadHomeData();
                        return;
                    }
                    else
                    {
                        // "0030" and "0031" clear the saved token, id, password and easy-login
                        // data, so the next launch finds no token and skips the login request;
                        // every other unknown code just loads home data.
                        if(loginRT.equals("0030") || loginRT.equals("0031"))
                        {
                            PreferenceStore.getInstance().setValue("@string/Token_Value", "");

                            PreferenceStore.getInstance().setValue("@string/SharedMem_ID","");

                            PreferenceStore.getInstance().setValue("@string/SharedMem_PW", "");

                            PreferenceStore.getInstance().setValue("@string/EasyLogin_Info", "");//아이디

                            PreferenceStore.getInstance().setValue("@string/EasyLogin_Type", 0);//간편로그인 타입

                            loadHomeData();

                            return;
                        }

                        loadHomeData();
                        return;
                    }

                }
                catch (JSONException | NumberFormatException ex)
                {
                    // Missing keys or bad numbers in the login reply never stop start-up; they
                    // fall back to loading home data.
                    loadHomeData();
                }
            }
            //그외 모든 처리
            else
            {
                // Covers loginCheckMsg-like unknown codes too, so any unexpected message still
                // moves start-up toward the main screen.
                loadHomeData();
            }
        }
    };

    /**
     * Called before setContentView, because requestWindowFeature is rejected once content is set;
     * each feature request is wrapped so a refusal does not stop the rest.
     */
    private void setupWindow()
    {
        // 상태바 색상 설정
        Window window = getWindow();
        // The status bar color is only applied while the window draws system bar backgrounds, so
        // this flag is added before setting white.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int colorValueTest = Color.rgb(255, 255, 255);
        window.setStatusBarColor(colorValueTest);

        // Screen Orientation
        try
        {
            // Locks the splash to portrait; an exception here also skips the support no-title
            // request on the next line.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        catch (Exception ex)
        {
        }
        // 타이틀 바 제목 삭제
        try
        {
            // A second no-title request through the framework window, then fullscreen flags so the
            // status bar is hidden during the splash.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        catch (Exception ex)
        {
        }
    }

    /** 디바이스 정보 수집(OS/모델/IMEI/전화번호) */
    private void collectDeviceInfo() {
        // Fills the OS version, model name and device id from preferences when cached, otherwise
        // from the platform, storing each one so later launches reuse it; it ends by reading the
        // phone number. Any exception is swallowed, so start-up goes on with whatever was set.
        try
        {
            // Each value is read from the PreferenceStore cache first; only a value read back as
            // "" is looked up from Build and saved.
            String sOSVersion = (String) PreferenceStore.getInstance().getValue("OSVer","");
            if(sOSVersion == "") {
                sOSVersion = "Android : " + Build.VERSION.RELEASE;
                PreferenceStore.getInstance().setValue("OSVer",sOSVersion);

            }

            // The key is spelled "MedelName"; a reader using a different spelling would not find
            // the cached model.
            String sModelName = (String) PreferenceStore.getInstance().getValue("MedelName","");
            if(sModelName == "") {
                sModelName = Build.MODEL;
                PreferenceStore.getInstance().setValue("MedelName", sModelName);
            }

            final TelephonyManager tm = (TelephonyManager) SplashActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
            String sDeviceID = (String) PreferenceStore.getInstance().getValue("IMEI","");
            if(sDeviceID == "") {
                try
                {
                    String deviceId = null;
                    // Above API 28 the id is the settings ANDROID_ID; on 28 and below getDeviceId
                    // is used, which requires READ_PHONE_STATE and can throw SecurityException.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                    } else {
                        deviceId = tm.getDeviceId();
                    }
                    // The fetched id is saved under "IMEI" and pushed to the application; a
                    // SecurityException skips both, so the next launch tries again.
                    sDeviceID = deviceId;
                    PreferenceStore.getInstance().setValue("IMEI", sDeviceID);
                    PICAPlayApplication.getInstance().setIMEI(sDeviceID);
                }
                catch (SecurityException se)
                {
                }
            }
            else
            {
                // A cached id still has to be handed to the application object on each launch.
                PICAPlayApplication.getInstance().setIMEI(sDeviceID);
            }

            try
            {
                //전화번호 가져오기(타블렛은 전화번호 반환 안됨)
                String sphoneNum = tm.getLine1Number();
                // Every "+82" in the number becomes "0"; a null number throws here and the outer
                // catch ends the method with no phone number set.
                sphoneNum = sphoneNum.replace("+82", "0");
                PICAPlayApplication.getInstance().setMyPhoneNum(sphoneNum);

            }
            catch (SecurityException se)
            {
            }

        }
        catch (Exception ex)
        {
        }
    }

    /**
     * 앱버전 체크
     */
    public static int parseAppVersion(String version) {
        // Turns "major.minor.revision" into one int by padding each part to three digits: "1.2.3"
        // becomes "001002003", which is 1002003, so plain integer comparison orders versions.
        // Fewer than three parts throws ArrayIndexOutOfBoundsException, and a non-numeric part
        // throws NumberFormatException.
        String[] day = version.split("\\.");
        int major = Integer.parseInt(day[0]);
        int minor = Integer.parseInt(day[1]);
        int revision = Integer.parseInt(day[2]);

        // Parts above 999 widen their field and break the ordering; with "1.1000.0" the text is
        // "001100000" (1100000), below "2.0.0" (2000000) but equal to "1.100.0".
        return Integer.parseInt(String.format("%03d%03d%03d",major,minor,revision));
    }

    /** 자동로그인 화면 이동없이 할 수 있는 곳 선별하여 처리한다 */
    public void LoginChecking()
    {
        // Flag 1 means auto login is on; any other value, including the default 0, loads home data
        // without a login request.
        int autoLoginFlag = (int) PreferenceStore.getInstance().getValue("@string/AutoLogin_flag",0);
        if(autoLoginFlag == 1)
        {
            autoLoginCheck();
        }
        else
        {
            loadHomeData();
        }
    }

    /** 권한결과 처리 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 is used for every error popup (CommonPopup and the maintenance popup); whatever
        // they return, the splash closes.
        if (requestCode == 0)
        {
            finish();
        }
        else if(requestCode == 101)
        {
            Log.e(logTag, "권한 승인 체크");
            int sdk = Build.VERSION.SDK_INT;
            // After the permission guide closes, the system request is launched again; its answer
            // arrives in handlePermissionResult.
            if (sdk >= 33) {
                permissionLauncher.launch(NEW_PERMISSIONS);
            } else {
                permissionLauncher.launch(OLD_PERMISSIONS);
            }

        }
        else if(requestCode == 1225)
        {
            // Returning from the forced-update popup (1225) always ends the splash.
            finish();
        }
        else if(requestCode == 1226)
        {
            // For the optional update popup, result code 0 (RESULT_CANCELED) continues start-up
            // through versionCheckMsg; any other result ends the splash.
            if (resultCode == 0)
            {
                Message message = messageHandler.obtainMessage();
                message.what = versionCheckMsg;
                messageHandler.sendMessage(message);
            }
            else
            {
                finish();
            }
        }
    }

    // 뒤로가기 무시
    @Override
    public void onBackPressed()
    {
    }

    /**
     * Runs the launch steps in a fixed order: window features, layout, badge reset, then init,
     * which may already finish for the intro or start the version thread. The permission launcher
     * is registered afterwards but still during creation, as registerForActivityResult requires,
     * and the push setup runs even when init has finished the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //설정용
        setupWindow();

        //layout지정
        setContentView(R.layout.activity_splash);
        //배지 카운트 초기화
        clearBadgeCount();
        //UI 객체 초기화
        init();
        //권한 런처 등록
        registerPermissionLauncher();
        //푸시 값 처리
        setupPushNotifications();
    }

    /**
     * Tears down the splash: queued handler messages are dropped, push-link state in the
     * application is reset, the view tree is passed to ViewRecycler and a garbage collection is
     * requested.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        try
        {
            // Removes only messages already queued; a worker thread still running can post again
            // afterwards.
            messageHandler.removeCallbacksAndMessages(null);
        }
        catch(Exception ex)
        {

        }
        // Clears the push-call flag and link info in the application when the splash is destroyed.
        PICAPlayApplication.getInstance().setIsPushMsgCall(false);
        PICAPlayApplication.getInstance().setPushLinkInfo("");
        //Activity 삭제
        ViewRecycler.recursiveRecycle(getWindow().getDecorView());
        //GC 처리
        System.gc();
    }

    /**
     * Adds nothing to the base onResume; start-up is driven from onCreate and the handler, not
     * from resuming.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
    }
}
