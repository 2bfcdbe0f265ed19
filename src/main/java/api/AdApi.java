/*
 * Sends the offerwall's ad requests to the logic server and returns each as an Observable. Every
 * public call goes through the shared AdService proxy that reInit binds to the logic URL, and is
 * composed with ioMainTransformer so the request runs on the io scheduler and results arrive on
 * the Android main thread. POST calls start from OfferwallManager's small parameter hash, add
 * fields for the request such as ad_id, request_id or session entries, and send the JSON text as
 * the body with JSON_MEDIA_TYPE. The static initializer calls reInit when the class loads, so
 * service is set before any method can run.
 */
package api;

import offerwall.OfferwallManager;

import network.RetrofitFactory;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import co.vellezo.offerwall.data.Ad;
import co.vellezo.offerwall.data.FindChildAdResult;
import co.vellezo.offerwall.data.Participate;
import co.vellezo.offerwall.data.PlacementList;
import co.vellezo.offerwall.data.PubAppConfigList;
import co.vellezo.offerwall.data.ShareLinkResult;
import co.vellezo.offerwall.data.TagList;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;

public final class AdApi extends SchedulerBaseApi {

    public static final AdApi INSTANCE = new AdApi();
    /**
     * Also handed out through getJSON, which PostbackApi uses to build its body.
     */
    private static final MediaType JSON_MEDIA_TYPE = MediaType.Companion.parse("application/json; charset=utf-8");
    /**
     * Each method reads this when it is called, so an Observable built before a later reInit keeps
     * the proxy it was built with.
     */
    private static AdService service;

    static {
        // Static initializers run in textual order, so INSTANCE and JSON_MEDIA_TYPE already exist
        // when reInit runs here.
        INSTANCE.reInit();
    }

    private AdApi() {
    }

    /**
     * target becomes the {target} path segment, and the body is the small parameter hash plus
     * ad_id; JSONException from put reaches the caller directly.
     */
    public final Observable<ShareLinkResult> generateShareLink(int adId, String target) throws JSONException {
        Intrinsics.checkNotNullParameter(target, "target");
        JSONObject jSONObject = new JSONObject(OfferwallManager.INSTANCE.getParams().toHashSmall());
        jSONObject.put("ad_id", adId);
        RequestBody.Companion companion = RequestBody.Companion;
        String jSONObject2 = jSONObject.toString();
        Intrinsics.checkNotNullExpressionValue(jSONObject2, "jsonObject.toString()");
        // This is the only call here that passes the string before the media type to create; the
        // resulting body is the same kind as in the other methods.
        return service.generateShareLink(target, companion.create(jSONObject2, JSON_MEDIA_TYPE)).compose(ioMainTransformer());
    }

    public final Observable<FindChildAdResult> getChildAdId(int adId) {
        return service.getChildAdId(adId).compose(ioMainTransformer());
    }


    public final Observable<Ad> getDetailAd(int adId, String from) {
        Intrinsics.checkNotNullParameter(from, "from");
        // is_click is "1" only when from equals "ad_list" exactly; for example, from "banner"
        // sends "0".
        return service.getDetailAd(adId, from, Intrinsics.areEqual(from, "ad_list") ? "1" : "0").compose(ioMainTransformer());
    }

    public final MediaType getJSON() {
        return JSON_MEDIA_TYPE;
    }


