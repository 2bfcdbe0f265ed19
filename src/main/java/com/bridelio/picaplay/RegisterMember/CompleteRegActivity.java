/*
 * Finishes the member-registration flow. Tapping the confirm button does one of two things. When a
 * main screen instance already exists, it closes this screen, opening LoginActivity first if the
 * auth token is empty. Otherwise it starts a background load that clears the cached stores, sends
 * one home-info request, fills the stores from the per-command results and then opens
 * MainActivity. The loading flag is set by the click and reset only on failure, so a second tap
 * cannot start a parallel load. Failures hide the progress bar and show CommonPopup so the user
 * can tap again, and the back key is ignored throughout.
 */
package com.bridelio.picaplay.RegisterMember;

import app.dravitor.BannerStore;
import app.dravitor.FcStore;
import app.dravitor.ImageStore;
import app.dravitor.ItemCountStore;
import app.dravitor.LinkStore;
import app.dravitor.MissionStatus;
import app.dravitor.DraviTorDataStore;
import app.dravitor.DravitorDetailStore;
import app.dravitor.DravitorStore;
import app.dravitor.DravitorSummaryStore;
import app.dravitor.SettingStore;
import app.dravitor.TitleStore;
import app.dravitor.UkeyStore;
import app.dravitor.VisitStatus;
import app.dravitor.ui.ListCheckState;
import app.dravitor.ui.SearchCheckState;
import app.util.DateUtils;
import app.util.PreferenceStore;
import app.config.ServerUrls;
import net.jalvovia.HttpHelper;
import net.jalvovia.ScreenUtils;
import net.jalvovia.SingleClickListener;
import net.jalvovia.ViewRecycler;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bridelio.picaplay.Login.LoginActivity;
import com.bridelio.picaplay.MainActivity;
import com.bridelio.picaplay.PICAPlayApplication;
import com.bridelio.picaplay.PicaActivity;
import com.bridelio.picaplay.R;
import com.bridelio.picaplay.Popup.CommonPopup;
import com.bridelio.picaplay.SearchDraviTor.OptionRegistry;
import com.bridelio.picaplay.SearchDraviTor.PartRegistry;
import com.bridelio.picaplay.SearchDraviTor.SelectionRegistry;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompleteRegActivity extends PicaActivity {
    /**
     * Log tag used by setupWindow when window setup throws.
     */
    private static final String TAG = CompleteRegActivity.class.getSimpleName();

    /**
     * Set from the "login" boolean extra in onCreate; false when the extra is absent.
     */
    private boolean fromLogin = false;

    /**
     * True while loadStartupData is running, and the click handler skips a new load while it is
     * set. It is written from the click handler and from runOnUiThread blocks, so every write
     * happens on the UI thread. The success path leaves it true because the activity finishes.
     */
    private boolean loading = false;

    private ImageView bannerImage;
    private Button confirmButton;

    private ProgressBar progressBar;

    /**
     * Opens MainActivity with the "login" extra set to true and finishes this screen so it does
     * not stay in the back stack. Called from the worker thread once every command in the response
     * has been applied.
     */
    private void goToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("login", true);
        this.startActivity(intent);
        this.finish();
    }

    /**
     * Runs the whole startup load on a new thread so the network calls stay off the UI thread, and
     * every view change is posted back with runOnUiThread. Any exception thrown inside, including
     * JSON errors and number parsing, lands in the single catch below and produces the same popup
     * as an empty response.
     */
    private void loadStartupData() {

        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    });

                    // All nineteen stores and registries are cleared before the request, so values
                    // from an earlier load are not mixed with the new response. If the request
                    // then fails they stay empty until the next tap reloads them.
                    DravitorStore.getInstance().clear();
                    ImageStore.getInstance().clear();
                    BannerStore.getInstance().clear();
                    DravitorSummaryStore.getInstance().clear();
                    DravitorDetailStore.getInstance().clear();
                    SettingStore.getInstance().clear();
                    ItemCountStore.getInstance().clear();
                    VisitStatus.getInstance().clear();
                    FcStore.getInstance().clear();
                    LinkStore.getInstance().clear();
                    DraviTorDataStore.getInstance().clear();
                    SelectionRegistry.getInstance().clear();
                    OptionRegistry.getInstance().clear();
                    PartRegistry.getInstance().clear();
                    ListCheckState.getInstance().clear();
                    SearchCheckState.getInstance().clear();
                    TitleStore.getInstance().clear();
                    UkeyStore.getInstance().clear();
                    MissionStatus.getInstance().clear();

                    String uno = String.valueOf(PICAPlayApplication.getInstance().getMemNO());
                    // The saved token is sent to the server as a_value; it defaults to "" when no
                    // value is stored.
                    String a_value = (String) PreferenceStore.getInstance().getValue("@string/Token_Value", "");
                    String agree_locate = "0";
                    String latitude = "0";
                    String longitude = "0";

                    // Location is reported only when both coordinates are non-zero. For example,
                    // latitude 37.5 with longitude 0 keeps agree_locate "0" and sends "0" for both
                    // values, so a point on the equator or prime meridian counts as no location.
                    if (PICAPlayApplication.getInstance().getdLatitude() != 0 && PICAPlayApplication.getInstance().getdLongitude() != 0) {
                        agree_locate = "1";
                        latitude = DateUtils.getDoubleConvertToString(PICAPlayApplication.getInstance().getdLatitude());
                        longitude = DateUtils.getDoubleConvertToString(PICAPlayApplication.getInstance().getdLongitude());
                    }

                    // When the Notice_Check preference is false, which is also its default, a
                    // profile-delete request with an empty body is sent first. Its response is not
                    // read, and it completes before the home-info request below because both calls
                    // run one after another on this thread.
                    Boolean bNotice_check = (Boolean) PreferenceStore.getInstance().getValue("Notice_Check", false);

                    if (!bNotice_check) {
                        HttpHelper.SendDataResult_encode(ServerUrls.getprofiledelete(), "");
                    }

                    // The request body is built by plain formatting, so each value is inserted
                    // as-is into a quoted string field; uno comes from the application's member
                    // number.
                    String data = String.format("{\"uno\":\"%s\",\"agree_locate\":\"%s\",\"latitude\":\"%s\",\"longitude\":\"%s\",\"a_value\":\"%s\"}",
                            uno, agree_locate, latitude, longitude, a_value);

                    String result = HttpHelper.SendDataResult_encode(ServerUrls.getapphomeinfos(), data);

                    // An empty or null response is handled like a failure in the else branch,
                    // which clears loading and shows the popup.
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        // The response holds one "apilist" array. Each entry names a command in
                        // "cmd" and carries that command's own result as a JSON string in "data",
                        // which is parsed a second time below.
                        JSONArray jsonArray = jsonObject.getJSONArray("apilist");

                        for ( int i=0; i<jsonArray.length(); i++) {

                            JSONObject api_info = jsonArray.getJSONObject(i);
                            String cmd = api_info.getString("cmd");
                            String json_data = api_info.getString("data");

                            JSONObject dataResult = new JSONObject(json_data);

                            // Starts as "" so an entry without a "result" key fails every "0000"
                            // check; for startbannerchk.do that means the flag is set to false.
                            String data_result = "";

                            if (dataResult.has("result")) {
                                data_result = dataResult.getString("result");
                            }

                            if (dataResult.has("result_msg")) {
                                dataResult.getString("result_msg");
                            }

                            // Commands not listed here are skipped. A command whose result is not
                            // "0000" leaves its store empty, because everything was cleared above.
                            switch (cmd) {

                                case "mypcbanginfo.do":

                                    if (data_result.equals("0000")) {
                                        String dravitor_name = dataResult.getString("dravitor_name");
                                        String visit_date = dataResult.getString("visit_date");
                                        String remain_time = dataResult.getString("remain_time");
                                        String visit_state = dataResult.getString("visit_state");

                                        // Each of the three balances is set only when its key is
                                        // present. An empty string sets 0, while a non-numeric
                                        // value makes Integer.parseInt throw and sends the whole
                                        // load into the catch block.
                                        String remain_cash = "";

                                        if (dataResult.has("remain_cash")) {
                                            remain_cash = dataResult.getString("remain_cash");

                                            if (TextUtils.isEmpty(remain_cash)) {

                                                PICAPlayApplication.getInstance().setMyPicaPayCash(Integer.parseInt("0"));

                                            } else {

                                                PICAPlayApplication.getInstance().setMyPicaPayCash(Integer.parseInt(remain_cash));
                                            }
                                        }
                                        String remain_mileage = "";

                                        if (dataResult.has("remain_mileage")) {
                                            remain_mileage = dataResult.getString("remain_mileage");

                                            if (TextUtils.isEmpty(remain_mileage)) {

                                                PICAPlayApplication.getInstance().setMyPicaPayMileage(Integer.parseInt("0"));

                                            } else {

                                                PICAPlayApplication.getInstance().setMyPicaPayMileage(Integer.parseInt(remain_mileage));
                                            }
                                        }
                                        String coupon_cnt = "";

                                        if (dataResult.has("coupon_cnt")) {
                                            coupon_cnt = dataResult.getString("coupon_cnt");

                                            if (TextUtils.isEmpty(coupon_cnt)) {

                                                PICAPlayApplication.getInstance().setCouponCount(Integer.parseInt("0"));

                                            } else {

                                                PICAPlayApplication.getInstance().setCouponCount(Integer.parseInt(coupon_cnt));
                                            }
                                        }
                                        // The four visit fields are required, so a missing one
                                        // throws JSONException from getString and aborts the load
                                        // before this record is stored.
                                        VisitStatus.getInstance().setItem(dravitor_name, visit_date, remain_time, visit_state);
                                    }
                                    break;
                                case "myofferwallinfo.do":

                                    if (data_result.equals("0000")) {

                                        String ukey = dataResult.getString("ukey");
                                        UkeyStore.getInstance().setItem(ukey);
                                    }

                                    break;
                                case "roulettemissionstate.do":

                                    if (data_result.equals("0000")) {

                                        String event_status = dataResult.getString("event_status");
                                        String login_mission_state = dataResult.getString("login_mission_state");
                                        String qr_mission_state = dataResult.getString("qr_mission_state");
                                        String charge_mission_state = dataResult.getString("charge_mission_state");
                                        String login_status = dataResult.getString("login_status");

                                        // All five mission fields are required; one missing key
                                        // aborts the load.
                                        MissionStatus.getInstance().setItem(event_status, login_mission_state,
                                                qr_mission_state, charge_mission_state, login_status);
                                    }

                                    break;

                                case "startbannerchk.do":

                                    // Unlike the other commands, this one also records failure:
                                    // any result other than "0000" explicitly stores false.
                                    if (data_result.equals("0000")) {
                                        PICAPlayApplication.getInstance().setStartbannerchk(true);
                                    } else {
                                        PICAPlayApplication.getInstance().setStartbannerchk(false);
                                    }

                                    break;

                                case "m_banner.do":

                                    if (data_result.equals("0000")) {

                                        // Each banner needs seq, img_url, link, rate and order,
                                        // while link_type is optional and stays "" when absent.
                                        // The order string goes through DateUtils.toInt with 0 as
                                        // its second argument before it is stored.
                                        JSONArray banner = dataResult.getJSONArray("banner");

                                        for (int j = 0; j < banner.length(); j++) {

                                            JSONObject object = banner.getJSONObject(j);

                                            String seq = object.getString("seq");
                                            String img_url = object.getString("img_url");
                                            String link = object.getString("link");
                                            String rate = object.getString("rate");
                                            String order = object.getString("order");
                                            String link_type = "";

                                            if (object.has("link_type")) {
                                                link_type = object.getString("link_type");
                                            }

                                            BannerStore.getInstance().setItem(
                                                    seq,
                                                    link,
                                                    img_url,
                                                    DateUtils.toInt(order, 0), link_type, rate
                                            );
                                        }

                                        // sort runs once after the whole list has been added, not
                                        // once per item.
                                        BannerStore.getInstance().sort();

                                    } else if (data_result.equals("0099")) {

                                    }

                                    break;

                                case "franchise_m_banner.do":

                                    if (data_result.equals("0000")) {

                                        // Franchise banners follow the same pattern with different
                                        // fields. All five keys are required, and sort is called
                                        // once after the loop.
                                        JSONArray banner = dataResult.getJSONArray("banner");

                                        for (int j = 0; j < banner.length(); j++) {

                                            JSONObject object = banner.getJSONObject(j);

                                            String fccode = object.getString("fccode");
                                            String fcname = object.getString("fcname");
                                            String img_url = object.getString("img_url");
                                            String link = object.getString("link");
                                            String order = object.getString("order");

                                            FcStore.getInstance().setItem(
                                                    fccode,
                                                    fcname,
                                                    img_url,
                                                    link,
                                                    DateUtils.toInt(order, 0)
                                            );
                                        }
                                        FcStore.getInstance().sort();
                                    }

                                    break;
                                case "mypagebannerinfo.do":

                                    if (data_result.equals("0000")) {

                                        String img_url = dataResult.getString("img_url");
                                        String link = dataResult.getString("link");

                                        // Only one image and link pair is stored for this command.
                                        LinkStore.getInstance().setItem(img_url, link);
                                    }

                                    break;

                                case "newsGamelist.do":

                                    if (data_result.equals("0000")) {

                                        // News entries reuse the banner loop shape, are read from
                                        // the "game_news" array and are sorted once after the
                                        // loop.
                                        JSONArray banner = dataResult.getJSONArray("game_news");

                                        for (int j = 0; j < banner.length(); j++) {

                                            JSONObject object = banner.getJSONObject(j);
                                            String seq = object.getString("seq");
                                            String title = object.getString("title");
                                            String link = object.getString("link");
                                            String order = object.getString("order");

                                            TitleStore.getInstance().setItem(
                                                    seq, title, link, DateUtils.toInt(order, 0)
                                            );
                                        }

                                        TitleStore.getInstance().sort();
                                    }
                                    break;
                            }
                        }

                        // Success path: the progress bar is hidden and MainActivity is opened.
                        // loading is left true since this screen finishes.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                            }
                        });

                        goToMainActivity();

                    } else {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                loading = false;
                            }
                        });

                        // The popup is started from the worker thread with request code 0. Because
                        // loading was cleared above, tapping confirm afterwards starts a fresh
                        // load.
                        Intent intent = new Intent(CompleteRegActivity.this, CommonPopup.class);
                        intent.putExtra("message", "서버 통신이 지연되고 있습니다.\n잠시 후 다시 시도해주세요.");
                        CompleteRegActivity.this.startActivityForResult(intent, 0);
                    }
                } catch (Exception ex) {

                    // Same recovery as an empty response: hide the bar, clear loading and show the
                    // fixed-message popup.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            loading = false;
                        }
                    });

                    Intent intent = new Intent(CompleteRegActivity.this, CommonPopup.class);
                    intent.putExtra("message", "서버 통신이 지연되고 있습니다.\n잠시 후 다시 시도해주세요.");
                    CompleteRegActivity.this.startActivityForResult(intent, 0);
                }
            }
        }).start();
    }

    /**
     * Overridden with an empty body so the back key does nothing; the screen is left only through
     * the confirm button flow.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect, which
     * gives a white status bar. The title feature request has to happen before setContentView,
     * which is why onCreate calls this first. Failures here are logged and ignored.
     */
    private void setupWindow() {
        Window window = getWindow();

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.rgb(255, 255, 255));

        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception ex) {
            Log.e(TAG, String.valueOf(ex.getMessage()));
        }
    }

    /**
     * Binds views after setContentView; the progress bar starts hidden until a load begins.
     */
    private void init() {

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        bannerImage = findViewById(R.id.bannerImage);
        confirmButton = findViewById(R.id.confirmButton);
        confirmButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // A non-null MainActivity means a main screen already exists, so no data reload is
                // done and this screen just closes.
                MainActivity mainActivity = MainActivity.getMainActivity();

                if(mainActivity != null) {

                    // With an empty auth token the user is sent to LoginActivity, which slides in
                    // with the lefttoright animation, before this activity finishes.
                    if(PICAPlayApplication.getInstance().getmLoginAuthToken().isEmpty()) {

                        Intent i = new Intent(CompleteRegActivity.this, LoginActivity.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.lefttoright, 0);
                    }

                    finish();
                } else if (!loading) {

                    // Setting loading before starting the thread means a quick second tap already
                    // sees it true and does nothing.
                    loading = true;
                    loadStartupData();
                }
            }
        });
    }

    /**
     * Scales the banner from a 408 by 192 design size on a 960-wide reference screen, keeping its
     * aspect ratio. For a 1080-pixel screen the scale is 1.125, giving 459 by 216. A width of 0 or
     * less leaves the layout untouched, and any exception is swallowed so a failed resize never
     * stops onCreate.
     */
    private void resizeBannerImage() {
        try {
            int screenWidth = ScreenUtils.getScreenWidth(this);

            if (screenWidth > 0) {
                int width, height;
                ViewGroup.LayoutParams layoutParams = bannerImage.getLayoutParams();

                float scale = screenWidth / 960f;
                width = (int) (408f * scale);
                height = (int) (scale * 192f);

                layoutParams.width = width;
                layoutParams.height = height;
                bannerImage.setLayoutParams(layoutParams);
            }
        } catch (Exception ex) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The launching intent is copied before its extra is read.
        Intent intent = new Intent(getIntent());
        this.fromLogin = intent.getBooleanExtra("login", false);

        // Order matters here: window setup comes before setContentView, then init binds the views,
        // then resizeBannerImage uses the bannerImage that init found.
        setupWindow();
        setContentView(R.layout.activity_complete_reg);
        init();
        resizeBannerImage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // On teardown the decor view tree is passed to ViewRecycler.recursiveRecycle and a garbage
        // collection is requested.
        View v = this.getWindow().getDecorView();
        ViewRecycler.recursiveRecycle(v);
        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
