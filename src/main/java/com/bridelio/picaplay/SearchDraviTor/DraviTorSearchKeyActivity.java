/*
 * Runs one PC-room search screen whose list comes from a DraviTorListPanel. The panel asks back
 * through its UrlSource for the list URL each time it reloads. The intent's searchType picks the
 * URL: region and subway searches build it from fixed params and load at once, while the keyword
 * search waits for a non-blank keyword from the bar. The filter screen's result goes back to the
 * panel through filterLauncher, and InitFilter clears the filters and reloads when a search is in
 * effect.
 */
package com.bridelio.picaplay.SearchDraviTor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.bridelio.picaplay.PicaActivity;
import com.bridelio.picaplay.R;
import com.bumptech.glide.Glide;

import app.config.ServerUrls;
import net.jalvovia.SingleClickListener;
import net.jalvovia.ViewRecycler;

/**
 * The PC-room search: by a keyword typed here (searchType 0), by region (1: param1 city, param2
 * district) or near a subway station (2: param1..param3 as the page gives them), listed with the
 * search filters (filter state 2).
 */
public class DraviTorSearchKeyActivity extends PicaActivity {

    /**
     * Lets other code reach the live screen, for instance to call InitFilter; onCreate sets it.
     */
    private static DraviTorSearchKeyActivity instance;

    private DraviTorListPanel panel;
    private EditText keywordEdit;
    private int searchType;
    private String param1, param2, param3;

    /**
     * Registered as a field initializer so it exists before the activity starts, as the Activity
     * Result API requires. Its callback uses panel, which onCreate assigns and hands this launcher
     * to, so results arrive after panel is set.
     */
    private final ActivityResultLauncher<Intent> filterLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    panel.onFilterResult(result);
                }
            });

    public static DraviTorSearchKeyActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dravitor_search_key_appcode);
        instance = this;

        Intent intent = getIntent();
        // Missing extras give type 0 (keyword) and empty params through nullToEmpty, so the URL
        // and title never contain the text "null".
        searchType = intent.getIntExtra("searchType", 0);
        param1 = nullToEmpty(intent.getStringExtra("param1"));
        param2 = nullToEmpty(intent.getStringExtra("param2"));
        param3 = nullToEmpty(intent.getStringExtra("param3"));

        TextView titleView = findViewById(R.id.tv_search_title);
        keywordEdit = findViewById(R.id.et_search_keyword);
        View searchBar = findViewById(R.id.layout_search_bar);

        findViewById(R.id.btn_search_back).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        panel = new DraviTorListPanel(this, getWindow().getDecorView(), Glide.with(this), 2, new DraviTorListPanel.UrlSource() {
            @Override
            public String getListUrl() {
                // Example: searchType 1 with param1 "Seoul" and param2 "Gangnam" gives the area
                // URL followed by "sido=Seoul&gugun=Gangnam&". Each branch ends its URL with '&'.
                if (searchType == 1) {
                    return ServerUrls.getSearchareaDravitor() + "sido=" + Uri.encode(param1) + "&gugun=" + Uri.encode(param2) + "&";
                } else if (searchType == 2) {
                    return ServerUrls.getSearchsubwayDravitor() + "location=" + Uri.encode(param1) + "&city=" + Uri.encode(param2)
                            + "&district=" + Uri.encode(param3) + "&";
                }
                // The keyword is read at reload time, then trimmed and encoded, so whatever is in
                // the box when the panel reloads is what gets searched.
                return ServerUrls.getkeywordPicaDraviTor() + "keyword=" + Uri.encode(keywordEdit.getText().toString().trim()) + "&";
            }

            @Override
            public boolean hasSearch() {
                return false;
            }

            @Override
            public void clearSearch() {
                keywordEdit.setText("");
            }
        }, filterLauncher);

        // Only the keyword search shows the bar and wires the button and the keyboard's search
        // action. The other types hide the bar and load at once, since their params are fixed.
        if (searchType == 0) {
            titleView.setText("PC방 검색");
            searchBar.setVisibility(View.VISIBLE);
            findViewById(R.id.btn_search_keyword).setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    search();
                }
            });
            keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Returning true consumes only the search action; other actions return false
                    // and keep their default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        search();
                        return true;
                    }
                    return false;
                }
            });
        } else {
            // Type 1 shows "param1 param2", and any other type shows param2 and param3, leaving
            // param1 out. The trim drops the stray space when one part is empty, so "Seoul" plus
            // "" gives "Seoul".
            titleView.setText(searchType == 1 ? (param1 + " " + param2).trim() : (param2 + " " + param3).trim());
            searchBar.setVisibility(View.GONE);
            panel.reload();
        }
    }

    private void search() {
        // A blank or whitespace-only keyword does not reload, so the list keeps its last results.
        if (!keywordEdit.getText().toString().trim().isEmpty()) {
            panel.reload();
        }
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /** Sets the search filters back to none, and lists the search so. */
    public void InitFilter() {
        // Reloads only when resetFilter reports true and there is something to search: a region or
        // subway search, or a keyword search with a non-blank keyword.
        if (panel.resetFilter() && (searchType != 0 || !keywordEdit.getText().toString().trim().isEmpty())) {
            panel.reload();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only while it still points to this activity, so destroying
        // an older screen never clears a newer one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
        // Recycles the window's views after super.onDestroy, once the activity is done with them.
        ViewRecycler.recursiveRecycle(getWindow().getDecorView());
    }
}
