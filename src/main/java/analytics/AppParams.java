/*
 * Gathers the app's package, label and first install time, and the device brand and OS release,
 * each time an instance is built. It also holds the upload settings and user ids that
 * EventMessage.toJson copies into each record. The tracking id is kept in a private
 * SharedPreferences file, so it survives restarts.
 */
package analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import offerwall.UserPreferences;
import offerwall.UserPreferences.Companion.UserPrefKey;

/**
 * App, device and user values of the tracker and where and how often it uploads.
 */
public class AppParams {
    private static final String PREFS_FILENAME = "co.vellezo.lumberjack";
    private static final String KEY_TRACKING_ID = "tracking_id";

    private final SharedPreferences prefs;

    public String packageName;
    public String appName;
    public String installDate;
    public String deviceBrand = Build.BRAND;
    public String deviceOsVersion = Build.VERSION.RELEASE;
    // events queued before an upload is started
    public int bulkUploadLimit = 20;
    public int dataExpiration;
    public int minimumDatabaseLimit;
    public String endPoint;
    public String nAdvertisingId;
    /**
     * Read from the user preferences when the object is built, so a later change is not seen by
     * this instance.
     */
    public String nUid = UserPreferences.getString(UserPrefKey.USER_ID);

    public AppParams(Context context) {
        prefs = context.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE);
        packageName = context.getPackageName();
        appName = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        try {
            long installed = context.getPackageManager().getPackageInfo(packageName, 0).firstInstallTime;
            // Locale.US keeps the digits ASCII whatever the device locale, and the zone is written
            // as a numeric offset such as +0900.
            installDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date(installed));
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package leaves the date null, which org.json then leaves out of the app
            // object.
            installDate = null;
        }
    }

    /**
     * A random id made on first use and kept, that tells this installation's events apart.
     */
    public String getTrackingId() {
        String id = prefs.getString(KEY_TRACKING_ID, null);
        // The first call stores a random UUID, and every later call returns that stored value.
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TRACKING_ID, id).apply();
        }
        return id;
    }
}
