/*
 * A sign-up screen for agreeing to terms. It shows four agreement checkboxes, each with a tappable
 * label, plus a master "agree to all" checkbox and a button that mirrors it. All click paths
 * funnel into setAllChecked or refreshAgreeState, which keep the master box, the checkbox button's
 * background and the next button's enabled look in step with the four boxes. The next button opens
 * the following registration step only when the first two boxes are ticked. Back navigation
 * reopens the age check screen. Both directions pass on the age kind, login kind and easy id read
 * from the launching intent.
 */
package com.bridelio.picaplay.RegisterMember;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.ServerUrls2;
import com.bridelio.picaplay.BaseWebviewActivity;
import com.bridelio.picaplay.MainActivity;
import com.bridelio.picaplay.PicaActivity;
import com.bridelio.picaplay.R;
import net.jalvovia.SingleClickListener;
import net.jalvovia.ViewRecycler;

public class AgreePolicy1Activity extends PicaActivity {

    private final static String logTag = AgreePolicy1Activity.class.getSimpleName();

    /**
     * Labels 1 to 4 line up with checkboxes 1 to 4. bindCheckToggle wires each pair so that
     * tapping the label flips its own checkbox.
     */
    private TextView                        titleView, policyTextView, allAgreeTextView, itemLabel1, itemLabel2, itemLabel3, itemLabel4;
    private CheckBox                        allCheckBox, termsCheckBox1, termsCheckBox2, termsCheckBox3, termsCheckBox4;
    private View                            backView;
    private Button                          nextButton, checkAllButton;

