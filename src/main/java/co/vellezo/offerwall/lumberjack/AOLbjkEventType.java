package co.vellezo.offerwall.lumberjack;

/**
 * Kind of a tracked event; the value is sent as the event's "type".
 */
public enum AOLbjkEventType {
    EVENT("event");

    private final String value;

    AOLbjkEventType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
