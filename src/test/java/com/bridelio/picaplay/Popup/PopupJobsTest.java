/*
 * Drives each popup through the screen that opens it in the app, under Robolectric with the
 * AppServer test server. Every test starts from Session.boot, then triggers the opener, takes the
 * popup with Session.next, clicks its buttons and, where the opener acts on the popup's result,
 * passes that result back with Device.returnResult. Outcomes are checked as the next started
 * intent or as server state. Asynchronous steps are awaited with Device.waitFor, and Session.later
 * moves the clock past the one-second tap guard.
 */
package com.bridelio.picaplay.Popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bridelio.picaplay.BaseWebviewActivity;
import com.bridelio.picaplay.Device;
import com.bridelio.picaplay.MainActivity;
import com.bridelio.picaplay.PICAPlayApplication;
import com.bridelio.picaplay.R;
import com.bridelio.picaplay.PicaPay.Session;
import com.bridelio.picaplay.RegisterMember.AgreePolicy4Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.PreferenceStore;
import standin.AppServer;

/** The popups, each opened by the screen that opens it in the app. */
@RunWith(RobolectricTestRunner.class)
public class PopupJobsTest {

    /**
     * Runs before every test, so no server or preference state carries over from one test to the
     * next.
     */
    @Before
    public void setUp() throws Exception {
        // Frames stay paused, so endless animations run only while a test idles the looper.
        Session.boot();
    }

    /**
     * Casts the found view to TextView, so it fails if the id is missing from the screen or names
     * another kind of view.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The launcher's splash: maintenance, then the optional and the forced update. */
    @Test
    public void splashPopups() throws Exception {
        PreferenceStore.getInstance().setValue("introFirst", true);
        // With a maintenance window set on the server, the splash stops at CheckingServicePopup,
        // whose message repeats the window text.
        AppServer.setMaintenance("02:00 ~ 06:00");
        Device.launchApp();
        CheckingServicePopup closed = Session.next(CheckingServicePopup.class);
        assertEquals("서비스 점검중", text(closed, R.id.header_text));
        assertEquals("점검시간 : 02:00 ~ 06:00", text(closed, R.id.message_text));
        closed.findViewById(R.id.header_close).performClick();
        assertTrue(closed.isFinishing());

        // 1.10.0 is newer than 1.9.0, part by part
        shadowOf(Device.app().getPackageManager()).getInternalMutablePackageInfo(Device.app().getPackageName()).versionName = "1.9.0";
        // Clearing maintenance lets the next launch get past that popup and on to the version
        // check.
        AppServer.setMaintenance(null);
        // The first version is newer than the installed 1.9.0 and the second is below it, so the
        // optional UpdateRequestPopup is expected.
        AppServer.setVersions("1.10.0", "1.0.0", "N");
        Device.launchApp();
        UpdateRequestPopup update = Session.next(UpdateRequestPopup.class);
        update.findViewById(R.id.bt_update).performClick();
        assertEquals("market://details?id=" + Device.app().getPackageName(), Session.started().getDataString());
        assertTrue(update.isFinishing());

        // Now both versions are above 1.9.0, so the forced UpdateCompletePopup appears instead of
        // the optional one.
        AppServer.setVersions("2.0.0", "2.0.0", "N");
        Device.launchApp();
        UpdateCompletePopup forced = Session.next(UpdateCompletePopup.class);
        forced.findViewById(R.id.bt_update_ok).performClick();
        assertEquals("market://details?id=" + Device.app().getPackageName(), Session.started().getDataString());
    }

