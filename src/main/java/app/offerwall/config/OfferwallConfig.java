/*
 * A mutable holder for offerwall customization: screen and view classes, the error-view drawable,
 * the navigation direction, the list title and publisher app strings. Each field starts as null,
 * false or a default and changes only through its setter. setNavigationDirection is the only
 * setter that checks its argument. Setter parameter types accept only the expected subclasses,
 * which is what lets the getters return bounded Class types from raw fields.
 */
package app.offerwall.config;

import offerwall.OfferwallDrawables;

import ad.detail.BaseOfwFragment;

import listpager.presenter.BaseAdListView;

import app.offerwall.list.AdListView;

import app.webview2.WebFragment;

import co.vellezo.offerwall.ui.RetryFrameLayout;

import indicator.IndicatorView;

import kotlin.jvm.internal.Intrinsics;

import co.vellezo.offerwall.ui.activity.OfwDetailWebViewActivity;
import co.vellezo.offerwall.ui.activity.OfwSupportActivity;

public class OfferwallConfig {
    /**
     * Null until setErrorView is called, as are the other Class and String fields, so their
     * getters can return null.
     */
    private Class errorView;
    /**
     * Starts as UNKNOWN, and its setter rejects null, so getNavigationDirection never returns
     * null.
     */
    private NavigationDirection navigationDirection = NavigationDirection.UNKNOWN;
    private Class networkErrorView;
    /**
     * Holds the default drawable resource until setNetworkErrorViewDrawableResId replaces it.
     */
    private int networkErrorViewDrawableResId = OfferwallDrawables.img_offerwall_refresh;
    private Class ofwDetailFragment;
    private Class ofwDetailWebViewActivity;
    private Class ofwListFragment;
    private String ofwListNavigationBarTitle;
    private Class ofwListPagerFragment;
    private Class ofwSupportActivity;
    private Class ofwWebFragment;
    private String pubAppModuleName;
    private String pubAppModuleVer;
    private String pubAppSupportUrl;
    /**
     * False until setSkipError(true) is called.
     */
    private boolean skipError;
    private Class indicatorViewClass;

    public Class<? extends RetryFrameLayout> getErrorView() {
        return this.errorView;
    }

    public NavigationDirection getNavigationDirection() {
        return this.navigationDirection;
    }

    public Class<? extends RetryFrameLayout> getNetworkErrorView() {
        return this.networkErrorView;
    }

    public int getNetworkErrorViewDrawableResId() {
        return this.networkErrorViewDrawableResId;
    }

    public Class<? extends BaseOfwFragment> getOfwDetailFragment() {
        return this.ofwDetailFragment;
    }

    public Class<? extends OfwDetailWebViewActivity> getOfwDetailWebViewActivity() {
        return this.ofwDetailWebViewActivity;
    }

    public Class<? extends BaseAdListView> getOfwListFragment() {
        return this.ofwListFragment;
    }

    public String getOfwListNavigationBarTitle() {
        return this.ofwListNavigationBarTitle;
    }

    public Class<? extends AdListView> getOfwListPagerFragment() {
        return this.ofwListPagerFragment;
    }

    public Class<? extends OfwSupportActivity> getOfwSupportActivity() {
        return this.ofwSupportActivity;
    }

    public Class<? extends WebFragment> getOfwWebFragment() {
        return this.ofwWebFragment;
    }

    public String getPubAppModuleName() {
        return this.pubAppModuleName;
    }

    public String getPubAppModuleVer() {
        return this.pubAppModuleVer;
    }

    public String getPubAppSupportUrl() {
        return this.pubAppSupportUrl;
    }

    /**
     * A getter named in Kotlin style for a boolean property; it reads the stored flag with no
     * other logic.
     */
    public boolean getSkipError() {
        return this.skipError;
    }

    public void setErrorView(Class<? extends RetryFrameLayout> cls) {
        this.errorView = cls;
    }

    /**
     * Returns null unless setIndicatorViewClass has stored a class.
     */
    public Class<? extends IndicatorView> getIndicatorViewClass() {
        return this.indicatorViewClass;
    }
    public void setIndicatorViewClass(Class<? extends IndicatorView> cls) {
        this.indicatorViewClass = cls;
    }

    public void setNavigationDirection(NavigationDirection direction) {
        // A null direction throws NullPointerException naming the parameter "<set-?>", and the
        // previous value stays in place.
        Intrinsics.checkNotNullParameter(direction, "<set-?>");
        this.navigationDirection = direction;
    }

    public void setNetworkErrorView(Class<? extends RetryFrameLayout> cls) {
        this.networkErrorView = cls;
    }

    /**
     * The value is stored as given, so 0 or an id that is not a drawable is kept without
     * complaint.
     */
    public void setNetworkErrorViewDrawableResId(int resId) {
        this.networkErrorViewDrawableResId = resId;
    }

    public void setOfwDetailFragment(Class<? extends BaseOfwFragment> cls) {
        this.ofwDetailFragment = cls;
    }

    public void setOfwDetailWebViewActivity(Class<? extends OfwDetailWebViewActivity> cls) {
        this.ofwDetailWebViewActivity = cls;
    }

    public void setOfwListFragment(Class<? extends BaseAdListView> cls) {
        this.ofwListFragment = cls;
    }

    /**
     * Any string, including null or empty, replaces the current title.
     */
    public void setOfwListNavigationBarTitle(String str) {
        this.ofwListNavigationBarTitle = str;
    }

    public void setOfwListPagerFragment(Class<? extends AdListView> cls) {
        this.ofwListPagerFragment = cls;
    }

    public void setOfwSupportActivity(Class<? extends OfwSupportActivity> cls) {
        this.ofwSupportActivity = cls;
    }

    public void setOfwWebFragment(Class<? extends WebFragment> cls) {
        this.ofwWebFragment = cls;
    }

    /**
     * Stores the value as given; setPubAppModuleVer below does the same.
     */
    public void setPubAppModuleName(String str) {
        this.pubAppModuleName = str;
    }

    public void setPubAppModuleVer(String str) {
        this.pubAppModuleVer = str;
    }

    /**
     * The only way to change skipError; getSkipError returns exactly the last value set.
     */
    public void setSkipError(boolean skipError) {
        this.skipError = skipError;
    }
}
