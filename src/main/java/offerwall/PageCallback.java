/*
 * Receives a page of items together with its PageInfo, or an error.
 */
package offerwall;

import java.util.List;

public interface PageCallback {
    void onError(Throwable throwable);

    void onPageLoaded(List list, PageInfo pageInfo);
}
