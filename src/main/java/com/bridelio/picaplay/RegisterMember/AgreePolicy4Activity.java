/*
 * Runs the last sign-up form. It prefills the name from identity data in the launching Intent,
 * lets the user check whether a nickname or ID is free, validates the nickname, ID, password and
 * email formats, and submits a join request. Every network call is a Runnable posted to
 * pagingHandler, whose looper lives on a private HandlerThread. Those Runnables report back by
 * sending RESULT_* messages to the same handler, and each handleMessage target switches to the UI
 * thread with runOnUiThread for view work and popups. Because a single looper serves all this
 * work, requests run one at a time in the order they were posted. onCreate must create the handler
 * before init(), and onDestroy quits the thread and nulls the handler, which posted work checks
 * before each send.
 */
package com.bridelio.picaplay.RegisterMember;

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
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.config.ServerUrls;
import app.util.KeyboardHider;

import com.bridelio.picaplay.PicaActivity;
import com.bridelio.picaplay.R;
import com.bridelio.picaplay.Popup.CommonPopup;
import com.bridelio.picaplay.Popup.SelectEmailPopup;

import net.jalvovia.HttpHelper;
import net.jalvovia.SingleClickListener;
import net.jalvovia.ViewRecycler;

import java.util.regex.Pattern;

import org.json.JSONObject;

public class AgreePolicy4Activity extends PicaActivity {

    private static final String logTag = "AgreePolicy4Activity";

    /**
     * These values are used only as Message.what codes on pagingHandler, so each must stay
     * distinct. The FAILED ones carry the server's result_msg String in msg.obj.
     * RESULT_REGMEMBEROK and RESULT_INVITEFRIEND carry a boxed boolean.
     */
    public static final int RESULT_NETWORKERROR		= 1;
    public static final int RESULT_INVITEFRIEND		= 2;
    public static final int RESULT_NICKNAME			= 3;
    public static final int RESULT_SAMENICKNAME		= 4;
    public static final int RESULT_FAILEDNICKNAME	= 5;
    public static final int RESULT_ID				= 6;
    public static final int RESULT_SAMEID			= 7;
    public static final int RESULT_FAILEDID			= 8;
    public static final int RESULT_REGMEMBEROK		= 9;
    public static final int RESULT_SAMEREGMEMBER	= 10;
    public static final int RESULT_FAILEDREGMEMBER	= 11;

    /**
     * Background thread whose looper runs every posted network Runnable and every RESULT_*
     * message. It is created once in initPagingHandler and quit in stopPagingThread.
     */
    private HandlerThread pagingThread;
    /**
     * Bound to pagingThread's looper, so handleMessage runs off the UI thread. It is null before
     * initPagingHandler and after stopPagingThread, and each posted Runnable tests it for null
     * before sending a result.
     */
    private Handler pagingHandler;

    private View backButton;
    private TextView titleView;
    /**
     * Made visible when checkId, checkNickname or requestJoin starts, and hidden again on both the
     * reply path and the exception path of each.
     */
    private ProgressBar progressBar;

    /**
     * Prefilled from the sName extra; requestJoin sends whatever text this field holds at submit
     * time.
     */
    private EditText nameEdit;
    private EditText nicknameEdit;
    private Button nicknameCheckButton;
    /**
     * Made visible only by a duplicate-nickname reply (RESULT_SAMENICKNAME), and hidden again on
     * any nickname edit.
     */
    private View nicknameErrorLayout;
    private EditText idEdit;
    private Button idCheckButton;
    /**
     * Shared by two messages: the server's duplicate-ID reply and the local ID format error from
     * the check button. Whichever runs last wins.
     */
    private TextView idErrorText;
    private View idErrorLayout;
    private EditText passwordEdit;
    private View passwordErrorLayout;
    private EditText passwordConfirmEdit;
    private View passwordConfirmErrorLayout;
    private EditText emailIdEdit;
    /**
     * Starts disabled, so the domain normally comes from SelectEmailPopup through
     * onActivityResult.
     */
    private EditText emailDomainEdit;
    private View emailSelectButton;

    private TextView joinCodeTitleView;
    /**
     * Stays GONE until the invite-event check reports true.
     */
    private ConstraintLayout joinCodeLayout;
    private EditText joinCodeEdit;

    private Button submitButton;

    /**
     * Set to true only by showJoinCodeField. requestJoin adds join_code only while this is true,
     * so a hidden code field never contributes to the request.
     */
    private boolean joinCodeShown = false;
    // -------------------------
    private String shpNumber = "";
    /**
     * Drives two decisions: goToPreviousStep returns to AgreePolicy1Activity for values of 109 or
     * more, and requestJoin turns the value into join_type.
     */
    private int loginKind = 0;
    private int ageKind = 0;

