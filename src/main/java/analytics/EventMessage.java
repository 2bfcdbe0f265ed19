/*
 * Carries one event from the caller to the worker thread, keeping only the id of the SessionInfo
 * it was made in. toJson runs on the worker and nests the event under the app, device and user
 * values of the AppParams current at queue time.
 */
package analytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One tracked event on its way to the worker.
 */
public class EventMessage {
    private final String type;
    private final String eventId;
    private final String eventName;
    private final JSONObject data;
    private final String sessionId;

    public EventMessage(String type, String eventId, String eventName, JSONObject data, SessionInfo sessionInfo) {
        this.type = type;
        this.eventId = eventId;
        this.eventName = eventName;
        this.data = data;
        // Only the id is taken, so a later session end does not change the event, and a null
        // sessionInfo throws here.
        this.sessionId = sessionInfo.sessionId;
    }

    /**
     * The record sent to the tracking endpoint, with the app, device and user it comes from.
     */
    public JSONObject toJson(AppParams params) throws JSONException {
        // org.json skips keys whose value is null, so a missing advertising id leaves the user
        // object with uid alone.
        return new JSONObject()
                .put("type", type)
                .put("event_id", eventId)
                .put("event_name", eventName)
                .put("session_id", sessionId)
                .put("tracking_id", params.getTrackingId())
                .put("data", data)
                .put("app", new JSONObject()
                        .put("package_name", params.packageName)
                        .put("app_name", params.appName)
                        .put("install_date", params.installDate))
                .put("device", new JSONObject()
                        .put("brand", params.deviceBrand)
                        .put("os_version", params.deviceOsVersion))
                .put("user", new JSONObject()
                        .put("uid", params.nUid)
                        .put("advertising_id", params.nAdvertisingId));
    }
}
