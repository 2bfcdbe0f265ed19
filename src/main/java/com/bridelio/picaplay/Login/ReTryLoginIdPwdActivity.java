/*
 * Runs an ID and password login form with a captcha made on the device, then loads the home data
 * before opening the main screen. onCreate calls setupWindow, inflates the layout, and then init,
 * which binds the views and the click handlers. The login button checks the input and the captcha
 * on the device, then calls requestLogin. requestLogin posts JSON from a worker thread and hands
 * the parsed reply to resultHandler on the main looper. The handler stores user data in
 * PICAPlayApplication and PreferenceStore, opens another screen, or calls loadAppData. loadAppData
 * clears the shared singleton stores, refills them from one batched home request, and then calls
 * goToMain. userId, userPw, captchaCode and loginKind are shared between these steps.
 */
package com.bridelio.picaplay.Login;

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

import app.util.CaptchaGenerator;
import app.util.DateUtils;
import app.util.KeyboardHider;
import app.util.PreferenceStore;

import app.dravitor.ui.ListCheckState;
import app.dravitor.ui.SearchCheckState;

import app.config.ServerUrls;
import app.config.ServerUrls2;

import net.jalvovia.HttpHelper;
import net.jalvovia.SingleClickListener;
import net.jalvovia.ViewRecycler;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridelio.picaplay.BaseWebviewActivitySide;
import com.bridelio.picaplay.MainActivity;
import com.bridelio.picaplay.PICAPlayApplication;
import com.bridelio.picaplay.PicaActivity;
import com.bridelio.picaplay.R;
import com.bridelio.picaplay.Popup.CommonPopup;
import com.bridelio.picaplay.RegisterMember.CheckAgeActivity;
import com.bridelio.picaplay.SearchDraviTor.OptionRegistry;
import com.bridelio.picaplay.SearchDraviTor.PartRegistry;
import com.bridelio.picaplay.SearchDraviTor.SelectionRegistry;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen activity. Its fields carry the typed input and the captcha code between the click
 * handler, the worker thread in requestLogin and the main-thread resultHandler.
 */
public class ReTryLoginIdPwdActivity extends PicaActivity {

    /**
     * Used only by setupWindow to tag the logged exception message.
     */
    private static final String logTag = ReTryLoginIdPwdActivity.class.getSimpleName();

    /**
     * Read only when the login button is tapped. The text is copied into userId and userPw at that
     * moment.
     */
    private EditText idEdit;
    private EditText pwEdit;

    /**
     * Holds what the user types for the captcha. It is compared, ignoring case, with captchaCode.
     */
    private EditText captchaEdit;

    private TextView signUpView;

    private TextView findIdView;
    private TextView findPwView;

    private Button loginButton;

    /**
     * Set by the login click handler before requestLogin starts. The worker thread reads them into
     * the packet, and the 0003 branch forwards them as intent extras.
     */
    private String userId;
    private String userPw;

    /**
     * Assigned only in the 0003 branch, just before it is passed to PolicyReStartIDActivity.
     */
    private String blockDate;

    private Button captchaRefreshButton;
    /**
     * Text of the captcha image now on screen. It is replaced every time a new bitmap is created,
     * so a typed answer only matches the latest image.
     */
    private String captchaCode;
    private ImageView captchaImage;

    private View titleBar; // 레이아웃 전체_타이틀바_
    private TextView titleText;
    private View backButton;

    /**
     * Message tag shared by requestLogin and resultHandler. The handler ignores any message whose
     * what differs.
     */
    private int resultWhatSubData = 1;
    /**
     * Never reassigned in this class, so it stays 0. It is saved as EasyLogin_Type after a
     * successful login and is passed to the restart and sign-up screens.
     */
    private int loginKind = 0;
    /**
     * ageKind and easyId keep their initial values here and are used only as extras for the
     * sign-up screen.
     */
    private int ageKind = 0;
    private String easyId = "";

