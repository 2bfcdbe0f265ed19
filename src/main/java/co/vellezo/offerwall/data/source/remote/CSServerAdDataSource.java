/*
 * Loads single ads, the ad list, placements and tags from the remote APIs, and hands the results
 * to callbacks or to an Observable. Both ad list methods read the response headers first. Expiry
 * times are stored in user preferences, and when the tag timestamp header differs from the stored
 * one, getTagList fetches the tags again and then stores the new timestamp. isExpired later
 * compares the server time with the stored ad list expiry.
 */
package co.vellezo.offerwall.data.source.remote;

import api.AdApi;
import api.ListApi;

import prefs.TagPrefs;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import app.image.DateUtils;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.text.TextUtils;

import co.vellezo.offerwall.data.Ad;
import co.vellezo.offerwall.data.AdList;
import co.vellezo.offerwall.data.Ads;
import co.vellezo.offerwall.data.PlacementList;
import co.vellezo.offerwall.data.TagList;
import co.vellezo.offerwall.data.source.AdDataSource;
import co.vellezo.offerwall.data.source.RemoteAdDataSource;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.text.SimpleDateFormat;
import java.util.Date;

import offerwall.OfferwallManager;
import offerwall.OfferwallSdk;
import offerwall.UserPreferences;
import offerwall.UserPreferences.Companion.UserPrefKey;

import retrofit2.Response;

public final class CSServerAdDataSource implements RemoteAdDataSource {

    /**
     * Resolved on the first getPref call, so the context is only read once a tag list arrives;
     * later calls reuse the same SharedPreferences.
     */
    private final Lazy prefDelegate = LazyKt.lazy(new Function0<SharedPreferences>() {
        @Override
        public SharedPreferences invoke() {
            return TagPrefs.getPref(OfferwallManager.INSTANCE.getContext());
        }
    });

    private SharedPreferences getPref() {
        return (SharedPreferences) prefDelegate.getValue();
    }

