/*
 * Shows a coupon popup whose three titles and link come from the PopupInfo singleton. onCreate
 * sizes the coupon image to the screen, fills the texts and wires the buttons. For the "NORMAL"
 * popup type, a Timer on a background thread ticks every 200 ms and each tick sends a message to a
 * Handler on the main looper, which steps the image through six frames; any other type shows one
 * fixed image. The link button opens BaseWebviewActivity with the link as its "url" extra, and
 * onDestroy cancels the timer.
 */
package com.bridelio.picaplay.Popup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.dravitor.PopupInfo;

import com.bridelio.picaplay.BaseWebviewActivity;
import com.bridelio.picaplay.R;

import java.util.Timer;
import java.util.TimerTask;

import net.jalvovia.ScreenUtils;
import net.jalvovia.SingleClickListener;
import net.jalvovia.ViewRecycler;

public class HomeCouponPopup extends AppCompatActivity {
    private TextView title1;     //  타이틀 1
    private TextView title2;     //  타이틀 2
    private TextView title3;     //  타이틀 3
    private TextView descriptionText;  //  설명 텍스트
    private Button linkButton;    //  링크 버튼

    private ImageView couponImage;
    private ConstraintLayout couponLayout;
    private Button closeButton;   //  닫기 버튼
    private Timer imageTimer;     // 타이머 선언

    /**
     * Read and written only in animationHandler on the main thread; 0 to 5 pick the next frame,
     * and any other value is reset to 0 without changing the image.
     */
    private int frameIndex = 0; // 말풍선 이미진 변경 애니메이션 index

    /**
     * Set as Message.what by ImageChangeTask; animationHandler ignores any other code.
     */
    public static final int COUPON_IMAGE_CHANGE = 1; // 쿠폰 이미지 애니메이션 옵션코드

    /**
     * Also looks up couponImage and couponLayout, so it must run before init and before the first
     * timer tick, which both use couponImage. If the width is not positive or any step throws, the
     * views keep their inflated sizes.
     */
    private void adjustLayoutToScreen() {
        try {
            couponImage = findViewById(R.id.couponImage);
            couponLayout = findViewById(R.id.couponLayout);

            couponImage.setClipToOutline(true);

            int screenWidth = ScreenUtils.getScreenWidth(this);
            if (screenWidth > 0) {
                ViewGroup.LayoutParams params = couponImage.getLayoutParams();
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) couponLayout.getLayoutParams();

                // 기준 넓이 960 대비 비율
                final float ratio = screenWidth / 960f;
                // Sizes scale from a 960-pixel reference width: on a 1080-pixel screen the ratio
                // is 1.125, giving width 967 for the layout and the image, image height 745 and
                // top margin 641 once the int casts truncate.
                layoutParams.width = (int)(ratio*860f); // 이미지 넓이
                params.width = (int)(ratio*860f);
                params.height = (int)(ratio*663f);

                couponImage.setLayoutParams(params);
                layoutParams.topMargin = (int)(ratio*570f); // 상단 여백

                couponLayout.setLayoutParams(layoutParams);
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * Picks the animated or still image from PopupInfo's popup type, then copies the three titles
     * into their TextViews; descriptionText is looked up but given no text here.
     */
    private void init() {
        // 이미지 리소스 설정 및 애니메이션 시작
        if (PopupInfo.getInstance().getpopup_type().equals("NORMAL")) {
            // First tick after 200 ms, then every 200 ms, so the six frames repeat every 1.2
            // seconds; for other types imageTimer stays null, hence the check in onDestroy.
            imageTimer = new Timer();
            imageTimer.schedule(new ImageChangeTask(), 200, 200);
        }else
        {
            couponImage.setImageResource(R.drawable.dialog_coupon_img_0);
        }


        title1 = findViewById(R.id.title1); //  쿠폰1
        title1.setText(PopupInfo.getInstance().gettitle1()); //  쿠폰1 내용

        title2 = findViewById(R.id.title2); //  쿠폰2
        title2.setText(PopupInfo.getInstance().gettitle2()); //  쿠폰2 내용

        descriptionText = findViewById(R.id.description); //  쿠폰설명

        title3 = findViewById(R.id.title3); //  쿠폰사용
        title3.setText(PopupInfo.getInstance().gettitle3()); //  쿠폰사용 내용

        linkButton = findViewById(R.id.b_link); //  링크버튼

        linkButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                String url = PopupInfo.getInstance().getlink(); //  링크주소로 이동

                Intent intent = new Intent(HomeCouponPopup.this, BaseWebviewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                // Finishing after startActivity takes the popup off the back stack, so it is not
                // shown again when the web view closes.
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_coupon_dialog);
        setFinishOnTouchOutside(false);

        adjustLayoutToScreen();

        // 쿠폰 내용 및 이미지 애니메이션 초기화
        init();

        // 닫기버튼 클릭 이벤트 리스너 설정
        closeButton = findViewById(R.id.xclose); // 닫기버튼
        closeButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            if (imageTimer != null) {
                // Stops further ticks so the timer thread sends no more messages to
                // animationHandler.
                imageTimer.cancel();
            }
            // Passes the decor view tree to ViewRecycler.recursiveRecycle and then requests
            // garbage collection; any exception is swallowed.
            ViewRecycler.recursiveRecycle(getWindow().getDecorView());
            System.gc();
        }
        catch (Exception e) {
        }
    }

    //  0.2초 뒤에 시작되고, 0.2초 주기로 반복
    final Handler animationHandler = new Handler(Looper.getMainLooper()) {
        //  말풍선 이미지 애니메이션 지정
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == COUPON_IMAGE_CHANGE) {
                    if (frameIndex == 0) {
                        couponImage.setImageResource(R.drawable.dialog_coupon_img_1);
                        ++frameIndex;
                    }
                    else if (frameIndex == 1) {
                        couponImage.setImageResource(R.drawable.dialog_coupon_img_2);
                        ++frameIndex;
                    }
                    else if (frameIndex == 2) {
                        couponImage.setImageResource(R.drawable.dialog_coupon_img_3);
                        ++frameIndex;
                    }
                    else if (frameIndex == 3) {
                        couponImage.setImageResource(R.drawable.dialog_coupon_img_4);
                        ++frameIndex;
                    }
                    else if (frameIndex == 4) {
                        couponImage.setImageResource(R.drawable.dialog_coupon_img_5);
                        ++frameIndex;
                    }
                    else if (frameIndex == 5) {
                        couponImage.setImageResource(R.drawable.dialog_coupon_img_6);
                        frameIndex = 0;
                    }
                    else {
                        frameIndex = 0;
                    }
                }
            }
            catch (Exception e) {
            }
        }
    };

    /**
     * Runs on the Timer's background thread, so it only sends a message; the image change happens
     * in animationHandler on the main thread, where views may be touched.
     */
    class ImageChangeTask extends TimerTask {
        @Override
        public void run() {
            try {
                Message msg = animationHandler.obtainMessage();
                msg.what = COUPON_IMAGE_CHANGE;
                animationHandler.sendMessage(msg);
            }
            catch (Exception e) {
            }
        }
    }
}
