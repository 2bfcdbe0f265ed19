package com.google.android.gms.common.api;

/**
 * The failure a FIDO call's task ends with when the service answers with a failure Status.
 */
public class b_2 extends ApiException {
    public b_2(Status status) {
        super(status);
    }
}
