/*
 * Holds banners in memory and sorts them by descending priority when they are saved. getBanners
 * returns an empty list instead of null before any save or after clear, and isNull tells those
 * states apart from a saved list.
 */
package co.vellezo.offerwall.data.source.local;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import co.vellezo.offerwall.data.Banner;
import co.vellezo.offerwall.data.Banners;

import java.util.Comparator;
import java.util.List;

public final class LocalBannerDataSourceImpl implements LocalBannerDataSource {

    public static final Companion Companion = new Companion(null);
    private List<Banner> cacheBanners;
    private static final Comparator<Banner> PRIORITY_DESC = (o1, o2) -> comparePriorityDesc(o1, o2);

    @Override
    public void clear() {
        this.cacheBanners = null;
    }

    @Override
    public boolean isNull() {
        return this.cacheBanners == null;
    }

    @Override
    public List<Banner> getBanners() {
        List<Banner> bannerList = this.cacheBanners;

        if (bannerList == null) {
            bannerList = CollectionsKt.emptyList();
        }

        return bannerList;
    }

    @Override
    public void saveBanners(Banners banners) {
        Intrinsics.checkNotNullParameter(banners, "banners");
        // The cache is replaced by the sorted result, not merged, so banners from an earlier save
        // are dropped.
        this.cacheBanners = CollectionsKt.sortedWith(banners.getBanners(), PRIORITY_DESC);
    }

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

    }

    private static final int comparePriorityDesc(Banner banner1, Banner banner2) {
        Intrinsics.checkNotNullParameter(banner1, "banner1");
        Intrinsics.checkNotNullParameter(banner2, "banner2");
        // The arguments are swapped so higher priorities sort first; for example, priorities 1.5
        // and 3.0 come out as 3.0, 1.5.
        return Float.compare(banner2.getPriority(), banner1.getPriority());
    }
}
