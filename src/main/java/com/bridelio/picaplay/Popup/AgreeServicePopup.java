/*
 * Bottom-anchored service-terms sheet with an agree checkbox that gates the confirm button.
 * onCreate applies the window setup before setContentView, wires the views in init, then
 * applyWindowStyle makes the window full-width, transparent and bottom-aligned. The check row and
 * its label forward taps to the checkbox, whose listener restyles the confirm button and enables
 * or disables it through updateAgreeState. The close button, Back and a touch outside the window
 * all finish with no transition animation; the detail and confirm buttons only log.
 */
package com.bridelio.picaplay.Popup;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bridelio.picaplay.R;

import net.jalvovia.SingleClickListener;
import net.jalvovia.ViewRecycler;

public class AgreeServicePopup extends AppCompatActivity {

	private static final String logTag = AgreeServicePopup.class.getSimpleName();
	private CheckBox agreeCheckBox;
	private Button confirmButton;
	private TextView agreeLabel;
	private View closeButton;
	private View detailButton;
	private View checkRowView;

	/**
	 * Called before setContentView, because supportRequestWindowFeature fails once content is set;
	 * a failure is logged, not rethrown.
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
	 * Runs after setContentView; the window uses the Dialog_Animation style for its animations,
	 * and the gravity pins it to the bottom edge.
	 */
	private void applyWindowStyle() {
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().getAttributes().windowAnimations = R.style.Dialog_Animation;
		getWindow().setGravity(Gravity.BOTTOM);
	}

	private void init() {
		closeButton = findViewById(R.id.popup_close_button);
		closeButton.setOnClickListener(new SingleClickListener() {
			@Override public void onSingleClick(View v) {
				finish();
				overridePendingTransition(0, 0);
			}
		});
		checkRowView = findViewById(R.id.check_row);
		// The listener reads agreeCheckBox only at tap time, so the field being assigned a few
		// lines below does not matter; performClick toggles the box and then runs its click
		// listener.
		checkRowView.setOnClickListener(new SingleClickListener() {
			@Override public void onSingleClick(View v) {
				try {
					agreeCheckBox.performClick();
				} catch (Exception e) {
				}
			}
		});
		agreeLabel = findViewById(R.id.agree_label);
		agreeLabel.setOnClickListener(new SingleClickListener() {
			@Override public void onSingleClick(View v) {
				try {
					agreeCheckBox.performClick();
				} catch (Exception e) {
				}
			}
		});
		agreeCheckBox = findViewById(R.id.check_agree);
		agreeCheckBox.setOnClickListener(new SingleClickListener() {
			@Override public void onSingleClick(View v) {
				CheckBox c = (CheckBox) v;
				updateAgreeState(c);
			}
		});
		detailButton = findViewById(R.id.detail_button);
		detailButton.setOnClickListener(new SingleClickListener() {
			@Override public void onSingleClick(View v) {
				Log.e(logTag, "자세히");
			}
		});
		confirmButton = findViewById(R.id.bottom_button);
		confirmButton.setOnClickListener(new SingleClickListener() {
			@Override public void onSingleClick(View v) {
				Log.e(logTag, "동의");
			}
		});
		// Styles the confirm button from the checkbox's starting state, using the same rules as
		// updateAgreeState.
		boolean isChecked = agreeCheckBox.isChecked();
		if (isChecked) {
			confirmButton.setBackgroundResource(R.drawable.login_button_selector);
			confirmButton.setTextColor(Color.parseColor("#FFFFFF"));
		} else {
			confirmButton.setBackgroundResource(R.drawable.disable_button_background);
			confirmButton.setTextColor(Color.parseColor("#C3C6CC"));
		}
		agreeCheckBox.setChecked(isChecked);
		confirmButton.setEnabled(isChecked);
	}

	/**
	 * Event coordinates are relative to this window, so a point left of or above -slop, or past
	 * the decor view size plus slop, is outside: with a width of 1080 and a slop of 16, x = 1097
	 * counts as outside.
	 */
	private boolean isTouchOutside(Activity activity, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
		View decorView = activity.getWindow().getDecorView();

		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configureWindow();
		setContentView(R.layout.popup_agree_service_layout);
		init();
		applyWindowStyle();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			ViewRecycler.recursiveRecycle(getWindow().getDecorView());
			System.gc();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only sees touches that no view consumed; returning true consumes
		// every one, inside or not.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (isTouchOutside(this, event)) {
				finish();
				overridePendingTransition(0, 0);
			}
		}

		return true;
	}

	/**
	 * Checked gives the active selector, white text and an enabled button; unchecked gives the
	 * disabled background, #C3C6CC text and a disabled button.
	 */
	private void updateAgreeState(CheckBox c) {
		boolean isChecked = c.isChecked();
		if (isChecked) {
			confirmButton.setBackgroundResource(R.drawable.login_button_selector);
			confirmButton.setTextColor(Color.parseColor("#FFFFFF"));
		} else {
			confirmButton.setBackgroundResource(R.drawable.disable_button_background);
			confirmButton.setTextColor(Color.parseColor("#C3C6CC"));
		}
		agreeCheckBox.setChecked(isChecked);
		confirmButton.setEnabled(isChecked);
	}
}
