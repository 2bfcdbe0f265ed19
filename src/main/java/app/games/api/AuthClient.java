/*
 * Declares asynchronous sign-in, authentication status checks and server-side access requests,
 * each resolving through a Task.
 */
package app.games.api;

import com.google.android.gms.internal.games_v2.zzal;
import com.google.android.gms.tasks.Task;

public interface AuthClient {
	@zzal
	Task<AuthState> isAuthenticated();

	@zzal
	Task<String> requestServerSideAccess(String serverClientId, boolean forceRefresh);

	@zzal
	Task<AuthState> signIn();
}
