/*
 * Shows a centered, title-less dialog-style activity asking the user to update, with a close
 * button and an update button. onCreate inflates the layout, wires both buttons in init and then
 * sizes the window in resizeWindow. Back presses and outside taps do nothing, so only the buttons
 * dismiss it. The update button picks the store from StoreConfig and opens it only when
 * parseAppVersion ranks the new version higher. On its normal path it sets result 0 before
 * finishing.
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

import com.bridelio.picaplay.Intro.SplashActivity;
import com.bridelio.picaplay.PICAPlayApplication;
import com.bridelio.picaplay.R;

import app.config.StoreConfig;
import app.util.PlayStoreLauncher;
import app.ui.DisplayUtils;
import net.jalvovia.SingleClickListener;
import net.jalvovia.ViewRecycler;

public class UpdateRequestPopup extends AppCompatActivity {
    /**
     * These are static, so every instance writes the same screen size on each resize.
     */
    private static int screenWidth;
    private static int screenHeight;

    private Button closeButton;
    private Button updateButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the request fails.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.item_popup_update_request);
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
                int margin = DisplayUtils.dip2px(UpdateRequestPopup.this, 48.0f);
                // For example, a 720-px-wide screen with a 96-px margin gives a 624-px-wide
                // window, centered with no offset.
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
        closeButton = findViewById(R.id.bt_close);
        updateButton = findViewById(R.id.bt_update);

        closeButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // This finishes without setResult, so the caller gets the default RESULT_CANCELED,
                // the same value the update button sets.
                UpdateRequestPopup.this.finish();
            }
        });


        updateButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                boolean isGoogleStore = StoreConfig.getIsGoogleStore();

                // Any exception in either branch skips setResult and finish and leaves the popup
                // open, for example one thrown while parsing a version.
                try {
                    if (isGoogleStore) {
                        // The store opens only when the new version is above the current one, part by part.
                        // Otherwise the button just closes the popup.
                        if (SplashActivity.parseAppVersion(PICAPlayApplication.getInstance().getAppNewVersion()) > SplashActivity.parseAppVersion(PICAPlayApplication.getInstance().getAppCurrentVersion())){
                            // The launcher's return value is ignored here, so the popup closes
                            // whether or not the store opened.
                            PlayStoreLauncher.moveToPlayStore(UpdateRequestPopup.this, UpdateRequestPopup.this.getPackageName());

                        }
                        // 0 is the value of RESULT_CANCELED, and no data intent is returned.
                        UpdateRequestPopup.this.setResult(0, null);
                        UpdateRequestPopup.this.finish();
                    } else {
                        // This is the same version check as the Google branch; when it fails, no
                        // store opens and the popup just closes.
                        if (SplashActivity.parseAppVersion(PICAPlayApplication.getInstance().getAppNewVersion()) > SplashActivity.parseAppVersion(PICAPlayApplication.getInstance().getAppCurrentVersion())){
                            try{
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("onestore://common/product/YOUR_PRODUCT_ID"));
                                startActivity(intent);
                            } catch(ActivityNotFoundException activityex){
                                PICAPlayApplication.getInstance().Toast(UpdateRequestPopup.this, "원스토어가 설치되어 있지 않습니다.", false, false);
                            }
                        }
                        UpdateRequestPopup.this.setResult(0, null);
                        UpdateRequestPopup.this.finish();
                    }
                } catch (Exception e) {
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This runs after super.onDestroy, hands the decor view tree to ViewRecycler, then asks
        // for a garbage collection.
        ViewRecycler.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }
}
