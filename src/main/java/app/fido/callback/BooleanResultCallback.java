/*
 * Receives either a boolean result or a failure Status from the FIDO service and completes the
 * Task behind the TaskCompletionSource. A boolean becomes the task's Boolean result, and a Status
 * fails the task with FidoStatusException.
 */
package app.fido.callback;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.fido.zzd;
import com.google.android.gms.tasks.TaskCompletionSource;

final class BooleanResultCallback extends zzd {
    final TaskCompletionSource taskSource;

    BooleanResultCallback(FidoApiClient request, TaskCompletionSource taskCompletionSource) {
        this.taskSource = taskCompletionSource;
    }

    @Override
    public final void zzb(boolean result) throws RemoteException {
        // setResult throws if the task has already completed, unlike the trySetException call
        // below.
        this.taskSource.setResult(Boolean.valueOf(result));
    }

    @Override
    public final void zzc(Status status) throws RemoteException {
        // trySetException returns quietly if the task is already complete.
        this.taskSource.trySetException(new com.google.android.gms.common.api.FidoStatusException(status));
    }
}
