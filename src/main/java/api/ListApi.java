/*
 * Reads the ad list, banners, placements and popups through its own AdService proxy, which reInit
 * binds to the logic list URL and not the logic URL. Every call is wrapped in ioMainTransformer.
 * The static block sets service when the class loads, the same way AdApi does.
 */
package api;

import offerwall.OfferwallManager;

import network.RetrofitFactory;

import kotlin.jvm.internal.Intrinsics;

import co.vellezo.offerwall.data.AdList;
import co.vellezo.offerwall.data.Banners;
import co.vellezo.offerwall.data.PlacementList;
import co.vellezo.offerwall.data.Popups;

import io.reactivex.Observable;

import okhttp3.MediaType;

import retrofit2.Response;

public final class ListApi extends SchedulerBaseApi {

    public static final ListApi INSTANCE = new ListApi();
    private static final MediaType JSON_MEDIA_TYPE = MediaType.Companion.parse("application/json; charset=utf-8");
    /**
     * This is separate from AdApi's field, so a reInit on one class leaves the other's proxy as it
     * was.
     */
    private static AdService service;

    static {
        INSTANCE.reInit();
    }

    private ListApi() {
    }

    public final Observable<Response<AdList>> getAdList(String from) {
        // A null from is rejected here, before any request is built.
        Intrinsics.checkNotNullParameter(from, "from");
        return service.getAdList(from).compose(ioMainTransformer());
    }

    public final Observable<Banners> getBanners() {
        return service.getBanners().compose(ioMainTransformer());
    }

    public final MediaType getJSON() {
        return JSON_MEDIA_TYPE;
    }


    public final void reInit() {
        service = RetrofitFactory.INSTANCE.create(AdService.class, OfferwallManager.INSTANCE.getServerInfo().getLogicListUrl());
    }

    public final Observable<Response<PlacementList>> getPlacementList() {
        return service.getPlacementList().compose(ioMainTransformer());
    }


    public final Observable<Popups> getPopups() {
        return service.getPopups().compose(ioMainTransformer());
    }

}
