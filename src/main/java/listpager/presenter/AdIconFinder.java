/*
 * Finds the icon image view inside a banner row; BannerAdViewHolder wraps it in a Lazy so the
 * lookup and cast run once, on first access.
 */
package listpager.presenter;

import offerwall.OfferwallIds;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

final class AdIconFinder extends Lambda<AppCompatImageView> implements Function0<AppCompatImageView> {

    final View view;

    AdIconFinder(View view) {
        super(0);
        this.view = view;
    }

    @Override // kotlin.jvm.functions.Function0
    public final AppCompatImageView invoke() {
        return (AppCompatImageView) this.view.findViewById(OfferwallIds.icon);
    }
}
