package app.offerwall.ui;

/**
 * A presenter that starts its work when its screen resumes and stops when it pauses.
 */
public interface BasePresenter {
    void subscribe();

    void unsubscribe();
}
