package listpager.presenter;

import app.offerwall.ui.BaseOfferwallFragment;

import java.util.List;

/**
 * Fragment base that leaves every AdListView method abstract for concrete list screens. loadData
 * takes raw List types here.
 */
public abstract class BaseAdListView extends BaseOfferwallFragment implements AdListView {
    @Override
    public abstract Object getPresenter();

    @Override
    public abstract void hideErrorView();

    @Override
    public abstract void loadData(List adList, List tagList, List banners);

    @Override
    public abstract void refresh();

    @Override
    public abstract void reloadData();

    @Override
    public abstract void setPresenter(Object presenter);

    @Override
    public abstract void showErrorView();
}
