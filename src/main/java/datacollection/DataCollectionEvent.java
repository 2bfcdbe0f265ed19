package datacollection;

/**
 * Told when data collection is turned on or off by default.
 */
public final class DataCollectionEvent {
    public final boolean enabled;

    public DataCollectionEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