    /**
     * Copied from the launching intent in init and forwarded unchanged to whichever screen this
     * one opens. Both default to 0 when the extra is absent.
     */
    private int                             ageKind = 0, loginKind = 0;
    /**
     * Replaced in init by getStringExtra, which gives null when the launching intent has no
     * easy_id extra.
     */
    private String                          easyId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.rgb(255, 255, 255));

        // Orientation and the no-title feature are requested before setContentView, because window
        // features have to be set before content is added. A failure is only logged, and the
        // layout is still inflated.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            String errormsg = String.valueOf(e.getMessage());
            Log.e(logTag, errormsg);
        }

        setContentView(R.layout.activity_agreepolicy1);

        this.init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Hands the whole decor view tree to ViewRecycler.recursiveRecycle when the screen is torn
        // down, then asks the runtime for a garbage collection.
        ViewRecycler.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }

    private void init() {
        // Reads extras from a copy of the intent that started this screen. These three values are
        // the only state carried forward.
        Intent intent = new Intent(getIntent());
        loginKind = intent.getIntExtra("login_kind", 0);
        ageKind = intent.getIntExtra("iage_kind", 0);
        easyId = intent.getStringExtra("easy_id");

        View titleBarView = findViewById(R.id.titlebar_main);

        titleView = titleBarView.findViewById(R.id.tv_title);
        titleView.setText("약관동의");

        backView = titleBarView.findViewById(R.id.tv_back);
        // Going back rebuilds the age check screen with the same three extras rather than relying
        // on the back stack, and then closes this screen.
        backView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(AgreePolicy1Activity.this, CheckAgeActivity.class);
                intent.putExtra("iage_kind", ageKind);
                intent.putExtra("login_kind", loginKind);
                intent.putExtra("easy_id", easyId);
                startActivity(intent);
                finish();
            }
        });

        checkAllButton = findViewById(R.id.btn_checkallagree);
        checkAllButton.setBackgroundResource(R.drawable.bg_agree_uncheck);
        checkAllButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    // Delegates to the real checkbox, so a tap on this button goes through the
                    // same toggle-then-listener path as tapping the master checkbox itself.
                    allCheckBox.performClick();
                } catch (Exception e) { }
            }
        });

        allCheckBox = findViewById(R.id.ckb_allagree);
        // By the time this listener runs, the checkbox's own click has already flipped its checked
        // state. setAllChecked therefore reads the new state and copies it to every box.
        allCheckBox.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                CheckBox checkBox = (CheckBox)v;
                setAllChecked(checkBox, false);
            }
        });

        // Each of the four checkboxes is bound twice: here with isCheckBox true for the box
        // itself, and later with its label and false for the text.
        termsCheckBox1 = findViewById(R.id.ckb_agree1);
        bindCheckToggle(termsCheckBox1, null, true);

        termsCheckBox2 = findViewById(R.id.ckb_agree2);
        bindCheckToggle(termsCheckBox2, null, true);

        termsCheckBox3 = findViewById(R.id.ckb_agree3);
        bindCheckToggle(termsCheckBox3, null, true);

        termsCheckBox4 = findViewById(R.id.ckb_agree4);
        bindCheckToggle(termsCheckBox4, null, true);

        allAgreeTextView = findViewById(R.id.tv_allagree);
        allAgreeTextView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Passes true because tapping the text does not toggle the checkbox. setAllChecked
                // inverts the master box's current state itself.
                setAllChecked(allCheckBox, true);
            }
        });

        itemLabel1 = findViewById(R.id.tv_agree1);
        bindCheckToggle(termsCheckBox1, itemLabel1, false);

        itemLabel2 = findViewById(R.id.tv_agree2);
        bindCheckToggle(termsCheckBox2, itemLabel2, false);

        itemLabel3 = findViewById(R.id.tv_agree3);
        bindCheckToggle(termsCheckBox3, itemLabel3, false);

        itemLabel4 = findViewById(R.id.tv_agree4);
        bindCheckToggle(termsCheckBox4, itemLabel4, false);

        nextButton = findViewById(R.id.btn_nextagree);
        // Starts disabled and grey, since no box is ticked yet. Only setAllChecked and
        // refreshAgreeState turn it on.
        nextButton.setEnabled(false);
        nextButton.setBackgroundResource(R.drawable.shape_btn_inactive);
        nextButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    boolean bAllCked = allCheckBox.isChecked();
                    boolean bAgreeCked1 = termsCheckBox1.isChecked();
                    boolean bAgreeCked2 = termsCheckBox2.isChecked();
                    boolean bAgreeCked3 = termsCheckBox3.isChecked();
                    boolean bAgreeCked4 = termsCheckBox4.isChecked();

                    // Checkboxes 1 and 2 are the required ones. Without both ticked the tap does
                    // nothing, even if the button was enabled.
                    if (!(bAgreeCked1 && bAgreeCked2)) {
                        return;
                    }

                    Intent intent = null;
                    // An age kind of 103 goes straight to the identity check screen. Every other
                    // value goes to the second agreement screen.
                    if (ageKind == 103) {
                        intent = new Intent(AgreePolicy1Activity.this, CheckIdentityActivity.class);
                    } else {
                        intent = new Intent(AgreePolicy1Activity.this, AgreePolicy2subActivity.class);
                    }

                    // agr1 carries the master box, and agr2 to agr5 carry checkboxes 1 to 4 in
                    // order.
                    intent.putExtra("agr1", bAllCked);
                    intent.putExtra("agr2", bAgreeCked1);
                    intent.putExtra("agr3", bAgreeCked2);
                    intent.putExtra("agr4", bAgreeCked3);
                    intent.putExtra("agr5", bAgreeCked4);

                    intent.putExtra("iage_kind", ageKind);
                    intent.putExtra("login_kind", loginKind);
                    intent.putExtra("easy_id", easyId);

                    // Sent as an empty string.
                    intent.putExtra("shp_number", "");

                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                }
            }
        });

        ImageView userImageView = findViewById(R.id.ivtermofservice);
        userImageView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // These three document links depend on MainActivity's static accessor. If it
                // returns null, the tap silently does nothing.
                if (MainActivity.getMainActivity() != null) {
                    MainActivity.getMainActivity().func_WebUserdoc();
                }
            }
        });

        ImageView privateImageView = findViewById(R.id.ivuseservicepolciyonprivateinfo);
        privateImageView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (MainActivity.getMainActivity() != null) {
                    MainActivity.getMainActivity().func_Webprivacy();
                }
            }
        });

        ImageView locationImageView = findViewById(R.id.ivuseservicepolicyonlocationinfo);
        locationImageView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (MainActivity.getMainActivity() != null) {
                    MainActivity.getMainActivity().func_Weblocation();
                }
            }
        });

        ImageView marketingImageView = findViewById(R.id.ivmarketingagree);
        marketingImageView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The marketing document opens in its own web view screen, and this screen stays
                // open underneath it.
                Intent intent = new Intent(AgreePolicy1Activity.this, BaseWebviewActivity.class);
                intent.putExtra("url", ServerUrls2.getmarketing());
                startActivity(intent);
            }
        });

        // A fixed, HTML-marked-up personal information notice wrapped in a grey font tag.
        // Html.fromHtml renders the br and b tags, while the embedded newlines collapse to
        // whitespace.
        String policyInfo = String.format("<font color=\"#8B8E97\">%s</font>",
                        "㈜예시소프트(이하 ‘회사’)는 아래의 목적으로 피카플레이 및 크래프트박스 게임런처를 이용하는 고객님의 개인정보를 수집 및 이용하며, " +
                                "회원님의 개인정보를 안전하게 취급하는데 최선을 다하고 있습니다.\n" +
                                "<br>\n" +
                                "<br><b>1. 개인정보 수집 및 이용 목적</b>\n"+
                                "<br>\n" +
                                "- 서비스의 원활한 제공 및 운영\n" +
                                "<br>- 회원제 서비스 이용에 따른 신용평가기관을 통한 본인확인, 개인식별, 불량회원의 부정 이용방지와 비인가 사용방지, 중복 가입 확인, 가입의사 확인, 만14세 미만 아동 개인정보 수집 시 법정 대리인 동의여부 확인, 불만처리 및 민원처리, 고지사항 전달, 비밀번호 재발급 및 보안서비스 이용과 관련된 본인확인 / 분쟁조절 해결을 위한 기록 보존\n" +
                                "<br>- 피카페이 충전 및 환불 등 결제를 위해 개인정보를 이용\n" +
                                "<br>- 신규 서비스(제품) 개발 및 특화, 마케팅 / 이벤트 등 광고성 정보 전달, 접속 빈도 파악 또는 회원의 서비스 이용에 대한 통계\n" +
                                "<br>\n" +
                                "<br><b>2. 개인정보 수집 항목</b>\n" +
                                "<br>\n" +
                                "[필수] 이름, 생년월일, 성별, 닉네임, 로그인ID, 비밀번호, 디바이스ID(IMEI), 휴대폰번호, 이메일, PC방 이용정보, PC 및 모바일게임 이용정보(설치한 게임,게임별 실행 시간)\n" +
                                "<br><br>\n" +
                                "[선택] 거주지역, 즐겨하는게임, 게임계정 정보, 프로필사진[SNS 가입 시]\n" +
                                "카카오 계정정보(SNS ID)\n" +
                                "<br><br>\n" +
                                "[본인인증]<br>\n" +
                                "이름, 성별, 생년월일, 휴대폰번호, 통신사업자, 내/외국인 여부, 암호화된 이용자 확인값(CI), 중복가입확인정보(DI)\n" +
                                " [법정대리인 동의]\n" +
                                "법정 대리인 정보(이름, 성별, 생년월일, 휴대폰번호, 통신사업자, 내/외국인 여부, 암호화된 이용자 확인값(CI)\n" +
                                "<br><br>\n" +
                                "[결제 서비스]<br>\n" +
                                "신용카드 결제시: 이름, 휴대폰 번호, 이메일\n" +
                                "<br><br>\n" +
                                "[환불 처리]<br>\n" +
                                "예금주명, 은행명, 계좌번호\n" +
                                "<br><br>\n" +
                                "[현금영수증 발행]<br>\n" +
                                "이름, 휴대폰번호\n" +
                                "서비스 이용 과정이나 사업 처리 과정에서 아래와 같은 정보들이 생성되어 수집될 수 있습니다.\n" +
                                "<br><br>\n" +
                                "서비스 이용기록, 접속로그, 쿠키, 접속IP, 결제기록, 불량 이용 기록, 게임 데이터, 단말기 정보\n" +
                                 "<br>\n"+
                                 "<br><b>3. 보유 및 이용 기간</b>\n" +
                                 "<br>\n"+
                                 "회사는 원칙적으로 개인정보 수집 및 이용목적이 달성된 후에는 해당 정보를 지체없이 파기하며 파기절차 및 방법은 다음과 같습니다.\n" +
                                 "<br><br>\n" +
                                 "[파기절차]<br>\n" +
                                 "- 회원의 탈퇴요청 및 자격 상실 시에는 관련법규의 규정에 의한 보존의무가 없는 한 회사의 온라인 또는 오프라인 상에 보존된 모든 개인정보는 완전 폐기되어 사용할 수 없도록 하고 있습니다.\n" +
                                 "<br><br>\n" +
                                 "[파기방법]<br>\n" +
                                 "- 전자적 파일형태로 저장된 개인정보는 기록을 재생할 수 없는 기술적 방법을 사용하여 삭제합니다.\n" +
                                 "<br>\n" +
                                 "<br><b>4. 동의 거부시 불이익</b>\n" +
                                 "<br>\n" +
                                 "귀하는 개인정보 제공 등에 관해 동의하지 않을 권리가 있습니다. 다만, 필수수집 동의를 하지 않을 경우 가입이 제한될 수 있습니다.\n" +
                                 "<br><br>\n" +
                                 "더 자세한 내용에 대해서는 개인정보처리방침을 참고하시기 바랍니다. </string>\n"
        );
        policyTextView = findViewById(R.id.tv_termsofagreemnet);
        policyTextView.setText(Html.fromHtml(policyInfo));
    }

    /**
     * Sets the master box and all four boxes to a single value, and styles the next and check-all
     * buttons to match. When isAllControl is false, the value is the toggled box's current state.
     * When true, it is the inverse of the master box. Example: nothing ticked, label tapped,
     * master false, so every box becomes true and next is enabled.
     */
    private void setAllChecked(CheckBox toggledCheckBox, boolean isAllControl) {
        boolean bIsAllChecked = toggledCheckBox.isChecked();

        if (isAllControl) {
            if (allCheckBox.isChecked() == true) {
                bIsAllChecked = false;
            }
            else {
                bIsAllChecked = true;
            }
        }

        if (bIsAllChecked) {
            nextButton.setBackgroundResource(R.drawable.shape_btn_active);
            nextButton.setTextColor(Color.parseColor("#FFFFFF"));
            checkAllButton.setBackgroundResource(R.drawable.bg_agree_check);
        }
        else {
            nextButton.setBackgroundResource(R.drawable.shape_btn_inactive);
            nextButton.setTextColor(Color.parseColor("#BDC2C8"));
            checkAllButton.setBackgroundResource(R.drawable.bg_agree_uncheck);
        }

        allCheckBox.setChecked(bIsAllChecked);
        termsCheckBox1.setChecked(bIsAllChecked);
        termsCheckBox2.setChecked(bIsAllChecked);
        termsCheckBox3.setChecked(bIsAllChecked);
        termsCheckBox4.setChecked(bIsAllChecked);

        // This path enables next only when everything is ticked. refreshAgreeState enables it once
        // just boxes 1 and 2 are ticked.
        nextButton.setEnabled(bIsAllChecked);
    }

    // 개인 체크박스, 텍스트 눌렀을 때 처리
    private void refreshAgreeState(CheckBox toggledCheckBox, boolean isTextControl) {
        // A tap on the label does not toggle the checkbox on its own, so the box is flipped by
        // hand before the state is re-evaluated. A direct checkbox tap has already flipped it.
        if (isTextControl) {
            if (toggledCheckBox.isChecked() == true) {
                toggledCheckBox.setChecked(false);
            } else {
                toggledCheckBox.setChecked(true);
            }
        }

        // Next is enabled as soon as both required boxes are ticked. The master box is set only
        // when boxes 3 and 4 are ticked as well.
        if (termsCheckBox1.isChecked() && termsCheckBox2.isChecked()) {
            nextButton.setEnabled(true);
            nextButton.setBackgroundResource(R.drawable.shape_btn_active);
            nextButton.setTextColor(Color.parseColor("#FFFFFF"));

            if (termsCheckBox3.isChecked() && termsCheckBox4.isChecked()) {
                allCheckBox.setChecked(true);
                checkAllButton.setBackgroundResource(R.drawable.bg_agree_check);
            }
        }
        else {
            allCheckBox.setChecked(false);
            nextButton.setEnabled(false);
            nextButton.setBackgroundResource(R.drawable.shape_btn_inactive);
            nextButton.setTextColor(Color.parseColor("#BDC2C8"));
        }

        // Clears the master box whenever any of the four is unticked. Example: boxes 1 and 2
        // ticked but 3 not, so next is enabled but the master box and the check-all button show
        // unchecked.
        if (!termsCheckBox1.isChecked() || !termsCheckBox2.isChecked()
                || !termsCheckBox3.isChecked() || !termsCheckBox4.isChecked()) {
            allCheckBox.setChecked(false);
            checkAllButton.setBackgroundResource(R.drawable.bg_agree_uncheck);
        }
    }

    /**
     * isCheckBox picks which view gets the listener: the checkbox itself, or the label. textView
     * is only used in the label case, so it may be null when isCheckBox is true.
     */
    private void bindCheckToggle(CheckBox checkBoxView, TextView textView, Boolean isCheckBox) {
        if (isCheckBox) {
            checkBoxView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    CheckBox checkBox = (CheckBox)v;
                    refreshAgreeState(checkBox, false);
                }
            });
        } else {
            textView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Refers back to the checkbox captured from this call, not to the tapped
                    // label.
                    refreshAgreeState(checkBoxView, true);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 2001 result from a screen opened here is passed up to this screen's caller unchanged,
        // and this screen closes too.
        if (resultCode == 2001) {

            setResult(2001, new Intent());
            finish();

        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the age check screen is started again with the same
        // three extras. overridePendingTransition(0,0) then suppresses the transition animation.
        Intent intent = new Intent(AgreePolicy1Activity.this, CheckAgeActivity.class);
        intent.putExtra("iage_kind", ageKind);
        intent.putExtra("login_kind", loginKind);
        intent.putExtra("easy_id", easyId);
        startActivity(intent);
        finish();
        overridePendingTransition(0,0);
    }
}
