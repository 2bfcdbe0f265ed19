package co.vellezo.offerwall.data.source;

import co.vellezo.offerwall.data.Ads;

import io.reactivex.Observable;

/**
 * The server side of the ad source: besides the AdDataSource reads it fetches the tag list, gives
 * the ad list as an Observable and tells when the cached list has expired.
 */
public interface RemoteAdDataSource extends AdDataSource {

    void fetchTagList();

    Observable<Ads> getAds(String from);

    boolean isExpired();

}
