/*
 * Converts a dp size to pixels by multiplying by the display density and truncating toward zero,
 * so 3 dp at density 1.5 gives 4 px.
 */
package app.image;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.res.Resources;

public abstract class DimensionExtensions {
    public static final int dpToPx(Context context, int i) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        Resources resources = context.getResources();
        return (int) (resources.getDisplayMetrics().density * i);
    }
}
