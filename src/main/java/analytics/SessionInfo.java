package analytics;

/**
 * One tracking session: its id and the number of events sent in it.
 */
public class SessionInfo {
    public final String sessionId;
    public int eventSeq;

    public SessionInfo(String sessionId) {
        this.sessionId = sessionId;
    }
}
