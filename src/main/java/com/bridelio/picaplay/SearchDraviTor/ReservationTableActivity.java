/*
 * Shows a store's seat map and lets the signed-in member reserve one seat. Network requests run as
 * Runnables posted to a private HandlerThread. Each outcome is sent back to that same handler as a
 * Message whose what is one of the RESULT_ codes, and handleMessage hands it to a method that
 * switches to the UI thread to redraw or open a popup. The seat list is kept in tableData and
 * drawn by view_table as buttons placed by their server coordinates, filtered by the selected
 * floor and scaled by zoomScale. Popups carry request codes that onActivityResult uses to pick the
 * next step, and a three-minute Timer ends the screen when the user stays idle.
 */
package com.bridelio.picaplay.SearchDraviTor;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.config.ServerUrls;

import com.bridelio.picaplay.PICAPlayApplication;
import com.bridelio.picaplay.PicaActivity;
import com.bridelio.picaplay.R;
import com.bridelio.picaplay.Popup.CommonCancelOKActivity;
import com.bridelio.picaplay.Popup.CommonPopup;

import net.jalvovia.HttpHelper;
import net.jalvovia.SingleClickListener;
import net.jalvovia.ViewRecycler;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReservationTableActivity extends PicaActivity implements View.OnTouchListener {
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////		Class Variable Declaration
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public static final int RESULT_SERVERCONNECTFAILED = 1;
    public static final int RESULT_CONNECTFAILED = 2;
    public static final int RESULT_CONNECTFAILEDTRY = 3;
    public static final int RESULT_TABLEDATA = 4;
    public static final int RESULT_RESERVATIONOK = 5;
    public static final int RESULT_RESERVATIONOK_FAILED = 6;
    public static final int RESULT_RESERVATIONOK_PHONE = 7;
    public static final int RESULT_RESERVATIONOK_COMPLETE = 8;
    /**
     * Background thread whose Looper runs both the network Runnables and the result Messages, so
     * requests and their replies are handled one at a time in posting order.
     */
    private HandlerThread workerThread;
    /**
     * Posting to this handler is how requests leave the UI thread. It is null before startWorker
     * and after stopWorker, which is why every caller and every reply checks it first.
     */
    private Handler workerHandler;
    private String draviTorSeq;   //매장 시퀀스
    private String draviTorName;  //매장명
    private String draviTorTel;   //매장 연락처
    private String draviTorType;  //예약유형
    private TextView titleView;
    private View backButton;
    private ProgressBar progressBar;     //조회진행바
    private ConstraintLayout tableContainer;
    /**
     * Absolute-position holder that view_table clears and refills with one button per seat on the
     * shown floor.
     */
    RelativeLayout tableLayout;
    /**
     * Seat number sent by requestReservation, set by the seat tap just before the confirm dialog
     * opens.
     */
    private String selectedPcNo = "0"; //선택된 좌석 명
    private int containerWidth = 0;      //컨테이너 가로
    private int containerHeight = 0;     //컨테이너 높이
    /**
     * Indexed like tableData, so a button's slot matches its seat's position in the server list;
     * the latest view_table only fills slots of seats on the shown floor.
     */
    private Button[] tableButtons = new Button[500];  //생성된 버튼 (500개의 배열)
    private JSONObject currentPcJson;
    private int maxLocationX = 0;      //x좌표
    private int maxLocationY = 0;      //y좌표
    /**
     * Starts at 1000 so that smaller seat coordinates become the minimum; view_table resets all
     * four bounds before each pass.
     */
    private int minLocationX = 1000;      //x좌표
    private int minLocationY = 1000;      //y좌표
    private int gridSizeX = 0;         //좌석단 x
    private int gridSizeY = 0;         //좌석단 y
    /**
     * Floor count from the server; below 2 the whole list is drawn as one floor and the floor tabs
     * are hidden.
     */
    private int multiCount = 0;        //층수 응답
    /**
     * Seat-number range per floor, one slot for each of the four floor tabs, filled from
     * multi_data only when multiCount is above 1. A seat belongs to floor f when its number lies
     * between start and end inclusive.
     */
    private int[] multiStartPcNo = new int[4]; //층수구성-시작좌석번호
    private int[] multiEndPcNo = new int[4];   //층수구성-마지막좌석번호
    /**
     * Per-index "reservation" value copied from the seat list; view_table treats only "Y" as
     * reservable.
     */
    private String[] reservationFlags = new String[500]; // 예약가능 여부 삽입
    /**
     * Seat list from the latest successful load, replaced in applyTableData and read again by
     * every redraw for zoom or floor changes.
     */
    private JSONArray tableData = new JSONArray();
    /**
     * Set when a seat tap opens the confirm dialog and cleared by the result branches of
     * onActivityResult; while true, further seat taps are ignored.
     */
    boolean reservationInProgress = false;
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////		PDL Variable Declaration
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private View headerView;
    /**
     * The two portrait panels and the landscape panel are switched against each other by
     * orientation; portraitPanelTwo also depends on the floor count.
     */
    private View portraitPanelOne;
    private View portraitPanelTwo;
    private View landscapePanel;
    private Button zoomInButtonA;
    private Button zoomOutButtonA;
    private Button zoomInButtonB;
    private Button zoomOutButtonB;
    private Button floorZeroButtonA;
    private Button floorOneButtonA;
    private Button floorTwoButtonA;
    private Button floorThreeButtonA;
    private Button floorZeroButtonB;
    private Button floorOneButtonB;
    private Button floorTwoButtonB;
    private Button floorThreeButtonB;
    private ScrollView verticalScroll;
    private HorizontalScrollView horizontalScroll;
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////		Class Method Declaration
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////		System Override
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // configureWindow runs before setContentView because window features must be requested
        // before content is set; startWorker runs before init because init ends with
        // loadTableData, which posts nothing while workerHandler is null.
        configureWindow();
        setContentView(R.layout.activity_reservationtable);
        startWorker();
        init();
        // init has bound the panels by now. The table load is still running, and applyTableData
        // later hides portraitPanelTwo again when there is only one floor.
        applyOrientationVisibility();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Stopping the worker first clears workerHandler, so a request still in flight finds
            // it null and sends no result. Each step sits inside the try, so a failure in one does
            // not reach the caller.
            stopWorker();
            cancelWaitTimer();
            ViewRecycler.recursiveRecycle(getWindow().getDecorView());
            System.gc();
        } catch (Exception e) {}
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passing zero for both animations turns off the closing transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A non-null waitTimer means the seat map was idle with no dialog of its own open, because
        // a seat tap cancels the timer before opening its dialog; leaving the screen in that state
        // finishes it.
        if(waitTimer != null) {
            cancelWaitTimer();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //1100예약공통 1101전화연결 3000서버연결실패 1102 PC서버연결실패 10000 대기 3분 초과
        if(requestCode == 1100) {
            // For 1100, resultCode 1 confirms the seat. Stores of type "2" first ask the server
            // whether the member may reserve, and only then reserve; other types reserve directly.
            if(resultCode == 1) {
                try {
                    // avail check
                    if(draviTorType.equals("2")) {
                        // checkReservationStatus replies with RESULT_RESERVATIONOK, and
                        // handleReservationCheck calls requestReservation only when the check
                        // passed. reservationInProgress stays true on this path until a later
                        // popup's result clears it.
                        checkReservationStatus();
                    } else {
                        requestReservation();
                    }
                }
                catch(Exception e) {

                }
            } else {
                // Cancel path: restore the tapped seat to the reservable look, restart the idle
                // countdown the tap stopped, and accept seat taps again.
                if(selectedIndex > -1) {
                    tableButtons[selectedIndex].setBackgroundResource(R.drawable.table_cell_status_enable);
                    tableButtons[selectedIndex].setTextColor(Color.parseColor("#333333"));
                    selectedIndex = -1;
                }
                startWaitTimer();
                reservationInProgress = false;
            }
        } else if (requestCode == 1102) {
            reservationInProgress = false;
            // OK on the retry dialog shows the progress bar again and repeats the status check,
            // whatever draviTorType is.
            if(resultCode == 1) {
                progressBar.setVisibility(View.VISIBLE);
                checkReservationStatus();
            } else {
                if(selectedIndex > -1) {
                    tableButtons[selectedIndex].setBackgroundResource(R.drawable.table_cell_status_enable);
                    tableButtons[selectedIndex].setTextColor(Color.parseColor("#333333"));
                    selectedIndex = -1;
                }
                startWaitTimer();
                reservationInProgress = false;
            }
        } else if (requestCode == 1101) {
            reservationInProgress = false;
            // Declining the call returns to the seat map and restarts the idle countdown.
            // Accepting uses draviTorTel, which requestReservation may have replaced with the
            // server's tel_no.
            if(resultCode == 1) {
                // 전화연결
                try {
                    // Hyphens are dropped before building the tel: URI; ACTION_DIAL only opens the
                    // dialer with the number filled in.
                    String uri = "tel:" + draviTorTel.replace("-", "");
                    Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
                    startActivity(it);
                }
                catch(Exception e) {

                }
            } else {
                // 아니오 선택
                startWaitTimer();
            }
        } else if (requestCode == 3000) {
            // 3000 follows a popup after which the screen ends: load failure, server delay or a
            // completed reservation.
            progressBar.setVisibility(View.GONE);
            finish();
        } else if (requestCode == 10000) {
            // 10000 follows the idle timeout popup.
            finish();
        } else if (requestCode == 0) { // 예약 대상 없음 닫기
            // 0 follows a notice such as a failed reservation or no remaining time; the seat map
            // stays, taps are accepted again and the countdown restarts.
            reservationInProgress = false;
            startWaitTimer();
        }
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////		Class Logic Method Declaration
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private void configureWindow() {
        Window window = getWindow();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect; the
        // status bar is painted white.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.rgb(255, 255, 255));
        // supportRequestWindowFeature must run before setContentView, which is why onCreate calls
        // this method first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    private void applyOrientationVisibility() {
        // Reads the device-wide configuration from Resources.getSystem() rather than this
        // activity's own. Landscape hides the header and portrait panels and shows the landscape
        // panel; portrait does the reverse; any other value changes nothing.
        int orientation = Resources.getSystem().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            headerView.setVisibility(View.GONE);
            portraitPanelOne.setVisibility(View.GONE);
            portraitPanelTwo.setVisibility(View.GONE);
            landscapePanel.setVisibility(View.VISIBLE);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            headerView.setVisibility(View.VISIBLE);
            portraitPanelOne.setVisibility(View.VISIBLE);
            portraitPanelTwo.setVisibility(View.VISIBLE);
            landscapePanel.setVisibility(View.GONE);
        }
    }

    private void startWorker() {
        try {
            if (workerThread == null) {
                // The null check makes repeat calls reuse the existing thread.
                workerThread = new HandlerThread("ReservationTableActivity_paging");
                workerThread.start();
                // handleMessage runs on the worker thread, not the UI thread, so each branch calls
                // a method that switches to the UI thread itself through runOnUiThread.
                workerHandler = new Handler(workerThread.getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case RESULT_SERVERCONNECTFAILED:
                                showServerDisconnected();
                                break;
                            case RESULT_CONNECTFAILED:
                                showConnectFailedPopup();
                                break;
                            case RESULT_CONNECTFAILEDTRY:
                                showConnectFailedRetryPopup();
                                break;
                            case RESULT_TABLEDATA:
                                // msg.obj carries the table_data array parsed by loadTableData.
                                JSONArray tdata = (JSONArray) msg.obj;
                                applyTableData(tdata);
                                break;
                            case RESULT_RESERVATIONOK:
                                // msg.obj is the Boolean from checkReservationStatus, true when
                                // the server's reservation field was "1".
                                boolean avail = (Boolean) msg.obj;
                                handleReservationCheck(avail);
                                break;
                            case RESULT_RESERVATIONOK_FAILED:
                                String failMsg = (String) msg.obj;
                                showReservationFailed(failMsg);
                                break;
                            case RESULT_RESERVATIONOK_PHONE:
                                showPhoneReservationPrompt();
                                break;
                            case RESULT_RESERVATIONOK_COMPLETE:
                                showReservationComplete();
                                break;
                        }
                    }
                };
            }
        } catch (Exception e) {}
    }

    private void stopWorker() {
        try {
            if (workerThread != null) {
                // Quitting the Looper drops Messages and Runnables still queued. The finally nulls
                // both fields even when quitting throws, so later posts and replies see a null
                // handler and are skipped.
                workerThread.getLooper().quit();
                workerThread.quit();
            }
        } catch (Exception e) {
        } finally {
            workerHandler = null;
            workerThread = null;
        }
    }

    private void init() {
        // Reads the store's name, seq, phone and reservation type from the launching Intent's
        // extras; the type is tested in onActivityResult.
        Intent intent = new Intent(this.getIntent());
        try {
            draviTorName = intent.getStringExtra("dravitor_name");  //매장명
            draviTorSeq = intent.getStringExtra("dravitor_seq");  //매장 시퀀스
            draviTorTel = intent.getStringExtra("dravitor_tel");  //매장 연락처
            draviTorType = intent.getStringExtra("dravitor_n");   //예약생성유형
        } catch(Exception e) {
            draviTorName = "";
            draviTorSeq = "";
            draviTorTel = "";
        }
        headerView = findViewById(R.id.header_root_view);
        titleView = headerView.findViewById(R.id.txt_header_title);
        titleView.setText(draviTorName);
        backButton = headerView.findViewById(R.id.btn_header_back);
        backButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        progressBar = findViewById(R.id.progress_bar_table);
        // The progress bar stays visible until loadTableData gets its reply.
        progressBar.setVisibility(View.VISIBLE);

        portraitPanelOne = findViewById(R.id.row_buttons_one);
        portraitPanelTwo = findViewById(R.id.row_buttons_two);
        landscapePanel = findViewById(R.id.row_buttons_land);
        tableContainer = findViewById(R.id.layer_table_container);

        zoomInButtonA = findViewById(R.id.button_zoom_plus);
        zoomInButtonA.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                zoomIn();
            }
        });

        zoomInButtonB = findViewById(R.id.button_zoom_plus_land);
        zoomInButtonB.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                zoomIn();
            }
        });

        zoomOutButtonA = findViewById(R.id.button_zoom_minus);
        zoomOutButtonA.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                zoomOut();
            }
        });

        zoomOutButtonB = findViewById(R.id.button_zoom_minus_land);
        zoomOutButtonB.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                zoomOut();
            }
        });

        // Ids without the _land suffix form the portrait set and ids with it the landscape set;
        // both buttons of a pair call selectFloor with the same index.
        floorZeroButtonA = findViewById(R.id.button_floor_zero);
        floorZeroButtonA.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                selectFloor(0);
            }
        });
        floorZeroButtonB = findViewById(R.id.button_floor_zero_land);
        floorZeroButtonB.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                selectFloor(0);
            }
        });

        floorOneButtonA = findViewById(R.id.button_floor_one);
        floorOneButtonA.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                selectFloor(1);
            }
        });
        floorOneButtonB = findViewById(R.id.button_floor_one_land);
        floorOneButtonB.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                selectFloor(1);
            }
        });

        floorTwoButtonA = findViewById(R.id.button_floor_two);
        floorTwoButtonA.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                selectFloor(2);
            }
        });
        floorTwoButtonB = findViewById(R.id.button_floor_two_land);
        floorTwoButtonB.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                selectFloor(2);
            }
        });

        floorThreeButtonA = findViewById(R.id.button_floor_three);
        floorThreeButtonA.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                selectFloor(3);
            }
        });
        floorThreeButtonB = findViewById(R.id.button_floor_three_land);
        floorThreeButtonB.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                selectFloor(3);
            }
        });

        // highlightFloorTab touches all eight floor buttons, so it has to follow their lookups
        // above.
        highlightFloorTab(0);
        setupScrollViews();

        tableLayout = findViewById(R.id.layer_grid_holder);
        // loadTableData posts to the worker and returns at once; the map is drawn later by
        // applyTableData on the UI thread.
        loadTableData();
    }

    /**
     * Idle countdown created by startWaitTimer; non-null while a countdown is running, which
     * onPause uses as its signal.
     */
    private Timer waitTimer = null;

    /**
     * Does nothing when no timer exists. Nulling the field matters because onPause and
     * startWaitTimer test it.
     */
    private void cancelWaitTimer() {
        try {
            if (waitTimer != null) {
                waitTimer.cancel();
                waitTimer = null;
            }
        } catch (Exception e) {}
    }

    /**
     * Called on the worker thread from handleMessage, so the popup is started on the UI thread.
     * Used when the seat list cannot be loaded; code 3000 makes its dismissal finish the screen.
     */
    private void showConnectFailedPopup() {
        try {
            ReservationTableActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    Intent popup = new Intent(ReservationTableActivity.this, CommonPopup.class);
                    popup.putExtra("message", "PC방 연결에 실패하였습니다.\n");
                    startActivityForResult(popup, 3000);
                }
            });
        } catch (Exception e) {}
    }

    /**
     * Follows a failed status check; code 1102 lets onActivityResult repeat the check on OK or
     * restore the seat map on cancel.
     */
    private void showConnectFailedRetryPopup() {
        try {
            ReservationTableActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    Intent retryPopup = new Intent(ReservationTableActivity.this, CommonCancelOKActivity.class);
                    retryPopup.putExtra("message", "PC방 연결에 실패하였습니다.\n다시 하시겠습니까?");
                    startActivityForResult(retryPopup, 1102);
                }
            });
        } catch (Exception e) {}
    }

    /**
     * avail is final so the UI-thread Runnable can read it. True chains straight into
     * requestReservation, which posts another job to the worker; false shows a notice with code 0,
     * after which the map is usable again.
     */
    private void handleReservationCheck(final boolean avail) {
        try {
            ReservationTableActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(avail) {
                        requestReservation();
                    } else {
                        progressBar.setVisibility(View.GONE);
                        Intent failPopup = new Intent(ReservationTableActivity.this, CommonPopup.class);
                        failPopup.putExtra("message","잔여 정액시간이 존재하지 않습니다.\n매장에서 충전 후 이용해 주세요.");
                        startActivityForResult(failPopup, 0);
                    }
                }
            });
        } catch (Exception e) {}
    }

    /**
     * message is the server's resmsg with carriage returns already turned into line breaks, shown
     * after a fixed prefix; code 0 returns to the seat map.
     */
    private void showReservationFailed(final String message) {
        try {
            ReservationTableActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    Intent failPopup = new Intent(ReservationTableActivity.this, CommonPopup.class);
                    failPopup.putExtra("message", "예약실패.\n" + message);
                    startActivityForResult(failPopup, 0);
                }
            });
        } catch (Exception e) {}
    }

    /**
     * The progress bar is left as is; code 3000 closes the screen once the notice is dismissed.
     */
    private void showReservationComplete() {
        try {
            ReservationTableActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent complete = new Intent(ReservationTableActivity.this, CommonPopup.class);
                    complete.putExtra("message", "예약이 완료 되었습니다.");
                    startActivityForResult(complete, 3000);
                }
            });
        } catch (Exception e) {}
    }

    /**
     * Reached when the reservation reply's rescode was "2"; by then draviTorTel holds that reply's
     * tel_no, which the 1101 branch dials.
     */
    private void showPhoneReservationPrompt() {
        try {
            ReservationTableActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent complete = new Intent(ReservationTableActivity.this, CommonCancelOKActivity.class);
                    complete.putExtra("message", "해당 매장은 전화로 예약이 가능합니다.\n연결 하시겠습니까?");
                    complete.putExtra("type", 1);
                    startActivityForResult(complete, 1101);
                }
            });
        } catch (Exception e) {}
    }

    /**
     * Used for an empty reply or an exception in requestReservation; code 3000 closes the screen.
     */
    private void showServerDisconnected() {
        try {
            ReservationTableActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent disconnect = new Intent(ReservationTableActivity.this, CommonPopup.class);
                    disconnect.putExtra("message", "서버 통신이 지연되고 있습니다.\n잠시 후 다시 시도해주세요.");
                    startActivityForResult(disconnect, 3000);
                }
            });
        } catch (Exception e) {}
    }

    /**
     * Posts a JSON body with the store seq and member number (as "uno") to the live check URL.
     * rescode "1" means the server answered, and reservation "1" turns into avail = true. Any
     * other rescode, an empty reply, or an exception during the request or parsing all lead to the
     * retry popup.
     */
    private void checkReservationStatus() {
        if(workerHandler != null) {
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        int memno = PICAPlayApplication.getInstance().getMemNO();
                        String sendStr = "";
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("dravitor_seq", draviTorSeq);
                        jsonObject.put("uno", String.valueOf(memno));
                        sendStr = jsonObject.toString();
                        // Runs on the worker thread, so the blocking HTTP call does not stall the
                        // UI.
                        String result = HttpHelper.SendDataResult_encode_n_live(ServerUrls.getnlivecheckreserve(), sendStr);
                        if(TextUtils.isEmpty(result)) {
                            if(workerHandler != null) {
                                workerHandler.sendEmptyMessage(RESULT_CONNECTFAILEDTRY);
                            }
                        } else {
                            JSONObject oJData = new JSONObject(result);
                            String rescode = oJData.getString("rescode");
                            if(rescode.equals("1")) {
                                boolean avail = oJData.getString("reservation").equals("1");
                                if(workerHandler != null) {
                                    Message msg = workerHandler.obtainMessage();
                                    msg.what = RESULT_RESERVATIONOK;
                                    msg.obj = avail;
                                    workerHandler.sendMessage(msg);
                                }
                            } else {
                                if(workerHandler != null) {
                                    workerHandler.sendEmptyMessage(RESULT_CONNECTFAILEDTRY);
                                }
                            }
                        }
                    } catch(Exception e) {
                        if(workerHandler != null) {
                            workerHandler.sendEmptyMessage(RESULT_CONNECTFAILEDTRY);
                        }
                    }
                }
            });
        }
    }

    /**
     * Sends the store seq, the member number (as "user_no") and selectedPcNo, which the seat tap
     * set before the confirm dialog.
     */
    private void requestReservation() {
        if(workerHandler != null) {
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        int memno = PICAPlayApplication.getInstance().getMemNO();
                        String sendStr = "";
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("dravitor_seq", draviTorSeq);
                        jsonObject.put("user_no", String.valueOf(memno));
                        jsonObject.put("pc_no", selectedPcNo);
                        sendStr = jsonObject.toString();
                        String result = HttpHelper.SendDataResult_encode(ServerUrls.getreservation(), sendStr);
                        if(TextUtils.isEmpty(result)) {
                            if(workerHandler != null) {
                                workerHandler.sendEmptyMessage(RESULT_SERVERCONNECTFAILED);
                            }
                        } else {
                            // rescode "0" is success, "2" means the store takes reservations by
                            // phone, and any other value is a failure whose resmsg is shown.
                            // resmsg is read before rescode is tested, so a reply without it goes
                            // to the catch and is reported as a server failure.
                            JSONObject oJData = new JSONObject(result);
                            String rescode = oJData.getString("rescode");
                            String resmsg = oJData.getString("resmsg").replace("\r", "\n");
                            if(rescode.equals("0")) { // 예약성공
                                if(workerHandler != null) {
                                    workerHandler.sendEmptyMessage(RESULT_RESERVATIONOK_COMPLETE);
                                }
                            } else if(rescode.equals("2")) {  // 전화 연결
                                // The server's number replaces the one from the intent, so the
                                // dial step in onActivityResult uses it.
                                draviTorTel = oJData.getString("tel_no");
                                if(workerHandler != null) {
                                    workerHandler.sendEmptyMessage(RESULT_RESERVATIONOK_PHONE);
                                }
                            } else { // 그외 예약 실패
                                if(workerHandler != null) {
                                    Message msg = workerHandler.obtainMessage();
                                    msg.what = RESULT_RESERVATIONOK_FAILED;
                                    msg.obj = resmsg;
                                    workerHandler.sendMessage(msg);
                                }
                            }
                        }
                    } catch(Exception e) {
                        if(workerHandler != null) {
                            workerHandler.sendEmptyMessage(RESULT_SERVERCONNECTFAILED);
                        }
                    }
                }
            });
        }
    }

    /**
     * Fetches the seat layout for draviTorSeq, showing and hiding the progress bar on the UI
     * thread around the blocking request. On rescode "0" it stores the grid size, floor count and
     * per-floor seat ranges in fields, then sends table_data as RESULT_TABLEDATA. An empty reply,
     * another rescode or any parse error sends RESULT_CONNECTFAILED, whose popup closes the
     * screen.
     */
    private void loadTableData() {
        if(workerHandler != null) {
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ReservationTableActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.VISIBLE);
                            }
                        });
                        String sendStr = "";
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("dravitor_seq", draviTorSeq);
                        sendStr = jsonObject.toString();
                        String result = HttpHelper.SendDataResult_encode(ServerUrls.getreservepclist(), sendStr);
                        ReservationTableActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                        if(TextUtils.isEmpty(result)) {
                            if(workerHandler != null) {
                                workerHandler.sendEmptyMessage(RESULT_CONNECTFAILED);
                            }
                        } else {
                            JSONObject oJData = new JSONObject(result);
                            String rescode = oJData.getString("rescode");
                            String resmsg = oJData.getString("resmsg");
                            if(rescode.equals("0")) {
                                String sXsize = oJData.getString("size_x");
                                String sYsize = oJData.getString("size_y");
                                // These fields are written here, on the worker thread, before the
                                // RESULT_TABLEDATA message is sent, so applyTableData and
                                // view_table on the UI thread see them.
                                gridSizeX = Integer.parseInt(sXsize);
                                gridSizeY = Integer.parseInt(sYsize);
                                String sMulticount = oJData.getString("multi_count");
                                multiCount = Integer.parseInt(sMulticount);
                                JSONArray jsonArray = new JSONArray();
                                // multi_data is read only for two floors or more; entry idx gives
                                // the seat range for floor tab idx.
                                if(multiCount > 1) {
                                    jsonArray = oJData.getJSONArray("multi_data");
                                    for(int idx = 0; idx < jsonArray.length(); idx++) {
                                        JSONObject oJSub = (JSONObject) jsonArray.getJSONObject(idx);
                                        multiStartPcNo[idx] = Integer.parseInt(oJSub.getString("startpcno"));
                                        multiEndPcNo[idx] = Integer.parseInt(oJSub.getString("endpcno"));
                                    }
                                }
                                JSONArray tdata = oJData.getJSONArray("table_data");
                                if(workerHandler != null) {
                                    Message msg = workerHandler.obtainMessage();
                                    msg.what = RESULT_TABLEDATA;
                                    msg.obj = tdata;
                                    workerHandler.sendMessage(msg);
                                }
                            } else {
                                if(workerHandler != null) {
                                    workerHandler.sendEmptyMessage(RESULT_CONNECTFAILED);
                                }
                            }
                        }
                    } catch(Exception e) {
                        if(workerHandler != null) {
                            workerHandler.sendEmptyMessage(RESULT_CONNECTFAILED);
                        }
                    }
                }
            });
        }
    }

    /**
     * On the UI thread, sets the floor tabs for multiCount, then stores the seat array and draws
     * floor 0 at zoom 3, matching the starting floorIndex and zoomScale. With fewer than two
     * floors, the portrait second row and the landscape floor buttons are hidden. With 2 or 3
     * floors the higher tabs are hidden, and 4 or more shows all four.
     */
    private void applyTableData(final JSONArray data) {
        try {
            ReservationTableActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(multiCount < 2) {
                        portraitPanelTwo.setVisibility(View.GONE);
                        floorZeroButtonB.setVisibility(View.GONE);
                        floorOneButtonB.setVisibility(View.GONE);
                        floorTwoButtonB.setVisibility(View.GONE);
                        floorThreeButtonB.setVisibility(View.GONE);
                    } else {
                        // The portrait row is shown only while the landscape panel is not visible,
                        // so a table that arrives in landscape leaves it hidden.
                        if(landscapePanel.getVisibility() != View.VISIBLE) portraitPanelTwo.setVisibility(View.VISIBLE);
                        if(multiCount == 2) {
                            floorZeroButtonA.setVisibility(View.VISIBLE);
                            floorZeroButtonB.setVisibility(View.VISIBLE);
                            floorOneButtonA.setVisibility(View.VISIBLE);
                            floorOneButtonB.setVisibility(View.VISIBLE);
                            floorTwoButtonA.setVisibility(View.GONE);
                            floorTwoButtonB.setVisibility(View.GONE);
                            floorThreeButtonA.setVisibility(View.GONE);
                            floorThreeButtonB.setVisibility(View.GONE);
                        } else if(multiCount == 3) {
                            floorZeroButtonA.setVisibility(View.VISIBLE);
                            floorZeroButtonB.setVisibility(View.VISIBLE);
                            floorOneButtonA.setVisibility(View.VISIBLE);
                            floorOneButtonB.setVisibility(View.VISIBLE);
                            floorTwoButtonA.setVisibility(View.VISIBLE);
                            floorTwoButtonB.setVisibility(View.VISIBLE);
                            floorThreeButtonA.setVisibility(View.GONE);
                            floorThreeButtonB.setVisibility(View.GONE);
                        } else {
                            floorZeroButtonA.setVisibility(View.VISIBLE);
                            floorZeroButtonB.setVisibility(View.VISIBLE);
                            floorOneButtonA.setVisibility(View.VISIBLE);
                            floorOneButtonB.setVisibility(View.VISIBLE);
                            floorTwoButtonA.setVisibility(View.VISIBLE);
                            floorTwoButtonB.setVisibility(View.VISIBLE);
                            floorThreeButtonA.setVisibility(View.VISIBLE);
                            floorThreeButtonB.setVisibility(View.VISIBLE);
                        }
                    }
                    tableData = data;
                    view_table(0, 3);
                }
            });
        } catch (Exception e) {}
    }

    /**
     * Floor currently drawn; zoomIn and zoomOut redraw with it.
     */
    private int floorIndex = 0;

    /**
     * The parameter shadows the field, hence this.floorIndex. A floor change also resets the zoom
     * to 3 before redrawing.
     */
    private void selectFloor(int floorIndex) {
        highlightFloorTab(floorIndex);
        maxLocationX = 0;      //x좌표
        maxLocationY = 0;      //y좌표
        minLocationX = 1000;      //x좌표
        minLocationY = 1000;      //y좌표
        this.floorIndex = floorIndex;
        zoomScale = 3.0f;
        view_table(floorIndex, zoomScale);
    }

    /**
     * Colours the tab at index dark and every other tab grey, in both the portrait and landscape
     * rows; an index outside 0 to 3 changes nothing.
     */
    private void highlightFloorTab(int index) {
        int activeColor = Color.parseColor("#333333");
        int inactiveColor = Color.parseColor("#8B8E97");

        if (index == 0) {
            floorZeroButtonA.setTextColor(activeColor);
            floorZeroButtonB.setTextColor(activeColor);
            floorOneButtonA.setTextColor(inactiveColor);
            floorOneButtonB.setTextColor(inactiveColor);
            floorTwoButtonA.setTextColor(inactiveColor);
            floorTwoButtonB.setTextColor(inactiveColor);
            floorThreeButtonA.setTextColor(inactiveColor);
            floorThreeButtonB.setTextColor(inactiveColor);
        } else if (index == 1) {
            floorOneButtonA.setTextColor(activeColor);
            floorOneButtonB.setTextColor(activeColor);
            floorZeroButtonA.setTextColor(inactiveColor);
            floorZeroButtonB.setTextColor(inactiveColor);
            floorTwoButtonA.setTextColor(inactiveColor);
            floorTwoButtonB.setTextColor(inactiveColor);
            floorThreeButtonA.setTextColor(inactiveColor);
            floorThreeButtonB.setTextColor(inactiveColor);
        } else if (index == 2) {
            floorTwoButtonA.setTextColor(activeColor);
            floorTwoButtonB.setTextColor(activeColor);
            floorZeroButtonA.setTextColor(inactiveColor);
            floorZeroButtonB.setTextColor(inactiveColor);
            floorOneButtonA.setTextColor(inactiveColor);
            floorOneButtonB.setTextColor(inactiveColor);
            floorThreeButtonA.setTextColor(inactiveColor);
            floorThreeButtonB.setTextColor(inactiveColor);
        } else if (index == 3) {
            floorThreeButtonA.setTextColor(activeColor);
            floorThreeButtonB.setTextColor(activeColor);
            floorZeroButtonA.setTextColor(inactiveColor);
            floorZeroButtonB.setTextColor(inactiveColor);
            floorOneButtonA.setTextColor(inactiveColor);
            floorOneButtonB.setTextColor(inactiveColor);
            floorTwoButtonA.setTextColor(inactiveColor);
            floorTwoButtonB.setTextColor(inactiveColor);
        }
    }

    /**
     * Zoom level, kept between 1 and 4 by zoomIn and zoomOut; view_table uses it as a pixel
     * multiplier and to pick the seat font size.
     */
    private float zoomScale = 3;

    /**
     * Steps up by 1 to a limit of 4; at the limit it returns without redrawing. Example: 3 becomes
     * 4 and redraws, and a further tap leaves 4 with no redraw.
     */
    private void zoomIn() {
        if(zoomScale >= 4) {
            zoomScale = 4;
            return;
        }
        zoomScale += 1;
        view_table(floorIndex, zoomScale);
    }

    /**
     * Steps down by 1 to a limit of 1; from 1 a tap does nothing.
     */
    private void zoomOut() {
        if(zoomScale <= 1) {
            zoomScale = 1;
            return;
        }
        zoomScale -= 1;
        view_table(floorIndex, zoomScale);
    }

    /**
     * Attached to each seat button as its tag: whether the seat can be reserved, its number as
     * text, and its index in tableButtons and tableData.
     */
    private class TableCellTag {
        public Boolean bEnabled;
        public String sPcNo;
        public int nIndex;
    }

    /**
     * Index in tableButtons of the highlighted seat, or -1 when no seat is highlighted.
     */
    private int selectedIndex = -1;

    /**
     * Runs for every seat button, including unavailable ones, because view_table leaves all of
     * them enabled; bEnabled filters those out. The previous highlight is undone before the new
     * one is applied, so at most one seat looks selected. The wait timer is cancelled so the
     * dialog can stay open past three minutes and onPause does not finish the screen when the
     * dialog covers it.
     */
    View.OnClickListener seatClickListener = new SingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            TableCellTag tag = (TableCellTag) v.getTag();
            if(!tag.bEnabled) return;
            if(reservationInProgress) return;
            selectedPcNo = tag.sPcNo;

            if(selectedIndex > -1) {
                tableButtons[selectedIndex].setBackgroundResource(R.drawable.table_cell_status_enable);
                tableButtons[selectedIndex].setTextColor(Color.parseColor("#333333"));
                selectedIndex = -1;
            }

            selectedIndex = tag.nIndex;
            tableButtons[selectedIndex].setBackgroundResource(R.drawable.table_cell_status_selected);
            tableButtons[selectedIndex].setTextColor(Color.parseColor("#FFFFFF"));
            reservationInProgress = true;
            cancelWaitTimer();
            String msg = "예약 즉시 사용이 시작됩니다.\n\n" + draviTorName + "\n" + tag.sPcNo + "번 자리로 예약하시겠습니까?";
            Intent intent = new Intent(ReservationTableActivity.this, CommonCancelOKActivity.class);
            intent.putExtra("message", msg);
            startActivityForResult(intent, 1100);
        }
    };

    /**
     * Set on each seat button so a drag that starts on a seat still pans the map. Raw screen
     * coordinates are used because the button itself moves as the map scrolls. Returning false
     * keeps the button's click handling. Example: lastTouchX 500 and a move to 470 scroll right by
     * 30, so the content follows the finger.
     */
    View.OnTouchListener scrollTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch(motionEvent.getAction()){
                case MotionEvent.ACTION_UP:
                    break;
                // The default branch, which covers ACTION_DOWN, records the start point; Java
                // picks the matching case regardless of its place in the switch.
                default:
                    lastTouchX = (int)motionEvent.getRawX();
                    lastTouchY = (int)motionEvent.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int curX = (int)motionEvent.getRawX();
                    int curY = (int)motionEvent.getRawY();
                    scrollTableBy((lastTouchX - curX), (lastTouchY - curY));
                    lastTouchX = curX;
                    lastTouchY = curY;
                    break;
            }
            return false;
        }
    };

    /**
     * Rebuilds the map for floor flridx at the given zoom and restarts the idle countdown. The
     * first loop reads every seat into the parallel arrays and reservationFlags, but widens the
     * bounding box only with seats on that floor. The second loop creates and places a button for
     * each seat on the floor. Any exception ends the drawing, keeping the buttons added so far.
     */
    public void view_table(int flridx, float zoom) {
        try {
            startWaitTimer();
            tableLayout.removeAllViews();
            maxLocationX = 0;      //x좌표
            maxLocationY = 0;      //y좌표
            minLocationX = 1000;      //x좌표
            minLocationY = 1000;      //y좌표
            int[] xdata = new int[500];
            int[] ydata = new int[500];
            int[] pcdata = new int[500];
            // Font size in sp by zoom: 1 gives 4, 2 gives 8, 3 gives 12 and 4 gives 16; values not
            // listed keep 8.
            int fontquery = 8;
            if(zoom == 1) fontquery = 4;
            if(zoom == 2) fontquery = 8;
            if(zoom == 3) fontquery = 12;
            if(zoom == 4) fontquery = 16;
            if(zoom == 5) fontquery = 20;
            for (int i = 0; i < tableData.length(); i++) {
                currentPcJson = (JSONObject) tableData.getJSONObject(i);
                String pcno = currentPcJson.getString("pc_no");
                String pcused = currentPcJson.getString("used");
                String pcreserv = currentPcJson.getString("reservation");
                reservationFlags[i] = pcreserv;
                String locx = currentPcJson.getString("location_x");
                String locy = currentPcJson.getString("location_y");
                int x = Integer.parseInt(locx);
                int y = Integer.parseInt(locy);
                int lx = Integer.parseInt(locx);
                int ly = Integer.parseInt(locy);
                int pcnox = Integer.parseInt(pcno);
                xdata[i] = lx;
                ydata[i] = ly;
                pcdata[i] = pcnox;
                // With two floors or more, a seat whose number lies outside the floor's start..end
                // range is left out of the bounds; its data stays in the arrays for the second
                // loop.
                if(multiCount >= 2) {
                    if(multiStartPcNo[flridx] > pcnox || multiEndPcNo[flridx] < pcnox) {
                        continue; // 끝나는 점, 시작지점 확인
                    }
                }
                if(maxLocationX < x) {
                    maxLocationX = x;
                }
                if(minLocationX > x) {
                    minLocationX = x;
                }
                if(maxLocationY < y) {
                    maxLocationY = y;
                }
                if(minLocationY > y) {
                    minLocationY = y;
                }
            }
            // 좌석 좌표를 30단위 격자 크기로 환산하는 비율
            float cellScaleX = gridSizeX / 30;
            // gridSize / 30 is evaluated in integer arithmetic before the float conversion; for
            // example, gridSizeX 60 gives 2.0, so server coordinates are divided by 2.
            float cellScaleY = gridSizeY / 30;
            // One grid cell is added to the maximum so the far edge covers the last seat's width.
            // With gridSizeX 60 (scale 2.0), zoom 3 and seats at x 120 and 300: max becomes
            // (300+60)/2 = 180, min becomes 120/2*3 = 180, and maxvx = 180*3 - 180 = 360 pixels of
            // content width.
            maxLocationX += gridSizeX;
            maxLocationX = (int) (maxLocationX / cellScaleX);
            maxLocationY += gridSizeY;
            maxLocationY = (int) (maxLocationY / cellScaleY);
            minLocationX = (int) (minLocationX / cellScaleX);
            minLocationY = (int) (minLocationY / cellScaleY);
            minLocationX = (int) (minLocationX * zoom);
            minLocationY = (int) (minLocationY * zoom);
            int maxvx = (int) (maxLocationX * zoom) - minLocationX;
            int maxvy = (int) (maxLocationY * zoom) - minLocationY;
            containerWidth = tableContainer.getWidth();
            containerHeight = tableContainer.getHeight();
            // The holder is given at least the container's size, or the content size when that is
            // larger, so the scroll views get a range to scroll. Example: a container 1080 wide
            // and maxvx 360 keep the minimum width at 1080.
            if(containerWidth >= maxvx) {
                tableLayout.setMinimumWidth(containerWidth);
            } else {
                tableLayout.setMinimumWidth(maxvx);
            }
            if(containerHeight >= maxvy) {
                tableLayout.setMinimumHeight(containerHeight);
            } else {
                tableLayout.setMinimumHeight(maxvy);
            }
            // Each button is one grid cell scaled by zoom; with gridSizeY 60, scale 2.0 and zoom 3
            // that is 60/2*3 = 90 pixels. All buttons share this one LayoutParams object.
            int sizeY = (int) (gridSizeY / cellScaleY * zoom);
            int sizeX = (int) (gridSizeX / cellScaleX * zoom);
            RelativeLayout.LayoutParams holderParams = new RelativeLayout.LayoutParams(sizeX, sizeY);
            holderParams.setMargins(0, 0, 0, 0);
            for (int i = 0; i < tableData.length(); i++) {
                if(multiCount >= 2) {
                    if(multiStartPcNo[flridx] > pcdata[i] || multiEndPcNo[flridx] < pcdata[i]) {
                        continue; // 끝나는 점, 시작지점 확인
                    }
                }
                tableButtons[i] = new Button(this);
                tableButtons[i].setLayoutParams(holderParams);
                TableCellTag ctx = new TableCellTag();
                // Only "Y" marks a reservable seat. Both branches keep the button enabled so its
                // touch listener, which Android calls only for enabled views, still drags the map;
                // bEnabled in the tag is what blocks the click.
                if (reservationFlags[i].equals("Y")) {
                    tableButtons[i].setBackgroundResource(R.drawable.table_cell_status_enable);
                    tableButtons[i].setTextColor(Color.parseColor("#333333"));
                    tableButtons[i].setEnabled(true);
                    ctx.bEnabled = true;
                } else {
                    tableButtons[i].setBackgroundResource(R.drawable.table_cell_status_disable);
                    tableButtons[i].setTextColor(Color.parseColor("#808388"));
                    tableButtons[i].setEnabled(true);
                    ctx.bEnabled = false;
                }
                ctx.sPcNo = String.valueOf(pcdata[i]);
                ctx.nIndex = i;
                tableButtons[i].setMinimumHeight(sizeY);
                tableButtons[i].setMinimumWidth(sizeX);
                tableButtons[i].setPadding(0,0,0,0);
                // Positions are scaled like the bounds and shifted by the scaled minimum, so the
                // leftmost and topmost seats land at 0. In the example above, the seat at x 120
                // gets 120/2*3 - 180 = 0, and the seat at 300 gets 450 - 180 = 270; its 90-pixel
                // button ends at 360, the content width.
                int sx = (int) (xdata[i] / cellScaleX * zoom);
                int sy = (int) (ydata[i] / cellScaleY * zoom);
                int dx = sx - minLocationX;
                int dy = sy - minLocationY;
                tableButtons[i].setX(dx);
                tableButtons[i].setY(dy);
                tableButtons[i].setTag(ctx);
                tableButtons[i].setTextSize(fontquery);
                tableButtons[i].setText(String.valueOf(pcdata[i]));
                tableButtons[i].setOnClickListener(seatClickListener);
                tableButtons[i].setOnTouchListener(scrollTouchListener);
                tableLayout.addView(tableButtons[i]);
            }
        } catch(Exception e) {}
    }

    private void setupScrollViews() {
        verticalScroll = findViewById(R.id.layer_table_scroll_y);
        horizontalScroll = findViewById(R.id.layer_table_scroll_x);
        verticalScroll.setFadingEdgeLength(0);
        horizontalScroll.setFadingEdgeLength(0);
        // Both scroll views send their touches to onTouch, which consumes them, so horizontal and
        // vertical panning are driven together by scrollTableBy instead of by the views' own
        // scrolling.
        verticalScroll.setOnTouchListener(this);
        horizontalScroll.setOnTouchListener(this);
    }

    /**
     * Any running countdown is cancelled first, so at most one is scheduled. The task runs at once
     * and then every 1000 ms. cou reaches 181 on the run at 180 seconds, which cancels the timer
     * and opens the timeout popup on the UI thread with code 10000, whose dismissal closes the
     * screen.
     */
    private void startWaitTimer() {
        cancelWaitTimer();
        waitTimer = new Timer();
        waitTimer.schedule(new TimerTask() {
            int cou = 0;
            @Override
            public void run() {
                try {
                    cou++;
                    if(cou > 180) { // 3분
                        cancelWaitTimer();
                        ReservationTableActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(ReservationTableActivity.this, CommonPopup.class);
                                intent.putExtra("message", "예약 대기 시간이 초과되었습니다.\n다시 예약하기 버튼을 눌러주세요.");
                                startActivityForResult(intent, 10000);
                            }
                        });
                        return;
                    }
                } catch (Exception e) {}
            }
        }, 0, 1000);
    }

    private void scrollTableBy(int dx, int dy) {
        // Both scroll views move by the same finger delta; ScrollView and HorizontalScrollView
        // clamp the offset to their scrollable range.
        horizontalScroll.scrollBy(dx, 0);
        verticalScroll.scrollBy(0, dy);
    }

    /**
     * Static, so both touch listeners share one last finger position.
     */
    private static int lastTouchX = 0, lastTouchY = 0;

    /**
     * Handles touches on the two scroll views: DOWN records the start, and MOVE scrolls by the
     * difference from the last point. After the switch the point is recorded again for every
     * action. Returning true consumes the event, so the scroll views' own touch handling does not
     * run.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = (int) motionEvent.getRawX();
                lastTouchY = (int) motionEvent.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int curX = (int) motionEvent.getRawX();
                int curY = (int) motionEvent.getRawY();
                scrollTableBy(lastTouchX - curX, lastTouchY - curY);
                lastTouchX = curX;
                lastTouchY = curY;
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        lastTouchX = (int) motionEvent.getRawX();
        lastTouchY = (int) motionEvent.getRawY();
        return true;
    }

    public static void scrollBy(int dx, int dy) {
    }

    /**
     * Applies the panel switch of applyOrientationVisibility when the orientation changes, except
     * that the portrait floor row shows only for two floors or more, as applyTableData decides.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            headerView.setVisibility(View.GONE);
            portraitPanelOne.setVisibility(View.GONE);
            portraitPanelTwo.setVisibility(View.GONE);
            landscapePanel.setVisibility(View.VISIBLE);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            headerView.setVisibility(View.VISIBLE);
            portraitPanelOne.setVisibility(View.VISIBLE);
            portraitPanelTwo.setVisibility(multiCount < 2 ? View.GONE : View.VISIBLE);
            landscapePanel.setVisibility(View.GONE);
        }
    }
}
