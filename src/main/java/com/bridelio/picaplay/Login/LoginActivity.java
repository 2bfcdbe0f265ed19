/*
 * Runs a bottom-sheet login screen where an ID and password, Kakao, Facebook or Apple sign-in each
 * end in a server check whose JSON reply is posted to loginHandler on the main looper. The handler
 * copies the member data into the PICAPlayApplication singleton and PreferenceStore, then opens an
 * account-state screen, shows a popup, or calls loadHomeData. loadHomeData clears the shared
 * singleton stores, fetches one combined home reply on a worker thread, fills the stores command
 * by command and opens MainActivity. The fields loginKind, easyLoginId and profileImageUrl are
 * written by each sign-in callback before it posts a message, and requestEasyLogin and the handler
 * read them afterwards, so the callbacks must set them before sending. onCreate calls setupWindow
 * before setContentView, then init before the webid extra is applied and before
 * adjustWindowLayout, because those later steps use the views init finds.
 */
package com.bridelio.picaplay.Login;

import app.webview.MyPageFragment;

import app.dravitor.BannerStore;
import app.dravitor.FcStore;
import app.dravitor.ImageStore;
import app.dravitor.ItemCountStore;
import app.dravitor.LinkStore;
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

import com.bridelio.picaplay.SearchDraviTor.OptionRegistry;
import com.bridelio.picaplay.SearchDraviTor.PartRegistry;
import com.bridelio.picaplay.SearchDraviTor.SelectionRegistry;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.config.ServerUrls;
import app.config.ServerUrls2;

import app.ui.DisplayUtils;
import app.ui.StatusBarUtils;

import app.util.DateUtils;
import app.util.ImageUtils;
import app.util.KeyboardHider;
import app.util.PlayStoreLauncher;
import app.util.PreferenceStore;

import net.jalvovia.HttpHelper;
import net.jalvovia.ImageDownloader;
import net.jalvovia.ScreenUtils;
import net.jalvovia.SingleClickListener;
import net.jalvovia.ViewRecycler;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.OAuthProvider;
import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.share.ShareClient;
import com.kakao.sdk.user.UserApiClient;
import com.kakao.sdk.user.model.User;
import com.bridelio.picaplay.BaseWebviewActivitySide;
import com.bridelio.picaplay.MainActivity;
import com.bridelio.picaplay.PICAPlayApplication;
import com.bridelio.picaplay.PicaActivity;
import com.bridelio.picaplay.R;
import com.bridelio.picaplay.Popup.CommonPopup;
import com.bridelio.picaplay.RegisterMember.CheckAgeActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login sheet activity: its window is shrunk and pinned to the bottom by adjustWindowLayout, and
 * touches outside it or the back key go through handleBackOrClose.
 */
public class LoginActivity extends PicaActivity {
    private static final String TAG = "LoginActivity";

    /**
     * Only one of mainLoginLayout and webIdLayout is visible at a time; updateWebIdVisibility
     * swaps them according to webIdMode.
     */
    private View mainLoginLayout;
    private View webIdLayout;
    /**
     * Shown and the login button disabled when an ID/password request starts; requestLogin hides
     * it again once the server returns a reply string.
     */
    private ProgressBar progressBar;
    private View closeButton, bottomCloseButton;

    private Button toggleButton;
    private View kakaoLoginButton, appleLoginButton;
    private Button facebookLoginButton;
    private TextView titleText;

    private TextView signUpText, findIdText, findPwText;

    private EditText idInput, pwInput;
    /**
     * Filled by the login button only after validation, and forwarded to PolicyReStartIDActivity
     * when the reply result is 0003.
     */
    private String loginId = "", loginPw = "";

    private Button loginButton;

    /**
     * Set only on result 0003, from the reply's block_date, and passed on as the block_date extra.
     */
    private String blockDate = "";

    /**
     * Social account key sent as join_info: the Kakao user id, the Facebook access-token user id,
     * or the Apple profile's "sub" value. Every failed or cancelled social sign-in resets it to
     * "".
     */
    private String easyLoginId = "";
    /**
     * Only the Apple path sets a non-empty value, the Firebase user's photo URL; Kakao and
     * Facebook clear it to "".
     */
    private String profileImageUrl = "";
    /**
     * Written in requestEasyLogin from loginKind 1 to 4; any other loginKind leaves the previous
     * value in place.
     */
    private String joinType = "";

    // Handler message codes
    private int MSG_LOGIN_RESULT = 1;
    /**
     * Posted after a social sign-in succeeds; the handler then starts requestEasyLogin.
     */
    private int MSG_EASY_LOGIN_CHECK = 2;
    /**
     * Posted when a social sign-in fails or is cancelled; the handler goes straight to
     * loadHomeData without a login.
     */
    private int MSG_LOGIN_FAILED = 3;


    // 0: id/password, 1: Kakao, 2: Facebook, 4: Apple
    private int loginKind = 0;

    /**
     * Not changed in this class; passed on as the iage_kind extra to CheckAgeActivity.
     */
    private int iageKind = 0;

    /**
     * True shows webIdLayout; the toggle button flips it, a non-empty webid extra turns it on, and
     * handleBackOrClose turns it off before it would close the screen.
     */
    private boolean webIdMode = false;
    /**
     * Taken from the webid intent extra in onCreate, "" when the extra is absent or reading it
     * throws.
     */
    private String webId = "";

    /**
     * Assigned in checkPendingAuthResult, which init runs before any button listener is set.
     */
    private FirebaseAuth firebaseAuth;

    /**
     * Created in registerFacebookCallback; onActivityResult hands every result to it first, so it
     * must exist before any result comes back, which init ensures during onCreate.
     */
    CallbackManager callbackManager;

