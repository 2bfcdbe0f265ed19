/*
 * Keeps one process-wide session. startSession replaces sessionInfo with a fresh random id, and
 * endSession clears it and, when finishing, asks the tracker to flush its queue.
 */
package analytics;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import co.vellezo.offerwall.lumberjack.AOLumberjack;

/**
 * The tracking session: it lasts while offerwall screens are connected, and its end sends the
 * queued events.
 */
public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();

    public final Set<Activity> activities = new HashSet<>();
    public SessionInfo sessionInfo;

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public void startSession() {
        sessionInfo = new SessionInfo(UUID.randomUUID().toString());
        Logger.log("session start " + sessionInfo.sessionId);
    }

    public void endSession(boolean finishing) {
        Logger.log("session end");
        sessionInfo = null;
        AOLumberjack lumberjack = AOLumberjack.getInstance();
        if (finishing && lumberjack != null) {
            // Only a finishing end flushes, so otherwise queued events wait for the bulk limit or
            // a later flush.
            lumberjack.flush();
        }
    }
}
