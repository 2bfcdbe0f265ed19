package app.games.api;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.l_2;

public final class StatusResult extends l_2
{
	private StatusResult(Status status)
	{
		super(status);
	}
	/**
	 * The only way to create one, since the constructor is private.
	 */
	public static StatusResult fromStatus(Status s)
	{
		return new StatusResult(s);
	}
}
