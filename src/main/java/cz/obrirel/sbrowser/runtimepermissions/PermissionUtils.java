/*
 * Static helpers for runtime permissions. They record in private SharedPreferences which
 * permissions have been requested, check whether a permission is granted, and tell a "never ask
 * again" denial apart from a first request. They also query the overlay app-op through reflection,
 * detect one vendor's system by reading build properties, and build an intent that opens either
 * that vendor's permission editor or the standard app details screen.
 */
package cz.obrirel.sbrowser.runtimepermissions;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import cz.obrirel.sbrowser.analytics.Analytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {

    /**
     * Name of the preferences file; each key is a permission string, and its value is true once
     * permissionWasAsked has run for it.
     */
    private static final String SHARED_PREF_FIRST_TIME_ASKED_PERMISSIONS = "first_time_asked_permissions";

    /**
     * Permission request codes, used to determine which permission was accepted or denied.
     */
    public static final int PR_GET_ACCOUNTS = 15;
    public static final int PR_ACCESS_FINE_LOCATION = 16;
    public static final int PR_CAMERA = 17;
    public static final int PR_RECORD_AUDIO = 18;
    public static final int PR_RECORD_AUDIO_AND_CAMERA = 19;
    public static final int PR_WRITE_EXTERNAL_STORAGE = 20;
    public static final int PR_ACCESS_COURSE_LOCATION = 22;

    /**
     * A private constructor, so the class is used only through its static members.
     */
    private PermissionUtils() {
    }

    /**
     * @return true if already asked
     */
    public static boolean hasBeenAlreadyAsked(Context context, String permissionGiven) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_FIRST_TIME_ASKED_PERMISSIONS, Context.MODE_PRIVATE);
        // Returns false for any permission that has never been recorded by permissionWasAsked.
        return sharedPreferences.getBoolean(permissionGiven, false);
    }

    /**
     * Calls AppOpsManager.checkOp(int, int, String) through reflection; any exception along the
     * way, such as a missing method, an access failure or a bad cast, makes the result false.
     */
    public static boolean isFloatWindowOptionAllowed(Context context) {
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Class clazz = manager.getClass();
            Class[] argsClass = new Class[3];
            argsClass[0] = int.class;
            argsClass[1] = int.class;
            argsClass[2] = String.class;
            Method method = clazz.getMethod("checkOp", argsClass);
            if (method != null) {
                Object[] argsTypeValues = new Object[3];
                // AppOpsManager.OP_SYSTEM_ALERT_WINDOW
                argsTypeValues[0] = 24;
                // Outside an incoming binder call this returns this process's own uid.
                argsTypeValues[1] = Binder.getCallingUid();
                argsTypeValues[2] = context.getPackageName();
                Integer mode = (Integer) method.invoke(manager, argsTypeValues);
                // Null is checked before unboxing, so only MODE_ALLOWED gives true.
                return mode != null && mode == AppOpsManager.MODE_ALLOWED;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public static boolean isMIUI() {
        String manufacturer = Build.MANUFACTURER;
        // Only these two exact manufacturer spellings go on to read the file; every other device
        // returns false at once.
        if ("Xiaomi".equals(manufacturer) || "xiaomi".equals(manufacturer)) {
            try {
                Properties prop = new Properties();
                // Reads build.prop under the system root directory, and the presence of any one of
                // the three properties means true; an IOException is printed and gives false.
                prop.load(new FileInputStream(new File(Environment.getRootDirectory(), "build.prop")));
                return prop.getProperty("ro.miui.ui.version.code", null) != null
                        || prop.getProperty("ro.miui.ui.version.name", null) != null
                        || prop.getProperty("ro.miui.internal.storage", null) != null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean isPermissionAllowed(Context context, String permissionToCheck) {
        try {
            // A RuntimeException from the check is reported as non-fatal and treated as not
            // granted.
            return ContextCompat.checkSelfPermission(context, permissionToCheck) == android.content.pm.PackageManager.PERMISSION_GRANTED;
        }
        catch (RuntimeException e) {
            Analytics.logNonFatalException(e);
            return false;
        }
    }

    /**
     *
     * @param activity needs to be any Activity (accepts only activity, not a fragment)
     * @return true if permission was denied with a checkbox "Never ask again"
     */
    public static boolean isPermissionDeniedWithNeverAskAgainOption(Activity activity, String permission) {
        // All three conditions must hold. Before the first request, the rationale check is also
        // false and the permission is not granted, so the hasBeenAlreadyAsked term is what keeps a
        // never-asked permission from being reported as permanently denied.
        return !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) && !PermissionUtils.isPermissionAllowed(activity, permission) && hasBeenAlreadyAsked(activity, permission);
    }

    public static void permissionWasAsked(Context context, String permission) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_FIRST_TIME_ASKED_PERMISSIONS, Context.MODE_PRIVATE);
        // apply() writes in the background; this must be called when a permission is requested, or
        // isPermissionDeniedWithNeverAskAgainOption keeps returning false.
        prefs.edit().putBoolean(permission, true).apply();
    }

    public static Intent toFloatWindowPermission(Context context, String packageName) {
        Uri packageNameUri = Uri.parse("package:" + packageName);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageNameUri);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        Intent permissionManagerIntent = PermissionUtils.toPermissionManager(context, packageName);
        // Prefers the vendor permission editor and falls back to the app details settings screen
        // when toPermissionManager returns null.
        return permissionManagerIntent == null ? intent : permissionManagerIntent;
    }

    public static Intent toPermissionManager(Context context, String packageName) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        try {
            // This lookup only checks whether the vendor's security app is installed; if it is
            // not, null tells the caller to fall back.
            context.getPackageManager()
                    .getPackageInfo("com.miui.securitycenter", PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        intent.putExtra("extra_pkgname", packageName);
        return intent;
    }

}
