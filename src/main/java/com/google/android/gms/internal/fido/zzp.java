package com.google.android.gms.internal.fido;

import com.google.android.gms.common.internal.d_2;

/**
 * The client of the device's FIDO service, handing the service to the remote calls.
 */
public final class zzp extends d_2 {
    private final zzs service;

    public zzp(zzs service) {
        this.service = service;
    }

    @Override
    public zzs getService() {
        return service;
    }
}
