/*
 * Exercises PC-room search and seat booking through the screens that lead to them, under
 * Robolectric, with a session signed in as pica01 against AppServer. Filter tests walk from a list
 * or search screen into DraviTorSearchFilterActivity and its sub-screens. They then feed the
 * filter's result intent back to the opener with receiveResult and check the loaded URL or list.
 * Seat tests reach ReservationTableActivity through the PicaPay home's JavaScript bridge and build
 * it with their own ActivityController, kept in tables. They answer confirmation and notice popups
 * by clicking their buttons and returning the results to the table. Static helpers wait for list
 * or chip counts before tapping and read seat buttons from the grid.
 */
package com.bridelio.picaplay.SearchDraviTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridelio.picaplay.BaseWebviewActivity;
import com.bridelio.picaplay.Device;
import com.bridelio.picaplay.MainActivity;
import com.bridelio.picaplay.R;
import com.bridelio.picaplay.PicaPay.PicaPayMainActivity;
import com.bridelio.picaplay.PicaPay.Session;
import com.bridelio.picaplay.Popup.CommonCancelOKActivity;
import com.bridelio.picaplay.Popup.CommonPopup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimerTask;

import app.dravitor.ui.ListCheckState;
import standin.AppServer;

/** The PC-room search filters, the keyword search and seat reservation, from the screens that open them. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
    /**
     * Every seat map a test builds, so tearDown can take each one through pause, stop and destroy.
     */
    private final List<ActivityController<?>> tables = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Session.boot();
        Session.signIn("pica01");
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : tables) c.pause().stop().destroy(); // stops the tables' idle timers
    }

    /** Waits for the list to hold {@code count} rows, then taps row {@code index}. */
    static void tap(ListView list, int count, int index) {
        // waitFor's result is not checked; the assertEquals that follows is what fails the test if
        // the count never arrives.
        Device.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count, 3000);
        assertEquals(count, list.getAdapter().getCount());
        // The row view is built through the adapter because performItemClick needs one; position
        // and id are both the index.
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
    }

    static void tapChip(ViewGroup chips, int count, int index) {
        Device.waitFor(() -> chips.getChildCount() == count, 3000);
        // Chips are the direct children of the group, counted the way tap counts list rows.
        assertEquals(count, chips.getChildCount());
        chips.getChildAt(index).performClick();
        Session.later();
    }

    static String row(ListView list, int index) {
        View v = list.getAdapter().getView(index, null, list);
        // Joins the row's name and detail as "name / detail", so a row can be compared with one
        // string.
        return ((TextView) v.findViewById(R.id.name)).getText() + " / " + ((TextView) v.findViewById(R.id.detail)).getText();
    }

    /**
     * The list tab's map: its filter bar opens the filter sheet; pay, facility, the PC spec chain
     * (graphics card through sub1, sub2 and the end list; RAM straight to the end list) and sort
     * come back to the map as one query, which the map page loads.
     */
    @Test
    public void filterChainReturnsItsQueryToTheMap() {
        MainActivity main = Session.main();
        // Tab 1 holds DraviTorListFragment; its static instance is awaited before the map button
        // is clicked.
        main.func_ChangeMainTab(1);
        Device.waitFor(() -> DraviTorListFragment.getInstance() != null, 2000);
        DraviTorListFragment.getInstance().getView().findViewById(R.id.btn_list_map).performClick();
        BaseWebviewActivity map = Session.next();
        // The map opens with the session token and areaR and areaL at 0; the filter result is
        // appended to this base.
        String base = "https://m.service.example/mobile/mapDetailV2.do?" + Session.tk() + "&areaR=0&areaL=0";
        assertEquals(base, map.getIntent().getStringExtra("url"));

        map.findViewById(R.id.btn_filter_pay).performClick();
        // Kept so the filter's result can be delivered against the intent that started it.
        Intent opened = Session.started();
        DraviTorSearchFilterActivity filter = Device.launch(opened);
        // Pay chips 0 and 2 give opPay=1,3 and facility chip 1 gives opFacility=2: the value sent
        // is the chip position plus one.
        tapChip(filter.findViewById(R.id.payList), 4, 0);
        tapChip(filter.findViewById(R.id.payList), 4, 2);
        filter.findViewById(R.id.layFacility).performClick();
        tapChip(filter.findViewById(R.id.optionList), 4, 1);

        filter.findViewById(R.id.layDraviTor3).performClick();
        ListView graphic = filter.findViewById(R.id.graphicList);
        // One graphics row opens sub1 with two makers; NVIDIA leads to sub2, then to the end list
        // of models, and choosing a model finishes all three screens.
        tap(graphic, 1, 0);
        DraviTorSearchFiltersub1Activity makers = Session.next();
        tap(makers.findViewById(R.id.lv_contents), 2, 0);
        DraviTorSearchFiltersub2Activity series = Session.next();
        assertEquals("NVIDIA", ((TextView) series.findViewById(R.id.txt_title_sub1)).getText().toString());
        tap(series.findViewById(R.id.lv_contents), 2, 0);
        DraviTorSearchFiltersubEndActivity models = Session.next();
        tap(models.findViewById(R.id.region_list), 2, 0);
        assertTrue(models.isFinishing() && series.isFinishing() && makers.isFinishing());
        assertEquals("그래픽카드 / RTX 40 시리즈 RTX 4070", row(graphic, 0));
        Session.later();
        // RAM has no sub-screens: its row opens the end list directly, and row 1 gives opRam=32.
        tap(filter.findViewById(R.id.memoryList), 1, 0);
        DraviTorSearchFiltersubEndActivity sizes = Session.next();
        tap(sizes.findViewById(R.id.region_list), 2, 1);
        assertTrue(sizes.isFinishing());

        filter.findViewById(R.id.layDraviTor4).performClick();
        filter.findViewById(R.id.radioSorting_3).performClick();
        filter.findViewById(R.id.ok_btn).performClick();
        // Fields come out in the order pay, facility, sort, graphic, RAM; radioSorting_3 becomes
        // opSort=review.
        String query = "&opPay=1,3&opFacility=2&opSort=review&opGraphic=1111&opRam=32";
        assertEquals(query, shadowOf(filter).getResultIntent().getStringExtra("filter"));
        shadowOf(map).receiveResult(opened, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        // A condition that never holds makes waitFor a plain 100 ms pause for the map to load.
        Device.waitFor(() -> false, 100);
        assertEquals(base + query, shadowOf(Device.webView(map)).getLastLoadedUrl());
        // The chosen graphics code 1111 is also kept in ListCheckState's third check map under key
        // 4.
        assertEquals("1111", ListCheckState.getInstance().getCheckMap3().get(4));
    }

    /** A part chosen for a list of two rows is shown on the rows on screen, the first one too. */
    @Test
    public void partSelectionShowsOnTheListRows() {
        // A bare Activity hosts the list, so the adapter is checked without the filter screen.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(screen);
        screen.setContentView(list);
        List<PartRegistry.PartEntry> parts = Arrays.asList(new PartRegistry.PartEntry(1, "그래픽카드", "1"), new PartRegistry.PartEntry(2, "그래픽카드", "2"));
        SearchResultAdapter adapter = new SearchResultAdapter(parts, screen, list, "opGraphic", 1);
        list.setAdapter(adapter);
        Device.waitFor(() -> list.getChildCount() == 2, 1000);
        // The label passed with code 1111 and key opGraphic must appear on the first visible row,
        // together with its reset control.
        adapter.setSelectItem("1111", "RTX 40 시리즈 RTX 4070", "opGraphic");
        assertEquals("RTX 40 시리즈 RTX 4070", ((TextView) list.getChildAt(0).findViewById(R.id.detail)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.layoutReset).getVisibility());
    }

    /** The main screen's search: a keyword lists the matching PC rooms; its own pay filter narrows them. */
    @Test
    public void keywordSearchWithItsFilter() {
        MainActivity main = Session.main();
        main.findViewById(R.id.toolbargame_searchlayout).performClick();
        DraviTorSearchKeyActivity search = Session.next();
        ((EditText) search.findViewById(R.id.et_search_keyword)).setText("피카PC방");
        search.findViewById(R.id.btn_search_keyword).performClick();
        RecyclerView rooms = search.findViewById(R.id.dravitor_list);
        // The keyword 피카PC방 returns three rooms from the server.
        Device.waitFor(() -> rooms.getAdapter().getItemCount() == 3, 3000);
        assertEquals(3, rooms.getAdapter().getItemCount());
        Device.waitFor(() -> Device.screen(search).contains("피카PC방 강남역점"), 1000);
        assertTrue(Device.screen(search).contains("피카PC방 강남역점"));
        assertTrue(Device.screen(search).contains("피카PC방 홍대입구점"));

        search.findViewById(R.id.btn_list_filter_pay).performClick();
        Intent opened = Session.started();
        // Opened from the keyword search, the filter receives MemType 2.
        assertEquals(2, opened.getIntExtra("MemType", 0));
        DraviTorSearchFilterActivity filter = Device.launch(opened);
        // Pay chip 3 gives opPay=4; with no sort chosen, the result carries opSort=distance.
        tapChip(filter.findViewById(R.id.payList), 4, 3);
        filter.findViewById(R.id.ok_btn).performClick();
        assertEquals("&opPay=4&opSort=distance", shadowOf(filter).getResultIntent().getStringExtra("filter"));
        // Result code 1 with the filter's intent reruns the search, leaving one room.
        shadowOf(search).receiveResult(opened, 1, shadowOf(filter).getResultIntent());
        Device.waitFor(() -> rooms.getAdapter().getItemCount() == 1, 3000);
        Device.waitFor(() -> !Device.screen(search).contains("피카PC방 강남역점"), 1000);
        assertTrue(Device.screen(search).contains("피카PC방 홍대입구점"));
        assertFalse(Device.screen(search).contains("피카PC방 강남역점"));

        // a reload the server does not answer keeps the rows shown, without the empty notice
        AppServer.fail("dravitor/keyword");
        shadowOf(search).receiveResult(opened, 1, shadowOf(filter).getResultIntent());
        Device.waitFor(() -> search.findViewById(R.id.dravitor_list_progress).getVisibility() == View.GONE, 3000);
        assertEquals(1, rooms.getAdapter().getItemCount());
        assertEquals(View.GONE, search.findViewById(R.id.dravitor_list_empty).getVisibility());
    }

    /** The seat map a page asks for through the PicaPay home's bridge (livecheckreq.do, then reservepclist.do). */
    private ReservationTableActivity table(String seq, String name, String tel) {
        // MainActivity's point button opens the PicaPay home, whose JavaScript bridge starts the
        // seat-map intent; the activity is built here so tearDown can end it.
        MainActivity main = Session.main();
        main.findViewById(R.id.point_button).performClick();
        PicaPayMainActivity home = Session.next();
        PicaPayMainActivity.PicaJsInterface page = Session.bridge(home.findViewById(R.id.web_content));
        page.fn_appReservationPage(seq, name, tel);
        Intent intent = Session.started(ReservationTableActivity.class);
        ActivityController<ReservationTableActivity> c = Robolectric.buildActivity(ReservationTableActivity.class, intent).setup();
        tables.add(c);
        // A seat map counts as ready once its grid holds at least one seat.
        Device.waitFor(() -> seats(c.get()).size() > 0, 3000);
        return c.get();
    }

    static List<Button> seats(Activity table) {
        List<Button> seats = new ArrayList<>();
        ViewGroup grid = table.findViewById(R.id.layer_grid_holder);
        // Every grid child is cast to Button; any other child would throw ClassCastException.
        for (int i = 0; i < grid.getChildCount(); i++) seats.add((Button) grid.getChildAt(i));
        return seats;
    }

    static Button seat(Activity table, String no) {
        for (Button b : seats(table)) if (b.getText().toString().equals(no)) return b;
        // Null when no seat shows that number, so a caller's performClick would throw
        // NullPointerException.
        return null;
    }

    /**
     * Booking a seat: the map shows the room's floors and seats, a taken seat does nothing, a
     * seat taken meanwhile is refused with the server's reason, a free one is booked.
     */
    @Test
    public void seatIsBooked() {
        ReservationTableActivity table = table("1001", "피카PC방 강남역점", "02-555-0101");
        // Room 1001 shows 12 seats, with the floor-one button shown and the floor-two button
        // hidden.
        assertEquals(12, seats(table).size());
        assertTrue(table.findViewById(R.id.button_floor_one).isShown());
        assertFalse(table.findViewById(R.id.button_floor_two).isShown());
        // Seat 3 is taken, so clicking it starts no screen.
        seat(table, "3").performClick();
        assertNull(Session.started());

        seat(table, "6").performClick();
        CommonCancelOKActivity ask = Session.next();
        assertEquals("예약 즉시 사용이 시작됩니다.\n\n피카PC방 강남역점\n6번 자리로 예약하시겠습니까?", ask.getIntent().getStringExtra("message"));
        // Seat 6 (index 5) is marked busy on the server after the question is shown, so the
        // booking is refused with the server's reason.
        AppServer.ROOMS.get(0).seats.get(5).busy = true;
        ask.findViewById(R.id.button_ok).performClick();
        // The table learns of the OK only when the popup's result is handed back to it.
        Device.returnResult(table, ask);
        CommonPopup refused = Session.next();
        assertEquals("예약실패.\n이미 사용중이거나 예약된 좌석입니다.", refused.getIntent().getStringExtra("message"));
        refused.findViewById(R.id.button_ok).performClick();
        Device.returnResult(table, refused);

        Session.later();
        table.findViewById(R.id.button_floor_one).performClick();
        // After the floor-one button, the grid shows 8 seats, seat 15 among them.
        assertEquals(8, seats(table).size());
        seat(table, "15").performClick();
        CommonCancelOKActivity again = Session.next();
        again.findViewById(R.id.button_ok).performClick();
        Device.returnResult(table, again);
        CommonPopup done = Session.next();
        assertEquals("예약이 완료 되었습니다.", done.getIntent().getStringExtra("message"));
        // Index 14 is seat 15, now reserved by pica01.
        assertEquals(AppServer.member("pica01"), AppServer.ROOMS.get(0).seats.get(14).reservedBy);
        done.findViewById(R.id.button_ok).performClick();
        Device.returnResult(table, done);
        assertTrue(table.isFinishing());
    }

    /** A room that books prepaid members only checks the time left first; a phone-only room offers the call. */
    @Test
    public void prepaidAndPhoneRooms() {
        ReservationTableActivity prepaid = table("1002", "피카PC방 홍대입구점", "02-333-0202");
        // With no remaining minutes, the prepaid room refuses after the OK, before any booking.
        AppServer.member("pica01").remainMinutes.clear();
        seat(prepaid, "4").performClick();
        CommonCancelOKActivity ask = Session.next();
        ask.findViewById(R.id.button_ok).performClick();
        Device.returnResult(prepaid, ask);
        assertEquals("잔여 정액시간이 존재하지 않습니다.\n매장에서 충전 후 이용해 주세요.", Session.started(CommonPopup.class).getStringExtra("message"));

        ReservationTableActivity phone = table("1003", "피카PC방 신촌점", "02-312-0303");
        seat(phone, "1").performClick();
        CommonCancelOKActivity book = Session.next();
        book.findViewById(R.id.button_ok).performClick();
        Device.returnResult(phone, book);
        CommonCancelOKActivity call = Session.next();
        // A phone-only room answers the booking with a question whose OK reads 통화; confirming it
        // starts ACTION_DIAL with the dashes removed, so 02-312-0303 becomes tel:023120303.
        assertEquals("통화", ((TextView) call.findViewById(R.id.button_ok)).getText().toString());
        call.findViewById(R.id.button_ok).performClick();
        Device.returnResult(phone, call);
        Intent dial = Session.started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:023120303", dial.getDataString());
    }

    /**
     * Seats are placed on the map by location / (size / 30) x zoom, shifted so the first seat
     * sits at 0; zoom goes from 1 to 4 and each step redraws the seats larger or smaller.
     */
    @Test
    public void seatMapSizes() {
        ReservationTableActivity table = table("1001", "피카PC방 강남역점", "02-555-0101");
        // size 60: 2 location units a cell; zoom 3 makes a seat 90 px; seat 2 is 60 units right of seat 1
        assertEquals(90, seat(table, "1").getLayoutParams().width);
        assertEquals(0f, seat(table, "1").getX(), 0);
        assertEquals(90f, seat(table, "2").getX(), 0);
        assertEquals(90f, seat(table, "6").getY(), 0);
        // Zoom 3 to 4 gives width 4 × 30 = 120; the next plus leaves it at 120, because zoom stops
        // at 4.
        table.findViewById(R.id.button_zoom_plus).performClick();
        assertEquals(120, seat(table, "1").getLayoutParams().width);
        Session.later();
        table.findViewById(R.id.button_zoom_plus).performClick();
        assertEquals(120, seat(table, "1").getLayoutParams().width);
        // Four minus steps from zoom 4 stop at 1: width 30, and seat 2 at x 30 (60 units / 2 × 1
        // zoom × 30).
        for (int i = 0; i < 4; i++) {
            Session.later();
            table.findViewById(R.id.button_zoom_minus).performClick();
        }
        assertEquals(30, seat(table, "1").getLayoutParams().width);
        assertEquals(30f, seat(table, "2").getX(), 0);
    }

    /** Three idle minutes on the seat map end it with a notice (the idle timer's ticks are run here one a second's worth). */
    @Test
    public void idleTimeoutClosesTheMap() throws Exception {
        ReservationTableActivity table = table("1001", "피카PC방 강남역점", "02-555-0101");
        TimerTask tick = idleTimerTask(table);
        // The task is run directly rather than on its Timer; 180 ticks leave the map open with no
        // popup.
        for (int second = 0; second < 180; second++) tick.run();
        Device.waitFor(() -> false, 100);
        assertNull(Session.started());
        // The 181st tick passes three minutes and starts the timeout notice.
        tick.run();
        CommonPopup timeout = Session.next();
        assertEquals("예약 대기 시간이 초과되었습니다.\n다시 예약하기 버튼을 눌러주세요.", timeout.getIntent().getStringExtra("message"));
        timeout.findViewById(R.id.button_ok).performClick();
        Device.returnResult(table, timeout);
        assertTrue(table.isFinishing());
    }

    /** A new instance of the table's idle timer task, as startWaitTimer schedules it. */
    private static TimerTask idleTimerTask(ReservationTableActivity table) throws Exception {
        // Tries the names ReservationTableActivity$1 to $59, skipping missing classes and any that
        // are not TimerTask, and returns the first match; if none is found, the test fails.
        for (int n = 1; n < 60; n++) {
            Class<?> c;
            try {
                c = Class.forName(ReservationTableActivity.class.getName() + "$" + n);
            } catch (ClassNotFoundException e) {
                continue;
            }
            if (!TimerTask.class.isAssignableFrom(c)) continue;
            // The first declared constructor is opened with setAccessible and given the table as
            // its only argument.
            Constructor<?> make = c.getDeclaredConstructors()[0];
            make.setAccessible(true);
            return (TimerTask) make.newInstance(table);
        }
        throw new AssertionError("no idle timer task");
    }
}
