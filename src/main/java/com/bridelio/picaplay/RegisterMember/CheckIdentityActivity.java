/*
 * Verifies the identity of the member signing up and passes everything gathered so far to
 * AgreePolicy4Activity. onCreate reads the agreement flags, kinds, easy ID, shop number and, for a
 * child sign-up, the guardian's Parent* details into fields, derives beforeMode from iageKind,
 * then styles the screen in init. Both check buttons start their screen with request code 1210,
 * and onActivityResult turns a "Y" result into the next step. Back navigation goes through
 * returnToPrevious, which picks the previous screen from isChild.
 */
package com.bridelio.picaplay.RegisterMember;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bridelio.picaplay.PicaActivity;
import com.bridelio.picaplay.Popup.CommonPopup;
import com.bridelio.picaplay.R;

import net.jalvovia.ScreenUtils;
import net.jalvovia.SingleClickListener;
import net.jalvovia.ViewRecycler;

public class CheckIdentityActivity extends PicaActivity {
    private static final String logTag = CheckIdentityActivity.class.getSimpleName();
    /**
     * Created during field initialization on the UI thread, so the no-argument Handler binds to
     * the main looper and posted button work runs there on a later message.
     */
    private final Handler uiHandler = new Handler();
    private TextView titleView;
    private View backButton;
    private Button identityButton;
    private Button selfCertButton;
    private ImageView bannerImage;

    // 로그인 종류, 나이 구분 종류
    private int loginKind = 0;
    private int iageKind = 0;
    private String easyId = "";
    /**
     * Holds "" only until onCreate; getStringExtra returns null when shp_number is absent, and
     * that null is forwarded as is.
     */
    private String shpNumber = "";

    // 약관 동의 하였는지 확인하는 값
    private boolean agr1Checked = false;
    private boolean agr2Checked = false;
    private boolean agr3Checked = false;
    private boolean agr4Checked = false;
    private boolean agr5Checked = false;

    //14세 미만 회원인지 판별하는 변수
    private boolean isChild = false;

    // 부모님 정보 받아오기
    private String parentName = "";
    /**
     * Parent fields stay "" unless isChild is true; only then are they read in onCreate and later
     * forwarded to AgreePolicy4Activity.
     */
    private String parentSex = "";
    private String parentBirthday = "";
    private String parentMobile = "";
    private String parentCI = "";
    private String parentDI = "";

    // 만 14세 미만 회원인지 판단하기 위한 변수
    private Boolean beforeMode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();

        // 레이아웃 설정
        setContentView(R.layout.activity_check_identity);

        // Intent로부터 데이터 수신
        Intent intent = getIntent();
        // Missing ints default to 0 and missing booleans to false, so a launch without extras gets
        // beforeMode false and skips the parent fields.
        iageKind = intent.getIntExtra("iage_kind", 0);
        loginKind = intent.getIntExtra("login_kind", 0);
        easyId = intent.getStringExtra("easy_id");
        shpNumber = intent.getStringExtra("shp_number");
        agr1Checked = intent.getBooleanExtra("agr1", false);
        agr2Checked = intent.getBooleanExtra("agr2", false);
        agr3Checked = intent.getBooleanExtra("agr3", false);
        agr4Checked = intent.getBooleanExtra("agr4", false);
        agr5Checked = intent.getBooleanExtra("agr5", false);
        // AgreePolicy2subActivity sets isChild after a successful guardian check; it is separate
        // from iageKind, which alone decides beforeMode.
        isChild = intent.getBooleanExtra("isChild",false);

        if (isChild == true) {
            parentName = intent.getStringExtra("ParentName");
            parentSex = intent.getStringExtra("ParentSex");
            parentBirthday = intent.getStringExtra("ParentBirthday");
            parentMobile = intent.getStringExtra("ParentMobile");
            parentCI = intent.getStringExtra("ParentCI");
            parentDI = intent.getStringExtra("ParentDI");
        }

        // 만 14세 미만 회원 판별
        if (iageKind == 102) {
            // 102 is the value CheckAgeActivity assigns from its under14Button; any other kind,
            // including the default 0, sets beforeMode false.
            beforeMode = true;
        } else {
            beforeMode = false;
        }

        Log.d("링크", "iage_kind: "+iageKind);
        Log.d("링크", "beforeMode: "+beforeMode);
        // 초기화 메서드 호출
        init();

