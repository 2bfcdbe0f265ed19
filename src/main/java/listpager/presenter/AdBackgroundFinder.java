/*
 * Finds the banner_ad_item view inside a banner row; BannerAdViewHolder wraps it in a Lazy so
 * findViewById runs once, on first access.
 */
package listpager.presenter;

import offerwall.OfferwallIds;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import android.view.View;

final class AdBackgroundFinder extends Lambda<View> implements Function0<View> {

    final View view;

    AdBackgroundFinder(View view) {
        super(0);
        this.view = view;
    }

    @Override // kotlin.jvm.functions.Function0
    public final View invoke() {
        return this.view.findViewById(OfferwallIds.banner_ad_item);
    }
}
