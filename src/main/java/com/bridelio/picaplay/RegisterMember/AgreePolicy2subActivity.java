/*
 * Shows the legal guardian consent step and sends the guardian to one of two identity checks. init
 * reads the agreement flags, iageKind, loginKind and easyId from the intent into fields, which are
 * passed on unchanged: back to AgreePolicy1Activity on back navigation, or to
 * CheckIdentityActivity after a successful check. Both check buttons use request code 1210, so
 * onActivityResult handles their results the same way. onCreate must run initWindow before
 * setContentView, and init before resizeBanner.
 */
package com.bridelio.picaplay.RegisterMember;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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

public class AgreePolicy2subActivity extends PicaActivity {
    private static final String logTag = AgreePolicy2subActivity.class.getSimpleName();

    private TextView titleView;
    private View backButton;
    private Button selfCertButton;
    private Button selfCertChildButton;       //보호자 간편 본인인증 버튼
    private ImageView bannerImage;

    /**
     * Starts true and nothing in this class assigns it, so init always takes the branch that gives
     * selfCertButton the filled style and hides layoutNext.
     */
    private boolean agreeAllRequired = true;   //약관 전체 동의 여부

    private int loginKind = 0;
    private int iageKind = 0;
    /**
     * Overwritten in init by the easy_id extra, which is null when that extra is absent; the value
     * is passed on as is.
     */
    private String easyId = "";

    /**
     * Agreement flags from the previous step; this screen only stores them and forwards them to
     * CheckIdentityActivity, which sends them back here if the user returns.
     */
    private boolean agr1Checked = false;
    private boolean agr2Checked = false;
    private boolean agr3Checked = false;
    private boolean agr4Checked = false;
    private boolean agr5Checked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView because supportRequestWindowFeature fails once content has
        // been set; such a failure would only be logged by initWindow's catch.
        initWindow();

        setContentView(R.layout.activity_agreepolicy2sub);

        // Intent 수신, 구성 요소 찾기, 화면 초기 설정을 담당하는 메서드 호출
        init();

