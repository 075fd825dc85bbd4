package cz.obrirel.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cz.obrirel.auth.app.SznAccountActivity;
import cz.obrirel.auth.dimodule.DaggerApplicationComponent;
import cz.obrirel.auth.session.UserSession;
import cz.obrirel.auth.session.exception.ConnectionException;
import cz.obrirel.auth.session.exception.DataException;
import cz.obrirel.auth.session.exception.SessionException;

/**
 * Static helpers that start SznAccountActivity or call AccountManager for the configured account
 * type.
 */
public class SznAuthorizationUtils {

    private static final String LOGTAG = "SznAuthorizationUtils";

    /**
     * This method returns accounts of the account type obtained from SznAuthorizationInfo.
     * Can be a zero-lenght array.
     * <br/>
     * Requires {@link permission.GET_ACCOUNTS} permission.
     *
     * @param context
     * @return
     */
    public static Account[] getAccounts(Context context) {
        SznAuthorizationInfo authInfo = SznAuthorizationInfo.get(context);
        AccountManager accountManager = AccountManager.get(context);
        return accountManager.getAccountsByType(authInfo.accountType);
    }

    /**
     * This call shows activity of Szn authorization method. Account if successfully
     * created is saved in accounts. Params sznService (is obtained from
     * SznAuthorizationInfo) &sznSelectAccount=0 &sznAppCall==1
     *
     * @param caller
     */
    public static void createAccount(Activity caller) {

        SznAuthorizationInfo info = SznAuthorizationInfo.get(caller);

        Intent intent = new Intent(caller, SznAccountActivity.class);
        intent.putExtra("sznService", info.sznServiceId);
        // Sent as booleans, not numbers, so the receiving activity must read them as boolean
        // extras.
        intent.putExtra("sznSelectAccount", false);
        intent.putExtra("sznAppCall", true);
        // Request code 0 marks account creation, 1 marks login and 2 marks selection. The caller's
        // onActivityResult tells them apart by these codes.
        caller.startActivityForResult(intent, 0);
    }

    /**
     * Version with arguments. Give 0 value to customize form defaults.
     *
     * @param caller
     * @param imageRes
     * @param titleRes
     * @param subtitleRes
     */
    public static void createAccount(Activity caller,
                                     Integer imageRes, Integer imageResLand,
                                     Integer titleRes, Integer subtitleRes) {
        SznAuthorizationInfo info = SznAuthorizationInfo.get(caller);

        Intent intent = new Intent(caller, SznAccountActivity.class);
        intent.putExtra("sznService", info.sznServiceId);
        intent.putExtra("sznSelectAccount", false);
        intent.putExtra("sznAppCall", true);


        // A null resource id is sent as 0, which the documentation above says keeps the form
        // default.
        intent.putExtra("imageRes", imageRes == null ? 0 : imageRes.intValue());
        intent.putExtra("imageLandRes", imageResLand == null ? 0 : imageResLand.intValue());
        intent.putExtra("titleRes", titleRes == null ? 0 : titleRes.intValue());
        intent.putExtra("subtitleRes", subtitleRes == null ? 0 : subtitleRes.intValue());
        caller.startActivityForResult(intent, 0);
    }

    /**
     * Unlike createAccount, this does not send sznAppCall. The account is identified only by its
     * name, under "authAccount".
     */
    public static void logInAccount(Activity caller, Account account, String sznService) {
        Intent intent = new Intent(caller, SznAccountActivity.class);
        intent.putExtra("sznService", sznService);
        intent.putExtra("sznSelectAccount", false);
        intent.putExtra("authAccount", account.name);
        caller.startActivityForResult(intent, 1);
    }

    /**
     * Version with arguments. Give 0 value to customize form defaults.
     *
     * @param caller
     * @param imageRes
     * @param titleRes
     * @param subtitleRes
     */
    public static void logInAccount(Activity caller, Account account, String sznService,
                                    Integer imageRes, Integer imageResLand,
                                    Integer titleRes, Integer subtitleRes) {


        Intent intent = new Intent(caller, SznAccountActivity.class);
        intent.putExtra("sznService", sznService);
        intent.putExtra("sznSelectAccount", false);
        intent.putExtra("authAccount", account.name);


        intent.putExtra("imageRes", imageRes == null ? 0 : imageRes.intValue());
        intent.putExtra("imageLandRes", imageResLand == null ? 0 : imageResLand.intValue());
        intent.putExtra("titleRes", titleRes == null ? 0 : titleRes.intValue());
        intent.putExtra("subtitleRes", subtitleRes == null ? 0 : subtitleRes.intValue());

        caller.startActivityForResult(intent, 1);
    }

