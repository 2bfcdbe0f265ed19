/*
 * Contract for a result that may carry a PendingIntent and can launch it from an Activity under a
 * request code.
 */
package app.fido.callback;

import android.app.Activity;
import android.content.IntentSender;

public interface PendingIntentHolder {
    boolean hasPendingIntent();

    void launchPendingIntent(Activity activity, int requestCode) throws IntentSender.SendIntentException;
}
