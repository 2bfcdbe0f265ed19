package com.google.android.gms.common.internal;

import android.os.DeadObjectException;
import android.os.IInterface;

/**
 * A client connected to a service on the device; the remote calls take the service from it.
 */
public abstract class ServiceClient {
    public abstract IInterface getService() throws DeadObjectException;
}
