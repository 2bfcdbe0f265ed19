package co.vellezo.offerwall.data.source.local;

import co.vellezo.offerwall.data.Banner;
import co.vellezo.offerwall.data.Banners;

import java.util.List;

/**
 * Cache of the banners; isNull tells "never saved" from "saved empty".
 */
public interface LocalBannerDataSource {

    void clear();

    boolean isNull();

    List<Banner> getBanners();

    void saveBanners(Banners banners);

}
