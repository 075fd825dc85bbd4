/*
 * Static helpers for sync: finding a stored account by user id, reading the JSON error body
 * carried by a bad-request exception, and cutting an account's scopes down to what ScopeFactory
 * computes. The launch helpers start SynchroSettingsActivity with the boolean extras
 * "is_onboarding", "show_settings" and "is_relogin_only", which that activity reads to pick its
 * mode.
 */
package cz.obrirel.sbrowser.synchro;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import cz.obrirel.auth.SznUser;
import cz.obrirel.auth.exception.SznBadJSONRequestException;
import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.SbrowserAccountManager;
import cz.obrirel.sbrowser.synchro.account.ScopeFactory;

import java.util.List;

import cz.obrirel.sbrowser.helpers.SznAccountManagerHelper;

import io.reactivex.Single;

public class SynchroUtils {

    /**
     * Linear scan over the account manager's accounts; returns the first account with a matching
     * id, or null when none matches or the list is empty.
     */
    public static SznUser accountForUserId(int userId) {
        SznAccountManagerHelper manager = SbrowserAccountManager.getManager(Application.getAppContext());
        List<SznUser> accounts = manager.getAccounts();

        SznUser foundAccount = null;
        for (SznUser account : accounts) {
            if (account.getUserId() == userId) {
                foundAccount = account;
                break;
            }
        }

        return foundAccount;
    }


    /**
     * The exception message is taken as the raw JSON body and mapped by Gson onto message and
     * status; a malformed body makes Gson throw, and a null message yields null.
     */
    public static SznBadJsonResponse parseSznBadJsonRequestException(SznBadJSONRequestException exception) {
        String rawJsonResponseString = exception.getMessage();
        return Application.getGson().fromJson(rawJsonResponseString, SznBadJsonResponse.class);
    }

    public static Single<String> weakenAccountToProperScope(SznUser account) {
        // For any account that is not the application account this is "", so keepScopes then
        // receives an empty scope string.
        String scopes = ScopeFactory.createScopesForAccount(account);
        SznAccountManagerHelper manager = SbrowserAccountManager.getManager(Application.getAppContext());
        return manager.keepScopes(account, scopes);
    }

    public static void showReloginDialog(Context context) {
        Intent intent = new Intent(context, SynchroSettingsActivity.class);
        // setFlags replaces any flags on the intent; only the no-animation flag is set here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("is_relogin_only", true);
        context.startActivity(intent);
    }

    public static void startSettings(Context context, boolean isOnboarding) {
        // Defaults showAdvancedSettings to true.
        startSettings(context, isOnboarding, true);
    }

    /**
     * Always opens in non-onboarding mode with settings shown; the result comes back to the
     * activity's onActivityResult with requestCode.
     */
    public static void startSettingsForResult(FragmentActivity fragment, int requestCode) {
        Intent intent = new Intent(fragment, SynchroSettingsActivity.class);
        intent.putExtra("is_onboarding", false);
        intent.putExtra("show_settings", true);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startSettings(Context context, boolean isOnboarding, boolean showAdvancedSettings) {
        Intent intent = new Intent(context, SynchroSettingsActivity.class);
        intent.putExtra("is_onboarding", isOnboarding);
        intent.putExtra("show_settings", showAdvancedSettings);
        context.startActivity(intent);
    }

    /**
     * Target type for Gson in parseSznBadJsonRequestException; the JSON keys must match the field
     * names message and status.
     */
    public static class SznBadJsonResponse {
        public final String message;
        public final int status;

        public SznBadJsonResponse(String message, int status) {
            this.message = message;
            this.status = status;
        }
    }


}
