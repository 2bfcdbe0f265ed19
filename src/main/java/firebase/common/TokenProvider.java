/*
 * Supplies an auth access token, optionally forcing a refresh, and the current user's uid.
 */
package firebase.common;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.GetTokenResult;

public interface TokenProvider {
    Task<GetTokenResult> getAccessToken(boolean forceRefresh);

    String getUid();
}
