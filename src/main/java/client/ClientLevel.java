package client;

/**
 * How much a games client tells the service about its caller: at ENABLED it sends its ContextInfo.
 */
public enum ClientLevel {
    DEFAULT(false),
    ENABLED(true);

    private final boolean enabled;

    ClientLevel(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
