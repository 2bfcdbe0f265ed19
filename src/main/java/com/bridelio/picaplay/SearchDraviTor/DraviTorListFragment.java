/*
 * Hosts the list panel for filter state 1 and gives it its address source. The source is the area
 * list when SettingStore holds no keyword, otherwise the keyword list with the keyword and option
 * encoded. Every page the panel loads is copied into DraviTorDataStore, so a re-created view
 * restores those rows instead of making a request. The location receiver,
 * requestSearchMileageDravitor and InitFilterSetting (when a filter was set) all go through
 * InitData, which empties that store and reloads page 1. The static instance and the receiver live
 * from onViewCreated to onDestroyView.
 */
package com.bridelio.picaplay.SearchDraviTor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.bridelio.picaplay.MainActivity;
import com.bridelio.picaplay.R;
import com.bumptech.glide.Glide;

import java.util.List;

import app.config.ServerUrls;
import app.dravitor.DraviTorDataStore;
import app.dravitor.DravitorInfo;
import app.dravitor.SettingStore;
import net.jalvovia.SingleClickListener;

/**
 * The "near me" tab of the PC-room search: the PC rooms around the last known location (or
 * those a page asked for by keyword), with the list filters (filter state 1) and a map button.
 * The main screen's location answer (the "DraviTorTab1Fragment" broadcast) reloads it.
 */
public class DraviTorListFragment extends Fragment {

    /**
     * Registered as not exported on Android 13 and later, so only broadcasts from within the app
     * reach the receiver there.
     */
    private static final String LOCATION_ACTION = "com.bridelio.picaplay.DraviTorTab1Fragment";

    /**
     * Set in onViewCreated and cleared in onDestroyView, so other screens reach the live list
     * through getInstance and get null while no view exists.
     */
    private static DraviTorListFragment instance;

    private DraviTorListPanel panel;
    private BroadcastReceiver locationReceiver;

    /**
     * Created as a field initialiser because registerForActivityResult has to be called before the
     * fragment is created; the answer reaches the panel only while a view exists.
     */
    private final ActivityResultLauncher<Intent> filterLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (panel != null) {
                        panel.onFilterResult(result);
                    }
                }
            });

    public static DraviTorListFragment getInstance() {
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dravitor_list_appcode, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        instance = this;

        // Passes filter state 1 as memType; the panel asks this source for the list address on
        // every page it loads.
        panel = new DraviTorListPanel(requireActivity(), view, Glide.with(this), 1, new DraviTorListPanel.UrlSource() {
            @Override
            public String getListUrl() {
                SettingStore search = SettingStore.getInstance();
                if (search.getKeyword().isEmpty()) {
                    return ServerUrls.getAreaPicaDraviTor();
                }
                // Keyword and option are URL-encoded, and the address ends with "&" so the panel
                // can append its own parameters.
                return ServerUrls.getkeywordPicaDraviTor() + "keyword=" + Uri.encode(search.getKeyword())
                        + "&option=" + Uri.encode(search.getOption()) + "&";
            }

            @Override
            public boolean hasSearch() {
                return !SettingStore.getInstance().getKeyword().isEmpty();
            }

            @Override
            public void clearSearch() {
                SettingStore.getInstance().clear();
            }
        }, filterLauncher);
        panel.setPageListener(new DraviTorListPanel.PageListener() {
            @Override
            public void onPageLoaded(int page, List<DravitorInfo> rows) {
                // Hands each loaded page to the store, whose page count decides below whether a
                // new view restores rows or reloads.
                DraviTorDataStore.getInstance().addPage(page, rows);
            }
        });

        view.findViewById(R.id.btn_list_map).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (MainActivity.getMainActivity() != null) {
                    // The map opens with the current filter query, so it shows the same filtered
                    // set; the last three arguments are empty here.
                    MainActivity.getMainActivity().func_mapDetail(1, panel.getFilterQuery(), "", "", "");
                }
            }
        });

        registerLocationReceiver();

        DraviTorDataStore store = DraviTorDataStore.getInstance();
        // A stored page count above 0 means rows were loaded before this view existed, so they are
        // shown without a request.
        if (store.getPage() > 0) {
            panel.restore(store.getPage(), store.getItems());
        } else {
            panel.reload();
        }
    }

    private void registerLocationReceiver() {
        locationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                InitData();
            }
        };
        IntentFilter filter = new IntentFilter(LOCATION_ACTION);
        // From Android 13 a dynamically registered receiver must state whether it is exported;
        // older versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireActivity().registerReceiver(locationReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            requireActivity().registerReceiver(locationReceiver, filter);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (locationReceiver != null) {
            // Unregisters from the same activity it was registered with; the field is then nulled,
            // so a second call does nothing.
            requireActivity().unregisterReceiver(locationReceiver);
            locationReceiver = null;
        }
        panel = null;
        // Clears the static reference only if it still points at this fragment, so a newer
        // instance set in the meantime is kept.
        if (instance == this) {
            instance = null;
        }
    }

    /** Forgets the loaded pages (the tab was opened again, a new location follows). */
    public void ClearPageInfo() {
        // Unlike InitData, this starts no load.
        DraviTorDataStore.getInstance().clear();
        if (panel != null) {
            panel.clear();
        }
    }

    /** Lists the PC rooms a page asked for: keyword and option, e.g. PicaPay members. */
    public void requestSearchMileageDravitor(String keyword, String option) {
        SettingStore.getInstance().setSearch(keyword, option);
        InitData();
    }

    /** Sets the list filters (the map page shares them) back to none, and shows the list so. */
    public void InitFilterSetting() {
        // Reloads only if a filter was actually set, so calling it with no filter makes no
        // request; resetFilter clears ListCheckState either way.
        if (panel != null && panel.resetFilter()) {
            InitData();
        }
    }

    /** Forgets the loaded pages and loads the first again. */
    public void InitData() {
        // The store is emptied first, so the page listener refills it starting from page 1.
        DraviTorDataStore.getInstance().clear();
        if (panel != null) {
            panel.reload();
        }
    }

    public void scrollTop() {
        if (panel != null) {
            panel.scrollTop();
        }
    }
}
