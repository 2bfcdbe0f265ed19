/*
 * Reads six digits from an on-screen keypad, shows them as filled and empty dots, and sends them
 * in a JSON body to the server on a worker thread. In payment mode the first full entry is sent at
 * once. In set mode the first entry is kept and the second must match it before anything is sent;
 * a mismatch starts the pair over. The busy flag blocks keys while a request runs. The answer's
 * result code decides between finishing with the done result and showing the server's message in
 * place of the prompt.
 */
package com.bridelio.picaplay.PicaPay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridelio.picaplay.PICAPlayApplication;
import com.bridelio.picaplay.PicaActivity;
import com.bridelio.picaplay.R;
import com.bridelio.picaplay.SideMenu.ResetPasswordActivity;

import org.json.JSONObject;

import app.config.ServerUrls;
import net.jalvovia.HttpHelper;
import net.jalvovia.SingleClickListener;
import net.jalvovia.ViewRecycler;

/**
 * The PicaPay password keypad. pagetype "0" asks for the 6-digit password and authorises the
 * payment the caller describes (useno, phone, coupon, mileage, a_value; or a voucher: paytype,
 * useno, voucherCode, amount, selfCertSeq); pagetype "1" sets the password (resetting 1: anew
 * after the identity check), entered twice. Result 1 when done; RESULT_STAY when the user went
 * to reset a forgotten password (the caller's page stays open); else cancelled.
 */
public class PicaPayPaymentActivity extends PicaActivity {

    /**
     * onKey stops adding digits at this length and submits as soon as it is reached.
     */
    private static final int PASSWORD_LENGTH = 6;
    private static final int RESULT_DONE = 1;
    /**
     * Reported when the user left to reset the password, so the caller can tell it apart from both
     * RESULT_CANCELED and RESULT_DONE.
     */
    private static final int RESULT_STAY = 1236;

    private TextView messageText;
    private TextView dotsText;
    private View progress;

