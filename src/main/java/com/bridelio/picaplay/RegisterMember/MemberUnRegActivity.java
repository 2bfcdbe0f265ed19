/*
 * Lets a signed-in member withdraw their membership. The screen shows the member name and id taken
 * from the application object, takes a password and an agreement check, and after a confirm popup
 * sends the id and password as JSON to a server endpoint. The HTTP call runs on a private
 * HandlerThread started in onCreate, and the reply's result code is turned into a message on that
 * thread's Handler. Each handler method switches to the UI thread to open a popup. Popup outcomes
 * come back through onActivityResult by request code, which can trigger a second request, and a
 * successful withdrawal clears stored login values before logging out through MainActivity.
 */
package com.bridelio.picaplay.RegisterMember;

import app.config.ServerUrls;
import app.util.PreferenceStore;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bridelio.picaplay.MainActivity;
import com.bridelio.picaplay.PICAPlayApplication;
import com.bridelio.picaplay.PicaActivity;
import com.bridelio.picaplay.R;
import com.bridelio.picaplay.Popup.CommonCancelOKActivity;
import com.bridelio.picaplay.Popup.CommonPopup;

import net.jalvovia.HttpHelper;
import net.jalvovia.SingleClickListener;
import net.jalvovia.ViewRecycler;

import org.json.JSONObject;

public class MemberUnRegActivity extends PicaActivity {

    private static final String TAG = MemberUnRegActivity.class.getSimpleName();

    /**
     * Message what codes that requestUnregister sends to workerHandler and its handleMessage
     * dispatches; they stay inside this activity's worker thread and are not activity result
     * codes.
     */
    public static final int RESULT_UNREGFAILED = 1;
    public static final int RESULT_UNREGCASHOK = 2;
    public static final int RESULT_UNREGCASH = 3;
    public static final int RESULT_UNREGOK = 4;
    public static final int RESULT_UNREGNETWORKERROR = 5;

    /**
     * The thread and its Handler are created together in startWorker and cleared together in
     * stopWorker; requestUnregister treats a null workerHandler as no worker and does nothing.
     */
    private HandlerThread workerThread;
    private Handler workerHandler;

    private View backButton;
    private TextView titleText;
    private CheckBox agreeCheckBox;
    private View agreeRow;
    private TextView agreeLabel;
    private EditText memberNameInput;
    private EditText userIdInput;
    private EditText passwordInput;
    private Button withdrawButton;

    /**
     * Taken from the inputs on each withdraw click and read later by the worker thread when it
     * builds the request body, so the values sent are those of the last click that passed
     * validation.
     */
    private String userId = "";
    private String password = "";

