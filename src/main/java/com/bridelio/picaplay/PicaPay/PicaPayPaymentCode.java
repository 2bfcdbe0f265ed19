/*
 * Lets the user either scan a QR code with the camera or type a code, then routes the code by its
 * length: 11 characters run a pay-info check, 10 a PC login request, and 12 open a web page
 * directly. Network calls run as runnables on a private HandlerThread. Each one sends a Message
 * with a RESULT_ code back to that same handler, whose handleMessage calls a method that switches
 * to the UI thread to show a toast, a popup or a web page. The fields inputCode and linkUrl carry
 * state between the entry points, the background requests and onActivityResult. onCreate creates
 * the handler before any request can run, and releaseThread in onDestroy sets it to null so that
 * later requests are skipped.
 */
package com.bridelio.picaplay.PicaPay;

import com.google.zxing.Result;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bridelio.picaplay.BaseWebviewActivity;
import com.bridelio.picaplay.MainActivity;
import com.bridelio.picaplay.PICAPlayApplication;
import com.bridelio.picaplay.PicaActivity;
import com.bridelio.picaplay.R;
import com.bridelio.picaplay.Popup.CommonCancelOKActivity;
import com.bridelio.picaplay.Popup.CommonPopup;

import app.config.ServerUrls;
import app.config.ServerUrls2;
import app.util.KeyboardHider;
import contract.PermissionRequestContract;
import net.jalvovia.HttpHelper;
import net.jalvovia.SingleClickListener;
import net.jalvovia.ViewRecycler;
import me.dm7.barcodescanner.core.IViewFinder;
import me.dm7.barcodescanner.core.ViewFinderView;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

import androidx.core.content.ContextCompat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single activity holds both the camera scanner and the typed-code form; switching between them
 * only changes view visibility, so the scanner and the form exist for the whole life of the
 * activity.
 */
public class PicaPayPaymentCode extends PicaActivity {

    private static final String TAG = PicaPayPaymentCode.class.getSimpleName();

    /**
     * Message.what values sent by requestPayInfo and requestLogin; handleMessage maps each one to
     * a single UI method. RESULT_NETWORKERROR (1) is also passed as the request code of every
     * popup from showPopup, and onActivityResult matches it to hide the progress bar.
     */
    public static final int RESULT_NETWORKERROR = 1;
    public static final int RESULT_PICAPAYPW_5_ERROR = 2;
    public static final int RESULT_PICAPAYPWREQUEST_ERROR = 3;
    public static final int RESULT_PICAPAYPWE_SUCCESS = 4;
    public static final int RESULT_OTPLOGIN_SERVER_ERROR = 5;
    public static final int RESULT_OTPLOGIN_SERVER_SUCCESS = 6;

    private int maxRetry = 10;
    //공통
    private View rootView;
    private TextView titleText;
    private View backButton;
    private CardView qrCard;
    private View qrCardContent;
    private View otpCardView;
    private ImageView qrIcon;
    private TextView qrLabel;
    private ImageView otpIcon;
    private TextView otpLabel;
    private ProgressBar progressBar;
    /**
     * Background thread and its handler, created in initHandler. Both network requests run on it,
     * and it also receives their result messages, so handleMessage runs off the UI thread.
     * releaseThread sets both fields to null.
     */
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * Set from the in_mode extra and by the card clicks, then flipped by toggleOtpMode. When it
     * ends up true the camera layout is shown, and when false otpLayout is shown.
     */
    boolean otpMode;

    /**
     * Only the visibility of these layouts changes: toggleOtpMode swaps cameraLayout and
     * otpLayout, and showMainButtons hides both and shows guideLayout.
     */
    private ConstraintLayout cameraLayout;
    private ConstraintLayout otpLayout;
    private ConstraintLayout guideLayout;

    private Button closeButton;
    private Button submitButton;
    /**
     * Holds the last code from the submit button or a scan. The request runnables,
     * openPurchasePage and the 0095 branch of handleLoginResponse read it later, so it must be set
     * before any of them runs.
     */
    String inputCode;
    private EditText codeInput;
    /**
     * Filled from LINK_URL in handleLoginResponse, and opened in onActivityResult when the ticket
     * popup (request 1230) returns result 1.
     */
    String linkUrl;

    /**
     * Created once in initScanner; onPause stops its camera, onResume starts it again, and
     * onDestroy tears it down through stopScanner.
     */
    private ZXingScannerView scannerView;
    private ScanResultHandler resultHandler;

    /**
     * Opens CommonPopup with the message and uses status as the request code, so onActivityResult
     * can react when the popup closes. Every caller passes RESULT_NETWORKERROR, which makes
     * onActivityResult hide the progress bar and enable the submit button again.
     */
    private void showPopup(String message, int status) {
        Intent popup = new Intent(PicaPayPaymentCode.this, CommonPopup.class);
        popup.putExtra("message", message);

        startActivityForResult(popup, status);
    }


