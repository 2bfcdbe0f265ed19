/*
 * Holds one image row of the popup list. bind starts an asynchronous download of the entity's
 * popup image into the row's image view, which is looked up once through a lazy holder.
 */
package offerwall.popup.adapter;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;

import co.vellezo.offerwall.data.PopupEntity;

public final class PopupImageViewHolder extends RecyclerView.ViewHolder {
    private final Lazy imageLazy;

    public PopupImageViewHolder(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "view");
        // The lookup runs on the first bind and is cached for later binds of this recycled holder.
        this.imageLazy = LazyKt.lazy(new ImageFinder(view));
    }

    private final AppCompatImageView getImageView() {
        return (AppCompatImageView) imageLazy.getValue();
    }

    public final void bind(PopupEntity.Image popupData) {
        Intrinsics.checkNotNullParameter(popupData, "popupData");
        // Uses the popup image, not a thumbnail as the ad row does.
        ImageLoader.INSTANCE.downloadFileAsync(popupData.getPopupImage(), this.getImageView());
    }
}
