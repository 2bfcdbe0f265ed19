/*
 * Loads the last level of a part filter from the server and shows it in a full-width, transparent
 * window anchored to the bottom of the screen. onCreate needs a set order: the paging thread must
 * exist before getExtras starts the request, and init must find the views before getExtras fills
 * the titles. A runnable on the worker thread fills facilityList and then sends message 1 to that
 * same handler, whose handleMessage calls bindAdapter, which switches to the UI thread to attach
 * DraviTorFilterArrayAdapter. A row click writes the picked path, refreshes
 * DraviTorSearchFilterActivity and finishes the sub1, sub2 and end screens.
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
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridelio.picaplay.PicaActivity;
import com.bridelio.picaplay.R;
import com.bridelio.picaplay.SearchDraviTor.PartRegistry.PartEntry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import net.jalvovia.HttpHelper;
import net.jalvovia.SingleClickListener;
import net.jalvovia.ViewRecycler;
import app.config.ServerUrls;
import app.dravitor.ui.SearchCheckState;
import app.dravitor.ui.ListCheckState;
import app.ui.ActivityStackManager;
import app.util.DateUtils;

/**
 * Bottom-anchored screen listing the last level of an opGraphic, opRam or opCpu filter. Picking an
 * entry stores the chosen path in ListCheckState or SearchCheckState and closes the whole chain of filter
 * screens.
 */
public class DraviTorSearchFiltersubEndActivity extends PicaActivity {
	private static final String logTag = DraviTorSearchFiltersubEndActivity.class.getSimpleName();
	
	public static final int RESULT_PCBANGFILTERINFO = 1;
	
	/**
	 * Created in init and filled on the paging thread before message 1 is sent. It is then wrapped
	 * by the adapter on the UI thread and cleared in onDestroy.
	 */
	private List facilityList;

	private String requestUrl = "";
	private String type = "";
	private String mainName = "";
	private String filterName1 = "";
	private String filterName2 = "";
	private String seq = "";
	private String sectionName = "";

	private TextView titleText;
	private TextView subtitleText;

	private View closeButton;
	
	private HandlerThread pagingThread;
	private Handler pagingHandler;
	
	private ListView listView;
	private DraviTorFilterArrayAdapter adapter;
	
