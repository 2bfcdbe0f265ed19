/*
 * Zero-argument function given to a lazy holder in PopupAdViewHolder; when invoked, it finds the
 * participate text view by id inside the item view.
 */
package offerwall.popup.adapter;

import offerwall.OfferwallIds;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

final class AdParticipateFinder extends Lambda implements Function0 {
    final View view;

    AdParticipateFinder(View view) {
        super(0);
        this.view = view;
    }

    @Override
    public final AppCompatTextView invoke() {
        return (AppCompatTextView) this.view.findViewById(OfferwallIds.participate);
    }
}
