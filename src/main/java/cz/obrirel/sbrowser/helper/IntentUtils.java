package cz.obrirel.sbrowser.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import cz.obrirel.sbrowser.R;

import java.io.Serializable;

/**
 * This class contains some other things that do not have to be in "Utils" class. Helper class for getting Extras from Intent in case if Exception
 * is thrown.
 */
@Deprecated
public class IntentUtils {

    /**
     * It starts the intent if url start with tel: but it does it even when error occurs.
     *
     * @param context, from which we create intent.
     * @param url to modify intent.
     * @return true if url starts with tel: or false if starts with something else.
     */
    public static boolean dialCheck(Context context, String url) {
        // url must be non-null. Returns true even when no dialer exists; the user then gets a
        // toast instead.
        if (url.startsWith("tel:")) {
            Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            dialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(dialIntent);
            } catch (ActivityNotFoundException anfe) {
                Toast.makeText(context, R.string.application_not_found_msg, Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return false;
    }

    /**
     * It starts the intent if url start with mailto: but it does it even when error occurs.
     *
     * @param context, from which we create intent.
     * @param url to modify intent.
     * @return true if url starts with mailto: or false if starts with something else.
     */
    public static boolean mailtoCheck(Context context, String url) {
        // Same contract as dialCheck, but it opens mailto links with ACTION_VIEW.
        if (url.startsWith("mailto:")) {
            Intent dialIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            dialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(dialIntent);
            } catch (ActivityNotFoundException anfe) {
                Toast.makeText(context, R.string.application_not_found_msg, Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return false;
    }

    /**
     * Returns {@link Intent}, that opens Application Settings App.
     *
     * @param context, used for getting PackageName.
     * @return {@link Intent}.
     */
    public static Intent generateOpenApplicationSettingsIntent(Context context) {
        // Opens this app's own details page, identified by the package: URI.
        Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
        settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return settingsIntent;
    }

    /**
     * Returns {@link Intent}, that opens system Settings.
     *
     * @return {@link Intent}.
     */
    public static Intent generateOpenSettingsIntent() {
        return new Intent(Settings.ACTION_SETTINGS);
    }

    //############################################################
    //################## Getting Extras from Intent ##############
    //############################################################

    /**
     * Gets Boolean Extra from Intent. If error occurs return default value.
     *
     * @param intent, to get extra.
     * @param name, of the extra.
     * @param defaultValue, if intent with given name doesn't contain boolean.
     * @return extra.
     */
    public static boolean getBooleanExtra(Intent intent, String name, boolean defaultValue) {
        // Any exception, such as a failed unparcel of foreign extras, is swallowed and the default
        // is returned.
        boolean result = defaultValue;
        try {
            result = intent.getBooleanExtra(name, defaultValue);
        } catch (Exception ex) {
            /* do nothing */
        }
        return result;
    }

    /**
     * Get Int Extra from Intent. If error occurs return default value.
     *
     * @param intent, to get extra.
     * @param name, of the extra.
     * @param defaultValue, if intent with given name doesn't contain int.
     * @return extra.
     */
    public static int getIntExtra(Intent intent, String name, int defaultValue) {
        // Exceptions are swallowed; the default is returned instead.
        int result = defaultValue;
        try {
            result = intent.getIntExtra(name, defaultValue);
        } catch (Exception ex) {
            /* do nothing */
        }
        return result;
    }

    /**
     * Get String Extra from Intent. If error occurs return null.
     *
     * @param intent, to get extra.
     * @param name, of the extra.
     * @return extra.
     */
    public static String getStringExtra(Intent intent, String name) {
        // Returns null both when the extra is absent and when reading it throws.
        String result = null;
        try {
            result = intent.getStringExtra(name);
        } catch (Exception ex) {
            /* do nothing */
        }
        return result;
    }

    /**
     * Get Serializable Extra from Intent. If error occurs return null.
     *
     * @param intent, to get extra.
     * @param name, of the extra.
     * @return extra.
     */
    public static Serializable getSerializableExtra(Intent intent, String name) {
        // Returns null if the extra is absent or cannot be deserialized.
        Serializable result = null;
        try {
            result = intent.getSerializableExtra(name);
        } catch (Exception ex) {
            /* do nothing */
        }
        return result;
    }
}
