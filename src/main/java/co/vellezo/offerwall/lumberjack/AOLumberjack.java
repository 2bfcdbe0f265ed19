/*
 * Builds analytics events and hands them to a background worker. One instance is created by init
 * and read through getInstance; it holds the app parameters, the pending event start times and the
 * shared session manager. track builds each event's JSON with times, an optional duration,
 * properties, a per-session sequence number and a link to the previous event, then posts it with
 * message code 1, while flush posts code 2. The previous-event fields are static, so all instances
 * share them.
 */
package co.vellezo.offerwall.lumberjack;

import analytics.AnalyticsMessages;
import analytics.AppParams;
import analytics.EventMessage;
import analytics.Logger;
import analytics.SessionInfo;
import analytics.SessionManager;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class AOLumberjack {
    private static final String LOG_TAG = "Lumberjack.API";

    /**
     * Record of the last event posted, used to build event_prev for the next one.
     */
    private static String eventPrevSessionId;
    private static AOLbjkEventType eventPrevType;
    private static String eventPrevName;


    private boolean debugEnable = false;

    private final Context mContext;
    private final AppParams mParams;
    /**
     * Start times in milliseconds, keyed by the string passed to timeEvent and guarded by locking
     * the map itself.
     */
    private final Map<String, Long> mEventTimings;
    private final SessionManager mSessionManager;
    private final AnalyticsMessages mMessages;

    /**
     * Only the first call builds the instance; later calls return it and ignore their context.
     */
    public static synchronized AOLumberjack init(Context context) {
        if(sLumberjack == null) {
            sLumberjack = new AOLumberjack(context);
        }
        return sLumberjack;
    }

    /**
     * Returns null until init has been called.
     */
    public static synchronized AOLumberjack getInstance() {
        return sLumberjack;
    }

    private static volatile AOLumberjack sLumberjack;

    public AOLumberjack(Context aContext) {
        mContext = aContext;
        mParams = new AppParams(aContext);
        mEventTimings = new HashMap<>();
        mSessionManager = SessionManager.getInstance();
        mMessages = getAnalyticsMessages();
    }


    // One AnalyticsMessages instance is shared per application context.
    public AnalyticsMessages getAnalyticsMessages() {
        Context context = mContext;
        // Locking the shared static map makes the check-then-put atomic across threads. Keys are
        // application contexts, so an Activity context passed in still maps to the app-wide entry.
        HashMap instances = AnalyticsMessages.sInstances;
        AnalyticsMessages messages;
        synchronized (instances) {
            Context applicationContext = context.getApplicationContext();
            if (!instances.containsKey(applicationContext)) {
                messages = new AnalyticsMessages(applicationContext);
                instances.put(applicationContext, messages);
            } else {
                messages = (AnalyticsMessages) instances.get(applicationContext);
            }
        }
        return messages;
    }

    public AppParams getParams() {
        return mParams;
    }

    public void printParameters() {
        Logger.log("== App Info");
        Logger.log("PackageName=" + mParams.packageName);
        Logger.log("AppName=" + mParams.appName);
        Logger.log("InstallDate=" + mParams.installDate);
        Logger.log("== Device Info");
        Logger.log("DeviceBrand=" + mParams.deviceBrand);
        Logger.log("DeviceOsVersion=" + mParams.deviceOsVersion);
        Logger.log("== User Info");
    }


    public void setBulkUploadLimit(int limit) {
        mParams.bulkUploadLimit = limit;

    }

    public void setDataExpiration(int expiration) {
        mParams.dataExpiration = expiration;
    }

    public void setEndPoint(String endPoint) {
        mParams.endPoint = endPoint;
    }

    public void setMinimumDatabaseLimit(int minimum) {
        mParams.minimumDatabaseLimit = minimum;
    }

    public void setNAdvertisingId(String adid) {
        mParams.nAdvertisingId = adid;
    }

    public void setNUid(String auid) {
        mParams.nUid = auid;
    }

    public String getTrackingId () {
        return mParams.getTrackingId ();
    }

    public boolean isDebugEnable() {
        return debugEnable;
    }

    public void setDebugEnable(boolean debugEnable) {
        this.debugEnable = debugEnable;
    }


    public void flush() {
        // message 2 asks the worker to flush queued events
        Message message = Message.obtain();
        message.what = 2;
        mMessages.worker.runMessage(message);
    }

    // Track an event without properties.
    public void track(AOLbjkEventType eventType, String eventID, String eventName) {
        track(eventType, eventID, eventName, null);
    }


    // Track an event; the given properties are sent under "info".
    public void track(AOLbjkEventType eventType, String eventID, String eventName, JSONObject properties) {
        // The start time is looked up and removed by eventID. A duration is therefore only
        // reported when timeEvent was called with that same string, and only for the first track
        // that follows it.
        Long beginTime;
        synchronized (mEventTimings) {
            beginTime = mEventTimings.get(eventID);
            mEventTimings.remove(eventID);
        }

        try {
            JSONObject dataObj = new JSONObject();

            TimeZone tz = TimeZone.getDefault();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.US);
            // Formatted in UTC. The device offset is sent separately in time_offset, in seconds, and
            // is the raw offset, without daylight saving.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

            long currentTimeMillis = System.currentTimeMillis();
            // Example: 12,345 ms gives 12.345 seconds, and "time" stores the truncated 12.
            double currentTimeSeconds = (double)currentTimeMillis / 1000.0d;
            // Example: a UTC+9 zone has a raw offset of 32,400,000 ms, which gives 32400.0.
            double offsetSeconds = (double)tz.getRawOffset() / 1000.0d;
            String dateStr = sdf.format(new Date(currentTimeMillis));

            dataObj.put("time", (long)currentTimeSeconds);
            dataObj.put("time_offset", offsetSeconds);
            dataObj.put("timestamp", dateStr);

            if (beginTime != null) {
                // Example: timeEvent at 10,000 ms and track at 12,500 ms give a duration of 2.5
                // seconds.
                double durationSeconds = (currentTimeSeconds - ((double)beginTime.longValue() / 1000.0d));
                dataObj.put("duration", durationSeconds);
            }


            JSONObject baseProperties = new JSONObject();

            // Properties are copied key by key into a new object, so the caller's JSONObject is
            // neither nested nor altered.
            if( properties != null ) {
                Iterator<String> iterator = properties.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    baseProperties.put(key, properties.get(key));
                }
            }

            dataObj.put("info", baseProperties);

            SessionManager sessionManager = mSessionManager;
            SessionInfo sessionInfo;
            // Starting a missing session and incrementing eventSeq under the session manager lock
            // gives each event in a session its own increasing number, even when events are
            // tracked from several threads.
            synchronized (sessionManager) {
                if (sessionManager.sessionInfo == null) {
                    sessionManager.startSession();
                }
                sessionInfo = sessionManager.sessionInfo;

                dataObj.put("event_seq", ++(sessionInfo.eventSeq));
            }

            String currentSessionId = sessionInfo.sessionId;
            // Build prev object
            if(eventPrevSessionId != null && eventPrevSessionId == currentSessionId){
                JSONObject prev = new JSONObject();
                prev.put("type", eventPrevType.getValue());
                prev.put("name", eventPrevName);
                dataObj.put("event_prev", prev);
            }

            EventMessage event = new EventMessage(eventType.getValue(), eventID, eventName, dataObj, sessionInfo);

            // message 1 hands the event to the worker
            Message message = Message.obtain();
            message.what = 1;
            message.obj = event;
            mMessages.worker.runMessage(message);

            // These fields are updated only after posting. A JSONException before this point posts
            // nothing and leaves the previous record unchanged.
            eventPrevSessionId = currentSessionId;
            eventPrevType = eventType;
            eventPrevName = eventID;

        } catch (JSONException e) {
            Logger.log(LOG_TAG, "Exception tracking event " + e.getMessage());
        }
    }

    public void timeEvent(String eventName) {
        long startTime = System.currentTimeMillis();
        synchronized (mEventTimings) {
            mEventTimings.put(eventName, startTime);
        }
    }

    /**
     * Each connected activity is recorded, and a session starts when none is active.
     */
    public void connectActivity(Activity activity) {
        SessionManager sessionManager = mSessionManager;
        synchronized (sessionManager) {
            sessionManager.activities.add(activity);
            if (sessionManager.sessionInfo == null) {
                sessionManager.startSession();
            }
        }
    }

    /**
     * The session ends only once the last connected activity is removed, and finishing is passed
     * through to endSession.
     */
    public void disconnectActivity(Activity activity, boolean finishing) {
        SessionManager sessionManager = mSessionManager;
        synchronized (sessionManager) {
            sessionManager.activities.remove(activity);
            if (sessionManager.activities.isEmpty()) {
                sessionManager.endSession(finishing);
            }
        }
    }

    // properties alternate key, value; the key gets a suffix for the value's type
    public void trackAttributes(AOLbjkEventType eventType, String eventID, String eventName, Object... properties) {

        // Example: ("score", 3, "ok", true, "tag", "x") gives score_i=3, ok_b=true and tag=x.
        // Other types, such as Long, keep the bare key, and a trailing key without a value is
        // dropped.
        if(properties.length > 0){
            Map<String, Object> map = new HashMap<String, Object>();
            try {
                String key = null;

                for(Object obj : properties) {
                    // prepare key for value
                    if(key == null) {
                        // A non-String key throws ClassCastException, which is caught below; the
                        // pairs already collected are still tracked.
                        key = (String)obj;
                        continue;
                    }

                    // integer
                    if(obj instanceof Integer) {
                        key += "_i";
                        // boolean
                    }else if(obj instanceof Boolean) {
                        key += "_b";
                        // float or double
                    }else if(obj instanceof Float || obj instanceof Double) {
                        key += "_f";
                    }

                    map.put(key, obj);
                    key = null;
                }
            } catch (Exception e) {
                Logger.log(LOG_TAG, "error=" + e.getMessage());
            }

            track(eventType, eventID, eventName, new JSONObject(map));
        } else {
            track(eventType, eventID, eventName);
        }
    }

    public void trackMap(AOLbjkEventType eventType, String eventID, String eventName, Map<String, Object> properties) {
        // A null map tracks the event without properties.
        if (properties == null) {
            track(eventType, eventID, eventName);
        } else {
            // A null key makes the JSONObject constructor throw NullPointerException. That is
            // logged as a warning, and the event is not tracked.
            try {
                track(eventType, eventID, eventName, new JSONObject(properties));
            } catch (NullPointerException e) {
                Logger.warn(LOG_TAG, "Can't have null keys in the properties of trackMap!");
            }
        }
    }


}