    /**
     * Marks the active tab only by icon and text colour. It reads otpMode as it is at call time,
     * so in the card click handlers it shows the value set just before toggleOtpMode flips it.
     */
    private void updateModeUi() {
        int ACTIVE_COLOR = Color.parseColor("#333333");
        int INACTIVE_COLOR = Color.parseColor("#8B8E97");

        if (!otpMode) {
            // QR 모드
            qrIcon.setImageResource(R.drawable.icon_qr_check);
            qrLabel.setTextColor(ACTIVE_COLOR);

            otpIcon.setImageResource(R.drawable.icon_otp);
            otpLabel.setTextColor(INACTIVE_COLOR);
        } else {
            // OTP 모드
            qrIcon.setImageResource(R.drawable.icon_qr);
            qrLabel.setTextColor(INACTIVE_COLOR);

            otpIcon.setImageResource(R.drawable.icon_otp_Check);
            otpLabel.setTextColor(ACTIVE_COLOR);
        }
    }

    /**
     * Called from onResume. initScanner has already built scannerView during onCreate, so the view
     * exists by then.
     */
    private void resumeScanner() {

        scannerView.startCamera();

    }

    /**
     * Used from onDestroy. It stops the preview and the camera, then removes the scanner's child
     * views; any exception is ignored so that the rest of the teardown still runs.
     */
    private void stopScanner() {
        try {
            scannerView.stopCameraPreview();
            scannerView.stopCamera();

            scannerView.removeAllViews();
        } catch (Exception ex) {
        }
    }

    /**
     * Receives each decoded barcode from the scanner, hands its text to UpdateQRcode, and
     * schedules scanning to resume afterwards.
     */
    private class ScanResultHandler implements ZXingScannerView.ResultHandler {
        @Override
        public void handleResult(Result rawResult) {
            String result = rawResult.getText();


            UpdateQRcode(result);

            // If you would like to resume scanning, call this method below:
            Handler handler = new Handler();
            // Resuming the preview waits 2000 ms, so no new result arrives during that time even
            // if the code is still in front of the camera. If UpdateQRcode has already finished
            // the activity and resuming fails, the error is only logged.
            handler.postDelayed(new Runnable() {

                public void run() {
                    try {
                        scannerView.resumeCameraPreview(resultHandler);

                    } catch (Exception e) {
                        Log.e(TAG, String.valueOf(e.getMessage()));
                    }
                }
            }, 2000);
        }
    }

    /**
     * View finder for the scanner. On every onDraw it draws two centred white text lines below the
     * framing rectangle, on top of what ViewFinderView draws.
     */
    private static class TextOverlayView extends ViewFinderView {

        // Trade mark text info
        public static final String TRADE_MARK_TEXT = "PC화면의 PC방 로그인, 결제, 연동";
        public static final String TRADE_MARK_TEXT_DN = "QR코드를 스캔 해주세요.";
        public static final int TRADE_MARK_TEXT_SIZE_SP = 15;
        /**
         * Shared by both text lines and configured once in initPaint, whichever constructor runs.
         */
        public final Paint PAINT;

        public TextOverlayView(Context context) {
            super(context);
            PAINT = new Paint();
            initPaint();
        }

        public TextOverlayView(Context context, AttributeSet attrs) {
            super(context, attrs);
            PAINT = new Paint();
            initPaint();
        }

        private void initPaint() {
            PAINT.setColor(Color.WHITE);
            PAINT.setAntiAlias(true);
            // 15 sp is converted to pixels with the display metrics, so the text follows the
            // user's font scale; with a scaled density of 3 it becomes 45 px.
            float textPixelSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    TRADE_MARK_TEXT_SIZE_SP, getResources().getDisplayMetrics());
            PAINT.setTextSize(textPixelSize);
        }

