package com.google.android.gms.common.api;

/**
 * A games call's outcome told by its Status.
 */
public class l_2 extends ApiException {
    protected l_2(Status status) {
        super(status);
    }
}
