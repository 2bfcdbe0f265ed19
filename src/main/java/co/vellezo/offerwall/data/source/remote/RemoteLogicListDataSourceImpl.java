/*
 * Passes banner and popup requests straight to the shared ListApi and returns its Observables
 * unchanged, so callers decide when to subscribe.
 */
package co.vellezo.offerwall.data.source.remote;

import api.ListApi;

import co.vellezo.offerwall.data.Banners;
import co.vellezo.offerwall.data.Popups;

import io.reactivex.Observable;

public final class RemoteLogicListDataSourceImpl implements RemoteLogicListDataSource {
    @Override
    public Observable<Banners> getBanners() {
        return ListApi.INSTANCE.getBanners();
    }

    @Override
    public Observable<Popups> getPopups() {
        return ListApi.INSTANCE.getPopups();
    }
}
