/*
 * Receives either an error or the loaded List on success.
 */
package offerwall;

import java.util.List;

public interface ListCallback {
    void onError(Throwable throwable);

    void onSuccess(List list);
}
