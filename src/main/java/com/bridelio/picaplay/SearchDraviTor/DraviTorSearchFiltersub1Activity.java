/*
 * Shows a bottom-docked list of filter entries fetched from the server for one part category and
 * seq, and opens the next level when an entry is tapped. onCreate sets window features and layout,
 * starts a background HandlerThread, and looks up views. readIntent then builds the request URL
 * from the "type" extra and posts requestFacilityList to that thread. The background task fills
 * the shared items list from the JSON response and sends message 1 to its own handler, whose
 * handleMessage calls bindAdapter to attach a fresh adapter on the UI thread. The close button,
 * the back key and a touch outside the window all finish with no exit animation, and onDestroy
 * quits the thread and clears items.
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
 * Second-level popup for the PC bang spec filter, docked to the screen bottom. It lists the
 * entries under the chosen "seq", and tapping one opens DraviTorSearchFiltersub2Activity.
 */
public class DraviTorSearchFiltersub1Activity extends PicaActivity {
    private static final String logTag = "PcBangSearchFiltersub1Activity";

    /**
     * Bound to pagingThread's looper: it runs the network task and also receives message 1, which
     * triggers bindAdapter. stopPagingThread sets it to null, and the background task checks for
     * null before each send.
     */
    private Handler pagingHandler;
    private HandlerThread pagingThread;

    /**
     * Overwritten in readIntent from the "MemType" extra, which falls back to 1 when absent, then
     * passed to the adapter and forwarded to the next level.
     */
    private int memType = 0;

    private String searchType = "";
    private String mainName = "";
    private String seq = "";
    private String sectionName = "";

    /**
     * Stays empty unless "type" is opGraphic, opRam or opCpu; each builds base plus "/" plus seq,
     * so seq "12" gives the chosen base followed by "/12".
     */
    private String requestUrl = "";

    private View v_close_btn;

    private TextView txt_title_main;
    private TextView txt_title_sub1;

    private ListView lv_content;

    private DraviTorFilterBaseAdapter adapter;

    /**
     * Raw list of PartRegistry.PartEntry objects, filled on the paging thread and handed to the
     * adapter on the UI thread; the click handler casts each row back to PartEntry.
     */
    private List items;

    public static final int RESULT_PCBANGFILTERINFO = 1;

