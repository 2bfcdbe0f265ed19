package app.offerwall.ui;

/**
 * A screen that holds its presenter.
 */
public interface BaseView {
    Object getPresenter();

    void setPresenter(Object presenter);
}
