/*
 * Shows a centered, title-less dialog-style activity that can only be left through its one button,
 * which sends the user to the app's store page. onCreate inflates the layout, wires the button in
 * init and then sizes the window in resizeWindow. Back presses and outside taps do nothing, so the
 * button is the only way out. StoreConfig.getIsGoogleStore decides which store is opened.
 */
package com.bridelio.picaplay.Popup;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.bridelio.picaplay.PICAPlayApplication;
import com.bridelio.picaplay.R;

import app.config.StoreConfig;
import app.util.PlayStoreLauncher;
import app.ui.DisplayUtils;
import net.jalvovia.SingleClickListener;
import net.jalvovia.ViewRecycler;

public class UpdateCompletePopup extends AppCompatActivity {
    /**
     * These are static, so every instance shares them and each resize overwrites them.
     */
    private static int screenWidth;
    private static int screenHeight;

    private Button updateButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the request fails.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.item_popup_update_complete);
        this.setFinishOnTouchOutside(false);

        init();
        resizeWindow();
    }

    /**
     * Not calling super leaves the back key with no effect.
     */
    @Override
    public void onBackPressed() {
        // 사용자한테 작업 중지를 한다.
    }

    private void resizeWindow() {
        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenHeight = size.y;
            screenWidth = size.x;

            if (screenHeight > 0 && screenWidth > 0) {
                int margin = DisplayUtils.dip2px(UpdateCompletePopup.this, 48.0f);
                // For example, if 48dp comes to 144 px on a 1080-px-wide screen, the window is 936
                // px wide and as tall as its content.
                int width = screenWidth - margin;
                getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

                WindowManager.LayoutParams layoutParam = getWindow().getAttributes();
                layoutParam.gravity = Gravity.CENTER;
                layoutParam.x = 0;
                layoutParam.y = 0;
                getWindow().setAttributes(layoutParam);
            }
        } catch (Exception e) {}
    }

    private void init() {
        updateButton = findViewById(R.id.bt_update_ok);

        updateButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if(StoreConfig.getIsGoogleStore()){
                    // The popup closes only when the launcher reports success; otherwise it stays
                    // open so the user can try again.
                    if (PlayStoreLauncher.moveToPlayStore(UpdateCompletePopup.this, UpdateCompletePopup.this.getPackageName())){
                        UpdateCompletePopup.this.finish();
                    }
                } else{
                    try{
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("onestore://common/product/YOUR_PRODUCT_ID"));
                        startActivity(intent);

                    } catch(ActivityNotFoundException activityex){
                        PICAPlayApplication.getInstance().Toast(UpdateCompletePopup.this, "원스토어가 설치되어 있지 않습니다.", false, false);
                    }
                    // This runs after the catch, so the popup closes even when no app handles the
                    // store link.
                    UpdateCompletePopup.this.finish();
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This runs after super.onDestroy, hands the whole decor view tree to ViewRecycler, then
        // asks for a garbage collection.
        ViewRecycler.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }
}