        private void drawTradeMark(Canvas canvas) {
            float tradeMarkTop;
            float tradeMarkLeft;

            Rect framingRect = getFramingRect();

            // The first baseline sits one text height plus 40 px below the framing rectangle: with
            // bottom 900 and a 45 px text size it is at 985. Until a framing rectangle exists, the
            // text is drawn at 10 px from the top.
            if (framingRect != null) {
                tradeMarkTop = framingRect.bottom + PAINT.getTextSize() + 40;
            } else {
                tradeMarkTop = 10;
            }
            float marginWidth2 = PAINT.measureText(TRADE_MARK_TEXT);
            // Centres the line by halving the canvas width minus the measured text width, then
            // shifts it 10 px left; a 1080 px canvas and 400 px of text give a left edge of 330.
            tradeMarkLeft = (canvas.getWidth() - marginWidth2) / 2.0F - 10; // 화면 가운데

            canvas.drawText(TRADE_MARK_TEXT, tradeMarkLeft, tradeMarkTop, PAINT);


            float marginWidth = PAINT.measureText(TRADE_MARK_TEXT_DN);
            tradeMarkLeft = (canvas.getWidth() - marginWidth) / 2.0F - 10; // 화면 가운데

            // The second line uses its own measured width for centring and sits 70 px below the
            // first baseline.
            canvas.drawText(TRADE_MARK_TEXT_DN, tradeMarkLeft, tradeMarkTop + 70, PAINT);

        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            drawTradeMark(canvas);
        }

    }

    /**
     * Registered in onCreate through initPermissionLauncher, before the activity starts, as
     * registerForActivityResult requires; toggleOtpMode launches it.
     */
    private ActivityResultLauncher<String> permissionLauncher;

    //OTP MODE관련 함수들. requestpermission 존재

    private void initPermissionLauncher() {
        // Wires the camera permission request to toggleOtpMode.
        permissionLauncher = registerForActivityResult(
                new PermissionRequestContract(),
                new ActivityResultCallback<Boolean>() {
                    @Override
                    public void onActivityResult(Boolean isGranted) {

                        //isGranted : OS로 부터 권한이 부여 됫는지
                        if (ContextCompat.checkSelfPermission(PicaPayPaymentCode.this,
                                android.Manifest.permission.CAMERA)
                                == PackageManager.PERMISSION_GRANTED
                        ) {
                            toggleOtpMode();
                        }
                    }
                }
        );
    }

    /**
     * Builds the scanner with an anonymous subclass that swaps in TextOverlayView as the view
     * finder, attaches the single ScanResultHandler and adds the scanner to cameraLayout.
     * cameraLayout must already be looked up, as init does before calling this.
     */
    private void initScanner() {
        resultHandler = new ScanResultHandler();

        scannerView = new ZXingScannerView(this) {
            @Override
            protected IViewFinder createViewFinderView(Context context) {
                return new TextOverlayView(context);
            }
        };

        scannerView.setResultHandler(resultHandler);
        cameraLayout.addView(scannerView);
    }


    private void initHandler() {
        try {
            // The null check makes repeat calls reuse the existing thread; once releaseThread has
            // cleared the field, a new call would start a fresh thread.
            if (handlerThread == null) {
                String threadName = "PicaPayPaymentCode_" + "paging";
                handlerThread = new HandlerThread(threadName);
                handlerThread.start();
                // This handler is bound to the background looper, so the switch below runs off the
                // UI thread, and each target method wraps its UI work in runOnUiThread. A what
                // value with no matching case is dropped.
                handler = new Handler(handlerThread.getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);

                        switch (msg.what) {
                            case RESULT_NETWORKERROR:
                                showConnectionError();
                                break;
                            case RESULT_PICAPAYPW_5_ERROR:
                                openSetPasswordPage();
                                break;
                            case RESULT_PICAPAYPWREQUEST_ERROR:
                                // msg.obj carries the status string that requestPayInfo received.
                                String status = (String) msg.obj;
                                openErrorPage(status);
                                break;
                            case RESULT_PICAPAYPWE_SUCCESS:
                                openPurchasePage();
                                break;
                            case RESULT_OTPLOGIN_SERVER_ERROR:
                                showServerError();
                                break;
                            case RESULT_OTPLOGIN_SERVER_SUCCESS:
                                // msg.obj carries the JSON response that requestLogin parsed.
                                JSONObject json = (JSONObject) msg.obj;
                                handleLoginResponse(json);
                                break;
                        }
                    }
                };
            }
        } catch (Exception ignored) {
        }
    }


    // 버튼 눌림 처리
    private void toggleOtpMode() {
        Log.e(TAG, "ChangeOTPMode");
        // Flips otpMode and swaps the layouts. If it is true, it becomes false and otpLayout is
        // shown. If it is false and CAMERA is granted, it becomes true and cameraLayout is shown;
        // without the permission it launches the request and leaves the flag alone. Example: the
        // QR card sets otpMode to false, so with permission this call makes it true and shows the
        // camera.
        if (otpMode) {
            otpMode = false;
            cameraLayout.setVisibility(View.GONE);
            otpLayout.setVisibility(View.VISIBLE);
        } else {
            // 권한 체크
            if (ContextCompat.checkSelfPermission(PicaPayPaymentCode.this, android.Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                otpMode = true;
                cameraLayout.setVisibility(View.VISIBLE);
                otpLayout.setVisibility(View.GONE);
            } else {
                permissionLauncher.launch(android.Manifest.permission.CAMERA);
            }
        }
    }


    /**
     * Posts the pay-info check to the background handler. The HTTP call runs there, and the
     * outcome comes back as a message to that same handler; if releaseThread has already cleared
     * handler, nothing is posted.
     */
    private void requestPayInfo(int memno) {
        Handler mainHandler = handler;
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    String sSendData;
                    String sResult;
                    String sServerURL;

                    try {


                        // The member number is written as a quoted string: memno 42 gives
                        // {"uno":"42"}.
                        sSendData = String.format("{\"uno\":\"%s\"}", memno);
                        sServerURL = ServerUrls.getmypayinfochk();

                        sResult = HttpHelper.SendDataResult_encode(sServerURL, sSendData);

                        if (!TextUtils.isEmpty(sResult)) {
                            JSONObject json = new JSONObject(sResult);

                            // getString throws when a key is missing, so a response that lacks
                            // result, result_msg, status or block ends in the catch and is
                            // reported as RESULT_NETWORKERROR.
                            String result = json.getString("result");
                            String msg = json.getString("result_msg");
                            String status = json.getString("status");
                            String block = json.getString("block");

                            // Outcomes by response value. Result 0000 with status 1 and block Y
                            // sends RESULT_PICAPAYPW_5_ERROR (password page). Result 0000 with
                            // status 1 and any other block sends RESULT_PICAPAYPWE_SUCCESS
                            // (purchase page). Result 0000 with any other status sends
                            // RESULT_PICAPAYPWREQUEST_ERROR carrying the status. Any other result
                            // code sends RESULT_NETWORKERROR.
                            if (result.equals("0000")) {
                                if (status.equals("1")) {
                                    if (block.equals("Y")) {
                                        // handler is read from the field again before each send,
                                        // because releaseThread on the UI thread may set it to
                                        // null while the request is running.
                                        if (handler != null) {
                                            Message messageMsg = handler.obtainMessage();
                                            messageMsg.what = RESULT_PICAPAYPW_5_ERROR;
                                            handler.sendMessage(messageMsg);
                                        }
                                    } else {
                                        if (handler != null) {
                                            Message messageMsg = handler.obtainMessage();
                                            messageMsg.what = RESULT_PICAPAYPWE_SUCCESS;
                                            handler.sendMessage(messageMsg);
                                        }
                                    }
                                } else {
                                    if (handler != null) {
                                        Message messageMsg = handler.obtainMessage();
                                        messageMsg.what = RESULT_PICAPAYPWREQUEST_ERROR;
                                        messageMsg.obj = status;
                                        handler.sendMessage(messageMsg);
                                    }
                                }
                            } else if (handler != null) {
                                handler.sendEmptyMessage(RESULT_NETWORKERROR);
                            }


                        } else{
                            // An empty response body is treated the same as a network failure.
                            if (handler != null) {
                                Message messageMsg = handler.obtainMessage();
                                messageMsg.what = RESULT_NETWORKERROR;

                                handler.sendMessage(messageMsg);
                            }
                        }
                    } catch (Exception e) {
                        if (handler != null)
                            handler.sendEmptyMessage(RESULT_NETWORKERROR);
                    }
                }
            });

        }
    }

    /**
     * Sends a 10-character code as a PC login, with type sent as login_gb: 2 from the submit
     * button and 1 from a QR scan. It runs on the background handler, the same way requestPayInfo
     * does.
     */
    private void requestLogin(int type) {
        Handler mainHandler = handler;
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {


                    String sSendData;
                    String sResult;
                    String sServerURL;

                    try {
                        // The submit button is disabled through runOnUiThread because this
                        // runnable runs on the background thread. The error paths and
                        // onActivityResult enable it again.
                        runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        submitButton.setClickable(false);

                                    }
                                }
                        );
                        // Every value is sent as a string: member 42 with type 2 gives user_no
                        // "42" and login_gb "2".
                        JSONObject requestBody = new JSONObject();
                        requestBody.put("login_no", inputCode);
                        requestBody.put("user_no", String.valueOf(PICAPlayApplication.getInstance().getMemNO()));
                        requestBody.put("login_gb", String.valueOf(type));
                        sSendData = requestBody.toString();
                        sServerURL = ServerUrls.getpcusereq();

                        sResult = HttpHelper.SendDataResult_encode(sServerURL, sSendData);
                        Log.e(TAG, "sResult:" + sResult);

                        // An empty body ends the request with RESULT_OTPLOGIN_SERVER_ERROR, and no
                        // parsing is tried.
                        if (TextUtils.isEmpty(sResult)) {
                            if ( handler != null)
                                handler.sendEmptyMessage(RESULT_OTPLOGIN_SERVER_ERROR);
                            return;
                        }

                        if ( handler != null) {
                            // Only parsing happens here. A body that cannot be parsed throws into
                            // the catch and becomes RESULT_OTPLOGIN_SERVER_ERROR; the content of a
                            // parsed body is judged in handleLoginResponse.
                            JSONObject json = new JSONObject(sResult);
                            Message messageMsg = handler.obtainMessage();
                            messageMsg.what = RESULT_OTPLOGIN_SERVER_SUCCESS;
                            messageMsg.obj = json;
                            handler.sendMessage(messageMsg);
                        }

                    } catch ( Exception e ) {
                        if ( handler != null)
                            handler.sendEmptyMessage(RESULT_OTPLOGIN_SERVER_ERROR);
                    }
            }
        });

    }
}

