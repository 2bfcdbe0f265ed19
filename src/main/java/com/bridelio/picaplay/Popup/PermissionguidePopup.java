/*
 * Shows a permission guide in a title-less dialog-style activity and picks one of two guide bodies
 * by the device's API level. init shows modern_guide_body and hides legacy_guide_body on API 33
 * (Android 13) and above, and does the reverse below that; the confirm and close buttons both just
 * finish the activity. After init, the window is resized to nearly the screen width and centred,
 * and the back key and outside touches are ignored.
 */
package com.bridelio.picaplay.Popup;

import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.bridelio.picaplay.R;

import app.ui.DisplayUtils;

import net.jalvovia.SingleClickListener;
import net.jalvovia.ViewRecycler;

public class PermissionguidePopup extends AppCompatActivity {

    /**
     * Static, so the last measured size is shared by every instance and kept between launches.
     */
    private static int screenHeight = 0;
    private static int screenWidth = 0;

    private Button closeButton;         //  닫기버튼
    private View legacyGuide;
    private View modernGuide;
    private View confirmButton;         // 확인 버튼


    // 화면 크기에 맞춰 팝업 창 크기 조정
    private void adjustWindowSize() {
        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            screenHeight = size.y;
            screenWidth = size.x;

            if (screenHeight > 0 && screenWidth > 0){
                // If dip2px returned 144 for 48.0f, a 1080-pixel-wide screen would give a
                // 936-pixel window, centred with zero offsets and as tall as its content.
                int newWidth = screenWidth - DisplayUtils.dip2px(this, 48.0f);

                getWindow().setLayout(newWidth, WindowManager.LayoutParams.WRAP_CONTENT);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.gravity = Gravity.CENTER;
                lp.x = 0;
                lp.y = 0;
                getWindow().setAttributes(lp);
            }
        }
        catch (Exception e) {
        }
    }

    private void init() {
        legacyGuide = findViewById(R.id.legacy_guide_body); // 13 미만 가이드바디
        modernGuide = findViewById(R.id.modern_guide_body); // 13 이상 가이드바디

        // Checked on every creation, so exactly one of the two bodies is visible; both views must
        // exist in permission_guide_dialog, since setVisibility on a null result would throw.
        if (Build.VERSION.SDK_INT >= 33) {
            // 폰의 안드로이드 버전이 13 보다 크거나 같기만 하면 이 분기 코드로 들어 오도록 했습니다.
            // [내용] 13미만인 경우; modernGuide GONE / legacyGuide VISIBLE 처리
            // [내용] 13이상인 경우; modernGuide VISIBLE / legacyGuide GONE 처리
            legacyGuide.setVisibility(View.GONE);
            modernGuide.setVisibility(View.VISIBLE);
        } else {
            legacyGuide.setVisibility(View.VISIBLE);
            modernGuide.setVisibility(View.GONE);
        }


        confirmButton = findViewById(R.id.confirm_button); // 확인 버튼
        confirmButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        closeButton = findViewById(R.id.xclose); // 닫기버튼
        closeButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // 뒤로가기 무시
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);   // 타이틀바 제거
        setContentView(R.layout.permission_guide_dialog);        // 권한 설정 안내창
        setFinishOnTouchOutside(false);

        // 버튼 초기화
        init();

        // 스크린 사이즈 구하기
        adjustWindowSize();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Passes the decor view tree to ViewRecycler.recursiveRecycle, then requests garbage
        // collection; unlike the coupon popup, nothing here catches an exception.
        ViewRecycler.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }
}
