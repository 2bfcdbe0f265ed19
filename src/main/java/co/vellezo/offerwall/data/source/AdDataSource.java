/*
 * Declares a callback-based contract for reading ads, tab-filtered cached ads, placements and
 * single ads. Each getter reports its result through the callback's loaded method, or reports a
 * failure through onDataNotAvailable with the error. The two ad-list callbacks differ only in
 * their second list: tabs or tags.
 */
package co.vellezo.offerwall.data.source;

import co.vellezo.offerwall.data.Ad;
import co.vellezo.offerwall.data.Placement;
import co.vellezo.offerwall.data.Tab;
import co.vellezo.offerwall.data.Tag;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public interface AdDataSource {

    interface LoadAdListCallback {
        void onAdListLoaded(List<? extends Ad> adList, List<Tab> tabList);
        void onDataNotAvailable(Throwable error);
    }

    interface LoadAdListCallback2 {
        void onAdListLoaded(List<? extends Ad> adList, List<Tag> tagList);
        void onDataNotAvailable(Throwable error);
    }

    interface LoadPlacementListCallback {
        void onPlacementListLoaded(List<Placement> placementList);
        void onDataNotAvailable(Throwable error);
    }

    void getAdList(String from, LoadAdListCallback callback);

    void getCachedAdList(String tabSlug, LoadAdListCallback2 callback);

    void getPlacementList(LoadPlacementListCallback callback);

    interface GetAdCallback {
        /**
         * Both methods declare checked reflection exceptions, so whoever invokes a GetAdCallback
         * must catch or rethrow them.
         */
        void onAdLoaded(Ad ad) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;
        void onDataNotAvailable(Throwable error) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;
    }

    void getAd(int id, String from, GetAdCallback callback);

}
