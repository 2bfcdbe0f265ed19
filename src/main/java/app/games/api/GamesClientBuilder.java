/*
 * Serves as the shared base for per-API builders: subclasses supply implied scopes, while this
 * class turns the passed options into a GamesServiceClient. The client gets its creation-time
 * ClientConfig and, depending on the options' level, context information read from the Context.
 */
package app.games.api;

import android.content.Context;
import android.os.Looper;

import client.ClientConfig;
import client.ContextInfo;
import client.GamesServiceClient;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

abstract class GamesClientBuilder extends Api.AbstractClientBuilder
{
	@Override
	public final int getPriority() {
		return 1;
	}

	@Override
	public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
		// The cast throws ClassCastException for non-null options of another type.
		GamesOptions settings = (GamesOptions) options;
		// Null options fall back to a default builder, so settings is never null when level is
		// read below.
		if (settings == null) {
			settings = new GamesOptionsBuilder().build();
		}
		GamesServiceClient client2 = new GamesServiceClient(context, looper, clientSettings, settings, connectionCallbacks, connectionFailedListener, ClientConfig.create());
		// Context information is attached only when the configured level reports itself enabled.
		if (settings.level.isEnabled()) {
			client2.setContextInfo(ContextInfo.from(context));
		}
		return client2;
	}
}