    /**
     * Sent as join_info in the join request and passed back under easy_id when going back.
     */
    private String easyId = "";
    /**
     * Read from agr1 to agr3 and only passed back by goToPreviousStep; the join request body does
     * not include these three flags.
     */
    private boolean agree1 = false;
    private boolean agree2 = false;
    private boolean agree3 = false;
    /**
     * These two flags are sent as "Y" or "N" under location_agree and ad_agree.
     */
    private boolean locationAgree = false;
    private boolean adAgree = false;

    /**
     * When true, the parent_* values are read from the Intent, added to the join body, and the
     * join goes to the getftjoinup endpoint instead of geteasyjoin.
     */
    private boolean isChild = false;
    private String parentName = "";
    private String parentSex = "";
    private String parentBirthday = "";
    private String parentMobile = "";
    private String parentCI = "";
    private String parentDI = "";

    /**
     * Used only to prefill nameEdit. requestJoin declares a local name that shadows this field, so
     * an edited name is what gets sent.
     */
    private String name = "";
    private String sex = "";
    private String birthday = "";
    /**
     * mobile, sex, birthday, ci and di come from the launching Intent and are sent unchanged,
     * since the form has no field that edits them.
     */
    private String mobile = "";
    private String ci = "";
    private String di = "";

    /**
     * Becomes true only on a "0000" join reply, just before it is boxed into the
     * RESULT_REGMEMBEROK message. That message therefore always carries true.
     */
    private boolean joinSucceeded = false;

    /**
     * Order matters here. setupWindow runs before setContentView because a window feature must be
     * requested before content is set. initPagingHandler runs before init because init() posts the
     * invite-event check, and that check is skipped when pagingHandler is still null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.activity_jointerminator_step2);
        // 핸들러 스레드 초기화!!!
        initPagingHandler();
        init();
    }
    // 윈도우 셋업과 액티비티 구성하는 함수!!!
    private void setupWindow() {

        Window window = this.getWindow();
        // This flag lets the window draw the status bar background, which setStatusBarColor needs
        // before the white color takes effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.rgb(255, 255, 255));

        // Failures here are only logged, so the screen still opens, possibly with its default
        // orientation or title bar.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            Log.e(logTag, String.valueOf(e.getMessage()));
        }
    }

    /**
     * The null check means a second call reuses the existing thread. Any exception is swallowed
     * and leaves pagingHandler null, and then every later request is skipped without a message.
     */
    private void initPagingHandler() {

        try {
            if (pagingThread == null) {
                pagingThread = new HandlerThread("AgreePolicy4Activity_paging");
                pagingThread.start();
                // 소비자
                pagingHandler = new Handler(pagingThread.getLooper()) {
                    // 소비단에서는 아래 핸들다로 요청을 받으면 동작을 수행하게 한다!!!
                    @Override
                    public void handleMessage(Message msg) {

                        super.handleMessage(msg);

                        // Runs on pagingThread, not the UI thread. Every RESULT_* code has a case
                        // here, and any other what value is ignored.
                        switch (msg.what) {
                            case RESULT_REGMEMBEROK:
                                // For RESULT_REGMEMBEROK and RESULT_INVITEFRIEND, msg.obj is a
                                // boxed Boolean, which the cast unboxes.
                                goToJoinComplete((boolean)msg.obj);
                                break;

                            case RESULT_INVITEFRIEND:
                                showJoinCodeField((boolean)msg.obj);
                                break;

                            case RESULT_ID:
                                showIdUsable();
                                break;

                            case RESULT_SAMEID:
                                showDuplicateId();
                                break;

                            case RESULT_NICKNAME:
                                showNicknameUsable();
                                break;

                            case RESULT_SAMENICKNAME:
                                showNicknameError();
                                break;

                            case RESULT_SAMEREGMEMBER:
                                showExistingId();
                                break;

                            case RESULT_NETWORKERROR:
                                showServerDisconnected();
                                break;

                            // The three FAILED codes carry the server's result_msg in msg.obj. The
                            // popup shows it on a new line after its fixed text.
                            case RESULT_FAILEDNICKNAME:
                                final String nickNameErrorMsg = (String)msg.obj;
                                showRetryMessage(nickNameErrorMsg);
                                break;

                            case RESULT_FAILEDID:
                                final String idErrorMsg = (String)msg.obj;
                                showCommError(idErrorMsg);
                                break;

                            case RESULT_FAILEDREGMEMBER:
                                final String regFailedMsg = (String)msg.obj;
                                showJoinFailure(regFailedMsg);
                                break;
                        }
                    }
                };
            }
        } catch (Exception e) { }
    }

