/*
 * Shows a two-button confirm popup whose message comes from the "message" extra and whose
 * behaviour depends on the integer "type" extra. Types 1 to 3 only relabel the buttons. Type 4
 * turns both buttons into broadcasts of the RemoveCookie action, and every other type reports the
 * choice to the caller through setResult. init reads the extras and wires the buttons before
 * setPopupSize fits the window to the display width minus 48 dip.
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

public class CommonCancelOKActivity extends AppCompatActivity {
	private static int screenWidth = 0;
	private static int screenHeight = 0;


	private TextView messageText;
	private Button confirmButton;
	private Button cancelButton;
	/**
	 * Read once in init from the "type" extra, defaulting to 0, and consulted again on each click.
	 */
	private int type;


	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView( R.layout.common_cancel_ok_popup );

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
		cancelButton = findViewById(R.id.button_cancel);

		try {
			Intent intent = getIntent();
			String data = intent.getStringExtra("message");
			messageText.setText(data);

			type = intent.getIntExtra("type", 0);
			// Types outside 1 to 3 keep the button labels from the layout.
			if( type == 1 ) {
				confirmButton.setText("통화");
				cancelButton.setText("취소");
			}
			else if( type == 2 )
			{
				confirmButton.setText("이벤트 확인");
				cancelButton.setText("취소");
			}
			else if( type == 3 )
			{
				confirmButton.setText("사용하기");
				cancelButton.setText("취소");
			}
		}
		catch(Exception ex) {  }

		cancelButton.setOnClickListener(new SingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				try {
					// Type 4 reports the choice only through the broadcast's flag extra, false
					// here, and sets no result, so a caller waiting for a result sees the default
					// cancelled code.
					if( type == 4 ) {
						Intent BeforeMobile = new Intent("com.bridelio.picaplay.RemoveCookie");
						BeforeMobile.putExtra("flag", false);
						getApplicationContext().sendBroadcast(BeforeMobile);

						CommonCancelOKActivity.this.finish();
					}
					else {
						// Result 0 equals Activity.RESULT_CANCELED, while the confirm button
						// returns 1, which is RESULT_FIRST_USER rather than RESULT_OK, so callers
						// must compare against 1.
						setResult(0, null);
						CommonCancelOKActivity.this.finish();
					}
				} catch (Exception e) {
					// Whatever fails, the popup still closes.
					CommonCancelOKActivity.this.finish();
				}
			}
		});

		confirmButton.setOnClickListener( new SingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				try {
					if( type == 4 ) {
						Intent BeforeMobile = new Intent("com.bridelio.picaplay.RemoveCookie");
						// Same broadcast as the cancel path, with flag true marking the confirm
						// choice.
						BeforeMobile.putExtra("flag", true);
						getApplicationContext().sendBroadcast(BeforeMobile);

						CommonCancelOKActivity.this.finish();
					}
					else {
						setResult(1, null);
						CommonCancelOKActivity.this.finish();
					}
				} catch (Exception e) {
					CommonCancelOKActivity.this.finish();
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
