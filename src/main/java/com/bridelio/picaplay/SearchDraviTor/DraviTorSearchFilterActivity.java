/*
 * Runs a bottom-anchored filter screen with four tabs (pay merchants, facilities, PC hardware
 * parts, sort order) and hands the chosen filters back to its caller as a query-string fragment.
 * The user's choices live in one of two singletons, chosen by memberType: ListCheckState for 1 and
 * SearchCheckState for 2. List items are cached in SelectionRegistry, OptionRegistry and
 * PartRegistry. Opening a tab redraws from the cache if it already holds items, and otherwise
 * posts a server fetch to a background HandlerThread. When the fetch finishes it sends message 1,
 * 2 or 3 to the same handler, and the matching refresh method moves the view work to the UI
 * thread. onCreate must create that thread before readIntentArgs, because readIntentArgs selects
 * the first tab, which may post a fetch straight away.
 */
package com.bridelio.picaplay.SearchDraviTor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.flexbox.FlexboxLayout;
import com.bridelio.picaplay.PicaActivity;
import com.bridelio.picaplay.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import net.jalvovia.HttpHelper;
import net.jalvovia.SingleClickListener;
import net.jalvovia.ViewRecycler;
import app.config.ServerUrls;
import app.dravitor.ui.SearchCheckState;
import app.dravitor.ui.ListCheckState;
import app.ui.DisplayUtils;
import app.util.DateUtils;

public class DraviTorSearchFilterActivity extends PicaActivity {
	private static final String TAG = "DraviTorSearchFilterActivity";
	/**
	 * Static handle to the live screen, set in onCreate. onDestroy clears it only while it still
	 * points at this activity, so a newer instance is never cleared by an older one being
	 * destroyed.
	 */
	private static DraviTorSearchFilterActivity instance = null;

	/**
	 * Handler bound to pagingThread's looper; it runs both the fetch runnables and the refresh
	 * messages 1–3. releasePagingThread sets it to null, which is why every post and send first
	 * checks it for null.
	 */
	private Handler pagingHandler;
	private HandlerThread pagingThread;

	private int pageIndex = 1;
	/**
	 * Last tab number passed to selectTab (1–4). clearData reads it to decide which selection to
	 * reset.
	 */
	private int tabIndex = 0;
	/**
	 * 1 or 2, read from the "MemType" extra with a default of 1. It picks ListCheckState (1) or
	 * SearchCheckState (2) everywhere in this class; any other value matches no branch, so clicks
	 * and OK have no effect.
	 */
	private int memberType = 0;

	/**
	 * In this class only RESULT_DRAVITOR1INFO is passed to setResult, and that holds for both
	 * member types.
	 */
	public static final int RESULT_DRAVITOR1INFO = 1;
	public static final int RESULT_DRAVITOR2INFO = 2;
	public static final int RESULT_DRAVITOR3INFO = 3;

	// 탭 선택 시 content 영역의 제목과 표시할 패널
	private View tabDraviTorBtn;
	/**
	 * Tab header views; init wires each one to selectTab with its tab number 1–4.
	 */
	private View tabFacilityBtn;
	private View tabHardwareBtn;
	private View tabSortBtn;
	private TextView tabDraviTorText;
	private TextView tabFacilityText;
	private TextView tabHardwareText;
	private TextView tabSortText;

	private View resetBtn;

	private TextView titleText;
	private View okBtn;

	private View draviTorContents;
	private View facilityContents;
	private View hardwareContents;
	private View sortingContents;

	//////////////////////////////////////////////////////
	// 카테고리 1 데이터
	private FlexboxLayout payItemLayout;
	//////////////////////////////////////////////////////

	//////////////////////////////////////////////////////
	// 카테고리 2 데이터
	private FlexboxLayout optionItemLayout;

	//////////////////////////////////////////////////////

	//////////////////////////////////////////////////////
	// 카테고리 3 데이터
	//1. 그래픽 카드
	private ListView graphicCard;
	/**
	 * Created in loadPartLists only when the part list exists, so it stays null until hardware
	 * data has loaded; selectListData checks for that null.
	 */
	private SearchResultAdapter graphicAdapter;

	//2. 램
	private ListView memory;
	private SearchResultAdapter ramAdapter;

	//3. CPU
	private ListView cpu;
	private SearchResultAdapter cpuAdapter;

	//////////////////////////////////////////////////////

	//////////////////////////////////////////////////////
	// 카테고리 4 데이터(라디오 그룹)
	private RadioGroup radioSorting;

	//////////////////////////////////////////////////////

