/*
 * Robolectric tests, run against a plain Application, that pin down the behaviour the app expects
 * from its copies of library classes. Each test drives only their public calls and checks the
 * results: what they return for null, duplicate and foreign input, when lazy work runs, which
 * changes reach listeners, and how cache keys react to configuration.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Binder;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.cache.CacheSize;
import app.cache.ProtoTag;
import app.cache.StorageReport;
import app.cache.signature.AppVersionSignature;
import app.cache.signature.UiModeSignature;
import app.dynamic.ObjectWrapper;
import app.dynamic.ObjectWrapperProxy;
import app.encoding.FieldDescriptor;
import app.enums.EnumEntries;
import app.enums.EnumEntriesKt;
import cachekey.Key;
import collections.builders.BuilderKeySet;
import collections.builders.BuilderValues;
import collections.builders.MapBuilder;
import datacollection.DataCollectionEvent;
import firebase.common.DataCollectionController;
import kotlin.jvm.functions.Function0;

/**
 * Robolectric supplies Binder, Bundle, the package manager and resource qualifiers; the plain
 * Application class is used in place of the one the manifest names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibraryCopiesTest {
    /**
     * Color's three values have ordinals 0 to 2; Size exists only to show that a value of another
     * enum is not found.
     */
    private enum Color { RED, GREEN, BLUE }

    private enum Size { SMALL }

    @Test
    public void objectWrapperStubFindsTheLocalObjectOrMakesAProxy() {
        // An anonymous subclass is a local binder object. asInterface returns it as is, wraps a
        // plain Binder in a proxy and gives null for null.
        ObjectWrapper.Stub local = new ObjectWrapper.Stub() {
        };
        assertNull(ObjectWrapper.Stub.asInterface(null));
        assertSame(local, ObjectWrapper.Stub.asInterface(local));
        assertTrue(ObjectWrapper.Stub.asInterface(new Binder()) instanceof ObjectWrapperProxy);
    }

    @Test
    public void fieldDescriptorCarriesTheEncodingTagOfAMetricGetter() throws Exception {
        ProtoTag tag = CacheSize.class.getMethod("getMaxCacheSizeBytes").getAnnotation(ProtoTag.class);
        FieldDescriptor field = FieldDescriptor.builder("maxCacheSizeBytes").withProperty(tag).build();
        assertEquals(2, field.getProperty(ProtoTag.class).tag());
        assertEquals("maxCacheSizeBytes", field.getName());
        // With no metrics set, the internal getter returns null while the public one falls back to
        // CacheSize's default instance.
        assertNull(StorageReport.getDefaultInstance().getStorageMetricsInternal());
        assertSame(CacheSize.getDefaultInstance(), StorageReport.getDefaultInstance().getStorageMetrics());
    }

    @Test
    public void enumEntriesAnswerByOrdinalAndLoadLazily() {
        EnumEntries entries = EnumEntriesKt.enumEntries(Color.values());
        assertEquals(Arrays.asList(Color.RED, Color.GREEN, Color.BLUE), entries);
        assertEquals(2, entries.indexOf(Color.BLUE));
        assertFalse(entries.contains(Size.SMALL));
        // A one-element array lets the lambda count its calls while staying effectively final.
        int[] loads = {0};
        EnumEntries lazy = EnumEntriesKt.enumEntries((Function0) () -> {
            loads[0]++;
            return Color.values();
        });
        // The supplier must not run when the lazy entries are made, and must run once for both get
        // and size together.
        assertEquals(0, loads[0]);
        assertSame(Color.GREEN, lazy.get(1));
        assertEquals(3, lazy.size());
        assertEquals(1, loads[0]);
    }

    @Test
    public void builderViewsChangeTheMapUntilItIsBuilt() {
        BuilderKeySet keys = new BuilderKeySet();
        // add returns false for a key already present, so after a, a, b and the removal of a, only
        // b is left.
        assertTrue(keys.add("a"));
        assertFalse(keys.add("a"));
        assertTrue(keys.add("b"));
        assertTrue(keys.remove("a"));
        assertEquals(Arrays.asList("b"), new ArrayList<>(keys.build()));
        // After build the set is read-only: adding throws, and so does a bulk removal that would
        // remove nothing.
        assertThrows(UnsupportedOperationException.class, () -> keys.add("c"));
        assertThrows(UnsupportedOperationException.class, () -> keys.removeAll(Arrays.asList("x")));

        MapBuilder map = new MapBuilder();
        map.put("k1", "v1");
        map.put("k2", "v2");
        // The values view writes through to the map. Removing v1 drops its key k1, and retainAll
        // with a value the map lacks empties it and returns true because the map changed.
        BuilderValues values = new BuilderValues(map);
        assertTrue(values.remove("v1"));
        assertFalse(map.containsKey("k1"));
        assertTrue(values.retainAll(Arrays.asList("v9")));
        assertTrue(map.isEmpty());
        assertThrows(UnsupportedOperationException.class, () -> values.add("v3"));
    }

    @Test
    public void dataCollectionFlagFollowsStoredThenManifestValue() {
        Context context = RuntimeEnvironment.getApplication();
        List<Boolean> events = new ArrayList<>();
        // Every reported change carries the new enabled value in the event payload, which the
        // listener collects.
        DataCollectionController controller = new DataCollectionController(context, "app",
                event -> events.add(((DataCollectionEvent) event.getPayload()).enabled));
        assertTrue(controller.isEnabled());
        // Setting the same value twice reports only once, so events holds a single false.
        controller.setEnabled(false);
        controller.setEnabled(false);
        assertEquals(Arrays.asList(false), events);
        // A new controller under the same name reads the stored false, so the stored value
        // outlives the controller that wrote it.
        assertFalse(new DataCollectionController(context, "app", event -> { }).isEnabled());
        // null clears the stored value. With no manifest setting, the flag falls back to enabled
        // and a true event follows.
        controller.setEnabled(null);
        assertEquals(Arrays.asList(false, true), events);

        // Under a name with no stored value, the manifest metadata decides, and false there turns
        // the default off.
        Bundle metaData = new Bundle();
        metaData.putBoolean(DataCollectionController.DATA_COLLECTION_DEFAULT_ENABLED, false);
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData = metaData;
        assertFalse(new DataCollectionController(context, "other", event -> { }).isEnabled());
    }

    @Test
    public void uiModeSignatureChangesWithNightMode() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The version signature is the same object on repeated calls with one context.
        assertSame(AppVersionSignature.obtain(context), AppVersionSignature.obtain(context));
        // The ui mode signature is equal within one mode but differs once the night qualifier is
        // added, and its digest bytes change with it. Cache entries keyed on it are therefore kept
        // apart by mode.
        Key day = UiModeSignature.obtain(context);
        assertEquals(day, UiModeSignature.obtain(context));
        RuntimeEnvironment.setQualifiers("+night");
        Key night = UiModeSignature.obtain(context);
        assertNotEquals(day, night);
        assertFalse(Arrays.equals(digest(day), digest(night)));
        assertArrayEquals(digest(night), digest(UiModeSignature.obtain(context)));
    }

    /**
     * Feeds the key into a SHA-256 digest the same way a disk cache key is built, so two keys can
     * be compared by their bytes.
     */
    private static byte[] digest(Key key) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        key.updateDiskCacheKey(digest);
        return digest.digest();
    }
}
