/*
 * Keeps per-user values, such as user id, gender, birth year and several timestamps, in a second
 * private SharedPreferences file, keyed by the UserPrefKey enum. Access works like the launch-time
 * store: initialize with a non-null Context stores the handle in a shared volatile field. Getters
 * return null or the caller's default until then, while setters throw. Maps are saved as JSON
 * strings, and resetTotalReward combines two setter calls.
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

public final class UserPreferences {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private static final String PREFS_FILENAME = "co.vellezo.prefs";

    /**
     * Read by every Companion method. It is null before initialize or after initialize is called
     * with a null Context, and volatile so a handle set on one thread is visible to others.
     */
    private static volatile SharedPreferences preferences;

    public static final class Companion {
        private Companion() {
        }

        public final synchronized void initialize(Context context) {
            if (UserPreferences.preferences != null) {
                // Already initialized; the preferences are simply reloaded below
                Unit unit = Unit.INSTANCE;
            }
            // Mode 0 is Context.MODE_PRIVATE. Calling this again replaces the handle, and passing
            // null clears it, after which every setter throws.
            UserPreferences.preferences = context == null ? null : context.getSharedPreferences(Companion.getPREFS_FILENAME(), 0);
        }

        public final void reset() {
            SharedPreferences prefs;
            SharedPreferences.Editor edit;
            SharedPreferences.Editor clear;
            prefs = UserPreferences.preferences;
            // Does nothing if the store is uninitialized. Otherwise it removes every user key at
            // once; the change applies to memory immediately and to disk asynchronously.
            if (prefs != null && (edit = prefs.edit()) != null && (clear = edit.clear()) != null) {
                clear.apply();
            }
        }

        public final String getPREFS_FILENAME() {
            return UserPreferences.PREFS_FILENAME;
        }

        public final synchronized String getString(UserPrefKey userPrefKey) {
            SharedPreferences prefs;
            prefs = UserPreferences.preferences;
            if (prefs == null) {
                return null;
            }
            // Returns null both when the key is missing and when initialize has not run.
            return prefs.getString(userPrefKey.getValue(), (String) null);
        }

        public final synchronized void setString(UserPrefKey userPrefKey, String str) {
            SharedPreferences prefs;
            SharedPreferences.Editor edit;
            prefs = UserPreferences.preferences;
            // Throws NullPointerException before anything is written if the store is
            // uninitialized. A null str deletes the key.
            Intrinsics.checkNotNull(prefs);
            edit = prefs.edit();
            edit.putString(userPrefKey.getValue(), str);
            edit.apply();
        }

        public final synchronized void setInt(UserPrefKey userPrefKey, int value) {
            SharedPreferences prefs;
            SharedPreferences.Editor edit;
            prefs = UserPreferences.preferences;
            Intrinsics.checkNotNull(prefs);
            edit = prefs.edit();
            edit.putInt(userPrefKey.getValue(), value);
            edit.apply();
        }

        public final synchronized long getLong(UserPrefKey userPrefKey, long defaultValue) {
            SharedPreferences prefs;
            prefs = UserPreferences.preferences;
            if (prefs == null) {
                return defaultValue;
            }
            // Returns defaultValue both for an absent key and for an uninitialized store.
            return prefs.getLong(userPrefKey.getValue(), defaultValue);
        }

        public final synchronized void setLong(UserPrefKey userPrefKey, long value) {
            SharedPreferences prefs;
            SharedPreferences.Editor edit;
            prefs = UserPreferences.preferences;
            Intrinsics.checkNotNull(prefs);
            edit = prefs.edit();
            edit.putLong(userPrefKey.getValue(), value);
            edit.apply();
        }

        public final synchronized int getInt(UserPrefKey userPrefKey, int defaultValue) {
            SharedPreferences prefs;
            prefs = UserPreferences.preferences;
            if (prefs == null) {
                return defaultValue;
            }
            return prefs.getInt(userPrefKey.getValue(), defaultValue);
        }

        /**
         * Always returns a new map, empty unless a stored JSON object string is found and parsed.
         */
        public final synchronized HashMap<String, Object> getHashMap(UserPrefKey userPrefKey) {
            SharedPreferences prefs;
            HashMap<String, Object> hashMap = new HashMap<>();
            prefs = UserPreferences.preferences;
            if (prefs != null) {
                try {
                    // A non-string value stored under this key makes getString throw
                    // ClassCastException, which the outer catch absorbs, so the result is an empty
                    // map.
                    String string = prefs.getString(userPrefKey.getValue(), (String) null);
                    if (string != null) {
                        try {
                            // Bad JSON throws here before any entry is copied, so the caller gets
                            // an empty map, not a partial one.
                            JSONObject json = new JSONObject(string);
                            Iterator<String> keys = json.keys();
                            while (keys.hasNext()) {
                                String next = keys.next();
                                // Entries keep their org.json types; nested objects come back as
                                // JSONObject or JSONArray and null as JSONObject.NULL.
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

        public final synchronized void setHashMap(UserPrefKey userPrefKey, HashMap<String, Object> hashMap) throws JSONException {
            SharedPreferences prefs;
            prefs = UserPreferences.preferences;
            Intrinsics.checkNotNull(prefs);
            SharedPreferences.Editor edit = prefs.edit();
            JSONObject json = new JSONObject();
            Iterator<String> iterator = hashMap.keySet().iterator();
            while (iterator.hasNext()) {
                String next = iterator.next();
                // put skips null values and throws JSONException on a NaN or infinite Double; in
                // that case apply is never reached and the stored value stays as it was.
                json.put(next, hashMap.get(next));
            }
            // An empty map deletes the key, so reading it back gives an empty map either way. A
            // map {"b": true} is stored as {"b":true}.
            if (!hashMap.isEmpty()) {
                edit.putString(userPrefKey.getValue(), json.toString());
            } else {
                edit.putString(userPrefKey.getValue(), (String) null);
            }
            edit.apply();
        }

        public final void resetTotalReward() {
            // Both writes go through the setters, so this throws before initialize. The tooltip
            // expiry becomes 0 and the rewards string is removed, because a null string deletes
            // the key. Each setter applies its own edit, so these are two separate writes.
            setLong(UserPrefKey.TOOL_TIP_EXPIRED_AT, 0L);
            setString(UserPrefKey.TOTAL_VALID_REWARDS, (String) null);
        }

        /**
         * Each getValue is the exact key string in the file. Renaming a constant is harmless, but
         * changing its string leaves values saved under the old key unread.
         */
        public enum UserPrefKey {
            SERVER_TIME_GAP("server_time_gap"),
            AD_LIST_EXPIRED_AT("ad_list_expired_at"),
            TOOL_TIP_EXPIRED_AT("tool_tip_expired_at"),
            CONFIG_LAST_UPDATED_AT("config_last_updated_at"),
            TAG_LAST_UPDATED_AT("tag_last_updated_at"),
            USER_ID("user_id"),
            GENDER("gender"),
            BIRTH_YEAR("birth_year"),
            TOTAL_VALID_REWARDS("total_valid_rewards"),
            AGREEED_UID("agreed_uid"),
            POPUP_TODAY_SHOW_AT("popup_today_show_at");
            
            private final String value;

            private UserPrefKey(String str) {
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
     * Locks the class and then the Companion, so overlapping initialize calls take turns.
     */
    public static final synchronized void initialize(Context context) {
        Companion.initialize(context);
    }

    // Static forms of the Companion members, as Kotlin callers reach them.
    public static String getString(Companion.UserPrefKey key) { return Companion.getString(key); }
    public static void setString(Companion.UserPrefKey key, String value) { Companion.setString(key, value); }
    /**
     * The static forwarders add no logic; each returns, defaults and throws exactly as the
     * Companion method it calls.
     */
    public static long getLong(Companion.UserPrefKey key, long defaultValue) { return Companion.getLong(key, defaultValue); }
    public static void setLong(Companion.UserPrefKey key, long value) { Companion.setLong(key, value); }
    public static int getInt(Companion.UserPrefKey key, int defaultValue) { return Companion.getInt(key, defaultValue); }
    public static void setInt(Companion.UserPrefKey key, int value) { Companion.setInt(key, value); }
    public static void reset() { Companion.reset(); }
    public static void resetTotalReward() { Companion.resetTotalReward(); }
}
