/*
 * Checks that each FIDO operation class, built from a FidoApiClient and its options, turns the
 * stub service's answer into its task's outcome. run wraps the stub in zzp, hands it to the
 * operation's accept together with a fresh TaskCompletionSource, and returns that source's task.
 * The tests read getResult or getException straight after run, so they rely on accept completing
 * the task before it returns. Each test uses one Service status for every operation it runs.
 */
package app.fido.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.FidoStatusException;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.fido.zze;
import com.google.android.gms.internal.fido.zzi;
import com.google.android.gms.internal.fido.zzp;
import com.google.android.gms.internal.fido.zzr;
import com.google.android.gms.internal.fido.zzs;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import options.RegisterOptions;
import options.SignOptions;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FidoOperationsTest {
    /** The device's FIDO service as a test plays it: every call answers with the given status. */
    private static final class Service implements zzs {
        /**
         * The status every method of this stub answers with; its isSuccess value decides which zze
         * callback method is used.
         */
        final Status status;
        /**
         * One intent is made per stub, so the tests can use assertSame to check that an operation
         * passes on this very instance. FLAG_IMMUTABLE is given because recent platform levels
         * reject a PendingIntent created without a mutability flag.
         */
        final PendingIntent intent = PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);

        Service(Status status) {
            this.status = status;
        }

        @Override
        public void zzc(zzr callback, SignOptions options) throws RemoteException {
            // The sign request gets the status and the shared intent through zzb, whatever the
            // options are.
            callback.zzb(status, intent);
        }

        @Override
        public void zzd(zzr callback, RegisterOptions options) throws RemoteException {
            callback.zzb(status, intent);
        }

        @Override
        public void zze(zze callback) throws RemoteException {
            // A success answers zzb with true, which ListKeysOperation turns into its result; any
            // other status goes to zzc instead.
            if (status.isSuccess()) {
                callback.zzb(true);
            } else {
                callback.zzc(status);
            }
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    private static Task<Object> run(RemoteCall operation, Service service) throws RemoteException {
        TaskCompletionSource<Object> source = new TaskCompletionSource<>();
        // accept receives the wrapped stub together with the source whose task the caller reads.
        operation.accept(new zzp(service), source);
        return source.getTask();
    }

    @Test
    public void operationsCompleteTheirTaskWithTheServiceAnswer() throws Exception {
        FidoApiClient api = new FidoApiClient();
        Service service = new Service(Status.RESULT_SUCCESS);
        // SignOperation and DeregisterOperation each complete with the stub's intent itself, while
        // ChallengeOperation and RegisterOperation complete with a zzi that holds an intent.
        assertSame(service.intent, run(new SignOperation(api, new SignOptions()), service).getResult());
        assertSame(service.intent, run(new DeregisterOperation(api, new RegisterOptions()), service).getResult());
        assertTrue(((zzi) run(new ChallengeOperation(api, new SignOptions()), service).getResult()).hasPendingIntent());
        assertTrue(((zzi) run(new RegisterOperation(api, new RegisterOptions()), service).getResult()).hasPendingIntent());
        assertEquals(true, run(new ListKeysOperation(api), service).getResult());
    }

    @Test
    public void operationsFailWithTheServiceStatus() throws Exception {
        FidoApiClient api = new FidoApiClient();
        // Code 13 is above zero, so isSuccess is false and the failure branch of every stub method
        // is taken.
        Service service = new Service(new Status(13));
        ApiException signFailure = (ApiException) run(new SignOperation(api, new SignOptions()), service).getException();
        assertEquals(13, signFailure.getStatusCode());
        ApiException registerFailure = (ApiException) run(new RegisterOperation(api, new RegisterOptions()), service).getException();
        assertEquals(13, registerFailure.getStatusCode());
        // Unlike the other two operations, the ListKeysOperation failure surfaces as a
        // FidoStatusException, yet it still carries code 13.
        FidoStatusException listFailure = (FidoStatusException) run(new ListKeysOperation(api), service).getException();
        assertEquals(13, listFailure.getStatusCode());
    }
}
