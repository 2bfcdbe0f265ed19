/*
 * Binds an ad-style banner entity to its row. Four child views are found lazily through the finder
 * lambdas. bind then fills the icon asynchronously through ImageLoader, sets the title, renders
 * the subtitle as HTML and paints the background from a colour string. Any failure inside bind is
 * rethrown unchanged.
 */
package listpager.presenter;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

import app.image.ImageLoader;

import android.graphics.Color;
import android.text.Html;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import co.vellezo.offerwall.data.BannerEntity;

public final class BannerAdViewHolder extends RecyclerView.ViewHolder {

    /**
     * Each delegate runs its findViewById once, on the first getter call, and reuses the result
     * when the holder is recycled and bound again.
     */
    private final Lazy background$delegate;
    private final Lazy icon$delegate;
    private final Lazy subTitle$delegate;
    private final Lazy title$delegate;

    public BannerAdViewHolder(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "view");
        this.background$delegate = LazyKt.lazy(new AdBackgroundFinder(view));
        this.icon$delegate = LazyKt.lazy(new AdIconFinder(view));
        this.title$delegate = LazyKt.lazy(new AdTitleFinder(view));
        this.subTitle$delegate = LazyKt.lazy(new AdSubTitleFinder(view));
    }

    private final View getBackground() {
        Object value = this.background$delegate.getValue();
        // Fails at once if the layout has no view with that id, instead of failing later on a
        // null.
        Intrinsics.checkNotNullExpressionValue(value, "<get-background>(...)");
        return (View) value;
    }

    private final AppCompatImageView getIcon() {
        Object value = this.icon$delegate.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-icon>(...)");
        return (AppCompatImageView) value;
    }

    private final AppCompatTextView getSubTitle() {
        Object value = this.subTitle$delegate.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-subTitle>(...)");
        return (AppCompatTextView) value;
    }

    private final AppCompatTextView getTitle() {
        Object value = this.title$delegate.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-title>(...)");
        return (AppCompatTextView) value;
    }

    public final void bind(BannerEntity.Ad bannerEntity) {
        try {
            Intrinsics.checkNotNullParameter(bannerEntity, "bannerEntity");
            ImageLoader.INSTANCE.downloadFileAsync(bannerEntity.getIconImage(), getIcon());
            getTitle().setText(bannerEntity.getTitle());
            // Html.fromHtml turns markup in the subtitle into styled text.
            getSubTitle().setText(Html.fromHtml(bannerEntity.getSubTitle()));
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse; by
            // then the icon request, title and subtitle are already set.
            getBackground().setBackgroundColor(Color.parseColor(bannerEntity.getBackgroundColor()));
        } catch (Throwable throwable) {
            // The catch adds no handling: the throwable leaves bind exactly as it was thrown.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any exception, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Returning RuntimeException only lets the caller write throw sneakyThrow(...). The cast
        // is unchecked, so the original throwable itself propagates and the method never returns.
        throw (T) thrown;
    }
}
