/*
 * View contract the list presenter drives. It receives ads, tags and banners together in one
 * loadData call, toggles a loading indicator and switches an error view on or off.
 */
package listpager.presenter;

import app.offerwall.ui.BaseView;

import co.vellezo.offerwall.data.Ad;
import co.vellezo.offerwall.data.BannerEntity;
import co.vellezo.offerwall.data.Tag;

import java.util.List;

public interface AdListView extends BaseView {

    @Override
    Object getPresenter();
    void hideErrorView();
    void loadData(List<? extends Ad> adList, List<Tag> tagList, List<? extends BannerEntity> banners);
    void refresh();
    void reloadData();
    void setLoadingIndicator(boolean isActive);
    @Override
    void setPresenter(Object presenter);
    void showErrorView();
}
