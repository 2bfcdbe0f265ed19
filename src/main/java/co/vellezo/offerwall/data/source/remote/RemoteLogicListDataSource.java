package co.vellezo.offerwall.data.source.remote;

import co.vellezo.offerwall.data.Banners;
import co.vellezo.offerwall.data.Popups;

import io.reactivex.Observable;

/**
 * Banners and popups of the list host.
 */
public interface RemoteLogicListDataSource {

    Observable<Banners> getBanners();

    Observable<Popups> getPopups();

}
