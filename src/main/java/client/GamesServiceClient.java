/*
 * Connects through GmsClient to the device's games service, which is identified by service id 1
 * and by the descriptor and start action strings below. The options object and the ClientConfig
 * are kept from construction. The ContextInfo is given later through setContextInfo and read back
 * with getContextInfo, so it is null until a caller sets it.
 */
package client;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

/**
 * The connection to the device's games service, made by app.games.api's client builders with
 * their options.
 */
public final class GamesServiceClient extends GmsClient<IInterface> {
    /** The games service's number among the device's Google services. */
    private static final int GAMES_SERVICE_ID = 1;

    private final Object options;
    private final ClientConfig config;
    private ContextInfo contextInfo;

    public GamesServiceClient(Context context, Looper looper, ClientSettings clientSettings, Object options,
            GoogleApiClient.ConnectionCallbacks connectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener connectionFailedListener, ClientConfig config) {
        super(context, looper, GAMES_SERVICE_ID, clientSettings, connectionCallbacks, connectionFailedListener);
        this.options = options;
        this.config = config;
    }

    public void setContextInfo(ContextInfo contextInfo) {
        this.contextInfo = contextInfo;
    }

    public ContextInfo getContextInfo() {
        return contextInfo;
    }

    @Override
    protected IInterface createServiceInterface(IBinder binder) {
        // Wraps the binder in an IInterface whose asBinder returns that same binder; no typed
        // proxy is built over it.
        return () -> binder;
    }

    @Override
    protected String getServiceDescriptor() {
        // This descriptor and the start action below must match the service's own strings for the
        // bind to reach it.
        return "com.google.android.gms.games.internal.IGamesService";
    }

    @Override
    protected String getStartServiceAction() {
        return "com.google.android.gms.games.service.START";
    }
}
