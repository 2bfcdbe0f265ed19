/*
 * Password reset screen that sends the user through identity verification before opening
 * PicaPayPaymentActivity. Easy verification is offered only when the age check run in init passes,
 * while phone verification is always available. Both verification screens start with request 1210.
 * On return, onActivityResult either opens the payment screen for a reset with request 1233, whose
 * return closes this screen, or, for other result types, opens it without waiting when the "check"
 * extra is "Y".
 */
package com.bridelio.picaplay.SideMenu;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bridelio.picaplay.PICAPlayApplication;
import com.bridelio.picaplay.PicaPay.PicaPayCheckCert;
import com.bridelio.picaplay.PicaPay.PicaPayPaymentActivity;
import com.bridelio.picaplay.Popup.CommonPopup;
import com.bridelio.picaplay.R;
import com.bridelio.picaplay.RegisterMember.CheckEasySelfCert;
import com.bridelio.picaplay.RegisterMember.CheckSelfCert;

import net.jalvovia.SingleClickListener;

import java.util.Calendar;

public class ResetPasswordActivity extends AppCompatActivity
{
    private String               logTag     = "";
    
    private TextView             titleText;
    private ConstraintLayout     backLayout;
    
    private TextView             noticeText;
    private Button               easyCertButton;
    private Button               selfCertButton;
    /**
     * Starts as true and is overwritten once in init.
     */
    private Boolean              isAdult    = true;
    
    /**
     * onCreate calls this after setContentView and init. Any exception is logged under logTag and
     * does not stop the screen.
     */
    private void setupWindow()
    {
        getSupportActionBar().hide();
        
        final Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.rgb(255, 255, 255));
        try {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // 가로보기 방지
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        catch (Exception ex) {
            Log.e(logTag, String.valueOf(ex.getMessage()));
        }
    }
    
    /**
     * Computes full years from the application's birthday and passes only at 14 or over. The
     * birthday must be "year-month-day" with three numeric parts, otherwise parsing throws out of
     * this method.
     */
    public static boolean validateAge()
    {
        int cURYear = 0;
        int cYearInt = 0;
        int cURMonth = 0;
        int cMonthInt = 0;
        int cURDay = 0;
        int cDayInt = 0;
        PICAPlayApplication PicaMainapp;
        
        Calendar calendar = Calendar.getInstance();
        
        cURYear = calendar.get(calendar.YEAR);
        // Calendar months are zero-based, so 1 is added to compare with the birthday's month.
        cURMonth = calendar.get(calendar.MONTH) + 1;
        cURDay = calendar.get(calendar.DATE);
        
        PicaMainapp = PICAPlayApplication.getInstance();
        String[] selectedDateSplit = PicaMainapp.getBirthDay().split("-");
        
        cYearInt = Integer.parseInt(selectedDateSplit[0]);
        cMonthInt = Integer.parseInt(selectedDateSplit[1]);
        cDayInt = Integer.parseInt(selectedDateSplit[2]);
        
        boolean res = true;
        
        int age = cURYear - cYearInt;
        
        // Month and day are packed as month*100+day to test whether this year's birthday has come.
        // Example: birthday 5/20 gives 520 and today 3/10 gives 310; 520 > 310, so a year
        // difference of 14 drops to 13 and the check fails.
        if (cMonthInt * 100 + cDayInt > cURMonth * 100 + cURDay) {
            age = age - 1;
        }
        
        // Exactly 14 passes; only 13 or less gives false.
        if (age < 14) {
            res = false;
        }
        
        return res;
    }
    
    public void init()
    {
        // Notice Text 변경
        noticeText = findViewById(R.id.NoticeText);
        String FullText = noticeText.getText().toString();
        // Computed once per screen; the age is not rechecked at click time. The identity gate's
        // check also takes a birthday that is not "year-month-day" (counted as under 14).
        isAdult = PicaPayCheckCert.validateAge();
        
        SpannableString TextInfo = new SpannableString(FullText);
        
        String tttext = "본인인증";
        // The notice text must contain the phrase; otherwise indexOf gives -1 and setSpan cannot
        // take that range.
        int ttstart = FullText.indexOf(tttext);
        TextInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9931")), ttstart,
                ttstart + tttext.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        noticeText.setText(TextInfo);
        
        //툴바
        View toolbar = findViewById(R.id.Setting_Toolbar_inReset);
        titleText = toolbar.findViewById(R.id.toolbarTitle_SystemManage);
        titleText.setText("비밀번호 재설정");
        
        backLayout = toolbar.findViewById(R.id.backLayout);
        backLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    finish();
                }
                catch (Exception e) {
                }
            }
        });
        
        // 간편인증하기
        easyCertButton = findViewById(R.id.EasyCert);
        easyCertButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    // Under-14 users get a popup pointing them to phone verification instead. That
                    // popup uses request 0, which onActivityResult ignores.
                    if (isAdult) {
                        Intent intentEasy = new Intent(ResetPasswordActivity.this, CheckEasySelfCert.class);
                        intentEasy.putExtra("send_type", "APP");
                        startActivityForResult(intentEasy, 1210);
                    }
                    else {
                        Intent commPopup = new Intent(ResetPasswordActivity.this, CommonPopup.class);
                        commPopup.putExtra("message", "만 14세 미만 회원은\n휴대폰 본인인증을 이용해 주세요.");
                        startActivityForResult(commPopup, 0);
                    }
                }
                catch (Exception e) {
                }
            }
        });
        
        // 휴대폰 본인인증하기
        selfCertButton = findViewById(R.id.SelfCert);
        SpannableString content = new SpannableString("휴대폰 본인인증하기");
        // The 10-character range covers the whole label, so the entire button text is underlined.
        content.setSpan(new UnderlineSpan(), 0, 10, 0);
        selfCertButton.setText(content);
        selfCertButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    Intent intentSelf = new Intent(ResetPasswordActivity.this, CheckSelfCert.class);
                    intentSelf.putExtra("send_type", "APP");
                    // Uses the same request code as easy verification, so onActivityResult treats
                    // both results alike.
                    startActivityForResult(intentSelf, 1210);
                }
                catch (Exception e) {
                }
            }
        });
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1210) {
            try {
                // Missing result data or extras make these calls throw, and the catch below then
                // leaves the screen unchanged.
                String pushtype = data.getStringExtra("request_type");
                if (pushtype.equals("APP")) {
                    Intent intentPopup = new Intent(this, PicaPayPaymentActivity.class);
                    intentPopup.putExtra("pagetype", "1");
                    intentPopup.putExtra("resetting", 1);
                    // Started for a result so that this screen can close itself when the payment
                    // screen returns.
                    startActivityForResult(intentPopup, 1233);
                }
                else {
                    //auth_check1.equals("Y")이면 결제페이지로 이동
                    String auth_check1 = data.getStringExtra("check");
                    if (auth_check1.equals("Y")) {
                        Intent intentPopup = new Intent(this, PicaPayPaymentActivity.class);
                        intentPopup.putExtra("pagetype", "1");
                        // Started without a result, so this screen stays on the back stack.
                        startActivity(intentPopup);
                    }
                }
            }
            catch (Exception ex) {
            }
        }
        else if (requestCode == 1233) {
            // Closes the reset screen once the payment screen opened for the reset comes back,
            // whatever its result code.
            finish();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // init runs before setupWindow, so the views are wired before the action bar is hidden and
        // the window flags are set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bsactivity_resetpassword);
        init();
        setupWindow();
    }
}
