/*
 * Only requestLogin must be implemented. The participate, install and error callbacks do nothing
 * by default, so subclasses override only what they need.
 */
package offerwall;

import android.content.Context;

import co.vellezo.offerwall.data.VellezoError;

public abstract class OfferwallListener {
    public abstract void requestLogin(Context context);

    public void onParticipateSuccess() {
    }

    public void onParticipateFailure(VellezoError vellezoError) {
    }

    public void packagedInstall(String str) {
    }

    public void onError(Throwable throwable) {
    }
}
