/*
 * Centered consent popup with an agree button and a close button. onCreate inflates the layout,
 * wires both buttons in init, then sizes the window in configurePopupLayout.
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

import androidx.appcompat.app.AppCompatActivity;

import com.bridelio.picaplay.R;

import app.ui.DisplayUtils;
import net.jalvovia.SingleClickListener;
import net.jalvovia.ViewRecycler;

/**
 * The agree button finishes with RESULT_OK; the close button only calls finish, so a caller
 * started for result sees RESULT_CANCELED.
 */
public class AgreeLocationInfoPopup extends AppCompatActivity {

	/**
	 * Static: the last measured screen size is shared across instances.
	 */
	private static int screenWidth;
	private static int screenHeight;
	private Button agreeButton;
	private Button cancelButton;

	private void configurePopupLayout() {
		try {
			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);

			int width = 0;
			screenHeight = size.y;
			screenWidth = size.x;

			if (screenHeight > 0 && screenWidth > 0) {
				// Width is the screen width less dip2px(48); for example, a 1080-pixel screen
				// where that call returns 144 gives a 936-pixel popup. A zero-sized display leaves
				// the layout untouched, and any exception is swallowed.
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
		agreeButton = findViewById(R.id.agree_button);
		agreeButton.setOnClickListener(new SingleClickListener() {
			@Override public void onSingleClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
		cancelButton = findViewById(R.id.bottom_button);
		cancelButton.setOnClickListener(new SingleClickListener() {
			@Override public void onSingleClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popup_agree_location_info_layout);
		// Together with the empty onBackPressed, this leaves the two buttons as the only way to
		// dismiss the popup.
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
