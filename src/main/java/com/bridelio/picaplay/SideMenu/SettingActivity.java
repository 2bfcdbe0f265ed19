/*
 * Settings screen with an auto-login switch saved to PreferenceStore and rows that open other
 * screens. The notification, PicaPay and version rows start their own activities. The terms and
 * business-info rows are delegated to the running MainActivity and do nothing when getMainActivity
 * returns null. init runs once after setContentView, and the views are recycled on destroy.
 */
package com.bridelio.picaplay.SideMenu;

import app.util.PreferenceStore;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.bridelio.picaplay.MainActivity;
import com.bridelio.picaplay.PICAPlayApplication;
import com.bridelio.picaplay.PicaActivity;
import com.bridelio.picaplay.R;

import net.jalvovia.SingleClickListener;
import net.jalvovia.ViewRecycler;

public class SettingActivity extends PicaActivity
{
    private static final String logTag = SettingActivity.class.getSimpleName();
    
    private TextView titleText;
    private View     backButton;
    private TextView versionText;
    private Switch   autoLoginSwitch;
    private View     noticeSettingRow;
    private View     picaPaySettingRow;
    
    private View     userDocRow;
    private View     privacyRow;
    private View     locationRow;
    private View     bizCommRow;
    private View     versionCheckRow;
    private View     picaPayCommRow;
    private View     finTransCommRow;
    
    /**
     * Called before setContentView in onCreate; any exception is only logged.
     */
    private void setupWindow()
    {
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
     * Expects the layout to contain every row id used below.
     */
    public void init()
    {
        View actionbar = findViewById(R.id.actionbar_systemmanage_only);
        titleText = actionbar.findViewById(R.id.toolbarTitle_SystemManage);
        titleText.setText("설정");
        
        backButton = actionbar.findViewById(R.id.backButtonLayout);
        backButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                finish();
                overridePendingTransition(0, 0);
            }
        });
        
        versionText = findViewById(R.id.pica_version);
        PICAPlayApplication picaapp = PICAPlayApplication.getInstance();
        // For example, a current version of 2.1.0 is shown as "Ver 2.1.0".
        String versionstr = picaapp.getAppCurrentVersion();
        String versionText2 = String.format("Ver %s", versionstr);
        versionText.setText(versionText2);
        
        autoLoginSwitch = findViewById(R.id.switch1);
        // The switch is set from the stored flag before the listener is attached, so restoring it
        // writes nothing.
        int latter = (int) PreferenceStore.getInstance().getValue("@string/AutoLogin_flag", 0);
        if (latter == 1)
            autoLoginSwitch.setChecked(true);
        else
            autoLoginSwitch.setChecked(false);
        autoLoginSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                //스위치 값이 바뀌는 onCheckedChanged()는 setChecked()가 호출될때, 리스너를 전달받았는지 여부에 무관하게 호출된다.
                if (b)
                    PreferenceStore.getInstance().setValue("@string/AutoLogin_flag", 1);
                else
                    PreferenceStore.getInstance().setValue("@string/AutoLogin_flag", 0);
            }
        });
        
        //알림설정
        noticeSettingRow = findViewById(R.id.noticesettingRow);
        // Opens the notification settings with no transition animation.
        noticeSettingRow.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Intent Noticeidx = new Intent(SettingActivity.this, NoticeSettingActivity.class);
                SettingActivity.this.startActivity(Noticeidx);
                overridePendingTransition(0, 0);
            }
        });
        
        //피카페이설정
        picaPaySettingRow = findViewById(R.id.picapaysettingRow);
        picaPaySettingRow.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Unlike the other started screens, this one keeps the default transition.
                Intent idx = new Intent(SettingActivity.this, SettingPicaPay.class);
                SettingActivity.this.startActivity(idx);
            }
        });
        
        //회원가입 서비스 이용동의
        userDocRow = findViewById(R.id.userdocRow);
        userDocRow.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Terms pages are shown through MainActivity; if it is not running, the tap has no
                // effect. The same pattern is used by every MainActivity row below.
                MainActivity main = MainActivity.getMainActivity();
                if (main != null) {
                    main.func_WebUserdoc();
                }
            }
        });
        
        //개인정보수집
        privacyRow = findViewById(R.id.privacyRow);
        privacyRow.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                MainActivity main = MainActivity.getMainActivity();
                if (main != null) {
                    main.func_Webprivacy();
                }
            }
        });
        
        //위치정보
        locationRow = findViewById(R.id.locationRow);
        locationRow.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                MainActivity main = MainActivity.getMainActivity();
                if (main != null) {
                    main.func_Weblocation();
                }
            }
        });
        
        //사업자 정보
        bizCommRow = findViewById(R.id.companyRow);
        bizCommRow.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                MainActivity main = MainActivity.getMainActivity();
                if (main != null) {
                    main.func_WebbizCommPop();
                }
            }
        });
        
        //버전확인
        versionCheckRow = findViewById(R.id.versionRow);
        versionCheckRow.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Intent vidx = new Intent(SettingActivity.this, CheckVersionActivity.class);
                SettingActivity.this.startActivity(vidx);
                overridePendingTransition(0, 0);
            }
        });
        
        //피카페이 약관
        picaPayCommRow = findViewById(R.id.picapayuserdocRow);
        picaPayCommRow.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                MainActivity main = MainActivity.getMainActivity();
                if (main != null) {
                    main.func_WebPicaPayCommPop();
                }
            }
        });
        
        //계좌연동 금융결제원 약관
        finTransCommRow = findViewById(R.id.finTransAgreeRow);
        finTransCommRow.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                MainActivity main = MainActivity.getMainActivity();
                if (main != null) {
                    main.func_WebFinTransCommPop();
                }
            }
        });
    }
    
    /**
     * The system back key slides out, while the toolbar back button closes with no animation.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.activity_bs_setting_page);
        init();
    }
    
    /**
     * Recycles the view tree after the superclass call; unlike the notification screen, exceptions
     * here are not caught.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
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