    /**
     * Runs before setContentView because supportRequestWindowFeature must be requested before
     * content is set; a failure there is only logged.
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
            // Cleared in finally even if quitting throws, so a request still in flight sees a null
            // handler and sends no message 1.
            pagingHandler = null;
            pagingThread = null;
        }
    }

    /**
     * Needs the content view to exist, since it looks up views, and must precede readIntent, which
     * writes the titles. The close button finishes without a transition animation.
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

    private void setupLayout()
    {
        // Full width, height sized to content, a transparent background and bottom gravity make
        // the activity appear as a sheet along the bottom edge.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getAttributes().windowAnimations = R.style.RoomFavoriteDialogAnimation;
        getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Called on the paging thread when message 1 arrives, so it switches to the UI thread before
     * touching the ListView. Every call builds a new adapter with level 1.
     */
    private void bindAdapter() 
    {
        try
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (items != null )
                    {
                        adapter = new DraviTorFilterBaseAdapter(items, DraviTorSearchFiltersub1Activity.this, searchType, 1, memType);
                        lv_content.setAdapter(adapter);
                    }

                    lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1,
                                                int pos, long arg3) {

                            try
                            {
                                // Opens the second level with this entry's name as "name1" and its
                                // seq as the new "seq", while MemType, type and mainname pass
                                // through unchanged.
                                PartRegistry.PartEntry itemEntry = (PartRegistry.PartEntry)adapter.getItem(pos);
                                Intent intent = new Intent(DraviTorSearchFiltersub1Activity.this, DraviTorSearchFiltersub2Activity.class);
                                intent.putExtra("MemType", memType);
                                intent.putExtra("type", searchType);
                                intent.putExtra("mainname", mainName);
                                intent.putExtra("name1", itemEntry.name);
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
     * Works on a copy of the launching intent. "type" must be present, because equals is called on
     * it directly; an unknown type leaves requestUrl empty, but the request is still posted.
     */
    private void readIntent()
    {
        Intent pIntent = new Intent(getIntent());

        memType = pIntent.getIntExtra("MemType", 1);
        searchType = pIntent.getStringExtra("type");
        mainName = pIntent.getStringExtra("mainname");
        seq = pIntent.getStringExtra("seq");

        sectionName = pIntent.getStringExtra("section_nm");

        txt_title_main.setText(mainName);
        // The sub title starts blank at this level; setTopListTitle can fill it later.
        txt_title_sub1.setText("");

        if (searchType.equals("opGraphic"))
            requestUrl = String.format("%s/%s", ServerUrls.getPciaDravitorGraphic(), seq);
        else if (searchType.equals("opRam"))
            requestUrl = String.format("%s/%s", ServerUrls.getPciaDravitorRam(), seq);
        else if (searchType.equals("opCpu"))
            requestUrl = String.format("%s/%s", ServerUrls.getPciaDravitorCPU(), seq);

        // Posts nothing unless pagingHandler already exists, which is why onCreate starts the
        // thread before calling readIntent.
        requestFacilityList();
    }

    /**
     * Creates the thread only once; the handler's only job is turning message 1 into a bindAdapter
     * call.
     */
    private void startPagingThread()
    {
        try
        {
            if (pagingThread == null)
            {
                pagingThread = new HandlerThread("DraviTorSearchFiltersub1Activity_paging");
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
     * Coordinates are relative to this window. A point counts as outside only past the bounds plus
     * the touch slop: with a 1080-wide decor and a slop of 16, x = 1100 is outside while x = 1090
     * is not.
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
     * The HTTP call runs on the paging thread. Message 1 follows a success code, any other code,
     * or an exception, so the list is bound even when empty; an empty response body sends nothing
     * and leaves the list unbound.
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
                            // Only "0000" leads to reading facility_info; a response without a
                            // result key keeps result as "" and takes the else branch.
                            if (result.equals("0000"))
                            {
                                JSONArray jarr = json.getJSONArray("facility_info");
                                for (int i = 0; i < jarr.length(); i++) {
                                    JSONObject item = jarr.getJSONObject(i);
                                    String ord = item.getString("ord");
                                    String name = item.getString("name");
                                    // This local seq is the entry's own key and shadows the seq
                                    // field used to build the request URL.
                                    String seq = item.getString("seq");

                                    // ord goes through DateUtils.toInt with 0 as its second
                                    // argument; entries are appended in the order the server
                                    // returns them.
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
                        Log.e(logTag, "Facility list request failed", ex);
                        if (pagingHandler != null)
                            pagingHandler.sendEmptyMessage(1);
                    }
                }
            });
        }
    }

    /**
     * An empty title hides the sub title. A null title throws inside the try and leaves the view
     * as it was.
     */
    public void setTopListTitle(String title)
    {
        try
        {
            if (!title.isEmpty())
            {
                txt_title_sub1.setText(title);
                txt_title_sub1.setVisibility(View.VISIBLE);
            }
            else
                txt_title_sub1.setVisibility(View.GONE);
        }
        catch(Exception ex)
        {

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0,0);
    }

    /**
     * Order matters: window features before setContentView, the thread before readIntent posts its
     * request, and init before readIntent writes the titles.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setupWindow();

        setContentView(R.layout.activity_searchfilter_popup_sub1);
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
            // Quitting the looper discards tasks still queued. items is then emptied and the view
            // tree handed to ViewRecycler; any exception here is swallowed.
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
     * Consumes every event. Only an ACTION_DOWN outside the window closes the popup, and it closes
     * with no transition.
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
