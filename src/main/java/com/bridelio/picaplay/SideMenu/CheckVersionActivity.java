/*
 * Shows the installed app version next to the newest version that PICAPlayApplication reports. The
 * update button is enabled only when compareVersion finds the server version strictly greater.
 * onCreate sets up the window before the layout, then init wires the title, the back button, both
 * version texts and the update button. An update click re-checks the versions and opens either the
 * Play Store listing or the One Store app, depending on StoreConfig.
 */
package com.bridelio.picaplay.SideMenu;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.config.StoreConfig;
import net.jalvovia.SingleClickListener;
import net.jalvovia.ViewRecycler;

import com.bridelio.picaplay.PICAPlayApplication;
import com.bridelio.picaplay.PicaActivity;
import com.bridelio.picaplay.R;

public class CheckVersionActivity extends PicaActivity {

    private static final String TAG = "CheckVersionActivity";

    private TextView titleText;
    private View backButton;
    private TextView currentVersionText; // 현재 버전
    private TextView newVersionText; // 최신버전
    private Button updateButton;

    /**
     * Requesting the no-title feature must happen before setContentView, which is why onCreate
     * calls this first. Any failure is only logged.
     */
    private void setupWindow() {

        Window window = getWindow();

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.rgb(255, 255, 255));

        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE); // 타이틀 바 없음
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }

    }

    /**
     * Returns true only when serverVersion is strictly newer. Both strings are split on literal
     * dots and compared number by number, and a missing part counts as 0. "1.2" vs "1.2.1" gives
     * true, "1.10" vs "1.9" gives false, and "1.2.0" vs "1.2" gives false. A non-numeric part
     * throws NumberFormatException to the caller, and a null argument fails in split.
     */
    public static boolean compareVersion(String localVersion, String serverVersion) {

        String[] tempLocalVersion = localVersion.split("[.]");
        String[] serverVersionParts = serverVersion.split("[.]");

        int value1 = 0;
        int value2 = 0;

        // Iterating to the longer length lets the shorter version be padded with zeros.
        int nTotalVersionLen = Math.max(tempLocalVersion.length, serverVersionParts.length);

        for (int i = 0; i<nTotalVersionLen; i++) {

            try {
                value1 = Integer.parseInt(tempLocalVersion[i]);
            } catch (ArrayIndexOutOfBoundsException e) {
                value1 = 0;
            }

            try {
                value2 = Integer.parseInt(serverVersionParts[i]);
            } catch (ArrayIndexOutOfBoundsException e) {
                value2 = 0;
            }

            // The first position that differs decides the result, and later parts are never
            // examined.
            if (value1 > value2) {
                //local more...
                return false;
            } else if (value1 < value2) {
                //server over
                return true;
            } else {
                //next index
                continue;
            }
        }

        // equal
        return false;

    }

    public void init(){

        View v = findViewById(R.id.custom_title);

        titleText = v.findViewById(R.id.title);
        titleText.setText("버전정보");
        backButton = v.findViewById(R.id.button_back);

        backButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_out_left_faster, R.anim.fade_out);
            }
        });

        currentVersionText = findViewById(R.id.textView_app_version);
        String current_version = PICAPlayApplication.getInstance().getAppCurrentVersion();
        String current_version_string = String.format("Ver %s", current_version);
        currentVersionText.setText(current_version_string);

        newVersionText = findViewById(R.id.textView_app_new_version);
        String new_version = PICAPlayApplication.getInstance().getAppNewVersion();
        String new_version_string = String.format("Ver %s", new_version);
        newVersionText.setText(new_version_string);

        updateButton = findViewById(R.id.button_update);
        // The button starts disabled with the grey background. It is enabled at the end of init
        // only when an update exists.
        updateButton.setEnabled(false);
        updateButton.setBackgroundResource(R.drawable.ly9_ctm_bt_dp);


        updateButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // Exceptions in the Play Store branch are swallowed without any message to the
                // user.
                if (StoreConfig.getIsGoogleStore()) {
                    try {

                        String newVersion = PICAPlayApplication.getInstance().getAppNewVersion();
                        // The versions are compared again at click time, so the store page opens
                        // only when an update still exists.
                        if (compareVersion(PICAPlayApplication.getInstance().getAppCurrentVersion(), newVersion)) {
                            // The listing address is built from the app's own package name.
                            String appName = PICAPlayApplication.getInstance().getAppContext().getPackageName();
                            String marketaddr = String.format("https://play.google.com/store/apps/details?id=%s", appName);
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketaddr));
                            startActivity(intent);
                        }
                    } catch (Exception ex) {}

                } else {

                    // ActivityNotFoundException means no installed app handles the onestore
                    // scheme. The outer catch shows the same toast for any other failure,
                    // including a version-parse error.
                    try {

                        String newVersion = PICAPlayApplication.getInstance().getAppNewVersion();
                        if (compareVersion(PICAPlayApplication.getInstance().getAppCurrentVersion(), newVersion)) {
                            try {
                                Intent outintent = new Intent(Intent.ACTION_VIEW, Uri.parse("onestore://common/product/YOUR_PRODUCT_ID"));
                                startActivity(outintent);
                            } catch (ActivityNotFoundException e) {
                                PICAPlayApplication.getInstance().Toast(CheckVersionActivity.this, "원스토어가 설치되어 있지 않습니다.", false, false);
                            }
                        }

                    } catch (Exception ex) {
                        PICAPlayApplication.getInstance().Toast(CheckVersionActivity.this, "원스토어가 설치되어 있지 않습니다.", false, false);
                    }
                }
            }
        });

        // A NumberFormatException from a malformed version is caught here and leaves the button
        // disabled.
        try {

            if (compareVersion(current_version, new_version)) {
                updateButton.setEnabled(true);
                updateButton.setBackgroundResource(R.drawable.ly9_ctm_bt_gr_long);
                updateButton.setTextColor(Color.parseColor("#FFFFFF"));
            }
        } catch (Exception ex) {}

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passing 0, 0 removes the exit animation for the system back key. The on-screen back
        // button uses a slide animation instead.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setupWindow();
        setContentView(R.layout.activity_check_version);

        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles the whole view tree of the window after destruction, then asks the runtime for
        // a garbage collection.
        ViewRecycler.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