/**
 * Order matters. setupWindow requests the no-title feature, which must happen before
 * setContentView. initHandler and initPermissionLauncher run before init because init ends by
 * calling toggleOtpMode, which may launch the permission request. Notification 11 is cancelled
 * here and again in every onResume.
 */
@Override
protected void onCreate(android.os.Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    mNotificationManager.cancel(11);

    setupWindow();
    setContentView(R.layout.activity_picapay_paymentcode);

    initHandler();
    initPermissionLauncher();
    init();
}

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Request code 1230 is the ticket popup from handleLoginResponse, and its result 1 opens
    // linkUrl. Request code 1233 is the purchase page from openPurchasePage, and its result 1
    // passes result 1 to the caller and finishes. RESULT_NETWORKERROR is used by every showPopup
    // call.
    if (requestCode == 1230) {
        progressBar.setVisibility(View.GONE);
        if (resultCode == 1) {
            Intent intent = new Intent(PicaPayPaymentCode.this, BaseWebviewActivity.class);
            intent.putExtra("url", linkUrl);
            startActivity(intent);
        }
    } else if (requestCode == 1233) {
        progressBar.setVisibility(View.GONE);
        if (resultCode == 1) {
            Intent intent = new Intent();
            setResult(1, intent);
            finish();
        }
    } else if (requestCode == RESULT_NETWORKERROR) {
        progressBar.setVisibility(View.GONE);
    }

    // Runs for every request code and result, so closing any popup or page enables the submit
    // button again.
    submitButton.setClickable(true);
}

