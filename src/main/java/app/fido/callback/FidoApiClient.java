package app.fido.callback;

/**
 * The API a FIDO operation belongs to; the operations and callbacks are given it, and none of
 * them reads anything from it.
 */
public class FidoApiClient {
}
