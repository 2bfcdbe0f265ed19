/*
 * Attaches a click listener to a RecyclerView holder's item view. The listener passes the item's
 * adapter position, read when the click happens, to a callback.
 */
package app.image;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public abstract class ItemClickUtils {
    private static final void onItemViewClick(RecyclerView.ViewHolder this_setItemViewOnClickListener, Function1 onAction, View it) {
        Intrinsics.checkNotNullParameter(this_setItemViewOnClickListener, "$this_setItemViewOnClickListener");
        Intrinsics.checkNotNullParameter(onAction, "$onAction");
        // Reading the position at click time reflects moves made after the holder was bound.
        int adapterPosition = this_setItemViewOnClickListener.getAdapterPosition();
        // Ignore clicks while the holder has no adapter position.
        if (adapterPosition != -1) {
            onAction.invoke(Integer.valueOf(adapterPosition));
        }
    }

    /**
     * Calling this again on the same holder replaces the earlier listener, since a view keeps only
     * one click listener.
     */
    public static final void setItemViewOnClickListener(RecyclerView.ViewHolder $this$setItemViewOnClickListener, final Function1<? super Integer, Unit> onAction) {
        Intrinsics.checkNotNullParameter($this$setItemViewOnClickListener, "<this>");
        Intrinsics.checkNotNullParameter(onAction, "onAction");
        $this$setItemViewOnClickListener.itemView.setOnClickListener(view -> onItemViewClick($this$setItemViewOnClickListener, onAction, view));
    }
}
