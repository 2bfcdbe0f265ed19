/*
 * Binds an image-style banner entity to its row. The image view is found lazily once, its picture
 * is downloaded asynchronously through ImageLoader, and its background is set from the entity's
 * colour string.
 */
package listpager.presenter;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

import app.image.ImageLoader;

import android.graphics.Color;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import co.vellezo.offerwall.data.BannerEntity;

public final class BannerImageViewHolder extends RecyclerView.ViewHolder {

    private final Lazy image$delegate;

    public BannerImageViewHolder(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "view");
        this.image$delegate = LazyKt.lazy(new ImageFinder(view));
    }

    private final AppCompatImageView getImage() {
        Object value = this.image$delegate.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-image>(...)");
        return (AppCompatImageView) value;
    }

    public final void bind(BannerEntity.Image bannerEntity) {
        try {
            Intrinsics.checkNotNullParameter(bannerEntity, "bannerEntity");
            // The download request is issued before the colour is parsed, so it has already been
            // made when a bad colour string makes parseColor throw.
            ImageLoader.INSTANCE.downloadFileAsync(
                    bannerEntity.getBannerImage(),
                    getImage()
            );
            getImage().setBackgroundColor(Color.parseColor(bannerEntity.getBackgroundColor()));
        } catch (Throwable throwable) {
            // Rethrows unchanged, including IllegalArgumentException from parseColor.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any exception, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
