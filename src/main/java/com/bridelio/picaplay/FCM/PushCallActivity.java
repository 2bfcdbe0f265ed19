/*
 * Opened when a push notification from FCMessagingService is tapped. It resets the launcher badge,
 * routes on the linktype and linkinfo extras, and finishes at once. When MainActivity is alive it
 * drives it directly: the payment OTP screen, the main tab, an external browser or
 * PushlinkWebPopup. Otherwise it stores the link in PICAPlayApplication and starts SplashActivity.
 */
package com.bridelio.picaplay.FCM;

import app.ui.ActivityStackManager;
import app.util.PreferenceStore;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.bridelio.picaplay.Intro.SplashActivity;
import com.bridelio.picaplay.MainActivity;
import com.bridelio.picaplay.PICAPlayApplication;
import com.bridelio.picaplay.PicaActivity;
import com.bridelio.picaplay.R;

public class PushCallActivity extends PicaActivity {
    private static final String TAG = PushCallActivity.class.getSimpleName();

    /**
     * Broadcasts and stores a badge of 0, the same values as the zero branch of
     * FCMessagingService.updateBadgeCount.
     */
    private void resetBadgeCount() {
        Intent badgeIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        badgeIntent.putExtra("badge_count", 0);
        badgeIntent.putExtra("badge_count_package_name", getPackageName());
        badgeIntent.putExtra("badge_count_class_name", "com.bridelio.picaplay.Intro.SplashActivity");

        sendBroadcast(badgeIntent);
        PreferenceStore.getInstance().setValue("BADGE", 0);
    }

    private void routePushCall() {

        try {
            Bundle bundle = this.getIntent().getExtras();
            if (bundle != null) {

                String linkInfo = bundle.getString("linkinfo");
                String biz = bundle.getString("linktype");

                // If either value is missing, biz becomes "0", so the tap only switches
                // MainActivity to tab 0.
                if (TextUtils.isEmpty(linkInfo) || TextUtils.isEmpty(biz)) {
                    biz = "0";
                }

                resetBadgeCount();

                if (MainActivity.getMainActivity() != null) {
                    // For link type 11, nothing happens without a stored FCM token. With
                    // PicaPayPaymentActivity open, every activity is finished; otherwise the OTP
                    // screen opens.
                    if (biz.equals("11") == true) {

                        final String fcmToken = (String)PreferenceStore.getInstance().getValue("FCMToken", "");
                        if (fcmToken.equals("")) {
                            return;
                        }

                        if (ActivityStackManager.getInstance().isFindActivity("PicaPayPaymentActivity") == true) {
                            ActivityStackManager.getInstance().finishAllActivity();
                            return;
                        } else {
                            if (MainActivity.getMainActivity() != null) {
                                MainActivity.getMainActivity().OpenOTPActivity();
                            }
                            return;
                        }
                    } else if (biz.equals("0")) {
                        if (MainActivity.getMainActivity() != null) {
                            MainActivity.getMainActivity().func_ChangeMainTab(0);
                        }
                    } else if (biz.equals("9")) {
                        // 외부 브라우저 호출.
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(linkInfo));
                        // If no app handles the URI, this throws and the outer catch logs it.
                        startActivity(intent);

                    }  else {
                        Intent intent = new Intent(this, PushlinkWebPopup.class);
                        intent.putExtra("linkinfo", linkInfo);
                        intent.putExtra("linktype", biz);
                        startActivity(intent);
                    }

                } else {

                    // The push link is stored only when this activity was not relaunched from
                    // recents, so reopening it from history does not replay an old push.
                    // SplashActivity starts in both cases.
                    if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {

                        PICAPlayApplication.getInstance().setIsPushMsgCall(true);
                        PICAPlayApplication.getInstance().setPushLinkInfo(linkInfo);
                        PICAPlayApplication.getInstance().setPushLinkType(biz);

                    }

                    Intent intent = new Intent(this, SplashActivity.class);
                    startActivity(intent);
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "Failed to route push call", e);
        }
    }

    private void setupWindow() {
        final Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.rgb(0xFF, 0xFF, 0xFF));

        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        } catch (Exception ex) {
            Log.e(TAG, String.valueOf(ex.getMessage()));
        }
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView because supportRequestWindowFeature must be requested before
        // content is added.
        setupWindow();
        setContentView(R.layout.activity_push_call);
        routePushCall();

        // Finishes right after routing, so this activity never stays on the back stack or on
        // screen.
        finish();
    }
}
