/*
 * Describes a player that can be frozen and parcelled and reports its friends-list visibility
 * status.
 */
package app.games.api;

import android.os.Parcelable;

import data.Freezable;

public interface Player extends Freezable, Parcelable
{
	int getFriendsListVisibilityStatus();

	@Override
	Object freeze();

	@Override
	boolean isDataValid();
}