    /**
     * This call shows activity for selecting a account from the list of existing
     * accounts acquired from accounts manager.
     *
     * @param caller
     */
    public static void selectAccount(Activity caller) {
        SznAuthorizationInfo info = SznAuthorizationInfo.get(caller);

        Intent intent = new Intent(caller, SznAccountActivity.class);
        intent.putExtra("sznService", info.sznServiceId);
        intent.putExtra("sznSelectAccount", true);
        caller.startActivityForResult(intent, 2);
    }

    /**
     * Version with arguments. Give 0 value to customize form defaults.
     *
     * @param caller
     * @param imageRes
     * @param titleRes
     * @param subtitleRes
     */
    public static void selectAccount(Activity caller,
                                     Integer imageRes, Integer imageResLand,
                                     Integer titleRes, Integer subtitleRes) {
        SznAuthorizationInfo info = SznAuthorizationInfo.get(caller);

        Intent intent = new Intent(caller, SznAccountActivity.class);
        intent.putExtra("sznService", info.sznServiceId);
        intent.putExtra("sznSelectAccount", true);


        intent.putExtra("imageRes", imageRes == null ? 0 : imageRes.intValue());
        intent.putExtra("imageLandRes", imageResLand == null ? 0 : imageResLand.intValue());
        intent.putExtra("titleRes", titleRes == null ? 0 : titleRes.intValue());
        intent.putExtra("subtitleRes", subtitleRes == null ? 0 : subtitleRes.intValue());

        caller.startActivityForResult(intent, 2);
    }

    public static long getLastRealLoginTime(Context context, Account acc) {
        // A value of 0 means no login time is stored yet.
        long lastRealLoginMillis = SznAccountAuthenticator.getLastUserLogin(context, acc.name);

        // if lastRealUserLogin is 0, we must check the accountmanager, if the user data for
        // last login exists.
        // If does, we will migrate to new method.
        if (lastRealLoginMillis == 0L) {
            AccountManager am = AccountManager.get(context);
            // Fallback to the time kept in the account's user data. A value that is missing, not a
            // number or 0 is ignored, and 0 is returned.
            String lastRealLoginString = am.getUserData(acc, "sznLastRusLogin");
            if (lastRealLoginString != null) {
                long lastLoginMillis = 0L;
                try {
                    lastLoginMillis = Long.parseLong(lastRealLoginString);
                } catch (NumberFormatException e) {
                    // got invalid login
                }
                if (lastLoginMillis != 0L) {
                    lastRealLoginMillis = lastLoginMillis;
                    // Copies the value into the newer store, so later calls no longer read
                    // AccountManager.
                    SznAccountAuthenticator.saveLastUserLogin(context, acc.name, lastRealLoginMillis);
                }
            }
        }
        return lastRealLoginMillis;
    }

    public static void clearAccountPassword(Context context, SznUser account) {
        AccountManager accountManager = AccountManager.get(context);
        // Only the stored password is cleared. The account itself stays registered.
        accountManager.clearPassword(account.getAccount());
    }

    public static AccountManagerFuture<Boolean> logoutAccount(Context context, SznUser account) {
        AccountManager accountManager = AccountManager.get(context);
        // No callback is given, so the result is available only through the returned future. Its
        // getResult blocks and must not be called on the main thread.
        return accountManager.removeAccount(account.getAccount(), null, null);
    }

    public static UserSession obtainUserSession(Context context, Account account, String service) throws DataException, SessionException, ConnectionException {
        AccountManager am = AccountManager.get(context);
        String passwd = am.getPassword(account);
        String[] nameAndKey = account.name.split("@");
        // A new component is created on every call.
        return DaggerApplicationComponent.create()
                .userSessionProvider()
                .obtainUserSession(nameAndKey[0], nameAndKey[1], passwd, service);

    }
}
