package com.bridelio.picaplay;

/**
 * Switches the main screen to a tab. It is posted to the main screen's background thread, so the
 * page change itself runs on the UI thread.
 */
class ChangeMainTabRunnable implements Runnable {

    private final MainActivity activity;
    private final int tabIndex;

    ChangeMainTabRunnable(MainActivity activity, int tabIndex) {
        this.activity = activity;
        this.tabIndex = tabIndex;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.viewPager.setCurrentItem(tabIndex);
            }
        });
    }
}