    /**
     * Posts the small parameters, the session's request_id and an "ads" array; an empty list sends
     * "ads" as an empty array.
     */
    public final Observable<Unit> impression(List<? extends JSONObject> ads) {
        try {
            Intrinsics.checkNotNullParameter(ads, "ads");
            JSONObject jSONObject = new JSONObject(OfferwallManager.INSTANCE.getParams().toHashSmall());
            jSONObject.put("request_id", OfferwallManager.INSTANCE.getSession().getRequestId());
            JSONArray jSONArray = new JSONArray();
            Iterable adsIterable = ads;
            Collection putResults = new ArrayList(CollectionsKt.collectionSizeOrDefault(adsIterable, 10));
            // Appends each ad in list order, so the array keeps the caller's ordering.
            for (Object item : adsIterable) {
                JSONObject ad = (JSONObject) item;
                putResults.add(jSONArray.put(ad));
            }
            jSONObject.put("ads", jSONArray);
            RequestBody.Companion companion = RequestBody.Companion;
            MediaType mediaType = JSON_MEDIA_TYPE;
            String jSONObject2 = jSONObject.toString();
            Intrinsics.checkNotNullExpressionValue(jSONObject2, "jsonObject.toString()");
            return service.impression(companion.create(mediaType, jSONObject2)).compose(ioMainTransformer());
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * The body is the small parameter hash with each non-null session entry merged over it; a key
     * present in both ends up with the session value.
     */
    public final Observable<Unit> optout(int adId) throws JSONException {
        JSONObject jSONObject = new JSONObject(OfferwallManager.INSTANCE.getParams().toHashSmall());
        for (HashMap.Entry<String, String> entry : OfferwallManager.INSTANCE.getSession().toHash().entrySet()) {
            // org.json's put with a null value removes the key, so skipping nulls keeps a
            // parameter of the same name instead of dropping it.
            if (entry.getValue() != null) {
                jSONObject.put(entry.getKey(), entry.getValue());
            }
        }
        RequestBody.Companion companion = RequestBody.Companion;
        MediaType mediaType = JSON_MEDIA_TYPE;
        String jSONObject2 = jSONObject.toString();
        Intrinsics.checkNotNullExpressionValue(jSONObject2, "jsonObject.toString()");
        return service.optout(adId, companion.create(mediaType, jSONObject2)).compose(ioMainTransformer());
    }

    /**
     * Builds the same merged body as optout but posts it to the participate endpoint, and turns
     * build failures into unchecked throws.
     */
    public final Observable<Participate> participate(int adId) {
        try {
            JSONObject jSONObject = new JSONObject(OfferwallManager.INSTANCE.getParams().toHashSmall());
            for (HashMap.Entry<String, String> entry : OfferwallManager.INSTANCE.getSession().toHash().entrySet()) {
                if (entry.getValue() != null) {
                    jSONObject.put(entry.getKey(), entry.getValue());
                }
            }
            RequestBody.Companion companion = RequestBody.Companion;
            MediaType mediaType = JSON_MEDIA_TYPE;
            String jSONObject2 = jSONObject.toString();
            Intrinsics.checkNotNullExpressionValue(jSONObject2, "jsonObject.toString()");
            return service.participate(adId, companion.create(mediaType, jSONObject2)).compose(ioMainTransformer());
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Builds a new proxy against the logic URL that server info returns at this moment; later
     * calls on any method use it.
     */
    public final void reInit() {
        service = RetrofitFactory.INSTANCE.create(AdService.class, OfferwallManager.INSTANCE.getServerInfo().getLogicUrl());
    }


    /**
     * Keeps the Response wrapper so the caller can see status and headers; ListApi offers the same
     * call bound to the list URL.
     */
    public final Observable<Response<PlacementList>> getPlacementList() {
        return service.getPlacementList().compose(ioMainTransformer());
    }



    public final Observable<PubAppConfigList> getConfigs() {
        return service.getPubAppConfigs().compose(ioMainTransformer());
    }

    public final Observable<TagList> getTagList() {
        return service.getTagList().compose(ioMainTransformer());
    }

    /**
     * The body carries only the small parameters and the session's request_id, with no ad data.
     */
    public final Observable<Unit> agreement() {
        try {
            JSONObject jSONObject = new JSONObject(OfferwallManager.INSTANCE.getParams().toHashSmall());
            jSONObject.put("request_id", OfferwallManager.INSTANCE.getSession().getRequestId());
            RequestBody.Companion companion = RequestBody.Companion;
            MediaType mediaType = JSON_MEDIA_TYPE;
            String jSONObject2 = jSONObject.toString();
            Intrinsics.checkNotNullExpressionValue(jSONObject2, "jsonObject.toString()");
            return service.agreement(companion.create(mediaType, jSONObject2)).compose(ioMainTransformer());
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
