package com.bridelio.picaplay;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The start command (not a test: surefire's default patterns leave it out of mvn verify):
 * <pre>mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.member=pica01]</pre>
 * starts the stand-in servers and runs the launcher activity as a device starts the app, printing each screen the
 * start-up passes through (the activity and the texts it shows) until no further screen opens. A fresh install
 * shows the intro; with start.member the device ran the app before and holds that member's login, so the start
 * reaches the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Device.boot();
        // frames only when the clock moves, so the screens' endless animations do not keep the looper busy
        ShadowChoreographer.setPaused(true);
        String member = System.getProperty("start.member", "");
        if (!member.isEmpty()) Device.usedBefore(member);
        System.out.println(member.isEmpty() ? "== fresh install" : "== stored login of " + member);
        Activity screen = Device.launchApp();
        while (screen != null) {
            Device.waitFor(() -> false, 500);
            String line = Device.screen(screen);
            System.out.println(line.length() > 400 ? line.substring(0, 400) + " ..." : line);
            screen = Device.next(5000);
        }
        System.out.println("== no further screen opens");
    }
}
