/*
 * Ties account upkeep to the activity lifecycle. On create it keeps the activity context and
 * starts the account scope corrector worker, and on each resume it sets the browser cookie. On
 * request it reads a user's refresh token and revokes that user's authorization when the read
 * fails with a token storage error. The static callbacks receive the subscription's token or
 * error.
 */
package cz.obrirel.sbrowser.mainactivity.controller;

import android.content.Context;

import cz.obrirel.auth.SznUser;
import cz.obrirel.auth.exception.SznTokenStorageException;
import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.SbrowserAccountManager;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.helpers.SznAccountManagerHelper;
import cz.obrirel.sbrowser.synchro.SynchroUtils;
import cz.obrirel.sbrowser.synchro.account.AccountScopeCorrectorWorker;

import java.lang.ref.WeakReference;

import io.reactivex.Single;

public class CookieAndAccountController extends BaseActivityController {

	private WeakReference<Context> activityContextReference;

	private static void handleResetStep(String step) {}

	private static void handleResetPasswordFailure(SznAccountManagerHelper am, SznUser usr, Throwable e) {
		// Only token storage errors lead to revocation and a non-fatal log; any other failure is
		// ignored here.
		if (e instanceof SznTokenStorageException) {
			am.revokeAuthorization(usr);
			Analytics.logNonFatalException(new Exception("Resetovani hesla kvuli poskozenemu TokenStorage.", e));
		}
	}

	public static void onResetStep(String step) {
        handleResetStep(step);
	}

	public static void onResetPasswordFailed(SznAccountManagerHelper am, SznUser usr, Throwable e) {
        handleResetPasswordFailure(am, usr, e);
	}

	@Override
	public void onCreate(final Context context) {
		// Weak so the controller does not keep the activity alive; onDestroy clears it.
		activityContextReference = new WeakReference<>(context);

		AccountScopeCorrectorWorker.startService(context);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		activityContextReference.clear();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Uses the application context rather than the activity one, and runs on every resume.
		Utils.setSBrowserCookie(Application.getAppContext());
	}

	/**
	 * Reads the stored refresh token of the given user; if the token storage turns out
	 * to be damaged, the user's authorization is revoked.
	 */
	public void resetPasswordIfNeeded(final int userId) {
		final SznAccountManagerHelper manager = SbrowserAccountManager.getManager(Application.getAppContext());
		final SznUser sznUser = SynchroUtils.accountForUserId(userId);
		// An unknown user id gives nothing to read, so no subscription is made.
		if (sznUser == null) {
			return;
		}
		Single<String> accountKeySingle = manager.getRefreshToken(sznUser);

		// No scheduler is set here, so the callbacks run on whatever thread the Single from
		// getRefreshToken emits on.
		accountKeySingle.subscribe(
				rToken -> onResetStep(rToken),
				throwable -> onResetPasswordFailed(manager, sznUser, throwable)
		);
	}
}
