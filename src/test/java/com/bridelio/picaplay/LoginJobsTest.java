package com.bridelio.picaplay;

import static com.bridelio.picaplay.AccountSteps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.bridelio.picaplay.Login.*;
import com.bridelio.picaplay.Popup.CommonPopup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dravitor.BannerStore;
import app.util.PreferenceStore;
import standin.AppServer;

/** The login jobs (area-login.md 1.1-1.7) from the intro's login entry, against the stand-in app server. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Before
    public void setUp() throws Exception {
        firstStart();
    }

    /** Types id and password on the sheet's id panel and taps login; the intent the answer opens. */
    static Intent login(Activity sheet, String id, String pw) {
        type(sheet, R.id.edittextID, id);
        type(sheet, R.id.edittextPWD, pw);
        click(sheet, R.id.btnlogin);
        Intent next = Device.nextStarted(8000);
        assertNotNull("no answer to " + id, next);
        return next;
    }

    @Test
    public void idLoginStoresTheMemberAndLoadsHomeData() {
        LoginActivity sheet = fromIntro(R.id.login_button);
        click(sheet, R.id.btnWebIdToggle);
        type(sheet, R.id.edittextID, "");
        click(sheet, R.id.btnlogin);
        assertEquals("아이디를 입력해 주세요.\n", popup());
        type(sheet, R.id.edittextID, "pica01");
        click(sheet, R.id.btnlogin);
        assertEquals("비밀번호를 입력해 주세요.\n", popup());

        Intent wrong = login(sheet, "pica01", "wrong-pass1");
        assertEquals(CommonPopup.class.getName(), wrong.getComponent().getClassName());
        assertEquals("아이디와 비밀번호를 다시 확인해 주세요.", wrong.getStringExtra("message"));
        assertEquals(1, PICAPlayApplication.getLoginFailCount());

        Intent main = login(sheet, "pica01", "pica1234!");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(AppServer.member("pica01").token, PreferenceStore.getInstance().getValue("@string/Token_Value", ""));
        assertEquals(AppServer.member("pica01").token, PICAPlayApplication.getmLoginAuthToken());
        assertEquals(15000, PICAPlayApplication.getInstance().getMyPicaPayCash());
        assertEquals(0, PICAPlayApplication.getLoginFailCount());
        assertEquals(3, BannerStore.getInstance().getItem().size());
        assertTrue(Device.waitFor(sheet::isFinishing, 2000));
    }
}
