package offerwall;

import co.vellezo.offerwall.data.VellezoError;

/**
 * Separates a thrown error, an VellezoError failure and a string success. onSuccess must return a
 * boolean.
 */
public abstract class RequestCallback {
    public abstract void onError(Throwable throwable);

    public abstract void onFailure(VellezoError vellezoError);

    public abstract boolean onSuccess(String str);
}
