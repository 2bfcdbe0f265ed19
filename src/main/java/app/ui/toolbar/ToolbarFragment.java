/*
 * Extends the offerwall list screen with a custom action bar. After the parent builds the view, it
 * styles the tab bar and inflates a toolbar. The toolbar's back button finishes the host activity,
 * and its help button pushes the click time to the help subject. The toolbar becomes the action
 * bar's custom view, and the status bar is set white and light.
 */
package app.ui.toolbar;

import app.offerwall.list.OfferwallListFragment;

import offerwall.LabelType;
import offerwall.OfferwallIds;
import offerwall.OfferwallLayouts;
import offerwall.OfferwallManager;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class ToolbarFragment extends OfferwallListFragment {

	private static void finishActivity(AppCompatActivity parentActivity, View view) {
		parentActivity.finish();
	}

	private static void emitClickTime(ToolbarFragment fragment, View view) {
		// Emits the current wall-clock time in milliseconds to subscribers of the help subject.
		fragment.getHelpSubject().onNext(System.currentTimeMillis());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Intrinsics.checkNotNullParameter(inflater, "inflater");
		View view = super.onCreateView(inflater, container, savedInstanceState);

		getTabBar().setShowType(1);
		getTabBar().setMIN_HORIZONTAL_MARGIN(20);
		getTabBar().setSelectedBold(true);

		var activity = requireActivity();
		AppCompatActivity toolbarActivity = null;
		if (activity instanceof AppCompatActivity) {
			toolbarActivity = (AppCompatActivity) activity;
		}
		// Hosts other than AppCompatActivity get no toolbar, since only it exposes a support
		// action bar.
		if (toolbarActivity != null) {
			View toolbarView = getLayoutInflater().inflate(OfferwallLayouts.renew_ofw_layout_toolbar, null);

			AppCompatActivity parentActivity = toolbarActivity;
			toolbarView.findViewById(OfferwallIds.btn_back).setOnClickListener(v -> {
				finishActivity(parentActivity, v);
			});

			Button help = toolbarView.findViewById(OfferwallIds.btn_help);
			if (help != null) {
				help.setVisibility(View.VISIBLE);
				help.setOnClickListener(v -> {
					emitClickTime(this, v);
				});

				// In text mode the icons are cleared and a fixed label is shown; other label types
				// keep the layout's drawables.
				if (OfferwallManager.INSTANCE.getConfig().getNavigationHelpButtonType() == LabelType.Text) {
					// Text-only help button: remove its drawables
					help.setCompoundDrawables(null, null, null, null);
					// Set the text
					help.setText("이용문의");
				}
			}

			{
				ActionBar supportActionBar = toolbarActivity.getSupportActionBar();
				if (supportActionBar != null) {
					// Fills the whole action bar area, centering the toolbar.
					supportActionBar.setCustomView(toolbarView, new ActionBar.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT,
							Gravity.CENTER
					));
				}
			}
		}

		setStatusBarColor(Color.WHITE);
		setLightStatusBar();

		return view;
	}
}