    @Override
    @SuppressLint("CheckResult")
    public void getAd(int id, String from, final AdDataSource.GetAdCallback callback) {
        // The subscription is not kept. Only a non-null ad reaches onAdLoaded, and a stream error
        // goes to onDataNotAvailable.
        AdApi.INSTANCE.getDetailAd(id, from)
                .subscribe(
                        new Consumer<Ad>() {
                            @Override
                            public void accept(Ad ad) throws Exception {
                                if (ad != null) {
                                    callback.onAdLoaded(ad);
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable error) throws Exception {
                                callback.onDataNotAvailable(error);
                            }
                        }
                );
    }

    @SuppressLint("CheckResult")
    @Override
    public void getAdList(String from, final AdDataSource.LoadAdListCallback callback) {
        ListApi.INSTANCE.getAdList(from).subscribe(new Consumer<Response<AdList>>() {
            @Override
            public void accept(Response<AdList> response) throws Exception {
                // Headers are read before the success check, so expiry and tag updates apply even
                // when the response status is not successful. An exception thrown in this
                // consumer, such as a date parse failure, is routed by RxJava to the error
                // consumer below and so to onDataNotAvailable.
                String expiredAt = response.headers().get("X-Expired-At");

                if (expiredAt != null) {
                    // The pattern expects a numeric zone offset such as +0900. The stored long is
                    // the epoch time in milliseconds.
                    Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(expiredAt);
                    UserPreferences.Companion.setLong(UserPrefKey.AD_LIST_EXPIRED_AT, date.getTime());
                }

                String tooltipExpiredAt = response.headers().get("X-Tooltip-Expired-At");

                if (tooltipExpiredAt != null) {
                    Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(tooltipExpiredAt);
                    UserPreferences.Companion.setLong(UserPrefKey.TOOL_TIP_EXPIRED_AT, date.getTime());
                }

                String lastUpdatedAt = response.headers().get("X-Tag-Last-Updated-At");
                String cachedLastUpdatedAt = UserPreferences.Companion.getString(UserPrefKey.TAG_LAST_UPDATED_AT);

                // TextUtils.equals treats two nulls as equal, so no refresh happens when neither
                // side has a value. Example: a stored "A" and a header "B" trigger getTagList;
                // when that succeeds, the stored value becomes the tag list's own lastUpdatedAt.
                if (!TextUtils.equals(cachedLastUpdatedAt, lastUpdatedAt)) {
                    getTagList();
                }

                // A successful response with an empty body calls neither callback method.
                if (response.isSuccessful()) {
                    AdList adList = response.body();

                    if (adList != null) {
                        callback.onAdListLoaded(adList.getAds(), adList.getTabs());
                    }
                } else {
                    // A non-success status is reported with a Throwable that carries no message.
                    callback.onDataNotAvailable(new Throwable());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) throws Exception {
                callback.onDataNotAvailable(error);
            }
        });
    }

    @Override
    public void getCachedAdList(String tabSlug, AdDataSource.LoadAdListCallback2 callback){

    }

    @Override
    public void fetchTagList() {
        // Null means no tag list has been stored yet, because getTagList writes this key after
        // each success.
        String lastUpdatedAt = UserPreferences.Companion.getString(UserPrefKey.TAG_LAST_UPDATED_AT);

        // get tag list when you launch for the first time.
        if (lastUpdatedAt == null) {
            getTagList();
        }
    }

    /**
     * Tags are saved before the timestamp, so a stored timestamp means a tag list was saved with
     * it. Errors leave the old timestamp in place, so the next ad list response whose header still
     * differs triggers another fetch.
     */
    public final void getTagList() {
        AdApi.INSTANCE.getTagList().subscribe(new Consumer<TagList>() {
            @Override
            public void accept(TagList tagList) throws Exception {
                TagPrefs.setTagList(getPref(), tagList.getTags());
                UserPreferences.Companion.setString(UserPrefKey.TAG_LAST_UPDATED_AT, tagList.getLastUpdatedAt());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) throws Exception {
                // failures are ignored
            }
        });
    }

    @Override
    public Observable<Ads> getAds(String from) {
        // Same header handling as getAdList, but dates go through DateUtils. A parse failure or
        // the exceptions below reach subscribers through onError.
        return ListApi.INSTANCE.getAdList(from)
                .map(new Function<Response<AdList>, Ads>() {
                    @Override
                    public Ads apply(Response<AdList> response) throws Exception {
                        String expiredAt = response.headers().get("X-Expired-At");
                        if (expiredAt != null) {
                            Date date = DateUtils.INSTANCE.parseDate(expiredAt);
                            UserPreferences.Companion.setLong(UserPrefKey.AD_LIST_EXPIRED_AT, date.getTime());
                        }

                        String tooltipExpiredAt = response.headers().get("X-Tooltip-Expired-At");
                        if (tooltipExpiredAt != null) {
                            Date date = DateUtils.INSTANCE.parseDate(tooltipExpiredAt);
                            UserPreferences.Companion.setLong(UserPrefKey.TOOL_TIP_EXPIRED_AT, date.getTime());
                        }

                        String lastUpdatedAt = response.headers().get("X-Tag-Last-Updated-At");
                        String cachedLastUpdatedAt = UserPreferences.Companion.getString(UserPrefKey.TAG_LAST_UPDATED_AT);

                        if (!TextUtils.equals(cachedLastUpdatedAt, lastUpdatedAt)) {
                            getTagList();
                        }

                        // Unlike getAdList, an empty body or an unsuccessful status becomes an
                        // error here, not a silent return or a bare Throwable. The header writes
                        // above run on every subscription to the returned Observable.
                        if (response.isSuccessful()) {
                            AdList adList = response.body();
                            if (adList == null) {
                                throw new Exception("response body is empty");
                            }
                            return new Ads(adList.getAds(), adList.getTabs());
                        } else {
                            throw new Exception("response is not successful");
                        }
                    }
                });
    }

    @Override
    public void getPlacementList(final AdDataSource.LoadPlacementListCallback callback) {
        // Follows the getAdList pattern without header handling. An empty body calls nothing, and
        // a non-success status sends a Throwable without a message.
        ListApi.INSTANCE.getPlacementList()
                .subscribe(new Consumer<Response<PlacementList>>() {
                    @Override
                    public void accept(Response<PlacementList> response) throws Exception {
                        if (response.isSuccessful()) {
                            PlacementList placementList = response.body();

                            if (placementList != null) {
                                callback.onPlacementListLoaded(placementList.getPlacements());
                            }
                        } else {
                            callback.onDataNotAvailable(new Throwable());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) throws Exception {
                        callback.onDataNotAvailable(error);
                    }
                });
    }

    @Override
    public boolean isExpired() {
        // With nothing stored, the expiry defaults to 0, so any positive server time counts as
        // expired; equal times count as not expired.
        long currentTime = OfferwallSdk.getServerTime();
        long adListExpiredAt = UserPreferences.Companion.getLong(UserPrefKey.AD_LIST_EXPIRED_AT, 0L);

        return currentTime > adListExpiredAt;
    }
}
