/*
 * Shows a dialog-sized chooser of email domains and returns the choice to the activity that
 * started it. Each of the five option buttons puts its domain string, or the direct-input label,
 * under the "EmailType" extra, sets result code 1 and finishes. The close button finishes without
 * setting a result, and because back presses and outside touches are ignored, these buttons are
 * the only way out.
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

import androidx.appcompat.app.AppCompatActivity;

import com.bridelio.picaplay.R;

import app.ui.DisplayUtils;
import net.jalvovia.SingleClickListener;
import net.jalvovia.ViewRecycler;

public class SelectEmailPopup extends AppCompatActivity {
	private View naverButton;
	private View nateButton;
	private View daumButton;
	private View gmailButton;
	private View directInputButton;
	private View closeButton;
	/**
	 * Last chosen value, written just before it is put into the result intent.
	 */
	private String selectedEmail;
	private static int screenWidth;
	private static int screenHeight;

	/**
     *  팝업 창 사이즈 조절하기
     */
	private void applyPopupSize() {
		// Same sizing as the other popups: screen width less the pixel value of 48dp, height
		// wrapping content, centred. Failures are swallowed, and the window stays as laid out.
		try {
			Display display = getWindowManager().getDefaultDisplay(); // in Activity
			Point size = new Point();
			display.getSize(size);
			screenHeight = size.y;
			screenWidth = size.x;

			if (screenHeight > 0 && screenWidth > 0) {
				int width = screenWidth - DisplayUtils.dip2px(this, 48.0F);
				getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.gravity = Gravity.CENTER;
				lp.x = 0;
				lp.y = 0;
				getWindow().setAttributes(lp);
			}


		} catch (Exception e) {
			String.valueOf(e.getMessage());
		}
	}

	private void init() {
		naverButton = findViewById(R.id.option1);
		naverButton.setOnClickListener(new SingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				try {
					selectedEmail = "naver.com";
					Intent intent = new Intent();
					intent.putExtra("EmailType", selectedEmail);
					// Result code 1 equals Activity.RESULT_FIRST_USER, not RESULT_OK (-1), so the
					// caller must test for 1. Every option uses this same code.
					setResult(1, intent);
					finish();
				} catch (Exception ignored) {
				}
			}
		});

		nateButton = findViewById(R.id.option2);
		nateButton.setOnClickListener(new SingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				try {
					selectedEmail = "nate.com";
					Intent intent = new Intent();
					intent.putExtra("EmailType", selectedEmail);
					setResult(1, intent);
					finish();
				} catch (Exception ignored) {
				}
			}
		});

		daumButton = findViewById(R.id.option3);
		daumButton.setOnClickListener(new SingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				try {
					selectedEmail = "daum.net";
					Intent intent = new Intent();
					intent.putExtra("EmailType", selectedEmail);
					setResult(1, intent);
					finish();
				} catch (Exception ignored) {
				}
			}
		});

		gmailButton = findViewById(R.id.gmailButton);
		gmailButton.setOnClickListener(new SingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				try {
					selectedEmail = "gmail.com";
					Intent intent = new Intent();
					intent.putExtra("EmailType", selectedEmail);
					setResult(1, intent);
					finish();
				} catch (Exception ignored) {
				}
			}
		});

		directInputButton = findViewById(R.id.directInputButton);
		directInputButton.setOnClickListener(new SingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				try {
					// Returns a label instead of a domain, which lets the caller tell this choice
					// apart from the four domains.
					selectedEmail = "직접입력";
					Intent intent = new Intent();
					intent.putExtra("EmailType", selectedEmail);
					setResult(1, intent);
					finish();
				} catch (Exception ignored) {
				}
			}
		});

		closeButton = findViewById(R.id.closeButton);
		closeButton.setOnClickListener(new SingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				// Finishing without setResult delivers RESULT_CANCELED with no data to the caller.
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_email_popup);
		setFinishOnTouchOutside(false);
		init();
		applyPopupSize();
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
