package com.google.android.gms.common.api;

/**
 * The failure a FIDO call's task ends with when the service answers with a failure Status.
 */
public class FidoStatusException extends ApiException {
    public FidoStatusException(Status status) {
        super(status);
    }
}
