/*
 * Completes a sign-in task with failure: onFailure hands the exception to the stored
 * TaskCompletionSource, then calls SignInHelper.clearPending with the stored context.
 */
package app.signin;

import android.content.Context;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.TaskCompletionSource;

final class SignInFailureListener implements OnFailureListener {
    private final TaskCompletionSource taskSource;
    private final Context context;

    SignInFailureListener(SignInHelper helper, TaskCompletionSource source, Context context) {
        this.taskSource = source;
        this.context = context;
    }

    @Override
    public final void onFailure(Exception e) {
        // The source's task fails first, and only then does clearPending run.
        this.taskSource.setException(e);
        SignInHelper.clearPending(this.context);
    }
}
