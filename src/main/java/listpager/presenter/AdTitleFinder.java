/*
 * Finds the title text view inside a banner row; BannerAdViewHolder wraps it in a Lazy so the
 * lookup and cast run once, on first access.
 */
package listpager.presenter;

import offerwall.OfferwallIds;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

final class AdTitleFinder extends Lambda<AppCompatTextView> implements Function0<AppCompatTextView> {

    final View view;

    AdTitleFinder(View view) {
        super(0);
        this.view = view;
    }

    @Override // kotlin.jvm.functions.Function0
    public final AppCompatTextView invoke() {
        return (AppCompatTextView) this.view.findViewById(OfferwallIds.title);
    }
}
