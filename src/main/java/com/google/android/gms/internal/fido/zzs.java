package com.google.android.gms.internal.fido;

import android.os.IInterface;
import android.os.RemoteException;

import options.RegisterOptions;
import options.SignOptions;

/**
 * The device's FIDO service as app/fido/callback calls it. Each call answers through the
 * callback it is given: a Status with a PendingIntent to launch (zzr), or a boolean or a failure
 * Status (zze). The service is the device's; a test may hand in its own.
 */
public interface zzs extends IInterface {
    void zzc(zzr callback, SignOptions options) throws RemoteException;

    void zzd(zzr callback, RegisterOptions options) throws RemoteException;

    void zze(zze callback) throws RemoteException;
}
