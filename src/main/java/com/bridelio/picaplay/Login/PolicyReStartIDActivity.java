/*
 * Shows a notice that the account is dormant, with the block date passed in, and lets the user
 * start one of two identity checks to reactivate it. init reads the login kind and credentials
 * from the launching intent into fields. Both buttons then send the login kind as a join type,
 * along with the user id and easy id, to their check screen under request code 1228.
 * onActivityResult reads the "check" extra from that result: "0" opens the reactivation-complete
 * screen and closes this one, and any other value shows a failure toast. setupWindow runs before
 * setContentView because a window feature can only be requested before content is set.
 */
package com.bridelio.picaplay.Login;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bridelio.picaplay.PICAPlayApplication;
import com.bridelio.picaplay.PicaActivity;
import com.bridelio.picaplay.R;
import com.bridelio.picaplay.RegisterMember.CheckEasySelfCert;
import com.bridelio.picaplay.RegisterMember.CheckSelfCert;

import net.jalvovia.SingleClickListener;
import net.jalvovia.ViewRecycler;

public class PolicyReStartIDActivity extends PicaActivity {
    private static final String logTag = "PolicyReStartIDActivity";

    /**
     * Chooses which intent extras init reads: 0 reads id and pw, and any other value reads
     * easy_id. The click handlers also map it to a join type.
     */
    private int loginKind = 0;
    /**
     * The string fields start as "" so that a field init does not read stays empty rather than
     * null; for example, with loginKind 2, userId stays "" and is sent as the user_id extra.
     */
    private String easyId = "";
    private String userId = "";
    private String password = "";
    private String blockDate = "";

    private View titleBar;
    private TextView titleText;
    private View backButton;

    private TextView messageText;
    private TextView reasonText;

    private Button selfCertButton;
    private Button easyCertButton;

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

    private void init() {
        // Copies the launching intent; the extras are only read from it.
        Intent intent = new Intent(getIntent());
        loginKind = intent.getIntExtra("login_kind", 0);

        if (loginKind == 0) {
            userId = intent.getStringExtra("id");
            password = intent.getStringExtra("pw");
        } else {
            easyId = intent.getStringExtra("easy_id");
        }
        // Read for every login kind and shown as is in reasonText. If the extra is absent,
        // getStringExtra returns null, and String.format below renders it as the text null.
        blockDate = intent.getStringExtra("block_date");

        titleBar = this.findViewById(R.id.incTitle);
        titleText = titleBar.findViewById(R.id.titleText);
        titleText.setText("피카플레이 로그인");

        backButton = titleBar.findViewById(R.id.btnBack);
        // Closes only this screen; overridePendingTransition after finish replaces the default
        // close animation.
        backButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                finish();
                overridePendingTransition(R.anim.anim_no, 0);
            }
        });

        String blockDateString = blockDate;
        messageText = findViewById(R.id.txtNotice);
        // Two lines of HTML, with the status word coloured orange and the rest dark grey or black.
        String messageString = String.format("<font color=\"#333333\">%s</font><br><font color=\"#333333\">%s</font><font color=\"#FF9900\">%s</font><font color=\"#000000\">%s</font>", "고객님의 피카플레이 아이디는", "현재", "휴면 상태", "입니다.");
        messageText.setText(Html.fromHtml(messageString));

        reasonText = findViewById(R.id.txtMsg);
        String reasonString = String.format("<font color=\"#333333\">%s</font>", blockDateString);
        reasonText.setText(Html.fromHtml(reasonString));

        selfCertButton = findViewById(R.id.btnSelfCert);
        selfCertButton.setOnClickListener(new SingleClickListener(){
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(PolicyReStartIDActivity.this, CheckSelfCert.class);

                // Login kinds 1, 2 and 4 pass through unchanged; every other value, such as 0 or
                // 3, is sent as "0".
                String joinType = "0";

                if (loginKind == 1) {
                    joinType = "1";
                }

                if (loginKind == 2) {
                    joinType = "2";
                }

                if (loginKind == 4) {
                    joinType = "4";
                }

                // The same number goes into imychk_type and the request code, and onActivityResult
                // matches on it.
                intent.putExtra("imychk_type", 1228);
                intent.putExtra("user_id", userId);
                intent.putExtra("join_type", joinType);
                intent.putExtra("join_info", easyId);

                startActivityForResult(intent, 1228);
            }
        });

        easyCertButton = findViewById(R.id.btnEasyCert);
        // Sends exactly the same extras as the self-cert button; only the target screen differs.
        easyCertButton.setOnClickListener(new SingleClickListener(){
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(PolicyReStartIDActivity.this, CheckEasySelfCert.class);

                String joinType = "0";

                if (loginKind == 1) {
                    joinType = "1";
                }

                if (loginKind == 2) {
                    joinType = "2";
                }

                if (loginKind == 4) {
                    joinType = "4";
                }

                intent.putExtra("imychk_type", 1228);
                intent.putExtra("user_id", userId);
                intent.putExtra("join_type", joinType);
                intent.putExtra("join_info", easyId);

                startActivityForResult(intent, 1228);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from the two check screens are handled; any other request code is ignored.
        if (requestCode == 1228) {
            try {
                // If data is null or has no check extra, the resulting exception is caught below
                // and the screen stays as it is.
                String result = data.getStringExtra("check");

                if (result.equals("0")) {
                    Intent intent = new Intent(PolicyReStartIDActivity.this, PolicyReStartIDOKActivity.class);
                    startActivity(intent);

                    // Finishing here means back from the complete screen does not return to this
                    // notice.
                    finish();
                } else {
                    PICAPlayApplication.getInstance().Toast(PolicyReStartIDActivity.this, "휴면 아이디 복구에 실패하였습니다.", false, true);
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; the extra calls add the same close
        // animation as the title-bar back button.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.anim_no, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupWindow();

        setContentView(R.layout.activity_policy_re_startid);

        init();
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