    /**
     * Opens CommonPopup with the text under the "message" extra. The request code is 0 or 1, but
     * onActivityResult only calls super, so both codes lead to the same outcome: nothing further
     * happens here.
     */
    private void showMessagePopup(final String message, final int requestCode) {
        Intent intent = new Intent(this, CommonPopup.class);
        intent.putExtra("message", message);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Finishes this activity after starting MainActivity, so back from the main screen does not
     * come back to this form.
     */
    private void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The HTTP call blocks, so it runs on a new thread. The reply reaches the UI only through
     * resultHandler.
     */
    private void requestLogin() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Posted to the UI thread because view focus must change there. Turning on
                    // focusable-in-touch-mode lets the button take focus, which moves it off the
                    // text fields, and then the flag is turned off again.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loginButton.setFocusableInTouchMode(true);
                            loginButton.requestFocus();
                            loginButton.setFocusableInTouchMode(false);
                        }
                    });

                    // Sent as m_value. It is read from the preference key "IMEI" and defaults to
                    // an empty string when that key is unset.
                    String m_value = (String) PreferenceStore.getInstance().getValue("IMEI", "");
                    // 입력값이 JSON 구조를 깨지 않도록 JSONObject로 조립
                    JSONObject packet = new JSONObject();
                    // JSONObject escapes quotes and backslashes in the typed id and password.
                    // Captcha is always sent as "Y" and a_value as an empty string. The typed
                    // captcha text itself is never sent.
                    packet.put("id", userId);
                    packet.put("password", userPw);
                    packet.put("m_value", m_value);
                    packet.put("Captcha", "Y");
                    packet.put("a_value", "");
                    String packetData = packet.toString();
                    String url = ServerUrls.getlogincheckadd();
                    String resultJson = HttpHelper.SendDataResult(url, packetData);
                    // A reply that is not valid JSON throws here. The catch below then shows the
                    // popup, and resultHandler never receives a message.
                    JSONObject result = new JSONObject(resultJson);

                    // obtainMessage reuses a pooled Message already targeted at resultHandler. The
                    // parsed JSONObject travels to the main thread as obj.
                    Message message = resultHandler.obtainMessage();
                    message.what = resultWhatSubData;
                    message.obj = result;

                    resultHandler.sendMessage(message);

                } catch (Exception e) {
                    // Any failure in the request or the parsing ends here with the delay popup
                    // (request code 0). The captcha is not regenerated, so the same code can be
                    // retried.
                    showMessagePopup("서버 통신이 지연되고 있습니다.\n잠시 후 다시 시도해주세요.", 0);
                }
            }
        }).start();
    }

    /**
     * Bound to the main looper, so startActivity, finish and the shared stores are touched from
     * the UI thread. Routing: empty code or 0030/0031/0099/unknown codes reload data. 0000/0002
     * store the user info. 0003 opens the restart screen. 0001/0021 make a new captcha and show a
     * retry popup.
     */
    private Handler resultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only messages tagged resultWhatSubData are handled. Anything else is ignored after
            // the super call.
            super.handleMessage(msg);
            if (msg.what == resultWhatSubData) {
                JSONObject result = (JSONObject) msg.obj;
                try {
                    // getString throws JSONException when the key is absent. That jumps to the
                    // catch at the end, which also calls loadAppData.
                    String resultCode = result.getString("result");
                    // The value is discarded, but a reply without result_msg still throws. That
                    // sends the flow to the catch and on to loadAppData.
                    result.getString("result_msg");
                    if (TextUtils.isEmpty(resultCode)) {
                        loadAppData();
                    } else if (resultCode.equals("0000") || resultCode.equals("0002")) {
                        // In the 0000 and 0002 path, the keys a_value through block_date are
                        // required: any missing one throws and skips all later updates. Empty
                        // numeric fields become "0" and empty text fields become "", for example
                        // memo_cnt "" gives "0".
                        String aValue = result.getString("a_value");
                        String name = result.getString("name");
                        String memoCount = result.getString("memo_cnt");
                        if (TextUtils.isEmpty(memoCount)) {
                            memoCount = "0";
                        }

                        String uNo = result.getString("uno");
                        if (TextUtils.isEmpty(uNo))
                            uNo = "0";

                        String mypcbang_cnt = result.getString("mypcbang_cnt");
                        if (TextUtils.isEmpty(mypcbang_cnt))
                            mypcbang_cnt = "0";

                        String favor_cnt = result.getString("favor_cnt");
                        if (TextUtils.isEmpty(favor_cnt))
                            favor_cnt = "0";

                        String s_value = result.getString("s_value");
                        if (TextUtils.isEmpty(s_value))
                            s_value = "0";

                        String nickname = result.getString("nickname");
                        if (TextUtils.isEmpty(nickname))
                            nickname = "";

                        String block_reson = result.getString("block_reson");
                        if (TextUtils.isEmpty(block_reson))
                            block_reson = "";

                        String block_date = result.getString("block_date");
                        if (TextUtils.isEmpty(block_date))
                            block_date = "";

                        // A missing or empty remain_cash becomes "0". The value is only parsed
                        // later in the non-blocked 0000 branch, where a non-numeric value such as
                        // "1,000" throws NumberFormatException.
                        String remain_cash;
                        if (result.has("remain_cash")) {
                            remain_cash = result.getString("remain_cash");
                            if (TextUtils.isEmpty(remain_cash))
                                remain_cash = "0";
                        } else {
                            remain_cash = "0";
                        }

                        String remain_mileage;
                        if (result.has("remain_mileage")) {
                            remain_mileage = result.getString("remain_mileage");
                            if (TextUtils.isEmpty(remain_mileage))
                                remain_mileage = "0";
                        } else {
                            remain_mileage = "0";
                        }

                        // gender, birth, birthday, is_cert and coupon_cnt are written only when
                        // the key is present, so an absent key keeps the value left from before.
                        // join_code, push_agree_dt and user_id are reset to "" when absent.
                        if (result.has("gender")) {
                            String gender = result.getString("gender");
                            if (TextUtils.isEmpty(gender)) {
                                PICAPlayApplication.getInstance().setGender("");
                            } else {
                                PICAPlayApplication.getInstance().setGender(gender);
                            }
                        }

                        // birth is stored as an int, so "19900101" gives 19900101. A value like
                        // "1990-01-01" throws NumberFormatException, and the catch sends the flow
                        // to loadAppData after gender has already been set.
                        if (result.has("birth")) {
                            String birth = result.getString("birth");
                            if (TextUtils.isEmpty(birth)) {
                                PICAPlayApplication.getInstance().setBirth(Integer.parseInt("0"));
                            } else {
                                PICAPlayApplication.getInstance().setBirth(Integer.parseInt(birth));
                            }
                        }

                        if (result.has("birthday")) {
                            String birthday = result.getString("birthday");
                            if (TextUtils.isEmpty(birthday)) {
                                PICAPlayApplication.getInstance().setBirthDay("0");
                            } else {
                                PICAPlayApplication.getInstance().setBirthDay(birthday);
                            }
                        }

                        // is_cert is parsed the same way as birth: an empty string gives 0, and
                        // any non-numeric text throws into the catch.
                        if (result.has("is_cert")) {
                            String is_cert = result.getString("is_cert");
                            if (TextUtils.isEmpty(is_cert)) {
                                PICAPlayApplication.getInstance().setCert(Integer.parseInt("0"));
                            } else {
                                PICAPlayApplication.getInstance().setCert(Integer.parseInt(is_cert));
                            }
                        }

                        // Unlike gender, join_code is cleared to "" when the reply lacks it, so a
                        // previous account's code does not carry over.
                        if (result.has("join_code")) {
                            String join_code = result.getString("join_code");
                            if (TextUtils.isEmpty(join_code)) {
                                PICAPlayApplication.getInstance().setMyJoinCode("");
                            } else {
                                PICAPlayApplication.getInstance().setMyJoinCode(join_code);
                            }
                        } else {
                            PICAPlayApplication.getInstance().setMyJoinCode("");
                        }

                        if (result.has("push_agree_dt")) {
                            String push_agree_dt = result.getString("push_agree_dt");
                            if (TextUtils.isEmpty(push_agree_dt)) {
                                PICAPlayApplication.getInstance().setPushAggreeDate("");
                            } else {
                                PICAPlayApplication.getInstance().setPushAggreeDate(push_agree_dt);
                            }
                        } else {
                            PICAPlayApplication.getInstance().setPushAggreeDate("");
                        }

                        // coupon_cnt may be overwritten again later by the mypcbanginfo.do entry
                        // that loadAppData processes.
                        if (result.has("coupon_cnt")) {
                            String coupon_cnt = result.getString("coupon_cnt");
                            if (TextUtils.isEmpty(coupon_cnt)) {
                                PICAPlayApplication.getInstance().setCouponCount(Integer.parseInt("0"));
                            } else {
                                PICAPlayApplication.getInstance().setCouponCount(Integer.parseInt(coupon_cnt));
                            }
                        }

                        // user_id is cleared when absent, so PICAPlayApplication never keeps an ID
                        // from an earlier login after this point.
                        if (result.has("user_id")) {
                            String user_id = result.getString("user_id");
                            if (TextUtils.isEmpty(user_id)) {
                                PICAPlayApplication.getInstance().setUserID("");
                            } else {
                                PICAPlayApplication.getInstance().setUserID(user_id);
                            }
                        } else {
                            PICAPlayApplication.getInstance().setUserID("");
                        }

                        // Runs for both 0000 and 0002 before the two branch. Blocked and accepted
                        // users alike get their user info stored in PICAPlayApplication.
                        PICAPlayApplication.getInstance().UpdateUserInfo(aValue, name, memoCount, uNo, mypcbang_cnt, favor_cnt, s_value, nickname, block_reson, block_date);
                        // For 0000, s_value "2" or "3" opens PolicyStopIDActivity without saving
                        // the token or loading data. Any other s_value parses cash and mileage,
                        // saves the token and login type, and reloads.
                        if (resultCode.equals("0000")) {
                            PICAPlayApplication.getInstance().setLoginFailCount(0);
                            // 정지된 아이디인지 체크
                            if ("2".equals(s_value) || "3".equals(s_value)) {
                                Intent intent3 = new Intent(ReTryLoginIdPwdActivity.this, PolicyStopIDActivity.class);
                                startActivity(intent3);
                                finish();
                            } else {
                                PICAPlayApplication.getInstance().setMyPicaPayCash(Integer.parseInt(remain_cash)); // 잔여 캐시 포인트
                                PICAPlayApplication.getInstance().setMyPicaPayMileage(Integer.parseInt(remain_mileage)); // 잔여 마일리지 포인트
                                // The token has to be saved before loadAppData, because
                                // loadAppData reads Token_Value back from preferences and sends it
                                // as a_value.
                                PreferenceStore.getInstance().setValue("@string/Token_Value", aValue);
                                PreferenceStore.getInstance().setValue("@string/EasyLogin_Type", loginKind);
                                loadAppData();
                            }
                        } else if (resultCode.equals("0002")) {
                            PICAPlayApplication.getInstance().setLoginFailCount(0);
                            Intent intent4 = new Intent(ReTryLoginIdPwdActivity.this, PolicyStopIDActivity.class);
                            startActivity(intent4);
                            finish();
                        }
                    } else if (resultCode.equals("0003")) {
                        PICAPlayApplication.getInstance().setLoginFailCount(0);
                        String block_date = result.getString("block_date");
                        if (TextUtils.isEmpty(block_date))
                            block_date = "";
                        blockDate = block_date;

                        // The typed credentials and the login kind are handed over as extras, and
                        // this form is finished.
                        Intent intent3 = new Intent(ReTryLoginIdPwdActivity.this, PolicyReStartIDActivity.class);
                        intent3.putExtra("login_kind", loginKind);
                        intent3.putExtra("id", userId);
                        intent3.putExtra("pw", userPw);
                        intent3.putExtra("block_date", blockDate);
                        startActivity(intent3);
                        finish();
                    } else if (resultCode.equals("0001")) {
                        // A failed login uses up the captcha: a new one is made, as the refresh button does.
                        captchaImage.setImageBitmap(CaptchaGenerator.getInstance().createBitmap());
                        captchaCode = CaptchaGenerator.getInstance().getCode();
                        showMessagePopup("아이디와 비밀번호를 다시 확인해 주세요.", 1);
                    } else if (resultCode.equals("0021")) {
                        captchaImage.setImageBitmap(CaptchaGenerator.getInstance().createBitmap());
                        captchaCode = CaptchaGenerator.getInstance().getCode();
                        showMessagePopup("아이디와 비밀번호를 다시 확인해 주세요.", 1);
                    } else if (resultCode.equals("0030")) {
                        PreferenceStore.getInstance().setValue("@string/Token_Value", "");
                        PreferenceStore.getInstance().setValue("@string/SharedMem_ID", "");
                        PreferenceStore.getInstance().setValue("@string/SharedMem_PW", "");
                        PreferenceStore.getInstance().setValue("@string/EasyLogin_Info", "");
                        PreferenceStore.getInstance().setValue("@string/EasyLogin_Type", 0);
                        loadAppData();
                    } else if (resultCode.equals("0031")) {
                        PreferenceStore.getInstance().setValue("@string/Token_Value", "");
                        PreferenceStore.getInstance().setValue("@string/SharedMem_ID", "");
                        PreferenceStore.getInstance().setValue("@string/SharedMem_PW", "");
                        PreferenceStore.getInstance().setValue("@string/EasyLogin_Info", "");
                        PreferenceStore.getInstance().setValue("@string/EasyLogin_Type", 0);
                        loadAppData();
                    } else if (resultCode.equals("0099")) {
                        loadAppData();
                    } else {

                        loadAppData();
                    }
                } catch (JSONException | NumberFormatException e) {
                    loadAppData();
                }
            }
        }
    };

    /**
     * Runs on its own thread. It first empties every listed store and registry so that stale data
     * is not merged with the new batch, then rebuilds them from one apphomeinfos request.
     */
    private void loadAppData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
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

                    // uno comes from getMemNO, which UpdateUserInfo may just have set. The token
                    // comes from preferences and is empty after 0030 or 0031.
                    String myUNumber = "";
                    String agree_locate = "0";
                    String latitude = "0";
                    String longitude = "0";
                    myUNumber = String.valueOf(PICAPlayApplication.getInstance().getMemNO());
                    String mToken = (String) PreferenceStore.getInstance().getValue("@string/Token_Value", "");
                    // Location is sent only when both coordinates are non-zero. A position like
                    // latitude 37.5 with longitude 0 still sends agree_locate "0" and "0" for both
                    // coordinates.
                    if (PICAPlayApplication.getInstance().getdLatitude() != 0 && PICAPlayApplication.getInstance().getdLongitude() != 0) {
                        agree_locate = "1";
                        latitude = DateUtils.getDoubleConvertToString(PICAPlayApplication.getInstance().getdLatitude());
                        longitude = DateUtils.getDoubleConvertToString(PICAPlayApplication.getInstance().getdLongitude());
                    }
                    // Filled with String.format, so each value is inserted as it stands between
                    // quotes.
                    String jsonData = "{\"uno\":\"%s\",\"agree_locate\":\"%s\",\"latitude\":\"%s\",\"longitude\":\"%s\",\"a_value\":\"%s\"}";
                    String packetData = String.format(jsonData, myUNumber, agree_locate, latitude, longitude, mToken);

                    // When Notice_Check is false, which is also the default when the key is unset,
                    // an empty body is posted to the profiledelete URL. Its reply is ignored.
                    Boolean notice_check = (Boolean) PreferenceStore.getInstance().getValue("Notice_Check", false);

                    if (!notice_check) {
                        String send_data = "";

                        String url2 = ServerUrls.getprofiledelete();
                        HttpHelper.SendDataResult_encode(url2, send_data);
                    }

                    String url = ServerUrls.getapphomeinfos();
                    String resultData = HttpHelper.SendDataResult_encode(url, packetData);

                    // An empty reply shows the delay popup and returns before goToMain, so the
                    // user stays on this form.
                    if (TextUtils.isEmpty(resultData)) {
                        Intent intent = new Intent(ReTryLoginIdPwdActivity.this, CommonPopup.class);
                        intent.putExtra("message", "서버 통신이 지연되고 있습니다.\n잠시 후 다시 시도해주세요.");
                        startActivityForResult(intent, 0);
                        return;
                    }

                    JSONArray apiList;
                    JSONObject result = new JSONObject(resultData);
                    // The reply must contain "apilist". Each entry holds a cmd name and a data
                    // field, which is itself a JSON string and is parsed a second time.
                    apiList = result.getJSONArray("apilist");
                    for (int i = 0; i < apiList.length(); i++) {
                        JSONObject jsonObject = apiList.getJSONObject(i);
                        String cmd = jsonObject.getString("cmd");
                        String data = jsonObject.getString("data");
                        JSONObject subResult = new JSONObject(data);

                        // An entry without "result" keeps an empty code. It then fails every
                        // "0000" check, so its store stays empty.
                        String resultCode = "";
                        if (subResult.has("result"))
                            resultCode = subResult.getString("result");

                        if (subResult.has("result_msg"))
                            subResult.getString("result_msg");

                        // Only the listed cmd names are handled. Any other cmd is skipped.
                        switch (cmd) {
                            // The flag is written for every startbannerchk.do entry: true for
                            // 0000, false for any other code.
                            case "startbannerchk.do": {
                                boolean bshowData = false;
                                if (resultCode.equals("0000")) {
                                    bshowData = true;
                                }
                                PICAPlayApplication.getInstance().setStartbannerchk(bshowData);
                            }
                            break;
                            case "mypagebannerinfo.do": {
                                if (resultCode.equals("0000")) {
                                    String img_url = subResult.getString("img_url");
                                    String link = subResult.getString("link");
                                    LinkStore.getInstance().setItem(img_url, link);
                                }
                            }
                            break;

                            // order is turned into an int with DateUtils.toInt using fallback 0.
                            // link_type is optional and defaults to "". The store is sorted once,
                            // after all banners are added.
                            case "m_banner.do": {
                                if (resultCode.equals("0000")) {
                                    JSONArray banner = subResult.getJSONArray("banner");

                                    for (int j = 0; j < banner.length(); j++) {
                                        JSONObject jsonItem = banner.getJSONObject(j);
                                        String seq = jsonItem.getString("seq"); // no
                                        String img_url = jsonItem.getString("img_url");
                                        String link = jsonItem.getString("link");
                                        String rate = jsonItem.getString("rate"); // 배너 비율
                                        String order = jsonItem.getString("order"); // 베너 순서
                                        String link_type = "";
                                        if (jsonItem.has("link_type")) {
                                            link_type = jsonItem.getString("link_type");
                                        }
                                        BannerStore.getInstance().setItem(seq, link, img_url, DateUtils.toInt(order, 0), link_type, rate);
                                    }
                                    BannerStore.getInstance().sort();
                                }
                            }
                            break;
                            // The store keeps the single ukey value from the reply.
                            case "myofferwallinfo.do": {
                                if (resultCode.equals("0000")) {
                                    String ukey = subResult.getString("ukey");
                                    UkeyStore.getInstance().setItem(ukey);
                                }
                            }
                            break;
                            // The items are read from the game_news array, not from banner.
                            // TitleStore is sorted after all the items are added.
                            case "newsGamelist.do": {
                                if (resultCode.equals("0000")) {
                                    JSONArray banner = subResult.getJSONArray("game_news");
                                    for (int j = 0; j < banner.length(); j++) {
                                        JSONObject jsonItem = banner.getJSONObject(j);
                                        String seq = jsonItem.getString("seq"); // no
                                        String title = jsonItem.getString("title");
                                        String link = jsonItem.getString("link");
                                        String order = jsonItem.getString("order"); // 순서
                                        TitleStore.getInstance().setItem(seq, title, link, DateUtils.toInt(order, 0));
                                    }

                                    TitleStore.getInstance().sort();
                                }
                            }
                            break;
                            // Each franchise banner goes into FcStore by fccode, and the store is
                            // sorted once at the end.
                            case "franchise_m_banner.do": {
                                if (resultCode.equals("0000")) {
                                    JSONArray banner = subResult.getJSONArray("banner");
                                    for (int j = 0; j < banner.length(); j++) {
                                        JSONObject jsonItem = banner.getJSONObject(j);
                                        String fccode = jsonItem.getString("fccode"); // no
                                        String fcname = jsonItem.getString("fcname");
                                        String img_url = jsonItem.getString("img_url");
                                        String link = jsonItem.getString("link");

                                        String order = jsonItem.getString("order"); // 순서
                                        FcStore.getInstance().setItem(fccode, fcname, img_url, link, DateUtils.toInt(order, 0));
                                    }
                                    FcStore.getInstance().sort();
                                }
                            }
                            break;
                            // These values overwrite the cash, mileage and coupon values set
                            // during login, but only for keys present in the entry. A non-numeric
                            // value throws, and the outer catch shows the popup instead of opening
                            // the main screen.
                            case "mypcbanginfo.do": {
                                if (resultCode.equals("0000")) {
                                    String my_dravitor_name = subResult.getString("dravitor_name");
                                    String visit_date = subResult.getString("visit_date");
                                    String remain_time = subResult.getString("remain_time");
                                    String visit_state = subResult.getString("visit_state");

                                    if (subResult.has("remain_cash")) {
                                        String remain_cash = subResult.getString("remain_cash");
                                        if (TextUtils.isEmpty(remain_cash)) {
                                            PICAPlayApplication.getInstance().setMyPicaPayCash(Integer.parseInt("0"));
                                        } else {
                                            PICAPlayApplication.getInstance().setMyPicaPayCash(Integer.parseInt(remain_cash));
                                        }
                                    }

                                    if (subResult.has("remain_mileage")) {
                                        String remain_mileage = subResult.getString("remain_mileage");
                                        if (TextUtils.isEmpty(remain_mileage)) {
                                            PICAPlayApplication.getInstance().setMyPicaPayMileage(Integer.parseInt("0")); // 잔여 마일리지 포인트
                                        } else {
                                            PICAPlayApplication.getInstance().setMyPicaPayMileage(Integer.parseInt(remain_mileage));
                                        }
                                    }
                                    if (subResult.has("coupon_cnt")) {
                                        String coupon_cnt = subResult.getString("coupon_cnt");
                                        if (TextUtils.isEmpty(coupon_cnt)) {
                                            PICAPlayApplication.getInstance().setCouponCount(Integer.parseInt("0"));
                                        } else {
                                            PICAPlayApplication.getInstance().setCouponCount(Integer.parseInt(coupon_cnt));
                                        }
                                    }

                                    VisitStatus.getInstance().setItem(my_dravitor_name, visit_date, remain_time, visit_state);
                                }
                            }
                            break;
                            // All five mission fields are required. A missing one throws into the
                            // outer catch.
                            case "roulettemissionstate.do": {
                                if (resultCode.equals("0000")) {
                                    String event_status = subResult.getString("event_status");
                                    String login_mission_state = subResult.getString("login_mission_state");
                                    String qr_mission_state = subResult.getString("qr_mission_state");
                                    String charge_mission_state = subResult.getString("charge_mission_state");
                                    String login_status = subResult.getString("login_status");
                                    MissionStatus.getInstance().setItem(event_status, login_mission_state, qr_mission_state, charge_mission_state, login_status);
                                }
                            }
                            break;
                        }
                    }
                    // Reached only after every apilist entry has been processed without an
                    // exception.
                    goToMain();
                } catch (Exception e) {
                    Intent intent = new Intent(ReTryLoginIdPwdActivity.this, CommonPopup.class);
                    intent.putExtra("message", "서버 통신이 지연되고 있습니다.\n잠시 후 다시 시도해주세요.");
                    startActivityForResult(intent, 0);
                }
            }
        }).start();
    }

    /**
     * Called before setContentView, because a window feature such as FEATURE_NO_TITLE must be
     * requested before the content is set.
     */
    private void setupWindow() {
        final Window window = getWindow();

        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect. The
        // status bar is set to white.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.rgb(0xff, 0xff, 0xff));

        // An exception from the orientation or window-feature request is only logged, and the
        // screen is still built.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            Log.e(logTag, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Must run after setContentView: each findViewById looks in the inflated layout, and the calls
     * on its results would fail on null.
     */
    private void init() {
        KeyboardHider.init(this);

        titleBar = findViewById(R.id.title_bar);
        titleText = titleBar.findViewById(R.id.title_text);
        titleText.setText("피카플레이 로그인");

        backButton = titleBar.findViewById(R.id.back_btn);
        backButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
                // Called right after finish so that the closing transition uses right_in as the
                // enter animation and none for the exit.
                overridePendingTransition(R.anim.right_in, 0); // 새 Activity 등장 애니메이션, 기존 Activity 소멸 애니메이션
            }
        });

        // This lookup searches the whole activity layout instead of only the title bar.
        // setOnClickListener replaces any listener already set on the view it returns.
        backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
                overridePendingTransition(R.anim.right_in, 0); // 새 Activity 등장 애니메이션, 기존 Activity 소멸 애니메이션
            }
        });

        idEdit = findViewById(R.id.activityStartIdPw_id_edit);
        idEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        pwEdit = findViewById(R.id.activityStartIdPw_pw_edit);
        pwEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The captcha code is read right after createBitmap, here, on refresh and after a failed
        // login (resultHandler). Keep this order
        // so that captchaCode belongs to the image on screen.
        captchaImage = findViewById(R.id.imgCaptcha);
        captchaImage.setImageBitmap(CaptchaGenerator.getInstance().createBitmap());
        captchaCode = CaptchaGenerator.getInstance().getCode();

        // A refresh only swaps the image and the code. Text already typed in captchaEdit stays and
        // must be retyped to match.
        captchaRefreshButton = findViewById(R.id.capture_refresh);
        captchaRefreshButton.setOnClickListener(new SingleClickListener() {

            @Override
            public void onSingleClick(View v) {
                captchaImage.setImageBitmap(CaptchaGenerator.getInstance().createBitmap());
                captchaCode = CaptchaGenerator.getInstance().getCode();
            }
        });
        captchaEdit = findViewById(R.id.edtCaptcha);
        captchaEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The checks run in order: id, id format, password, password length, captcha, captcha
        // match. The first failure shows its popup (request code 1) and returns, so each tap shows
        // at most one message.
        loginButton = findViewById(R.id.activityStartIdPw_login_btn);
        loginButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                userId = idEdit.getText().toString();
                if (TextUtils.isEmpty(userId)) {
                    showMessagePopup("아이디를 입력해 주세요.", 1);
                    return;
                }
                // Pattern.matches needs the whole string to match: 4 to 20 ASCII letters or
                // digits. "user01" passes, while "abc" (too short) and "user_01" (underscore)
                // fail.
                String ptn = "^[a-zA-Z0-9]{4,20}$";
                if (!Pattern.matches(ptn, userId)) {
                    showMessagePopup("아이디 형식에 맞게 입력해 주세요.", 1);
                    return;
                }

                userPw = pwEdit.getText().toString();
                if (TextUtils.isEmpty(userPw)) {
                    showMessagePopup("비밀번호를 입력해 주세요.", 1);
                    return;
                }
                if (userPw.length() < 1) {
                    showMessagePopup("비밀번호 형식에 맞게 입력해 주세요.", 1);
                    return;
                }

                String captcha = captchaEdit.getText().toString();
                if (TextUtils.isEmpty(captcha)) {
                    showMessagePopup("보안문자를 입력해 주세요.", 1);
                    return;
                }

                // The comparison ignores case, so "ab3x" matches a captcha of "AB3X". This check
                // happens only on the device.
                if (captcha.compareToIgnoreCase(captchaCode) != 0) {
                    showMessagePopup("보안문자를 올바르게 입력해 주세요. : ", 1);
                    return;
                }

                // Reached only after every local check has passed. The typed id and password are
                // already stored in userId and userPw for the worker thread.
                requestLogin();
            }
        });

        signUpView = findViewById(R.id.activityStartIdPw_sign_up);
        signUpView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Passes ageKind, loginKind and easyId to the age check, then finishes this form.
                Intent intent = new Intent(ReTryLoginIdPwdActivity.this, CheckAgeActivity.class);
                intent.putExtra("iage_kind", ageKind);
                intent.putExtra("login_kind", loginKind);
                intent.putExtra("easy_id", easyId);
                startActivity(intent);
                finish();
            }
        });

        findIdView = findViewById(R.id.activityStartIdPw_find_id);
        findIdView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The IMEI and login auth token from PICAPlayApplication are appended as the tk
                // and atk query parameters, and the page opens in BaseWebviewActivitySide.
                String strUrl = ServerUrls2.getidFindForm();
                String szIMEI = PICAPlayApplication.getInstance().getIMEI();
                String authToken = PICAPlayApplication.getInstance().getmLoginAuthToken();

                strUrl = String.format("%s?tk=%s&atk=%s", strUrl, szIMEI, authToken);

                Intent intent = new Intent(ReTryLoginIdPwdActivity.this, BaseWebviewActivitySide.class);
                intent.putExtra("url", strUrl);
                startActivity(intent);
                finish();
            }
        });

        findPwView = findViewById(R.id.activityStartIdPw_find_pw);
        findPwView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Same as the find-ID link, but with the password-finding form URL.
                String strUrl = ServerUrls2.getpwFindFormReal();
                String szIMEI = PICAPlayApplication.getInstance().getIMEI();
                String authToken = PICAPlayApplication.getInstance().getmLoginAuthToken();

                strUrl = String.format("%s?tk=%s&atk=%s", strUrl, szIMEI, authToken);

                Intent intent = new Intent(ReTryLoginIdPwdActivity.this, BaseWebviewActivitySide.class);
                intent.putExtra("url", strUrl);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.right_in, 0); // 새 Activity 등장 애니메이션, 기존 Activity 소멸 애니메이션
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupWindow();
        setContentView(R.layout.activity_start_id_pw);

        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ViewRecycler.recursiveRecycle(getWindow().getDecorView());

        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
