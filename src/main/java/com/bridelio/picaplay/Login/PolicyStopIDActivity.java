/*
 * Shows a use-restriction notice for a stopped account, reading the user id, reason, member type
 * and block date from the application singleton rather than from the intent. init fills three
 * detail fields and builds a message in which the leading user id is grey and the FAQ phrase is an
 * orange link that opens the FAQ URL through an ACTION_VIEW intent. The title-bar back and confirm
 * buttons both open LoginActivity and finish, while system back only finishes with the close
 * animation.
 */
package com.bridelio.picaplay.Login;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bridelio.picaplay.PICAPlayApplication;
import com.bridelio.picaplay.PicaActivity;
import com.bridelio.picaplay.R;

import app.config.ServerUrls2;
import net.jalvovia.SingleClickListener;
import net.jalvovia.ViewRecycler;

public class PolicyStopIDActivity extends PicaActivity {
    private static final String logTag = "PolicyStopIDActivity";

    private View titleBar;
    private TextView titleText;
    private View backButton;

    private TextView messageText;

    private TextView userIdText;
    private TextView blockReasonText;
    private TextView blockDateText;

    private Button confirmButton;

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
        titleBar = this.findViewById(R.id.incTitle);
        titleText = titleBar.findViewById(R.id.titleText);
        titleText.setText("피카플레이 로그인");

        backButton = titleBar.findViewById(R.id.btnBack);
        backButton.setOnClickListener(new SingleClickListener(){
            @Override
            public void onSingleClick(View view) {
                // Unlike system back, this opens the login screen before closing.
                startActivity(new Intent(PolicyStopIDActivity.this, LoginActivity.class));
                overridePendingTransition(R.anim.anim_no, 0);

                finish();
            }
        });

        String userId = PICAPlayApplication.getInstance().getUserID();
        String blockReason = PICAPlayApplication.getInstance().getBlockReason();

        // An empty stored reason falls back to a generic policy-violation label.
        if (blockReason.isEmpty()) {
            blockReason = "정책 위반";
        }

        // member type 3 is a permanent stop; no end date is shown
        String blockDate = "영구정지";
        // Any other member type uses the stored date, and an empty date still falls back to the
        // permanent label; for example, member type 2 with date "" shows the permanent label.
        if (PICAPlayApplication.getInstance().getMemberType() != 3) {
            blockDate = PICAPlayApplication.getInstance().getBlockDate();
            if (blockDate.isEmpty()) {
                blockDate = "영구정지";
            }
        }

        messageText = findViewById(R.id.txtMsg);

        // The user id is the first format argument and comes at the very start, which the span
        // below relies on.
        String messageString = String.format("%s 회원님은 피카플레이 운영 정책을 여러 차례 위반하여 이용이 제한되었습니다. 자세한 사항은고객센터(1500-0000)로 문의하시거나 자주 묻는" +
                " 질문을 확인해 주시기 바랍니다.", userId);

        SpannableString messageSpannable = new SpannableString(messageString);
        // Greys characters 0 to userId.length(); for example, user id "abc" colours indices 0 to
        // 3, which is exactly the id.
        messageSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#6A6E7A")), 0, userId.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String proc = "자주 묻는 질문";

        // indexOf finds the first occurrence; the phrase appears once, at the end of the message.
        int faqIndex = messageString.indexOf(proc);

        // Tapping the phrase opens the FAQ URL with ACTION_VIEW; any exception, such as there
        // being no app to handle it, is swallowed, so the tap does nothing.
        messageSpannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                try {
                    String faqUrl = ServerUrls2.getfaqListPop();

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(faqUrl));
                    PolicyStopIDActivity.this.startActivity(intent);

                } catch (Exception e) {
                }
            }
        }, faqIndex, faqIndex +proc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Covers the same range as the clickable span and colours the link phrase orange.
        messageSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9931")), faqIndex, faqIndex + proc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageText.setText(messageSpannable);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        messageText.setMovementMethod(LinkMovementMethod.getInstance());

        userIdText = findViewById(R.id.txtUserID);
        // The three detail fields all use the same dark-grey HTML wrapper around the plain value.
        String userIdString = String.format("<font color=\"#333333\">%s</font>", userId);
        userIdText.setText(Html.fromHtml(userIdString));

        blockReasonText = findViewById(R.id.txtBlockReason);
        String blockReasonString = String.format("<font color=\"#333333\">%s</font>", blockReason);
        blockReasonText.setText(Html.fromHtml(blockReasonString));

        blockDateText = findViewById(R.id.txtBlockDate);
        String blockDateString = String.format("<font color=\"#333333\">%s</font>", blockDate);
        blockDateText.setText(Html.fromHtml(blockDateString));

        confirmButton = findViewById(R.id.btnConfirm);
        // Does the same as the title-bar back button: opens login, then finishes.
        confirmButton.setOnClickListener(new SingleClickListener(){
            @Override
            public void onSingleClick(View view) {
                startActivity(new Intent(PolicyStopIDActivity.this, LoginActivity.class));
                overridePendingTransition(R.anim.anim_no, 0);

                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.anim_no, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupWindow();

        // The layout supplies the txtMsg, txtUserID, txtBlockReason, txtBlockDate and btnConfirm
        // views that init looks up.
        setContentView(R.layout.activity_policy_reserve_id);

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
