/*
 * Asks for push-notification consent and stores the answer in PreferenceStore as 1 for accept or 0
 * for reject. init picks the title, the description and which setting is written from the intent
 * extra. It records that choice in isPcEvent, which saveAlarmSetting reads when either button is
 * tapped. Outside touches and Back are ignored, so the popup closes only after a choice has been
 * tried.
 */
package com.bridelio.picaplay.Popup;

import app.util.PreferenceStore;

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

/**
 * Consent popup for push notifications. The "DravitorEvent" extra equal to "1" selects the PC-room
 * variant.
 */
public class AgreeNoticePopup extends AppCompatActivity {

	private final static String logTag = AgreeLocationInfoPopup.class.getSimpleName();
	private static int screenWidth;
	private static int screenHeight;
	private TextView titleText;
	private TextView descriptionText;
	private Button rejectButton;
	private Button acceptButton;
	/**
	 * Set in init before any button listener can run; it decides which preference keys
	 * saveAlarmSetting writes.
	 */
	private boolean isPcEvent = false;;

	/**
	 * The PC-room variant writes only Alarm_PCEvent; the general variant writes Alarm_Push with
	 * the choice and always sets Alarm_Note to 1, whether the user accepted or rejected.
	 */
	private void saveAlarmSetting(int mType) {
		if (isPcEvent) {
			PreferenceStore.getInstance().setValue("@string/Alarm_PCEvent", mType);
		} else {
			PreferenceStore.getInstance().setValue("@string/Alarm_Push", mType);
			PreferenceStore.getInstance().setValue("@string/Alarm_Note", 1);
		}
	}

	private void configurePopupLayout() {
		try {
			Display display = getWindowManager().getDefaultDisplay();
			android.graphics.Point size = new Point();
			display.getSize(size);

			int width = 0;
			screenHeight = size.y;
			screenWidth = size.x;

			if (screenHeight > 0 && screenWidth > 0) {
				// Same sizing as the other popups: screen width less dip2px(48), height wrapping
				// content, centered; skipped on a zero-sized display.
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
		titleText = findViewById(R.id.title_text);
		descriptionText = findViewById(R.id.description_text);
		// The "DravitorEvent" extra must be present; if it is absent, equals is called on null and
		// onCreate fails.
		if (getIntent().getStringExtra("DravitorEvent").equals("1")) {
			isPcEvent = true;
			titleText.setText("PC방 알림 설정");
			descriptionText.setText("PC방 이벤트, 최신 소식을\n알려 드립니다.\n알림Push 수신을 동의 하시겠습니까?");
		} else {
			isPcEvent = false;
			titleText.setText("알림 설정");
			descriptionText.setText("이벤트, 할인 쿠폰, PC방 대회 소식 등\n다양한 혜택을 드립니다.\n알림Push 수신을 동의 하시겠습니까?");
		}
		rejectButton = findViewById(R.id.reject_button);
		rejectButton.setOnClickListener(new SingleClickListener() {
			@Override public void onSingleClick(View v) {
				// If saving throws, the exception is swallowed before finish, so the popup stays
				// open and the user can tap again.
				try {
					saveAlarmSetting(0);
					finish();
				} catch (Exception e) {
				}
			}
		});
		acceptButton = findViewById(R.id.accept_button);
		acceptButton.setOnClickListener(new SingleClickListener() {
			@Override public void onSingleClick(View v) {
				try {
					saveAlarmSetting(1);
					finish();
				} catch (Exception e) {
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popup_agree_notice_layout);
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
