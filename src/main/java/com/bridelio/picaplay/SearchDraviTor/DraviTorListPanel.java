/*
 * Drives a RecyclerView of PC-room rows from paged list requests. loadPage builds the address from
 * the source's list URL, the app's last location, the page number and the filter query. It fetches
 * that address on a worker thread and applies the parsed rows on the main thread. A generation
 * counter, bumped by clear, makes answers to requests started before a reload be ignored.
 * Scrolling to the last row asks for the next page unless a load is running or an empty page has
 * marked the end. The filter buttons open the filter screen, whose answer replaces the filter
 * query that decides button states and reset visibility.
 */
package com.bridelio.picaplay.SearchDraviTor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridelio.picaplay.PICAPlayApplication;
import com.bridelio.picaplay.R;
import com.bumptech.glide.RequestManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.dravitor.DravitorInfo;
import app.dravitor.DravitorKey;
import app.dravitor.ui.DraviTorAdapter;
import app.dravitor.ui.ListCheckState;
import app.dravitor.ui.SearchCheckState;
import app.util.DateUtils;
import net.jalvovia.HttpHelper;
import net.jalvovia.SingleClickListener;

/**
 * The PC-room list with its filter bar, shared by the "near me" tab (filter state 1,
 * ListCheckState) and the search screen (filter state 2, SearchCheckState): it loads the list
 * page by page (more when scrolled to the end), opens the filter screen and reloads with the
 * filter it returns.
 */
class DraviTorListPanel {

    /**
     * Lets the owner supply its own list address and search state; the panel never builds the
     * search part of the address itself.
     */
    interface UrlSource {
        /** The list address with the search's own parameters, ending in "?" or "&". */
        String getListUrl();

        /** Whether a search narrows the list beyond the filters (the reset button ends it too). */
        boolean hasSearch();

        void clearSearch();
    }

    private final Activity activity;
    /**
     * The filter state, 1 or 2. It goes to the filter screen as MemType and lets resetFilter pick
     * which shared state to clear.
     */
    private final int memType;
    private final UrlSource urlSource;
    private final ActivityResultLauncher<Intent> filterLauncher;

    private final RecyclerView listView;
    private final DraviTorAdapter adapter;
    private final View emptyView;
    private final View progressView;
    private final View resetButton;
    private final TextView payButton, facilityButton, graphicButton, sortButton;

    /**
     * The query of the chosen filters, appended as it is after the page parameter, so each part
     * starts with "&", e.g. "&opSort=distance"; empty when none is chosen.
     */
    private String filterQuery = "";
    /**
     * The last page applied; 0 before any page. Scroll loads ask for page + 1.
     */
    private int page = 0;
    /**
     * True while a request runs; together with lastPage it stops the scroll listener from starting
     * a second load.
     */
    private boolean loading = false;
    /**
     * Set when a page arrives with no rows; scroll loads stay off until clear.
     */
    private boolean lastPage = false;
    /**
     * Each request keeps the value it started with, and its answer is dropped if the two differ.
     * E.g. a page requested at 3 is ignored once a reload has raised the counter to 4.
     */
    private int generation = 0;
    private PageListener pageListener;

    interface PageListener {
        void onPageLoaded(int page, List<DravitorInfo> rows);
    }

