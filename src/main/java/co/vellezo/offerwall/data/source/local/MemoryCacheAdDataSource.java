/*
 * Keeps ads, tabs and placements in memory and serves them through the data source callbacks or as
 * an Observable. Publisher app configs instead go to shared preferences, built lazily from the
 * offerwall manager's context. Saving a new ad list or placement list first copies each ad's
 * priority from the matching previously cached ad, so priorities survive a refresh. Saved ads are
 * filtered by the manager's gender and birth year and keyed by id. They are read back sorted by
 * descending priority, then by completed value. Tab lookups only find tabs after saveTabList has
 * stored them.
 */
package co.vellezo.offerwall.data.source.local;

import offerwall.OfferwallManager;

import prefs.TagPrefs;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.SharedPreferences;

import co.vellezo.offerwall.data.Ad;
import co.vellezo.offerwall.data.Ads;
import co.vellezo.offerwall.data.Placement;
import co.vellezo.offerwall.data.PubAppConfig;
import co.vellezo.offerwall.data.Tab;
import co.vellezo.offerwall.data.Tag;
import co.vellezo.offerwall.data.source.AdDataSource;
import co.vellezo.offerwall.data.source.LocalAdDataSource;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

public final class MemoryCacheAdDataSource implements LocalAdDataSource {

    /**
     * Resolved on first use, so OfferwallManager must hold a context before any pub-app-config
     * call; a null context fails checkNotNull.
     */
    private final Lazy prefLazy = LazyKt.lazy(new Function0<SharedPreferences>() {
        public final SharedPreferences invoke() {
            Context context = OfferwallManager.INSTANCE.getContext();
            Intrinsics.checkNotNull(context);
            return TagPrefs.getPref(context);
        }
    });

    /**
     * Replaced wholesale by saveTabList; until then it is empty, so tab-slug lookups find nothing.
     */
    private List<Tab> cachedTabList = new ArrayList<>();

    /**
     * Keyed by ad id, so a later put with the same id replaces the earlier ad; readers re-sort the
     * values and don't rely on insertion order.
     */
    private LinkedHashMap<Integer, Ad> cachedAdList = new LinkedHashMap<>();

    private List<Placement> cachedPlacementList = new ArrayList<>();
    private final Comparator<Ad> PRIORITY_DESC = (o1, o2) -> comparePriorityDesc(o1, o2);
    private final Comparator<Ad> COMPLETE = (o1, o2) -> compareComplete(o1, o2);

    /**
     * Returns the live map itself, so changes made through it alter the cache directly.
     */
    public final LinkedHashMap<Integer, Ad> getCachedAdList() {
        return this.cachedAdList;
    }

    public final void setCachedAdList(LinkedHashMap<Integer, Ad> cachedAdList) {
        Intrinsics.checkNotNullParameter(cachedAdList, "<set-?>");
        this.cachedAdList = cachedAdList;
    }

    public final List<Placement> getCachedPlacementList() {
        return this.cachedPlacementList;
    }

    public final void setCachedPlacementList(List<Placement> cachedPlacementList) {
        Intrinsics.checkNotNullParameter(cachedPlacementList, "<set-?>");
        this.cachedPlacementList = cachedPlacementList;
    }

    private final SharedPreferences getPref() {
        return (SharedPreferences) this.prefLazy.getValue();
    }

    // Carries over the priority of the matching ad already held in the cache.
    private final List<Ad> adjustPriority(List<? extends Ad> adList) {
        ArrayList<Ad> adjusted = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(adList, 10));

        // Changes the passed ads in place; ads whose id is not cached keep their own priority. For
        // example, an incoming id 7 with priority 1.0 and a cached id 7 with priority 5.0 ends up
        // at 5.0.
        for (Ad ad : adList) {
            Ad cachedAd = this.cachedAdList.get(ad.getId());
            if (cachedAd != null) {
                ad.setPriority(cachedAd.getPriority());
            }
            adjusted.add(ad);
        }

