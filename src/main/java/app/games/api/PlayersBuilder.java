/*
 * Supplies the players scope as the only implied scope when the shared games builder creates a
 * client.
 */
package app.games.api;

import java.util.Collections;
import java.util.List;

final class PlayersBuilder extends GamesClientBuilder {
	@Override
	public final List getImpliedScopes(Object options) {
		// The cast throws ClassCastException if non-null options are not GamesOptions.
		GamesOptions gamesOptions = (GamesOptions) options;
		return Collections.singletonList(
				GamesScopes.PLAYERS_SCOPE
		);
	}
}
