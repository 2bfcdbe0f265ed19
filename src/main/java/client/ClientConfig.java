package client;

/**
 * The settings a games client is made with; it has no settings to change yet.
 */
public final class ClientConfig {
    private ClientConfig() {
    }

    public static ClientConfig create() {
        return new ClientConfig();
    }
}
