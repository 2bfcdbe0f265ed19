/*
 * Declares event counter increments and asynchronous loading of every event or only the listed
 * ids.
 */
package app.games.api;

import com.google.android.gms.tasks.Task;

public interface EventsClient
{
	void increment(String eventId, int incrementAmount);
	Task<LoadResult> load(boolean forceReload);
	Task<LoadResult> loadByIds(boolean forceReload, String... eventIds);
}
