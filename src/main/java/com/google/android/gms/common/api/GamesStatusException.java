package com.google.android.gms.common.api;

/**
 * A games call's outcome told by its Status.
 */
public class GamesStatusException extends ApiException {
    protected GamesStatusException(Status status) {
        super(status);
    }
}
