package offerwall;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Starts the SDK the way the app does, on the current test's application. Robolectric keeps static
 * state between tests, so the manager's hold on the previous test's application is dropped first.
 */
public final class TestSdk {
    private TestSdk() {
    }

    public static Context start(String appId, String uid) throws Exception {
        Field context = OfferwallManager.class.getDeclaredField("applicationContext");
        context.setAccessible(true);
        context.set(null, null);
        Context app = RuntimeEnvironment.getApplication();
        OfferwallSdk.initialize(app, appId, uid);
        return app;
    }
}