    /** The splash without the phone permission: the guide, then, once asking is refused for good, the settings popup. */
    @Test
    public void permissionPopups() {
        PreferenceStore.getInstance().setValue("introFirst", true);
        Activity splash = Device.launchApp();
        // The phone permission is not granted on the fresh device, so the splash starts the guide
        // first.
        PermissionguidePopup guide = Session.next(PermissionguidePopup.class);
        assertTrue(guide.findViewById(R.id.modern_guide_body).isShown());
        assertFalse(guide.findViewById(R.id.legacy_guide_body).isShown());
        guide.findViewById(R.id.confirm_button).performClick();
        // Handing the guide's result back makes the splash ask for the permission, and the refusal
        // below leads to the settings popup.
        Device.returnResult(splash, guide);
        Device.answerPermissions(splash, false);
        CheckPermissionPopup settings = Session.next(CheckPermissionPopup.class);
        settings.findViewById(R.id.btn_settings).performClick();
        Intent open = Session.started();
        // The settings button opens this package's app details page in the system settings.
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, open.getAction());
        assertEquals("package:" + Device.app().getPackageName(), open.getDataString());
    }

    /**
     * The main screen's start banners (startbanner.do): a tap counts the banner on the server and
     * opens its link, in the app or outside; "not today" keeps them away on the next start.
     */
    @Test
    public void startBanners() {
        Session.signIn("pica01");
        // Overwrites the date that signIn stored as today, so the start banners are not treated as
        // closed for today.
        PreferenceStore.getInstance().setValue("ExpiredDay", "");
        Session.main();
        HomeBannerPopup banners = Session.next(HomeBannerPopup.class);
        ViewPager pager = banners.findViewById(R.id.banner_pager);
        // The pager's adapter is set only after the banners load, so the test waits up to three
        // seconds before building page 0.
        Device.waitFor(() -> pager.getAdapter() != null, 3000);
        ((View) pager.getAdapter().instantiateItem(pager, 0)).performClick();
        Intent roulette = Session.started();
        // Banner 0 opens in the app: its link goes in the url extra, together with banner type
        // 1208.
        assertEquals("https://m.service.example/mobile/event/rouletteEvent.do", roulette.getStringExtra("url"));
        assertEquals(1208, roulette.getIntExtra("banner_type", 0));
        // The hit is counted on the server asynchronously, hence the wait rather than an immediate
        // check.
        assertTrue(Device.waitFor(() -> AppServer.START_BANNERS.get(0).hits == 1, 3000));
        assertTrue(banners.isFinishing());

        // Opened directly, so this check of the second banner does not need another main-screen
        // start.
        HomeBannerPopup again = Device.launch(new Intent(Device.app(), HomeBannerPopup.class));
        ViewPager second = again.findViewById(R.id.banner_pager);
        Device.waitFor(() -> second.getAdapter() != null, 3000);
        ((View) second.getAdapter().instantiateItem(second, 1)).performClick();
        Intent outside = Session.started();
        // Banner 1 links outside the app, so the tap starts an ACTION_VIEW intent for that link.
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://www.example.com/open", outside.getDataString());
        assertTrue(Device.waitFor(() -> AppServer.START_BANNERS.get(1).hits == 1, 3000));

        HomeBannerPopup third = Device.launch(new Intent(Device.app(), HomeBannerPopup.class));
        // "Not today" finishes the popup and keeps the banners away on the next start.
        third.findViewById(R.id.banner_today_close).performClick();
        assertTrue(third.isFinishing());
        Session.main();
        // started(HomeBannerPopup.class) waits three seconds and returns null when no banner popup
        // starts.
        assertNull(Session.started(HomeBannerPopup.class));
    }

    /**
     * The first main screen after login asks for push consent: accepted, the server records it
     * and the PC-room consent follows; a consent the server did not take comes back after a notice.
     */
    @Test
    public void consentPopups() {
        Session.signIn("pica01");
        // With the member's push consent stored as N, the first main screen asks for it.
        AppServer.member("pica01").pushAgree = "N";
        // Undoes the consent flag that signIn set, so the notice consent is asked again.
        PreferenceStore.getInstance().setValue("Notice_Check", false);
        MainActivity main = Session.main();
        AgreeNoticePopup push = Session.next(AgreeNoticePopup.class);
        assertEquals("알림 설정", text(push, R.id.title_text));
        // agreepush.do is made to fail, so this accept is not recorded and the notice then leads
        // to the same consent popup again.
        AppServer.fail("agreepush.do");
        push.findViewById(R.id.accept_button).performClick();
        Device.returnResult(main, push);
        AgreeOKPopup notice = Session.next(AgreeOKPopup.class);
        notice.findViewById(R.id.confirm_button).performClick();
        Device.returnResult(main, notice);
        AgreeNoticePopup again = Session.next(AgreeNoticePopup.class);

        // reset clears the forced failure together with the server state, so the member is signed
        // in again and set back to N before accepting.
        AppServer.reset();
        Session.signIn("pica01");
        AppServer.member("pica01").pushAgree = "N";
        again.findViewById(R.id.accept_button).performClick();
        Device.returnResult(main, again);
        // This accept is recorded, so pushAgree becomes Y and the PC-room consent follows.
        AgreeNoticePopup pcRooms = Session.next(AgreeNoticePopup.class);
        assertEquals("Y", AppServer.member("pica01").pushAgree);
        assertEquals("PC방 알림 설정", text(pcRooms, R.id.title_text));
        pcRooms.findViewById(R.id.reject_button).performClick();
        Device.returnResult(main, pcRooms);
        // The reject reaches the server asynchronously, so the test waits up to three seconds for
        // pcbangAgree to become N.
        Device.waitFor(() -> "N".equals(AppServer.member("pica01").pcbangAgree), 3000);
        assertEquals("N", AppServer.member("pica01").pcbangAgree);
    }

    /** The location consent popup: agree finishes with RESULT_OK, so the consent reaches its caller. */
    @Test
    public void locationConsentPopup() {
        AgreeLocationInfoPopup ask = Device.launch(new Intent(Device.app(), AgreeLocationInfoPopup.class));
        ask.findViewById(R.id.agree_button).performClick();
        assertTrue(ask.isFinishing());
        // The result code is read from the shadow, as if a caller had started the popup for a
        // result.
        assertEquals(Activity.RESULT_OK, shadowOf(ask).getResultCode());
    }

    /** Sign-up's e-mail domain: a listed domain fills the field; "직접입력" opens it for typing. */
    @Test
    public void emailDomainPopup() {
        AgreePolicy4Activity signUp = Device.launch(new Intent(Device.app(), AgreePolicy4Activity.class));
        signUp.findViewById(R.id.emailSelectButton).performClick();
        SelectEmailPopup domains = Session.next(SelectEmailPopup.class);
        domains.findViewById(R.id.gmailButton).performClick();
        // Returning the Gmail choice fills the domain field and locks it.
        Device.returnResult(signUp, domains);
        EditText domain = signUp.findViewById(R.id.emailDomainEdit);
        assertEquals("gmail.com", domain.getText().toString());
        assertFalse(domain.isEnabled());
        // The second tap comes more than a second later, so the button's click guard does not drop
        // it.
        Session.later();
        signUp.findViewById(R.id.emailSelectButton).performClick();
        SelectEmailPopup own = Session.next(SelectEmailPopup.class);
        own.findViewById(R.id.directInputButton).performClick();
        Device.returnResult(signUp, own);
        // "직접입력" empties the field and unlocks it for typing.
        assertEquals("", domain.getText().toString());
        assertTrue(domain.isEnabled());
    }

    /** The My page's photo opens the profile popup: a camera picture is uploaded, delete removes it on the server. */
    @Test
    public void profilePhoto() {
        Session.signIn("pica01");
        MainActivity main = Session.main();
        // Tab 4 shows the My page, whose profile image view may appear later, so the test waits up
        // to two seconds for it.
        main.func_ChangeMainTab(4);
        Device.waitFor(() -> main.findViewById(R.id.mypage_profile_image) != null, 2000);
        main.findViewById(R.id.mypage_profile_image).performClick();
        ProfileEditPopup photo = Session.next(ProfileEditPopup.class);
        // With both permissions granted, option1 can go straight to the camera.
        shadowOf(Device.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Capture";
        // Registers a camera activity for ACTION_IMAGE_CAPTURE, so the capture intent has
        // something to resolve to.
        shadowOf(Device.app().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        photo.findViewById(R.id.option1).performClick();
        Intent capture = Session.started();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap picture = Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888);
        // The 240×160 bitmap comes back in the "data" extra, where ACTION_IMAGE_CAPTURE returns
        // its thumbnail, and the popup uploads it.
        shadowOf(photo).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        Device.waitFor(() -> AppServer.member("pica01").profileImage != null, 3000);
        assertNotNull(AppServer.member("pica01").profileImage);
        assertTrue(photo.isFinishing());

        // Waits past the click guard again before the second tap on the same image.
        Session.later();
        main.findViewById(R.id.mypage_profile_image).performClick();
        ProfileEditPopup delete = Session.next(ProfileEditPopup.class);
        delete.findViewById(R.id.option3).performClick();
        // The popup finishes once the delete is done, after which the server no longer holds a
        // profile image.
        Device.waitFor(delete::isFinishing, 3000);
        assertNull(AppServer.member("pica01").profileImage);
    }
}
