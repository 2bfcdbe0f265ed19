/*
 * Contract for the presenter behind an ad list page. It holds the cached ads, banners and tag
 * list, the chosen sort type and tag slug, the filtered and sorted ad list, and UI state such as
 * whether the tag list is open and its horizontal scroll offset. It also carries load, reload,
 * clear, subscribe and unsubscribe calls.
 */
package listpager.presenter;

import app.offerwall.ui.BasePresenter;

import app.offerwall.list.AdListParentView;

import co.vellezo.offerwall.data.Ad;
import co.vellezo.offerwall.data.BannerEntity;
import co.vellezo.offerwall.data.Tag;

import java.util.List;

import org.json.JSONException;

public interface AdListPresenter extends BasePresenter {

    /**
     * Three overloads: no argument, a sort type, or a selected tag slug.
     */
    void changeDataSet();
    void changeDataSet(Ad.SortType sortType);
    void changeDataSet(String selectedTagSlug);
    List<Ad> getCachedAdList();
    List<BannerEntity> getCachedBanners();
    List<Ad> getFilterSortedAdList();
    AdListParentView getParentView();
    Ad.SortType getSelectedSortType();
    String getSelectedTagSlug();
    String getTabSlug();
    List<Tag> getTagList();
    boolean getTagListIsOpen();
    int getTagListViewScrollX();
    /**
     * Callers must catch or declare JSONException.
     */
    void impression(Ad ad) throws JSONException;
    void loadData();
    void onClear();
    void reloadData();
    void setCachedAdList(List<? extends Ad> adList);
    void setCachedBanners(List<? extends BannerEntity> banners);
    void setFilterSortedAdList(List<? extends Ad> adList);
    void setParentView(AdListParentView parentView);
    void setSelectedSortType(Ad.SortType sortType);
    void setSelectedTagSlug(String slug);
    void setTabSlug(String slug);
    void setTagList(List<Tag> tagList);
    void setTagListIsOpen(boolean tagListIsOpen);
    void setTagListViewScrollX(int viewScrollX);
    @Override
    void subscribe();
    @Override
    void unsubscribe();
}
