/*
 * Holds one ad row of the popup list and fills it from a PopupEntity.Ad. Its four child views are
 * found through lazy holders wrapping the finder functions. The lookups therefore run on first use
 * and are cached for every later bind of the same recycled holder. bind starts an asynchronous
 * thumbnail download into the image view and sets the title, the HTML-formatted sub-title and the
 * button text.
 */
package offerwall.popup.adapter;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.jvm.internal.Intrinsics;

import android.text.Html;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;

import co.vellezo.offerwall.data.PopupEntity;

public final class PopupAdViewHolder extends RecyclerView.ViewHolder {
    private final Lazy imageLazy;
    private final Lazy titleLazy;
    private final Lazy subTitleLazy;
    private final Lazy participateLazy;

    public PopupAdViewHolder(final View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "view");
        // The finder functions capture the item view; each findViewById runs at most once per
        // holder, on the first bind.
        this.imageLazy = LazyKt.lazy(new AdImageFinder(view));
        this.titleLazy = LazyKt.lazy(new AdTitleFinder(view));
        this.subTitleLazy = LazyKt.lazy(new AdSubTitleFinder(view));
        this.participateLazy = LazyKt.lazy(new AdParticipateFinder(view));
    }

    private final AppCompatImageView getImageView() {
        return (AppCompatImageView) imageLazy.getValue();
    }

    private final AppCompatTextView getParticipateView() {
        return (AppCompatTextView) participateLazy.getValue();
    }

    private final AppCompatTextView getSubTitleView() {
        return (AppCompatTextView) subTitleLazy.getValue();
    }

    private final AppCompatTextView getTitleView() {
        return (AppCompatTextView) titleLazy.getValue();
    }

    public final void bind(PopupEntity.Ad popupData) {
        Intrinsics.checkNotNullParameter(popupData, "popupData");
        // The download is asynchronous, so the image may appear after bind returns.
        ImageLoader.INSTANCE.downloadFileAsync(popupData.getThumbImage(), this.getImageView());
        this.getTitleView().setText(popupData.getTitle());
        // The sub-title is parsed as HTML, so markup in it is rendered rather than shown as plain
        // text.
        this.getSubTitleView().setText(Html.fromHtml(popupData.getSubTitle()));
        this.getParticipateView().setText(popupData.getButtonText());
    }
}
