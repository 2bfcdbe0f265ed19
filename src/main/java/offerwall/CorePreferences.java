/*
 * Keeps a few launch-time values in a private SharedPreferences file, reached through the
 * Companion singleton and the static forwarders at the end of the class. initialize must run with
 * a non-null Context before any setter, because it stores the handle in the volatile static field
 * that every other method reads. While that handle is null, getters return null or the caller's
 * default, but setters throw. Each map is stored as one JSON string under its key.
 */
package offerwall;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class CorePreferences {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    /**
     * Name of the preferences file that initialize opens; getPREFS_FILENAME returns it.
     */
    private static final String PREFS_FILENAME = "co.vellezo.cores";

    /**
     * Shared by every Companion method. It is null until initialize gets a Context, and null again
     * if initialize is later called with a null Context. It is volatile so that a handle set on
     * one thread is seen by reads on another.
     */
    private static volatile SharedPreferences preferences;

    public static final class Companion {
        private Companion() {
        }

        public final synchronized void initialize(Context context) {
            if (CorePreferences.preferences != null) {
                // Already initialized; the preferences are simply reloaded below
                Unit unit = Unit.INSTANCE;
            }
            // Mode 0 is Context.MODE_PRIVATE. A second call replaces the handle. A null Context
            // clears it, after which setters throw and getters return their defaults.
            CorePreferences.preferences = context == null ? null : context.getSharedPreferences(Companion.getPREFS_FILENAME(), 0);
        }

        public final void reset() {
            SharedPreferences prefs;
            SharedPreferences.Editor edit;
            SharedPreferences.Editor clear;
            prefs = CorePreferences.preferences;
            // Does nothing before initialize. Otherwise clear plus apply removes every key in the
            // file; the removal shows in memory at once and is written to disk asynchronously.
            if (prefs != null && (edit = prefs.edit()) != null && (clear = edit.clear()) != null) {
                clear.apply();
            }
        }

        public final String getPREFS_FILENAME() {
            return CorePreferences.PREFS_FILENAME;
        }

        public final synchronized String getString(LaunchTimeKey launchTimeKey) {
            SharedPreferences prefs;
            prefs = CorePreferences.preferences;
            if (prefs == null) {
                return null;
            }
            // Returns null both for a missing key and when initialize has not run.
            return prefs.getString(launchTimeKey.getValue(), (String) null);
        }

        public final synchronized void setString(LaunchTimeKey launchTimeKey, String str) {
            SharedPreferences prefs;
            SharedPreferences.Editor edit;
            prefs = CorePreferences.preferences;
            // Throws NullPointerException if initialize has not run or was given a null Context,
            // before anything is written. A null str removes the key.
            Intrinsics.checkNotNull(prefs);
            edit = prefs.edit();
            edit.putString(launchTimeKey.getValue(), str);
            edit.apply();
        }

        public final synchronized void setInt(LaunchTimeKey launchTimeKey, int value) {
            SharedPreferences prefs;
            SharedPreferences.Editor edit;
            prefs = CorePreferences.preferences;
            Intrinsics.checkNotNull(prefs);
            edit = prefs.edit();
            edit.putInt(launchTimeKey.getValue(), value);
            edit.apply();
        }

        public final synchronized long getLong(LaunchTimeKey launchTimeKey, long defaultValue) {
            SharedPreferences prefs;
            prefs = CorePreferences.preferences;
            if (prefs == null) {
                return defaultValue;
            }
            // Returns defaultValue both for a missing key and before initialize.
            return prefs.getLong(launchTimeKey.getValue(), defaultValue);
        }

        public final synchronized void setLong(LaunchTimeKey launchTimeKey, long value) {
            SharedPreferences prefs;
            SharedPreferences.Editor edit;
            prefs = CorePreferences.preferences;
            Intrinsics.checkNotNull(prefs);
            edit = prefs.edit();
            edit.putLong(launchTimeKey.getValue(), value);
            edit.apply();
        }

        public final synchronized int getInt(LaunchTimeKey launchTimeKey, int defaultValue) {
            SharedPreferences prefs;
            prefs = CorePreferences.preferences;
            if (prefs == null) {
                return defaultValue;
            }
            return prefs.getInt(launchTimeKey.getValue(), defaultValue);
        }

        /**
         * Always returns a new map. It is empty when the store is uninitialized, the key is
         * absent, or the stored text does not parse as a JSON object.
         */
        public final synchronized HashMap<String, Object> getHashMap(LaunchTimeKey launchTimeKey) {
            SharedPreferences prefs;
            HashMap<String, Object> hashMap = new HashMap<>();
            prefs = CorePreferences.preferences;
            if (prefs != null) {
                try {
                    // If a value of another type is stored under this key, getString throws
                    // ClassCastException; the outer catch turns that into an empty map.
                    String string = prefs.getString(launchTimeKey.getValue(), (String) null);
                    if (string != null) {
                        try {
                            // Malformed text throws here, before any entry is copied, so a parse
                            // failure gives an empty map rather than a partial one.
                            JSONObject json = new JSONObject(string);
                            Iterator<String> keys = json.keys();
                            while (keys.hasNext()) {
                                String next = keys.next();
                                // Values keep their org.json types (numbers, booleans, strings,
                                // nested JSONObject or JSONArray, or JSONObject.NULL) and are not
                                // converted to Java collections.
                                hashMap.put(next, json.get(next));
                            }
                        } catch (JSONException ignored) {
                        }
                    }
                } catch (ClassCastException ignoredCast) {
                }
            }
            return hashMap;
        }

        public final synchronized void setHashMap(LaunchTimeKey launchTimeKey, HashMap<String, Object> hashMap) throws JSONException {
            SharedPreferences prefs;
            prefs = CorePreferences.preferences;
            Intrinsics.checkNotNull(prefs);
            SharedPreferences.Editor edit = prefs.edit();
            JSONObject json = new JSONObject();
            Iterator<String> iterator = hashMap.keySet().iterator();
            while (iterator.hasNext()) {
                String next = iterator.next();
                // A null value makes put leave the key out. put throws JSONException on a NaN or
                // infinite Double; the exception then propagates before apply, so nothing is
                // saved.
                json.put(next, hashMap.get(next));
            }
            // An empty map removes the key instead of storing "{}", and a later getHashMap then
            // returns an empty map. Example: the map {"a": 1} is stored as the string {"a":1}.
            if (!hashMap.isEmpty()) {
                edit.putString(launchTimeKey.getValue(), json.toString());
            } else {
                edit.putString(launchTimeKey.getValue(), (String) null);
            }
            edit.apply();
        }

        /**
         * Keys for the launch timestamps; getValue returns the exact string used as the key in the
         * file.
         */
        public enum LaunchTimeKey {
            FIRST_LAUNCH_TIME("first_launch_time"),
            FIRST_INSTALL_TIME("first_install_time"),
            LAST_UPDATE_TIME("last_update_time");
            
            private final String value;

            private LaunchTimeKey(String str) {
                this.value = str;
            }

            public final String getValue() {
                return this.value;
            }
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Locks the class and then the Companion, so concurrent initialize calls run one after
     * another.
     */
    public static final synchronized void initialize(Context context) {
        Companion.initialize(context);
    }

    // Static forms of the Companion members, as Kotlin callers reach them.
    public static String getString(Companion.LaunchTimeKey key) { return Companion.getString(key); }
    public static void setString(Companion.LaunchTimeKey key, String value) { Companion.setString(key, value); }
}
