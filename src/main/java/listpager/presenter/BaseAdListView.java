/*
 * Joins the fragment base with the list view contract. Concrete list screens get fragment
 * behaviour from BaseOfferwallFragment and must implement each view call themselves.
 */
package listpager.presenter;

import app.offerwall.ui.BaseOfferwallFragment;

import co.vellezo.offerwall.data.Ad;
import co.vellezo.offerwall.data.BannerEntity;
import co.vellezo.offerwall.data.Tag;

import java.util.List;

/**
 * Fragment base that leaves every AdListView method abstract for concrete list screens.
 */
public abstract class BaseAdListView extends BaseOfferwallFragment implements AdListView {
    /**
     * getPresenter and setPresenter use Object, so no presenter type is enforced at this level.
     */
    @Override
    public abstract Object getPresenter();

    @Override
    public abstract void hideErrorView();

    @Override
    public abstract void loadData(List<? extends Ad> adList, List<Tag> tagList, List<? extends BannerEntity> banners);

    @Override
    public abstract void refresh();

    @Override
    public abstract void reloadData();

    @Override
    public abstract void setPresenter(Object presenter);

    @Override
    public abstract void showErrorView();
}
