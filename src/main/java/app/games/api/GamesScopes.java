package app.games.api;

import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.Scope;

/**
 * The scopes the games clients imply; both APIs work under the games-lite scope.
 */
final class GamesScopes {
    static final Scope ACHIEVEMENTS_SCOPE = new Scope(Scopes.GAMES_LITE);
    static final Scope PLAYERS_SCOPE = new Scope(Scopes.GAMES_LITE);

    private GamesScopes() {
    }
}