	// *****************************************************************************************
	// * 이벤트 리스너 정의 부분
	// *****************************************************************************************
	View.OnClickListener payClickListener = new SingleClickListener() {
		// Toggles one pay chip: it flips that chip's check-map-1 entry and restyles the chip to
		// match.
		@Override
		public void onSingleClick(View v) {
			try {
				// The clicked view is itself one of the children, so reference equality on its tag
				// picks out exactly that child, and the loop index i becomes the check-map key.
				for (int i = 0; i < payItemLayout.getChildCount(); i++) {
					ConstraintLayout layout = (ConstraintLayout) payItemLayout
							.getChildAt(i);

					if (v.getTag() == layout.getTag()) {
						int textColor = 0;
						int textStyle = Typeface.NORMAL;
						if (memberType == 1) {
							// memberType 1 reads and writes ListCheckState and 2 uses SearchCheckState.
							// Both are singletons, so a toggle here persists after this screen
							// closes.
							if (!ListCheckState.getInstance().getCheckMap1().get(i)) {
								ListCheckState.getInstance().getCheckMap1().put(i, true);
								// Checked style is dark bold text on round_select; unchecked is
								// grey normal text on round_rect. refreshPayViews draws with the
								// same pair, so the two must change together.
								textColor = Color.parseColor("#333333");
								layout.setBackgroundResource(R.drawable.round_select);
								// 텍스트뷰 세팅
								textStyle = Typeface.BOLD;
							} else {
								ListCheckState.getInstance().getCheckMap1().put(i, false);
								textColor = Color.parseColor("#8B8E97");
								layout.setBackgroundResource(R.drawable.round_rect);
								textStyle = Typeface.NORMAL;
							}
						} else if (memberType == 2) {
							if (!SearchCheckState.getInstance().getCheckMap1().get(i)) {
								SearchCheckState.getInstance().getCheckMap1().put(i, true);
								textColor = Color.parseColor("#333333");
								layout.setBackgroundResource(R.drawable.round_select);
								// 텍스트뷰 세팅
								textStyle = Typeface.BOLD;
							} else {
								SearchCheckState.getInstance().getCheckMap1().put(i, false);
								textColor = Color.parseColor("#8B8E97");
								layout.setBackgroundResource(R.drawable.round_rect);
								textStyle = Typeface.NORMAL;
							}
						}

						// 자식 텍스트뷰에 색상과 글꼴 스타일 적용
						for (int k = 0; k < layout.getChildCount(); k++) {
							View childView = layout.getChildAt(k);
							if (childView instanceof TextView) {
								TextView tv = (TextView) childView;
								tv.setTextColor(textColor);
								tv.setTypeface(null, textStyle);
							}
						}
					}
				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Same toggle as payClickListener, but for the facility chips in optionItemLayout and check
	 * map 2.
	 */
	View.OnClickListener optionClickListener = new SingleClickListener() {
		@Override
		public void onSingleClick(View v) {
			try {
				for (int i = 0; i < optionItemLayout.getChildCount(); i++) {
					ConstraintLayout layout = (ConstraintLayout) optionItemLayout.getChildAt(i);
					if (v.getTag() == layout.getTag()) {
						int textColor = 0;
						int textStyle = Typeface.NORMAL;
						if (memberType == 1) {
							if (!ListCheckState.getInstance().getCheckMap2().get(i)) {
								ListCheckState.getInstance().getCheckMap2().put(i, true);
								textColor = Color.parseColor("#333333");
								layout.setBackgroundResource(R.drawable.round_select);
								// 텍스트뷰 세팅
								textStyle = Typeface.BOLD;
							} else {
								ListCheckState.getInstance().getCheckMap2().put(i, false);
								textColor = Color.parseColor("#8B8E97");
								layout.setBackgroundResource(R.drawable.round_rect);
								textStyle = Typeface.NORMAL;
							}
						} else if (memberType == 2) {
							if (!SearchCheckState.getInstance().getCheckMap2().get(i)) {
								SearchCheckState.getInstance().getCheckMap2().put(i, true);
								textColor = Color.parseColor("#333333");
								layout.setBackgroundResource(R.drawable.round_select);
								// 텍스트뷰 세팅
								textStyle = Typeface.BOLD;
							} else {
								SearchCheckState.getInstance().getCheckMap2().put(i, false);
								textColor = Color.parseColor("#8B8E97");
								layout.setBackgroundResource(R.drawable.round_rect);
								textStyle = Typeface.NORMAL;
							}
						}

						// 자식 텍스트뷰에 색상과 글꼴 스타일 적용
						for (int k = 0; k < layout.getChildCount(); k++) {
							View childView = layout.getChildAt(k);
							if (childView instanceof TextView) {
								TextView tv = (TextView) childView;
								tv.setTextColor(textColor);
								tv.setTypeface(null, textStyle);
							}
						}
					}
				}
			} catch (Exception e) {
			}
		}
	};

	/////////////////////////////////////////////////////////////////////////////////
	// Paylist 데이터 갱신
	private void refreshPayViews() {
		// Rebuilds the pay chips from SelectionRegistry. It can be reached from the paging thread
		// through message 1, so all view work is posted to the UI thread.
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Clearing first makes a repeated call replace the chips instead of adding a
					// second copy.
					payItemLayout.removeAllViews();
					for (int i = 0; i < SelectionRegistry.getInstance().size(); i++) {
						SelectionRegistry.SelectionEntry option = SelectionRegistry.getInstance().get(i);

						ConstraintLayout layout = (ConstraintLayout)LayoutInflater.from(DraviTorSearchFilterActivity.this).inflate(R.layout.item_filter_select, null);
						layout.setOnClickListener(payClickListener);
						// Tag i ties the chip to registry index i and to key i in check map 1; the
						// click listener and the OK builder both depend on this.
						layout.setTag(i);

						TextView textView = layout.findViewById(R.id.txView_name);
						textView.setClickable(false);
						textView.setText(option.name);

						// 멤버 타입별로 분기되어 처리한다.
						if (memberType == 1) {
							if (ListCheckState.getInstance().IsCheckMap1(i)) {
								layout.setBackgroundResource(R.drawable.round_select);
								textView.setTextColor(Color.parseColor("#333333"));
								textView.setTypeface(null, Typeface.BOLD);
							} else {
								layout.setBackgroundResource(R.drawable.round_rect);
								textView.setTextColor(Color.parseColor("#8B8E97"));
								textView.setTypeface(null, Typeface.NORMAL);

								// Puts an explicit false into the map for an unchecked index, so
								// later get(i) calls in the click handler and OK builder find a
								// value.
								ListCheckState.getInstance().getCheckMap1().put(i, false);
							}
						} else if (memberType == 2) {
							if (SearchCheckState.getInstance().IsCheckMap1(i)) {
								layout.setBackgroundResource(R.drawable.round_select);
								textView.setTextColor(Color.parseColor("#333333"));
								textView.setTypeface(null, Typeface.BOLD);
							} else {
								layout.setBackgroundResource(R.drawable.round_rect);
								textView.setTextColor(Color.parseColor("#8B8E97"));
								textView.setTypeface(null, Typeface.NORMAL);

								SearchCheckState.getInstance().getCheckMap1().put(i, false);
							}
						}

						// -2 is WRAP_CONTENT for width and height; each chip gets a 6dp left
						// margin and an 8dp top margin, converted to pixels.
						FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(-2, -2);
						params.setMargins(DisplayUtils.dip2px(DraviTorSearchFilterActivity.this, 6.0F), DisplayUtils.dip2px(DraviTorSearchFilterActivity.this, 8.0F), 0, 0);
						layout.setLayoutParams(params);

						payItemLayout.addView(layout);
					}
				}
			});
		} catch (Exception e) {
		}
	}

