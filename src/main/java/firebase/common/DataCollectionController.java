/*
 * Persists a per-app data-collection on/off switch and announces changes to it. The constructor
 * opens a preferences file named after the app and seeds the cached flag from it, falling back to
 * the manifest meta-data and then to true. setEnabled either stores an explicit value or, given
 * null, drops the stored one and falls back to the manifest again. Both paths go through
 * updateEnabled, which publishes a DataCollectionEvent only when the cached flag really changes.
 * Every read and write of the flag holds the instance lock.
 */
package firebase.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import events.EventEnvelope;
import events.EventPublisher;

import datacollection.DataCollectionEvent;

public class DataCollectionController {
    private final Context context;
    private final SharedPreferences preferences;
    private final EventPublisher publisher;
    private boolean enabled;

    public static final String DATA_COLLECTION_DEFAULT_ENABLED = "firebase_data_collection_default_enabled";

    public DataCollectionController(
        Context context, String appName, EventPublisher publisher
    ) {
        // From API 24 on, preferences live in device-protected storage so they can be read before
        // the user unlocks the device; older versions use the given context.
        this.context = storageContextFor(context);
        // The context must be assigned first because the preferences come from it; each app name
        // gets its own preferences file.
        this.preferences = this.context.getSharedPreferences("com.google.firebase.common.prefs:" + appName, Context.MODE_PRIVATE);
        this.publisher = publisher;
        // Read last, since it needs both the preferences and the context set above.
        this.enabled = readStoredEnabled();
    }

    private static Context storageContextFor(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return context;
        } else {
            return ContextCompat.createDeviceProtectedStorageContext(context);
        }
    }

    private boolean readStoredEnabled() {
        // A stored value takes priority over the manifest; the default true passed to getBoolean
        // is never used because the key is checked first.
        if (preferences.contains(DATA_COLLECTION_DEFAULT_ENABLED)) {
            return preferences.getBoolean(DATA_COLLECTION_DEFAULT_ENABLED, true);
        }

        // No stored value, so the manifest meta-data decides.
        return readManifestEnabled();
    }

    /**
     * Returns true whenever the answer cannot be found: no package manager, no meta-data, no such
     * key, or the package not found.
     */
    private boolean readManifestEnabled() {
        try {
            final PackageManager packageManager = this.context.getPackageManager();
            if (packageManager != null) {
                final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null && applicationInfo.metaData != null && applicationInfo.metaData.containsKey(DATA_COLLECTION_DEFAULT_ENABLED)) {
                    return applicationInfo.metaData.getBoolean(DATA_COLLECTION_DEFAULT_ENABLED);
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return true;
    }

    /**
     * Called only from setEnabled, which already holds the same lock; Java locks are reentrant, so
     * this nesting does not block.
     */
    private synchronized void updateEnabled(boolean enabled) {
        // Avoid sending a change if the value hasn't changed
        if (this.enabled != enabled) {
            this.enabled = enabled;
            // The event is published while the lock is held, so listeners see changes in the order
            // they were made.
            this.publisher.publish(new EventEnvelope((Class<Object>) (Class) DataCollectionEvent.class, new DataCollectionEvent(enabled)));
        }
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    public synchronized void setEnabled(Boolean value) {
        if (value == null) {
            // Null clears the explicit setting, so the manifest value, or true, applies again.
            preferences.edit().remove(DATA_COLLECTION_DEFAULT_ENABLED).apply();
            updateEnabled(readManifestEnabled());
        } else {
            // The value is non-null here, so this is just its boolean value.
            final boolean enabled = Boolean.TRUE.equals(value);
            preferences.edit().putBoolean(DATA_COLLECTION_DEFAULT_ENABLED, enabled).apply();
            updateEnabled(enabled);
        }
    }
}
