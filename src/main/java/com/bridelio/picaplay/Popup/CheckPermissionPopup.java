/*
 * Shows a blocking popup whose single button opens this app's page in the system settings. The
 * window has no title, cannot be dismissed by an outside touch or the back key, and is sized after
 * init to the display width minus 48 dip, centred.
 */
package com.bridelio.picaplay.Popup;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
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

public class CheckPermissionPopup extends AppCompatActivity {
	private static int screenWidth = 0;
	private static int screenHeight = 0;

	private View settingsButton;


	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView( R.layout.check_permission_popup );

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
			// Layout changes apply only when the display reports a positive size; otherwise the
			// window keeps its layout defaults.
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
		catch(Exception ex) {
			String tmpS = String.valueOf(ex.getMessage());
		}
	}

	/**
	 * 팝업 UI 초기화
	 */
	private void init()
	{
		// 앱 설정 화면으로 이동
		settingsButton = findViewById(R.id.btn_settings);
		settingsButton.setOnClickListener( new SingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				try {
					// The package URI names this app, so the details screen opens for it;
					// finishAffinity then finishes this activity and those below it with the same
					// affinity, leaving settings in front.
					Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					intent.setData(Uri.fromParts("package", getPackageName(), null));
					startActivity(intent);
					finishAffinity();
				} catch (Exception e) {
					e.printStackTrace();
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
