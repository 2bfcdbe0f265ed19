/*
 * Extends the ad source contract with operations for a local store. It can save ads, placements,
 * tabs and publisher app configs, and read ads synchronously or as an Observable of ads paired
 * with tags. It can also check whether ads or placements are empty, and clear the store.
 */
package co.vellezo.offerwall.data.source;

import kotlin.Pair;

import co.vellezo.offerwall.data.Ad;
import co.vellezo.offerwall.data.Ads;
import co.vellezo.offerwall.data.Placement;
import co.vellezo.offerwall.data.PubAppConfig;
import co.vellezo.offerwall.data.Tab;
import co.vellezo.offerwall.data.Tag;

import io.reactivex.Observable;

import java.util.List;

public interface LocalAdDataSource extends AdDataSource {

    void saveAd(Ad ad);
    void saveAdList(List<? extends Ad> adList);
    void savePlacementList(List<Placement> placementList);

    boolean setPubAppConfigs(List<PubAppConfig> configs);

    List<Ad> getAdListWithSync();

    Ads getAds();

    Observable<Pair<List<Ad>, List<Tag>>> getCachedAdList(String tabSlug);

    List<PubAppConfig> getPubAppConfigs();

    String saveTabList(List<Tab> tabList);

    boolean isEmpty();
    boolean isPlacementEmpty();
    void clear();

}
