package com.bridelio.picaplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AppServer;

/** The main screen's jobs (J8-J20), from the app's start against the stand-in app server. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Device.boot();
    }

    @After
    public void tearDown() {
        MainStart.stop();
    }

    private Intent tap(int id) {
        main.findViewById(id).performClick();
        return Device.nextStarted(3000);
    }

    private void tab(int menuId, int index) {
        main.findViewById(menuId).performClick();
        MainStart.idle(200);
        ViewPager pager = main.findViewById(R.id.container);
        assertTrue(Device.waitFor(() -> pager.getCurrentItem() == index, 3000));
    }

    private boolean shown(int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String url(Intent i) {
        return i.getStringExtra("url");
    }

    @Test
    public void fiveTabsSwitchToolbarAndStatusBar_reTapScrollsToTop() throws Exception {
        MainStart.installed("pica01");
        main = MainStart.start();
        assertTrue(shown(R.id.toplayout_home));
        assertEquals(Color.rgb(243, 244, 246), main.getWindow().getStatusBarColor());

        int[][] tabs = {{R.id.navigation_location, 1, R.id.topayout_game}, {R.id.navigation_game, 2, R.id.topayout_pica},
                {R.id.navigation_payment, 3, R.id.topayout_pay}, {R.id.navigation_my, 4, R.id.topayout_my},
                {R.id.navigation_home, 0, R.id.toplayout_home}};
        int[] bars = {R.id.toplayout_home, R.id.topayout_game, R.id.topayout_pica, R.id.topayout_pay, R.id.topayout_my};
        for (int[] t : tabs) {
            tab(t[0], t[1]);
            for (int bar : bars) assertEquals(bar == t[2], shown(bar));
            assertEquals(t[1] == 0 ? Color.rgb(243, 244, 246) : Color.WHITE, main.getWindow().getStatusBarColor());
            assertTrue(((com.google.android.material.bottomnavigation.BottomNavigationView) main.findViewById(R.id.bottom_navigation))
                    .getMenu().getItem(t[1]).isChecked());
        }

        NestedScrollView home = main.findViewById(R.id.home_scrollView);
        home.scrollTo(0, 400);
        assertTrue(home.getScrollY() > 0);
        tab(R.id.navigation_home, 0);
        assertEquals(0, home.getScrollY());
    }
}