    /**
     * The null check means the thread is created only once. The Handler is bound to the worker's
     * Looper, so handleMessage runs off the UI thread, which is why each popup method it calls
     * wraps its work in runOnUiThread.
     */
    private void startWorker() {
        try {
            if (workerThread == null) {
                workerThread = new HandlerThread(MemberUnRegActivity.class.getSimpleName() + "_paging");
                workerThread.start();
                workerHandler = new Handler(workerThread.getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // RESULT_UNREGFAILED and RESULT_UNREGCASH carry the server's result_msg in
                        // msg.obj, the other three are sent as empty messages, and a what value
                        // not listed here is ignored.
                        switch (msg.what) {
                            case RESULT_UNREGFAILED:
                                showUnregFailedPopup((String) msg.obj);
                                break;
                            case RESULT_UNREGCASHOK:
                                showCacheConfirmPopup();
                                break;
                            case RESULT_UNREGCASH:
                                showRemainingCachePopup((String) msg.obj);
                                break;
                            case RESULT_UNREGOK:
                                logoutAndNotify();
                                break;
                            case RESULT_UNREGNETWORKERROR:
                                showNetworkErrorPopup();
                                break;
                        }
                    }
                };
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Called from the check box's click listener after the box has already toggled, so isChecked
     * is the new state. The button style, its text colour, the agreement row background and the
     * button's enabled flag all follow that one value. It uses withdrawButton and agreeRow, so it
     * must run only after init has assigned them.
     */
    private void updateAgreeState(CheckBox checkBox) {
        boolean isChecked = checkBox.isChecked();
        if (isChecked) {
            withdrawButton.setBackgroundResource(R.drawable.shape_btn_active);
            withdrawButton.setTextColor(Color.parseColor("#FFFFFF"));
            agreeRow.setBackgroundResource(R.drawable.bg_agree_check);
        } else {
            withdrawButton.setBackgroundResource(R.drawable.shape_btn_inactive);
            withdrawButton.setTextColor(Color.parseColor("#C3C6CC"));
            agreeRow.setBackgroundResource(R.drawable.bg_agree_uncheck);
        }

        agreeCheckBox.setChecked(isChecked);
        withdrawButton.setEnabled(isChecked);
    }

    /**
     * Called in onCreate before setContentView, because a window feature such as FEATURE_NO_TITLE
     * can only be requested before content is added. A failure here is only logged, so the screen
     * still opens.
     */
    private void setupWindow() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.rgb(255, 255, 255));
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

    // region 회원탈퇴

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 111 is the first confirm popup opened by the withdraw button, 113 the
        // second confirm opened when the server answers "0021", and 112 the popup shown after a
        // successful withdrawal.
        switch (requestCode) {
            case 111:
                // Only result code 1 from the confirm popup sends the request; any other result
                // code leaves the screen without a request.
                if (resultCode == 1) {
                    requestUnregister(ServerUrls.getmcancel());
                }
                break;
            case 112:
                // Runs whatever result the popup returns. The logout is skipped if no MainActivity
                // instance is reachable, though logoutAndNotify has already cleared the stored
                // login values by then.
                if (MainActivity.getMainActivity() != null) {
                    MainActivity.getMainActivity().LogoutClear();
                }
                break;
            case 113:
                if (resultCode == 1) {
                    // The second request goes to the confirm endpoint with the userId and password
                    // kept from the first click.
                    requestUnregister(ServerUrls.getmcancelConfirm());
                }
                break;
        }
    }

