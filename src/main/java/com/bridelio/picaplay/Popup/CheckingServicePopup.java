/*
 * Presents a notice with a fixed title and a message taken from the launching intent's "data"
 * extra. setupWindow runs before setContentView so the no-title request can still take effect. The
 * header close button finishes the activity, while the back key is ignored.
 */
package com.bridelio.picaplay.Popup;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bridelio.picaplay.PicaActivity;
import com.bridelio.picaplay.R;
import net.jalvovia.SingleClickListener;
import net.jalvovia.ViewRecycler;

public class CheckingServicePopup extends PicaActivity {
	private static final String TAG = "CheckingServicePopup";
	private View rootView;
	private TextView titleText;
	private View closeButton;
	private TextView messageText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setupWindow();
		this.setContentView(R.layout.checking_service_popup);

		init();
	}

	/**
	 * 화면크기에 컨텐츠를 맞추기 위원한 윈도스타일 설정
	 */
	private void setupWindow()
	{
		Window window = this.getWindow();
		// This flag lets the window paint the status bar background itself, which the white colour
		// set next needs.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Color.rgb(255, 255, 255));

		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// Requesting a window feature throws once content has been added; the catch logs that
			// case instead of aborting onCreate.
			supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		catch(Exception ex)
		{
			Log.e(TAG, String.valueOf(ex.getMessage()));
		}

	}

	/**
	 * 컨텐츠 구성을 위한 컨트롤 초기화
	 */
	private void init() {
		rootView = findViewById(R.id.content);

		// 타이틀
		titleText= rootView.findViewById(R.id.header_text);
		titleText.setText("서비스 점검중");

		// 닫기버튼
		closeButton = rootView.findViewById(R.id.header_close);
		closeButton.setOnClickListener(new SingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				finish();
			}
		});

		// 메시지
		messageText = findViewById(R.id.message_text);

		try
		{
			Intent intent = getIntent();
			// A missing extra yields null, which leaves the message view empty.
			String data = intent.getStringExtra("data");
			messageText.setText(data);
		}
		catch(Exception ex)
		{

		}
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


	/* 백키 */
	@Override
	public void onBackPressed() {

	}
}