    private boolean settingPassword;
    /**
     * The digits typed so far, never more than PASSWORD_LENGTH; emptied before each submission.
     */
    private final StringBuilder entered = new StringBuilder();
    /**
     * The first of the two entries while setting a password; null means the next full entry counts
     * as the first. It goes back to null after a mismatch and after any failed request.
     */
    private String firstEntry = null;
    /**
     * True from send until its answer reaches the main thread; onKey ignores keys meanwhile, so a
     * second request cannot start.
     */
    private boolean busy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picapay_payment_appcode);

        // Any pagetype other than "1", including none at all, gives payment mode.
        settingPassword = "1".equals(getIntent().getStringExtra("pagetype"));
        boolean resetting = getIntent().getIntExtra("resetting", 0) == 1;

        TextView titleText = findViewById(R.id.tv_payment_title);
        messageText = findViewById(R.id.tv_payment_message);
        dotsText = findViewById(R.id.tv_payment_dots);
        progress = findViewById(R.id.payment_progress);
        View forgotText = findViewById(R.id.tv_payment_forgot);

        if (settingPassword) {
            titleText.setText(resetting ? "결제 비밀번호 재설정" : "결제 비밀번호 설정");
            messageText.setText("사용하실 결제 비밀번호 6자리를 입력해 주세요.");
            forgotText.setVisibility(View.GONE);
        } else {
            titleText.setText("결제 비밀번호 입력");
            messageText.setText("결제 비밀번호 6자리를 입력해 주세요.");
            forgotText.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    startActivity(new Intent(PicaPayPaymentActivity.this, ResetPasswordActivity.class));
                    setResult(RESULT_STAY);
                    finish();
                }
            });
        }

        findViewById(R.id.btn_payment_close).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        ViewGroup keypad = findViewById(R.id.layout_payment_keypad);
        // Every child of the keypad is treated as a TextView, and its label is passed to onKey as
        // the key.
        for (int i = 0; i < keypad.getChildCount(); i++) {
            keypad.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onKey(((TextView) v).getText().toString());
                }
            });
        }
        showDots();
    }

    /** A digit key adds a digit, the delete key ("←") removes the last one. */
    private void onKey(String key) {
        if (busy) {
            return;
        }
        // Any other label is appended as it reads. The length check counts characters, so each
        // digit key has one character.
        if ("←".equals(key)) {
            if (entered.length() > 0) {
                entered.deleteCharAt(entered.length() - 1);
            }
        } else if (entered.length() < PASSWORD_LENGTH) {
            entered.append(key);
        }
        showDots();
        // Checked after every key, so the sixth digit submits at once without a confirm button.
        if (entered.length() == PASSWORD_LENGTH) {
            onPasswordEntered(entered.toString());
        }
    }

    private void showDots() {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            // E.g. three digits entered shows three filled dots followed by three empty ones.
            dots.append(i < entered.length() ? "●" : "○");
        }
        dotsText.setText(dots);
    }

    private void onPasswordEntered(String password) {
        // Cleared before anything is sent, so the dots show empty while the request runs and after
        // any answer.
        entered.setLength(0);
        if (!settingPassword) {
            // Payment mode sends every full entry straight away; the server judges whether the
            // password is right.
            send(paymentUrl(), paymentBody(password));
        } else if (firstEntry == null) {
            firstEntry = password;
            messageText.setText("확인을 위해 한 번 더 입력해 주세요.");
            showDots();
        } else if (!firstEntry.equals(password)) {
            firstEntry = null;
            messageText.setText("비밀번호가 일치하지 않습니다. 처음부터 다시 입력해 주세요.");
            showDots();
        } else {
            // Both entries agree, so the password goes to the set-password address together with
            // the resetting flag.
            send(ServerUrls.getpaynoinput(), passwordBody(password));
        }
    }

    private String paymentUrl() {
        // A voucher code in the intent picks the voucher confirmation address; otherwise the
        // ordinary payment address is used.
        return TextUtils.isEmpty(getIntent().getStringExtra("voucherCode"))
                ? ServerUrls.getclientpaynoauth() : ServerUrls.getpicapay_Voucher_confirm();
    }

    private String paymentBody(String password) {
        JSONObject body = new JSONObject();
        try {
            body.put("uno", String.valueOf(PICAPlayApplication.getMemNO()));
            body.put("pay_no", password);
            // Only the extras the caller set are copied, so one body serves both kinds of payment.
            // All of them are read as strings, so an extra put as a number is left out.
            for (String key : new String[]{"useno", "phone", "coupon", "mileage", "a_value",
                    "paytype", "voucherCode", "amount", "selfCertSeq"}) {
                String value = getIntent().getStringExtra(key);
                if (value != null) {
                    body.put(key, value);
                }
            }
        } catch (Exception e) {
        }
        return body.toString();
    }

    private String passwordBody(String password) {
        JSONObject body = new JSONObject();
        try {
            body.put("uno", String.valueOf(PICAPlayApplication.getMemNO()));
            body.put("pay_no", password);
            // Sent as a string; it is "0" when the caller gave no resetting extra.
            body.put("resetting", String.valueOf(getIntent().getIntExtra("resetting", 0)));
        } catch (Exception e) {
        }
        return body.toString();
    }

    /** Sends the request; "0000" ends the screen with RESULT_DONE, another answer says why. */
    private void send(final String url, final String body) {
        // Set before the thread starts, so keys are blocked from the moment of submission.
        busy = true;
        progress.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = "";
                String message = "";
                try {
                    // Any failure to reach the server or to parse its reply lands in the catch and
                    // shows the connection message.
                    JSONObject json = new JSONObject(HttpHelper.SendDataResult_encode(url, body));
                    result = json.optString("result");
                    message = json.optString("result_msg");
                } catch (Exception e) {
                    message = "서버와 연결할 수 없습니다. 잠시 후 다시 시도해 주세요.";
                }
                // Only "0000" counts as success. Any other code with an empty result_msg shows the
                // default prompt to check the password.
                final boolean done = "0000".equals(result);
                final String failure = TextUtils.isEmpty(message) ? "결제 비밀번호를 확인해 주세요." : message;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        busy = false;
                        progress.setVisibility(View.GONE);
                        if (done) {
                            onDone();
                        } else {
                            // A failure in set mode also forgets the first entry, so the user
                            // starts the pair again.
                            firstEntry = null;
                            messageText.setText(failure);
                            showDots();
                        }
                    }
                });
            }
        }).start();
    }

    private void onDone() {
        String toast = getIntent().getStringExtra("toastmessage");
        if (settingPassword) {
            // Set mode always shows its own message; payment mode shows the caller's toastmessage
            // only when one was given.
            PICAPlayApplication.Toast(this, "결제 비밀번호가 설정되었습니다.", false, true);
        } else if (!TextUtils.isEmpty(toast)) {
            PICAPlayApplication.Toast(this, toast, false, true);
        }
        // An empty intent goes back with the result, so the caller receives non-null data.
        setResult(RESULT_DONE, new Intent());
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ViewRecycler.recursiveRecycle(getWindow().getDecorView());
    }
}
