package com.bridelio.picaplay;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.bridelio.picaplay.Intro.IntroActivity;

import org.json.JSONArray;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


/**
 * Steps the account job tests share: the device as the start leaves it, the intro's entries, typing and tapping, and an
 * identity-check page that answers through the screen's "Pica" object.
 */
final class AccountSteps {
    private AccountSteps() {
    }

    /**
     * A first start: the device booted (Device.boot), frames only when the clock moves (the waits move it), so the main
     * screen's endless animations end; and, as in a new process, no failed logins and no main screen (an earlier test's
     * may still be held in this JVM).
     */
    static void firstStart() throws Exception {
        Device.boot();
        ShadowChoreographer.setPaused(true);
    }

    /** The birth date (yyyyMMdd) of someone who turned n today. */
    static String yearsAgo(int n) {
        return LocalDate.now().minusYears(n).format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    /**
     * The app started from the launcher on a fresh install, which shows the intro, and the intro's button (start_button
     * or login_button): the permission guide confirmed and the permissions granted, the screen the button opens.
     */
    static <T extends Activity> T fromIntro(int button) {
        Device.launchApp();
        IntroActivity intro = Device.next(5000);
        click(intro, button);
        answer(intro, R.id.confirm_button);
        Device.answerPermissions(intro, true);
        T next = Device.next(5000);
        assertNotNull("nothing opened", next);
        return next;
    }

    /** Taps the view and launches the screen that opens; a later tap on the same view counts (past the double-tap guard). */
    static <T extends Activity> T tap(Activity a, int id) {
        click(a, id);
        T next = Device.next(5000);
        assertNotNull("nothing opened", next);
        return next;
    }

    /** Lets the main looper run what is posted and the frames of the next 100 ms. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Hands the popup's result back to the requester, as Device.returnResult, and lets it settle. */
    static void back(Activity requester, Activity popup) {
        Device.returnResult(requester, popup);
        settle();
    }

    /**
     * The start of the named screen within ms, passing over others the app opens meanwhile (the main screen's start
     * popups), which are then dropped.
     */
    static Intent startedAs(String screen, long ms) {
        long end = System.currentTimeMillis() + ms;
        for (Intent i = Device.nextStarted(ms); i != null; i = Device.nextStarted(end - System.currentTimeMillis())) {
            if (i.getComponent() != null && i.getComponent().getClassName().endsWith("." + screen)) {
                shadowOf(Device.app()).clearNextStartedActivities();
                return i;
            }
        }
        throw new AssertionError(screen + " did not open");
    }

    static void click(Activity a, int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The popup the screen opened for a result, answered with the button, its result handed back to the screen. */
    static void answer(Activity requester, int button) {
        Activity popup = Device.next(5000);
        assertNotNull("no popup", popup);
        click(popup, button);
        back(requester, popup);
    }

    /** The message of the next popup, within a few seconds. */
    static String popup() {
        Intent i = Device.nextStarted(5000);
        assertNotNull("no popup", i);
        return i.getStringExtra("message");
    }

    /**
     * The identity check on the page the screen loaded: the person is filled into its form and sent, and the call the
     * answer's script makes on the screen's "Pica" object is made as the WebView makes it.
     */
    static void certify(Activity screen, String name, String birth, String gender, String phone) throws Exception {
        ShadowWebView web = shadowOf(Device.webView(screen));
        String url = web.getLastLoadedUrl() + "&NAME=" + URLEncoder.encode(name, "UTF-8") + "&BIRTH=" + birth + "&GENDER=" + gender
                + "&PHONE=" + phone;
        String page;
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher call = Pattern.compile("Pica\\.(\\w+)\\((.*)\\);").matcher(page);
        assertTrue(page, call.find());
        script(web.getJavascriptInterface("Pica"), call.group(1), new JSONArray("[" + call.group(2) + "]"));
    }

    /** A page script's call on a bridge object: the method of that name and arity, its int parameters given as numbers. */
    static void script(Object bridge, String function, JSONArray args) throws Exception {
        for (Method m : bridge.getClass().getMethods()) {
            if (!m.getName().equals(function) || m.getParameterCount() != args.length()) continue;
            Object[] values = new Object[args.length()];
            for (int i = 0; i < values.length; i++) values[i] = m.getParameterTypes()[i] == int.class ? args.getInt(i) : args.getString(i);
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            m.invoke(bridge, values);
            settle();
            return;
        }
        throw new AssertionError("no " + function);
    }
}
