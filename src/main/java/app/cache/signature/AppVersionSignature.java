/*
 * Builds one disk-cache signature per package name from the installed version code, and caches it.
 * obtain looks in the static map first. On a miss, getPackageInfo, versionString and
 * createSignature produce an ObjectKey, and putIfAbsent settles concurrent misses so that every
 * caller for a package receives the same key.
 */
package app.cache.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import cachekey.Key;

public abstract class AppVersionSignature {
    private static final String TAG = "AppVersionSignature";
    /**
     * Maps a package name to its Key and is shared by all threads. The shown code only adds
     * entries and never removes them.
     */
    private static final ConcurrentMap cache = new ConcurrentHashMap();

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Cannot resolve info for" + context.getPackageName(), e);
            return null;
        }
    }

    private static String versionString(PackageInfo packageInfo) {
        // A null PackageInfo falls back to a random UUID, so the signature matches no earlier
        // entry. Because obtain caches it, that random key stays fixed for as long as the map
        // holds it. A versionCode of 42 becomes the string "42".
        return packageInfo != null ? String.valueOf(packageInfo.versionCode) : UUID.randomUUID().toString();
    }

    private static Key createSignature(Context context) {
        return new ObjectKey(versionString(getPackageInfo(context)));
    }

    public static Key obtain(Context context) {
        String packageName = context.getPackageName();
        ConcurrentMap concurrentMap = cache;
        Key key = (Key) concurrentMap.get(packageName);
        if (key == null) {
            key = createSignature(context);
            // If another thread stored a key between the get above and this call, putIfAbsent
            // returns that key and ours is dropped, which keeps one key per package.
            Key previous = (Key) concurrentMap.putIfAbsent(packageName, key);
            return previous == null ? key : previous;
        }
        return key;
    }
}
