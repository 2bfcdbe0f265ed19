package app.signin;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.AuthResult;

/**
 * Runs a provider sign-in: its outcome is handed on to the task the caller gets, and the sign-in
 * stays pending (getPending) until the outcome arrives.
 */
public final class SignInHelper {
    private static Task<AuthResult> pending;

    private SignInHelper() {
    }

    public static synchronized Task<AuthResult> start(Context context, Task<AuthResult> outcome) {
        SignInHelper helper = new SignInHelper();
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        pending = source.getTask();
        outcome.addOnSuccessListener(new SignInSuccessListener(helper, source, context))
                .addOnFailureListener(new SignInFailureListener(helper, source, context));
        return pending;
    }

    /** The sign-in under way, or null. */
    public static synchronized Task<AuthResult> getPending() {
        return pending;
    }

    static synchronized void clearPending(Context context) {
        pending = null;
    }
}