    /**
     * Posts the HTTP call to the worker thread so network work stays off the UI thread. The body
     * is a JSON object with id and password, for example {"id":"abc","password":"pw1"}. The
     * reply's result string picks the message: "0000" gives RESULT_UNREGOK, "0019" gives
     * RESULT_UNREGCASH with result_msg, "0021" gives RESULT_UNREGCASHOK, and any other code gives
     * RESULT_UNREGFAILED with result_msg.
     */
    private void requestUnregister(String serverApiUrl) {
        final String serverRequestUrl = serverApiUrl;
        if (workerHandler != null) {
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        String json = new JSONObject()
                                .put("id", userId)
                                .put("password", password)
                                .toString();
                        String result = HttpHelper.SendDataResult_encode(serverRequestUrl, json);
                        // A null or empty reply is reported as a network error and is not parsed.
                        if (TextUtils.isEmpty(result)) {
                            // workerHandler is read again on the worker thread because onDestroy
                            // may have cleared it while the request was in flight; in that case no
                            // popup is raised.
                            if (workerHandler != null) {
                                workerHandler.sendEmptyMessage(RESULT_UNREGNETWORKERROR);
                            }
                        } else {
                            // getString throws if either key is missing, and the constructor
                            // throws if the body is not JSON; the catch below then drops the
                            // reply, no message is sent, and no popup appears.
                            JSONObject o = new JSONObject(result);
                            String resultCode = o.getString("result");
                            String resultMsg = o.getString("result_msg");
                            if (resultCode.equals("0000")) {
                                if (workerHandler != null) {
                                    workerHandler.sendEmptyMessage(RESULT_UNREGOK);
                                }
                            } else if (resultCode.equals("0019")) {
                                if (workerHandler != null) {
                                    Message message = workerHandler.obtainMessage();
                                    message.what = RESULT_UNREGCASH;
                                    message.obj = resultMsg;
                                    workerHandler.sendMessage(message);
                                }
                            } else if (resultCode.equals("0021")) {
                                if (workerHandler != null) {
                                    workerHandler.sendEmptyMessage(RESULT_UNREGCASHOK);
                                }
                            } else {
                                if (workerHandler != null) {
                                    Message message = workerHandler.obtainMessage();
                                    message.what = RESULT_UNREGFAILED;
                                    message.obj = resultMsg;
                                    workerHandler.sendMessage(message);
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            });
        }
    }

    /**
     * Quitting the looper stops any further posted requests or result messages from running. The
     * finally block nulls both fields even if quitting threw, so later requestUnregister calls do
     * nothing.
     */
    private void stopWorker() {
        try {
            if (workerThread != null) {
                workerThread.getLooper().quit();
                workerThread.quit();
            }
        } catch (Exception ignored) {
        } finally {
            workerHandler = null;
            workerThread = null;
        }
    }

    /**
     * Shown when the server reply is empty. It is a plain popup with no result, so the user must
     * press withdraw again to retry.
     */
    private void showNetworkErrorPopup() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(MemberUnRegActivity.this, CommonPopup.class);
                    intent.putExtra("message", "통신오류 다시 시도해 주세요.\n");
                    startActivity(intent);
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Opens a cancel/OK popup with request code 113; only result 1 from it sends the confirm
     * request in onActivityResult.
     */
    private void showCacheConfirmPopup() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(MemberUnRegActivity.this, CommonCancelOKActivity.class);
                    intent.putExtra("message", "잔여 캐시가 존재합니다.\n그래도 탈퇴 하시겠습니까?");
                    startActivityForResult(intent, 113);
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * A display-only popup for code "0019": the server's result_msg is appended to a fixed line,
     * and no further request follows.
     */
    private void showRemainingCachePopup(final String resultMsg) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(MemberUnRegActivity.this, CommonPopup.class);
                    intent.putExtra("message", "잔여 캐시가 존재합니다.\n" + resultMsg);
                    startActivity(intent);
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Clears the stored token, the push token key, the saved id and password and the easy-login
     * entries before the done popup opens. The stored credentials are therefore gone however that
     * popup closes; the logout itself happens in onActivityResult under request code 112.
     */
    private void logoutAndNotify() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PreferenceStore.getInstance().setValue("@string/Token_Value", "");
                    PreferenceStore.getInstance().setValue("FCMToken", "");
                    PreferenceStore.getInstance().setValue("@string/SharedMem_ID", "");
                    PreferenceStore.getInstance().setValue("@string/SharedMem_PW", "");
                    PreferenceStore.getInstance().setValue("@string/EasyLogin_Info", "");
                    // EasyLogin_Type is reset to the int 0, while the other keys are reset to
                    // empty strings.
                    PreferenceStore.getInstance().setValue("@string/EasyLogin_Type", 0);
                    Intent nextIntent = new Intent(MemberUnRegActivity.this, CommonPopup.class);
                    nextIntent.putExtra("message", "탈퇴 처리 되었습니다.\n");
                    startActivityForResult(nextIntent, 112);
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Used for any result code that is not handled separately; the server's result_msg is appended
     * to a fixed failure line.
     */
    private void showUnregFailedPopup(final String resultMsg) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(MemberUnRegActivity.this, CommonPopup.class);
                    intent.putExtra("message", "회원 탈퇴를 실패하였습니다.\n" + resultMsg);
                    startActivity(intent);
                }
            });
        } catch (Exception ignored) {
        }
    }

    // endregion

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passing 0 for both animations closes the screen without a transition, the same as the
        // header back button.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.activity_member_unreg);
        // The worker is started before init wires the inputs; requestUnregister posts to
        // workerHandler and does nothing while it is null.
        startWorker();
        init();
    }

    public void init() {
        View header = findViewById(R.id.headerView);
        titleText = header.findViewById(R.id.titleText);
        titleText.setText("회원탈퇴");

        backButton = header.findViewById(R.id.leftBackButton);
        backButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                MemberUnRegActivity.this.finish();
                MemberUnRegActivity.this.overridePendingTransition(0, 0);
            }
        });

        // The name and id fields are disabled and filled from the application object, so the id
        // sent is the signed-in one; only the password field can be edited.
        memberNameInput = findViewById(R.id.ed_select_Member_name);
        memberNameInput.setEnabled(false);
        memberNameInput.setText(PICAPlayApplication.getInstance().getMemberName());
        memberNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        userIdInput = findViewById(R.id.ed_select_user_id);
        userIdInput.setEnabled(false);
        userIdInput.setText(PICAPlayApplication.getInstance().getUserID());
        userIdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        passwordInput = findViewById(R.id.ed_select_user_password);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The row starts with the unchecked background to match the box. Clicks on the row and on
        // the label go to agreeCheckBox.performClick, so the same listener and style update run.
        agreeRow = findViewById(R.id.rl_select_group_panel);
        agreeRow.setBackgroundResource(R.drawable.bg_agree_uncheck);
        // agreeCheckBox is assigned a few lines below; these listeners read the field only when
        // clicked, and by then init has finished.
        agreeRow.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    agreeCheckBox.performClick();
                } catch (Exception ignored) {
                }
            }
        });

        agreeLabel = findViewById(R.id.tv_select_agreement);
        agreeLabel.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    agreeCheckBox.performClick();
                } catch (Exception ignored) {
                }
            }
        });
        agreeCheckBox = findViewById(R.id.cb_group_choice);
        agreeCheckBox.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                CheckBox checkBox = (CheckBox) v;
                updateAgreeState(checkBox);
            }
        });

        withdrawButton = findViewById(R.id.bt_nextstep_withdrawal_id);
        // The starting style matches the unchecked state; updateAgreeState changes it from then
        // on.
        withdrawButton.setBackgroundResource(R.drawable.shape_btn_inactive);
        withdrawButton.setTextColor(Color.parseColor("#C3C6CC"));

        withdrawButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Checks run in the order id, password, agreement. The first check that fails
                // opens a message popup and stops; only when all three pass does the confirm popup
                // open with request code 111. No request is sent from here.
                try {
                    userId = "";
                    userId = userIdInput.getText().toString();
                    if (TextUtils.isEmpty(userId)) {
                        Intent intent = new Intent(MemberUnRegActivity.this, CommonPopup.class);
                        intent.putExtra("message", "아이디를 입력해 주세요.\n");
                        startActivity(intent);
                        return;
                    }

                    password = "";
                    password = passwordInput.getText().toString();
                    if (TextUtils.isEmpty(password)) {
                        Intent intent = new Intent(MemberUnRegActivity.this, CommonPopup.class);
                        intent.putExtra("message", "비밀번호를 입력해 주세요.\n");
                        startActivity(intent);
                        return;
                    }

                    if (agreeCheckBox.isChecked()) {
                        Intent intent = new Intent(MemberUnRegActivity.this, CommonCancelOKActivity.class);
                        intent.putExtra("message", "정말 탈퇴 하시겠습니까?\n");
                        startActivityForResult(intent, 111);
                    } else {
                        Intent intent = new Intent(MemberUnRegActivity.this, CommonPopup.class);
                        intent.putExtra("message", "유의사항을 확인해 주세요.\n");
                        startActivity(intent);
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            stopWorker();
            // stopWorker runs first so no queued request or result message runs during teardown;
            // the decor view tree is then passed to ViewRecycler.
            ViewRecycler.recursiveRecycle(getWindow().getDecorView());
            System.gc();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