@Override
public boolean onTouchEvent(MotionEvent event) {
    // Returns false, so touches that no child view handles are not consumed here; together with
    // setFinishOnTouchOutside(false) in init, a touch outside does not close the activity.
    return false;
}

@Override
public boolean isDestroyed() {
    return super.isDestroyed();
}

@Override
public void onBackPressed() {
    super.onBackPressed();

    // Runs after the default back handling has finished the activity, replacing its exit animation
    // with a fade.
    overridePendingTransition(R.anim.fade_out_s, R.anim.fade_out_l);
}


@Override
protected void onPause() {
    super.onPause();
    // Releases the camera while the activity is not visible; onResume starts it again.
    scannerView.stopCamera();
}

@Override
protected void onResume() {
    super.onResume();

    //noti clear
    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    notificationManager.cancel(11);

    resumeScanner();
}

/**
 * releaseThread runs first, so requests still in flight find handler null and send nothing more.
 * Then the scanner is stopped and the view tree is recycled through ViewRecycler. Any exception is
 * swallowed so teardown does not fail.
 */
@Override
protected void onDestroy() {
    super.onDestroy();

    try {
        releaseThread();
        stopScanner();

        ViewRecycler.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    } catch (Exception ignored) {
    }
}


/**
 * Quits the looper, which drops messages not yet handled. The finally block always clears both
 * fields, so requestPayInfo and requestLogin skip their work from then on.
 */
private void releaseThread() {

    try {
        if (handlerThread != null) {
            handlerThread.getLooper().quit();
            handlerThread.quit();
        }
    } catch (Exception e) {
    } finally {
        handler = null;
        handlerThread = null;
    }
}

/**
 * Gives the activity a white status bar and fixes it to portrait. Failures in the orientation or
 * feature request are ignored.
 */
private void setupWindow() {

    Window window = getWindow();
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    window.setStatusBarColor(Color.rgb(255, 255, 255));

    try {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    } catch (Exception e) {
    }
}

/**
 * Wires every view and listener. It must run after setContentView because all views are found by
 * id, and cameraLayout must be set before initScanner adds the scanner to it.
 */
