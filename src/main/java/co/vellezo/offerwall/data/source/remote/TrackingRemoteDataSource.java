package co.vellezo.offerwall.data.source.remote;

/**
 * The event tracker as the repository sees it: user and advertising ids, events with alternating
 * key and value attributes, and sending what is queued.
 */
public interface TrackingRemoteDataSource {

    void setNAdvertisingId(String advertisingId);

    void setNUid(String nUid);

    void trackAttributes(String eventName, String parent, Object... objects);

    void flush();

}
