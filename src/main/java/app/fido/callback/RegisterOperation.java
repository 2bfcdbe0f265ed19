/*
 * A remote call run on a connected client. It passes the RegisterOptions to the service's zzd with
 * a callback that wraps the returned PendingIntent in zzi before setting the task result, or fails
 * the task on a bad status.
 */
package app.fido.callback;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.fido.zzp;
import com.google.android.gms.internal.fido.zzs;
import com.google.android.gms.tasks.TaskCompletionSource;

import options.RegisterOptions;

public final class RegisterOperation implements RemoteCall {
    public final FidoApiClient request;
    public final RegisterOptions parameters;

    public RegisterOperation(FidoApiClient request, RegisterOptions parameters) {
        this.request = request;
        this.parameters = parameters;
    }

    @Override
    public final void accept(Object clientObject, Object sourceObject) throws RemoteException {
        FidoApiClient request = this.request;
        // Any other client or source type fails these casts with ClassCastException.
        com.google.android.gms.common.internal.ServiceClient client = (zzp) clientObject;
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) sourceObject;
        RegisterOptions parameters = this.parameters;
        // The task source is handed to the callback, which completes it once the service replies.
        WrappedPendingIntentResultCallback wrappedPendingIntentResultCallback = new WrappedPendingIntentResultCallback(request, taskCompletionSource);
        zzs service = (zzs) client.getService();
        service.zzd(wrappedPendingIntentResultCallback, parameters);
    }
}
