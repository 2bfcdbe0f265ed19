/*
 * Lets BannerPagerAdapter take each page's image from the BannerStore item at that index.
 * setInfiniteLoop is overridden to return this class, so chained calls keep it.
 */
package app.adapter;

import android.content.Context;

import com.bumptech.glide.RequestManager;

import app.dravitor.BannerStore;
import banner.BannerPagerAdapter;

/**
 * The home tab's banner pages: the start-popup pager over the home banners (BannerStore).
 */
public class BannerPagerAdapter2 extends BannerPagerAdapter {

    public interface OnItemClickListener extends OnBannerItemClickListener {
    }

    public BannerPagerAdapter2(Context context, RequestManager imageLoader, int count) {
        super(context, imageLoader, count);
    }

    @Override
    public BannerPagerAdapter2 setInfiniteLoop(boolean infiniteLoop) {
        super.setInfiniteLoop(infiniteLoop);
        return this;
    }

    @Override
    protected String getImageUrl(int index) {
        // index goes straight to BannerStore, so it must lie within the store's items.
        return BannerStore.getInstance().getItem(index).getsimg_url();
    }
}
