/*
 * Shows a popup with fixed two-part texts and three buttons, each of which simply closes it.
 * onCreate drops the title bar, inflates the layout and blocks closing by outside touch. It then
 * fills the texts and wires the buttons in init, and after that sizes the window in setPopupSize.
 * The back key is swallowed, so the buttons are the user's way out.
 */
package com.bridelio.picaplay.Popup;

import android.graphics.Point;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bridelio.picaplay.R;

import app.ui.DisplayUtils;
import net.jalvovia.SingleClickListener;
import net.jalvovia.ViewRecycler;

public class BenefitBoxPopup extends AppCompatActivity {
	/**
	 * Static, so shared by every instance of this class; setPopupSize overwrites both from the
	 * current display each time it runs, and only it reads them.
	 */
	private static int screenWidth = 0;
	private static int screenHeight = 0;


	private TextView titleText;
	private TextView subtitleText;
	private TextView detailText;

	private View firstButton;
	private View  secondButton;
	private View  thirdButton;

	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, so this call has to stay ahead
		// of it.
		this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView( R.layout.benefitbox_popup );

		setFinishOnTouchOutside( false );

		init();
		setPopupSize();
	}

	/**
	 * 팝업 크기 설정
	 */
	private void setPopupSize()
	{
		try {
			Display display = this.getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);

			screenHeight = size.y;
			screenWidth = size.x;
			if (screenHeight > 0 && screenWidth > 0) {

				// The popup spans the display minus 48 dip in total, split evenly by the centred
				// gravity and zero offsets below; for example, if dip2px returns 144 on a
				// 1080-pixel-wide display, the window is 936 pixels wide and as tall as its
				// content.
				int popupW = screenWidth - DisplayUtils.dip2px(this, 48);

				this.getWindow().setLayout(popupW, ViewGroup.LayoutParams.WRAP_CONTENT);

				WindowManager.LayoutParams lpWindow = this.getWindow().getAttributes();
				lpWindow.gravity = Gravity.CENTER;
				lpWindow.x = 0;
				lpWindow.y = 0;
				this.getWindow().setAttributes(lpWindow);
			}
		}
		catch(Exception ex) {}
	}

	/**
	 * 팝업 UI 초기화
	 */
	private void init()
	{
		titleText = findViewById(R.id.text_title);
		subtitleText = findViewById(R.id.text_subtitle);
		detailText = findViewById(R.id.text_detail);

		// Each line is built as two HTML font runs in the same colour, the second one bold, and
		// rendered through Html.fromHtml so the bold part shows in the TextView.
		String strMsg = String.format("<font color=\"#333333\">%s</font>" +
				"<font color=\"#333333\"><b>%s</b></font>", "이벤트에 따라 ", "피카 PC방 또는 개");
		titleText.setText(Html.fromHtml(strMsg));
		strMsg = String.format("<font color=\"#333333\"><b>%s</b></font>" +
				"<font color=\"#333333\">%s</font>", "인 PC", "에 크래프트박스를 설치 후");
		subtitleText.setText(Html.fromHtml(strMsg));

		//닫기
		firstButton = findViewById(R.id.btn_first);
		// All three buttons get the same handler that only finishes the activity; the try absorbs
		// any failure.
		firstButton.setOnClickListener( new SingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				try {
					finish();
				} catch (Exception e) {

				}
			}
		});

        secondButton = findViewById(R.id.button_second);
        secondButton.setOnClickListener( new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    finish();
                } catch (Exception e) {

                }
            }
        });
        thirdButton = findViewById(R.id.btn_third);
        thirdButton.setOnClickListener( new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    finish();
                } catch (Exception e) {

                }
            }
        });

	}

	/* 백키 */
	@Override
	public void onBackPressed() {

	}

	/**
	 * 메모리 해제
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		ViewRecycler.recursiveRecycle(this.getWindow().getDecorView());
		System.gc();
	}
}