private void init() {

    KeyboardHider.init(this);

    this.setFinishOnTouchOutside(false);

    progressBar = findViewById(R.id.progressBar);
    progressBar.setVisibility(View.GONE);

    rootView = findViewById(R.id.headerLayout);
    titleText = rootView.findViewById(R.id.tv_title_text);
    titleText.setText("QR 스캔");
    backButton = rootView.findViewById(R.id.iv_header_back);

    backButton.setOnClickListener(new SingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            finish();
            overridePendingTransition(0, 0);
        }
    });

    //CardView(QR, OTP) Click Set

    String intentMode = getIntent().getStringExtra("in_mode");
    // An in_mode of qr starts with otpMode false; any other value starts with it true.
    if (intentMode.equals("qr")) {
        otpMode = false;
    } else {
        otpMode = true;
    }

    //2.qrCard안의 qr전용 tab(icon, label) 초기화
    qrCard = findViewById(R.id.cardView);
    qrCardContent = qrCard.findViewById(R.id.qrCardContent);
    qrIcon = qrCardContent.findViewById(R.id.iconQRView);
    qrLabel = qrCardContent.findViewById(R.id.qrViewTextName);

    otpCardView = qrCard.findViewById(R.id.otpCardView);
    otpIcon = otpCardView.findViewById(R.id.iconOTPView);
    otpLabel = otpCardView.findViewById(R.id.OTPViewTextName);

    // Icons are set from otpMode before the toggleOtpMode call at the end of init flips it.
    updateModeUi();

    qrCard.setOnClickListener(new SingleClickListener() {
        @Override
        public void onSingleClick(View v) {

            // Sets otpMode to false, then toggleOtpMode flips it. With camera permission this
            // leaves otpMode true and the camera layout visible; without it, the permission
            // request is launched and otpMode stays false.
            qrCard.setCardBackgroundColor(Color.parseColor("#000000"));
            otpMode = false;
            updateModeUi();
            toggleOtpMode();
        }
    });


    otpCardView.setOnClickListener(new SingleClickListener() {
        @Override
        public void onSingleClick(View v) {

            // Sets otpMode to true, so toggleOtpMode flips it to false and shows otpLayout; this
            // path needs no permission.
            qrCard.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
            otpMode = true;
            updateModeUi();
            toggleOtpMode();

        }
    });



    //QR Mode 초기화
    cameraLayout = findViewById(R.id.cameraLayout);
    initScanner();

    //OTP MODE 초기화
    otpLayout = findViewById(R.id.otpLayout);
    TextWatcher textChangedListener = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable editable) {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
    };

    codeInput = findViewById(R.id.CodeInputText);
    codeInput.addTextChangedListener(textChangedListener);
    submitButton = findViewById(R.id.SubmitButton);


    // Disables itself, then checks the length. An empty code, or any length other than 10, 11 or
    // 12, shows a toast and enables the button again (a 5-character code gets the second toast). A
    // valid length shows the progress bar and goes on to the request for that length.
    submitButton.setOnClickListener(new SingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            try {
                //중복 클릭 방지
                submitButton.setClickable(false);
                inputCode = codeInput.getText().toString();

                //중복클릭 방지 입력 예외처리 들어갈경우 ture처리

                if (TextUtils.isEmpty(inputCode)) {
                    PICAPlayApplication.getInstance().Toast(PicaPayPaymentCode.this, "인증번호를 입력해 주세요.", false, false);
                    submitButton.setClickable(true);
                    return;
                } else if (inputCode.length() == 11 || inputCode.length() == 10 || inputCode.length() == 12) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    PICAPlayApplication.getInstance().Toast(PicaPayPaymentCode.this, "PC화면의 로그인 인증번호나 결제코드를 입력해 주세요.", false, false);
                    submitButton.setClickable(true);
                    return;
                }


                //PC방 인증번호(pc방 결제) :11 / PC방pc번호 연동 :12  / PC방 로그인 인증 :10
                if (inputCode.length() == 11) {
                    // The pay-info request runs in the background, so hiding the progress bar
                    // right after only ends the spinner, not the request. The button stays
                    // disabled until a result method enables it.
                    requestPayInfo(PICAPlayApplication.getInstance().getMemNO());
                    progressBar.setVisibility(View.GONE);
                } else if (inputCode.length() == 10) {


                    // A member number of 0 stops the login. The popup uses RESULT_NETWORKERROR, so
                    // closing it hides the progress bar and enables submit again through
                    // onActivityResult.
                    if (PICAPlayApplication.getInstance().getMemNO() == 0) {
                        showPopup("회원정보를 확인 할 수 없습니다.\n로그인 후 다시 시도 해주세요.\n", RESULT_NETWORKERROR);
                        return;
                    }
                    requestLogin(2);
                } else if(inputCode.length() == 12){
                    // A 12-character code skips the server: it opens the interlink page with the
                    // code and the tk and atk values as query parameters, then finishes this
                    // activity.
                    Intent intent = new Intent(PicaPayPaymentCode.this, BaseWebviewActivity.class);
                    String url = String.format("%s?pcroom_code=%s&tk=%s&atk=%s", ServerUrls2.getpicaLoginInterlink(), inputCode, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                    intent.putExtra("url", url);
                    startActivity(intent);
                    progressBar.setVisibility(View.GONE);
                    finish();
                }

            } catch (Exception ignored) {
            }

        }
    });

    //Bottom Guide Set
    guideLayout = findViewById(R.id.guideLayout);
    // The guide and close button stay hidden until showMainButtons runs after a successful login.
    guideLayout.setVisibility(View.GONE);
    closeButton = findViewById(R.id.closeButton);
    closeButton.setVisibility(View.GONE);

    closeButton.setOnClickListener(new SingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            finish();
        }
    });

    //OTP, QR토글 동작
    toggleOtpMode();

    // Runs after the toggleOtpMode call just above, so the card colour follows the flipped flag:
    // black when the camera layout is shown, white otherwise.
    if (otpMode) {
        qrCard.setCardBackgroundColor(Color.parseColor("#000000"));
    } else {
        qrCard.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
    }
}

/**
 * Reached from handleMessage on the background thread; the toast and the re-enabling of the button
 * run on the UI thread.
 */
private void showConnectionError() {
    try {

        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        PicaPayPaymentCode activity = PicaPayPaymentCode.this;
                        PICAPlayApplication.getInstance();
                        PICAPlayApplication.Toast(activity, "연결에 실패하였습니다.", false, false);
                        submitButton.setClickable(true);
                    }
                }
        );
    } catch (Exception e) {
    }
}

/**
 * Reached when requestLogin gets an empty body or fails. The popup's result later hides the
 * progress bar in onActivityResult.
 */
private void showServerError() {
    try {

        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        showPopup("서버 통신이 지연되고 있습니다.\n잠시 후 다시 시도해주세요.", RESULT_NETWORKERROR);
                        submitButton.setClickable(true);
                    }
                }
        );
    } catch (Exception e) {
    }
}

/**
 * Interprets the login response on the UI thread. A missing rescode or resmsg ends with the delay
 * popup; TICKET_CNT, LINK_URL, EVENT_MEMO and LOGIN_EVENT are optional.
 */
