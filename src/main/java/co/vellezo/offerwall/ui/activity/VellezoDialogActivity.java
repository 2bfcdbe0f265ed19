/*
 * Shows an error message from the launching Intent's "ERROR_MESSAGE" extra in a VellezoDialog
 * whose one submit button finishes the activity, and finishes without any dialog when the message
 * is missing or blank. Companion.getIntent, also exposed as a static method, builds that Intent
 * under the same key, and finish() drops the exit transition.
 */
package co.vellezo.offerwall.ui.activity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.text.StringsKt;

/**
 * SDK의 다이얼로그를 별도의 화면으로 구성기위해 만들어졌습니다.
 * 해당 Activity는 다이얼로그만을 보여주고, submit 되면 바로 finish() 됩니다.
 */
public final class VellezoDialogActivity extends AppCompatActivity {
	public static final Companion Companion = new Companion(null);

	@Override
	public void finish() {
		super.finish();
		// Passing 0 for both animations makes the activity close with no transition.
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showErrorDialog();
	}

	private void showErrorDialog() {
		String errorMessage = getIntent().getStringExtra("ERROR_MESSAGE");

		// Blank covers empty and whitespace-only text such as "  "; the activity then closes at
		// once.
		if (
				errorMessage == null ||
						StringsKt.isBlank(errorMessage)
		) {
			finish();
			return;
		}

		// Not cancelable, so back and outside touches do nothing and the submit button's finish()
		// is the only way the dialog leads out of the activity.
		new co.vellezo.offerwall.ui.VellezoDialog.Builder(this)
				.setMessage(errorMessage)
				.setSubmitButton("확인", (dialog, which) -> onDialogSubmit(this, dialog, which))
				.setCancelable(false)
				.create()
				.show();
	}

	private static void onDialogSubmit(VellezoDialogActivity activity, DialogInterface dialog, int which) {
		// Throws a NullPointerException naming this$0 if the activity reference is null.
		Intrinsics.checkNotNullParameter(activity, "this$0");
		activity.finish();
	}

	// Static form of Companion.getIntent, as Kotlin callers reach it.
	public static Intent getIntent(Context context, String message) {
		return Companion.getIntent(context, message);
	}

	public static final class Companion {
		private Companion() {}

		public final Intent getIntent(Context context, String message) {
			Intrinsics.checkNotNullParameter(context, "context");
			// Both arguments must be non-null; the extra key written here must match the one
			// showErrorDialog reads.
			Intrinsics.checkNotNullParameter(message, "message");
			Intent intent = new Intent(context, VellezoDialogActivity.class);
			intent.putExtra("ERROR_MESSAGE", message);
			return intent;
		}

		public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
			this();
		}
	}
}
