/*
 * Checks the available-reward totals and the offerwall list screen under Robolectric against the
 * OffersServer: tab and tag filtering, sort order, banners, the prepare view, the popup sheet, and
 * the impressions and click tracking sent when the screen is left. Most tests start as a woman
 * through startAsWoman, open the list through openOfferwall, and reach single tab pages through
 * the pager fragment's presenter. Screen content is compared as the bracketed text Device.screen
 * and Device.texts build, often with regular expressions. The tall screen qualifier gives the
 * RecyclerViews room to lay out their rows, since only laid-out rows have views to find or click.
 */
package offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bridelio.picaplay.Device;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import app.image.RewardTypeRepository;
import app.offerwall.list.AdListView;
import co.vellezo.offerwall.data.RewardType;
import co.vellezo.offerwall.ui.activity.OfwDetailActivity;
import co.vellezo.offerwall.ui.activity.OfwListActivity;
import standin.OffersServer;

/**
 * The available-reward total and the offerwall list screen against the stand-in offers server: tabs, tag chips,
 * sort, ads per tab, banners, the prepare view, the popup sheet, and what leaving the screen sends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h1600dp")
public class OfferwallListJobsTest {

    @Before
    public void boot() throws Exception {
        Device.boot();
    }

    /** The app's user for these tests: a woman born 1995, who may see every ad but the tester's. */
    private static void startAsWoman() throws Exception {
        TestSdk.start("test-app", "user-1");
        OfferwallSdk.setGender(Gender.FEMALE);
        OfferwallSdk.setBirthYear(1995);
    }

    /** The list screen as the app opens it, once its prepare view has counted up. */
    private static ActivityController<OfwListActivity> openOfferwall() {
        // The wait ends once the prepare view has counted up to 1,850, the woman's two reward-type
        // totals added, 1550 plus 300.
        OfferwallSdk.showOfferwall();
        ActivityController<OfwListActivity> c = Robolectric.buildActivity(OfwListActivity.class, Device.nextStarted(2000)).setup();
        Device.waitFor(() -> Device.screen(c.get()).contains("[1,850]"), 5000);
        return c;
    }

    /** The page of tab {@code position}, as the pager fragment's presenter keeps it. */
    private static View page(OfwListActivity list, int position) {
        // The content frame holds the pager fragment as an AdListView; its presenter keeps one
        // list view per tab position.
        AdListView pager = (AdListView) list.getSupportFragmentManager().findFragmentById(OfferwallIds.contentFrame);
        return pager.getPresenter().getOfwListView(position).getView();
    }

    private static View current(ViewPager2 pager) {
        // ViewPager2's first child is its internal RecyclerView, so the holder at the current item
        // is the page now shown; it is null if that page is not laid out.
        return ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(pager.getCurrentItem()).itemView;
    }

    private static void clickRow(View page, String title) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the title and the first match is
        // taken; with none found, get(0) throws IndexOutOfBoundsException.
        page.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
    }

    @Test
    public void availableRewardIsSummedPerRewardTypeFromTheServersList() throws Exception {
        TestSdk.start("test-app", "user-1");
        // The total is asked only after both reward types are loaded, so it is reported against
        // them.
        Device.waitFor(() -> RewardTypeRepository.INSTANCE.getRewardTypes().size() == 2, 5000);
        // -1 marks "no answer yet", so a real total of 0 still ends the wait.
        int[] reward = {-1};
        OfferwallSdk.availableReward(new OfferwallSdk.CalculatedCallback() {
            public void onCalculated(String name, String slug, int total) { reward[0] = total; }
        });
        Device.waitFor(() -> reward[0] >= 0, 5000);
        // 1550 is the total before any gender is set, without the women's ad.
        assertEquals(1550, reward[0]);

        // a new birth year drops the stored total; the women's ad now counts in its own reward type
        OfferwallSdk.setGender(Gender.FEMALE);
        OfferwallSdk.setBirthYear(1995);
        List<Map<RewardType, Integer>> totals = new ArrayList<>();
        // availableRewardList takes a Kotlin function, so the lambda has to return kotlin.Unit.
        OfferwallSdk.availableRewardList(map -> { totals.add(map); return kotlin.Unit.INSTANCE; });
        Device.waitFor(() -> !totals.isEmpty(), 5000);
        // The RewardType arguments read id, name, priority and unit; the women's ad adds its 300
        // in the second type while the first stays at 1550.
        assertEquals(Map.of(new RewardType(1, "포인트", 2, "P"), 1550, new RewardType(2, "코인", 1, "C"), 300), totals.get(0));
    }

    @Test
    public void offerwallListShowsTabsTagsSortedAdsAndBanners() throws Exception {
        startAsWoman();
        OfwListActivity list = openOfferwall().get();
        assertTrue(Device.screen(list), Device.screen(list).contains("[무료 충전소] [전체] [게임] [쇼핑]"));
        assertTrue(Device.screen(list).contains("[지금 받을 수 있는 포인트!] [1,850]"));

        // the "all" tab: the ads not kept off it, by priority, under its tags and total
        View all = page(list, 0);
        // Under the tab's tags, its total and the default sort label, rows come in priority order:
        // the install, then the mission, then the special offer.
        assertTrue(Device.texts(all), Device.texts(all).matches(".*\\[#전체] \\[#게임] \\[#쇼핑] \\[#신규] \\[포인트 1,550P] \\[추천순]"
                + " \\[퍼즐 타운 설치하기].* \\[퍼즐 타운 미션].* \\[오늘의 특가 구경하기].*"));
        assertTrue(current(all.findViewById(OfferwallIds.banner)).isShown());
        ((Spinner) all.findViewById(OfferwallIds.btn_sort)).setSelection(2);
        Device.waitFor(() -> Device.texts(all).contains("포인트많은순"), 1000);
        assertTrue(Device.texts(all), Device.texts(all).matches(".*\\[포인트많은순] \\[퍼즐 타운 미션].* \\[퍼즐 타운 설치하기].* \\[오늘의 특가.*"));
        // The shopping tag chip leaves one ad and the tab's total follows the filter down to 50P;
        // [^#]* asserts that no tag text follows the row.
        all.findViewById(OfferwallIds.tagListView).findViewWithTag("shopping").performClick();
        Device.waitFor(() -> !Device.texts(all).contains("퍼즐"), 1000);
        assertTrue(Device.texts(all), Device.texts(all).matches(".*\\[포인트 50P] \\[포인트많은순] \\[오늘의 특가 구경하기][^#]*"));

        // another tab keeps the ads that stay off "all"; a row opens its ad
        list.findViewById(OfferwallIds.tabBar).findViewWithTag("shopping").performClick();
        View shopping = page(list, 2);
        Device.waitFor(() -> shopping.isShown(), 1000);
        // The shopping tab also lists ad 103, the women's ad that the "all" tab leaves out.
        assertTrue(Device.texts(shopping), Device.texts(shopping).matches(" \\[#전체] \\[#쇼핑] \\[#신규] \\[포인트 350P] \\[추천순]"
                + " \\[오늘의 특가 구경하기].* \\[여성 의류 첫 구매] \\[첫 구매 시] \\[코인 300C]"));
        clickRow(shopping, "여성 의류 첫 구매");
        Intent detail = Device.nextStarted(2000);
        assertEquals(OfwDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(103, detail.getIntExtra("AD_ID", 0));
    }

    @Test
    public void popupFollowsThePrepareViewUnlessClosedForToday() throws Exception {
        startAsWoman();
        openOfferwall();
        // Two seconds on the main looper clock pass the prepare view's end, after which the popup
        // sheet opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Device.waitFor(() -> TestSdk.dialogText() != null, 2000);
        assertEquals(" [퍼즐 타운 설치하기] [설치 후 실행하면] [설치하고 받기] [1 / 2] [오늘 하루 보지 않기] [닫기]", TestSdk.dialogText());
        // "오늘 하루 보지 않기" closes the sheet and keeps it from opening again when the list is reopened
        // in the same test.
        TestSdk.latestDialog().findViewById(OfferwallIds.today_close).performClick();
        Device.waitFor(() -> TestSdk.latestDialog() == null, 1000);

        openOfferwall();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(TestSdk.latestDialog());
    }

    @Test
    public void leavingTheOfferwallSendsImpressionsAndTrackedClicks() throws Exception {
        // The default zone is saved to be put back at the end, since the time offset asserted
        // below depends on it.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
        startAsWoman();
        ActivityController<OfwListActivity> c = openOfferwall();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Device.waitFor(() -> TestSdk.dialogText() != null, 2000);
        // Clicking the popup's shown page opens ad 101, marked with from=popup.
        current(TestSdk.latestDialog().findViewById(OfferwallIds.pager)).performClick();
        Intent popupAd = Device.nextStarted(1000);
        assertEquals(101, popupAd.getIntExtra("AD_ID", 0));
        assertEquals("popup", popupAd.getStringExtra("from"));
        // the banners turn every 3 s; the one made of an ad shows it and opens it
        ViewPager2 banners = page(c.get(), 0).findViewById(OfferwallIds.banner);
        // Banners turn every three seconds, so eight seconds are enough to reach the one built
        // from ad 102.
        assertTrue(Device.waitFor(() -> Device.texts(current(banners)).contains("[오늘의 특가 구경하기]"), 8000));
        current(banners).performClick();
        Intent bannerAd = Device.nextStarted(1000);
        assertEquals(102, bannerAd.getIntExtra("AD_ID", 0));
        assertEquals("banner", bannerAd.getStringExtra("from"));

        // the app goes to the background
        c.pause().stop();
        Device.waitFor(() -> OffersServer.received("tracking").size() == 2 && !OffersServer.received("impression").isEmpty(), 5000);
        List<String> shown = new ArrayList<>();
        for (JsonElement e : OffersServer.received("impression").get(0).getAsJsonObject().getAsJsonArray("ads")) {
            JsonObject ad = e.getAsJsonObject();
            // Each entry reads as id@tab_slug/tag_slug, so "101@all/all" is ad 101 seen on the all
            // tab under the all tag.
            shown.add(ad.get("id") + "@" + ad.get("tab_slug").getAsString() + "/" + ad.get("tag_slug").getAsString());
        }
        assertTrue(shown.toString(), shown.containsAll(List.of("101@all/all", "104@all/all", "102@all/all")));
        // Tracking events arrive in click order: the popup click first, the banner click second.
        JsonObject popup = OffersServer.received("tracking").get(0).getAsJsonObject();
        assertEquals("ad_list::popup_click::event", popup.get("event_id").getAsString());
        assertEquals(1, popup.getAsJsonObject("data").getAsJsonObject("info").get("popup_id_i").getAsInt());
        // the device's offset goes in seconds: nine hours in Seoul
        assertEquals(32400, popup.getAsJsonObject("data").get("time_offset").getAsDouble(), 0);
        JsonObject banner = OffersServer.received("tracking").get(1).getAsJsonObject();
        assertEquals("ad_list::banner_click::event", banner.get("event_id").getAsString());
        assertEquals(2, banner.getAsJsonObject("data").getAsJsonObject("info").get("banner_id_i").getAsInt());
        TimeZone.setDefault(zone);
    }
}
