/*
 * Represents authentication status as one of two shared constants that callers read through
 * isAuthenticated.
 */
package app.games.api;

import com.google.android.gms.internal.games_v2.zzal;

public final class AuthState {
	public static final AuthState AUTHENTICATED = new AuthState(true);
	public static final AuthState UNAUTHENTICATED = new AuthState(false);
	private final boolean authenticated;

	/**
	 * Private, so AUTHENTICATED and UNAUTHENTICATED are the only instances that can exist.
	 */
	private AuthState(boolean isAuthenticated) {
		authenticated = isAuthenticated;
	}

	@zzal
	public boolean isAuthenticated() {
		return authenticated;
	}
}