        return adjusted;
    }

    // Carries over the priority of the ad with the same id in the given previous list.
    private final List<Ad> adjustPriority(List<? extends Ad> adList, List<? extends Ad> cachedAdList) {
        ArrayList<Ad> adjusted = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(adList, 10));

        for (Ad ad : adList) {
            Ad cachedAd = null;
            // A null previous list leaves every priority as it came; each ad triggers a linear
            // search of the old list.
            if (cachedAdList != null) {
                for (Ad candidate : cachedAdList) {
                    if (candidate.getId() == ad.getId()) {
                        cachedAd = candidate;
                        break;
                    }
                }
            }

            if (cachedAd != null) {
                ad.setPriority(cachedAd.getPriority());
            }

            adjusted.add(ad);
        }

        return adjusted;
    }

    @Override
    public void clear() {
        // Only the ad map is emptied; tabs and placements stay cached.
        this.cachedAdList.clear();
    }

    @Override
    public void saveAd(Ad ad) {
        Intrinsics.checkNotNullParameter(ad, "ad");
        this.cachedAndPerform(ad, it -> Unit.INSTANCE);
    }

    @Override
    public void saveAdList(List<? extends Ad> adList) {
        Intrinsics.checkNotNullParameter(adList, "adList");
        List<Ad> adjustedList = this.adjustPriority(adList);
        // Clearing must come after adjustPriority, which reads the old entries. Hidden ads are
        // then skipped, so the cache can end up smaller than the input.
        this.cachedAdList.clear();

        for (Ad ad : adjustedList) {
            OfferwallManager manager = OfferwallManager.INSTANCE;
            if (ad.isVisible(manager.getParams().getGender(), manager.getParams().getBirthYear())) {
                // Duplicate ids in the input keep only the last visible one.
                this.saveAd(ad);
            }
        }

    }

    @Override
    public void savePlacementList(List<Placement> placementList) {
        Intrinsics.checkNotNullParameter(placementList, "placementList");
        ArrayList<Placement> adjustedPlacements = new ArrayList<>();

        // New placements are matched to old ones by slug; a slug with no old match keeps its ads'
        // own priorities.
        for (Placement newPlacement : placementList) {
            Placement placement = null;
            for (Placement p : this.cachedPlacementList) {
                if (Intrinsics.areEqual(p.getSlug(), newPlacement.getSlug())) {
                    placement = p;
                    break;
                }
            }

            List<Ad> ads = this.adjustPriority(newPlacement.getAds(), placement != null ? placement.getAds() : null);
            adjustedPlacements.add(new Placement(newPlacement.getName(), newPlacement.getSlug(), ads));
        }

        // Placements whose slug is missing from the new list are dropped, along with their
        // priorities.
        this.cachedPlacementList = adjustedPlacements;
    }

    @Override
    public Ads getAds() {
        return new Ads(this.getSortedList(), this.cachedTabList);
    }

    @Override
    public List<Ad> getAdListWithSync() {
        return this.getSortedList();
    }

    public final List<Ad> getSortedList() {
        Collection<Ad> values = this.cachedAdList.values();
        Intrinsics.checkNotNullExpressionValue(values, "cachedAdList.values");
        // Two stable sorts run in order: descending priority first, then ascending completed
        // value. Ads with equal completed values therefore stay in priority order. For example,
        // priorities 5, 2, 1 with completed values 1, 0, 0 come out as 2, 1, 5.
        return CollectionsKt.sortedWith(CollectionsKt.sortedWith(values, this.PRIORITY_DESC), this.COMPLETE);
    }

    @Override
    public void getAdList(String from, AdDataSource.LoadAdListCallback callback) {
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // The from argument plays no part; the result is the sorted cache plus the current tab
        // list.
        callback.onAdListLoaded(this.getSortedList(), this.cachedTabList);
    }

    @Override
    public void getAd(int id, String from, AdDataSource.GetAdCallback callback) {
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(callback, "callback");
    }

    @Override
    public void getPlacementList(AdDataSource.LoadPlacementListCallback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        // The callback receives the live cached list, not a copy.
        callback.onPlacementListLoaded(this.cachedPlacementList);
    }

    @Override
    public boolean isPlacementEmpty() {
        return this.cachedPlacementList.isEmpty();
    }

    @Override
    public boolean isEmpty() {
        return this.cachedAdList.isEmpty();
    }

    // Returns the slug of the last selected tab, or "all" when none is selected.
    @Override
    public String saveTabList(List<Tab> tabList) {
        String selectedTab = null;
        if (tabList != null) {
            this.cachedTabList = tabList;
            // Every tab is scanned, so the last selected one wins. A null list leaves the previous
            // tabs cached and yields "all".
            for (Tab tab : tabList) {
                if (tab.getSelected()) {
                    selectedTab = tab.getSlug();
                }
            }
        }

        if (selectedTab == null) {
            selectedTab = "all";
        }

        return selectedTab;
    }

    @Override
    public boolean setPubAppConfigs(List<PubAppConfig> configs) {
        Intrinsics.checkNotNullParameter(configs, "configs");
        return TagPrefs.setPubAppConfigs(this.getPref(), configs);
    }

    @Override
    public List<PubAppConfig> getPubAppConfigs() {
        return TagPrefs.getPubAppConfig(this.getPref());
    }

    @Override
    public void getCachedAdList(String tabSlug, AdDataSource.LoadAdListCallback2 callback) {
        Intrinsics.checkNotNullParameter(tabSlug, "tabSlug");
        Intrinsics.checkNotNullParameter(callback, "callback");

        Tab tab = null;
        // Takes the first tab whose slug matches.
        for (Tab it : this.cachedTabList) {
            if (Intrinsics.areEqual(it.getSlug(), tabSlug)) {
                tab = it;
                break;
            }
        }

        // An unknown slug triggers no callback at all, neither onAdListLoaded nor
        // onDataNotAvailable.
        if (tab != null) {
            ArrayList<Ad> adList = new ArrayList<>();
            for (Ad it : this.getSortedList()) {
                // The "all" tab keeps every cached ad; any other tab keeps only ads whose tabId
                // equals its id, still in sorted order.
                if (!Intrinsics.areEqual(tab.getSlug(), "all") && it.getTabId() != tab.getId()) {
                    continue;
                }

                adList.add(it);
            }

            callback.onAdListLoaded(adList, tab.getTagList());
        }

    }

    @Override
    public Observable<Pair<List<Ad>, List<Tag>>> getCachedAdList(String tabSlug) {
        Intrinsics.checkNotNullParameter(tabSlug, "tabSlug");

        Tab tab = null;
        for (Tab it : this.cachedTabList) {
            if (Intrinsics.areEqual(it.getSlug(), tabSlug)) {
                tab = it;
                break;
            }
        }

        if (tab != null) {
            ArrayList<Ad> adList = new ArrayList<>();
            for (Ad it : this.getSortedList()) {
                if (!Intrinsics.areEqual(tab.getSlug(), "all") && it.getTabId() != tab.getId()) {
                    continue;
                }

                adList.add(it);
            }

            Observable<Pair<List<Ad>, List<Tag>>> observable =
                    Observable.just(new Pair<List<Ad>, List<Tag>>(adList, tab.getTagList()));
            Intrinsics.checkNotNullExpressionValue(observable, "just(Pair(adList, tab.tagList))");
            return observable;
        }

        // An unknown slug yields an Observable that completes without emitting any item.
        Observable<Pair<List<Ad>, List<Tag>>> observable = Observable.empty();
        Intrinsics.checkNotNullExpressionValue(observable, "empty()");
        return observable;
    }

    /**
     * Stores the ad under its id, replacing any ad with the same id, and only then runs perform on
     * that same ad.
     */
    public final void cachedAndPerform(Ad ad, Function1<? super Ad, Unit> perform) {
        Intrinsics.checkNotNullParameter(ad, "ad");
        Intrinsics.checkNotNullParameter(perform, "perform");
        this.cachedAdList.put(ad.getId(), ad);
        perform.invoke(ad);
    }

    private static final int compareComplete(Ad o1, Ad o2) {
        Intrinsics.checkNotNullParameter(o1, "o1");
        Intrinsics.checkNotNullParameter(o2, "o2");
        // Ascending order, so lower completed values come first.
        return Intrinsics.compare(o1.getCompleted(), o2.getCompleted());
    }

    private static final int comparePriorityDesc(Ad o1, Ad o2) {
        Intrinsics.checkNotNullParameter(o1, "o1");
        Intrinsics.checkNotNullParameter(o2, "o2");
        // The arguments are swapped to get descending order; for example, priorities 1.0 and 4.0
        // sort as 4.0, 1.0.
        return Float.compare(o2.getPriority(), o1.getPriority());
    }

}
