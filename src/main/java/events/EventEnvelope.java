package events;

import com.google.firebase.events.Event;

/**
 * An event with its type, as firebase-components' Event.
 */
public class EventEnvelope<T> extends Event<T> {
    public EventEnvelope(Class<T> type, T payload) {
        super(type, payload);
    }
}
