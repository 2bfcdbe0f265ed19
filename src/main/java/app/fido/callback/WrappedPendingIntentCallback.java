/*
 * Completes a task from the service's reply. The PendingIntent is first wrapped in zzi, so on
 * success the task result is that zzi object rather than the PendingIntent; a failed status
 * becomes an ApiException.
 */
package app.fido.callback;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.internal.fido.zzi;
import com.google.android.gms.internal.fido.zzq;
import com.google.android.gms.tasks.TaskCompletionSource;

final class WrappedPendingIntentCallback extends zzq {
    final TaskCompletionSource taskSource;

    WrappedPendingIntentCallback(FidoApiClient request, TaskCompletionSource taskCompletionSource) {
        this.taskSource = taskCompletionSource;
    }

    @Override
    public final void zzb(Status status, PendingIntent pendingIntent) throws RemoteException {
        TaskUtil.setResultOrApiException(status, new zzi(pendingIntent), this.taskSource);
    }
}