        // Must follow init, which assigns bannerImage; called earlier, the null view would throw
        // inside resizeBanner and be swallowed, leaving the banner at its layout size.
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
        // Back navigation restarts AgreePolicy1Activity with only the age kind, login kind and
        // easy ID, so the agreement flags held here are not carried back.
        Intent intent = new Intent(AgreePolicy2subActivity.this, AgreePolicy1Activity.class);
        intent.putExtra("iage_kind", iageKind);
        intent.putExtra("login_kind", loginKind);
        intent.putExtra("easy_id", easyId);
        startActivity(intent);
        this.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * 동의 화면 초기화
     */
    private void initWindow() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.rgb(255, 255, 255));

        try {
            // 1 is the value of ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, the constant the other
            // registration screens pass by name.
            setRequestedOrientation(1);
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            Log.e(logTag, String.valueOf(e.getMessage()));
        }
    }

    /**
     * 배너 사이즈를 조정합니다.
     */
    private void resizeBanner() {
        try {
            // 화면 너비 가져오기 (픽셀 단위)
            int screenWidth = ScreenUtils.getScreenWidth(AgreePolicy2subActivity.this);

            // 비율 계산
            if(screenWidth > 0) {
                ViewGroup.LayoutParams lp = bannerImage.getLayoutParams();
                // Scales the screen width by 288/960 and applies the result to both sides, so the
                // banner is square; a 1080 px wide screen gives 1080 / 960 * 288 = 324, so width
                // and height both become 324 px.
                lp.height = lp.width = (int)((float)screenWidth / 960f * 288f);
                bannerImage.setLayoutParams(lp);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Intent 수신, 구성 요소 찾기, 화면 초기 설정을 담당하는 메서드
     */
    private void init() {
        // Reads from a copy of the launching intent; missing boolean extras fall back to false and
        // missing int extras to 0.
        Intent intent = new Intent(getIntent());

        // 약관 동의 상태 수신
        agr1Checked = intent.getBooleanExtra("agr1", false);
        agr2Checked = intent.getBooleanExtra("agr2", false);
        agr3Checked = intent.getBooleanExtra("agr3", false);
        agr4Checked = intent.getBooleanExtra("agr4", false);
        agr5Checked = intent.getBooleanExtra("agr5", false);

        // 나이 종류, 로그인 종류, Easy ID 수신
        iageKind = intent.getIntExtra("iage_kind", 0);
        loginKind = intent.getIntExtra("login_kind", 0);
        easyId = intent.getStringExtra("easy_id");

        // 타이틀 뷰 설정
        View top = findViewById(R.id.curr_layout);
        titleView = top.findViewById(R.id.title);
        titleView.setText("법정 대리인(보호자)동의");

        // 백 버튼 설정
        backButton = top.findViewById(R.id.backbtn);
        backButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // AgreePolicy1Activity로 이동
                Intent intent = new Intent(AgreePolicy2subActivity.this, AgreePolicy1Activity.class);
                intent.putExtra("iage_kind", iageKind);
                intent.putExtra("login_kind", loginKind);
                intent.putExtra("easy_id", easyId);
                startActivity(intent);
                AgreePolicy2subActivity.this.finish();
            }
        });
        //---------------------------------------------------- 보호자 본인인증 -------------------------------------------------------------
        // 본인인증(부모) 버튼 설정
        selfCertChildButton = findViewById(R.id.btnSelfCertChild);
        selfCertChildButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // 본인인증 화면으로 전환
                Intent selfCertIntent = new Intent(getApplication(), CheckEasySelfCert.class);
                selfCertIntent.putExtra("isChild",true);     //자녀가 만14세 미만임을 알려줌
                // Both certification buttons share request code 1210, so a result is judged only
                // by its extras, not by which button started the check.
                startActivityForResult(selfCertIntent, 1210);
            }
        });
        //---------------------------------------------------- 보호자 본인인증 -------------------------------------------------------------
        //---------------------------------------------------- 휴대폰 본인인증 -------------------------------------------------------------
        // 본인인증 버튼 설정
        selfCertButton = findViewById(R.id.btnSelfCert);
        selfCertButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                //본인인증 화면으로 전환(휴대폰인증)
                Intent selfCertIntent = new Intent(AgreePolicy2subActivity.this, CheckSelfCert.class);
                selfCertIntent.putExtra("isChild",true);     //자녀가 만14세 미만임을 알려줌
                startActivityForResult(selfCertIntent, 1210);
            }
        });
        //---------------------------------------------------- 휴대폰 본인인증 -------------------------------------------------------------


        // 배너 이미지 뷰 설정
        bannerImage = findViewById(R.id.imgLanding);

        // 약관 화면 하단 버튼 레이아웃 설정
        ConstraintLayout layoutNext = findViewById(R.id.layoutNext);

        // 전체 약관 동의 여부에 따라 버튼 설정
        if (agreeAllRequired == true) {
            // The lg_border_2_c60b1f background with white text marks the phone check as the main
            // action; the else branch uses the outlined lg_border_box style and shows layoutNext
            // instead.
            selfCertButton.setBackgroundResource(R.drawable.lg_border_2_c60b1f);
            selfCertButton.setTextColor(Color.parseColor("#FFFFFF"));
            layoutNext.setVisibility(View.GONE);
        } else {
            selfCertButton.setBackgroundResource(R.drawable.lg_border_box);
            selfCertButton.setTextColor(Color.parseColor("#6A6E7A"));
            layoutNext.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 1210 are handled; any other request code is ignored.
        if (requestCode == 1210) {
            try {
                // If data is null, as when the check screen closes without a result, or check is
                // missing, the NullPointerException lands in the catch below, which shows the
                // retry popup.
                String check = data.getStringExtra("check");
                // On "Y" the guardian's verified details are renamed to Parent* extras for
                // CheckIdentityActivity, which then verifies the child.
                if (check.equals("Y")) {
                    //인증성공시 정보를 전달함
                    String sName = data.getStringExtra("name");
                    String sBirthday = data.getStringExtra("birth");
                    String sMobile = data.getStringExtra("hp");
                    String sCI = data.getStringExtra("ci");
                    String sDI = data.getStringExtra("di");
                    String sSex = data.getStringExtra("sex");

                    // CheckIdentityActivity(만14세 미만 자녀 회원가입)
                    Intent intent = new Intent(this, CheckIdentityActivity.class);
                    intent.putExtra("isChild",true);            //자녀회원가입이므로 자녀가 만14세 미만임을 알려줌
                    intent.putExtra("agr1", agr1Checked);
                    intent.putExtra("agr2", agr2Checked);
                    intent.putExtra("agr3", agr3Checked);
                    intent.putExtra("agr4", agr4Checked);
                    intent.putExtra("agr5", agr5Checked);
                    intent.putExtra("iage_kind", iageKind);
                    intent.putExtra("login_kind", loginKind);
                    intent.putExtra("easy_id", easyId);
                    // No shop number exists at this step, so an empty string is sent;
                    // CheckIdentityActivity forwards it to AgreePolicy4Activity.
                    intent.putExtra("shp_number", "");
                    intent.putExtra("ParentName",sName);        //부모 본인인증 정보 전달 - 이름
                    intent.putExtra("ParentSex",sSex);          //부모 본인인증 정보 전달 - 성별
                    intent.putExtra("ParentBirthday",sBirthday);//부모 본인인증 정보 전달 - 생년월일
                    intent.putExtra("ParentMobile",sMobile);    //부모 본인인증 정보 전달 - 휴대폰번호
                    intent.putExtra("ParentCI",sCI);        //부모 본인인증 정보 전달 - CI
                    intent.putExtra("ParentDI",sDI);        //부모 본인인증 정보 전달 - DI



                    // This screen finishes right after the launch, so CheckIdentityActivity's back
                    // path starts a new instance with the flags and kinds it was given.
                    startActivityForResult(intent, 0);
                    finish();
                } else {
                    String resmsg = data.getStringExtra("resmsg");

                    Intent intent1 = new Intent(AgreePolicy2subActivity.this, CommonPopup.class);
                    // An empty resmsg falls back to the fixed retry message; a null resmsg throws
                    // here and reaches the catch, which shows that same message.
                    if (resmsg.equals("")) {
                        intent1.putExtra("message", "보호자 동의 후 재시도해 주세요");
                    }
                    else {
                        intent1.putExtra("message", resmsg);
                    }
                    startActivity(intent1);
                }
            } catch (Exception ee) {
                Intent intent1 = new Intent(AgreePolicy2subActivity.this, CommonPopup.class);
                intent1.putExtra("message", "보호자 동의 후 재시도해 주세요");
                startActivity(intent1);
            }
        }
    }
}