	/**
	 * Passed to the adapter as filterSet, so the list reads the same check-state store that a
	 * click writes to.
	 */
	private int memType = 0;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.addFlags(LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Color.rgb(255, 255, 255));
		// A failure to set the orientation or the no-title feature is only logged and setup goes
		// on. The window feature request has to come before setContentView.
		try{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		}catch(Exception e){
			Log.e(logTag, String.valueOf(e.getMessage()));
		}
		setContentView(R.layout.activity_pick_region);
		// createPagingThread comes before getExtras, which starts the request. init comes before
		// getExtras, which writes into titleText and subtitleText.
		createPagingThread();
		init();
		getExtras();
		setLayout();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
		
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			destroyPagingThread();
			// Clearing the list also empties the adapter that wraps it. Every exception in this
			// cleanup is swallowed, so destruction always completes.
			this.facilityList.clear();
			ViewRecycler.recursiveRecycle(getWindow().getDecorView());
			System.gc();
		} catch (Exception e) {}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			// Coordinates are relative to the window, so a point more than the touch slop past the
			// decor view counts as outside. With a slop of 16 and a width of 1080, x=1100 closes
			// the screen but x=1090 does not.
			if(isTouchOutsideWindow(DraviTorSearchFiltersubEndActivity.this, event)){
				finish();
				overridePendingTransition(0, 0);
			}
		}
		// Returning true consumes every touch, including those inside the window that reach this
		// method.
		return true;
	}
	
	private boolean isTouchOutsideWindow(Activity activity, MotionEvent event) {
	    int x = (int) event.getX();
	    int y = (int) event.getY();
	    int threshold = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
	    View decorView = activity.getWindow().getDecorView();
	    boolean isOutside = x < -threshold
	                 || y < -threshold
	                 || x > decorView.getWidth() + threshold
	                 || y > decorView.getHeight() + threshold;
	    return isOutside;
	}
	
	private void init(){
		this.closeButton = findViewById(R.id.close_button);
		this.closeButton.setOnClickListener(new SingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				finish();
				overridePendingTransition(0, 0);
			}
			
		});
		this.titleText = this.findViewById(R.id.list_title);
		this.subtitleText = this.findViewById(R.id.list_subtitle);
		this.listView = this.findViewById(R.id.region_list);
		// Single choice mode lets the ListView track one picked row, while the bold highlight
		// comes from the check-state maps.
		this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		this.facilityList = new ArrayList();
	}
	
	private void setLayout(){
		// This runs after setContentView and gives the window full width, content height, a
		// transparent background and bottom gravity, which makes it a bottom sheet.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().getAttributes().windowAnimations = R.style.RoomFavoriteDialogAnimation;
		getWindow().setGravity(Gravity.BOTTOM);
	}
	
	private void bindAdapter(){
		try{
			// bindAdapter is called from the paging thread's handler, so the adapter and listener
			// must be set on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The adapter is created only when a list exists, but the click listener is
					// attached either way.
					if(DraviTorSearchFiltersubEndActivity.this.facilityList != null){
						adapter = new DraviTorFilterArrayAdapter(DraviTorSearchFiltersubEndActivity.this.facilityList, DraviTorSearchFiltersubEndActivity.this, DraviTorSearchFiltersubEndActivity.this.listView, type, memType);
						DraviTorSearchFiltersubEndActivity.this.listView.setAdapter(adapter);
					}
					DraviTorSearchFiltersubEndActivity.this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
							try{
								// Any exception during the click is swallowed. A failure after the
								// clear and puts leaves the new path stored while the screens stay
								// open.
								PartEntry item = adapter.getItem(position);
								// Store the selected path (parent names, then the chosen item's name and seq) in the filter state
								if(type.equals("opGraphic")){
									// memType 1 writes ListCheckState and 2 writes SearchCheckState. Any
									// other value stores nothing, but the screens below are still
									// closed.
									if(memType == 1){
										ListCheckState.getInstance().getCheckMap3().clear();
										ListCheckState.getInstance().getCheckMap3().put(1, filterName1);
										ListCheckState.getInstance().getCheckMap3().put(2, filterName2);
										ListCheckState.getInstance().getCheckMap3().put(3, item.name);
										ListCheckState.getInstance().getCheckMap3().put(4, item.seq);
									}else if(memType == 2){
										SearchCheckState.getInstance().getCheckMap3().clear();
										SearchCheckState.getInstance().getCheckMap3().put(1, filterName1);
										SearchCheckState.getInstance().getCheckMap3().put(2, filterName2);
										SearchCheckState.getInstance().getCheckMap3().put(3, item.name);
										SearchCheckState.getInstance().getCheckMap3().put(4, item.seq);
									}
								}else if(type.equals("opRam")){
									if(memType == 1){
										ListCheckState.getInstance().getCheckMap4().clear();
										ListCheckState.getInstance().getCheckMap4().put(1, filterName1);
										ListCheckState.getInstance().getCheckMap4().put(2, item.name);
										ListCheckState.getInstance().getCheckMap4().put(3, item.seq);
									}else if(memType == 2){
										SearchCheckState.getInstance().getCheckMap4().clear();
										SearchCheckState.getInstance().getCheckMap4().put(1, filterName1);
										SearchCheckState.getInstance().getCheckMap4().put(2, item.name);
										SearchCheckState.getInstance().getCheckMap4().put(3, item.seq);
									}
								}else if(type.equals("opCpu")){
									if(memType == 1){
										ListCheckState.getInstance().getCheckMap5().clear();
										ListCheckState.getInstance().getCheckMap5().put(1, filterName1);
										ListCheckState.getInstance().getCheckMap5().put(2, filterName2);
										ListCheckState.getInstance().getCheckMap5().put(3, item.name);
										ListCheckState.getInstance().getCheckMap5().put(4, item.seq);
									}else if(memType == 2){
										SearchCheckState.getInstance().getCheckMap5().clear();
										SearchCheckState.getInstance().getCheckMap5().put(1, filterName1);
										SearchCheckState.getInstance().getCheckMap5().put(2, filterName2);
										SearchCheckState.getInstance().getCheckMap5().put(3, item.name);
										SearchCheckState.getInstance().getCheckMap5().put(4, item.seq);
									}
								}
								// The root filter screen rereads the check state before the
								// intermediate screens close, so it shows the new pick.
								if(DraviTorSearchFilterActivity.getInstance() != null){
									DraviTorSearchFilterActivity.getInstance().selectListData();
								}
								// Each lookup is null-checked, so the click also works when this
								// screen was opened without sub1 or sub2 below it.
								if(ActivityStackManager.getInstance().FindActivity("DraviTorSearchFiltersub1Activity") != null){
									ActivityStackManager.getInstance().FindActivity("DraviTorSearchFiltersub1Activity").finish();
								}
								if(ActivityStackManager.getInstance().FindActivity("DraviTorSearchFiltersub2Activity") != null){
									ActivityStackManager.getInstance().FindActivity("DraviTorSearchFiltersub2Activity").finish();
								}
								// This screen closes last, after the screens beneath it have been
								// finished.
								DraviTorSearchFiltersubEndActivity.this.finish();
							}catch(Exception e){}
						}
						
					});
				}
			});
		}catch(Exception e){
		}
	}
	
	/**
	 * memType falls back to 1 (ListCheckState) when the extra is absent. The "type" extra must be
	 * present: type.equals throws on null. An unknown type leaves requestUrl as "".
	 */
	private void getExtras(){
		// The extras are read from a copy of the launching intent.
		Intent intent = new Intent(getIntent());
		// When "MemType" is absent the value falls back to 1.
		memType = intent.getIntExtra("MemType", 1);
		this.type = intent.getStringExtra("type");
		this.mainName = intent.getStringExtra("mainname");
		this.filterName1 = intent.getStringExtra("name1");
		this.filterName2 = intent.getStringExtra("name2");
		this.seq = intent.getStringExtra("seq");
		this.sectionName = intent.getStringExtra("section_nm");
		this.titleText.setText(mainName);
		this.subtitleText.setText(filterName2);
		if(type.equals("opGraphic")){
			// The seq extra is appended after a slash to the base address for the type. With seq
			// "12", the result is the base followed by "/12".
			this.requestUrl = String.format("%s/%s", ServerUrls.getPciaDravitorGraphic(), this.seq);
		}else if(type.equals("opRam")){
			this.requestUrl = String.format("%s/%s", ServerUrls.getPciaDravitorRam(), this.seq);
		}else if(type.equals("opCpu")){
			this.requestUrl = String.format("%s/%s", ServerUrls.getPciaDravitorCPU(), this.seq);
		}
		// The request needs requestUrl, which is set just above, and pagingHandler, which
		// createPagingThread set earlier in onCreate.
		getDraviTorListData();
	}
	
	private void createPagingThread(){
		try{
			// The null check stops a second thread from being started if this method runs again.
			if(pagingThread == null){
				pagingThread = new HandlerThread(DraviTorSearchFiltersubEndActivity.class.getSimpleName()+"_paging");
				
				pagingThread.start();
				// The Handler is bound to the worker looper, so handleMessage and bindAdapter's
				// caller run off the UI thread.
				pagingHandler = new Handler(pagingThread.getLooper()){
	
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						// Only message 1 triggers binding, and getDraviTorListData sends no other
						// value.
						if(msg.what == 1){
							bindAdapter();
						}
					}
				};
			}
		}catch(Exception e){}
	}
	
	/**
	 * The finally block nulls both fields even if quitting fails, so getDraviTorListData posts
	 * nothing afterwards.
	 */
	private void destroyPagingThread(){
		try{
			if(pagingThread != null){
				// Both the looper and the thread are quit, and the finally block below nulls the
				// fields.
				pagingThread.getLooper().quit();
				pagingThread.quit();
			}
		}catch(Exception e){}finally{
			pagingHandler = null;
			pagingThread = null;
		}
	}
	
	/**
	 * Entries are appended in response order, with "ord" parsed using 0 as the fallback. All
	 * entries are added before message 1 is sent, so bindAdapter sees the full list. A result
	 * other than "0000", or a missing "result" key, still sends message 1 and binds whatever is in
	 * the list. An empty response sends nothing, so no adapter is bound. A parse error, or an
	 * entry missing ord, name or seq, is logged and still sends message 1.
	 */
	private void getDraviTorListData(){
		// With no handler, because creation failed or the thread was destroyed, no request is made
		// and the list stays empty.
		if(this.pagingHandler != null){
			this.pagingHandler.post(new Runnable() {	
				@Override
				public void run() {
				try{
					// The blocking network call runs on the paging thread, so it does not hold up
					// the UI thread.
					String result = HttpHelper.SendDataResult(requestUrl, "");
					if(!TextUtils.isEmpty(result)){
						JSONObject obj = new JSONObject(result);
						// A missing "result" key becomes "", which falls through to the else
						// branch.
						String ret = obj.has("result")?obj.getString("result"):"";
						if(ret.equals("0000")){
							JSONArray ay = obj.getJSONArray("facility_info");
							String factor_ord = "";
							String factor_name = "";
							String factor_seq = "";
							for(int i = 0; i < ay.length(); i++){
								JSONObject factor_obj = ay.getJSONObject(i);
								// getString throws when a key is missing. Entries added before the
								// failing one stay in the list and are bound from the catch block.
								factor_ord = factor_obj.getString("ord");
								factor_name = factor_obj.getString("name");
								factor_seq = factor_obj.getString("seq");
								facilityList.add(new PartEntry(DateUtils.toInt(factor_ord, 0), factor_name, factor_seq));
							}
							if(pagingHandler != null){
								// The message is queued on the same looper, so binding runs only
								// after this runnable has finished filling the list.
								pagingHandler.sendEmptyMessage(1);
							}
						}else{
							if(pagingHandler != null){
								pagingHandler.sendEmptyMessage(1);
							}
						}
					}
				}catch(Exception e){
					// The fetched data is not logged, only the exception.
					Log.e(logTag, "facility list request failed", e);
					if(pagingHandler != null){
						pagingHandler.sendEmptyMessage(1);
					}
				}
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes the screen without a transition animation, which matches the close button
		// and an outside touch.
		super.onBackPressed();
		overridePendingTransition(0, 0);
	}
	
}
