/*
 * Shows an identity-check prompt with two routes, a simple certification screen and a phone
 * certification screen, both started with request code 1210 and send_type APP_LOGIN. onCreate sets
 * up the window, inflates the layout, then init computes isAdult once from the stored birthday and
 * wires the buttons. A user under 14 is stopped before the simple route by a popup. When a
 * certification screen returns code "0" the screen just closes; any other code, the close button
 * and Back all go through showMessageAndLogout, which wipes the stored login values before
 * finishing.
 */
package com.bridelio.picaplay.PicaPay;

import app.util.PreferenceStore;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bridelio.picaplay.MainActivity;
import com.bridelio.picaplay.PICAPlayApplication;
import com.bridelio.picaplay.PicaActivity;
import com.bridelio.picaplay.R;
import com.bridelio.picaplay.Popup.CommonPopup;
import com.bridelio.picaplay.RegisterMember.CheckEasySelfCert;
import com.bridelio.picaplay.RegisterMember.CheckSelfCert;

import java.util.Calendar;

import net.jalvovia.SingleClickListener;
import net.jalvovia.ViewRecycler;

public class PicaPayCheckCert extends PicaActivity {
	private static final String logTag = PicaPayCheckCert.class.getSimpleName();

	private View closeButton;
	private TextView messageView;
	private Button easyCertButton;
	private Button selfCertButton;
	/**
	 * Defaults to true, but init replaces it with validateAge before any button can be tapped.
	 */
	private Boolean isAdult = true;

	/**
	 * Must run before setContentView, because supportRequestWindowFeature is rejected once content
	 * is set; a failure here is only logged.
	 */
	private void configureWindow() {
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Color.rgb(255, 255, 255));
		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		} catch (Exception e) {
			Log.e(logTag, String.valueOf(e.getMessage()));
		}
	}
	
	/**
	 * Opens CommonPopup only for a non-empty message, then always blanks the stored token, ID,
	 * password and easy-login info, resets the easy-login type to 0, and lets MainActivity clear
	 * its own state if an instance exists.
	 */
	private void showMessageAndLogout(String message){
		if (!message.isEmpty()) {
			Intent intent = new Intent(PicaPayCheckCert.this, CommonPopup.class);
			intent.putExtra("message", message);
			startActivityForResult(intent, 10000);
		}
		PreferenceStore.getInstance().setValue("@string/Token_Value", "");
		PreferenceStore.getInstance().setValue("@string/SharedMem_ID", "");
		PreferenceStore.getInstance().setValue("@string/SharedMem_PW", "");
		PreferenceStore.getInstance().setValue("@string/EasyLogin_Info", "");
		PreferenceStore.getInstance().setValue("@string/EasyLogin_Type", 0);
		if (MainActivity.getMainActivity() != null) {
			MainActivity.getMainActivity().LogoutClear();
		}
	}

	private void init() {
		// The age is checked once here.
		isAdult = validateAge();
		closeButton = findViewById(R.id.header_close_button);
		// Closing counts as giving up: the login values are wiped with no popup.
		closeButton.setOnClickListener(new SingleClickListener() {
			@Override public void onSingleClick(View v) {
				showMessageAndLogout("");
				finish();
				overridePendingTransition(R.anim.popup_enter, 0);
			}
		});

		messageView = findViewById(R.id.cert_message_text);
		// Html.fromHtml draws the first phrase in #FF9900 and the other two in #333333.
		String msg = String.format("<font color=\"#FF9900\">%s</font><font color=\"#333333\">%s</font><font color=\"#333333\">%s</font>", new Object[] {"본인인증", "이", "필요합니다."});
		messageView.setText(Html.fromHtml(msg));

		easyCertButton = findViewById(R.id.easycert_button);
		easyCertButton.setOnClickListener(new SingleClickListener() {
			@Override public void onSingleClick(View v) {
				try {
					// Only the simple route is age-gated; the phone route below accepts any age.
					if (!isAdult) {
						Intent intent = new Intent(PicaPayCheckCert.this, CommonPopup.class);
						intent.putExtra("message", "만 14세 미만 회원은\n휴대폰 본인인증을 이용해 주세요.");
						startActivityForResult(intent, 0);
						return;
					}
					Intent intent = new Intent(PicaPayCheckCert.this, CheckEasySelfCert.class);
					intent.putExtra("send_type", "APP_LOGIN");
					startActivityForResult(intent, 1210);
				} catch (Exception e) {
				}
			}
		});

		selfCertButton = findViewById(R.id.selfcert_button);
		SpannableString content = new SpannableString("휴대폰 본인인증하기");
		// End index 10 is the full length of the label, so the whole text is underlined; a new
		// label needs a matching end, since an end past the text length makes setSpan throw.
		content.setSpan(new UnderlineSpan(), 0, 10, 0);
		selfCertButton.setText(content);
		selfCertButton.setOnClickListener(new SingleClickListener() {
			@Override public void onSingleClick(View v) {
				try {
					Intent intent = new Intent(PicaPayCheckCert.this, CheckSelfCert.class);
					intent.putExtra("send_type", "APP_LOGIN");
					startActivityForResult(intent, 1210);
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Expects the birthday as "year-month-day". Fewer than three parts, or a non-numeric part,
	 * counts as under 14.
	 */
	public static boolean validateAge() {

		Calendar cal = Calendar.getInstance();
		int n_current_year, n_current_month, n_current_day;

		// 현재 년,월,일 데이터 추출후 변수에 저장
		n_current_year = cal.get(Calendar.YEAR);
		n_current_month = cal.get(Calendar.MONTH) + 1;
		n_current_day = cal.get(Calendar.DAY_OF_MONTH);

		String mBirthDay = PICAPlayApplication.getInstance().getBirthDay();
		int n_birth_year, n_birth_month, n_birth_day;
		try {
			String[] n_birth_array = mBirthDay.split("-");

			n_birth_year = Integer.parseInt(n_birth_array[0]);
			n_birth_month = Integer.parseInt(n_birth_array[1]);
			n_birth_day = Integer.parseInt(n_birth_array[2]);
		} catch (Exception e) {
			// A birthday that is not "year-month-day" (the login stores "0" when the server sends
			// none) counts as under 14.
			return false;
		}

		// 실제 나이 계산 작업

		int n_age = n_current_year - n_birth_year;
		// Month and day are packed as month*100+day so one comparison orders them: a birthday on
		// 5-20 gives 520 and today 3-10 gives 310; 520 > 310, so the birthday is still ahead and
		// one year is taken off.
		if (n_birth_month * 100 + n_birth_day > n_current_month * 100 + n_current_day) {
			n_age--;
		}

		// Years that differ by 14 with the birthday still ahead end at 13 here, which counts as
		// under 14.
		if (n_age < 14) {

			return false;
		} else {

			return true;
		}
	}

	// 본인인증 결과 처리
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both certification buttons use 1210; other request codes, including the popups', are
		// ignored here. If data or its code extra is missing, the exception is swallowed and this
		// screen stays open.
		if (requestCode == 1210) {
			try {
				String message = data.getStringExtra("resmsg");
				String code = data.getStringExtra("code");
				if (code.equals("0")) {
					finish();
				} else {
					showMessageAndLogout(message);
					finish();
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		showMessageAndLogout("");
		finish();
		overridePendingTransition(R.anim.popup_enter, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configureWindow();
		setContentView(R.layout.picapay_check_cert);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Hands the torn-down view tree to ViewRecycler, then asks the VM for a garbage
		// collection.
		ViewRecycler.recursiveRecycle(getWindow().getDecorView());

		System.gc();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
