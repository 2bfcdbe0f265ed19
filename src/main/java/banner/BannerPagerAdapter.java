/*
 * Supplies a ViewPager with one full-size, centre-cropped ImageView per page. Each image is loaded
 * through the given Glide RequestManager from the URL that getImageUrl returns for position %
 * count. With setInfiniteLoop(true) the pager sees Integer.MAX_VALUE pages, which repeat the count
 * banners. getCount reads that flag each time the pager asks. Views are made in instantiateItem
 * and removed in destroyItem, and the page view itself serves as the page's key object. Taps go to
 * the optional click listener.
 */
package banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.RequestManager;

import app.dravitor.LinkListStore;

/**
 * Pages of the start-popup banners (LinkListStore), each an image loaded with Glide. In an
 * infinite loop the pages repeat, and position % count is the banner.
 */
public class BannerPagerAdapter extends PagerAdapter {

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final RequestManager imageLoader;
    private final int count;
    private boolean infiniteLoop = false;
    private OnBannerItemClickListener listener;

    public BannerPagerAdapter(Context context, RequestManager imageLoader, int count) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.count = count;
    }

    public BannerPagerAdapter setInfiniteLoop(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
        return this;
    }

    public void setOnItemClickListener(OnBannerItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // With the loop on, a count of 0 still gives 0 pages, so instantiateItem never works out
        // position % 0. For example, count 3 in a loop gives Integer.MAX_VALUE pages, and page 7
        // shows banner 7 % 3 = 1.
        return infiniteLoop && count > 0 ? Integer.MAX_VALUE : count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageLoader.load(getImageUrl(position % count)).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the pager position, not position % count, so in loop mode the value
                    // can be far beyond the banner count.
                    listener.onItemClick(position);
                }
            }
        });
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The ImageView is returned as the page's key object, so isViewFromObject can compare by
        // identity and destroyItem can cast it back to a View.
        return imageView;
    }

    protected String getImageUrl(int index) {
        // Here index is always position % count, so it lies in 0..count-1 of LinkListStore's
        // items; a subclass can override this to take URLs from elsewhere.
        return LinkListStore.getInstance().getItem(index).getImg_url();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
