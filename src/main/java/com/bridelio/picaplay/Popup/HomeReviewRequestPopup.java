/*
 * Shows a title-less dialog-style activity built from activity_general_dialog, with cancel and OK
 * buttons that both just finish it. onCreate inflates the layout, turns off closing on outside
 * touch, wires the buttons and then resizes the window; the back key is ignored, so the buttons
 * are the only way to close it.
 */
package com.bridelio.picaplay.Popup;

import android.graphics.Point;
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

public class HomeReviewRequestPopup extends AppCompatActivity {
    /**
     * Static, so the last measured size is shared by every instance and kept between launches.
     */
    private static int screenHeight = 0;
    private static int screenWidth = 0;

    private Button cancelButton;
    private Button okButton;

    // 화면 크기에 맞춰 팝업 창 크기 조정
    private void adjustWindowSize() {
        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            screenHeight = size.y;
            screenWidth = size.x;

            if (screenHeight > 0 && screenWidth > 0) {
                // The window is narrower than the screen by whatever DisplayUtils.dip2px returns
                // for 48.0f; if that were 144, a 1080-pixel-wide screen would give a 936-pixel
                // window, centred with zero offsets and as tall as its content.
                final int newWidth = screenWidth - DisplayUtils.dip2px(this, 48.0f);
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
        cancelButton = findViewById(R.id.general_button_cancel); // 취소 버튼
        okButton = findViewById(R.id.general_button_ok); // 확인 버튼
        cancelButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        okButton.setOnClickListener(new SingleClickListener() {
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
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_general_dialog);
        setFinishOnTouchOutside(false);

        // A failure inside adjustWindowSize is swallowed and leaves the window size unchanged.
        init();

        // 디바이스의 스크린 사이즈 구하기
        adjustWindowSize();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Passes the decor view tree to ViewRecycler.recursiveRecycle, then requests garbage
        // collection.
        ViewRecycler.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }

}