    /**
     * Bound to the main looper so handleMessage runs on the UI thread even though requestLogin and
     * requestEasyLogin post from worker threads; msg.what selects one of the three message codes.
     */
    private Handler loginHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == MSG_LOGIN_RESULT) {
                // For MSG_LOGIN_RESULT, msg.obj is the JSONObject built from the server reply
                // string.
                JSONObject jsonObject = (JSONObject) msg.obj;

                try {
                    // getString throws JSONException when a key is missing, which the catch at the
                    // end turns into loadHomeData; result_msg is read only so that a reply without
                    // it takes that path too.
                    String result = jsonObject.getString("result");
                    jsonObject.getString("result_msg");

                    // An empty result is treated like no login at all and continues to the home
                    // data.
                    if (TextUtils.isEmpty(result)) {
                        loadHomeData();
                    } else {
                        // Results 0000 and 0002 both copy the member fields into the application
                        // first; they only part ways after UpdateUserInfo.
                        if (result.equals("0000") || result.equals("0002")) {
                            String a_value = jsonObject.getString("a_value");
                            String login_nick = jsonObject.getString("name");
                            // Count-like fields fall back to "0" and text fields to "" when empty,
                            // so UpdateUserInfo never gets an empty count; for example
                            // "memo_cnt":"" becomes "0".
                            String uno_cnt = jsonObject.getString("memo_cnt");
                            if (TextUtils.isEmpty(uno_cnt)) uno_cnt = "0";
                            String uno = jsonObject.getString("uno");
                            if (TextUtils.isEmpty(uno)) uno = "0";
                            String mypcbang_cnt = jsonObject.getString("mypcbang_cnt");
                            if (TextUtils.isEmpty(mypcbang_cnt)) mypcbang_cnt = "0";
                            String favor_cnt = jsonObject.getString("favor_cnt");
                            if (TextUtils.isEmpty(favor_cnt)) favor_cnt = "0";
                            String s_value = jsonObject.getString("s_value");
                            if (TextUtils.isEmpty(s_value)) s_value = "0";
                            String nickname = jsonObject.getString("nickname");
                            if (TextUtils.isEmpty(nickname)) nickname = "";
                            String block_reason = jsonObject.getString("block_reson");
                            if (TextUtils.isEmpty(block_reason)) block_reason = "";
                            String block_date = jsonObject.getString("block_date");
                            if (TextUtils.isEmpty(block_date)) block_date = "";
                            String cash = "";
                            // remain_cash is optional: a missing key and an empty value both give
                            // "0"; it is parsed to an int only on the 0000 path for members who
                            // are not stopped.
                            if (jsonObject.has("remain_cash")) {
                                cash = jsonObject.getString("remain_cash");
                                if (TextUtils.isEmpty(cash)) cash = "0";
                            } else {
                                cash = "0";
                            }
                            String mileage = "";
                            if (jsonObject.has("remain_mileage")) {
                                mileage = jsonObject.getString("remain_mileage");
                                if (TextUtils.isEmpty(mileage)) mileage = "0";
                            } else {
                                mileage = "0";
                            }
                            // When gender is absent the application keeps whatever gender it had;
                            // an empty value sets "".
                            if (jsonObject.has("gender")) {
                                String sex = jsonObject.getString("gender");
                                if (TextUtils.isEmpty(sex)) {
                                    PICAPlayApplication.getInstance().setGender("");
                                } else {
                                    PICAPlayApplication.getInstance().setGender(sex);
                                }
                            }

                            // birth is parsed as an int; a non-numeric value throws
                            // NumberFormatException, which the final catch sends to loadHomeData
                            // after the setters above have already run.
                            if (jsonObject.has("birth")) {
                                String birth = jsonObject.getString("birth");
                                if (TextUtils.isEmpty(birth)) {
                                    PICAPlayApplication.getInstance().setBirth(Integer.parseInt("0"));
                                } else {
                                    PICAPlayApplication.getInstance().setBirth(Integer.parseInt(birth));
                                }
                            }

                            // birthday stays a string, with "0" used for an empty value.
                            if (jsonObject.has("birthday")) {
                                String birthday = jsonObject.getString("birthday");
                                if (TextUtils.isEmpty(birthday)) {
                                    PICAPlayApplication.getInstance().setBirthDay("0");
                                } else {
                                    PICAPlayApplication.getInstance().setBirthDay(birthday);
                                }
                            }

                            if (jsonObject.has("is_cert")) {
                                String is_cert = jsonObject.getString("is_cert");
                                if (TextUtils.isEmpty(is_cert)) {
                                    PICAPlayApplication.getInstance().setCert(Integer.parseInt("0"));
                                } else {
                                    PICAPlayApplication.getInstance().setCert(Integer.parseInt(is_cert));
                                }
                            }

                            // Unlike gender, birth and coupon_cnt, a missing join_code resets the
                            // stored value to "", so no value from an earlier login survives;
                            // push_agree_dt and user_id below work the same way.
                            if (jsonObject.has("join_code")) {
                                String join_code = jsonObject.getString("join_code");
                                if (TextUtils.isEmpty(join_code)) {
                                    PICAPlayApplication.getInstance().setMyJoinCode("");
                                } else {
                                    PICAPlayApplication.getInstance().setMyJoinCode(join_code);
                                }
                            } else {
                                PICAPlayApplication.getInstance().setMyJoinCode("");
                            }

                            if (jsonObject.has("push_agree_dt")) {
                                String push_agree_dt = jsonObject.getString("push_agree_dt");
                                if (TextUtils.isEmpty(push_agree_dt)) {
                                    PICAPlayApplication.getInstance().setPushAggreeDate("");
                                } else {
                                    PICAPlayApplication.getInstance().setPushAggreeDate(push_agree_dt);
                                }
                            } else {
                                PICAPlayApplication.getInstance().setPushAggreeDate("");
                            }

                            // coupon_cnt absent leaves the previous count untouched; empty sets 0;
                            // a non-numeric value throws and ends in loadHomeData.
                            if (jsonObject.has("coupon_cnt")) {
                                String coupon_cnt = jsonObject.getString("coupon_cnt");
                                if (TextUtils.isEmpty(coupon_cnt)) {
                                    PICAPlayApplication.getInstance().setCouponCount(Integer.parseInt("0"));
                                } else {
                                    PICAPlayApplication.getInstance().setCouponCount(Integer.parseInt(coupon_cnt));
                                }
                            }

                            if (jsonObject.has("user_id")) {
                                String user_id = jsonObject.getString("user_id");
                                if(TextUtils.isEmpty(user_id)) {
                                    PICAPlayApplication.getInstance().setUserID("");
                                } else {
                                    PICAPlayApplication.getInstance().setUserID(user_id);
                                }
                            } else {
                                PICAPlayApplication.getInstance().setUserID("");
                            }

                            // Receives the ten values after the defaults above have been applied.
                            PICAPlayApplication.getInstance().UpdateUserInfo(a_value, login_nick, uno_cnt, uno, mypcbang_cnt, favor_cnt, s_value, nickname, block_reason, block_date);

                            // On 0000 the failure counter that the login button checks is reset
                            // before the s_value check.
                            if (result.equals("0000")) {
                                PICAPlayApplication.getInstance().setLoginFailCount(0);

                                // An s_value of "2" or "3" opens PolicyStopIDActivity and closes
                                // this screen without storing the token, login type, cash or
                                // mileage.
                                if (s_value.equals("2") || s_value.equals("3")) {
                                    Intent intent = new Intent(LoginActivity.this, PolicyStopIDActivity.class);
                                    startActivity(intent);

                                    finish();
                                } else {
                                    // cash and mileage are "0" or the reply value here; a
                                    // non-numeric value throws before the token is saved, so the
                                    // catch loads home data without a stored token.
                                    PICAPlayApplication.getInstance().setMyPicaPayCash(Integer.parseInt(cash));
                                    PICAPlayApplication.getInstance().setMyPicaPayMileage(Integer.parseInt(mileage));

                                    // Saved before loadHomeData, which reads this same key as its
                                    // a_value, so the home request carries the new token.
                                    PreferenceStore.getInstance().setValue("@string/Token_Value", a_value);

                                    // Stores how the member signed in: 0 for ID/password, 1 Kakao,
                                    // 2 Facebook, 4 Apple.
                                    PreferenceStore.getInstance().setValue("@string/EasyLogin_Type", loginKind);

                                    // The handler already runs on the main thread, so
                                    // runOnUiThread executes this block immediately.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                if (profileImageUrl != "") {
                                                    // The photo is stored and shown when its download finishes
                                                    // (onPostExecute, on the main thread), so the UI is never held.
                                                    ImageDownloader downloader = new ImageDownloader() {
                                                        @Override
                                                        protected void onPostExecute(Bitmap bmp) {
                                                            try {
                                                                if (bmp != null) {
                                                                    // Only a decoded bitmap is saved and its path stored
                                                                    // under ProFileImage; MyPageFragment is told to
                                                                    // refresh only if an instance exists, and any error
                                                                    // here is dropped.
                                                                    String sProfileFileName = ImageUtils.getBitmapSavedPath(bmp);
                                                                    PreferenceStore.getInstance().setValue("ProFileImage", sProfileFileName);
                                                                }

                                                                if (MyPageFragment.getInstance() != null) {
                                                                    MyPageFragment.getInstance().setProfileImage(false);
                                                                }
                                                            } catch (Exception ex) {

                                                            }
                                                        }
                                                    };
                                                    downloader.execute(new String[]{profileImageUrl});
                                                }
                                            } catch (Exception ex) {

                                            }
                                        }
                                    });

                                    // Called without waiting for the profile download to finish.
                                    loadHomeData();
                                }
                            } else if (result.equals("0002")) {
                                // 0002 resets the failure count and opens PolicyStopIDActivity;
                                // the member fields are already stored but the token and login
                                // type are not.
                                PICAPlayApplication.getInstance().setLoginFailCount(0);

                                Intent intent = new Intent(LoginActivity.this, PolicyStopIDActivity.class);
                                startActivity(intent);

                                finish();
                            }
                        } else if (result.equals("0003")) {
                            PICAPlayApplication.getInstance().setLoginFailCount(0);
                            // block_date is read again here, so a 0003 reply without it throws and
                            // goes to loadHomeData instead of the restart screen.
                            String sBlockDate = jsonObject.getString("block_date");

                            if (!TextUtils.isEmpty(sBlockDate)) {
                                blockDate = sBlockDate;
                            } else {
                                blockDate = "";
                            }

                            // Carries everything needed to repeat the login later: kind, ID,
                            // password, social key and block date.
                            Intent intent = new Intent(LoginActivity.this, PolicyReStartIDActivity.class);
                            intent.putExtra("login_kind", loginKind);
                            intent.putExtra("id", loginId);
                            intent.putExtra("pw", loginPw);
                            intent.putExtra("easy_id", easyLoginId);
                            intent.putExtra("block_date", blockDate);
                            startActivity(intent);

                            finish();
                        } else if (result.equals("0001")) {
                            // For ID/password logins 0001 adds one to the failure count and shows
                            // a popup; after five such replies the login button sends the member
                            // to ReTryLoginIdPwdActivity without calling the server.
                            if (loginKind == 0) {
                                PICAPlayApplication.getInstance().setLoginFailCount(PICAPlayApplication.getLoginFailCount() + 1);

                                showPopup("아이디와 비밀번호를 다시 확인해 주세요.", 108);
                            } else {
                                // For a social login, 0001 sends the social key to
                                // CheckAgeActivity to start registration and closes this screen.
                                Intent intent = new Intent(LoginActivity.this, CheckAgeActivity.class);
                                intent.putExtra("iage_kind", iageKind);
                                intent.putExtra("login_kind", loginKind);
                                intent.putExtra("easy_id", easyLoginId);
                                startActivity(intent);

                                finish();
                            }
                        } else if (result.equals("0021")) {
                            // 0021 opens ReTryLoginIdPwdActivity and leaves the failure count as
                            // it is.
                            Intent intent = new Intent(LoginActivity.this, ReTryLoginIdPwdActivity.class);
                            startActivity(intent);

                            finish();
                        } else if (result.equals("0030") || result.equals("0031")) {
                            // 0030 and 0031 wipe the stored token, saved ID and password, social
                            // login info and type, so loadHomeData then sends an empty a_value.
                            PreferenceStore.getInstance().setValue("@string/Token_Value", "");
                            PreferenceStore.getInstance().setValue("@string/SharedMem_ID", "");
                            PreferenceStore.getInstance().setValue("@string/SharedMem_PW", "");
                            PreferenceStore.getInstance().setValue("@string/EasyLogin_Info", "");
                            PreferenceStore.getInstance().setValue("@string/EasyLogin_Type", 0);

                            loadHomeData();
                        } else if (result.equals("0099")) {
                            // 0099 and any unlisted code load the home data without touching
                            // stored login state.
                            loadHomeData();
                        } else {
                            loadHomeData();
                        }
                    }
                } catch (JSONException | NumberFormatException e) {
                    // Any missing key or bad number in the reply still reaches the home screen
                    // rather than leaving the sheet stuck.
                    loadHomeData();
                }
            } else if (msg.what == MSG_EASY_LOGIN_CHECK) {
                // Runs the network check for the social key stored by the callback that posted
                // this message.
                requestEasyLogin();
            } else if (msg.what == MSG_LOGIN_FAILED) {
                loadHomeData();
            }
        }
    };

    /**
     * Kakao sign-in callback: it only logs which token arrived and then asks for the profile. If
     * the token is null, the getIdToken call throws, the catch logs it and no handler message is
     * sent.
     */
    private final Function2<OAuthToken, Throwable, Unit> kakaoLoginCallback = new Function2<OAuthToken, Throwable, Unit>() {
        @Override
        public Unit invoke(OAuthToken oAuthToken, Throwable error) {
            try {
                if (oAuthToken.getIdToken() != null) {
                    Log.e(TAG, "getIdToken: received");
                } else if (oAuthToken.getAccessToken() != null) {
                    Log.e(TAG, "getAccessToken: received");
                }
                requestKakaoProfile();
            } catch (Exception ex) {
                Log.e(TAG, String.valueOf(ex.getMessage()));
            }
            return null;
        }
    };

    /**
     * Turns the window into a full-width, content-height sheet at the bottom with a transparent
     * background and a slide animation. The main layout gets dip2px(273) plus half the bottom bar
     * height; the web ID layout gets the screen height minus twice that bar. For example, a 96 px
     * bar on a 2000 px screen gives the web ID layout 1808 px and adds 48 px to the main layout.
     * Any exception, such as a view not yet found, leaves the default sizes.
     */
    private void adjustWindowLayout() {
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        getWindow().getAttributes().windowAnimations = R.style.DialogAnimationFromBottom;
        getWindow().setGravity(Gravity.BOTTOM);

        try {
            int nBottomStatusBarHeight = StatusBarUtils.getBottomStatusBarHeight(this);

            ViewGroup.LayoutParams params = mainLoginLayout.getLayoutParams();
            params.height = DisplayUtils.dip2px(this, 273.0f) + (nBottomStatusBarHeight / 2);
            mainLoginLayout.setLayoutParams(params);

            int nScreenHeight = ScreenUtils.getScreenHeight(this);

            ViewGroup.LayoutParams paramWebIdLayout = webIdLayout.getLayoutParams();
            paramWebIdLayout.height = nScreenHeight - (nBottomStatusBarHeight * 2);
            webIdLayout.setLayoutParams(paramWebIdLayout);
        } catch (Exception ex) {

        }
    }

    /**
     * Shared by both close buttons, the back key and outside touches: in web ID mode the first
     * call only returns to the main login layout, and only a call outside that mode closes the
     * screen.
     */
    private void handleBackOrClose() {
        try {
            if (webIdMode) {
                webIdMode = false;
                updateWebIdVisibility();
            } else {
                finish();
            }
        } catch (Exception ex) {}
    }

    private void checkPendingAuthResult() {
        try {
            // Sets the FirebaseAuth instance before loginWithApple can be reached from the Apple
            // button.
            this.firebaseAuth = FirebaseAuth.getInstance();
            this.firebaseAuth.applyActionCode("code");

            Task<AuthResult> pendingResultTask = this.firebaseAuth.getPendingAuthResult();
            if (pendingResultTask != null) {
                pendingResultTask.addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                    @Override
                    public void onSuccess(AuthResult authResult) {
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                    }
                });
            }
        } catch (Exception ex2) {
            String.valueOf(ex2.getMessage());
        }
    }

    /**
     * Facebook results arrive only after onActivityResult passes them to callbackManager. Cancel
     * and error both reset the social fields and post MSG_LOGIN_FAILED, which loads the home data
     * without a login. Success stores the Facebook user id with kind 2 and no photo, then posts
     * MSG_EASY_LOGIN_CHECK.
     */
    private void registerFacebookCallback() {
        this.callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(this.callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onCancel() {
                easyLoginId = "";
                loginKind = 0;
                profileImageUrl = "";

                Message msg = loginHandler.obtainMessage();
                msg.what = MSG_LOGIN_FAILED;
                loginHandler.sendMessage(msg);
            }

            @Override
            public void onError(FacebookException error) {
                easyLoginId = "";
                loginKind = 0;
                profileImageUrl = "";

                Message msg = loginHandler.obtainMessage();
                msg.what = MSG_LOGIN_FAILED;
                loginHandler.sendMessage(msg);
            }

            @Override
            public void onSuccess(LoginResult result) {
                easyLoginId = result.getAccessToken().getUserId();
                loginKind = 2;
                profileImageUrl = "";

                Message msg = loginHandler.obtainMessage();
                msg.what = MSG_EASY_LOGIN_CHECK;
                loginHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Window-relative coordinates count as outside only beyond the edges plus the touch slop. For
     * example, with a slop of 16 and a width of 1080, x = 1100 is outside because 1100 > 1096,
     * while x = -10 is not because -10 is not below -16.
     */
    private boolean isTouchOutside(Activity activity, MotionEvent motion) {
        int x = (int) motion.getX();
        int y = (int) motion.getY();
        int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
        View decorView = activity.getWindow().getDecorView();

        return x < -slop ||
                y < -slop ||
                x > decorView.getWidth() + slop ||
                y > decorView.getHeight() + slop;
    }

    /**
     * Opens CommonPopup with the message, using resultCode as the request code; the popup's result
     * comes back through onActivityResult.
     */
    private void showPopup(String msg, int resultCode) {
        Intent intent = new Intent(LoginActivity.this, CommonPopup.class);
        intent.putExtra("message", msg);
        startActivityForResult(intent, resultCode);
    }

    /**
     * Uses the KakaoTalk app when it can log in, otherwise the Kakao account login; both report to
     * kakaoLoginCallback.
     */
    private void loginWithKakao() {
        if (UserApiClient.getInstance().isKakaoTalkLoginAvailable(this)) {
            Log.e(TAG, "kakao 설치");
            UserApiClient.getInstance().loginWithKakaoTalk(this, kakaoLoginCallback);
        } else {
            Log.e(TAG, "kakao 미설치");
            UserApiClient.getInstance().loginWithKakaoAccount(this, kakaoLoginCallback);
        }
    }

    /**
     * Runs after Firebase's Apple sign-in succeeds. The account key is the "sub" entry of the
     * provider profile and the photo URL is taken from the current Firebase user when present.
     * With no current user the social fields are reset and MSG_LOGIN_FAILED is posted; if the
     * profile or "sub" is missing, the exception is caught and no message is sent.
     */
    private void handleAppleSignIn(AuthResult authResult) {
        try {
            String apple_id;
            FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
            String profile_img_url = "";
            if (firebaseUser != null) {
                if (firebaseUser.getPhotoUrl() != null) {
                    profile_img_url = firebaseUser.getPhotoUrl().toString();
                }

                apple_id = authResult.getAdditionalUserInfo().getProfile().get("sub").toString();

                firebaseUser.getIdToken(true).addOnSuccessListener(new OnSuccessListener<GetTokenResult>() {
                    @Override
                    public void onSuccess(GetTokenResult getTokenResult) {
                        getTokenResult.getToken();
                    }
                });

                easyLoginId = apple_id;
                profileImageUrl = profile_img_url;
                // Fields are set before the message is posted because requestEasyLogin reads them
                // on its own thread.
                loginKind = 4;

                Message msg = loginHandler.obtainMessage();
                msg.what = MSG_EASY_LOGIN_CHECK;
                loginHandler.sendMessage(msg);
            } else {
                easyLoginId = "";
                loginKind = 0;
                profileImageUrl = "";

                Message msg = loginHandler.obtainMessage();
                msg.what = MSG_LOGIN_FAILED;
                loginHandler.sendMessage(msg);
            }
        } catch (Exception ex) {
            String.valueOf(ex.getMessage());
        }
    }

    /**
     * Keeps the two layouts mutually exclusive; callers change webIdMode first and then call this.
     */
    private void updateWebIdVisibility() {
        if (webIdMode) {
            mainLoginLayout.setVisibility(View.GONE);
            webIdLayout.setVisibility(View.VISIBLE);
        } else {
            mainLoginLayout.setVisibility(View.VISIBLE);
            webIdLayout.setVisibility(View.GONE);
        }
    }

    /**
     * finish removes the login sheet so that back from MainActivity does not return to it;
     * loadHomeData calls this only after every apilist entry has been processed.
     */
    private void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Starts Firebase's provider sign-in for apple.com with the Korean locale parameter. Success
     * goes to handleAppleSignIn; failure and cancel both reset the social fields and post
     * MSG_LOGIN_FAILED.
     */
    private void loginWithApple(Activity activity) {
        try {
            OAuthProvider.Builder builder = OAuthProvider.newBuilder("apple.com", this.firebaseAuth);
            ArrayList<String> scopes = new ArrayList<>();
            scopes.add("email");
            scopes.add("name");
            builder.setScopes(scopes);

            OAuthProvider.Builder builder2 = OAuthProvider.newBuilder("apple.com");
            builder2.addCustomParameter("locale", "ko_KR");

            FirebaseAuth.getInstance().startActivityForSignInWithProvider(this, builder2.build())
                    .addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                        @Override
                        public void onSuccess(AuthResult authResult) {
                            handleAppleSignIn(authResult);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            easyLoginId = "";
                            loginKind = 0;
                            profileImageUrl = "";

                            Message msg = loginHandler.obtainMessage();
                            msg.what = MSG_LOGIN_FAILED;
                            loginHandler.sendMessage(msg);
                        }
                    }).addOnCanceledListener(new OnCanceledListener() {
                        @Override
                        public void onCanceled() {
                            easyLoginId = "";
                            loginKind = 0;
                            profileImageUrl = "";

                            Message msg = loginHandler.obtainMessage();
                            msg.what = MSG_LOGIN_FAILED;
                            loginHandler.sendMessage(msg);
                        }
                    });
        } catch (Exception ex) {
            String.valueOf(ex.getMessage());
        }
    }

    /**
     * Runs the social-login check on a new thread. loginKind maps to join_type one to one, so
     * Facebook (2) sends "2", and easyLoginId is sent as join_info with the stored IMEI value as
     * m_value and an empty a_value. The reply is parsed and posted as MSG_LOGIN_RESULT; an empty
     * or non-JSON reply throws and shows the delay popup instead.
     */
    private void requestEasyLogin() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (loginKind == 1) {
                        joinType = "1";
                    } else if (loginKind == 2) {
                        joinType = "2";
                    } else if (loginKind == 3) {
                        joinType = "3";
                    } else if (loginKind == 4) {
                        joinType = "4";
                    }

                    String sPassword = easyLoginId;

                    PreferenceStore.getInstance().getValue("@string/Token_Value", "");
                    String m_value = (String)PreferenceStore.getInstance().getValue("IMEI", "");

                    String strJSONBody = String.format("{\"join_type\":\"%s\",\"join_info\":\"%s\",\"m_value\":\"%s\",\"a_value\":\"%s\"}", joinType, sPassword, m_value, "");

                    String strResult = HttpHelper.SendDataResult(ServerUrls.getmwsvceasylogincheck(), strJSONBody);

                    JSONObject jsonObject = new JSONObject(strResult);

                    Message msg = loginHandler.obtainMessage();
                    msg.what = MSG_LOGIN_RESULT;
                    msg.obj = jsonObject;
                    loginHandler.sendMessage(msg);
                } catch (Exception ex) {
                    showPopup("서버 통신이 지연되고 있습니다.\n잠시 후 다시 시도해주세요.", 0);
                }
            }
        }).start();
    }

    /**
     * Sends the ID/password login on a new thread. The ID and password go through
     * JSONObject.quote, so quotes or backslashes in them stay inside the JSON strings. The reply
     * is parsed and posted to loginHandler as MSG_LOGIN_RESULT, where the result code decides the
     * next screen.
     */
    private void requestLogin() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A button can only take focus in touch mode while it is focusable in
                            // touch mode, so this sequence moves focus off the text fields and
                            // then restores the button's normal behavior.
                            loginButton.setFocusableInTouchMode(true);
                            loginButton.requestFocus();
                            loginButton.setFocusableInTouchMode(false);
                        }
                    });

                    String m_value = (String)PreferenceStore.getInstance().getValue("IMEI", "");

                    // id and password are user input, so they are quoted as JSON strings
                    String strJSONBody = String.format("{\"id\":%s,\"password\":%s,\"m_value\":\"%s\",\"Captcha\":\"%s\",\"a_value\":\"%s\"}", JSONObject.quote(loginId), JSONObject.quote(loginPw), m_value, "N", "");

                    String strResult = HttpHelper.SendDataResult(ServerUrls.getlogincheckadd(), strJSONBody);

                    // Runs once any reply string comes back, before parsing, so the button is
                    // usable again even when the reply is not valid JSON.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            loginButton.setClickable(true);
                        }
                    });

                    Log.e(TAG, "sResult received");

                    JSONObject jsonObject = new JSONObject(strResult);

                    Message msg = loginHandler.obtainMessage();
                    msg.what = MSG_LOGIN_RESULT;
                    msg.obj = jsonObject;
                    loginHandler.sendMessage(msg);
                } catch (Exception ex) {
                    showPopup("서버 통신이 지연되고 있습니다.\n잠시 후 다시 시도해주세요.", 0);
                }
            }
        }).start();
    }

    /**
     * Loads everything the main screen needs on a new thread. The shared stores are emptied before
     * the request, so a failed request leaves them empty rather than holding a previous member's
     * data. One request returns an apilist of commands, each filling its own store; MainActivity
     * opens only if the whole list is processed without an exception.
     */
    private void loadHomeData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // All nineteen singleton stores are cleared here, before any network call.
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

                    // The member number comes from the application and the token from preferences,
                    // which is "" after a 0030/0031 reply or when no login succeeded.
                    String uno = String.valueOf(PICAPlayApplication.getInstance().getMemNO());
                    String a_value = (String) PreferenceStore.getInstance().getValue("@string/Token_Value", "");

                    String agree_locate = "0";
                    String latitude = "0";
                    String longitude = "0";
                    // Location is sent only when both coordinates are non-zero; for example a
                    // latitude of 37.5 with a longitude of 0 sends agree_locate "0" and both
                    // coordinates as "0".
                    if(PICAPlayApplication.getInstance().getdLatitude() != 0 && PICAPlayApplication.getInstance().getdLongitude() != 0) {
                        agree_locate = "1";
                        latitude = DateUtils.getDoubleConvertToString(PICAPlayApplication.getInstance().getdLatitude());
                        longitude = DateUtils.getDoubleConvertToString(PICAPlayApplication.getInstance().getdLongitude());
                    }

                    Boolean bNoticeCheck = (Boolean) PreferenceStore.getInstance().getValue("Notice_Check", false);
                    Boolean bNoticeValue = bNoticeCheck.booleanValue();
                    // When Notice_Check is false or unset, a profile delete request with an empty
                    // body is sent first and its reply ignored.
                    if(!bNoticeValue)  {
                        HttpHelper.SendDataResult_encode(ServerUrls.getprofiledelete(), "");
                    }

                    String strJSONBody = String.format("{\"uno\":\"%s\",\"agree_locate\":\"%s\",\"latitude\":\"%s\",\"longitude\":\"%s\",\"a_value\":\"%s\"}", uno, agree_locate, latitude, longitude, a_value);

                    // Each apilist entry holds a cmd name and a data field that is itself a JSON
                    // string, so data is parsed a second time below.
                    String strResult = HttpHelper.SendDataResult_encode(ServerUrls.getapphomeinfos(), strJSONBody);

                    if(!TextUtils.isEmpty(strResult)) {
                        JSONObject jsonObject = new JSONObject(strResult);
                        JSONArray jsonArray = jsonObject.getJSONArray("apilist");
                        for(int index = 0; index < jsonArray.length(); index++) {

                            JSONObject object = jsonArray.getJSONObject(index);

                            String command = object.getString("cmd");
                            String sData = object.getString("data");

                            JSONObject jsonData = new JSONObject(sData);

                            // Stays "" when data has no result, so none of the 0000 checks below
                            // match.
                            String api_result = "";

                            if(jsonData.has("result")) {
                                api_result = jsonData.getString("result");
                            }

                            if(jsonData.has("result_msg")) {
                                jsonData.getString("result_msg");
                            }

                            // Unknown commands fall through the switch and are skipped.
                            switch(command) {
                                // Each banner's order is converted with DateUtils.toInt and 0
                                // given as the fallback; link_type is optional and defaults to "".
                                // The store is sorted once, after all banners are added.
                                case "m_banner.do":
                                    if(api_result.equals("0000")) {
                                        JSONArray bannerArray = jsonData.getJSONArray("banner");

                                        for(int i = 0; i < bannerArray.length(); i++) {
                                            JSONObject objectBanner = bannerArray.getJSONObject(i);

                                            String order = objectBanner.getString("seq");
                                            String img_url = objectBanner.getString("img_url");
                                            String link_url = objectBanner.getString("link");
                                            String rate_type = objectBanner.getString("rate");
                                            String sort_num = objectBanner.getString("order");

                                            String link_type = "";
                                            if(objectBanner.has("link_type")) {
                                                link_type = objectBanner.getString("link_type");
                                            }

                                            BannerStore.getInstance().setItem(order, link_url, img_url, DateUtils.toInt(sort_num, 0), link_type, rate_type);
                                        }

                                        BannerStore.getInstance().sort();
                                    } else if(api_result.equals("0099")) {
                                        ;
                                    }

                                    break;
                                // The start-banner flag is true only when this command's result is
                                // 0000; any other result sets it false.
                                case "startbannerchk.do":
                                    if(api_result.equals("0000")) {
                                        PICAPlayApplication.getInstance().setStartbannerchk(true);
                                    } else {
                                        PICAPlayApplication.getInstance().setStartbannerchk(false);
                                    }

                                    break;
                                // The four visit fields are required, while cash, mileage and
                                // coupon count are optional and, when present, replace the values
                                // taken from the login reply.
                                case "mypcbanginfo.do":
                                    if(api_result.equals("0000")) {
                                        String dravitorName = jsonData.getString("dravitor_name");
                                        String visitDate = jsonData.getString("visit_date");
                                        String remainTime = jsonData.getString("remain_time");
                                        String visitState = jsonData.getString("visit_state");

                                        if (jsonData.has("remain_cash")) {
                                            String cash = jsonData.getString("remain_cash");
                                            if (TextUtils.isEmpty(cash)) {
                                                // An empty value sets 0; a non-numeric value throws,
                                                // which abandons the rest of apilist and shows the
                                                // delay popup.
                                                PICAPlayApplication.getInstance().setMyPicaPayCash(Integer.parseInt("0"));
                                            } else {
                                                PICAPlayApplication.getInstance().setMyPicaPayCash(Integer.parseInt(cash));
                                            }
                                        }

                                        if (jsonData.has("remain_mileage")) {
                                            String mileage = jsonData.getString("remain_mileage");
                                            if (TextUtils.isEmpty(mileage)) {
                                                PICAPlayApplication.getInstance().setMyPicaPayMileage(Integer.parseInt("0"));
                                            } else {
                                                PICAPlayApplication.getInstance().setMyPicaPayMileage(Integer.parseInt(mileage));
                                            }
                                        }

                                        if (jsonData.has("coupon_cnt")) {
                                            String coupon_cnt = jsonData.getString("coupon_cnt");
                                            if (TextUtils.isEmpty(coupon_cnt)) {
                                                PICAPlayApplication.getInstance().setCouponCount(Integer.parseInt("0"));
                                            } else {
                                                PICAPlayApplication.getInstance().setCouponCount(Integer.parseInt(coupon_cnt));
                                            }
                                        }

                                        VisitStatus.getInstance().setItem(dravitorName, visitDate, remainTime, visitState);
                                    }

                                    break;

                                // Franchise banners go to FcStore with the same order handling as
                                // the main banners and are sorted after the loop.
                                case "franchise_m_banner.do":
                                    if (api_result.equals("0000")) {
                                        JSONArray bannerArray = jsonData.getJSONArray("banner");

                                        for (int i = 0; i < bannerArray.length(); i++) {
                                            JSONObject objectBanner = bannerArray.getJSONObject(i);

                                            String fc_code = objectBanner.getString("fccode");
                                            String fc_name = objectBanner.getString("fcname");
                                            String img_url = objectBanner.getString("img_url");
                                            String link_url = objectBanner.getString("link");
                                            String sort_num = objectBanner.getString("order");

                                            FcStore.getInstance().setItem(fc_code, fc_name, img_url, link_url, DateUtils.toInt(sort_num, 0));
                                        }

                                        FcStore.getInstance().sort();
                                    }

                                    break;
                                // Stores the single image and link of the my-page banner.
                                case "mypagebannerinfo.do":
                                    if (api_result.equals("0000")) {
                                        String img_url = jsonData.getString("img_url");
                                        String link_url = jsonData.getString("link");

                                        LinkStore.getInstance().setItem(img_url, link_url);
                                    }

                                    break;
                                // Game news items go to TitleStore with order converted with 0 as
                                // the fallback, then sorted.
                                case "newsGamelist.do":
                                    if (api_result.equals("0000")) {
                                        JSONArray noticeArray = jsonData.getJSONArray("game_news");
                                        for(int i = 0; i < noticeArray.length(); i++) {
                                            JSONObject objectAdmob = noticeArray.getJSONObject(i);

                                            String seq = objectAdmob.getString("seq");
                                            String title = objectAdmob.getString("title");
                                            String link = objectAdmob.getString("link");
                                            String order = objectAdmob.getString("order");

                                            TitleStore.getInstance().setItem(seq, title, link, DateUtils.toInt(order, 0));
                                        }

                                        TitleStore.getInstance().sort();
                                    }

                                    break;
                                // Stores the ukey value for later use by other screens.
                                case "myofferwallinfo.do":
                                    if (api_result.equals("0000")) {
                                        String ukey = jsonData.getString("ukey");
                                        UkeyStore.getInstance().setItem(ukey);
                                    }

                                    break;
                                // All five mission fields are required; a missing one throws and
                                // abandons the remaining commands.
                                case "roulettemissionstate.do":
                                    if (api_result.equals("0000")) {
                                        String event_status = jsonData.getString("event_status");
                                        String login_mission_state = jsonData.getString("login_mission_state");
                                        String qr_mission_state = jsonData.getString("qr_mission_state");
                                        String charge_mission_state = jsonData.getString("charge_mission_state");
                                        String login_status = jsonData.getString("login_status");

                                        MissionStatus.getInstance().setItem(event_status, login_mission_state, qr_mission_state, charge_mission_state, login_status);
                                    }

                                    break;
                            }
                        }

                        // Reached only after every entry was processed; stores filled by earlier
                        // entries stay filled if a later entry throws.
                        goToMain();
                    } else {
                        // An empty reply shows the delay popup with request code 0 and leaves the
                        // login sheet open.
                        Intent intent = new Intent(LoginActivity.this, CommonPopup.class);
                        intent.putExtra("message", "서버 통신이 지연되고 있습니다.\n잠시 후 다시 시도해주세요.");
                        startActivityForResult(intent, 0);
                    }
                } catch (Exception ex) {
                    Intent intent = new Intent(LoginActivity.this, CommonPopup.class);
                    intent.putExtra("message", "서버 통신이 지연되고 있습니다.\n잠시 후 다시 시도해주세요.");
                    startActivityForResult(intent, 0);
                }
            }
        }).start();
    }

    /**
     * Must run before setContentView, since supportRequestWindowFeature is only accepted before
     * content is set; it also paints the status bar white and fixes portrait orientation.
     */
    private void setupWindow() {
        Window window = getWindow();
        window.addFlags(Integer.MIN_VALUE);
        window.setStatusBarColor(Color.rgb(255, 255, 255));

        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception ex2) {
        }
    }

    /**
     * Finds the views, sets up Firebase and the Facebook callback, and wires every button;
     * onCreate relies on idInput and both layouts being found here before it applies the webid
     * extra.
     */
    private void init() {
        mainLoginLayout = findViewById(R.id.layDlogin);
        webIdLayout = findViewById(R.id.layWebId);
        progressBar = findViewById(R.id.progressBar);

        closeButton = findViewById(R.id.imgBtnClose);
        bottomCloseButton = findViewById(R.id.imgBtnBottomClose);

        toggleButton = findViewById(R.id.btnWebIdToggle);
        kakaoLoginButton = findViewById(R.id.vKakaoLogin);
        appleLoginButton = findViewById(R.id.vAppleLogin);
        facebookLoginButton = findViewById(R.id.btnFbLogin);

        titleText = findViewById(R.id.mylogin_text_title);

        // Builds the title from two colored font spans, the app name in orange and the word for
        // login in dark grey.
        String sHtml = String.format("<font color=\"#FF9900\">%s</font> <font color=\"#333333\">%s</font>", "피카플레이", "로그인");
        titleText.setText(Html.fromHtml(sHtml));

        signUpText = findViewById(R.id.joinbtn);
        findIdText = findViewById(R.id.textShowFindID);
        findPwText = findViewById(R.id.textShowFindPwd);

        // Both run before any listener is attached, so firebaseAuth and callbackManager already
        // exist when the first tap or activity result arrives.
        checkPendingAuthResult();
        registerFacebookCallback();

        closeButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                handleBackOrClose();
            }
        });

        bottomCloseButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                handleBackOrClose();
            }
        });

        toggleButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Flips between the ID/password layout and the web ID layout.
                webIdMode = !webIdMode;
                updateWebIdVisibility();
            }
        });

        kakaoLoginButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // When KakaoTalk sharing is not available, the member is sent to the store page
                // for the KakaoTalk package instead of logging in; otherwise a network check comes
                // first.
                if (ShareClient.getInstance().isKakaoTalkSharingAvailable(LoginActivity.this)) {
                    if(PICAPlayApplication.getInstance().isNetworkAvailable(LoginActivity.this)) {
                        loginWithKakao();
                    } else {
                        // Request code 1 is not handled specially in onActivityResult, which
                        // checks only the result code.
                        showPopup("네트워크 연결을 확인해 주세요.", 1);
                    }
                } else {
                    PlayStoreLauncher.moveToPlayStore(LoginActivity.this, "com.kakao.talk");
                }
            }
        });

        appleLoginButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if(PICAPlayApplication.getInstance().isNetworkAvailable(LoginActivity.this)) {
                    loginWithApple(LoginActivity.this);
                } else {
                    showPopup("네트워크 연결을 확인해 주세요.", 1);
                }
            }
        });

        facebookLoginButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if(PICAPlayApplication.getInstance().isNetworkAvailable(LoginActivity.this)) {
                    // Asks for public_profile and email; the outcome reaches the callback
                    // registered in registerFacebookCallback through onActivityResult.
                    LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, Arrays.asList("public_profile", "email"));
                } else {
                    showPopup("네트워크 연결을 확인해 주세요.", 1);
                }
            }
        });

        idInput = findViewById(R.id.edittextID);
        idInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        idInput = findViewById(R.id.edittextID);
        idInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        pwInput = findViewById(R.id.edittextPWD);
        pwInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        loginButton = findViewById(R.id.btnlogin);
        loginButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Five or more failed ID/password attempts skip input checks and the server; 0000,
                // 0002 and 0003 replies reset the counter.
                if(PICAPlayApplication.getLoginFailCount() >= 5) {
                    Intent intent = new Intent(LoginActivity.this, ReTryLoginIdPwdActivity.class);
                    startActivity(intent);
                } else {
                    // The ID is trimmed but the password is not; for example "  abc " becomes
                    // "abc", which is rejected as shorter than four characters.
                    loginId = idInput.getText().toString().trim();
                    if(TextUtils.isEmpty(loginId)) {
                        Intent intent = new Intent(LoginActivity.this, CommonPopup.class);
                        intent.putExtra("message", "아이디를 입력해 주세요.\n");
                        startActivity(intent);
                    } else if(loginId.length() < 4) {
                        Intent intent = new Intent(LoginActivity.this, CommonPopup.class);
                        intent.putExtra("message", "아이디 4글자 이상 입력해 주세요.\n");
                        startActivity(intent);
                    } else {
                        loginPw = pwInput.getText().toString();
                        if (TextUtils.isEmpty(loginPw)) {
                            Intent intent = new Intent(LoginActivity.this, CommonPopup.class);
                            intent.putExtra("message", "비밀번호를 입력해 주세요.\n");
                            startActivity(intent);
                        } else if (loginPw.length() < 8) {
                            Intent intent = new Intent(LoginActivity.this, CommonPopup.class);
                            intent.putExtra("message", "비밀번호 8글자 이상 입력해 주세요.\n");
                            startActivity(intent);
                        } else {
                            // The progress bar and the disabled button stop repeated taps until
                            // requestLogin gets its reply.
                            progressBar.setVisibility(View.VISIBLE);
                            loginButton.setClickable(false);
                            requestLogin();
                        }
                    }
                }
            }
        });

        signUpText.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    // Uses whatever loginKind and easyLoginId are current, which are 0 and ""
                    // unless a social sign-in stored them, and closes this screen.
                    Intent intent = new Intent(LoginActivity.this, CheckAgeActivity.class);
                    intent.putExtra("iage_kind", iageKind);
                    intent.putExtra("login_kind", loginKind);
                    intent.putExtra("easy_id", easyLoginId);
                    startActivity(intent);

                    finish();
                } catch (Exception ex) {}

            }
        });

        findIdText.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The find-ID page URL gets the IMEI value as tk and the login auth token as atk
                // query parameters and opens in BaseWebviewActivitySide.
                String url = ServerUrls2.getidFindForm();
                String sTK = PICAPlayApplication.getInstance().getIMEI();
                String sATK = PICAPlayApplication.getInstance().getmLoginAuthToken();

                String param = String.format("%s?tk=%s&atk=%s", url, sTK, sATK);

                Intent intent = new Intent(LoginActivity.this, BaseWebviewActivitySide.class);
                intent.putExtra("url", param);
                startActivity(intent);
            }
        });

        findPwText.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Same as find ID, but with the password-finding page URL.
                String url = ServerUrls2.getpwFindFormReal();

                String sTK = PICAPlayApplication.getInstance().getIMEI();
                String sATK = PICAPlayApplication.getInstance().getmLoginAuthToken();

                String param = String.format("%s?tk=%s&atk=%s", url, sTK, sATK);

                Intent intent = new Intent(LoginActivity.this, BaseWebviewActivitySide.class);
                intent.putExtra("url", param);
                startActivity(intent);
            }
        });
    }

    /**
     * Fetches the Kakao user after a token was received. A user stores its id as the social key
     * with kind 1 and posts MSG_EASY_LOGIN_CHECK; no user resets the fields and posts
     * MSG_LOGIN_FAILED, which loads home data without a login.
     */
    private void requestKakaoProfile() {
        UserApiClient.getInstance().me(new Function2<User, Throwable, Unit>() {
            @Override
            public Unit invoke(User user, Throwable throwable) {
                if (user != null) {
                    try {
                        Log.e(TAG, "getId : " + user.getId());
                        Log.e(TAG, "카카오 로그인 성공");
                        easyLoginId = String.valueOf(user.getId());
                        profileImageUrl = "";
                        loginKind = 1;

                        Message msg = loginHandler.obtainMessage();
                        msg.what = MSG_EASY_LOGIN_CHECK;
                        loginHandler.sendMessage(msg);
                    } catch (Exception ex) {
                        Log.e(TAG, String.valueOf(ex.getMessage()));
                    }
                } else {
                    Log.e(TAG, "카카오 로그인 실패: ", throwable);
                    easyLoginId = "";
                    loginKind = 0;
                    profileImageUrl = "";

                    Message msg = loginHandler.obtainMessage();
                    msg.what = MSG_LOGIN_FAILED;
                    loginHandler.sendMessage(msg);
                }
                return null;
            }
        });
    }

    /**
     * Facebook results are consumed by callbackManager first; only results it does not handle
     * reach the result-code checks. The request code is not checked, so any screen started for a
     * result is handled the same way: 102 and 103 show a toast, 1001 shows a toast and closes, and
     * 2001 is passed on to this screen's caller before closing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (!callbackManager.onActivityResult(requestCode, resultCode, intent)) {
            super.onActivityResult(requestCode, resultCode, intent);
            if(resultCode == 102) {
                PICAPlayApplication.getInstance().Toast(LoginActivity.this, "14세 미만 회원 가입", false, true);
            } else if (resultCode == 103) {
                PICAPlayApplication.getInstance().Toast(LoginActivity.this, "14세 이상 회원 가입", false, true);
            } else if (resultCode == 1001) {
                PICAPlayApplication.getInstance().Toast(LoginActivity.this, "연령선택 안함", false, true);
                finish();
            } else if (resultCode == 2001) {
                setResult(2001, new Intent());
                finish();
            }
        }
    }

    /**
     * Back leaves web ID mode first and closes the sheet only outside it.
     */
    @Override
    public void onBackPressed() {
        handleBackOrClose();
    }

    /**
     * The Facebook SDK is initialized before init, because registerFacebookCallback inside init
     * uses LoginManager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(getApplicationContext());
        }

        setupWindow();

        setContentView(R.layout.dlg_login);

        init();

        //웹에서 아이디 입력후 바로 로그인 하기 위해서 아이디 넣은걸 가져옴
        Intent intent = new Intent(getIntent());
        try {
            // A web ID passed in the webid extra pre-fills the ID field so the member can log in
            // straight away.
            webId = intent.getStringExtra("webid");

            if (webId == null) {
                webId = "";
            }
        } catch (Exception ex) {
            webId = "";
        }

        if (webId == "") {
            updateWebIdVisibility();
        } else {
            // webIdMode is false when onCreate starts, so the XOR switches it on before the
            // layouts are updated.
            webIdMode = (webIdMode ^ true);
            updateWebIdVisibility();
            idInput.setText(webId);
        }

        KeyboardHider.init(this);

        // Runs after init because it resizes mainLoginLayout and webIdLayout.
        adjustWindowLayout();

        // Clears any event page URL stored in the application.
        PICAPlayApplication.getInstance().setEventPageUrl("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            loginHandler.removeMessages(0);
        } catch (Exception ex) {

        }

        ViewRecycler.recursiveRecycle(getWindow().getDecorView());

        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Treats a press outside the sheet's window, beyond the touch slop, like back or close, and
     * returns true for every touch that reaches the activity.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && isTouchOutside(this, event)) {
            handleBackOrClose();
        }
        return true;
    }
}
