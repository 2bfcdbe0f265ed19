/*
 * A remote call run on a connected client. It passes the RegisterOptions to the service's zzd with
 * a callback that completes the caller's task. That callback sets the returned PendingIntent
 * unwrapped when the status succeeds, and fails the task otherwise.
 */
package app.fido.callback;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.fido.zzp;
import com.google.android.gms.internal.fido.zzs;
import com.google.android.gms.tasks.TaskCompletionSource;

import options.RegisterOptions;

public final class DeregisterOperation implements RemoteCall {
    public final FidoApiClient request;
    public final RegisterOptions parameters;

    public DeregisterOperation(FidoApiClient request, RegisterOptions parameters) {
        this.request = request;
        this.parameters = parameters;
    }

    @Override
    public final void accept(Object clientObject, Object sourceObject) throws RemoteException {
        FidoApiClient request = this.request;
        // A client or task source of any other type fails these casts with ClassCastException
        // before the service is reached.
        com.google.android.gms.common.internal.ServiceClient client = (zzp) clientObject;
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) sourceObject;
        RegisterOptions parameters = this.parameters;
        // Completion of the task is left entirely to this callback.
        PendingIntentResultCallback pendingIntentResultCallback = new PendingIntentResultCallback(request, taskCompletionSource);
        zzs service = (zzs) client.getService();
        service.zzd(pendingIntentResultCallback, parameters);
    }
}
