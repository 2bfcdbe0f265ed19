/*
 * Feeds a looping banner carousel to a RecyclerView. With two or more items it reports
 * Integer.MAX_VALUE rows and folds every adapter position back into the item list by modulo, so
 * scrolling has no end. getInfinityFirstPosition gives a starting row far from zero that lands on
 * the first item. Each row's entity type picks the ViewType, which selects the layout and holder
 * at creation and the bind call later. submitList replaces the adapter's own copy of the items and
 * redraws everything.
 */
package listpager.presenter;

import offerwall.OfferwallLayouts;

import app.image.ItemClickUtils;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import co.vellezo.offerwall.data.BannerEntity;

import java.util.ArrayList;
import java.util.List;

public final class BannerAdapter extends RecyclerView.Adapter {

    /**
     * Optional callback taking the clicked entity and its index in items; when it is null, clicks
     * do nothing.
     */
    private final Function2 itemClickListener;
    /**
     * Adapter-owned list that only submitList changes.
     */
    private final List items;

    public BannerAdapter() {
        // Mask 1 marks the listener as omitted, so this adapter has no click callback.
        this(null, 1, null);
    }

    public BannerAdapter(Function2 itemClickListener) {
        this.itemClickListener = itemClickListener;
        setHasStableIds(true);
        this.items = new ArrayList();
    }

    private final BannerEntity getItemAt(int position) {
        // Maps a possibly huge adapter position to a real index first; for example, with 3 items,
        // position 3004 reads items[1].
        return (BannerEntity) items.get(getAbsolutePosition(position));
    }

    private final void attachClickListener(RecyclerView.ViewHolder viewHolder) {
        final class ItemClickListener extends Lambda implements Function1 {
            ItemClickListener() {
                super(1);
            }

            @Override
            public Object invoke(Object obj) {
                // Bridges the generic Function1 call by unboxing the position and returning Unit.
                invoke(((Number) obj).intValue());
                return Unit.INSTANCE;
            }

            public final void invoke(int i) {
                // The int from ItemClickUtils is treated as an adapter position, so it is folded
                // through getAbsolutePosition both here and for the index passed to the listener.
                BannerEntity entity = BannerAdapter.this.getItemAt(i);
                Function2 listener = BannerAdapter.this.itemClickListener;
                if (listener != null) {
                    listener.invoke(entity, BannerAdapter.this.getAbsolutePosition(i));
                }
            }
        }
        ItemClickUtils.setItemViewOnClickListener(viewHolder, new ItemClickListener());
    }

    private final int getAbsolutePosition(int position) {
        // With one item every position maps to 0. With no items 0 is also returned, but
        // getItemCount is then 0, so no row asks for it.
        if (items.size() > 1) {
            return position % items.size();
        }
        return 0;
    }

    public final int getInfinityFirstPosition() {
        if (items.size() > 1) {
            // A multiple of the size, so it maps to index 0 and leaves room to scroll backwards:
            // with 4 items it is 4000, and 4000 % 4 = 0.
            return items.size() * 1000;
        }
        return 0;
    }

    public int getItemCount() {
        if (items.size() > 1) {
            return Integer.MAX_VALUE;
        }
        return items.size();
    }

    public long getItemId(int position) {
        return getItemAt(position).getId();
    }

    public int getItemViewType(int position) {
        BannerEntity bannerEntity = getItemAt(position);
        // The ordinal is the view type, so onCreateViewHolder must compare against the same
        // ordinals.
        if (bannerEntity instanceof BannerEntity.Ad) {
            return ViewType.AD.ordinal();
        }
        if (bannerEntity instanceof BannerEntity.Image) {
            return ViewType.IMAGE.ordinal();
        }
        // Any other BannerEntity subtype has no row layout.
        throw new NoWhenBranchMatchedException();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // The holder class decides the cast; it matches because the same position produced the
        // holder's view type.
        if (holder instanceof BannerImageViewHolder) {
            Object item = getItemAt(position);
            BannerEntity.Image image = (BannerEntity.Image) item;
            ((BannerImageViewHolder) holder).bind(image);
        } else if (holder instanceof BannerAdViewHolder) {
            Object item2 = getItemAt(position);
            BannerEntity.Ad ad = (BannerEntity.Ad) item2;
            ((BannerAdViewHolder) holder).bind(ad);
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        Intrinsics.checkNotNullParameter(parent, "parent");
        LayoutInflater from = LayoutInflater.from(parent.getContext());
        if (viewType == ViewType.IMAGE.ordinal()) {
            // attachToRoot is false because RecyclerView adds the row itself.
            View inflate = from.inflate(OfferwallLayouts.vellezo_ofw_banner_image_item, parent, false);
            Intrinsics.checkNotNullExpressionValue(inflate, "binding");
            viewHolder = new BannerImageViewHolder(inflate);
            attachClickListener(viewHolder);
        } else if (viewType == ViewType.AD.ordinal()) {
            View inflate2 = from.inflate(OfferwallLayouts.vellezo_ofw_banner_ad_item, parent, false);
            Intrinsics.checkNotNullExpressionValue(inflate2, "binding");
            viewHolder = new BannerAdViewHolder(inflate2);
            attachClickListener(viewHolder);
        } else {
            // Only the two ordinals from getItemViewType are valid here.
            throw new IllegalArgumentException("Invalid viewType");
        }
        return viewHolder;
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void submitList(List<? extends BannerEntity> newItems) {
        Intrinsics.checkNotNullParameter(newItems, "newItems");
        // Compares contents with equals, so submitting an equal list skips the clear and the full
        // redraw.
        if (!Intrinsics.areEqual(this.items, newItems)) {
            // The caller's elements are copied into items, so later changes to the caller's list
            // do not reach the adapter.
            this.items.clear();
            this.items.addAll(newItems);
            notifyDataSetChanged();
        }
    }

    public BannerAdapter(Function2 itemClickListener, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 1 of mask means the listener was omitted and is replaced by null.
        this((mask & 1) != 0 ? null : itemClickListener);
    }
}
