/*
 * Confirmation screen shown after a dormant account is reactivated: a title bar, an orange status
 * message, a banner scaled to the screen width and a button back to the login screen. onCreate
 * prepares the window, inflates the layout, lets init bind the views and listeners, and then calls
 * adjustBannerSize. That order matters because bannerImage is only assigned inside init.
 */
package com.bridelio.picaplay.Login;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridelio.picaplay.PicaActivity;
import com.bridelio.picaplay.R;

import net.jalvovia.ScreenUtils;
import net.jalvovia.SingleClickListener;
import net.jalvovia.ViewRecycler;

public class PolicyReStartIDOKActivity extends PicaActivity {
    private static final String logTag = "PolicyReStartIDOKActivity";

    private View titleBar;
    private TextView titleText;
    private View backButton;

    private ImageView bannerImage;

    private TextView messageText;

    private Button loginButton;

    private void setupWindow() {
        Window window = this.getWindow();

        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.rgb(0xff, 0xff, 0xff));

        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            Log.e(logTag, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Makes the banner square with a side of screenWidth × 288 / 960; for example, a 1080 px wide
     * screen gives 1.125 × 288 = 324 px.
     */
    private void adjustBannerSize() {
        try {
            int screenWidth = ScreenUtils.getScreenWidth(this);

            // A width of zero or less leaves the layout's own size untouched; any exception from
            // the helper or the view is ignored in the same way.
            if (screenWidth > 0) {
                // square banner scaled from a 960-wide design where it is 288 px
                ViewGroup.LayoutParams layoutParams = bannerImage.getLayoutParams();
                // Width and height get the same value, which keeps the banner square.
                layoutParams.width = layoutParams.height = (int)(screenWidth / 960.0f * 288.0f);
                bannerImage.setLayoutParams(layoutParams);
            }
        } catch (Exception ignored) {

        }
    }

    private void init() {
        titleBar = this.findViewById(R.id.incTitle);
        titleText = titleBar.findViewById(R.id.titleText);
        titleText.setText("피카플레이 로그인");

        backButton = titleBar.findViewById(R.id.btnBack);
        backButton.setOnClickListener(new SingleClickListener(){
            @Override
            public void onSingleClick(View view) {
                finish();
                overridePendingTransition(R.anim.anim_no, 0);
            }
        });

        messageText = findViewById(R.id.txtMsg);
        // String.format with no arguments returns the pattern unchanged; the HTML colours only the
        // first phrase orange.
        String messageString = String.format("<font color=\"#ff9900\">휴면 해제</font> 되었습니다.");
        messageText.setText(Html.fromHtml(messageString));

        loginButton = findViewById(R.id.btnConfirm);
        // Opens the login screen and finishes this one, so back from login does not return here.
        loginButton.setOnClickListener(new SingleClickListener(){
            @Override
            public void onSingleClick(View view) {
                startActivity(new Intent(PolicyReStartIDOKActivity.this, LoginActivity.class));
                overridePendingTransition(R.anim.anim_no, 0);

                finish();
            }
        });

        // Looked up last in init; adjustBannerSize reads it right after init returns.
        bannerImage = findViewById(R.id.imgBanner);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes; the following calls only add the close animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.anim_no, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupWindow();

        setContentView(R.layout.activity_reactive_id);

        init();
        // Must follow init, otherwise bannerImage would still be null.
        adjustBannerSize();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Walks the destroyed window's view tree once the activity is gone.
        ViewRecycler.recursiveRecycle(this.getWindow().getDecorView());
        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
