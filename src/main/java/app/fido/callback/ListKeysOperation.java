/*
 * A remote call that takes no options. It calls the service's zze with a BooleanResultCallback, so
 * the caller's task ends with a Boolean or with FidoStatusException.
 */
package app.fido.callback;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.fido.zzp;
import com.google.android.gms.internal.fido.zzs;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class ListKeysOperation implements RemoteCall {
    public final FidoApiClient request;

    public ListKeysOperation(FidoApiClient request) {
        this.request = request;
    }

    @Override
    public final void accept(Object clientObject, Object sourceObject) throws RemoteException {
        FidoApiClient request = this.request;
        // These casts throw ClassCastException if the framework supplies other types.
        com.google.android.gms.common.internal.ServiceClient client = (zzp) clientObject;
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) sourceObject;
        BooleanResultCallback booleanResultCallback = new BooleanResultCallback(request, taskCompletionSource);
        zzs service = (zzs) client.getService();
        service.zze(booleanResultCallback);
    }
}
