/*
 * Shows a title-less notice activity built from not_location_info_popup, with a confirm button and
 * a close button that both just finish it. The layout is set first, then the buttons are wired,
 * then the window is resized to nearly the screen width and centred. Outside touches and the back
 * key are ignored, so only the two buttons close it.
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

public class NotLocationInfoPopup extends AppCompatActivity {
    /**
     * Static fields hold the last measured display size across instances; here they are only read
     * for the positivity check.
     */
    private static int screenHeight = 0;
    private static int screenWidth = 0;

    private Button confirmButton;
    private Button closeButton;

    // 화면 크기에 맞춰 팝업 창 크기 조정
    private void adjustWindowSize() {
        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            // get x y
            screenHeight = size.y;
            screenWidth = size.x;

            // A zero or negative measured size skips resizing, leaving the window as the layout
            // and theme give it.
            if (screenHeight > 0 && screenWidth > 0){
                int newwidth = (int)(screenWidth - DisplayUtils.dip2px(this, 48.0f));

                // Width is the screen width minus dip2px's value for 48.0f; WRAP_CONTENT lets the
                // height follow the layout.
                getWindow().setLayout(newwidth, WindowManager.LayoutParams.WRAP_CONTENT);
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

        confirmButton = findViewById(R.id.noti_second_btn); // 확인 버튼
        confirmButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        closeButton = findViewById(R.id.x_close); // 닫기 버튼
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
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.not_location_info_popup);  // 위치정보 안내 다이얼로그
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
        // collection.
        ViewRecycler.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }
}
