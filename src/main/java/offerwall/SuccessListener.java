/*
 * A single no-argument callback that signals success.
 */
package offerwall;

public interface SuccessListener {
    void success();
}
