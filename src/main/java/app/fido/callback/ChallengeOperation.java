/*
 * A remote call run once the API client is connected. It hands the SignOptions to the service's
 * zzc together with a callback that completes the caller's task. That callback wraps the returned
 * PendingIntent in zzi before setting it as the result.
 */
package app.fido.callback;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.fido.zzp;
import com.google.android.gms.internal.fido.zzs;
import com.google.android.gms.tasks.TaskCompletionSource;

import options.SignOptions;

public final class ChallengeOperation implements RemoteCall {
    public final FidoApiClient request;
    public final SignOptions options;

    public ChallengeOperation(FidoApiClient request, SignOptions options) {
        this.request = request;
        this.options = options;
    }

    @Override
    public final void accept(Object clientObject, Object sourceObject) throws RemoteException {
        FidoApiClient request = this.request;
        // The framework passes untyped arguments; anything other than a zzp client and a
        // TaskCompletionSource fails here with ClassCastException.
        com.google.android.gms.common.internal.ServiceClient client = (zzp) clientObject;
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) sourceObject;
        SignOptions options = this.options;
        // The service's reply reaches the caller only through this callback, which owns completion
        // of the task.
        WrappedPendingIntentCallback wrappedPendingIntentCallback = new WrappedPendingIntentCallback(request, taskCompletionSource);
        zzs service = (zzs) client.getService();
        service.zzc(wrappedPendingIntentCallback, options);
    }
}
