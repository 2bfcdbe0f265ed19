/*
 * Shows a bottom-docked list of filter entries for the seq chosen at the first level, keeping that
 * first choice as its sub title, and opens the final level when an entry is tapped. onCreate sets
 * up the window and a background HandlerThread before readIntent builds the request URL and posts
 * requestFacilityList. The background task parses the JSON reply into the shared items list and
 * sends message 1 to its own handler, which calls bindAdapter to attach a new adapter on the UI
 * thread. The close button, the back key and an outside touch finish with no exit animation, and
 * onDestroy stops the thread and empties items.
 */
package com.bridelio.picaplay.SearchDraviTor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridelio.picaplay.PicaActivity;
import com.bridelio.picaplay.R;
import app.config.ServerUrls;
import app.util.DateUtils;
import net.jalvovia.HttpHelper;
import net.jalvovia.SingleClickListener;
import net.jalvovia.ViewRecycler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Third-level popup for the PC bang spec filter, docked to the screen bottom. It lists the entries
 * under the seq picked at the previous level, and tapping one opens
 * DraviTorSearchFiltersubEndActivity.
 */
public class DraviTorSearchFiltersub2Activity extends PicaActivity {
    private static final String logTag = "PcBangSearchFiltersub2Activity";

    /**
     * Runs the network task and also receives message 1 on the same looper. stopPagingThread sets
     * it to null, and the background task checks that before each send.
     */
    private Handler pagingHandler;
    private HandlerThread pagingThread;

    /**
     * Replaced in readIntent by the "MemType" extra, 1 when absent, then given to the adapter and
     * forwarded to the final level.
     */
    private int memType = 0;

    private String searchType = "";
    private String mainName = "";
    /**
     * The "name1" extra from the first level, shown as the sub title and forwarded unchanged as
     * "name1".
     */
    private String firstSelection = "";
    private String seq = "";
    private String sectionName = "";

    /**
     * Left empty unless "type" is opGraphic, opRam or opCpu, each giving base plus "/" plus seq;
     * seq "7" yields the chosen base followed by "/7".
     */
    private String requestUrl = "";

    private View v_close_btn;

    private TextView txt_title_main;
    private TextView txt_title_sub1;

    private ListView lv_content;

    private DraviTorFilterBaseAdapter adapter;

    /**
     * Raw list of PartRegistry.PartEntry, written on the paging thread and read by the adapter on
     * the UI thread.
     */
    private List items;

    public static final int RESULT_PCBANGFILTERINFO = 1;

    /**
     * Must run before setContentView, since window features can only be requested before content
     * is set; a failure is logged and ignored.
     */
    private void setupWindow()
    {
        Window pWindow = getWindow();
        pWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        pWindow.setStatusBarColor(Color.rgb(255, 255, 255));

        try
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        catch(Exception ex)
        {
            Log.e(logTag, String.valueOf(ex.getMessage()));
        }
    }

    private void stopPagingThread()
    {
        try
        {
            if (pagingThread != null)
            {
                pagingThread.getLooper().quit();
                pagingThread.quit();
            }
        }
        catch (Exception ignored) { }
        finally
        {
            // Nulled in finally even when quitting throws, so a late request finds no handler and
            // sends no message.
            pagingHandler = null;
            pagingThread = null;
        }
    }

