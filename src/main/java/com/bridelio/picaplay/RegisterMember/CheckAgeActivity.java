package com.bridelio.picaplay.RegisterMember;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bridelio.picaplay.PICAPlayApplication;
import com.bridelio.picaplay.PicaActivity;
import com.bridelio.picaplay.R;

import net.jalvovia.SingleClickListener;
import net.jalvovia.ViewRecycler;

/**
 * Age selection at the start of signup. It stores 102 (under 14) or 103 (14 or over) in iageKind
 * and passes it, with login_kind and easy_id, to AgreePolicy1Activity. Later screens branch on
 * 102.
 */
public class CheckAgeActivity extends PicaActivity {
    private static final String logTag = CheckAgeActivity.class.getSimpleName();
    private TextView titleView;
    private View backButton;
    private Button under14Button;
    private Button over14Button;

    private int loginKind = 0;
    private int iageKind = 0;
    private String easyId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initWindow();
        setContentView(R.layout.activity_checkage);

        // Intent 수신, 구성 요소 찾기, 화면 초기 설정을 담당하는 메서드 호출
        init();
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
        CheckAgeActivity.this.finish();
        overridePendingTransition(R.anim.left_in, 0);
    }

    /**
     * 화면 초기화 메서드
     */
    private void initWindow() {
        Window window = getWindow(); // Android 5.0 이상에서만 가능
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.rgb(255, 255, 255));

        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//화면 세로 고정
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            Log.e(logTag, String.valueOf(e.getMessage()));
        }
    }

    /***
     * 액티비티 결과 처리
     * @param requestCode 요청 코드
     * @param resultCode 결과 코드
     * @param data 결과 데이터
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result codes from screens started for a result. 102 and 103 only show a toast and this
        // screen stays open. 1001 closes this screen. 2001 is passed back unchanged to this
        // screen's own caller.
        if (resultCode == 102) {
            // 만 14세 미만 회원 가입 처리
            PICAPlayApplication.getInstance().Toast(CheckAgeActivity.this, "14세 미만 회원 가입", false, true);
        } else if (resultCode == 103) {
            // 만 14세 이상 회원 가입 처리
            PICAPlayApplication.getInstance().Toast(CheckAgeActivity.this, "14세 이상 회원 가입", false, true);
        } else if (resultCode == 1001) {
            // 연령 확인 취소 처리
            PICAPlayApplication.getInstance().Toast(CheckAgeActivity.this, "연령선택 안함", false, true);
            finish();
        } else if (resultCode == 2001) {
            Intent intent0 = new Intent();
            setResult(2001,intent0);
            finish();
        }
    }

    /**
     * Intent 수신, 구성 요소 찾기, 화면 초기 설정을 담당하는 메서드
     */
    private void init() {
        // 타이틀 뷰 설정
        View top = findViewById(R.id.curr_layout);
        titleView = top.findViewById(R.id.title);
        titleView.setText("연령확인");

        // Intent로부터 데이터 수신
        Intent intent = new Intent(getIntent());
        loginKind = intent.getIntExtra("login_kind", 0);
        iageKind = intent.getIntExtra("iage_kind", 0);
        // If the extra is absent this becomes null, replacing the empty default.
        easyId = intent.getStringExtra("easy_id");

        // 백 버튼 설정
        backButton = top.findViewById(R.id.backbtn);
        backButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
                overridePendingTransition(R.anim.left_in, 0);
            }
        });

        // 만 14세 미만 버튼 설정
        under14Button = findViewById(R.id.btnOver14);
        under14Button.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    iageKind = 102; // 만 14세 미만 처리
                    agreepolicy1();
                } catch (Exception e) {
                }
            }
        });

        // 만 14세 이상 버튼 설정
        over14Button = findViewById(R.id.btnUnder14);
        over14Button.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    iageKind = 103; // 만 14세 이상 처리
                    agreepolicy1();
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * 동의 화면1로 이동합니다.
     */
    public void agreepolicy1() {
        // Intent 설정
        Intent intent = new Intent(this, AgreePolicy1Activity.class);
        intent.putExtra("iage_kind", iageKind);
        intent.putExtra("login_kind", loginKind);
        intent.putExtra("easy_id", easyId);
        startActivity(intent);
        // This screen is finished so that going back from the policy screen does not return here.
        // The age value travels onward only through the extras.
        this.finish();
    }
}
