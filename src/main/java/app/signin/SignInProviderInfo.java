package app.signin;

/**
 * One identity provider a user is linked to, with what it told of the user (JSON text, or null).
 */
public final class SignInProviderInfo {
    private final String providerId;
    private final String rawUserInfo;

    public SignInProviderInfo(String providerId, String rawUserInfo) {
        this.providerId = providerId;
        this.rawUserInfo = rawUserInfo;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getRawUserInfo() {
        return rawUserInfo;
    }
}