private void handleLoginResponse(JSONObject response) {
    try {
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        String ticketCount = "";
                        String eventMemo = "";
                        String rescode = "";
                        String resmsg = "";
                        String loginEvent = "N";

                        String remain_mileage = "";

                        try {

                            rescode = response.getString("rescode");
                            resmsg = response.getString("resmsg").replace("\r", "\n");

                            eventMemo = ""; //티켓적립 이벤트 응모 문구

                            ticketCount = ""; //티켓 카운트
                            if (response.has("TICKET_CNT")) {
                                ticketCount = response.getString("TICKET_CNT");
                            }

                            // LINK_URL and EVENT_MEMO are read only when TICKET_CNT is present and
                            // not 0. For example, TICKET_CNT 3 reads both, while TICKET_CNT 0
                            // leaves eventMemo empty and linkUrl unchanged.
                            if (ticketCount.isEmpty() || ticketCount.equals("0"))
                                eventMemo = "";
                            else {
                                if (response.has("LINK_URL")) {
                                    linkUrl = response.getString("LINK_URL");
                                }
                                if (response.has("EVENT_MEMO")) {
                                    eventMemo = response.getString("EVENT_MEMO");
                                }
                            }


                            if (response.has("LOGIN_EVENT")) {
                                loginEvent = response.getString("LOGIN_EVENT");
                            }


                        } catch (JSONException e) {
                            submitButton.setClickable(true);
                            showPopup("서버 통신이 지연되고 있습니다.\n잠시 후 다시 시도해주세요.", RESULT_NETWORKERROR);
                            progressBar.setVisibility(View.GONE);
                            return;
                        }
                        // This block is separate, so a non-numeric remain_mileage that makes
                        // parseInt throw is ignored and the rescode handling below still runs.
                        // MainActivity is refreshed only when an instance exists.
                        try {
                            if (response.has("remain_mileage")) {
                                remain_mileage = response.getString("remain_mileage");
                                PICAPlayApplication.getInstance().setMyPicaPayMileage(Integer.parseInt(remain_mileage));
                                if (MainActivity.getMainActivity() != null) {
                                    MainActivity.getMainActivity().func_MyPicaPayCashUpdate();
                                }
                            }
                        } catch (Exception e) {

                        }


                        if (!TextUtils.isEmpty(rescode)) {
                            // rescode 0 means the login succeeded and showMainButtons swaps the
                            // layouts. Then LOGIN_EVENT Y opens the lottery page; otherwise a
                            // non-zero ticket count opens the CommonCancelOKActivity popup as
                            // request 1230, with the progress bar left on until it returns;
                            // otherwise only the progress bar is hidden. The rouletteEvent
                            // broadcast follows in all three cases.
                            if (rescode.equals("0")) {
                                showMainButtons();
                                if (loginEvent.equals("Y")) {

                                    String url = String.format("%s?tk=%s&atk=%s", ServerUrls2.getLuckyLottery(), PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                                    Intent intent = new Intent(PicaPayPaymentCode.this, BaseWebviewActivity.class);
                                    intent.putExtra("url", url);
                                    startActivity(intent);
                                    progressBar.setVisibility(View.GONE);

                                } else if (!ticketCount.isEmpty() && !ticketCount.equals("0")) {
                                    Intent popup = new Intent(PicaPayPaymentCode.this, CommonCancelOKActivity.class);
                                    popup.putExtra("message", eventMemo);
                                    popup.putExtra("type", 2);

                                    startActivityForResult(popup, 1230);
                                } else {
                                    progressBar.setVisibility(View.GONE);
                                }
                                try {
                                    getApplicationContext().sendBroadcast(new Intent("com.bridelio.picaplay.rouletteEvent"));
                                } catch (Exception ignored) {
                                }
                            } else if (rescode.equals("0095")) {
                                // rescode 0095 sends the user to the interlink page with
                                // inputCode, the same way a 12-character code does, and finishes
                                // this activity.
                                String url = String.format("%s?pcroom_code=%s&tk=%s&atk=%s", ServerUrls2.getpicaLoginInterlink(), inputCode, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                                Intent intent = new Intent(PicaPayPaymentCode.this, BaseWebviewActivity.class);
                                intent.putExtra("url", url);
                                startActivity(intent);
                                progressBar.setVisibility(View.GONE);
                                finish();
                            } else {
                                // Any other code shows the server's message after a failure line;
                                // closing the popup enables submit again through onActivityResult.
                                showPopup("로그인에 실패 되었습니다.\n" + resmsg, RESULT_NETWORKERROR);
                                progressBar.setVisibility(View.GONE);
                            }
                        } else {
                            // An empty rescode leaves the progress bar on here; the popup's
                            // request code makes onActivityResult hide it.
                            showPopup("서버 통신이 지연되고 있습니다.\n잠시 후 다시 시도해주세요.", RESULT_NETWORKERROR);
                        }
                    }
                }
        );


    } catch (Exception e) {

    }
}

/**
 * Follows a block value of Y in requestPayInfo: it opens the password-setting page with tk and
 * atk, then enables submit again.
 */
private void openSetPasswordPage() {
    try {

        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(PicaPayPaymentCode.this, BaseWebviewActivity.class);
                        String url = String.format("%s?tk=%s&atk=%s", ServerUrls2.getSetPw5Picapay(), PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                        intent.putExtra("url", url);
                        startActivity(intent);
                        submitButton.setClickable(true);
                    }
                }
        );
    } catch (Exception e) {
    }
}

