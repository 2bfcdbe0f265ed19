/*
 * Centered popup, inflated from popup_agree_personalsms_layout, that closes only when its
 * back_area view is tapped, since outside touches and Back are ignored. onCreate inflates the
 * layout, wires that view in init, then sizes the window.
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

import androidx.appcompat.app.AppCompatActivity;

import com.bridelio.picaplay.R;

import app.ui.DisplayUtils;
import net.jalvovia.SingleClickListener;
import net.jalvovia.ViewRecycler;

public class AgreePersonalsmsPopup extends AppCompatActivity {

	/**
	 * Static and shared by all instances; rewritten on each layout pass.
	 */
	private static int screenWidth;
	private static int screenHeight;
	private boolean isAgreed = false;
	private View closeArea;

	private void setConsent(int result) {

	}

	private void configurePopupLayout() {
		try {
			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);

			int width = 0;
			screenHeight = size.y;
			screenWidth = size.x;

			if (screenHeight > 0 && screenWidth > 0) {
				// Screen width less dip2px(48), content height, centered; on a zero-sized display
				// or any exception the window keeps its defaults.
				width = screenWidth - DisplayUtils.dip2px(this, 48);
				getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.gravity = Gravity.CENTER; // 화면 중앙에 위치

				params.x = 0; // x축의 위치
				params.y = 0; // y축의 위치
				getWindow().setAttributes(params);
			}
		} catch (Exception e) {
		}
	}

	private void init() {
		closeArea = findViewById(R.id.back_area);
		closeArea.setOnClickListener(new SingleClickListener() {
			@Override public void onSingleClick(View v) {
				// Any exception here is swallowed, which leaves the popup open.
				try {
					setConsent(1);
					finish();
				} catch (Exception e1) {
				}
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popup_agree_personalsms_layout);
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
