/*
 * Turns the service's reply into task completion. TaskUtil sets the PendingIntent as the result
 * when the status succeeds, and otherwise fails the task with an ApiException built from the
 * status.
 */
package app.fido.callback;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.internal.fido.zzq;
import com.google.android.gms.tasks.TaskCompletionSource;

final class PendingIntentCallback extends zzq {
    final TaskCompletionSource taskSource;

    PendingIntentCallback(FidoApiClient request, TaskCompletionSource taskCompletionSource) {
        this.taskSource = taskCompletionSource;
    }

    @Override
    public final void zzb(Status status, PendingIntent pendingIntent) throws RemoteException {
        TaskUtil.setResultOrApiException(status, pendingIntent, this.taskSource);
    }
}
