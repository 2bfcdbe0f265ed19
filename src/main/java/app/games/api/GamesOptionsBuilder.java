/*
 * Collects account, account name, level and flags through chainable setters, then build packs them
 * with fixed constants into a GamesOptions. The scope list starts empty and no setter here adds to
 * it.
 */
package app.games.api;

import client.ClientLevel;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class GamesOptionsBuilder
{
	private static final AtomicInteger counter = new AtomicInteger(0);
	int flags;
	final ArrayList scopes;
	GoogleSignInAccount account;
	String accountName;
	ClientLevel level;
	GamesOptionsBuilder()
	{
		// Default flags, kept unless setFlags replaces them.
		this.flags = 4368;
		this.scopes = new ArrayList();
		this.account = null;
		this.accountName = null;
		this.level = ClientLevel.DEFAULT;
	}
	public final GamesOptionsBuilder setAccountName(String accountName)
	{
		this.accountName = accountName;
		return this;
	}
	public final GamesOptionsBuilder setLevel(ClientLevel level)
	{
		// checkNotNull throws on null, keeping level non-null for the isEnabled call in
		// GamesClientBuilder.
		this.level = Preconditions.checkNotNull(level);
		return this;
	}
	public final GamesOptionsBuilder setAccount(GoogleSignInAccount account)
	{
		this.account = account;
		return this;
	}
	public final GamesOptionsBuilder setFlags(int flags)
	{
		this.flags = flags;
		return this;
	}
	/**
	 * Only flags, scopes, account, accountName and level come from the builder; every other
	 * argument is a constant, so repeated builds differ only in those fields.
	 */
	public final GamesOptions build()
	{
		return new GamesOptions(
				false,
				true,
				17,
				false,
				this.flags,
				null,
				this.scopes,
				false,
				false,
				false,
				this.account,
				null,
				0,
				9,
				this.accountName,
				this.level,
				null
		);
	}
}
