/*
 * Completes a sign-in task with success: onSuccess casts the result to AuthResult, sets it on the
 * stored TaskCompletionSource, then calls SignInHelper.clearPending with the stored context.
 */
package app.signin;

import android.content.Context;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.AuthResult;

final class
SignInSuccessListener implements OnSuccessListener {
    private final TaskCompletionSource taskSource;
    private final Context context;

    SignInSuccessListener(SignInHelper helper, TaskCompletionSource source, Context context) {
        this.taskSource = source;
        this.context = context;
    }

    @Override
    public final void onSuccess(Object o) {
        // A result that is not an AuthResult throws ClassCastException here, before the task is
        // completed.
        AuthResult authResult = (AuthResult) o;
        this.taskSource.setResult(authResult);
        SignInHelper.clearPending(this.context);
    }
}
