/*
 * Keeps one process-wide holder for the signed-in member's session, profile, wallet balances,
 * counters, last location and version strings, which the screens read and write through plain
 * getters and setters. onCreate stores the instance for getInstance, sets up the preference and
 * memo stores and the offerwall, and reads the installed version name. Some fields are static and
 * can be reached without the instance; the rest live on the instance. Nothing here persists these
 * values, so they last only as long as the process. UpdateUserInfo fills the session from the
 * login answer's strings, and UpdateUserInfoClear resets it by calling that same method with empty
 * values.
 */
package com.bridelio.picaplay;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import app.util.DateUtils;
import app.util.PreferenceStore;
import com.bridelio.picaplay.Login.LoginActivity;
import memo.MemoManager;
import offerwall.OfferwallListener;
import offerwall.OfferwallSdk;

/**
 * The application: holds the session of the signed-in member, the wallet and notice counters,
 * the last location and the version info the screens share, and sets up the stores and the
 * offerwall at start. The values called as PICAPlayApplication.x() are static.
 */
public class PICAPlayApplication extends Application {

    /**
     * Set once in onCreate, so getInstance returns null before that point.
     */
    private static PICAPlayApplication instance;

    /**
     * Bound to the main looper when the class loads, so Toast and cancelToast can be called from
     * worker threads such as the screens' network threads.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read and written only inside runnables posted to mainHandler, so it is touched on the main
     * thread alone; cancelToast sets it back to null.
     */
    private static android.widget.Toast lastToast;

    // session
    private static String mLoginAuthToken = "";
    /**
     * 0 means no member; UpdateUserInfo parses it from the login answer's uno, and the payment
     * screen sends it as uno.
     */
    private static int memNO = 0;
    private static String IMEI = "";
    /**
     * Not reset by UpdateUserInfoClear, so the count survives a logout; IMEI is kept the same way.
     */
    private static int loginFailCount = 0;
    private String memberName = "";
    private int memberType = 0;
    private String nickName = "";
    private String blockReason = "";
    private String blockDate = "";
    private String userID = "";

    // profile
    private String gender = "";
    /**
     * 0 when unknown; UpdateUserInfoClear sets it back to 0.
     */
    private int birth = 0;
    private String birthDay = "";
    private int cert = 0;
    private String myJoinCode = "";
    private String pushAggreeDate = "";
    private String myPhoneNum = "";

    // wallet and counters
    private int couponCount = 0;
    private int myPicaPayCash = 0;
    private int myPicaPayMileage = 0;
    private int offerwallMileage = 0;
    private int myDravitorCount = 0;
    private int favorDravitorCount = 0;
    /**
     * These three are static like the session fields, so their static setters work without the
     * instance; getAlarmCount is an instance method that reads the same static field.
     */
    private static int memoCount = 0;
    private static int alarmCount = 0;
    private static String memoUserNO = "";

    // location, 0 when none is known
    private static double dLatitude = 0;
    private static double dLongitude = 0;

    // versions
    private String appCurrentVersion = "";
    private String appNewVersion = "";
    private String appMinVersion = "";

    // start banner, event page and pending push link
    private boolean startbannerchk = false;
    private String eventPageUrl = "";
    private boolean isPushMsgCall = false;
    private String pushLinkInfo = "";
    private String pushLinkType = "";

    // size of the last answer of the live check
    private int sendsize = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // Application.onCreate runs before the first activity is created, so both stores are ready
        // before any screen uses them.
        PreferenceStore.getInstance().init(this);
        MemoManager.getInstance().init(this);
        // The app id comes from a string resource; the SDK is initialised before the listener is
        // registered just below.
        OfferwallSdk.initialize(this, getString(R.string.offerwall_app_id));
        // the offerwall asks the app to log in a member who has none; the main screen hands it the new uid after login
        OfferwallSdk.setOfferwallListener(new OfferwallListener() {
            @Override
            public void requestLogin(Context context) {
                // Opens the login screen from whatever context the offerwall passes in.
                context.startActivity(new Intent(context, LoginActivity.class));
            }
        });

