/*
 * Pairs loaded data, typed as Object, with a flag saying whether it is stale; both are fixed at
 * construction.
 */
package app.games.api;

public class LoadResult
{
	private final Object data;
	private final boolean stale;
	public LoadResult(final Object data, final boolean stale)
	{
		this.data = data;
		this.stale = stale;
	}
	public Object get()
	{
		return data;
	}
	public boolean isStale()
	{
		return stale;
	}
}
