/*
 * Exposes an app id and a getter and setter for the listener.
 */
package offerwall;

public interface OfferwallSettings {
    String getAppId();

    OfferwallListener getOfferwallListener();

    void setOfferwallListener(OfferwallListener offerwallListener);
}