    /**
     * Looks up views, so it follows setContentView, and precedes readIntent, which sets both
     * titles. The close button finishes with no transition.
     */
    private void init()
    {
        v_close_btn = findViewById(R.id.v_close_btn);
        v_close_btn.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });

        txt_title_main = findViewById(R.id.txt_title_main);
        txt_title_sub1 = findViewById(R.id.txt_title_sub1);

        lv_content = findViewById(R.id.lv_contents);

        items = new ArrayList();
    }

    /**
     * Full width, wrap-content height, transparent background and bottom gravity make the activity
     * look like a sheet along the bottom edge.
     */
    private void setupLayout()
    {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getAttributes().windowAnimations = R.style.RoomFavoriteDialogAnimation;
        getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Arrives on the paging thread through message 1, so the ListView work is posted to the UI
     * thread. Each call builds a fresh adapter with level 2.
     */
    private void bindAdapter()
    {
        try
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (items != null)
                    {
                        adapter = new DraviTorFilterBaseAdapter(items, DraviTorSearchFiltersub2Activity.this, searchType, 2, memType);
                        lv_content.setAdapter(adapter);
                    }

                    lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1,
                                                int pos, long arg3) {
                            try
                            {
                                // Opens the final level with the first choice as "name1", this
                                // entry's name as "name2" and this entry's seq as "seq"; MemType,
                                // mainname and type pass through.
                                PartRegistry.PartEntry itemEntry = (PartRegistry.PartEntry)adapter.getItem(pos);

                                Intent intent = new Intent(DraviTorSearchFiltersub2Activity.this, DraviTorSearchFiltersubEndActivity.class);

                                intent.putExtra("MemType", memType);
                                intent.putExtra("mainname", mainName);
                                intent.putExtra("type", searchType);
                                intent.putExtra("name1", firstSelection);
                                intent.putExtra("name2", itemEntry.name);
                                intent.putExtra("seq", itemEntry.seq);

                                startActivity(intent);
                                overridePendingTransition(R.anim.pushleftin,R.anim.pushleftout);
                            }
                            catch(Exception ex)
                            {

                            }
                        }
                    });
                }
            });
        }
        catch(Exception ex)
        {

        }
    }

    /**
     * Reads extras from a copy of the launching intent. "type" must be present because equals is
     * called on it; an unknown type leaves requestUrl empty, but the request is still posted.
     */
    private void readIntent()
    {
        Intent pIntent = new Intent(getIntent());

        memType = pIntent.getIntExtra("MemType", 1);

        searchType = pIntent.getStringExtra("type");
        mainName = pIntent.getStringExtra("mainname");
        firstSelection = pIntent.getStringExtra("name1");

        seq = pIntent.getStringExtra("seq");
        sectionName = pIntent.getStringExtra("section_nm");

        txt_title_main.setText(mainName);
        txt_title_sub1.setText(firstSelection);

        if (searchType.equals("opGraphic"))
            requestUrl = String.format("%s/%s", ServerUrls.getPciaDravitorGraphic(), seq);
        else if (searchType.equals("opRam"))
            requestUrl = String.format("%s/%s", ServerUrls.getPciaDravitorRam(), seq);
        else if (searchType.equals("opCpu"))
            requestUrl = String.format("%s/%s", ServerUrls.getPciaDravitorCPU(), seq);

        // Does nothing unless pagingHandler exists, so onCreate starts the thread first.
        requestFacilityList();
    }

    /**
     * Creates the thread only if none exists; its handler maps message 1 to bindAdapter.
     */
    private void startPagingThread()
    {
        try
        {
            if (pagingThread == null)
            {
                pagingThread = new HandlerThread("DraviTorSearchFiltersub2Activity_paging");
                pagingThread.start();

                pagingHandler = new Handler(pagingThread.getLooper())
                {
                    @Override
                    public void handleMessage(Message msg)
                    {
                        super.handleMessage(msg);
                        if (msg.what == 1)
                        {
                            bindAdapter();
                        }
                    }
                };
            }
        }
        catch (Exception ignored) { }
    }

    /**
     * Window-relative check with slop: for a decor 1920 high and a slop of 16, y = 1940 is outside
     * while y = 1930 is still inside.
     */
    private boolean isOutsideTouch(Activity activity, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
        View decor = activity.getWindow().getDecorView();
        if (x < -slop || y < -slop || x > (decor.getWidth() + slop) || y > (decor.getHeight() + slop)) {
            return true;
        }
        return false;
    }

    /**
     * Runs on the paging thread. Message 1 is sent after a success code, another code or an
     * exception, so an empty list still binds; an empty body sends no message and no adapter is
     * attached.
     */
    private void requestFacilityList()
    {
        if (pagingHandler != null)
        {
            pagingHandler.post(new Runnable() {
                @Override
                public void run() {
                    try
                    {
                        String result_json = HttpHelper.SendDataResult(requestUrl, "");
                        if(!TextUtils.isEmpty(result_json))
                        {
                            JSONObject json = new JSONObject(result_json);
                            String result = "";
                            if (json.has("result")) {
                                result = json.getString("result");
                            }
                            // Only "0000" reads facility_info; a reply without a result key keeps
                            // "" and falls to the else branch.
                            if (result.equals("0000"))
                            {
                                JSONArray jarr = json.getJSONArray("facility_info");
                                for (int i = 0; i < jarr.length(); i++) {
                                    JSONObject item = jarr.getJSONObject(i);
                                    String ord = item.getString("ord");
                                    String name = item.getString("name");
                                    // Local seq is the entry's key, shadowing the field used in
                                    // the request URL.
                                    String seq = item.getString("seq");

                                    // ord goes through DateUtils.toInt with 0 as its second
                                    // argument; server order is kept.
                                    items.add(new PartRegistry.PartEntry(
                                            DateUtils.toInt(ord, 0),
                                            name,
                                            seq));
                                }

                                if (pagingHandler != null)
                                    pagingHandler.sendEmptyMessage(1);
                            }
                            else
                            {
                                if (pagingHandler != null)
                                    pagingHandler.sendEmptyMessage(1);
                            }
                        }
                    }
                    catch(Exception ex)
                    {
                        Log.e(logTag, "facility list request failed", ex);
                        if (pagingHandler != null)
                            pagingHandler.sendEmptyMessage(1);
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0,0);
    }

    /**
     * Order matters: window features, then content view, then the thread, then views, then
     * readIntent, which needs both the handler and the title views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setupWindow();

        setContentView(R.layout.activity_searchfilter_popup_sub2);
        startPagingThread();
        init();
        readIntent();
        setupLayout();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        try
        {
            // Quitting drops queued tasks. items is cleared and the view tree passed to
            // ViewRecycler, and exceptions are swallowed.
            stopPagingThread();

            items.clear();

            ViewRecycler.recursiveRecycle(getWindow().getDecorView());
            System.gc();
        }
        catch (Exception e)
        {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Consumes all events; only an ACTION_DOWN beyond the window and slop closes the popup, with
     * no animation.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isOutsideTouch(this, event)) {
                finish();
                overridePendingTransition(0, 0);
            }
        }
        return true;
    }
}
