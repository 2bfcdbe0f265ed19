/*
 * Shows four notification switches whose states are stored in PreferenceStore as 1 (on) or 0
 * (off), and reports two of them, general push and PC-event push, to the server. Toggling either
 * of those two switches stores the new value and then posts an HTTP request to a background
 * HandlerThread. The reply becomes a message code from 1218 to 1221 on the same handler, which
 * shows a toast on success or opens AgreeOKPopup on failure. When the popup returns,
 * onActivityResult flips the stored value back and resets the switch. It sets ignoreSwitchChange
 * first so that the revert is not sent again. startPagingThread must run before init so that sends
 * have a handler, and after onDestroy clears the handler every send is skipped.
 */
package com.bridelio.picaplay.SideMenu;

import app.config.ServerUrls;
import app.util.DateUtils;
import app.util.PreferenceStore;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.bridelio.picaplay.PICAPlayApplication;
import com.bridelio.picaplay.PicaActivity;
import com.bridelio.picaplay.Popup.AgreeOKPopup;
import com.bridelio.picaplay.R;

import net.jalvovia.HttpHelper;
import net.jalvovia.SingleClickListener;
import net.jalvovia.ViewRecycler;

import org.json.JSONObject;

public class NoticeSettingActivity extends PicaActivity
{
    private static final String logTag = NoticeSettingActivity.class.getSimpleName();
    
    private TextView      titleText;
    private View          backButton;
    private Switch        pushSwitch;
    private Switch        dravitorSwitch;
    private Switch        noteSwitch;
    private Switch        nightPushSwitch;
    
    /**
     * Background thread and its looper; posted HTTP requests run here. The handler below is null
     * before startPagingThread and after stopPagingThread.
     */
    private HandlerThread pagingThread;
    /**
     * Bound to pagingThread's looper, so both the posted requests and handleMessage run off the UI
     * thread.
     */
    private Handler       pagingHandler;
    
    /**
     * Set just before onActivityResult reverts a switch. The next listener call of either
     * server-backed switch consumes it by resetting it to false instead of sending, so one flag
     * serves both switches.
     */
    private boolean       ignoreSwitchChange = false;
    
