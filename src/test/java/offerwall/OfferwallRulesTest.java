/*
 * Tests the rules the list, detail and reward code rests on, using ads parsed from JSON with the
 * SDK's own Gson as the server would send them. It covers visibility by gender, age, OS version,
 * installed packages and status; list filtering and sort order in ListPagerPresenter; reward sums
 * per reward type with their cache expiry; and server dates and countdown text. The list test
 * drives the presenter with a stub view that records each list it is given. The reward test swaps
 * the repository on OfferwallManager.INSTANCE for one whose remote source answers at once, so
 * results are asserted without waiting.
 */
package offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.image.DateUtils;
import app.ui.toolbar.AdTextFormatKt;
import co.vellezo.offerwall.data.Ad;
import co.vellezo.offerwall.data.Ads;
import co.vellezo.offerwall.data.BannerEntity;
import co.vellezo.offerwall.data.PubAppConfig;
import co.vellezo.offerwall.data.RewardType;
import co.vellezo.offerwall.data.Tab;
import co.vellezo.offerwall.data.Tag;
import co.vellezo.offerwall.data.source.AdDataSource;
import co.vellezo.offerwall.data.source.AdRepository;
import co.vellezo.offerwall.data.source.RemoteAdDataSource;
import co.vellezo.offerwall.data.source.local.LocalBannerDataSourceImpl;
import co.vellezo.offerwall.data.source.local.MemoryCacheAdDataSource;
import co.vellezo.offerwall.data.source.remote.RemoteLogicListDataSourceImpl;
import io.reactivex.Observable;
import listpager.presenter.AdListView;
import listpager.presenter.ListPagerPresenter;
import network.RetrofitFactory;
import offerwall.UserPreferences.Companion.UserPrefKey;
import prefs.TagPrefs;

