package events;

/**
 * Hands events on to those who listen for them.
 */
public interface EventPublisher {
    void publish(EventEnvelope<?> event);
}
