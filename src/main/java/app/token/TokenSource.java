/*
 * Lets a caller register a callback that receives token strings.
 */
package app.token;

public interface TokenSource {
    void register(TokenCallback callback);

    interface TokenCallback {
        void onNewToken(String token);
    }
}
