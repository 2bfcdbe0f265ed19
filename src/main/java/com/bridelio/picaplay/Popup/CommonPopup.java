/*
 * Shows a one-button message popup: the text comes from the launching intent's "message" extra and
 * the button finishes with result code 1. The window has no title and ignores outside touches and
 * the back key. After init it is resized to the display width minus 48 dip and centred.
 */
package com.bridelio.picaplay.Popup;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bridelio.picaplay.R;

import app.ui.DisplayUtils;
import net.jalvovia.SingleClickListener;
import net.jalvovia.ViewRecycler;

public class CommonPopup extends AppCompatActivity {
	/**
	 * Static, so shared by all instances; only setPopupSize writes and reads them.
	 */
	private static int screenWidth = 0;
	private static int screenHeight = 0;


	private TextView messageText;
	private Button confirmButton;


	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView( R.layout.common_popup );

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
			// With a zero display size the window keeps the layout's own dimensions.
			if (screenHeight > 0 && screenWidth > 0) {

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
		messageText = findViewById(R.id.text_message);
		confirmButton = findViewById(R.id.button_ok);

		try {
			Intent intent = getIntent();
			// A null extra shows as empty text; if reading throws, the exception is swallowed and
			// the view keeps its layout text.
			String data = intent.getStringExtra("message");
			messageText.setText(data);
		}
		catch(Exception ex) {  }

		confirmButton.setOnClickListener( new SingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				try {

					// Code 1 is RESULT_FIRST_USER, not RESULT_OK, so a caller started for result
					// must test for 1.
					setResult(1, null);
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
