/*
 * Forwards tracking identifiers, events and flushes to the AOLumberjack singleton. Each method
 * reads the instance anew and does nothing when AOLumberjack.init has not yet run, since
 * getInstance returns null until then.
 */
package co.vellezo.offerwall.data.source.remote;

import co.vellezo.offerwall.lumberjack.AOLbjkEventType;
import co.vellezo.offerwall.lumberjack.AOLumberjack;

public final class TrackingRemoteDataSourceImpl implements TrackingRemoteDataSource{

    @Override
    public void setNAdvertisingId(String advertisingId) {
        AOLumberjack lumberjack = AOLumberjack.getInstance();
        if(lumberjack != null)
            lumberjack.setNAdvertisingId(advertisingId);
    }

    @Override
    public void setNUid(String nUid) {
        AOLumberjack lumberjack = AOLumberjack.getInstance();
        if(lumberjack != null)
            lumberjack.setNUid(nUid);
    }

    /**
     * The event type is fixed to EVENT; eventName is passed as the event ID and parent as the
     * event name.
     */
    @Override
    public void trackAttributes(String eventName, String parent, Object... objects) {
        AOLumberjack lumberjack = AOLumberjack.getInstance();
        if(lumberjack != null)
            lumberjack.trackAttributes(AOLbjkEventType.EVENT, eventName, parent, objects);
    }

    @Override
    public void flush() {
        AOLumberjack lumberjack = AOLumberjack.getInstance();
        if(lumberjack != null)
            lumberjack.flush();
    }

}
