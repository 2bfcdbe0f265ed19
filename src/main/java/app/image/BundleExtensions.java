/*
 * Typed Parcelable reads from a Bundle that use the class-checked getter on API 33 and later and
 * the untyped getter on older versions.
 */
package app.image;

import kotlin.jvm.internal.Intrinsics;

import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;

public abstract class BundleExtensions {
    public static final <T extends Parcelable> ArrayList<T> getParcelableArrayListAsClass(Bundle bundle, String key, Class<T> clazz) {
        Intrinsics.checkNotNullParameter(bundle, "<this>");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(clazz, "clazz");
        if (Build.VERSION.SDK_INT >= 33) {
            return bundle.getParcelableArrayList(key, clazz);
        }
        return bundle.getParcelableArrayList(key);
    }

    public static final <T> T getParcelableAsClass(Bundle bundle, String key, Class<T> clazz) {
        Intrinsics.checkNotNullParameter(bundle, "<this>");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(clazz, "clazz");
        if (Build.VERSION.SDK_INT >= 33) {
            return bundle.getParcelable(key, clazz);
        }
        // The cast is unchecked, so below API 33 a value of another class comes back as is and
        // fails only where the caller uses it as T.
        return (T) bundle.getParcelable(key);
    }
}
