/*
 * List adapter for a popup holding two kinds of PopupEntity, images and ads. getItemViewType maps
 * each item's subtype to a PopupViewType ordinal. onCreateViewHolder turns that ordinal back into
 * the matching inflated layout and holder and attaches a click handler to each new holder.
 * onBindViewHolder then picks the bind call by holder type. Clicks reach the optional two-argument
 * listener with the item and its absolute position. List diffing is handled by PopupDiffCallback,
 * passed to the base adapter.
 */
package offerwall.popup.adapter;

import adapters.BaseListAdapter;

import offerwall.OfferwallLayouts;

import kotlin.Unit;
import kotlin.NoWhenBranchMatchedException;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import co.vellezo.offerwall.data.PopupEntity;

import app.image.ItemClickUtils;

public final class PopupAdapter extends BaseListAdapter {
    private final Function2 onItemClickListener;

    /**
     * A new handler per holder; it reads the adapter's current list at click time, so it stays
     * correct after the list changes.
     */
    private final void attachClickListener(RecyclerView.ViewHolder holder) {
        Function1 handler = new ItemClickHandler();
        ItemClickUtils.setItemViewOnClickListener(holder, handler);
    }

    @Override
    public int getItemViewType(int position) {
        PopupEntity item = (PopupEntity) this.getItem(position);
        int ordinal;
        // Image items map to IMAGE and ad items to AD; the ordinal is what onCreateViewHolder
        // compares against.
        if (item instanceof PopupEntity.Image) {
            ordinal = PopupViewType.IMAGE.ordinal();
        } else {
            if (!(item instanceof PopupEntity.Ad)) {
                // Any other PopupEntity subtype fails loudly instead of getting a wrong layout.
                throw new NoWhenBranchMatchedException();
            }

            ordinal = PopupViewType.AD.ordinal();
        }

        return ordinal;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        PopupEntity item = (PopupEntity) this.getItem(position);
        PopupEntity.Image image;
        // The holder type was chosen from this same item's view type, so the cast to the matching
        // subtype holds; a holder of any other type is left unbound.
        if (holder instanceof PopupImageViewHolder) {
            image = (PopupEntity.Image) item;
            ((PopupImageViewHolder) holder).bind(image);
        } else {
            PopupEntity.Ad ad;
            if (holder instanceof PopupAdViewHolder) {
                ad = (PopupEntity.Ad) item;
                ((PopupAdViewHolder) holder).bind(ad);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;
        View binding;
        // For example, an Image item gives view type 0 and gets the image layout, while an Ad item
        // gives 1 and gets the ad layout.
        if (viewType == PopupViewType.IMAGE.ordinal()) {
            binding = inflater.inflate(OfferwallLayouts.vellezo_ofw_popup_image_item, parent, false);
            Intrinsics.checkNotNullExpressionValue(binding, "binding");
            holder = new PopupImageViewHolder(binding);
            attachClickListener(holder);
        } else {
            // Rejects any int that is not a PopupViewType ordinal.
            if (viewType != PopupViewType.AD.ordinal()) {
                throw new IllegalArgumentException("Invalid viewType");
            }

            binding = inflater.inflate(OfferwallLayouts.vellezo_ofw_popup_ad_item, parent, false);
            Intrinsics.checkNotNullExpressionValue(binding, "binding");
            holder = new PopupAdViewHolder(binding);
            attachClickListener(holder);
        }

        return holder;
    }

    public PopupAdapter(final Function2 onItemClickListener) {
        super(new PopupDiffCallback());
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Bit 1 of the mask means the caller left out the listener, so null is used in its place.
     */
    public PopupAdapter(Function2 onItemClickListener, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : onItemClickListener);
    }

    public PopupAdapter() {
        // With no listener, clicks are still handled but do nothing.
        this((Function2) null, 1, (DefaultConstructorMarker) null);
    }

    final class ItemClickHandler extends Lambda implements Function1 {
        ItemClickHandler() {
            super(1);
        }

        @Override
        public Object invoke(Object position) {
            this.invoke(((Number) position).intValue());
            return Unit.INSTANCE;
        }

        public final void invoke(int it) {
            PopupEntity item = (PopupEntity) PopupAdapter.this.getItem(it);
            // The list position is mapped through the base adapter to an absolute position before
            // being passed to the listener.
            int position = PopupAdapter.this.getAbsolutePosition(it);
            Function2 listener = PopupAdapter.this.onItemClickListener;
            if (listener != null) {
                listener.invoke(item, position);
            }

        }
    }
}
