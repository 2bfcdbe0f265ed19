package offerwall.popup.adapter;

import kotlin.jvm.internal.Intrinsics;

import androidx.recyclerview.widget.DiffUtil;

import co.vellezo.offerwall.data.PopupEntity;

/**
 * Lets the list diff match popup items between old and new lists. Two items of the same subtype
 * count as the same item when their ids compare equal, even if their other fields differ. Any
 * other pair falls back to full equality. Content sameness is always full equality, so a same-id
 * item whose fields changed is rebound rather than moved.
 */
public final class PopupDiffCallback extends DiffUtil.ItemCallback<PopupEntity> {
    @Override
    public boolean areItemsTheSame(PopupEntity oldItem, PopupEntity newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        if (oldItem instanceof PopupEntity.Image && newItem instanceof PopupEntity.Image) {
            return oldItem.getId() == newItem.getId();
        } else if (oldItem instanceof PopupEntity.Ad && newItem instanceof PopupEntity.Ad) {
            return oldItem.getId() == newItem.getId();
        } else {
            // The pair is not both images or both ads, so full equality decides.
            return Intrinsics.areEqual(oldItem, newItem);
        }
    }

    @Override
    public boolean areContentsTheSame(PopupEntity oldItem, PopupEntity newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        return Intrinsics.areEqual(oldItem, newItem);
    }
}
