/*
 * Completes a task from the service's reply. On a successful status TaskUtil sets the raw
 * PendingIntent as the result; otherwise it fails the task with an ApiException for that status.
 */
package app.fido.callback;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.internal.fido.zzq;
import com.google.android.gms.tasks.TaskCompletionSource;

final class PendingIntentResultCallback extends zzq {
    final TaskCompletionSource taskSource;

    PendingIntentResultCallback(FidoApiClient request, TaskCompletionSource taskCompletionSource) {
        this.taskSource = taskCompletionSource;
    }

    @Override
    public final void zzb(Status status, PendingIntent pendingIntent) throws RemoteException {
        TaskUtil.setResultOrApiException(status, pendingIntent, this.taskSource);
    }
}
