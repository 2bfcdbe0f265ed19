/*
 * Shows a four-page onboarding carousel that advances by itself every few seconds or by horizontal
 * swipes, with links to policy web pages and two entry buttons for signup and login. Each button
 * records its next step in nextAction and checks the required runtime permissions. It either
 * proceeds at once or opens a guide popup whose return, in onActivityResult, launches the
 * multiple-permission request. handlePermissionResult then stores device info and the advertising
 * ID before opening the age check or login screen. A Timer thread counts seconds and posts slides
 * through a main-thread Handler, so init must create that handler and find the views before
 * startAutoSlide runs.
 */
package com.bridelio.picaplay.Intro;

import app.util.PreferenceStore;
import app.config.ServerUrls2;
import app.ui.SwipeAnimations;
import net.jalvovia.SingleClickListener;
import net.jalvovia.ViewRecycler;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.bridelio.picaplay.BaseWebviewActivity;
import com.bridelio.picaplay.Controls.SwipeConstraintLayout;
import com.bridelio.picaplay.Controls.ViewPagerIndicatorView;
import com.bridelio.picaplay.Login.LoginActivity;
import com.bridelio.picaplay.MainActivity;
import com.bridelio.picaplay.PICAPlayApplication;
import com.bridelio.picaplay.PicaActivity;
import com.bridelio.picaplay.Popup.CheckPermissionPopup;
import com.bridelio.picaplay.Popup.PermissionguidePopup;
import com.bridelio.picaplay.R;
import com.bridelio.picaplay.RegisterMember.CheckAgeActivity;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class IntroActivity extends PicaActivity {
    private static final String TAG = "IntroActivity";

    // ➕ 권한 목록
    private static final String[] PERMISSIONS_LEGACY = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * On API 33+ the media and notification permissions are requested together with phone state,
     * but handlePermissionResult and the button checks require only READ_PHONE_STATE there. The
     * legacy set requires both of its entries.
     */
    private static final String[] PERMISSIONS_API33 = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.POST_NOTIFICATIONS
    };

    // UI
    private TextView skipText, titleText, subtitleText, descriptionText, noticeText;
    private TextView termsText, privacyText, bizCommText, locationText;
    private LottieAnimationView animationView;
    private Button startButton, loginButton;
    private ViewPagerIndicatorView pageIndicator;
    private SwipeConstraintLayout swipeLayout;

    // ActivityResultLauncher
    private ActivityResultLauncher<String[]> permissionLauncher;

    /**
     * pageCount must agree with the four cases in updateOnboardingPage and with the dot count
     * given to the indicator. slideNext and slidePrevious wrap pageIndex so it stays within
     * 0..pageCount-1.
     */
    private int pageCount = 4, pageIndex = 0;
    private Handler handler = null;
    private Timer timer = null;
    /**
     * secondsElapsed counts one-second timer ticks and resets once it reaches
     * autoSlideIntervalSec. With 3 the slides happen at ticks 3, 6, 9 and so on. Manual swipes do
     * not reset the counter, so an automatic slide can follow a swipe in under three seconds.
     */
    private int secondsElapsed = 0, autoSlideIntervalSec = 3;

    // 로그인 상태 관련
    private int loginKind = 0, ageKind = 0;
    /**
     * These values are forwarded unchanged as extras by goToCheckAge.
     */
    private String easyId = "";
    /**
     * Written from the background thread started in fetchGoogleAdId, so readers on the main thread
     * may see it before the lookup finishes.
     */
    public String m_sGoogleADID = "";

    // 권한 확인 후 수행할 동작 (0: 없음, 1: 회원가입, 2: 로그인)
    private int nextAction = 0;

    /**
     * Can be called when no timer exists. Clearing the field matters because a cancelled
     * java.util.Timer cannot schedule new tasks, so startAutoSlide always builds a fresh one.
     */
    private void cancelTimer() {
        try { if (timer != null) { timer.cancel(); timer = null; } } catch (Exception ignored) {}
    }

    /**
     * The callback receives a map from permission name to granted flag. Registration happens in
     * onCreate, before any button or popup result can call launch on this launcher.
     */
    private void registerPermissionLauncher() {
        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> handlePermissionResult(result)
        );
    }

    /**
     * ✅ 필수 권한 허용 시에만 정상 진행. (선택 권한은 무시)
     * - API 33+: READ_PHONE_STATE true
     * - API 32-: READ_PHONE_STATE + WRITE_EXTERNAL_STORAGE 모두 true
     * - 거부/일부거부: 권한 체크 팝업 또는 권한 재요청
     */
    private void handlePermissionResult(@NonNull Map<String, Boolean> result) {
        // Picks which required set applies: phone state alone on API 33+, phone state plus
        // external storage below it.
        boolean isTiramisuOrAbove = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;

        // 필수 권한만 체크 (선택권한 제외)
        boolean allRequiredGranted =
                Boolean.TRUE.equals(result.get(Manifest.permission.READ_PHONE_STATE)) &&
                (isTiramisuOrAbove
                        || (Boolean.TRUE.equals(result.get(Manifest.permission.READ_PHONE_STATE)) &&
                        Boolean.TRUE.equals(result.get(Manifest.permission.WRITE_EXTERNAL_STORAGE))));

        // Example on API 30: phone state granted but storage denied makes allRequiredGranted
        // false, so the else branch decides between the popup and a new request.
        if (allRequiredGranted) {
            Log.e(TAG, "전체 퍼미션 허용(단 선택 권한은 무시)");
            collectDeviceInfo();
            fetchGoogleAdId();
            // nextAction is 1 when the start button began the flow and 2 for the login button. Any
            // other value stops after collecting device info.
            if (nextAction == 1) {
                goToCheckAge();
            } else if (nextAction == 2) {
                goToLogin();
            }
        } else {
            // 일부 or 전부 거부 시
            boolean permanentlyDenied = false;
            // shouldShowRequestPermissionRationale returns false after a "don't ask again" denial.
            // When both listed permissions report false, asking again would return at once without
            // a dialog, so the check-permission popup is shown instead.
            if (isTiramisuOrAbove) {
                permanentlyDenied = !shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE) &&
                        !shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES);
            } else {
                permanentlyDenied = !shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE) &&
                        !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (permanentlyDenied) {
                // 권한 체크 팝업
                Log.e(TAG, "퍼미션 요청 거절 상태");
                startActivity(new Intent(this, CheckPermissionPopup.class));
            } else {
                // 권한 재요청
                Log.e(TAG, "아직은 권한 체크 팝업 호출 가능");
                // Otherwise the same set is requested again, so the dialog keeps returning until
                // the required permissions are granted or permanently denied.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    permissionLauncher.launch(PERMISSIONS_API33);
                else
                    permissionLauncher.launch(PERMISSIONS_LEGACY);
            }
        }
    }

    /**
     * Called both from the Timer thread and from the swipe listener. Posting to the main-thread
     * handler keeps all view changes on the UI thread. Example: from index 3 the increment gives
     * 4, which wraps to 0.
     */
    private void slideNext() {
        try {
            final Runnable mUpdateResults = new Runnable() {
                public void run() {
                    SwipeAnimations.animateSwipeRight(swipeLayout);
                    pageIndex++;
                    if (pageIndex > pageCount-1) pageIndex = 0;
                    updateOnboardingPage();
                }
            };
            handler.post(mUpdateResults);
        } catch (Exception e) {
            String.valueOf(e.getMessage());
        }
    }

    /**
     * Mirror of slideNext with a left animation. From index 0 the decrement gives -1, which wraps
     * to pageCount - 1, which is 3.
     */
    private void slidePrevious() {
        try {
            final Runnable mUpdateResults = new Runnable() {
                public void run() {
                    SwipeAnimations.animateSwipeLeft(swipeLayout);
                    pageIndex--;
                    if (pageIndex < 0) pageIndex = pageCount - 1;
                    updateOnboardingPage();
                }
            };
            handler.post(mUpdateResults);
        } catch (Exception e) {
            String.valueOf(e.getMessage());
        }
    }

    /**
     * The intro finishes only when a MainActivity instance is reachable; otherwise it stays on the
     * back stack beneath the age check.
     */
    private void goToCheckAge() {
        Intent intent = new Intent(this, CheckAgeActivity.class);
        intent.putExtra("iage_kind", ageKind);
        intent.putExtra("login_kind", loginKind);
        intent.putExtra("easy_id", easyId);
        startActivity(intent);
        if (MainActivity.getMainActivity() != null) finish();
    }

    /**
     * The index selects the indicator dot and the four text lines. Indices outside 0..3 leave the
     * texts and the animation unchanged.
     */
    private void updateOnboardingPage() {
        // 텍스트/일러스트 교체
        if (pageIndex == 0) {
            pageIndicator.setSelection(pageIndex);
            titleText.setText("스마트 로그인");
            subtitleText.setText("피카플레이 가맹 PC방에서");
            descriptionText.setText("언제 어디서나 QR코드로");
            noticeText.setText("간편하게 로그인!");
        } else if (pageIndex == 1) {
            pageIndicator.setSelection(pageIndex);
            titleText.setText("PC방 찾기");
            subtitleText.setText("전국 피카 PC방을");
            descriptionText.setText("피카플레이에서 간편하게 찾기");
            noticeText.setText("");
        } else if (pageIndex == 2) {
            pageIndicator.setSelection(pageIndex);
            titleText.setText("이벤트 혜택");
            subtitleText.setText("마일리지와 게임쿠폰이");
            descriptionText.setText("쏟아지는 혜택!");
            noticeText.setText("");
        } else if (pageIndex == 3) {
            pageIndicator.setSelection(pageIndex);
            titleText.setText("PC방 게임대회");
            subtitleText.setText("우리동네 PC방 게임대회");
            descriptionText.setText("정보를 한눈에!");
            noticeText.setText("");
        }
        // Each page loads its own Lottie asset and loops it indefinitely until the next page
        // replaces it.
        if (pageIndex == 0) {
            animationView.setAnimation("onboarding1.json");
            animationView.setRepeatCount(ValueAnimator.INFINITE);
            animationView.playAnimation();
        } else if (pageIndex == 1) {
            animationView.setAnimation("onboarding2.json");
            animationView.setRepeatCount(ValueAnimator.INFINITE);
            animationView.playAnimation();
        } else if (pageIndex == 2) {
            animationView.setAnimation("onboarding3.json");
            animationView.setRepeatCount(ValueAnimator.INFINITE);
            animationView.playAnimation();
        } else if (pageIndex == 3) {
            animationView.setAnimation("onboarding4.json");
            animationView.setRepeatCount(ValueAnimator.INFINITE);
            animationView.playAnimation();
        }
    }

    /**
     * Cancelling first keeps only one timer alive, even though both onCreate and onResume call
     * this. The task runs immediately and then every 1000 ms on the Timer's own thread.
     */
    private void startAutoSlide() {
        cancelTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    secondsElapsed++;
                    if (autoSlideIntervalSec <= secondsElapsed) {
                        secondsElapsed = 0;
                        slideNext();
                    }
                } catch (Exception e) {
                    String.valueOf(e.getMessage());
                }
            }
        }, 0, 1000);
    }

    /**
     * getAdvertisingIdInfo blocks and may not run on the main thread, hence the separate thread.
     * The ID is cached in PreferenceStore under "GoogleADID", so later calls reuse it instead of
     * querying again. Any failure leaves the field at the cached value.
     */
    private void fetchGoogleAdId() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    m_sGoogleADID = (String) PreferenceStore.getInstance().getValue("GoogleADID", "");
                    if (m_sGoogleADID == "") {
                        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                        m_sGoogleADID = adInfo.getId();
                        PreferenceStore.getInstance().setValue("GoogleADID", m_sGoogleADID);
                    }
                } catch (Exception ignored) {}
            }
        }).start();
    }

    /**
     * Called in onCreate before setContentView, since window features must be requested before
     * content is set. Each feature request has its own try, so a failure in one does not skip the
     * other.
     */
    private void setupWindow() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.rgb(255, 255, 255));
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception ignored) {}
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception ignored) {}
    }

    private void goToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        // Passes a numeric enter-animation resource id and no exit animation.
        overridePendingTransition(2130772004, 0);
        // Same finish rule as goToCheckAge.
        if (MainActivity.getMainActivity() != null) finish();
    }

    /**
     * API 29+ 에서는 IMEI 대신 android_id 사용, 권한이 없으면 예외 무시
     */
    private void collectDeviceInfo() {
        try {
            // OS version and model name are written only while their stored value is still the
            // empty default. The "MedelName" key must stay spelled as it is for other readers of
            // the store.
            if (((String) PreferenceStore.getInstance().getValue("OSVer", "")) == "") {
                String androidOSVersion = "Android : " + Build.VERSION.RELEASE;
                PreferenceStore.getInstance().setValue("OSVer", androidOSVersion);
            }
            if (((String) PreferenceStore.getInstance().getValue("MedelName", "")) == "") {
                String deviceName = Build.MODEL;
                PreferenceStore.getInstance().setValue("MedelName", deviceName);
            }
            // IMEI/핸드폰번호 (권한 없으면 예외 처리)
            TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // On API 28 and below the telephony device id is used; above that, ANDROID_ID. A
            // stored value skips the lookup, but it is still pushed to the application object on
            // every call.
            String imei = (String) PreferenceStore.getInstance().getValue("IMEI", "");
            if (imei == "") {
                try {
                    if (Build.VERSION.SDK_INT <= 28) {
                        imei = tManager.getDeviceId();
                    } else {
                        imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                    }
                    PreferenceStore.getInstance().setValue("IMEI", imei);
                    PICAPlayApplication.getInstance().setIMEI(imei);
                } catch (SecurityException e) {
                    // 권한 미허용: 무시
                }
            } else {
                PICAPlayApplication.getInstance().setIMEI(imei);
            }
            // Turns the country prefix into a leading zero, for example "+8210..." becomes
            // "010...". A null line number throws inside replace and is caught by the outer catch,
            // so the phone number is simply not set.
            try {
                @SuppressLint("MissingPermission")
                String tel = tManager.getLine1Number();
                tel = tel.replace("+82", "0");
                PICAPlayApplication.getInstance().setMyPhoneNum(tel);
            } catch (SecurityException ignored) {}
        } catch (Exception ignored) {}
    }

    private void init() {
        // The no-argument Handler binds to the looper of the calling thread. Creating it here in
        // onCreate is what lets the Timer thread post slides to the UI thread.
        handler = new Handler();

        skipText = findViewById(R.id.skip_text);
        skipText.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Skipping leaves the carousel for SplashActivity and removes the intro from the
                // back stack.
                startActivity(new Intent(IntroActivity.this, SplashActivity.class));
                finish();
            }
        });

        animationView = findViewById(R.id.animation_view);
        titleText = findViewById(R.id.title_text);
        subtitleText = findViewById(R.id.subtitle_text);
        descriptionText = findViewById(R.id.description_text);
        noticeText = findViewById(R.id.notice_text);

        pageIndicator = findViewById(R.id.page_indicator);
        // Creates one dot per page, using the off and on drawables for unselected and selected
        // pages.
        pageIndicator.init(pageCount, R.drawable.ic_round_dot_off, R.drawable.ic_round_dot_on, 15);

        termsText = findViewById(R.id.welcome_terms_of_service);
        // Each of the four policy links opens BaseWebviewActivity with a "url" extra taken from
        // ServerUrls2.
        termsText.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Intent intent = new Intent(IntroActivity.this, BaseWebviewActivity.class);
                intent.putExtra("url", ServerUrls2.getterms());
                startActivity(intent);
            }
        });
        privacyText = findViewById(R.id.welcome_privacy_policy);
        privacyText.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Intent intent = new Intent(IntroActivity.this, BaseWebviewActivity.class);
                intent.putExtra("url", ServerUrls2.getprivacy());
                startActivity(intent);
            }
        });
        bizCommText = findViewById(R.id.welcome_business_communication);
        bizCommText.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Intent intent = new Intent(IntroActivity.this, BaseWebviewActivity.class);
                intent.putExtra("url", ServerUrls2.getbizCommPop());
                startActivity(intent);
            }
        });
        locationText = findViewById(R.id.welcome_location_based_service);
        locationText.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Intent intent = new Intent(IntroActivity.this, BaseWebviewActivity.class);
                intent.putExtra("url", ServerUrls2.getlocation());
                startActivity(intent);
            }
        });

        // 회원가입 버튼: 모든 권한 허용 상태면 즉시, 아니면 가이드 팝업 + 실행 후 이어서
        startButton = findViewById(R.id.start_button);
        startButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // nextAction is set before the check so that, if the guide popup and permission
                // request intervene, handlePermissionResult still knows to continue to the age
                // check.
                nextAction = 1;
                // 1) 권한 체크
                boolean hasAll;
                // The same required set as handlePermissionResult uses: both permissions below API
                // 33, only phone state from API 33 on.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU) {
                    hasAll = checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                            && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                } else {
                    hasAll = checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
                }

                if (!hasAll) {
                    // 2) 미허용 → 가이드 팝업
                    final Intent intent = new Intent(IntroActivity.this, PermissionguidePopup.class);
                    // Request code 101 routes the popup's return to onActivityResult, which starts
                    // the permission request whatever result code the popup sets.
                    startActivityForResult(intent, 101);
                } else {
                    goToCheckAge();
                }
            }
        });

        // 로그인 버튼: 같은 로직
        loginButton = findViewById(R.id.login_button);
        loginButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Same flow as the start button, but nextAction 2 leads to goToLogin after the
                // permissions are granted.
                nextAction = 2;
                // 1) 권한 체크
                boolean hasAll;
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU) {
                    hasAll = checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                            && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                } else {
                    hasAll = checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
                }

                if (!hasAll) {
                    // 2) 미허용 → 가이드 팝업
                    final Intent intent = new Intent(IntroActivity.this, PermissionguidePopup.class);
                    startActivityForResult(intent, 101);
                } else {
                    goToLogin();
                }
            }
        });

        swipeLayout = findViewById(R.id.swipe_layout);
        // A left swipe advances and a right swipe goes back, both through the same handler path as
        // the timer. Vertical swipes do nothing.
        swipeLayout.setOnSwipeListener(new SwipeConstraintLayout.OnSwipeListener() {
            @Override public void swipeLeft() { try { slideNext(); } catch (Exception e) { } }
            @Override public void swipeRight() { try { slidePrevious(); } catch (Exception e) { } }
            @Override public void swipeDown() {}
            @Override public void swipeUp() {}
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked here. Closing the guide popup by any means launches the
        // version-specific permission set.
        if (requestCode == 101) {
            // 안내 팝업 닫힘 → 권한 요청 런처 실행
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)
                permissionLauncher.launch(PERMISSIONS_API33);
            else
                permissionLauncher.launch(PERMISSIONS_LEGACY);
        } else if (requestCode == 0) {
            // A result for request code 0 closes the intro.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: window features before setContentView, views and handler in init before
        // the launcher and timer, and page 0 shown before the first automatic slide.
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.activity_intro);
        init();

        // 권한 런처 등록
        registerPermissionLauncher();

        updateOnboardingPage();
        startAutoSlide();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer first prevents new slide posts. Then pending handler messages with
        // what code 0 are removed, and the view tree is recycled.
        cancelTimer();
        try { handler.removeMessages(0); } catch (Exception ignored) {}
        ViewRecycler.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the auto-slide timer with a fresh Timer each time the screen returns;
        // cancelTimer inside startAutoSlide prevents a second timer.
        startAutoSlide();
    }

    /**
     * With back ignored, the screen is left only through skip, the policy links, or the signup and
     * login flows.
     */
    @Override
    public void onBackPressed() {
        // 뒤로 가기 무시
    }
}
