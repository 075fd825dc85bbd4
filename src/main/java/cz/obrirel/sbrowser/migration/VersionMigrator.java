/*
 * Runs upgrade steps at app start, driven by the last run version code. When that code is at or
 * above the store migration version, migrate first marks the account migrations done. It then
 * runs, in order, the account store copy, the account upgrade, the phishing list cleanup and the
 * notification channel cleanup. The store copy, the current-user setup and the phishing cleanup
 * are guarded by PersistentConfig flags, while the version check loop and the channel cleanup run
 * on every call. Account version checks are asynchronous and only log or revoke on their result.
 */
package cz.obrirel.sbrowser.migration;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import cz.obrirel.auth.SznUser;
import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.SbrowserAccountManager;
import cz.obrirel.sbrowser.SznAccountManagerHelperExtKt;
import cz.obrirel.sbrowser.common.notification.NotificationManagerHelper;
import cz.obrirel.sbrowser.helper.FileUtils;
import cz.obrirel.sbrowser.helpers.SznAccountManagerHelper;
import cz.obrirel.sbrowser.logging.Timber;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.synchro.account.ScopeFactory;
import cz.obrirel.sbrowser.user.UserProvider;

import java.util.List;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public class VersionMigrator {
    public static final int ACCOUNT_STORE_MIGRATION_VERSION = 90300000;
    private final PersistentConfig config;

    public VersionMigrator(PersistentConfig c) {
        this.config = c;
    }

    private static void logAccountMigrationSucceeded(int accVersion, SznUser usr) {
        Timber.i("Auth-lib: Account migration successful (" + accVersion + " -> 2).");
    }

    /**
     * Besides logging, revokes the user's authorization in the account manager.
     */
    private static void logAccountMigrationFailed(int accVersion, SznAccountManagerHelper am, SznUser usr, Throwable e) {
        Timber.i("Auth-lib: Account migration FAILED (" + accVersion + " -> 2).");
        am.revokeAuthorization(usr);
    }

    public static void onAccountMigrationFailed(int accVersion, SznAccountManagerHelper am, SznUser usr, Throwable e) {
        logAccountMigrationFailed(accVersion, am, usr, e);
    }

    public static void onAccountMigrationSucceeded(int accVersion, SznUser usr) {
        logAccountMigrationSucceeded(accVersion, usr);
    }

    /**
     * Provest migraci nastaveni.
     *
     * @param lastVersionCode kod posledni spustene verze aplikace
     */
    public static void migrate(PersistentConfig c, int lastVersionCode) {
        // Example: with the constant 90300000, a last version code of 90300000 or above sets all
        // three flags, so the store copy and the current-user step below are skipped; a lower code
        // leaves the flags as stored.
        if (lastVersionCode >= ACCOUNT_STORE_MIGRATION_VERSION) {
            c.setMigrationToOAuthDone();
            c.setMigrationToNewAccountStoreDone();
            c.setMigrationToNewAccountStoreDone2fa();
        }

        VersionMigrator vm = new VersionMigrator(c);

        // The store copy runs first, so the account list that migrateAccounts reads from the new
        // store already includes a copied user.
        vm.migrateAccountStore();
        vm.migrateAccounts();

        vm.migratePhishingListFromApi1ToApi2AndPushReporting();
        vm.migrateNotificationChannels();
    }

    /**
     * Copies the current user from the old account store into the new one, if it is not there yet.
     * The migration is marked as done once the new store has a default account and the copy did not fail.
     */
    private void migrateAccountStore() {
        if (!config.isMigrationToNewAccountStoreDone()) {

            Context appContext = Application.getAppContext();
            SznAccountManagerHelper oldAms = new SznAccountManagerHelper(appContext, "accountDatabase");
            SznAccountManagerHelper newAms = SbrowserAccountManager.getManager(appContext);

            // Stays true when no copy is needed; a failed copy clears it through &=, which leaves
            // the flag unset so the copy is tried again on the next run.
            boolean migrationOK = true;

            final UserProvider userProvider = UserProvider.getUserProvider(Application.getAppContext());
            SznUser defaultOld = userProvider.getCurrentUser();
            List<SznUser> newAccounts = newAms.getAccounts();
            // Copies only a current user who is not already in the new store, so no duplicate is
            // created.
            if (defaultOld != null && !SznAccountManagerHelperExtKt.contains(newAccounts, defaultOld)) {
                migrationOK &= SznAccountManagerHelperExtKt.copyAccount(newAms, oldAms, defaultOld);
            }

            // Without a default account in the new store, the flag also stays unset and this step
            // repeats on the next migrate call.
            if (newAms.getDefaultAccount() != null && migrationOK) {
                config.setMigrationToNewAccountStoreDone();
            }
        }
    }

    /**
     * Migrate accounts to new Auth-lib
     */
    private void migrateAccounts() {
        Context appContext = Application.getAppContext();
        PersistentConfig iC = PersistentConfig.getInstance(appContext);
        SznAccountManagerHelper newAm = SbrowserAccountManager.getManager(appContext);
        List<SznUser> accounts = newAm.getAccounts();

        Account[] oldAccounts = AccountManager.get(appContext).getAccountsByType(appContext.getString(R.string.account_type));
        // When the new store lists no users but the platform still holds accounts of this app's
        // type and a default account exists, a user built from an empty string and the default
        // user id is added, so that account is upgraded below; an id of -1 is skipped.
        if ((accounts.isEmpty() && oldAccounts.length > 0) && (newAm.getDefaultAccount() != null)) {
            int defUserId = newAm.getDefaultAccount().getUserId();
            if (defUserId != -1) {
                accounts.add(new SznUser("", defUserId));
            }
        }

        // Without a current user, make the first authorized account the current one.
        if (!iC.isMigrationToOAuthDone()) {
            // The flag is set before the work, so later runs skip this block whatever happens
            // below.
            iC.setMigrationToOAuthDone();
            final UserProvider userProvider = UserProvider.getUserProvider(Application.getAppContext());
            SznUser user = userProvider.getCurrentUser();
            // Only the first listed account is tried, and only if it is authorized; otherwise no
            // current user is set.
            if (user == null && accounts.size() > 0) {
                SznUser accountToBeSet = accounts.get(0);
                if (newAm.isAccountAuthorized(accountToBeSet)) {
                    newAm.setAccount(accountToBeSet, true);
                }
            }
        }

        // Upgrade accounts that are not at account version 2 yet
        for (SznUser sznUser : accounts) {
            final int accVersion = newAm.getAccountVersion(sznUser);

            // Accounts already at version 2 are skipped; any other version, lower or higher,
            // triggers a check with the scopes built for that account.
            if (accVersion != 2) {
                Single<Object> versionResponseSingle = newAm
                        .checkAccountVersion(sznUser, ScopeFactory.createScopesForAccount(sznUser))
                        .subscribeOn(Schedulers.io());

                // The check is subscribed on the io scheduler, so migrate returns before it
                // finishes; success only logs, while failure logs and revokes authorization.
                versionResponseSingle.subscribe(
                        versionResponse -> onAccountMigrationSucceeded(accVersion, sznUser),
                        throwable -> onAccountMigrationFailed(accVersion, newAm, sznUser, throwable)
                );
            }
        }

    }

    /**
     * Smazat stary phishing list a vynulovat cas registrace na pushserver.
     */
    private void migratePhishingListFromApi1ToApi2AndPushReporting() {
        // Runs once: the flag is cleared first, then the old phishing list file is deleted and the
        // push server registration time is reset to 0.
        if (config.isFirstRunForV5_2_0()) {
            config.setFirstRunForV5_2_0(false);

            FileUtils.deleteFile("phishing_list", Application.getAppContext());
            config.setPushserverRegistrationTime(0L);
        }
    }

    public void migrateNotificationChannels() {
        // Not guarded by a flag, so unused channels are deleted on every migrate call.
        NotificationManagerHelper.deleteUnusedChannels(Application.getAppContext());
    }
}