        // 배너 크기 조정
        resizeBanner();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ViewRecycler.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // returnToPrevious starts the previous step and finishes this one; the zero transition
        // then suppresses the animation.
        returnToPrevious();  // 이전 화면으로 돌아가는 메서드 호출
        overridePendingTransition(0, 0);
    }

    // 화면 초기화를 담당하는 메서드
    private void initWindow() {
        Window window = getWindow(); // Android 5.0 이상에서만 가능
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.rgb(255, 255, 255));

        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 화면 세로 고정
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            Log.e(logTag, String.valueOf(e.getMessage()));
        }
    }

    /**
     * 배너 사이즈를 조정합니다.
     */
    private void resizeBanner() {
        // Any exception, such as a null bannerImage if this ran before init, is swallowed, so the
        // banner just keeps its layout size.
        try {
            // 화면 너비 가져오기 (픽셀 단위)
            int screenWidth = ScreenUtils.getScreenWidth(CheckIdentityActivity.this);

            // 비율 계산
            if(screenWidth > 0) {
                ViewGroup.LayoutParams lp = bannerImage.getLayoutParams();
                // Same 288/960 sizing as the consent screen: a 720 px wide screen gives 720 / 960
                // * 288 = 216 px for both width and height; a width of 0 or less leaves the layout
                // untouched.
                lp.height = lp.width = (int)((float)screenWidth / 960f * 288f);
                bannerImage.setLayoutParams(lp);
            }
        } catch (Exception e) {

        }
    }

    // 초기화를 담당하는 메서드
    private void init() {
        // 타이틀 뷰 설정
        View top = findViewById(R.id.curr_layout);
        titleView = top.findViewById(R.id.title);
        titleView.setText("본인인증");

        // 백 버튼 설정
        backButton = top.findViewById(R.id.backbtn);
        backButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                returnToPrevious();  // 이전 화면으로 돌아가는 메서드 호출
            }
        });

        //---------------------------------------------------- 간편 본인인증 -------------------------------------------------------------
        // 간편 본인인증 버튼 설정 - 만 14세 미만 회원은 안내 팝업 표시
        identityButton = findViewById(R.id.btnSelfCertChild);
        identityButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The launch is posted to uiHandler, so it runs after the click dispatch returns
                // rather than inside it.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Under-14 members get a popup pointing them to the phone check
                            // instead of the easy check; the popup uses request code 0, which
                            // onActivityResult ignores.
                            if (iageKind == 102) {
                                Intent intent1 = new Intent(CheckIdentityActivity.this, CommonPopup.class);
                                intent1.putExtra("message","만 14세 미만 회원은\n휴대폰 본인인증을 이용해 주세요.");
                                startActivityForResult(intent1,0);
                            } else {
                                // CheckEasySelfCert 액티비티 시작
                                Intent intent = new Intent(getApplication(), CheckEasySelfCert.class);
                                // Same request code as the phone check button, so onActivityResult
                                // treats both results alike.
                                startActivityForResult(intent, 1210);
                            }
                        } catch (Exception ee) {
                        }
                    }
                });
            }
        });
        //---------------------------------------------------- 간편 본인인증 -------------------------------------------------------------
        //---------------------------------------------------- 휴대폰 본인인증 -------------------------------------------------------------
        // 본인인증 버튼 설정
        selfCertButton = findViewById(R.id.btnSelfCert);

        //만 14세 미만이 아니면 글씨에 밑줄 추가
        if (beforeMode == false) {
            // 텍스트에 밑줄 추가
            SpannableString spannableString = new SpannableString("휴대폰 본인인증하기");
            // The span covers the full string length, so the whole label is underlined; this
            // replaces the layout text only when beforeMode is false.
            spannableString.setSpan(new UnderlineSpan(), 0, "휴대폰 본인인증하기".length(), 0);

            // 밑줄이 추가된 텍스트 설정
            selfCertButton.setText(spannableString);
        }

        selfCertButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // CheckSelfCert 액티비티 시작
                            Intent intent = new Intent(getApplication(), CheckSelfCert.class);
                            startActivityForResult(intent, 1210);
                        } catch (Exception ee) {

                        }
                    }
                });
            }
        });
        //---------------------------------------------------- 휴대폰 본인인증 -------------------------------------------------------------




        // 배너 이미지 뷰 설정
        bannerImage = findViewById(R.id.imgLanding);

        // 약관 화면 하단 버튼 레이아웃 설정
        ConstraintLayout layoutNext = findViewById(R.id.layoutNext);

        // 만 14세 미만 회원 여부에 따라 버튼 설정
        if (beforeMode == true) {
            // 만 14세 미만 회원인 경우
            selfCertButton.setBackgroundResource(R.drawable.lg_border_2_c60b1f);
            selfCertButton.setTextColor(Color.parseColor("#FFFFFF"));
            // GONE removes layoutNext from the layout entirely rather than just hiding it.
            layoutNext.setVisibility(View.GONE);
            Log.d("링크","위");
        } else {
            // 만 14세 미만 회원이 아닌 경우
            selfCertButton.setBackgroundResource(R.drawable.lg_border_box);
            selfCertButton.setTextColor(Color.parseColor("#6A6E7A"));
            layoutNext.setVisibility(View.VISIBLE);
            Log.d("링크","아래");
        }
    }

    // 이전 화면으로 돌아가는 메서드
    private void returnToPrevious() {
        Intent goBackIntent;

        // 자녀 회원인 경우
        if (isChild == true) {
            // A child sign-up returns to the guardian consent screen, which needs the agreement
            // flags to forward them again; the Parent* details are not sent back, so the guardian
            // check must be passed again to get here.
            goBackIntent = new Intent(CheckIdentityActivity.this, AgreePolicy2subActivity.class);
            goBackIntent.putExtra("agr1", agr1Checked);
            goBackIntent.putExtra("agr2", agr2Checked);
            goBackIntent.putExtra("agr3", agr3Checked);
            goBackIntent.putExtra("agr4", agr4Checked);
            goBackIntent.putExtra("agr5", agr5Checked);
        } else {
            // Otherwise AgreePolicy1Activity gets only the kinds and easy ID, matching what
            // AgreePolicy2subActivity sends it.
            goBackIntent = new Intent(CheckIdentityActivity.this, AgreePolicy1Activity.class);
        }
        goBackIntent.putExtra("login_kind", loginKind);
        goBackIntent.putExtra("iage_kind", iageKind);
        goBackIntent.putExtra("easy_id", easyId);
        // shpNumber is not carried back on either path.
        startActivity(goBackIntent);

        // 현재 액티비티 종료
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for 1210, from either check screen, are handled; the popup's request code 0
        // falls through.
        if (requestCode == 1210) {
            try {
                // 본인 인증 결과 확인
                String check = data.getStringExtra("check");

                // A null data or missing check throws a NullPointerException that the catch turns
                // into the failure popup.
                if (check.equals("Y")) {
                    // AgreePolicy4Activity로 이동
                    Intent intent = new Intent(CheckIdentityActivity.this, AgreePolicy4Activity.class);
                    // The member's own verified details go out under s* names, kept apart from the
                    // Parent* extras that a child sign-up adds below.
                    intent.putExtra("agr1", agr1Checked);
                    intent.putExtra("agr2", agr2Checked);
                    intent.putExtra("agr3", agr3Checked);
                    intent.putExtra("agr4", agr4Checked);
                    intent.putExtra("agr5", agr5Checked);
                    intent.putExtra("iage_kind", iageKind);
                    intent.putExtra("login_kind", loginKind);
                    intent.putExtra("easy_id", easyId);
                    intent.putExtra("shp_number", shpNumber);

                    // 본인 인증 정보 전달
                    String sName = data.getStringExtra("name");
                    String sSex = data.getStringExtra("sex");
                    String sBirthday = data.getStringExtra("birth");
                    String sMobile = data.getStringExtra("hp");
                    String sCI = data.getStringExtra("ci");
                    String sDI = data.getStringExtra("di");

                    intent.putExtra("sName", sName);
                    intent.putExtra("sSex", sSex);
                    intent.putExtra("sBirthday",sBirthday);
                    intent.putExtra("sMobile", sMobile);
                    intent.putExtra("sCI", sCI);
                    intent.putExtra("sDI", sDI);

                    //만 14세 미만 회원의 경우 부모님의 본인인증 정보 전달
                    if (isChild == true) {
                        // For a non-child sign-up neither isChild nor any Parent* extra is set.
                        intent.putExtra("isChild",true);
                        intent.putExtra("ParentName",parentName);
                        intent.putExtra("ParentSex",parentSex);
                        intent.putExtra("ParentBirthday",parentBirthday);
                        intent.putExtra("ParentMobile",parentMobile);
                        intent.putExtra("ParentCI",parentCI);
                        intent.putExtra("ParentDI",parentDI);
                    }

                    startActivityForResult(intent, 0);
                    // This screen is removed once AgreePolicy4Activity starts, so back navigation
                    // from there does not return here.
                    finish();  // 현재 액티비티 종료
                } else {
                    // 본인 인증 실패 처리
                    String resmsg = data.getStringExtra("resmsg");
                    Intent intent1 = new Intent(CheckIdentityActivity.this, CommonPopup.class);

                    // An empty resmsg uses the default text; a null resmsg throws and reaches the
                    // catch, whose message text differs slightly from this one.
                    if (resmsg.equals("")) {
                        intent1.putExtra("message", "본인인증이 실패하였습니다.");
                    } else {
                        intent1.putExtra("message", resmsg);
                    }

                    startActivity(intent1);
                }
            } catch (Exception ee) {
                // 예외 처리
                Intent intent1 = new Intent(CheckIdentityActivity.this, CommonPopup.class);
                intent1.putExtra("message", "본인인증에 실패하였습니다.");
                startActivity(intent1);
            }
        }
    }
}
