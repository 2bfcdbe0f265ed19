/*
 * Shows a dialog-sized share menu. Its first two options pass the title, image URL and link fields
 * to share methods on the static MainActivity instance, and the third closes it. A share tap does
 * nothing when MainActivity.getMainActivity() returns null, and the popup stays open after either
 * share call.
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

import com.bridelio.picaplay.MainActivity;
import com.bridelio.picaplay.R;

import app.ui.DisplayUtils;
import net.jalvovia.SingleClickListener;
import net.jalvovia.ViewRecycler;

public class ShareSmsPopup extends AppCompatActivity {
	private View kakaoButton;
	private View smsButton;
	private View closeButton;
	private static int screenWidth;
	private static int screenHeight;
	/**
	 * Passed unchanged to both share calls: option0 receives all three fields, and option1
	 * receives only the title and link.
	 */
	private String shareTitle;
	private String shareImageUrl;
	private String shareUrl;

	/**
	 *  팝업 창 사이즈 조절하기
	 */
	private void applyPopupSize() {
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
		}
	}

	private void init() {
		kakaoButton = findViewById(R.id.option0);
		kakaoButton.setOnClickListener(new SingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				try {
					if (MainActivity.getMainActivity() != null) {
						MainActivity.getMainActivity().func_shareKakao(shareImageUrl, shareTitle, shareUrl);
					}
				} catch (Exception ignored) {
				}
			}
		});

		smsButton = findViewById(R.id.option1);
		smsButton.setOnClickListener(new SingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				try {
					if (MainActivity.getMainActivity() != null) {
						MainActivity.getMainActivity().func_shareSMS(shareTitle, shareUrl);
					}
				} catch (Exception ignored) {
				}
			}
		});

		// Here the close role sits on option2, not on a closeButton id as in the other popups.
		closeButton = findViewById(R.id.option2);
		closeButton.setOnClickListener(new SingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_sms_popup);
		// Because outside touches and the back key are both ignored, option2 is the only exit.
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
