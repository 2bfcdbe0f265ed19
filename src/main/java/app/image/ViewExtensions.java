/*
 * Rounds a view's corners by converting the radius from dp to whole pixels, turning on outline
 * clipping and installing a RoundRectOutlineProvider with that radius.
 */
package app.image;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.view.View;

public abstract class ViewExtensions {
    public static final void setCornerOutline(View view, int i) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        float dpToPx = DimensionExtensions.dpToPx(context, i);
        view.setClipToOutline(true);
        view.setOutlineProvider(new RoundRectOutlineProvider(dpToPx));
    }
}