    //======================================================================
    private void SendAgreeDravitorPush()
    {
        // Does nothing once the thread is stopped. Otherwise the request runs in the background
        // and reports back by posting 1220 (success) or 1221 (failure) to the same handler.
        if (pagingHandler != null) {
            pagingHandler.post(new Runnable() {
                String SendData = "";
                
                public void run() {
                    try {
                        PICAPlayApplication app = PICAPlayApplication.getInstance();
                        String PushViewData = String.valueOf(app.getMemNO());
                        // Reads the value the switch listener has just stored, so the request
                        // carries the new switch state: 1 maps to "Y" and anything else to "N".
                        int pushlattervalue = (int) PreferenceStore.getInstance().getValue("@string/Alarm_PCEvent", 0);
                        String pushLatter = "N";
                        if (pushlattervalue == 1) {
                            pushLatter = "Y";
                        } else {
                            pushLatter = "N";
                        }
                        // Example: member number 123 with the switch on gives
                        // {"uno":"123","dravitor_agree":"Y"}.
                        SendData = String.format("{\"uno\":\"%s\",\"pcbang_agree\":\"%s\"}", PushViewData, pushLatter);
                        // The key actually sent is pcbang_agree; for example, member 123 with
                        // Alarm_PCEvent 0 gives {"uno":"123","pcbang_agree":"N"}.
                        String result = HttpHelper.SendDataResult_encode(ServerUrls.getagreepcbangpush(), SendData);
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject jsonObject = new JSONObject(result);
                            String resultstr = (jsonObject.has("result")) ? jsonObject.getString("result") : "";
                            // Only "0000" counts as success. An empty reply or any other result
                            // code gets the failure popup (1221). If the reply cannot be parsed,
                            // the catch below sends 1221 as well.
                            if (resultstr.equals("0000")) {
                                pagingHandler.sendEmptyMessage(1220);
                            }
                            else {
                                //실패메시지 호출
                                pagingHandler.sendEmptyMessage(1221);
                            }
                        }
                        else {
                            //실패메시지 호출
                            pagingHandler.sendEmptyMessage(1221);
                        }
                        
                    }
                    catch (Exception e1) {
                        // Copied to a local and null-checked because onDestroy can clear the field
                        // while this request is still running.
                        Handler handler = pagingHandler;
                        if (handler != null) {
                            handler.sendEmptyMessage(1221);
                        }
                    }
                }
            });
        }
    }
    
    private void SendAgreePush()
    {
        // Same flow as the PC-event send, but it uses Alarm_Push, the push_agree key and result
        // codes 1218 (success) and 1219 (failure).
        if (pagingHandler != null) {
            pagingHandler.post(new Runnable() {
                String SendData = "";
                
                public void run() {
                    try {
                        PICAPlayApplication app = PICAPlayApplication.getInstance();
                        String PushViewData = String.valueOf(app.getMemNO());
                        int pushlattervalue = (int) PreferenceStore.getInstance().getValue("@string/Alarm_Push", 0);
                        String pushLatter = "N";
                        if (pushlattervalue == 1) {
                            pushLatter = "Y";
                        } else {
                            pushLatter = "N";
                        }
                        // For example, member 123 with Alarm_Push 1 gives
                        // {"uno":"123","push_agree":"Y"}.
                        SendData = String.format("{\"uno\":\"%s\",\"push_agree\":\"%s\"}", PushViewData, pushLatter);
                        String result = HttpHelper.SendDataResult_encode(ServerUrls.getagreepush(), SendData);
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject jsonObject = new JSONObject(result);
                            String resultstr = (jsonObject.has("result")) ? jsonObject.getString("result") : "";
                            // Only "0000" counts as success; a missing result key, an empty reply
                            // or a parse error all lead to 1219.
                            if (resultstr.equals("0000")) {
                                //성공메시지 호출
                                pagingHandler.sendEmptyMessage(1218);
                            }
                            else {
                                //실패메시지 호출
                                pagingHandler.sendEmptyMessage(1219);
                            }
                        }
                        else {
                            //실패메시지 호출
                            pagingHandler.sendEmptyMessage(1219);
                        }
                        
                    }
                    catch (Exception e1) {
                        Handler handler = pagingHandler;
                        if (handler != null) {
                            handler.sendEmptyMessage(1219);
                        }
                    }
                }
            });
        }
    }
    
    /**
     * Called before setContentView in onCreate; any exception here is only logged, so the screen
     * still opens.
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
     * Requests still queued on the looper are dropped. The finally block clears both fields even
     * if quitting throws, so later sends see a null handler and skip.
     */
    private void stopPagingThread()
    {
        try {
            if (pagingThread != null) {
                pagingThread.getLooper().quit();
                pagingThread.quit();
            }
        }
        catch (Exception e) {
        }
        finally {
            pagingHandler = null;
            pagingThread = null;
        }
    }
    
    /**
     * Creates the thread only once, so a repeated call keeps the existing handler.
     */
    private void startPagingThread()
    {
        try {
            if (pagingThread == null) {
                pagingThread = new HandlerThread("NoticeSettingActivity_paging");
                pagingThread.start();
                
                pagingHandler = new Handler(pagingThread.getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        
                        // Maps result codes to UI actions: 1218 and 1219 for push, 1220 and 1221
                        // for PC-event; any other code is ignored.
                        switch (msg.what) {
                            case 1218:
                                showPushResultToast();
                                break;
                            case 1219:
                                showPushPopup();
                                break;
                            case 1220:
                                showDravitorResultToast();
                                break;
                            case 1221:
                                showDravitorPopup();
                                break;
                        }
                    }
                };
            }
        }
        catch (Exception e) {
        }
    }
    
    //======================================================================
    private void showDravitorPopup()
    {
        // Runs on the paging thread, so it switches to the UI thread before starting the popup.
        // Request 1223 is answered in onActivityResult by reverting the PC-event switch.
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    
                    Intent idx = new Intent(NoticeSettingActivity.this, AgreeOKPopup.class);
                    NoticeSettingActivity.this.startActivityForResult(idx, 1223);
                }
            });
        }
        catch (Exception e) {
        
        }
    }
    
    private void showDravitorResultToast()
    {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String currentTimestamp = DateUtils.getTime(3);
                    // The wording is chosen from the stored value at display time: 0 gives the
                    // refusal text and any other value the consent text, each with the current
                    // time appended.
                    int pushlattervalue = (int) PreferenceStore.getInstance().getValue("@string/Alarm_PCEvent", 0);
                    String pushLatter = "";
                    if (pushlattervalue == 0) {
                        pushLatter = String.format("피카플레이에서 보내는 광고성 PC방 정보알림\n수신거부 처리 완료.%s", currentTimestamp);
                    }
                    else {
                        pushLatter = String.format("피카플레이에서 보내는 광고성 PC방 정보알림\n수신동의 처리 완료..%s", currentTimestamp);
                    }
                    PICAPlayApplication.getInstance().Toast(NoticeSettingActivity.this, pushLatter, false, false);
                }
            });
        }
        catch (Exception e) {
        
        }
    }
    
    //======================================================================
    private void showPushPopup()
    {
        // Request 1222 is answered in onActivityResult by reverting the push switch.
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    
                    Intent idx = new Intent(NoticeSettingActivity.this, AgreeOKPopup.class);
                    NoticeSettingActivity.this.startActivityForResult(idx, 1222);
                }
            });
        }
        catch (Exception e) {
        
        }
    }
    
    private void showPushResultToast()
    {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String currentTimestamp = DateUtils.getTime(3);
                    // Same choice as the PC-event toast, but it reads Alarm_Push.
                    int pushlattervalue = (int) PreferenceStore.getInstance().getValue("@string/Alarm_Push", 0);
                    String pushLatter = "";
                    if (pushlattervalue == 0) {
                        pushLatter = String.format("피카플레이에서 보내는 광고성 정보알림\n수신거부 처리 완료.%s", currentTimestamp);
                    }
                    else {
                        pushLatter = String.format("피카플레이에서 보내는 광고성 정보알림\n수신동의 처리 완료.%s", currentTimestamp);
                    }
                    PICAPlayApplication.getInstance().Toast(NoticeSettingActivity.this, pushLatter, false, false);
                }
            });
        }
        catch (Exception e) {
        
        }
    }
    
    //======================================================================
    public void init()
    {
        // Expects the layout to contain the action bar and switch1 to switch4.
        View actionbar = findViewById(R.id.actionbar_NoticeSetting);
        titleText = actionbar.findViewById(R.id.toolbarTitle_SystemManage);
        titleText.setText("알림설정");
        
        backButton = actionbar.findViewById(R.id.backButtonLayout);
        backButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
        });
        
        //푸시
        pushSwitch = findViewById(R.id.switch1);
        int pushlatter = (int) PreferenceStore.getInstance().getValue("@string/Alarm_Push", 0);
        // The initial state is set before the listener is attached, so restoring the saved value
        // sends nothing to the server.
        if (pushlatter == 1) pushSwitch.setChecked(true);
        else pushSwitch.setChecked(false);
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                //스위치 값이 바뀌는 onCheckedChanged()는 setChecked()가 호출될때, 리스너를 전달받았는지 여부에 무관하게 호출된다.
                if (b)
                    PreferenceStore.getInstance().setValue("@string/Alarm_Push", 1);
                else
                    PreferenceStore.getInstance().setValue("@string/Alarm_Push", 0);
                
                // A normal user toggle sends the new value. A revert from onActivityResult only
                // stores it and clears the flag.
                if (!ignoreSwitchChange) {
                    SendAgreePush();
                }
                else {
                    ignoreSwitchChange = false;
                }
                
                // Turning push off forces PC-event off too. performClick toggles the other switch,
                // whose listener stores 0 and sends its own request. This also happens on a revert
                // pass, because the flag has already been cleared above.
                if (pushSwitch.isChecked() == false && dravitorSwitch.isChecked() == true) {
                    dravitorSwitch.performClick();
                }
            }
        });
        
        //PC방
        dravitorSwitch = findViewById(R.id.switch2);
        int pcbanglatter = (int) PreferenceStore.getInstance().getValue("@string/Alarm_PCEvent", 0);
        if (pcbanglatter == 1) dravitorSwitch.setChecked(true);
        else dravitorSwitch.setChecked(false);
        dravitorSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //스위치 값이 바뀌는 onCheckedChanged()는 setChecked()가 호출될때, 리스너를 전달받았는지 여부에 무관하게 호출된다.
                if (isChecked)
                    PreferenceStore.getInstance().setValue("@string/Alarm_PCEvent", 1);
                else
                    PreferenceStore.getInstance().setValue("@string/Alarm_PCEvent", 0);
                
                // Same consume-or-send rule as the push switch, sharing the one flag.
                if (!ignoreSwitchChange) {
                    SendAgreeDravitorPush();
                }
                else {
                    ignoreSwitchChange = false;
                }
            }
        });
        
        //쪽지
        noteSwitch = findViewById(R.id.switch3);
        // The note switch is only stored locally; no request is sent for it.
        int notelatter = (int) PreferenceStore.getInstance().getValue("@string/Alarm_Note", 0);
        if (notelatter == 1) noteSwitch.setChecked(true);
        else noteSwitch.setChecked(false);
        noteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                //스위치 값이 바뀌는 onCheckedChanged()는 setChecked()가 호출될때, 리스너를 전달받았는지 여부에 무관하게 호출된다.
                if (b) PreferenceStore.getInstance().setValue("@string/Alarm_Note", 1);
                else PreferenceStore.getInstance().setValue("@string/Alarm_Note", 0);
            }
        });
        
        //야간푸시
        nightPushSwitch = findViewById(R.id.switch4);
        // The night-push switch is also local only.
        int nightPushlatter = (int) PreferenceStore.getInstance().getValue("@string/Alarm_NightPush", 0);
        if (nightPushlatter == 1) nightPushSwitch.setChecked(true);
        else nightPushSwitch.setChecked(false);
        nightPushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                //스위치 값이 바뀌는 onCheckedChanged()는 setChecked()가 호출될때, 리스너를 전달받았는지 여부에 무관하게 호출된다.
                if (b) PreferenceStore.getInstance().setValue("@string/Alarm_NightPush", 1);
                else PreferenceStore.getInstance().setValue("@string/Alarm_NightPush", 0);
            }
        });
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Failure popup for push: the stored value is the one that failed to send, so it is
        // flipped back. Example: the user turns push off, so 0 is stored and the send fails; here
        // 1 is stored and the switch is checked. The listener then stores 1 again and skips
        // sending because the flag is set.
        if (requestCode == 1222) {
            int appresult = (int) PreferenceStore.getInstance().getValue("@string/Alarm_Push", 0);
            if (appresult == 0) {
                PreferenceStore.getInstance().setValue("@string/Alarm_Push", 1);
                ignoreSwitchChange = true;
                pushSwitch.setChecked(true);
            }
            else {
                PreferenceStore.getInstance().setValue("@string/Alarm_Push", 0);
                ignoreSwitchChange = true;
                pushSwitch.setChecked(false);
            }
        }
        else if (requestCode == 1223) {
            // Same revert for the PC-event switch after popup 1223.
            int appresult1 = (int) PreferenceStore.getInstance().getValue("@string/Alarm_PCEvent", 0);
            if (appresult1 == 0) {
                PreferenceStore.getInstance().setValue("@string/Alarm_PCEvent", 1);
                ignoreSwitchChange = true;
                dravitorSwitch.setChecked(true);
            }
            else {
                PreferenceStore.getInstance().setValue("@string/Alarm_PCEvent", 0);
                ignoreSwitchChange = true;
                dravitorSwitch.setChecked(false);
            }
        }
    }
    
    /**
     * Order matters: the window features are requested before setContentView, and the handler
     * exists before init attaches listeners that post to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.activity_notice_setting_page);
        startPagingThread();
        init();
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }
    
    /**
     * Stops the background thread first so no late result reaches a destroyed screen, then
     * recycles the views; exceptions are swallowed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            stopPagingThread();
            ViewRecycler.recursiveRecycle(getWindow().getDecorView());
            System.gc();
        }
        catch (Exception ex) {
        
        }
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