	/////////////////////////////////////////////////////////////////////////////////
	// 부가시설 데이터 갱신
	private void refreshFacilityViews() {
		// Rebuilds the facility chips from OptionRegistry, wired to optionClickListener and check
		// map 2. Like refreshPayViews, it may be triggered from the paging thread (message 2), so
		// it runs on the UI thread.
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					optionItemLayout.removeAllViews();
					for (int i = 0; i < OptionRegistry.getInstance().size(); i++) {
						OptionRegistry.OptionEntry option = OptionRegistry.getInstance().get(i);

						ConstraintLayout layout = (ConstraintLayout)LayoutInflater.from(DraviTorSearchFilterActivity.this).inflate(R.layout.item_filter_select, null);
						layout.setOnClickListener(optionClickListener);
						layout.setTag(i);

						TextView textView = layout.findViewById(R.id.txView_name);
						textView.setClickable(false);
						textView.setText(option.name);

						// 멤버 타입별로 분기되어 처리한다.
						if (memberType == 1) {
							if (ListCheckState.getInstance().IsCheckMap2(i)) {
								layout.setBackgroundResource(R.drawable.round_select);
								textView.setTextColor(Color.parseColor("#333333"));
								textView.setTypeface(null, Typeface.BOLD);
							} else {
								layout.setBackgroundResource(R.drawable.round_rect);
								textView.setTextColor(Color.parseColor("#8B8E97"));
								textView.setTypeface(null, Typeface.NORMAL);

								ListCheckState.getInstance().getCheckMap2().put(i, false);
							}
						} else if (memberType == 2) {
							if (SearchCheckState.getInstance().IsCheckMap2(i)) {
								layout.setBackgroundResource(R.drawable.round_select);
								textView.setTextColor(Color.parseColor("#333333"));
								textView.setTypeface(null, Typeface.BOLD);
							} else {
								layout.setBackgroundResource(R.drawable.round_rect);
								textView.setTextColor(Color.parseColor("#8B8E97"));
								textView.setTypeface(null, Typeface.NORMAL);

								SearchCheckState.getInstance().getCheckMap2().put(i, false);
							}
						}

						FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(-2, -2);
						params.setMargins(DisplayUtils.dip2px(DraviTorSearchFilterActivity.this, 6.0F), DisplayUtils.dip2px(DraviTorSearchFilterActivity.this, 8.0F), 0, 0);
						layout.setLayoutParams(params);

						optionItemLayout.addView(layout);
					}
				}
			});
		} catch (Exception e) {
		}
	}

	//////////////////////////////////
	// 사양 데이터 갱신
	private void loadPartLists() {
		// Binds the three hardware lists to new adapters built from PartRegistry, looked up by
		// category key. A null list skips that adapter, so the old one (or none) stays. Each
		// adapter gets its ListView, its option key and memberType.
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// 그래픽 카드 리스트를 설정한다.
					List<PartRegistry.PartEntry> grPartList = PartRegistry.getInstance().getPartList("그래픽카드");
					if(grPartList != null) {
						graphicAdapter = new SearchResultAdapter(grPartList, DraviTorSearchFilterActivity.this, graphicCard, "opGraphic", memberType);
						graphicCard.setAdapter(graphicAdapter);
					}

					List<PartRegistry.PartEntry> ramPartList = PartRegistry.getInstance().getPartList("RAM");
					if(ramPartList != null) {
						ramAdapter = new SearchResultAdapter(ramPartList, DraviTorSearchFilterActivity.this, memory, "opRam", memberType);
						memory.setAdapter(ramAdapter);
					}

					List<PartRegistry.PartEntry> cpuPartList = PartRegistry.getInstance().getPartList("CPU");
					if(cpuPartList != null) {
						cpuAdapter = new SearchResultAdapter(cpuPartList, DraviTorSearchFilterActivity.this, cpu, "opCpu", memberType);
						cpu.setAdapter(cpuAdapter);
					}

					// Listeners are set again on every call. They read the adapter field when
					// clicked, so they always use the adapter built most recently.
					graphicCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							try {
								PartRegistry.PartEntry partInfo = (PartRegistry.PartEntry)graphicAdapter.getItem(position);

								// Graphic cards go to an intermediate sub-screen, with the part
								// name as "mainname" and its seq.
								Intent intent = new Intent(DraviTorSearchFilterActivity.this, DraviTorSearchFiltersub1Activity.class);
								intent.putExtra("MemType", memberType);
								intent.putExtra("type", "opGraphic");
								intent.putExtra("mainname", partInfo.name);
								intent.putExtra("seq", partInfo.seq);
								startActivity(intent);
								overridePendingTransition(R.anim.slide_up_enter, R.anim.slide_up_default);
							} catch (Exception e) {
							}
						}
					});

					memory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							try {
								PartRegistry.PartEntry partInfo = (PartRegistry.PartEntry)ramAdapter.getItem(position);

								// RAM skips the intermediate screen: "mainname" is fixed to "RAM",
								// the part name goes in "name1", and the label "용량" goes in
								// "name2".
								Intent intent = new Intent(DraviTorSearchFilterActivity.this, DraviTorSearchFiltersubEndActivity.class);
								intent.putExtra("MemType", memberType);
								intent.putExtra("type", "opRam");
								intent.putExtra("mainname", "RAM");
								intent.putExtra("name1", partInfo.name);
								intent.putExtra("name2", "용량");
								intent.putExtra("seq", partInfo.seq);
								startActivity(intent);
								overridePendingTransition(R.anim.slide_up_enter, R.anim.slide_up_default);
							} catch (Exception e) {
							}
						}
					});

					cpu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							try {
								PartRegistry.PartEntry partInfo = (PartRegistry.PartEntry)cpuAdapter.getItem(position);

								Intent intent = new Intent(DraviTorSearchFilterActivity.this, DraviTorSearchFiltersub1Activity.class);
								intent.putExtra("MemType", memberType);
								intent.putExtra("type", "opCpu");
								intent.putExtra("mainname", partInfo.name);
								intent.putExtra("seq", partInfo.seq);
								startActivity(intent);
								overridePendingTransition(R.anim.slide_up_enter, R.anim.slide_up_default);
							} catch (Exception e) {
							}
						}
					});
				}
			});
		} catch (Exception e) {
		}
	}

	//////////////////////////////////
	// 정렬 데이터 갱신
	private void restoreSortRadio() {
		// Sets the radio button that matches the stored opSort. An unrecognized value leaves the
		// group as it is. check() also fires the change listener set in init, which writes the
		// same value back.
		if (memberType == 1) {
			if (ListCheckState.getInstance().opSort.equals("distance")) {
				radioSorting.check(R.id.radioSorting_1);
			} else if (ListCheckState.getInstance().opSort.equals("advantage")) {
				radioSorting.check(R.id.radioSorting_2);
			} else if (ListCheckState.getInstance().opSort.equals("review")) {
				radioSorting.check(R.id.radioSorting_3);
			}
		} else if (memberType == 2) {
			if (SearchCheckState.getInstance().opSort.equals("distance")) {
				radioSorting.check(R.id.radioSorting_1);
			} else if (SearchCheckState.getInstance().opSort.equals("advantage")) {
				radioSorting.check(R.id.radioSorting_2);
			} else if (SearchCheckState.getInstance().opSort.equals("review")) {
				radioSorting.check(R.id.radioSorting_3);
			}
		}
	}

	private void readIntentArgs() {
		// Reads from a copy of the launch intent. selectTab at the end starts the first data load,
		// so views (init) and the handler (initPagingThread) must already exist.
		Intent intent = new Intent(getIntent());

		int filterType = intent.getIntExtra("filterType", 1);	// 1: 페이가맹점, 2: 편의시설, 3: pc사양, 4: 정렬

		// Already read in init; it is read again here with the same key and default.
		memberType = intent.getIntExtra("MemType", 1);   //1:회원		2:비회원//

		selectTab(filterType);
	}

	/**
	 * Creates the background looper thread once. The refresh methods post their own view work to
	 * the UI thread, so only the data handling and dispatch run here; message codes other than 1–3
	 * are ignored.
	 */
	private void initPagingThread() {
		try {
			if (pagingThread == null) {
				pagingThread = new HandlerThread(TAG +"_paging");
				pagingThread.start();
				pagingHandler = new Handler(pagingThread.getLooper()) {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch(msg.what) {
							case 1:
								refreshPayViews();
								break;

							case 2:
								refreshFacilityViews();
								break;

							case 3:
								loadPartLists();
								break;

							default:
								break;
						}
					}
				};
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Treats a touch as outside when it lies more than the window touch slop beyond the decor
	 * view's bounds. Example with slop 8 and width 1080: x=1090 is past 1088, so it counts as
	 * outside; x=-5 is not below -8, so it does not.
	 */
	private boolean isTouchOutside(Activity context, MotionEvent event) {
		boolean ret = false;

		final int x = (int)event.getX();
		final int y = (int)event.getY();
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decor = context.getWindow().getDecorView();

		if ((x < -slop) || (y < -slop) || (x > (decor.getWidth() + slop))
				|| (y > (decor.getHeight() + slop))) {
			ret = true;
		}

		return ret;
	}

	/**
	 * Downloads the pay list on pagingThread with an empty POST body. It fills SelectionRegistry
	 * by array index and then sends message 1 so refreshPayViews redraws.
	 */
	private void fetchPayItems() {
		// 서버에서 pay 데이터를 다운로드
		if (pagingHandler != null) {
			pagingHandler.post(new Runnable() {
				@Override
				public void run() {
					String result = "";

					try {
						String strApiUrl = ServerUrls.getPicaPayMemberDravitor();
						String strPostData = "";

						String data = HttpHelper.SendDataResult(strApiUrl, strPostData);
						// An empty or null response sends no message, so the chips are not
						// redrawn.
						if (!TextUtils.isEmpty(data)) {
							JSONObject insObj = new JSONObject(data);
							if (insObj.has("result")) {
								result = insObj.getString("result");
							}

							// 성공/실패 결과를 따로 처리한다.
							if (result.equals("0000")) {
								JSONArray jsonArray = insObj.getJSONArray("facility_info");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject data2 = jsonArray.getJSONObject(i);

									String name = data2.getString("name");
									String seq = data2.getString("seq");

									// Items are written by array position, so index i in
									// SelectionRegistry lines up with key i in the check maps and with
									// the tag set on the i-th view.
									SelectionRegistry.getInstance().setItem(i, name, seq);
								}

								if (pagingHandler != null) {
									// The message is queued on this same thread, so
									// refreshPayViews runs only after this runnable returns, and
									// then posts its view work to the UI thread.
									pagingHandler.sendEmptyMessage(1);
								}
							} else {
								if (pagingHandler != null) {
									pagingHandler.sendEmptyMessage(1);
								}
							}
						}
					} catch (Exception e) {
						// A network or JSON failure is logged and still sends message 1 so the
						// list is drawn from the current registry contents.
						Log.e(TAG, "pay list request failed", e);
						if (pagingHandler != null) {
							pagingHandler.sendEmptyMessage(1);
						}
					}
				}
			});
		}
	}

	/**
	 * Same request-and-redraw flow as fetchPayItems, but for facilities. It reads the same
	 * "facility_info" array key, fills OptionRegistry, and signals message 2.
	 */
	private void fetchFacilityItems() {
		// 서버에서 facility 데이터를 다운로드
		if (pagingHandler != null) {
			pagingHandler.post(new Runnable() {
				@Override
				public void run() {
					String result = "";

					try {
						String strApiUrl = ServerUrls.getPicaFacilityDravitor();
						String strPostData = "";

						String data = HttpHelper.SendDataResult(strApiUrl, strPostData);
						if (!TextUtils.isEmpty(data)) {
							JSONObject insObj = new JSONObject(data);
							if (insObj.has("result")) {
								result = insObj.getString("result");
							}

							// 성공/실패 결과를 따로 처리한다.
							if (result.equals("0000")) {
								JSONArray jsonArray = insObj.getJSONArray("facility_info");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject data2 = jsonArray.getJSONObject(i);

									String name = data2.getString("name");
									String seq = data2.getString("seq");

									OptionRegistry.getInstance().setItem(i, name, seq);
								}

								if (pagingHandler != null) {
									pagingHandler.sendEmptyMessage(2);
								}
							} else {
								if (pagingHandler != null) {
									pagingHandler.sendEmptyMessage(2);
								}
							}
						}
					} catch (Exception e) {
						Log.e(TAG, "facility list request failed", e);
						if (pagingHandler != null) {
							pagingHandler.sendEmptyMessage(2);
						}
					}
				}
			});
		}
	}

	/**
	 * Same flow for hardware parts, filling PartRegistry and signalling message 3. Each entry also
	 * carries an "order" field, passed to DateUtils.toInt with 0 as the second argument. Unlike
	 * the other two fetches, a failure here is not logged.
	 */
	private void fetchHardwareItems() {
		// 서버에서 parts 데이터를 다운로드
		if (pagingHandler != null) {
			pagingHandler.post(new Runnable() {
				@Override
				public void run() {
					String result = "";

					try {
						String strApiUrl = ServerUrls.getPciaDravitorHW();
						String strPostData = "";

						String data = HttpHelper.SendDataResult(strApiUrl, strPostData);
						if (!TextUtils.isEmpty(data)) {
							JSONObject insObj = new JSONObject(data);
							if (insObj.has("result")) {
								result = insObj.getString("result");
							}

							// 성공/실패 결과를 따로 처리한다.
							if (result.equals("0000")) {
								JSONArray jsonArray = insObj.getJSONArray("facility_info");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject data2 = jsonArray.getJSONObject(i);

									String name = data2.getString("name");
									String seq = data2.getString("seq");
									// JSONObject.getString throws if "name", "seq" or "order" is
									// missing. That stops the loop partway and reaches the catch,
									// which still sends message 3.
									String order = data2.getString("order");

									PartRegistry.getInstance().setItem(i, DateUtils.toInt(order, 0), name, seq);
								}

								if (pagingHandler != null) {
									pagingHandler.sendEmptyMessage(3);
								}
							} else {
								if (pagingHandler != null) {
									pagingHandler.sendEmptyMessage(3);
								}
							}
						}
					} catch (Exception e) {
						if (pagingHandler != null) {
							pagingHandler.sendEmptyMessage(3);
						}
					}
				}
			});
		}
	}

	/**
	 * Highlights the chosen tab label, shows only its panel and sets the title, then loads that
	 * tab's data. A value outside 1–4 is still stored in tabIndex but changes no views.
	 */
	private void selectTab(int type) {
		// Tab 선택에 따라 각각의 데이터를 로딩한다.
		tabIndex = type;
		if (type == 1) {
			tabDraviTorText.setTextColor(Color.parseColor("#333333"));
			tabFacilityText.setTextColor(Color.parseColor("#8B8E97"));
			tabHardwareText.setTextColor(Color.parseColor("#8B8E97"));
			tabSortText.setTextColor(Color.parseColor("#8B8E97"));

			draviTorContents.setVisibility(View.VISIBLE);
			facilityContents.setVisibility(View.GONE);
			hardwareContents.setVisibility(View.GONE);
			sortingContents.setVisibility(View.GONE);

			titleText.setText("페이가맹 재설정");
		} else if (type == 2) {
			tabDraviTorText.setTextColor(Color.parseColor("#8B8E97"));
			tabFacilityText.setTextColor(Color.parseColor("#333333"));
			tabHardwareText.setTextColor(Color.parseColor("#8B8E97"));
			tabSortText.setTextColor(Color.parseColor("#8B8E97"));

			draviTorContents.setVisibility(View.GONE);
			facilityContents.setVisibility(View.VISIBLE);
			hardwareContents.setVisibility(View.GONE);
			sortingContents.setVisibility(View.GONE);

			titleText.setText("편의시설 재설정");
		} else if (type == 3) {
			tabDraviTorText.setTextColor(Color.parseColor("#8B8E97"));
			tabFacilityText.setTextColor(Color.parseColor("#8B8E97"));
			tabHardwareText.setTextColor(Color.parseColor("#333333"));
			tabSortText.setTextColor(Color.parseColor("#8B8E97"));

			draviTorContents.setVisibility(View.GONE);
			facilityContents.setVisibility(View.GONE);
			hardwareContents.setVisibility(View.VISIBLE);
			sortingContents.setVisibility(View.GONE);

			titleText.setText("PC사양 재설정");
		} else if (type == 4) {
			tabDraviTorText.setTextColor(Color.parseColor("#8B8E97"));
			tabFacilityText.setTextColor(Color.parseColor("#8B8E97"));
			tabHardwareText.setTextColor(Color.parseColor("#8B8E97"));
			tabSortText.setTextColor(Color.parseColor("#333333"));

			draviTorContents.setVisibility(View.GONE);
			facilityContents.setVisibility(View.GONE);
			hardwareContents.setVisibility(View.GONE);
			sortingContents.setVisibility(View.VISIBLE);

			titleText.setText("정렬 재설정");
		}

		// 각각의 해당하는 탭별 정보를 읽어온다.
		loadTabContent(type);
	}

	/**
	 * Uses the cache first: a registry that already has items is redrawn at once, and an empty one
	 * triggers a fetch. Because the registries are singletons, once a list has items this method
	 * never fetches it again. Tab 4 needs no data and only restores the radio selection.
	 */
	private void loadTabContent(int type) {
		try {
			if (type == 1) {
				if (SelectionRegistry.getInstance().size() > 0) {
					refreshPayViews();
				} else {
					fetchPayItems();
				}
			} else if (type == 2) {
				if (OptionRegistry.getInstance().size() > 0) {
					refreshFacilityViews();
				} else {
					fetchFacilityItems();
				}
			} else if (type == 3) {
				if (PartRegistry.getInstance().size() > 0) {
					loadPartLists();
				} else {
					fetchHardwareItems();
				}
			} else if (type == 4) {
				restoreSortRadio();
			}
		} catch (Exception e) {
		}
	}

	/////////////////////////////////////////////////////////////////////////////////
	// 액티비티 함수 모음

	private static void setInstance(DraviTorSearchFilterActivity act) {
		// Only onCreate and onDestroy call this; onDestroy passes null only when instance is still
		// this activity.
		instance = act;
	}

	/**
	 * Sets a white status bar, locks portrait and hides the title bar. supportRequestWindowFeature
	 * must run before setContentView, which is why onCreate calls this method first; a failure is
	 * only logged.
	 */
	private void configureWindow() {
		final Window window = getWindow();

		// 상태바 색상 변경
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Color.rgb(255, 255, 255));

		try {
			// 화면 방향 설정
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			// 액션 바 안보이게 하기
			supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
		}
	}

	/**
	 * Stops the looper, so any queued fetches or refresh messages are dropped. The finally block
	 * nulls both fields even if quitting throws, and a fetch that is still running then sees a
	 * null handler and sends nothing.
	 */
	private void releasePagingThread() {
		try {
			if (pagingThread != null) {
				pagingThread.getLooper().quit();
				pagingThread.quit();
			}
		} catch (Exception e) {
		} finally {
			pagingHandler = null;
			pagingThread = null;
		}
	}


	/////////////////////////////////////////////////////////////////////////////////
	// public 함수 모음

	// 전역에 저장된 현재 Activity를 반환한다.
	public static DraviTorSearchFilterActivity getInstance() {
		// Returns null when no instance is live.
		return instance;
	}

	/**
	 * Binds the views and listeners. The OK button builds the result fragment, the reset button
	 * calls clearData, and the sort radio group writes straight into the state singleton. On first
	 * use it also sets the default sort to "distance".
	 */
	private void init() {
		memberType = getIntent().getIntExtra("MemType", 1);
		tabDraviTorBtn = findViewById(R.id.layDraviTor1);
		tabDraviTorBtn.setOnClickListener(new SingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				selectTab(1);
			}
		});

		tabFacilityBtn = findViewById(R.id.layFacility);
		tabFacilityBtn.setOnClickListener(new SingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				selectTab(2);
			}
		});

		tabHardwareBtn = findViewById(R.id.layDraviTor3);
		tabHardwareBtn.setOnClickListener(new SingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				selectTab(3);
			}
		});

		tabSortBtn = findViewById(R.id.layDraviTor4);
		tabSortBtn.setOnClickListener(new SingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				selectTab(4);
			}
		});
		tabDraviTorText = findViewById(R.id.txView_pay);
		tabFacilityText = findViewById(R.id.txView_facility);
		tabHardwareText = findViewById(R.id.txView_hardware);
		tabSortText = findViewById(R.id.textSort);

		resetBtn = findViewById(R.id.cancel_btn);
		resetBtn.setOnClickListener(new SingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				clearData();
			}
		});

		titleText = findViewById(R.id.txView_title);

		okBtn = findViewById(R.id.ok_btn);
		okBtn.setOnClickListener(new SingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				// 이 부분에서 조건 정보를 담기 위해서 확인 버튼이 눌렸을 때, 모든 정보를 확인 후, 조건 정보를 생성해 놓는다.
				try {
					if (memberType == 1) {
						String strOpPay = "";
						if (ListCheckState.getInstance().getCheckMap1().size() > 0) {
							// Pay 의 조건에 맞춰서 보내야 한다.!!!
							String seqs = "";
							for (int i = 0; i < SelectionRegistry.getInstance().size(); i++) {
								SelectionRegistry.SelectionEntry option = SelectionRegistry.getInstance().get(i);
								if (ListCheckState.getInstance().getCheckMap1().get(i)) {
									seqs += option.seq + ",";
								}
							}

							strOpPay = DateUtils.getRemoveLastIndex(seqs);
							if (!strOpPay.isEmpty()) {
								strOpPay = String.format("&opPay=%s", strOpPay);
							}
						}

						String strOpFacility = "";
						if (ListCheckState.getInstance().getCheckMap2().size() > 0) {
							// 편의시설 조건에 맞춰서 보내야 한다.
							String seqs = "";
							for (int i = 0; i < OptionRegistry.getInstance().size(); i++) {
								OptionRegistry.OptionEntry option = OptionRegistry.getInstance().get(i);
								if (ListCheckState.getInstance().getCheckMap2().get(i)) {
									seqs += option.seq + ",";
								}
							}

							strOpFacility = DateUtils.getRemoveLastIndex(seqs);
							if (!strOpFacility.isEmpty()) {
								strOpFacility = String.format("&opFacility=%s", strOpFacility);
							}
						}

						//1. 정렬
						String strOpSort = ListCheckState.getInstance().opSort != "" ? String.format("&opSort=%s",
																									ListCheckState.getInstance().opSort) : "";

						//2. 그래픽 카드
						String strOpGraphic = ListCheckState.getInstance().getCheckMap3().get(4) != null ? String.format("&opGraphic=%s",
																													ListCheckState.getInstance().getCheckMap3().get(4)) : "";

						//3. Ram
						String strOpRam = ListCheckState.getInstance().getCheckMap4().get(3) != null ? String.format("&opRam=%s", ListCheckState.getInstance().getCheckMap4().get(3)) : "";

						//4. Cpu
						String strOpCpu = ListCheckState.getInstance().getCheckMap5().get(4) != null ? String.format("&opCpu=%s", ListCheckState.getInstance().getCheckMap5().get(4)) : "";

						// Fragments join in a fixed order (pay, facility, sort, graphic, RAM,
						// CPU), and each one is either empty or starts with "&". Example:
						// "&opPay=3,9&opSort=distance".
						String strParam = String.format("%s%s%s%s%s%s", strOpPay, strOpFacility, strOpSort, strOpGraphic, strOpRam, strOpCpu);

						Intent intent = new Intent();
						intent.putExtra("filter", strParam);

						// Both member types return result code RESULT_DRAVITOR1INFO, with the query
						// fragment under the "filter" extra.
						setResult(RESULT_DRAVITOR1INFO, intent);
						finish();
					} else if (memberType == 2) {
						String strOpPay = "";
						if (SearchCheckState.getInstance().getCheckMap1().size() > 0) {
							// Pay 의 조건에 맞춰서 보내야 한다.!!!
							String seqs = "";
							for (int i = 0; i < SelectionRegistry.getInstance().size(); i++) {
								SelectionRegistry.SelectionEntry option = SelectionRegistry.getInstance().get(i);
								if (SearchCheckState.getInstance().getCheckMap1().get(i)) {
									seqs += option.seq + ",";
								}
							}

							strOpPay = DateUtils.getRemoveLastIndex(seqs);
							if (!strOpPay.isEmpty()) {
								strOpPay = String.format("&opPay=%s", strOpPay);
							}
						}

						String strOpFacility = "";
						if (SearchCheckState.getInstance().getCheckMap2().size() > 0) {
							// 편의시설 조건에 맞춰서 보내야 한다.
							String seqs = "";
							for (int i = 0; i < OptionRegistry.getInstance().size(); i++) {
								OptionRegistry.OptionEntry option = OptionRegistry.getInstance().get(i);
								if (SearchCheckState.getInstance().getCheckMap2().get(i)) {
									seqs += option.seq + ",";
								}
							}

							strOpFacility = DateUtils.getRemoveLastIndex(seqs);
							if (!strOpFacility.isEmpty()) {
								strOpFacility = String.format("&opFacility=%s", strOpFacility);
							}
						}

						//1. 정렬
						String strOpSort = SearchCheckState.getInstance().opSort != "" ? String.format("&opSort=%s", SearchCheckState.getInstance().opSort) : "";

						//2. 그래픽 카드
						String strOpGraphic = SearchCheckState.getInstance().getCheckMap3().get(4) != null ? String.format("&opGraphic=%s", SearchCheckState.getInstance().getCheckMap3().get(4)) : "";

						//3. Ram
						String strOpRam = SearchCheckState.getInstance().getCheckMap4().get(3) != null ? String.format("&opRam=%s", SearchCheckState.getInstance().getCheckMap4().get(3)) : "";

						//4. Cpu
						String strOpCpu = SearchCheckState.getInstance().getCheckMap5().get(4) != null ? String.format("&opCpu=%s", SearchCheckState.getInstance().getCheckMap5().get(4)) : "";

						String strParam = String.format("%s%s%s%s%s%s", strOpPay, strOpFacility, strOpSort, strOpGraphic, strOpRam, strOpCpu);

						Intent intent = new Intent();
						intent.putExtra("filter", strParam);

						setResult(RESULT_DRAVITOR1INFO, intent);
						finish();
					}
				} catch (Exception e) {

				}
			}
		});

		draviTorContents = findViewById(R.id.contents1);
		facilityContents = findViewById(R.id.contents2);
		hardwareContents = findViewById(R.id.contents3);
		sortingContents = findViewById(R.id.contents4);

		// 각각의 컨텐츠 그룹들을 초기화한다.
		payItemLayout = findViewById(R.id.payList);
		optionItemLayout = findViewById(R.id.optionList);

		graphicCard = findViewById(R.id.graphicList);
		memory = findViewById(R.id.memoryList);
		cpu = findViewById(R.id.cpuList);
		radioSorting = findViewById(R.id.radioSort);
		// The sort choice is written to the singleton the moment it changes, so it persists even
		// if the screen closes without OK.
		radioSorting.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (memberType == 1) {
					if (checkedId == R.id.radioSorting_1) {
						ListCheckState.getInstance().opSort = "distance";
					} else if (checkedId == R.id.radioSorting_2) {
						ListCheckState.getInstance().opSort = "advantage";
					} else if (checkedId == R.id.radioSorting_3) {
						ListCheckState.getInstance().opSort = "review";
					}
				} else if (memberType == 2) {
					if (checkedId == R.id.radioSorting_1) {
						SearchCheckState.getInstance().opSort = "distance";
					} else if (checkedId == R.id.radioSorting_2) {
						SearchCheckState.getInstance().opSort = "advantage";
					} else if (checkedId == R.id.radioSorting_3) {
						SearchCheckState.getInstance().opSort = "review";
					}
				}
			}
		});

		// The listener is already attached, so check() itself writes "distance"; the following
		// assignment sets the same value again.
		if (memberType == 1) {
			if (ListCheckState.getInstance().opSort.isEmpty()) {
				radioSorting.check(R.id.radioSorting_1);

				ListCheckState.getInstance().opSort = "distance";
			}
		} else if (memberType == 2) {
			if (SearchCheckState.getInstance().opSort.isEmpty()) {
				radioSorting.check(R.id.radioSorting_1);

				SearchCheckState.getInstance().opSort = "distance";
			}
		}
	}


	/**
	 * Makes the window full width with wrap-content height, a transparent background and bottom
	 * gravity, so it shows like a popup sheet with the AnimationPopup style. onCreate calls it
	 * after setContentView.
	 */
	private void setupWindowLayout() {
		// 다이얼로그 형식으로 화면 출력
		getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().getAttributes().windowAnimations = R.style.AnimationPopup;
		getWindow().setGravity(Gravity.BOTTOM);
	}

	/**
	 * Resets only the current tab's selection, then redraws. Clearing check map 1 or 2 and then
	 * refreshing puts back an explicit false for every chip. Tab 3 clears all three hardware maps
	 * and rebuilds the adapters; tab 4 goes back to "distance".
	 */
	public void clearData() {
		try {
			if (memberType == 1) {
				if (tabIndex == 1) {
					ListCheckState.getInstance().getCheckMap1().clear();
					refreshPayViews();
				} else if (tabIndex == 2) {
					ListCheckState.getInstance().getCheckMap2().clear();
					refreshFacilityViews();
				} else if (tabIndex == 3) {
					ListCheckState.getInstance().getCheckMap3().clear();
					ListCheckState.getInstance().getCheckMap4().clear();
					ListCheckState.getInstance().getCheckMap5().clear();

					loadPartLists();
				} else if (tabIndex == 4) {
					radioSorting.check(R.id.radioSorting_1);
					ListCheckState.getInstance().opSort = "distance";
				}
			} else if (memberType == 2) {
				if (tabIndex == 1) {
					SearchCheckState.getInstance().getCheckMap1().clear();
					refreshPayViews();
				} else if (tabIndex == 2) {
					SearchCheckState.getInstance().getCheckMap2().clear();
					refreshFacilityViews();
				} else if (tabIndex == 3) {
					SearchCheckState.getInstance().getCheckMap3().clear();
					SearchCheckState.getInstance().getCheckMap4().clear();
					SearchCheckState.getInstance().getCheckMap5().clear();

					loadPartLists();
				} else if (tabIndex == 4) {
					radioSorting.check(R.id.radioSorting_1);
					SearchCheckState.getInstance().opSort = "distance";
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the window features are set before setContentView, and the paging thread
		// and views exist before readIntentArgs starts the first tab load.
		super.onCreate(savedInstanceState);

		// 전역적으로 현재 Activity를 저장한다.
		setInstance(this);

		// 액티비티의 윈도우 상태를 설정한다.
		configureWindow();

		setContentView(R.layout.activity_dravitor_search_filter_main);

		initPagingThread();

		init();

		readIntentArgs();

		setupWindowLayout();
	}

	@Override
	protected void onDestroy() {
		// Stops the paging thread first so no fetch or refresh queued after this can run, then
		// recycles the view tree.
		super.onDestroy();

		// 쓰레드를 해지한다.
		releasePagingThread();

		if (instance == this) {
			setInstance(null);
		}

		ViewRecycler.recursiveRecycle(getWindow().getDecorView());
		System.gc();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN is checked; a press outside the window bounds plus slop closes the
		// screen. Returning true consumes every event that reaches the activity.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (isTouchOutside(DraviTorSearchFilterActivity.this, event)) {
				finish();
			}
		}

		return true;
	}

	/**
	 * Pushes the stored hardware choices into the adapters, as long as a seq is stored under key 1
	 * and the adapter exists. Graphic and CPU labels join main and sub with a space, so main "A"
	 * and sub "B" give "A B"; RAM uses main alone.
	 */
	public void selectListData()
	{
		// 선택된 사양 정보를 각 어댑터에 반영한다.
		if(memberType == 1)
		{
			if(ListCheckState.getInstance().getCheckMap3().get(1) != null && graphicAdapter!=null)
			{
				String seq =ListCheckState.getInstance().getCheckMap3().get(1);
				String main =ListCheckState.getInstance().getCheckMap3().get(2);
				String sub =ListCheckState.getInstance().getCheckMap3().get(3);
				String option =ListCheckState.getInstance().getCheckMap3().get(4);

				String MemberArray = String.format("%s %s",main,sub);
				graphicAdapter.setSelectItem(seq,MemberArray,"opGraphic");
			}

			if(ListCheckState.getInstance().getCheckMap4().get(1) != null && ramAdapter!=null)
			{
				String ram =ListCheckState.getInstance().getCheckMap4().get(1);
				String main =ListCheckState.getInstance().getCheckMap4().get(2);
				String option =ListCheckState.getInstance().getCheckMap4().get(3);

				ramAdapter.setSelectItem(ram,main,"opRam");
			}

			if(ListCheckState.getInstance().getCheckMap5().get(1) != null && cpuAdapter!=null)
			{
				String seq =ListCheckState.getInstance().getCheckMap5().get(1);
				String main =ListCheckState.getInstance().getCheckMap5().get(2);
				String sub =ListCheckState.getInstance().getCheckMap5().get(3);
				String option =ListCheckState.getInstance().getCheckMap5().get(4);

				String MemberArray = String.format("%s %s",main,sub);
				cpuAdapter.setSelectItem(seq,MemberArray,"opCpu");
			}
		}
		else if(memberType == 2)
		{
			if(SearchCheckState.getInstance().getCheckMap3().get(1) != null && graphicAdapter!=null)
			{
				String seq =SearchCheckState.getInstance().getCheckMap3().get(1);
				String main =SearchCheckState.getInstance().getCheckMap3().get(2);
				String sub =SearchCheckState.getInstance().getCheckMap3().get(3);
				String option =SearchCheckState.getInstance().getCheckMap3().get(4);

				String MemberArray = String.format("%s %s",main,sub);
				graphicAdapter.setSelectItem(seq,MemberArray,"opGraphic");
			}

			if(SearchCheckState.getInstance().getCheckMap4().get(1) != null && ramAdapter!=null)
			{
				String ram =SearchCheckState.getInstance().getCheckMap4().get(1);
				String main =SearchCheckState.getInstance().getCheckMap4().get(2);
				String option =SearchCheckState.getInstance().getCheckMap4().get(3);

				ramAdapter.setSelectItem(ram,main,"opRam");
			}

			if(SearchCheckState.getInstance().getCheckMap5().get(1) != null && cpuAdapter!=null)
			{
				String seq =SearchCheckState.getInstance().getCheckMap5().get(1);
				String main =SearchCheckState.getInstance().getCheckMap5().get(2);
				String sub =SearchCheckState.getInstance().getCheckMap5().get(3);
				String option =SearchCheckState.getInstance().getCheckMap5().get(4);

				String MemberArray = String.format("%s %s",main,sub);
				cpuAdapter.setSelectItem(seq,MemberArray,"opCpu");
			}
		}
	}
}