        // A lookup of the app's own package; any exception leaves the version empty instead of
        // stopping start-up.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            appCurrentVersion = info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            appCurrentVersion = "";
        }
    }

    /**
     * Null until onCreate has run.
     */
    public static PICAPlayApplication getInstance() {
        return instance;
    }

    public Context getAppContext() {
        return getApplicationContext();
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected; with no network at
        // all the result is false.
        return network != null && network.isConnected();
    }

    /**
     * Shows msg from any thread (it is posted to the main thread). longDuration picks the long
     * toast; replace cancels the toast still showing first, so repeated messages do not queue.
     */
    public static void Toast(final Context context, final String msg, final boolean longDuration, final boolean replace) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Without replace, the earlier toast keeps showing and the new one follows it.
                // lastToast is overwritten in both cases, so only the newest toast can be
                // cancelled later.
                if (replace && lastToast != null) {
                    lastToast.cancel();
                }
                // The toast is built with the application context, so the toast itself holds no
                // reference to the caller's activity.
                lastToast = android.widget.Toast.makeText(context.getApplicationContext(), msg,
                        longDuration ? android.widget.Toast.LENGTH_LONG : android.widget.Toast.LENGTH_SHORT);
                lastToast.show();
            }
        });
    }

    public void cancelToast() {
        // Posted the same way as Toast, so a cancel that follows a Toast call runs after that
        // toast has been shown (the main looper keeps posting order).
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (lastToast != null) {
                    lastToast.cancel();
                    lastToast = null;
                }
            }
        });
    }

    /**
     * A static wrapper, so screens can open the offerwall without the instance.
     */
    public static void AdisonshowOfferwall() {
        OfferwallSdk.showOfferwall();
    }

    // ---- session -------------------------------------------------------------------------------

    public void UpdateUserInfo(String a_value, String name, String memo_cnt, String uno, String mypcbang_cnt,
                               String favor_cnt, String s_value, String nickname, String block_reason, String block_date) {
        // The counts arrive as strings and go through DateUtils.toInt with 0 as the fallback
        // argument, e.g. memo_cnt "3" gives 3. The profile, wallet and userID are left untouched
        // here.
        mLoginAuthToken = a_value;
        memberName = name;
        memoCount = DateUtils.toInt(memo_cnt, 0);
        memNO = DateUtils.toInt(uno, 0);
        myDravitorCount = DateUtils.toInt(mypcbang_cnt, 0);
        favorDravitorCount = DateUtils.toInt(favor_cnt, 0);
        memberType = DateUtils.toInt(s_value, 0);
        nickName = nickname;
        blockReason = block_reason;
        blockDate = block_date;
    }

    /** Logout: forgets the member, the wallet and the counters of the session. */
    public void UpdateUserInfoClear() {
        // Reuses UpdateUserInfo with empty strings and "0" counts, so every field that method sets
        // goes back to empty or 0. The lines below clear the rest; myPhoneNum, alarmCount, IMEI,
        // loginFailCount, the location, the versions and the push fields are left as they are.
        UpdateUserInfo("", "", "0", "0", "0", "0", "0", "", "", "");
        userID = "";
        gender = "";
        birth = 0;
        birthDay = "";
        cert = 0;
        myJoinCode = "";
        pushAggreeDate = "";
        couponCount = 0;
        myPicaPayCash = 0;
        myPicaPayMileage = 0;
        offerwallMileage = 0;
        memoUserNO = "";
    }

    /**
     * Static, so request builders can read the token without the instance; empty when signed out.
     */
    public static String getmLoginAuthToken() {
        return mLoginAuthToken;
    }

    public static int getMemNO() {
        return memNO;
    }

    public String getMemberName() {
        return memberName;
    }

    public int getMemberType() {
        return memberType;
    }

    public String getBlockReason() {
        return blockReason;
    }

    public String getBlockDate() {
        return blockDate;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public static int getLoginFailCount() {
        return loginFailCount;
    }

    /**
     * An instance setter for a static field, so every reader sees the same count through the
     * static getter.
     */
    public void setLoginFailCount(int count) {
        loginFailCount = count;
    }

    // ---- profile -------------------------------------------------------------------------------

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getBirth() {
        return birth;
    }

    public void setBirth(int birth) {
        this.birth = birth;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public int getCert() {
        return cert;
    }

    public void setCert(int cert) {
        this.cert = cert;
    }

    public String getMyJoinCode() {
        return myJoinCode;
    }

    public void setMyJoinCode(String code) {
        myJoinCode = code;
    }

    public void setPushAggreeDate(String date) {
        pushAggreeDate = date;
    }

    public void setMyPhoneNum(String phone) {
        myPhoneNum = phone;
    }

    public static String getIMEI() {
        return IMEI;
    }

    public void setIMEI(String imei) {
        IMEI = imei;
    }

    // ---- wallet and counters ---------------------------------------------------------------------

    public int getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(int count) {
        couponCount = count;
    }

    public int getMyPicaPayCash() {
        return myPicaPayCash;
    }

    public void setMyPicaPayCash(int cash) {
        myPicaPayCash = cash;
    }

    public int getMyPicaPayMileage() {
        return myPicaPayMileage;
    }

    public void setMyPicaPayMileage(int mileage) {
        myPicaPayMileage = mileage;
    }

    public int getOfferwallMileage() {
        return offerwallMileage;
    }

    public void setOfferwallMileage(int mileage) {
        offerwallMileage = mileage;
    }

    public int getMyDravitorCount() {
        return myDravitorCount;
    }

    public void setMyDravitorCount(int count) {
        myDravitorCount = count;
    }

    public int getFavorDravitorCount() {
        return favorDravitorCount;
    }

    public void setFavorDravitorCount(int count) {
        favorDravitorCount = count;
    }

    public static int getMemoCount() {
        return memoCount;
    }

    public static void setMemoCount(int count) {
        memoCount = count;
    }

    public int getAlarmCount() {
        return alarmCount;
    }

    public static void setAlarmCount(int count) {
        alarmCount = count;
    }

    public static String getMemoUserNO() {
        return memoUserNO;
    }

    public static void setMemoUserNO(String userNo) {
        memoUserNO = userNo;
    }

    // ---- location --------------------------------------------------------------------------------

    public double getdLatitude() {
        return dLatitude;
    }

    public double getdLongitude() {
        return dLongitude;
    }

    /**
     * The location setters are static while the getters are instance methods; both touch the same
     * static fields.
     */
    public static void setdLatitude(double latitude) {
        dLatitude = latitude;
    }

    public static void setdLongitude(double longitude) {
        dLongitude = longitude;
    }

    // ---- versions --------------------------------------------------------------------------------

    public String getAppCurrentVersion() {
        return appCurrentVersion;
    }

    /**
     * Overwrites the version read in onCreate.
     */
    public void setAppCurrentVersion(String version) {
        appCurrentVersion = version;
    }

    public String getAppNewVersion() {
        return appNewVersion;
    }

    public void setAppNewVersion(String version) {
        appNewVersion = version;
    }

    public void setAppMinVersion(String version) {
        appMinVersion = version;
    }

    // ---- start banner, event page, push link -------------------------------------------------------

    public boolean getStartbannerchk() {
        return startbannerchk;
    }

    public void setStartbannerchk(boolean show) {
        startbannerchk = show;
    }

    public String getEventPageUrl() {
        return eventPageUrl;
    }

    public void setEventPageUrl(String url) {
        eventPageUrl = url;
    }

    /**
     * The push flags and link are plain fields that other screens set and read; logout does not
     * clear them.
     */
    public boolean getIsPushMsgCall() {
        return isPushMsgCall;
    }

    public void setIsPushMsgCall(boolean call) {
        isPushMsgCall = call;
    }

    public String getPushLinkInfo() {
        return pushLinkInfo;
    }

    public void setPushLinkInfo(String info) {
        pushLinkInfo = info;
    }

    public String getPushLinkType() {
        return pushLinkType;
    }

    public void setPushLinkType(String type) {
        pushLinkType = type;
    }

    public void setSendsize(int size) {
        sendsize = size;
    }
}
