package app.games.api;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GamesStatusException;

/**
 * Wraps a Status as a GamesStatusException; the private constructor makes fromStatus the only way
 * to create one.
 */
public final class StatusResult extends GamesStatusException
{
	private StatusResult(Status status)
	{
		super(status);
	}
	public static StatusResult fromStatus(Status s)
	{
		return new StatusResult(s);
	}
}
