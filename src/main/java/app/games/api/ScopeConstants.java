/*
 * Holds the force-reload player-loading feature and a one-element array containing it.
 */
package app.games.api;

import common.Feature;

public abstract class ScopeConstants {
	public static final Feature FORCE_RELOAD = new Feature("games_load_player_force_reload", 1);
	public static final Feature[] FORCE_RELOAD_SCOPES = { FORCE_RELOAD };
}
