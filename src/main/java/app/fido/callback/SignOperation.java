/*
 * A remote call run on a connected client. It hands the SignOptions to the service's zzc with a
 * callback that sets the raw PendingIntent as the task result on success, or fails the task with
 * an ApiException.
 */
package app.fido.callback;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.fido.zzp;
import com.google.android.gms.internal.fido.zzs;
import com.google.android.gms.tasks.TaskCompletionSource;

import options.SignOptions;

public final class SignOperation implements RemoteCall {
    public final FidoApiClient request;
    public final SignOptions options;

    public SignOperation(FidoApiClient request, SignOptions options) {
        this.request = request;
        this.options = options;
    }

    @Override
    public final void accept(Object clientObject, Object sourceObject) throws RemoteException {
        FidoApiClient request = this.request;
        // These casts throw ClassCastException if the framework passes other types.
        com.google.android.gms.common.internal.ServiceClient client = (zzp) clientObject;
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) sourceObject;
        SignOptions options = this.options;
        PendingIntentCallback pendingIntentCallback = new PendingIntentCallback(request, taskCompletionSource);
        zzs service = (zzs) client.getService();
        service.zzc(pendingIntentCallback, options);
    }
}
