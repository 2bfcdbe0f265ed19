package com.google.android.gms.internal.fido;

import com.google.android.gms.common.internal.ServiceClient;

/**
 * The client of the device's FIDO service, handing the service to the remote calls.
 */
public final class zzp extends ServiceClient {
    private final zzs service;

    public zzp(zzs service) {
        this.service = service;
    }

    @Override
    public zzs getService() {
        return service;
    }
}