    /**
     * Each popup method follows the same pattern: it hops to the UI thread and starts CommonPopup
     * with the text in the "message" extra. For example, a result_msg of "X" is shown as the fixed
     * failure line, then a line break, then "X".
     */
    private void showJoinFailure(final String msg) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(AgreePolicy4Activity.this, CommonPopup.class);
                    intent.putExtra("message", "회원가입에 실패하였습니다.\n" + msg);
                    startActivity(intent);
                }
            });
        } catch (Exception e) { }
    }

    private void showCommError(final String msg) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(AgreePolicy4Activity.this, CommonPopup.class);
                    intent.putExtra("message", "통신오류 다시 시도해 주세요.\n" + msg);
                    startActivity(intent);
                }
            });
        } catch (Exception e) { }
    }

    private void showRetryMessage(final String msg) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(AgreePolicy4Activity.this, CommonPopup.class);
                    intent.putExtra("message", "다시 시도해 주세요.\n" + msg);
                    startActivity(intent);
                }
            });
        } catch (Exception e) { }
    }

    private void showServerDisconnected() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(AgreePolicy4Activity.this, CommonPopup.class);
                    intent.putExtra("message", "서버 통신이 지연되고 있습니다.\n잠시 후 다시 시도해주세요.");
                    startActivity(intent);
                }
            });
        } catch (Exception e) { }
    }

    /**
     * Passes the flag under "login" and finishes this form, so leaving CompleteRegActivity does
     * not return to the filled-in form.
     */
    private void goToJoinComplete(final boolean isCompleteJoin) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(AgreePolicy4Activity.this, CompleteRegActivity.class);
                    intent.putExtra("login", isCompleteJoin);
                    startActivity(intent);
                    finish();
                }
            });
        } catch (Exception e) { }
    }

    /**
     * Shown inline rather than as a popup. It overwrites idErrorText, replacing any format message
     * the ID check button may have set.
     */
    private void showDuplicateId() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    idErrorText.setText("동일한 아이디가 있습니다.");
                    idErrorLayout.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) { }
    }

    /**
     * Answers a "0009" reply to the join request itself. showDuplicateId, by contrast, answers the
     * availability check.
     */
    private void showExistingId() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(AgreePolicy4Activity.this, CommonPopup.class);
                    intent.putExtra("message", "이미 존재하는 아이디 입니다.");
                    startActivity(intent);
                }
            });
        } catch (Exception e) { }
    }

    private void showNicknameError() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    nicknameErrorLayout.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) { }
    }

    /**
     * Only shows a popup. Nothing records the result, so submitting does not depend on a
     * successful ID or nickname check beforehand.
     */
    private void showIdUsable() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(AgreePolicy4Activity.this, CommonPopup.class);
                    intent.putExtra("message", "사용 가능한 ID입니다.");
                    startActivity(intent);
                }
            });
        } catch (Exception e) { }
    }

    private void showNicknameUsable() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(AgreePolicy4Activity.this, CommonPopup.class);
                    intent.putExtra("message", "사용 가능한 닉네임입니다.");
                    startActivity(intent);
                }
            });
        } catch (Exception e) { }
    }

    /**
     * Only ever reveals the field. A false flag leaves it as it is and never hides a field that is
     * already shown.
     */
    private void showJoinCodeField(final boolean isMGMJoin) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(isMGMJoin) {
                        joinCodeTitleView.setVisibility(View.VISIBLE);
                        joinCodeLayout.setVisibility(View.VISIBLE);
                        joinCodeShown = true;
                    }
                }
            });
        } catch (Exception e) { }
    }

    /**
     * Copies the step data out of the launching Intent, binds views and listeners, and ends by
     * posting the invite-event check. A missing String extra makes getStringExtra return null,
     * which replaces that field's empty-string default.
     */
    private void init() {

        KeyboardHider.init(this);

        // Reads come from a copy of the launching Intent; nothing below writes to it.
        Intent intent = new Intent(getIntent());

        agree1 = intent.getBooleanExtra("agr1", false);
        agree2 = intent.getBooleanExtra("agr2", false);
        agree3 = intent.getBooleanExtra("agr3", false);
        locationAgree = intent.getBooleanExtra("agr4", false);
        adAgree = intent.getBooleanExtra("agr5", false);

        ageKind = intent.getIntExtra("iage_kind", 0);
        loginKind = intent.getIntExtra("login_kind", 0);

        easyId = intent.getStringExtra("easy_id");
        shpNumber = intent.getStringExtra("shp_number");

        name = intent.getStringExtra("sName");
        sex = intent.getStringExtra("sSex");
        birthday = intent.getStringExtra("sBirthday");
        mobile = intent.getStringExtra("sMobile");
        ci = intent.getStringExtra("sCI");
        di = intent.getStringExtra("sDI");

        isChild = intent.getBooleanExtra("isChild", false);
        // Parent values are read only for a child sign-up; otherwise they keep their empty
        // defaults.
        if (isChild) {
            parentName = intent.getStringExtra("ParentName");
            parentSex = intent.getStringExtra("ParentSex");
            parentBirthday = intent.getStringExtra("ParentBirthday");
            parentMobile = intent.getStringExtra("ParentMobile");
            parentCI = intent.getStringExtra("ParentCI");
            parentDI = intent.getStringExtra("ParentDI");
        }

        View headerLayout = findViewById(R.id.headerLayout);

        titleView = headerLayout.findViewById(R.id.titleTextView);
        titleView.setText("필수정보 입력");

        progressBar = findViewById(R.id.progressBar);

        backButton = headerLayout.findViewById(R.id.backImageButton);
        // The on-screen back arrow reaches goToPreviousStep directly, without the
        // super.onBackPressed call that the system back key makes first.
        backButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                goToPreviousStep();
            }
        });

        nameEdit = findViewById(R.id.nameEdit);
        nameEdit.setText(name);
        nameEdit.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) { }
        });

        nicknameEdit = findViewById(R.id.nicknameEdit);

        nicknameErrorLayout = findViewById(R.id.nicknameErrorLayout);
        nicknameErrorLayout.setVisibility(View.GONE);

        // A change in the nickname hides the duplicate-nickname error, because that result no
        // longer matches the text.
        nicknameEdit.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                nicknameErrorLayout.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

                onFormChanged();
            }
        });

        nicknameCheckButton = findViewById(R.id.nicknameCheckButton);
        nicknameCheckButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    String nickname = nicknameEdit.getText().toString();

                    // 닉네임은 한글, 영문, 숫자만 사용 가능 + 중복확인
                    if (nickname.length() >= 2) {
                        if (Pattern.matches("^[a-zA-Z\u3131-\ud7a30-9]{2,12}$", nickname)) {
                            checkNickname();
                        } else {
                            Intent intent = new Intent(AgreePolicy4Activity.this, CommonPopup.class);
                            intent.putExtra("message", "닉네임 형식에 맞게 입력해 주세요.");
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(AgreePolicy4Activity.this, CommonPopup.class);
                        intent.putExtra("message", "닉네임을 입력해 주세요.");
                        startActivity(intent);
                    }
                } catch (Exception e) { }
            }
        });

        idEdit = findViewById(R.id.idEdit);

        idErrorLayout = findViewById(R.id.idErrorLayout);
        idErrorLayout.setVisibility(View.GONE);

        idErrorText = findViewById(R.id.idErrorText);
        idEdit.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                idErrorLayout.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                onFormChanged();
            }
        });

        idCheckButton = findViewById(R.id.idCheckButton);

        idCheckButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    String id = idEdit.getText().toString();

                    // Empty input gets a popup. Text that fails the rule of 4 to 12 ASCII letters
                    // or digits gets the inline error instead. For example, "abc" or "ab-cd" shows
                    // the inline error, while "abcd1" goes to checkId.
                    if (TextUtils.isEmpty(id)) {
                        Intent intent = new Intent(AgreePolicy4Activity.this, CommonPopup.class);
                        intent.putExtra("message", "아이디를 입력해 주세요.");
                        startActivity(intent);
                        return;
                    }

                    if (Pattern.matches("^[a-zA-Z0-9]{4,12}$", id)) {
                        checkId();
                    } else {
                        idErrorLayout.setVisibility(View.VISIBLE);
                        idErrorText.setText("아이디 형식에 맞게 입력해 주세요");
                    }
                } catch (Exception e) { }
            }
        });

        passwordEdit = findViewById(R.id.passwordEdit);

        passwordErrorLayout = findViewById(R.id.passwordErrorLayout);
        passwordErrorLayout.setVisibility(View.GONE);
        passwordEdit.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                passwordErrorLayout.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                onFormChanged();
            }
        });

        passwordConfirmEdit = findViewById(R.id.passwordConfirmEdit);

        passwordConfirmErrorLayout = findViewById(R.id.passwordConfirmErrorLayout);
        passwordConfirmErrorLayout.setVisibility(View.GONE);
        passwordConfirmEdit.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                onFormChanged();
            }
        });

        emailIdEdit = findViewById(R.id.emailIdEdit);
        emailIdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
            onFormChanged();
            }
        });

        emailDomainEdit = findViewById(R.id.emailDomainEdit);
        // Disabled at start. onActivityResult enables it only when the direct-entry choice comes
        // back.
        emailDomainEdit.setEnabled(false);

        emailSelectButton = findViewById(R.id.emailSelectButton);
        emailSelectButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    Intent intent = new Intent(AgreePolicy4Activity.this, SelectEmailPopup.class);
                    // Launched with request code 1, but onActivityResult checks neither the
                    // request code nor the result code. The focus calls below run right after the
                    // launch, before any choice is returned.
                    startActivityForResult(intent, 1);
                    emailDomainEdit.setFocusable(true);
                    emailDomainEdit.setFocusableInTouchMode(true);
                    emailDomainEdit.requestFocus();
                } catch (Exception e) { }
            }
        });

        submitButton = findViewById(R.id.submitButton);
        submitButton.setBackgroundResource(R.drawable.btn_042);
        submitButton.setTextColor(Color.parseColor("#FFFFFF"));
        // Checks the fields in a fixed order and stops at the first failure, showing a popup. Only
        // formats are checked here; whether the ID or nickname is unique is decided by the
        // server's join reply.
        submitButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    String passwordString = passwordEdit.getText().toString();
                    String passwordConfirmString = passwordConfirmEdit.getText().toString();

                    // Any characters are allowed in the name, as long as there are 2 to 20 of
                    // them.
                    if (nameEdit.getText().toString().length() < 2 || nameEdit.getText().toString().length() > 20) {
                        Intent intent = new Intent(AgreePolicy4Activity.this, CommonPopup.class);
                        intent.putExtra("message", "이름을 확인해 주세요.");
                        startActivity(intent);
                        return;
                    }

                    // Uses the same pattern as the nickname check button, but any failure here
                    // shows the "enter a nickname" message, whether the cause is length or
                    // characters.
                    if (Pattern.matches("^[a-zA-Z\u3131-\ud7a30-9]{2,12}$", nicknameEdit.getText().toString()) == false) {
                        Intent intent = new Intent(AgreePolicy4Activity.this, CommonPopup.class);
                        intent.putExtra("message", "닉네임을 입력해 주세요.");
                        startActivity(intent);
                        return;
                    }

                    if (Pattern.matches("^[a-zA-Z0-9]{4,12}$", idEdit.getText().toString()) == false) {
                        Intent intent = new Intent(AgreePolicy4Activity.this, CommonPopup.class);
                        intent.putExtra("message", "아이디를 입력해 주세요.");
                        startActivity(intent);
                        return;
                    }

                   // The lookaheads require at least one digit, one symbol from the listed set and
                   // one ASCII letter, with 8 to 20 characters in total. For example, "abc12345"
                   // fails because it has no symbol, while "abc123!@" passes.
                   if (Pattern.matches("^(?=.*\\d)(?=.*[~`!@#$%\\^&*()\\-_=+|\\[\\];:\",<.>/?])(?=.*[a-zA-Z]).{8,20}$", passwordString) == false) {
                        Intent intent = new Intent(AgreePolicy4Activity.this, CommonPopup.class);
                        intent.putExtra("message", "영문, 숫자, 특문 포함하여야 합니다.\n비밀번호를 확인해 주세요.");
                        startActivity(intent);
                        return;
                   }

                    // Compared only after the format check passes, so a mismatch message never
                    // hides a format problem.
                    if (passwordString.equals(passwordConfirmString) == false) {
                        Intent intent = new Intent(AgreePolicy4Activity.this, CommonPopup.class);
                        intent.putExtra("message", "비밀번호를 확인해 주세요.");
                        startActivity(intent);
                        return;
                    }

                    // The email local part must be 4 to 40 characters from the listed set; for
                    // example, "abc" fails on length alone.
                    if (Pattern.matches("^[a-zA-Z0-9-_.]{4,40}$", emailIdEdit.getText().toString()) == false) {
                        Intent intent = new Intent(AgreePolicy4Activity.this, CommonPopup.class);
                        intent.putExtra("message", "Email을 확인해 주세요.");
                        startActivity(intent);
                        return;
                    }

                    // The domain must be 4 to 20 letters, digits or dots. For example, "gmail.com"
                    // (9 characters) passes and an empty domain fails.
                    if (Pattern.matches("^[a-zA-Z0-9.]{4,20}$", emailDomainEdit.getText().toString()) == false) {
                        Intent intent = new Intent(AgreePolicy4Activity.this, CommonPopup.class);
                        intent.putExtra("message", "Email 뒷자리를 확인해 주세요.");
                        startActivity(intent);
                        return;
                    }

                    // Reached only after every check above has passed.
                    requestJoin();
                } catch (Exception e) { }
            }
        });

        joinCodeTitleView = findViewById(R.id.joincodeTextView);
        joinCodeLayout = findViewById(R.id.joincodeLayout);
        joinCodeEdit = findViewById(R.id.joincodeEdit);

        joinCodeTitleView.setVisibility(View.GONE);
        joinCodeLayout.setVisibility(View.GONE);

        // Posted after all views are bound, so showJoinCodeField always finds the join-code views
        // in place.
        checkInviteEvent();

    }

    /**
     * Reports the invite event state as RESULT_INVITEFRIEND. The flag is true only when result is
     * "0000" and event is "Y". For example, "0000" with "N", or an empty reply, sends false. A
     * reply missing the result or event key makes getString throw inside the try, so no message is
     * sent and the code field stays hidden.
     */
    private void checkInviteEvent() {

        if (pagingHandler != null) {
            pagingHandler.post(new Runnable() {
                @Override
                public void run() {

                    try {
                        String url = ServerUrls.getinvitefriendevent();
                        String reply = HttpHelper.GetDataResult(url);
                        boolean isSucceeded = false;
                        if(!TextUtils.isEmpty(reply)) {
                            JSONObject jo = new JSONObject(reply);
                            String result = jo.getString("result");
                            String event = jo.getString("event");
                            // event: Y / N
                            isSucceeded = result.equals("0000") && event.equals("Y");
                        }

                        // Checked again because onDestroy may have nulled the handler while the
                        // request was in progress.
                        if (pagingHandler != null) {
                            Message msg = pagingHandler.obtainMessage();
                            msg.what = RESULT_INVITEFRIEND;
                            msg.obj = isSucceeded;
                            pagingHandler.sendMessage(msg);
                        }
                    } catch (Exception e) { }
                }
            });
        }
    }

    /**
     * Quitting the looper stops it without running anything still queued, so pending requests and
     * result messages are dropped. The finally block nulls both fields even if quitting throws,
     * and the null checks in posted work rely on that.
     */
    private void stopPagingThread() {
        try {
            if (pagingThread != null) {
                pagingThread.getLooper().quit();
                pagingThread.quit();
            }
        } catch (Exception e) { } finally {
            pagingHandler = null;
            pagingThread = null;
        }
    }

    /**
     * Runs on pagingThread. It shows the progress bar, posts the ID to ServerUrls.getchkid(),
     * hides the bar, and maps the reply: empty goes to RESULT_NETWORKERROR, "0000" to RESULT_ID,
     * "0021" to RESULT_SAMEID, and anything else to RESULT_FAILEDID with result_msg. Any exception
     * also hides the bar and reports RESULT_NETWORKERROR.
     */
    private void checkId() {

        if (pagingHandler != null) {
            pagingHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.VISIBLE);
                            }
                        });

                        String id = idEdit.getText().toString();
                        // The body is a one-key JSON object; for example, the ID abcd1 gives
                        // {"id":"abcd1"}.
                        String send = String.format("{\"id\":\"%s\"}", id);

                        String url = ServerUrls.getchkid();
                        String reply = HttpHelper.SendDataResult(url, send);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                            }
                        });

                        if (TextUtils.isEmpty(reply)) {
                            if (pagingHandler != null) {
                                pagingHandler.sendEmptyMessage(RESULT_NETWORKERROR);
                            }
                        } else {
                            JSONObject jo = new JSONObject(reply);
                            String result = jo.getString("result");
                            // result_msg is read before branching on result, so a reply without
                            // that key ends on the exception path even when result is "0000".
                            String resultMsg = jo.getString("result_msg");

                            if (result.equals("0000")) {
                                if (pagingHandler != null) {
                                    pagingHandler.sendEmptyMessage(RESULT_ID);
                                }
                            } else if (result.equals("0021")) {
                                if (pagingHandler != null) {
                                    pagingHandler.sendEmptyMessage(RESULT_SAMEID);
                                }
                            } else {
                                if (pagingHandler != null) {
                                    Message msg = pagingHandler.obtainMessage();
                                    msg.what = RESULT_FAILEDID;
                                    msg.obj = resultMsg;
                                    pagingHandler.sendMessage(msg);
                                }
                            }
                        }
                    } catch (Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                            }
                        });

                        if (pagingHandler != null) {
                            pagingHandler.sendEmptyMessage(RESULT_NETWORKERROR);
                        }
                    }
                }
            });
        }
    }

    /**
     * Follows the same flow as checkId, but against ServerUrls.getchknickname() with a
     * {"nickname":...} body. Here "0020" maps to RESULT_SAMENICKNAME, "0000" to RESULT_NICKNAME,
     * and anything else to RESULT_FAILEDNICKNAME.
     */
    private void checkNickname() {

        if (pagingHandler != null) {
            pagingHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.VISIBLE);
                            }
                        });

                        String nickname = nicknameEdit.getText().toString();
                        String send = String.format("{\"nickname\":\"%s\"}", nickname);

                        String url = ServerUrls.getchknickname();
                        String reply = HttpHelper.SendDataResult(url, send);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                            }
                        });

                        if (TextUtils.isEmpty(reply)) {
                            if (pagingHandler != null) {
                                pagingHandler.sendEmptyMessage(RESULT_NETWORKERROR);
                            }
                        } else {
                            JSONObject jo = new JSONObject(reply);
                            String result = jo.getString("result");
                            String resultMsg = jo.getString("result_msg");

                            if (result.equals("0000")) {
                                if (pagingHandler != null) {
                                    pagingHandler.sendEmptyMessage(RESULT_NICKNAME);
                                }
                            } else if (result.equals("0020")) {
                                if (pagingHandler != null){
                                    pagingHandler.sendEmptyMessage(RESULT_SAMENICKNAME);
                                }
                            } else {
                                if (pagingHandler != null){
                                    Message msg = pagingHandler.obtainMessage();
                                    msg.what = RESULT_FAILEDNICKNAME;
                                    msg.obj = resultMsg;
                                    pagingHandler.sendMessage(msg);
                                }
                            }
                        }
                    } catch (Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                            }
                        });

                        if (pagingHandler != null) {
                            pagingHandler.sendEmptyMessage(RESULT_NETWORKERROR);
                        }
                    }
                }
            });
        }
    }

    private void onFormChanged() {
    }

    /**
     * A loginKind of 109 or more returns to AgreePolicy1Activity, and anything lower to
     * CheckIdentityActivity; for example, 4 goes to CheckIdentityActivity. The extras use the keys
     * init read, so the earlier step gets back its agreement, age, login and guardian values. The
     * applicant's own identity extras and shp_number are not put back.
     */
    private void goToPreviousStep() {
        Intent intent;
        if (loginKind >= 109)
            intent = new Intent(this, AgreePolicy1Activity.class);
        else
            intent = new Intent(this, CheckIdentityActivity.class);

        intent.putExtra("agr1", agree1);
        intent.putExtra("agr2", agree2);
        intent.putExtra("agr3", agree3);
        intent.putExtra("agr4", locationAgree);
        intent.putExtra("agr5", adAgree);

        intent.putExtra("iage_kind", ageKind);
        intent.putExtra("login_kind", loginKind);
        intent.putExtra("easy_id", easyId);

        intent.putExtra("isChild", isChild);
        if (isChild) {
            intent.putExtra("ParentName", parentName);
            intent.putExtra("ParentSex", parentSex);
            intent.putExtra("ParentBirthday", parentBirthday);
            intent.putExtra("ParentMobile", parentMobile);
            intent.putExtra("ParentCI", parentCI);
            intent.putExtra("ParentDI", parentDI);
        }

        // finish() removes this form, so typed input is gone if the user returns to this step.
        startActivity(intent);
        finish();
    }

    /**
     * Runs on pagingThread. It builds the join JSON, posts it, and maps the reply: "0000" goes to
     * RESULT_REGMEMBEROK, "0009" to RESULT_SAMEREGMEMBER, and any other code to
     * RESULT_FAILEDREGMEMBER with result_msg. An empty reply or any exception reports
     * RESULT_NETWORKERROR.
     */
    private void requestJoin() {

        if (pagingHandler != null) {
            pagingHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Briefly makes the button focusable so it can take focus away
                                // from whichever EditText held it, then turns that off again.
                                submitButton.setFocusableInTouchMode(true);
                                submitButton.requestFocus();
                                submitButton.setFocusableInTouchMode(false);
                                progressBar.setVisibility(View.VISIBLE);
                            }
                        });

                        // 회원가입 파라미터 처리
                        String id = idEdit.getText().toString();
                        // These are the form's current values, not the fields filled in init().
                        String name = nameEdit.getText().toString();
                        String pw = passwordEdit.getText().toString();
                        String nickname = nicknameEdit.getText().toString();
                        String email = emailIdEdit.getText().toString() + "@" + emailDomainEdit.getText().toString();
                        // Trimmed before use, and sent only when joinCodeShown is true.
                        String joinCode = joinCodeEdit.getText().toString().trim();

                        // loginKind values 1, 2 and 4 pass through as strings. Any other value,
                        // including 0 and values of 109 or more, sends "0".
                        String loginKindStr = "0";
                        if (loginKind == 1)
                            loginKindStr = "1";
                        else if (loginKind == 2)
                            loginKindStr = "2";
                        else if (loginKind == 4)
                            loginKindStr = "4";

                        String st_Agree = "N";
                        if (locationAgree)
                            st_Agree = "Y";

                        String st_AgAd = "N";
                        if (adAgree)
                            st_AgAd = "Y";

                        // Under org.json, putting a null value removes that key. A missing String
                        // extra therefore leaves its key out of the body instead of sending null.
                        JSONObject o = new JSONObject();
                        o.put("id", id);
                        o.put("name", name);
                        o.put("password", pw);
                        o.put("nickname", nickname);
                        o.put("mobile", mobile);
                        o.put("email", email);
                        o.put("join_type", loginKindStr);
                        o.put("join_info", easyId);
                        o.put("ad_agree", st_AgAd);         // Y = 동의 / N = 미동의
                        o.put("location_agree", st_Agree);  // Y = 동의 / N = 미동의

                        o.put("sex", sex);
                        o.put("birthday", birthday);
                        o.put("ci", ci);
                        o.put("di", di);

                        // geteasyjoin is the default endpoint. A child sign-up adds the six
                        // parent_* keys and switches to getftjoinup.
                        String url = ServerUrls.geteasyjoin();
                        if (isChild) {
                            o.put("parent_name", parentName);
                            o.put("parent_sex", parentSex);
                            o.put("parent_birthday", parentBirthday);
                            o.put("parent_mobile", parentMobile);
                            o.put("parent_ci", parentCI);
                            o.put("parent_di", parentDI);
                            url = ServerUrls.getftjoinup();
                        }

                        // join_code appears only when the invite event revealed the field, even if
                        // the trimmed code is empty.
                        if(joinCodeShown) {
                            o.put("join_code", joinCode);
                        }

                        String reply = HttpHelper.SendDataResult(url, o.toString());

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                            }
                        });

                        // An empty or null reply is logged and reported as RESULT_NETWORKERROR.
                        if (TextUtils.isEmpty(reply)) {
                            Log.e(logTag, "서버 통신 지연");
                            if (pagingHandler != null)
                                pagingHandler.sendEmptyMessage(RESULT_NETWORKERROR);
                        } else {
                            JSONObject jo = new JSONObject(reply);
                            String result = jo.getString("result");
                            String resultMsg = jo.getString("result_msg");

                            if (result.equals("0000")) {
                                if (pagingHandler != null) {
                                    Message msg = pagingHandler.obtainMessage();
                                    msg.what = RESULT_REGMEMBEROK;
                                    // Set inside the handler null check, so it stays false if
                                    // onDestroy has already nulled the handler.
                                    joinSucceeded = true;
                                    msg.obj = joinSucceeded;
                                    pagingHandler.sendMessage(msg);
                                }
                            } else if (result.equals("0009")){
                                if (pagingHandler != null)
                                    pagingHandler.sendEmptyMessage(RESULT_SAMEREGMEMBER);
                            } else {
                                if (pagingHandler != null) {
                                    Message msg = pagingHandler.obtainMessage();
                                    msg.what = RESULT_FAILEDREGMEMBER;
                                    msg.obj = resultMsg;
                                    pagingHandler.sendMessage(msg);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception, including a missing result or result_msg key in the
                        // reply, hides the bar and reports a network error.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                            }
                        });

                        if (pagingHandler != null)
                            pagingHandler.sendEmptyMessage(RESULT_NETWORKERROR);
                    }
                }
            });
        }
    }

    /**
     * Every returned result comes through here, whatever the request or result code. A null data
     * Intent or a missing EmailType makes the next lines throw inside the try, leaving the domain
     * field unchanged. "직접입력" enables and clears the field for typing. Any other value is written
     * into the disabled field as the domain; for example, a returned "gmail.com" becomes the
     * domain.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            String emailType = data.getStringExtra("EmailType");
            if (emailType.equals("직접입력")) {
                emailDomainEdit.setEnabled(true);
                emailDomainEdit.setText("");
                emailDomainEdit.setFocusableInTouchMode(true);
                emailDomainEdit.requestFocus();
            } else {
                emailDomainEdit.requestFocus();
                emailDomainEdit.setEnabled(false);
                emailDomainEdit.setText(emailType);
            }

            onFormChanged();
        } catch (Exception e) { }
    }

    /**
     * super.onBackPressed() already finishes this activity. goToPreviousStep then starts the
     * previous step explicitly, and overridePendingTransition(0, 0) removes the transition
     * animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goToPreviousStep();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Stops pagingThread first, which drops any queued requests and results, then passes the decor
     * view to ViewRecycler.recursiveRecycle and requests a garbage collection. Exceptions from any
     * of these are swallowed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // 핸들러 스레드 종료
            stopPagingThread();

            ViewRecycler.recursiveRecycle(getWindow().getDecorView());
            System.gc();
        } catch (Exception e) { }
    }
}