/**
 * Follows a status other than 1: it passes that status to the error page together with tk and atk.
 */
private void openErrorPage(String status) {
    try {

        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(PicaPayPaymentCode.this, BaseWebviewActivity.class);
                        String url = String.format("%s?tk=%s&status=%s&atk=%s", ServerUrls2.getpicapay_error(), PICAPlayApplication.getInstance().getIMEI(), status, PICAPlayApplication.getInstance().getmLoginAuthToken());
                        intent.putExtra("url", url);
                        startActivity(intent);
                        submitButton.setClickable(true);
                    }
                }
        );
    } catch (Exception e) {
    }
}

/**
 * Opens the purchase page as request 1233 and passes inputCode both in the URL as a_value and as
 * an extra. Submit is not enabled again here; onActivityResult does that when the page returns.
 */
private void openPurchasePage() {
    try {
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(PicaPayPaymentCode.this, BaseWebviewActivity.class);
                        String url = String.format("%s?tk=%s&a_value=%s&uno=%s&atk=%s", ServerUrls2.getpicapay_purchase(), PICAPlayApplication.getInstance().getIMEI(), inputCode, PICAPlayApplication.getInstance().getMemNO(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                        intent.putExtra("url", url);
                        intent.putExtra("a_value", inputCode);
                        startActivityForResult(intent, 1233);
                    }
                }
        );
    } catch (Exception e) {
    }
}

/**
 * 스캔한 QR 코드 값을 처리한다.
 */
public void UpdateQRcode(String inputValue) {

    // An empty scan result shows a popup whose request code makes onActivityResult hide the
    // progress bar.
    if (TextUtils.isEmpty(inputValue)) {
        showPopup("QR코드가 정상적으로 인식되지 못했습니다.\n잠시 후 다시 시도 해주세요.\n", RESULT_NETWORKERROR);
        return;
    }

    // Text that contains callPicaplay is treated as a page link. The part after the last
    // callPicaplay/ (13 characters) is appended to the bridge main page, so x/callPicaplay/event/7
    // gives the bridge main page followed by /event/7. If callPicaplay appears without the slash,
    // url stays empty and an invalid-code toast is shown.
    boolean resultPage = inputValue.contains("callPicaplay");
    String url = "";

    if (resultPage) {
        int index = inputValue.lastIndexOf("callPicaplay/");
        if (index >= 0) {
            index += 13;
            String item = inputValue.substring(index);
            url = String.format("%s/%s", ServerUrls2.getBridgeMainpage(), item);
        }

        if (url.isEmpty()) {
            PicaPayPaymentCode activity = PicaPayPaymentCode.this;
            PICAPlayApplication.getInstance();
            PICAPlayApplication.Toast(activity, "유효하지 않은 코드 입니다.", false, false);
        } else {

            Intent intent = new Intent(PicaPayPaymentCode.this, BaseWebviewActivity.class);
            String url1 = String.format("%s?tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
            intent.putExtra("url", url1);
            startActivity(intent);
            finish();
        }

        return;
    }

    // Any other text has the fixed pcroom URL prefix removed, and the rest is routed by length
    // like a typed code, except that a 10-character code logs in with type 1.
    inputCode = inputValue.replace("http://www.pcroom.example/", "");

    // An invalid length only shows a toast, so the progress bar is never shown.
    if (inputCode.length() == 11 || inputCode.length() == 10 || inputCode.length() == 12) {
        progressBar.setVisibility(View.VISIBLE);
    } else {
        PicaPayPaymentCode activity = PicaPayPaymentCode.this;
        PICAPlayApplication.getInstance();
        PICAPlayApplication.Toast(activity, "유효하지 않은 코드 입니다.\n확인 후 다시 결제해 주세요", false, false);
        return;
    }


    //PC방 인증번호(pc방 결제) :11 / PC방pc번호 연동 :12  / PC방 로그인 인증 :10
    if (inputCode.length() == 11) {
        requestPayInfo(PICAPlayApplication.getInstance().getMemNO());
        progressBar.setVisibility(View.GONE);
    } else if (inputCode.length() == 10) {
        requestLogin(1);
    } else if (inputCode.length() == 12) {
        Intent intent = new Intent(PicaPayPaymentCode.this, BaseWebviewActivity.class);
        String url1 = String.format("%s?pcroom_code=%s&tk=%s&atk=%s", ServerUrls2.getpicaLoginInterlink(), inputCode, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
        intent.putExtra("url", url1);
        startActivity(intent);
        progressBar.setVisibility(View.GONE);
        finish();
    }

}

/**
 * Runs after a successful login (rescode 0): it hides both input layouts and the card tabs, and
 * shows the guide with its close button, which finishes the activity.
 */
private void showMainButtons() {
    guideLayout.setVisibility(View.VISIBLE);
    closeButton.setVisibility(View.VISIBLE);

    otpLayout.setVisibility(View.GONE);
    cameraLayout.setVisibility(View.GONE);
    qrCard.setVisibility(View.GONE);
}
}
