/*
 * Declares the server endpoints as paths relative to the base URL its proxy is created with. AdApi
 * and ListApi each create their own proxy against different base URLs and each uses only some of
 * these methods. {id} and {target} are filled from the arguments, and @Query values are appended
 * to the URL. Methods that return Response wrap the body so callers can read status and headers
 * too.
 */
package api;

import kotlin.Unit;

import co.vellezo.offerwall.data.Ad;
import co.vellezo.offerwall.data.AdList;
import co.vellezo.offerwall.data.Banners;
import co.vellezo.offerwall.data.FindChildAdResult;
import co.vellezo.offerwall.data.Participate;
import co.vellezo.offerwall.data.PlacementList;
import co.vellezo.offerwall.data.Popups;
import co.vellezo.offerwall.data.PubAppConfigList;
import co.vellezo.offerwall.data.ShareLinkResult;
import co.vellezo.offerwall.data.TagList;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AdService {
    @POST("api/uids/agreement")
    Observable<Unit> agreement(@Body RequestBody body);

    @POST("api/share_links/{target}")
    Observable<ShareLinkResult> generateShareLink(@Path("target") String target, @Body RequestBody body);

    /**
     * from is sent as the query parameter that ListApi.getAdList passes through.
     */
    @GET("api/ads")
    Observable<Response<AdList>> getAdList(@Query("from") String from);

    @GET("api/banners")
    Observable<Banners> getBanners();

    @GET("api/ads/{id}/find_child_ad")
    Observable<FindChildAdResult> getChildAdId(@Path("id") int adId);

    /**
     * is_click is a string that AdApi sets to "1" or "0" from the value of from.
     */
    @GET("api/ads/{id}")
    Observable<Ad> getDetailAd(@Path("id") int adId, @Query("from") String from, @Query("is_click") String isClick);

    @GET("api/placements")
    Observable<Response<PlacementList>> getPlacementList();


    @GET("api/popups")
    Observable<Popups> getPopups();



    @GET("api/pub_app_configs")
    Observable<PubAppConfigList> getPubAppConfigs();

    @GET("api/tags")
    Observable<TagList> getTagList();

    @POST("api/ads/impression")
    Observable<Unit> impression(@Body RequestBody body);

    @POST("api/ads/{id}/optout")
    Observable<Unit> optout(@Path("id") int adId, @Body RequestBody body);

    @POST("api/ads/{id}/participate")
    Observable<Participate> participate(@Path("id") int adId, @Body RequestBody body);
}
