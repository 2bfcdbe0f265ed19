/*
 * Hosts the search tab's pager and tab strip, and lets other screens reset or scroll it through
 * the static instance. The pages are child fragments of this one, created by SearchTabAdapter. The
 * list page's refresh and scroll are reached through DraviTorListFragment.getInstance, which is
 * null when that page does not exist.
 */
package app.webview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bridelio.picaplay.R;
import com.bridelio.picaplay.SearchDraviTor.DraviTorListFragment;
import com.google.android.material.tabs.TabLayout;

import app.dravitor.ui.SearchTabAdapter;

/**
 * Main tab 1, the PC-room search: its three tabs "near me" (the list), "by region" and "near a
 * station" (web pages), from SearchTabAdapter.
 */
public class TabHostFragment extends Fragment {

    private static TabHostFragment instance;

    private ViewPager searchPager;

    public static TabHostFragment getInstance() {
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_host_appcode, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        instance = this;

        searchPager = view.findViewById(R.id.search_view_pager);
        // A limit of 2 on each side of any page keeps all three pages alive, so switching tabs
        // does not recreate them.
        searchPager.setOffscreenPageLimit(2);
        // The child fragment manager ties the pages to this fragment's lifecycle rather than to
        // the activity's.
        searchPager.setAdapter(new SearchTabAdapter(getChildFragmentManager()));
        TabLayout tabs = view.findViewById(R.id.search_tab_layout);
        tabs.setupWithViewPager(searchPager);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (instance == this) {
            instance = null;
        }
    }

    /** Back to the "near me" list, loaded anew. */
    public void InitData() {
        if (searchPager != null) {
            searchPager.setCurrentItem(0);
        }
        if (DraviTorListFragment.getInstance() != null) {
            DraviTorListFragment.getInstance().InitData();
        }
    }

    public void scrollTop() {
        // Scrolls only while the list page is showing; on the two web pages the call does nothing.
        if (searchPager != null && searchPager.getCurrentItem() == 0 && DraviTorListFragment.getInstance() != null) {
            DraviTorListFragment.getInstance().scrollTop();
        }
    }
}
