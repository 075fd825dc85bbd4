/*
 * Background worker that keeps the push registration current. updateRegistration and
 * refreshRegistration queue intents, and onHandleIntent drops them unless Play services are
 * available, then dispatches by action. A refresh clears the stored token and registration time
 * before running the update. The update runs only with a synchro account and an expired
 * registration time: it then calls EmailPushManager.enablePush, records the time on success and
 * reloads the user's full name. obtainToken returns the cached token, or fetches and caches a new
 * one from InstanceID, or returns null.
 */
package cz.obrirel.sbrowser.synchro.email.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.synchro.account.SynchroAccount;
import cz.obrirel.sbrowser.synchro.email.pushserver.EmailPushManager;
import cz.obrirel.sbrowser.synchro.login.UserNameLoader;

import java.io.IOException;
import java.util.Calendar;

public class EmailGcmRegistrationService extends IntentService {
	/**
	 * Also names the worker thread through super(TAG).
	 */
	private static final String TAG = "EmailRegIntentService";

	private static final String ACTION_UPDATE_REGISTRATION = "updateRegistration";
	private static final String ACTION_REFRESH_REGISTRATION = "refreshRegistration";

	public EmailGcmRegistrationService() {
		super(TAG);
	}

	public static void updateRegistration(final Context context) {
		final Intent intent = new Intent(context, EmailGcmRegistrationService.class);
		intent.setAction(ACTION_UPDATE_REGISTRATION);
		context.startService(intent);
	}

	public static void refreshRegistration(final Context context) {
		final Intent intent = new Intent(context, EmailGcmRegistrationService.class);
		intent.setAction(ACTION_REFRESH_REGISTRATION);
		context.startService(intent);
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		if (intent == null) {
			return;
		}

		if (!checkPlayServices(this)) {
			return;
		}

		final String intentAction = intent.getAction();
		if (intentAction == null) {
			return;
		}

		switch (intentAction) {
			case ACTION_UPDATE_REGISTRATION:
				onUpdateRegistration();
				return;

			case ACTION_REFRESH_REGISTRATION:
				onRefreshRegistration();
				return;

			default:
				return;
		}
	}

	/**
	 * Clearing the token makes obtainToken fetch a new one. The time is reset to 0 so that the
	 * following expiry check compares against the oldest possible time.
	 */
	private void onRefreshRegistration() {
		PersistentConfig prefs = PersistentConfig.getInstance(this);
		prefs.setGCMToken(null);
		prefs.setPushserverRegistrationTime(0);
		onUpdateRegistration();
	}

	private void onUpdateRegistration() {
		if (SynchroAccount.isAccount()) {
			PersistentConfig prefs = PersistentConfig.getInstance(this);
			// The expiry window is 1000*60*60*24 = 86,400,000 ms, which is one day.
			if (Utils.isExpired(prefs.getPushserverRegistrationTime(), 1000 * 60 * 60 * 24)) {
				try {
					// The time is stored only if enablePush does not throw. After an exception,
					// which is ignored, the next update tries again.
					EmailPushManager.enablePush(this);
					prefs.setPushserverRegistrationTime(Calendar.getInstance().getTimeInMillis());
				} catch (Exception ignored) {}

				// Runs after the registration attempt whatever its outcome. A null name leaves the
				// stored one unchanged.
				String userName = UserNameLoader.load();
				if (userName != null) {
					prefs.setUserFullName(userName);
				}

			}
		}
	}

	/**
	 * Only SUCCESS counts; any other status is treated as unavailable.
	 */
	public static boolean checkPlayServices(Context context) {
		GoogleApiAvailability g = GoogleApiAvailability.getInstance();
		int resultCode = g.isGooglePlayServicesAvailable(context);
		return resultCode == ConnectionResult.SUCCESS;
	}

	public static String obtainToken(Context context) {
		String result = null;
		if (checkPlayServices(context)) {
			PersistentConfig prefs = PersistentConfig.getInstance(context);
			String token = prefs.getGCMToken();
			// A token is fetched only when none is cached, and refreshRegistration clears the
			// cache to force this path.
			if (token == null) {
				String senderId = context.getString(R.string.gcm_sender_id);
				InstanceID instanceID = InstanceID.getInstance(context);
				try {
					token = instanceID.getToken(senderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
					prefs.setGCMToken(token);
					result = token;
				} catch (IOException e) {
					// On IOException nothing is cached and null is returned, so the next call
					// tries again.
					Analytics.logNonFatalException(e);
				}
			} else {
				result = token;
			}
		}
		return result;
	}
}
