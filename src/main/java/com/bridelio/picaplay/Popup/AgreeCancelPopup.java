/*
 * Centered popup that shows the text passed in the "data" extra and closes only through its
 * confirm button, since outside touches are disabled and Back is ignored. onCreate inflates the
 * layout, fills the text in init, then sizes the window in configurePopupLayout.
 */
package com.bridelio.picaplay.Popup;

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

public class AgreeCancelPopup extends AppCompatActivity {

	/**
	 * Static, so the last measured size is shared by every instance of this class.
	 */
	private static int screenWidth;
	private static int screenHeight;
	private TextView messageText;
	private Button confirmButton;

	private void configurePopupLayout() {
		try {
			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);

			int width = 0;
			screenHeight = size.y;
			screenWidth = size.x;

			if (screenHeight > 0 && screenWidth > 0) {
				// The popup spans the screen width less the pixel value DisplayUtils.dip2px
				// returns for 48, with height wrapping its content; if the reported size is zero
				// the window keeps its default layout.
				width = screenWidth - DisplayUtils.dip2px(this, 48);
				getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.gravity = Gravity.CENTER; // 화면 중앙에 위치

				params.x = 0; // x축의 위치
				params.y = 0; // y축의 위치
				getWindow().setAttributes(params);
			}
		} catch (Exception e) {
			String message = String.valueOf(e.getMessage());
		}
	}

	private void init() {
		messageText = findViewById(R.id.message_text);
		confirmButton = findViewById(R.id.confirm_button);

		try {
			String message = getIntent().getStringExtra("data");
			messageText.setText(message);
		} catch (Exception e) {
		}
		// No result is set, so a caller started for result gets RESULT_CANCELED on confirm.
		confirmButton.setOnClickListener(new SingleClickListener() {

			@Override public void onSingleClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popup_agree_cancel_layout);
		setFinishOnTouchOutside(false);
		init();
		configurePopupLayout();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		ViewRecycler.recursiveRecycle(getWindow().getDecorView());

		System.gc();
	}

	@Override
	public void onBackPressed() {
		// 뒤로가기 무시
	}
}
