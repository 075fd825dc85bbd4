/*
 * Holds a snapshot of the default signed-in account: its access token as dsCookie, the user agent,
 * and the two halves of its email. It also offers static helpers around the app's account manager.
 * getInstance blocks to fetch a login-scoped token, while getLiteInstance skips that and leaves
 * dsCookie empty. tokenCheck refreshes dsCookie and sorts the outcome into three codes.
 * checkIfNeedsRelogin and showReloginDialogIfNecessary use that result to send a relogin event on
 * the main thread. The static helpers find the account through getAccount, which returns null when
 * the manager throws.
 */
package cz.obrirel.sbrowser.synchro.account;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cz.ixlario.dorazil.AsyncMethod.MethodRequest;
import cz.obrirel.auth.SznUser;
import cz.obrirel.auth.app.SznAccountActivity;
import cz.obrirel.auth.okhttp.SznAuthorizationConfig;
import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.SbrowserAccountManager;
import cz.obrirel.sbrowser.helpers.SznAccountManagerHelper;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.common.network.ExceptionAnalyzer;
import cz.obrirel.sbrowser.logging.Timber;
import cz.obrirel.sbrowser.persistance.PersistentConfig;

import io.reactivex.Single;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SynchroAccount {

	/**
	 * These are the codes tokenCheck returns; checkIfNeedsRelogin maps only TOKEN_CHECK_NEED_LOGIN
	 * to true.
	 */
	public static int TOKEN_CHECK_OK = 0;
	public static int TOKEN_CHECK_NEED_LOGIN = 1;
	public static int TOKEN_CHECK_ERROR = 2;

	public SznUser sznUser;
	public String dsCookie;
	public final String userAgent;
	public final String username;
	public final String domain;


	public static SynchroAccount getInstance() {
		return getInstance(false);
	}

	public static SynchroAccount getLiteInstance() {
		return getInstance(true);
	}

	/**
	 * Returns null when there is no default account. For a full instance, a thrown exception or a
	 * null token both become "", so dsCookie is never null after construction.
	 */
	private static SynchroAccount getInstance(boolean lite) {

		SznUser logged = getAccount();

		if (logged == null) {
			return null;
		}

		String dsCookie = "";
		if (!lite) {
			try {
				SznAccountManagerHelper am = SbrowserAccountManager.INSTANCE.getManager(Application.getAppContext());
				dsCookie = am.obtainAccessTokenBlocking(logged, ScopeFactory.createScopesForLogin());
				if (dsCookie == null) {
					dsCookie = "";
				}
			} catch (Exception ignore) {
				dsCookie = "";
			}
		}
		String userAgent = getUserAgent();
		return new SynchroAccount(logged, dsCookie, userAgent);
	}

	private SynchroAccount(SznUser user, String dsCookie, String userAgent) {
		this.sznUser = user;
		this.dsCookie = dsCookie;
		this.userAgent = userAgent;
		String username = "";
		String domain = "";
		try {
			String[] splittedEmail = user.getAccountName().split("@");
			String name = splittedEmail[0];
			domain = splittedEmail[1];
			username = name;
		} catch (Exception e) {
			Analytics.logNonFatalException(e);
		}
		this.username = username;
		this.domain = domain;
	}

	public String getEmailAddress() {
		return sznUser.getAccountName();
	}

	/**
	 * Returns the account manager's default account, or null when there is none.
	 */
	public static SznUser getAccount() {
		Context ctx = Application.getAppContext();
		try {
			return SbrowserAccountManager.INSTANCE.getManager(ctx).getDefaultAccount();
		} catch (Exception e) {
			Timber.e(e);
			return null;
		}
	}

	/**
	 * @param user - account to check, not empty
	 * @return true, if the account is the logged in application account
	 */
	public static boolean isApplicationAccount(SznUser user) {
		return isApplicationAccount(user.getAccountName());
	}

	/**
	 * @param accountEmail - account to check, not empty
	 * @return true, if the account is the logged in application account
	 */
	public static boolean isApplicationAccount(String accountEmail) {
		// Returns false when nobody is logged in; a null accountEmail throws a
		// NullPointerException.
		SznUser logged = getAccount();
		return logged != null && accountEmail.equals(logged.getAccountName());
	}

	public static void setAccount(SznUser user) {
		SbrowserAccountManager.INSTANCE.getManager(Application.getAppContext()).setAccount(user, true);
	}

	public static boolean isAccount() {
		return getAccount() != null;
	}

	/**
	 * A local logout clears the stored user id but keeps the account. Otherwise the account is
	 * removed.
	 */
	public static void logout(boolean logoutLocally) {
		SznUser account = getAccount();
		if (account == null) {
			return;
		}
		Context ctx = Application.getAppContext();
		PersistentConfig pc = PersistentConfig.getInstance(ctx);
		// A local logout only clears the stored user id, and it runs synchronously. Full removal
		// runs on the io scheduler and logs on the main thread, so logout returns before the
		// account is actually removed.
		if (logoutLocally) {
			pc.clearLoggedUserId();
			Timber.d("Logout was successful.");
		} else {
			SznAccountManagerHelper am = SbrowserAccountManager.INSTANCE.getManager(ctx);
			am.removeAccount(account)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe((dummy) -> {
						Timber.d("Logout was successful.");
					}, Timber::e);
		}
	}

	public static Intent getLogInIntent(Context context, SznUser sznUser, String scopesToRequest) {

		Intent intent = new Intent(context, SznAccountActivity.class);
		intent.putExtra("authAccount", sznUser.getAccountName());
		intent.putExtra("sznScopes", scopesToRequest);
		intent.putExtra("sznAppCall", true);
		intent.putExtra("sznSelectAccount", false);
		intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, sznUser.getAccountName());

		return intent;
	}

	public static String getUserAgent() {
		return SznAuthorizationConfig.getUserAgent();
	}

	public static void showReloginDialogIfNecessary() {

		// The lite instance is used because tokenCheck fetches its own token, so fetching one up
		// front would be wasted.
		SynchroAccount lite = SynchroAccount.getLiteInstance();
		if (lite != null) {
			lite.checkCredentialsInternal();
		}

	}

	/**
	 * Runs tokenCheck on whatever scheduler the subscriber picks; that call blocks, so it should
	 * be subscribed off the main thread.
	 */
	public Single<Boolean> checkIfNeedsRelogin() {
		return Single.fromCallable(this::tokenCheck)
				.map(result -> result == TOKEN_CHECK_NEED_LOGIN);
	}

	/**
	 * The request names tokenCheck as a string, so renaming that method silently breaks this
	 * request.
	 */
	public MethodRequest<Integer> createTokenCheckAsyncRequest() {
		MethodRequest.Builder<Integer> builder = new MethodRequest.Builder<>();
		builder.setInstance(this);
		builder.setMethod("tokenCheck");
		return builder.build();
	}

	public int tokenCheck() {
		try {
			SznAccountManagerHelper am = SbrowserAccountManager.INSTANCE.getManager(Application.getAppContext());
			// checkAccessToken invalidates first so that a fresh token is obtained
			String scopes = ScopeFactory.createScopesForLogin();
			// runBlocking waits on the suspending checkAccessToken and blocks the calling thread
			// until it returns the Integer result code.
			int result = (Integer) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
					(scope, continuation) -> am.checkAccessToken(sznUser, scopes, continuation));
			// The token is read only after an OK result; any other result clears dsCookie to "".
			String token = result == TOKEN_CHECK_OK ? am.peekAuthToken(sznUser) : null;
			dsCookie = token != null ? token : "";
			return result;
		} catch (Throwable t) {
			dsCookie = "";
			// Any throwable clears the token. ExceptionAnalyzer then decides whether the failure
			// means the user must log in again or counts as a general error.
			if (ExceptionAnalyzer.isReloginRequired(t)) {
				return TOKEN_CHECK_NEED_LOGIN;
			} else {
				return TOKEN_CHECK_ERROR;
			}
		}
	}

	private void checkCredentialsInternal() {
		checkIfNeedsRelogin()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(needLogin -> {
					if (needLogin) {
						// The relogin event is sent from the main thread with this account's user
						// id, and only when tokenCheck reported TOKEN_CHECK_NEED_LOGIN.
						Application.Companion.sendIccReloginEvent(sznUser.getUserId(), null, true);
					}
				}, Timber::e);
	}
}