/**
 * The rules the list, detail and reward jobs rest on, on ads read as the server sends them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OfferwallRulesTest {

    private static List<Ad> ads(String json) {
        // Uses the same Gson as the network layer, so JSON field names, string flags and date
        // strings map onto Ad as they do in server answers.
        return RetrofitFactory.INSTANCE.getGson().fromJson(json, new TypeToken<List<Ad>>() {}.getType());
    }

    @Test
    public void visibilityByGenderAgeOsAndInstalledPackages() throws Exception {
        Context app = TestSdk.start("test-app", "user-1");
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        shadowOf(app.getPackageManager()).installPackage(installed);
        // Birth years are given relative to the current year, so the ages near 25 and 40 stay well
        // inside and outside the 20 to 29 range whatever year the test runs.
        int year = Calendar.getInstance().get(Calendar.YEAR);

        List<Ad> list = ads("[{\"id\":1,\"filters\":{\"detarget_genders\":[\"woman\"]}},"
                + "{\"id\":2,\"filters\":{\"target_ages\":[{\"from\":20,\"to\":29}]}},"
                + "{\"id\":3,\"filters\":{\"target_min_os_ver\":\"99\"}},"
                + "{\"id\":4,\"filters\":{\"target_packages\":\"{com.example.installed} && !{com.example.missing}\"}},"
                + "{\"id\":5,\"filters\":{\"target_packages\":\"{com.example.missing} || {com.example.other}\"}},"
                + "{\"id\":6,\"show_status\":-1},"
                + "{\"id\":7,\"show_status\":1,\"completed\":1},"
                + "{\"id\":8,\"show_status\":1},"
                + "{\"id\":9,\"filters\":{\"target_packages\":\"2 <= {com.example.missing} + {com.example.installed}\"}}]");
        assertFalse(list.get(0).isVisible(Gender.FEMALE, year - 25));
        assertTrue(list.get(0).isVisible(Gender.MALE, year - 25));
        assertTrue(list.get(1).isVisible(Gender.UNKNOWN, year - 25));
        assertFalse(list.get(1).isVisible(Gender.UNKNOWN, year - 40));
        // A minimum OS version of 99 hides the ad on the test device.
        assertFalse(list.get(2).isVisible(Gender.UNKNOWN, year - 25));
        // In a package expression {x} is true when x is installed: installed && !missing is true,
        // and missing || other is false since neither is installed.
        assertTrue(list.get(3).isVisible(Gender.UNKNOWN, year - 25));
        assertFalse(list.get(4).isVisible(Gender.UNKNOWN, year - 25));
        // show_status -1 hides an ad except from a tester; the flag is reset at once because
        // OfferwallManager is shared by later tests.
        assertFalse(list.get(5).isVisible(Gender.UNKNOWN, year - 25));
        OfferwallManager.INSTANCE.setTester(true);
        assertTrue(list.get(5).isVisible(Gender.UNKNOWN, year - 25));
        OfferwallManager.INSTANCE.setTester(false);
        // With show_status 1, a completed ad is visible while an uncompleted one is not.
        assertTrue(list.get(6).isVisible(Gender.UNKNOWN, year - 25));
        assertFalse(list.get(7).isVisible(Gender.UNKNOWN, year - 25));
        // a comparison binds after the sum: 2 <= 0 + 1 is false
        assertFalse(list.get(8).isVisible(Gender.UNKNOWN, year - 25));
    }

    @Test
    public void listFiltersAndSortOrders() throws Exception {
        TestSdk.start("test-app", "user-1");
        List<List<Ad>> shown = new ArrayList<>();
        // The stub view records a copy of each list handed to loadData, so later changes in the
        // presenter cannot alter what was recorded.
        AdListView view = new AdListView() {
            public Object getPresenter() { return null; }
            public void setPresenter(Object presenter) { }
            public void hideErrorView() { }
            public void loadData(List<? extends Ad> adList, List<Tag> tagList, List<? extends BannerEntity> banners) { shown.add(new ArrayList<>(adList)); }
            public void refresh() { }
            public void reloadData() { }
            public void setLoadingIndicator(boolean isActive) { }
            public void showErrorView() { }
        };
        ListPagerPresenter presenter = new ListPagerPresenter(OfferwallManager.INSTANCE.getRepository(), view);
        // Tag ids 10 and 11 match the tag_ids in the ads below; tag 0 is the all tag.
        presenter.setTagList(Arrays.asList(new Tag(0, "all", "전체"), new Tag(10, "quiz", "퀴즈"), new Tag(11, "game", "게임")));
        // Ad 3 has disable_all_list "1", ad 4 is completed and ad 5 has its call to action
        // disabled, which decides their place in the lists below.
        presenter.setCachedAdList(ads("["
                + "{\"id\":1,\"priority\":1,\"reward\":100,\"start_at\":\"2024-01-03T00:00:00+0900\",\"tag_ids\":[10],\"disable_all_list\":\"0\"},"
                + "{\"id\":2,\"priority\":3,\"reward\":300,\"start_at\":\"2024-01-01T00:00:00+0900\",\"tag_ids\":[11],\"disable_all_list\":\"0\"},"
                + "{\"id\":3,\"priority\":2,\"reward\":50,\"start_at\":\"2024-01-02T00:00:00+0900\",\"tag_ids\":[10],\"disable_all_list\":\"1\"},"
                + "{\"id\":4,\"priority\":9,\"reward\":500,\"start_at\":\"2024-01-04T00:00:00+0900\",\"tag_ids\":[10],\"completed\":1},"
                + "{\"id\":5,\"priority\":5,\"reward\":10,\"start_at\":\"2024-01-05T00:00:00+0900\",\"call_to_action_enabled\":false}]"));

        // the "all" tab leaves out ads kept off it; open ads first, then closed ones, then completed
        presenter.setTabSlug("all");
        // RECOMMAND orders open ads by higher priority first, so 2 (priority 3) comes before 1
        // (priority 1), then closed 5, then completed 4, with 3 left out of "all".
        presenter.changeDataSet(Ad.SortType.RECOMMAND);
        // RECENT puts the later start first: ad 1 starts two days after ad 2.
        presenter.changeDataSet(Ad.SortType.RECENT);
        // BIG and SMALL order by reward, 300 against 100, while 5 and 4 keep their places at the
        // end.
        presenter.changeDataSet(Ad.SortType.BIG);
        presenter.changeDataSet(Ad.SortType.SMALL);
        // another tab keeps them, and a tag keeps only its ads
        presenter.setTabSlug("event");
        // The quiz tag keeps the ads tagged 10, which are 1, 3 and 4; the SMALL order still
        // applies, so 3 (50) precedes 1 (100) and completed 4 stays last despite its 500.
        presenter.changeDataSet("quiz");
        presenter.changeDataSet(Ad.SortType.BIG);
        // Six lists for six changeDataSet calls: setting the tags, ads or tab slug does not reload
        // the view by itself.
        assertEquals(Arrays.asList(
                Arrays.asList(2, 1, 5, 4),
                Arrays.asList(1, 2, 5, 4),
                Arrays.asList(2, 1, 5, 4),
                Arrays.asList(1, 2, 5, 4),
                Arrays.asList(3, 1, 4),
                Arrays.asList(1, 3, 4)), ids(shown));
    }

    private static List<List<Integer>> ids(List<List<Ad>> lists) {
        List<List<Integer>> out = new ArrayList<>();
        for (List<Ad> list : lists) {
            List<Integer> ids = new ArrayList<>();
            for (Ad ad : list) ids.add(ad.getId());
            out.add(ids);
        }
        return out;
    }

    @Test
    public void availableRewardSumsOpenAdsPerRewardTypeUntilExpiry() throws Exception {
        // the reward types come with the pub app configs the SDK keeps
        TagPrefs.setPubAppConfigs(TagPrefs.getPref(org.robolectric.RuntimeEnvironment.getApplication()), Collections.singletonList(
                new PubAppConfig("reward_types", "[{\"id\":1,\"name\":\"캐시\",\"priority\":2,\"unit\":\"C\"},"
                        + "{\"id\":2,\"name\":\"포인트\",\"priority\":1,\"unit\":\"P\"}]", "json")));
        TestSdk.start("test-app", "user-1");
        // Type 1 sums to 150 because ads 1 and 2 (100 + 50) count, while completed 3, ad 4 with
        // ad_status 1 and ad 6 with its call to action disabled do not; type 2 gets 30.
        List<Ad> list = ads("[{\"id\":1,\"reward_type_id\":1,\"reward\":100},"
                + "{\"id\":2,\"reward_type_id\":1,\"reward\":50},"
                + "{\"id\":3,\"reward_type_id\":1,\"reward\":200,\"completed\":1},"
                + "{\"id\":4,\"reward_type_id\":1,\"reward\":70,\"ad_status\":1},"
                + "{\"id\":5,\"reward_type_id\":2,\"reward\":30},"
                + "{\"id\":6,\"reward_type_id\":1,\"reward\":40,\"call_to_action_enabled\":false}]");
        AtomicInteger calls = new AtomicInteger();
        // The replacement remote source calls back synchronously, so the totals are there as soon
        // as availableRewardList returns and the fetch count reads 1.
        OfferwallManager.INSTANCE.setRepository(new AdRepository(new MemoryCacheAdDataSource(), new RemoteAdDataSource() {
            public void getAdList(String from, AdDataSource.LoadAdListCallback callback) {
                calls.incrementAndGet();
                callback.onAdListLoaded(list, Collections.<Tab>emptyList());
            }
            public void fetchTagList() { }
            public Observable<Ads> getAds(String from) { throw new UnsupportedOperationException(); }
            public boolean isExpired() { return true; }
            public void getCachedAdList(String tabSlug, AdDataSource.LoadAdListCallback2 callback) { }
            public void getPlacementList(AdDataSource.LoadPlacementListCallback callback) { }
            public void getAd(int id, String from, AdDataSource.GetAdCallback callback) { }
        }, new LocalBannerDataSourceImpl(), new RemoteLogicListDataSourceImpl()));

        List<Map<RewardType, Integer>> totals = new ArrayList<>();
        OfferwallSdk.availableRewardList(map -> { totals.add(map); return kotlin.Unit.INSTANCE; });
        assertEquals(1, calls.get());
        assertEquals(2, totals.get(0).size());
        assertEquals(Integer.valueOf(150), totals.get(0).get(new RewardType(1, "캐시", 2, "C")));
        assertEquals(Integer.valueOf(30), totals.get(0).get(new RewardType(2, "포인트", 1, "P")));

        // until the tooltip expiry the stored total is reported without asking again
        UserPreferences.setLong(UserPrefKey.TOOL_TIP_EXPIRED_AT, System.currentTimeMillis() + 3_600_000L);
        int[] reported = new int[1];
        OfferwallSdk.availableReward(new OfferwallSdk.CalculatedCallback() {
            public void onCalculated(String name, String slug, int reward) { reported[0] = reward; }
        });
        assertEquals(150, reported[0]);
        assertEquals(1, calls.get());
    }

    @Test
    public void serverDatesAndCountdowns() throws Exception {
        TestSdk.start("test-app", "user-1");
        // 09:00 at +0900 and 00:00 at +0000 are the same instant, so all three parsed values equal
        // expected.
        Ad ad = ads("[{\"id\":1,\"next_participate_time\":\"2030-01-01T09:00:00+0900\","
                + "\"timers\":{\"event_start_timer\":{\"timer_time\":\"2030-01-01T00:00:00+0000\"}}}]").get(0);
        long expected = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse("2030-01-01T00:00:00+0000").getTime();
        assertEquals(expected, ad.getNextParticipateAt());
        assertEquals(expected, ad.getTimers().getEventStartTimer().getTimer());
        assertEquals(expected, DateUtils.INSTANCE.parseDate("2030-01-01T09:00:00+0900").getTime());

        // 3,725,500 ms is 1 h 2 min 5.5 s after server time; the display drops the half second as
        // 01:02:05, and the margin keeps it at 05 while a few milliseconds pass.
        long inOneHour = OfferwallSdk.getServerTime() + 3_725_500L;
        assertEquals("남은 시간 01:02:05", AdTextFormatKt.replaceTimePlaceholder("남은 시간 {NEXT_PARTICIPATE_TIME}", "{NEXT_PARTICIPATE_TIME}", inOneHour));
        // A time of 0 replaces the placeholder with nothing, leaving the trailing space.
        assertEquals("참여 ", AdTextFormatKt.replaceTimePlaceholder("참여 {DELAY_COMPLETE_TIME}", "{DELAY_COMPLETE_TIME}", 0L));
    }
}
