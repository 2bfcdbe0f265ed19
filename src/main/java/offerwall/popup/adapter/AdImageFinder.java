/*
 * Zero-argument function given to a lazy holder in PopupAdViewHolder; when invoked, it finds the
 * image view by id inside the item view.
 */
package offerwall.popup.adapter;

import offerwall.OfferwallIds;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

final class AdImageFinder extends Lambda implements Function0 {
    final View view;

    AdImageFinder(View view) {
        super(0);
        this.view = view;
    }

    @Override
    public final AppCompatImageView invoke() {
        return (AppCompatImageView) this.view.findViewById(OfferwallIds.image);
    }
}