    DraviTorListPanel(Activity activity, View root, RequestManager glide, int memType, UrlSource urlSource,
                      ActivityResultLauncher<Intent> filterLauncher) {
        this.activity = activity;
        this.memType = memType;
        this.urlSource = urlSource;
        this.filterLauncher = filterLauncher;

        listView = root.findViewById(R.id.dravitor_list);
        emptyView = root.findViewById(R.id.dravitor_list_empty);
        progressView = root.findViewById(R.id.dravitor_list_progress);
        resetButton = root.findViewById(R.id.btn_list_filter_reset);
        payButton = root.findViewById(R.id.btn_list_filter_pay);
        facilityButton = root.findViewById(R.id.btn_list_filter_facility);
        graphicButton = root.findViewById(R.id.btn_list_filter_graphic);
        sortButton = root.findViewById(R.id.btn_list_filter_sort);

        adapter = new DraviTorAdapter(activity, glide);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy > 0 reacts only to scrolling down, and the last visible position reaching
                // itemCount - 1 means the last row is on screen. E.g. with 20 rows, position 19
                // becoming visible loads page + 1.
                if (dy > 0 && !loading && !lastPage
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loadPage(page + 1);
                }
            }
        });

        // The types 1 to 4 tell the filter screen which filter group to open.
        bindFilterButton(payButton, 1);
        bindFilterButton(facilityButton, 2);
        bindFilterButton(graphicButton, 3);
        bindFilterButton(sortButton, 4);
        resetButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Ends any search, clears the filters and loads page 1 again, in that order, so
                // the new address carries neither.
                urlSource.clearSearch();
                resetFilter();
                reload();
            }
        });
        // Sets the starting selected states and reset visibility from the empty query and the
        // source's search.
        updateFilterButtons();
    }

    void setPageListener(PageListener listener) {
        this.pageListener = listener;
    }

    private void bindFilterButton(View button, final int filterType) {
        button.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(activity, DraviTorSearchFilterActivity.class);
                intent.putExtra("filterType", filterType);
                intent.putExtra("MemType", memType);
                filterLauncher.launch(intent);
            }
        });
    }

    /** The filter screen answers 1 with the query of the chosen filters in "filter". */
    void onFilterResult(ActivityResult result) {
        // Only result code 1 with data is applied, so cancelling the filter screen keeps the
        // current query; a missing filter extra clears it.
        if (result.getResultCode() == 1 && result.getData() != null) {
            String filter = result.getData().getStringExtra("filter");
            filterQuery = filter == null ? "" : filter;
            reload();
        }
    }

    /** Clears the chosen filters (the shared filter state of this list too); true if any was set. */
    boolean resetFilter() {
        boolean wasSet = isFiltered();
        // memType 1 resets ListCheckState and any other value resets SearchCheckState; in both
        // cases the sort goes back to distance.
        if (memType == 1) {
            ListCheckState.getInstance().clear();
            ListCheckState.getInstance().opSort = "distance";
        } else {
            SearchCheckState.getInstance().clear();
            SearchCheckState.getInstance().opSort = "distance";
        }
        filterQuery = "";
        updateFilterButtons();
        return wasSet;
    }

    private void updateFilterButtons() {
        // Button states come from the query text. E.g. "&opPay=1&opSort=rating" selects the pay
        // and sort buttons; sort counts only when it is not distance.
        payButton.setSelected(filterQuery.contains("&opPay="));
        facilityButton.setSelected(filterQuery.contains("&opFacility="));
        graphicButton.setSelected(filterQuery.contains("&opGraphic=") || filterQuery.contains("&opRam=")
                || filterQuery.contains("&opCpu="));
        sortButton.setSelected(filterQuery.contains("&opSort=") && !filterQuery.contains("&opSort=distance"));
        // The reset button shows while either a filter or a search is active.
        resetButton.setVisibility(isFiltered() || urlSource.hasSearch() ? View.VISIBLE : View.GONE);
    }

    /** Whether a filter other than the default sort is chosen. */
    private boolean isFiltered() {
        // A query holding only the default sort counts as unfiltered. "&opSort=distance" gives
        // false, while "&opSort=distance&opPay=1" gives true.
        return !filterQuery.isEmpty() && !filterQuery.equals("&opSort=distance");
    }

    String getFilterQuery() {
        return filterQuery;
    }

    /** Shows rows loaded before (restored), continuing after their page. */
    void restore(int page, List<DravitorInfo> rows) {
        // page takes the restored count, so the next scroll load asks for the page after it;
        // lastPage is left as it was.
        this.page = page;
        adapter.addAll(rows);
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Forgets the loaded pages; a load still under way is dropped. The rows shown stay until page 1 replaces them. */
    void clear() {
        // Without this bump, an answer for the old query could arrive after the reload and add its
        // rows.
        generation++;
        // loading is freed so that reload and the scroll listener can start a request at once.
        loading = false;
        lastPage = false;
        page = 0;
        progressView.setVisibility(View.GONE);
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    void reload() {
        updateFilterButtons();
        // clear runs before loadPage, so page 1's request carries the new generation.
        clear();
        loadPage(1);
    }

    void scrollTop() {
        listView.scrollToPosition(0);
    }

    private void loadPage(final int pageNo) {
        // Set on the main thread before the request thread starts, so scroll events arriving
        // meanwhile cannot start a duplicate.
        loading = true;
        progressView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        final int requestGeneration = generation;
        // E.g. a list URL ending in "?" followed by "areaR=1.5&areaL=2.5&page=2&opPay=1", where
        // the coordinates are the app's last latitude and longitude.
        final String url = urlSource.getListUrl() + String.format("areaR=%s&areaL=%s&page=%d",
                DateUtils.getDoubleConvertToString(PICAPlayApplication.getInstance().getdLatitude()),
                DateUtils.getDoubleConvertToString(PICAPlayApplication.getInstance().getdLongitude()),
                pageNo) + filterQuery;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String reply = HttpHelper.SendDataResult(url, "");
                final List<DravitorInfo> rows = parseRows(reply);
                // An empty list counts as a failure only when the reply is not a readable empty
                // answer. So a lost connection leaves page and lastPage untouched, and a later
                // scroll retries.
                final boolean failed = rows.isEmpty() && !isEmptyAnswer(reply);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Drops answers for an older generation and answers arriving after the
                        // activity has started finishing.
                        if (requestGeneration != generation || activity.isFinishing()) {
                            return;
                        }
                        loading = false;
                        // A failed load keeps the rows shown and the page count, so the next
                        // scroll asks for the same page again.
                        if (failed) {
                            progressView.setVisibility(View.GONE);
                            emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                            return;
                        }
                        page = pageNo;
                        // An empty page marks the end of the list; on page 1 it also empties the
                        // list and shows the empty view.
                        lastPage = rows.isEmpty();
                        // Page 1 replaces the old rows only at this point, so the previous list
                        // stays visible while it loads.
                        if (pageNo == 1) {
                            adapter.clear();
                        }
                        adapter.addAll(rows);
                        progressView.setVisibility(View.GONE);
                        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                        // The listener receives only this page's rows, not the whole list.
                        if (pageListener != null) {
                            pageListener.onPageLoaded(pageNo, rows);
                        }
                    }
                });
            }
        }).start();
    }

    /** Whether a reply is a readable answer that holds no rows. */
    private static boolean isEmptyAnswer(String reply) {
        try {
            JSONObject json = new JSONObject(reply);
            // A result other than "0000" also counts as a readable empty answer, so a server error
            // code ends paging like an empty page would; text that does not parse gives false.
            return !"0000".equals(json.optString("result")) || json.getJSONArray("dravitor_info").length() == 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The rows of a list answer: {"result":"0000","dravitor_info":[{seq, pcbangname, ...,
     * "adv":[{pcbangseq, pcbangname}]}]}; none for an empty or failed answer.
     */
    static List<DravitorInfo> parseRows(String reply) {
        List<DravitorInfo> rows = new ArrayList<DravitorInfo>();
        try {
            JSONObject json = new JSONObject(reply);
            if (!"0000".equals(json.optString("result"))) {
                return rows;
            }
            JSONArray list = json.getJSONArray("dravitor_info");
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                List<DravitorKey> adv = new ArrayList<DravitorKey>();
                JSONArray advList = item.optJSONArray("adv");
                // A row without "adv" gets an empty list.
                for (int j = 0; advList != null && j < advList.length(); j++) {
                    DravitorKey key = new DravitorKey();
                    key.setItem(advList.getJSONObject(j).optString("pcbangseq"), advList.getJSONObject(j).optString("pcbangname"));
                    adv.add(key);
                }
                DravitorInfo info = new DravitorInfo();
                // Missing fields fall back to the optString and optInt defaults, but seq uses
                // getInt. A row without a numeric seq therefore throws, and the catch below
                // discards the whole page.
                info.setItem(item.optString("review_cnt", "0"), item.optInt("use_picapay"), item.optInt("use_naver"),
                        item.optInt("use_pica_mileage"), item.optString("distance"), item.optString("spoint", "0.0"),
                        item.optString("address1"), item.optString("pcbangname"), item.optString("productkey"),
                        item.optString("img_path"), item.optInt("advan_count"), item.optString("pcbangid"),
                        item.optInt("new_flag"), item.optInt("use_kakao"), item.getInt("seq"),
                        item.optString("store_text"), adv);
                rows.add(info);
            }
        } catch (Exception e) {
            // Any parse error returns no rows rather than part of the page.
            rows.clear();
        }
        return rows;
    }
}
