/*
 * Hosts the settings screen: it builds the preferences fragment from its launch extras, runs the
 * clear-browsing job and reports back to its caller through activity results. Clearing happens in
 * two steps: clearBrowsing shows a progress dialog and hands the work to a ProcessAsyncViewModel
 * under RC_CLEAR_BROWSING, and the observer registered in onCreate later restores the browser
 * cookie, reports a failed server password delete and hides the progress dialog. The clearCookies
 * flag links these two steps and is kept in the saved instance state so it survives recreation.
 * The activity also answers consent dialog callbacks with analytics events and listens for SID
 * events between onCreate and onDestroy.
 */
package cz.obrirel.sbrowser.preferences;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cz.obrirel.cmp.ICmpCallback;
import cz.obrirel.cmp.model.Consent;
import cz.obrirel.sbrowser.ActivityUtils;
import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import cz.obrirel.sbrowser.async.ProcessAsyncViewModel;
import cz.obrirel.sbrowser.browser.ClearBrowsingUtils;
import cz.obrirel.sbrowser.cmp.CmpWebViewActivity;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.navigation.AppModule;
import cz.obrirel.sbrowser.notification.view.NotificationPreferenceActivity;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.synchro.autofill.AutofillSyncManager;
import cz.obrirel.sbrowser.view.activity.BaseActionBarFragmentActivity;
import cz.obrirel.sbrowser.view.dialog.ProgressDialogFragment;
import cz.obrirel.stats.SznStats;
import cz.obrirel.stats.gsid.SID;
import cz.obrirel.stats.gsid.SIDListener;

import kotlin.jvm.functions.Function0;

import androidx.appcompat.app.AlertDialog;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import androidx.lifecycle.ViewModelProvider;

public class PreferencesActivity extends BaseActionBarFragmentActivity
		implements ICmpCallback, SIDListener {

	/**
	 * Request code of the help screen, whose result carries a URL under HELP_RESULT_KEY that is
	 * handed back to the caller as a view intent.
	 */
	private final static int HELP_REQUEST_CODE = 105;
	private final static String HELP_RESULT_KEY = "url";
	/**
	 * Tags the clear-browsing job so the async observer can tell its result apart from other jobs.
	 */
	private final static int RC_CLEAR_BROWSING = 0xf;
	private final static String KEY_CLEAR_COOKIES = "clear_cookies";

	private ProcessAsyncViewModel async = null;
	private boolean clearCookies;

	private void hideProgress() {
		ProgressDialogFragment.hide(this.getSupportFragmentManager());
	}

	public static void showSynchroPasswordClearError(@NonNull PreferencesActivity activity) {
		Analytics.logEvent(AnalyticsEvent.EVENT_SETTINGS_DELETE_PASS_FAILED);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity, 0);
		builder.setMessage(R.string.settings_clear_alert_error);
		builder.setPositiveButton(R.string.ok, null).show();
	}

	private void onSynchroPasswordClear(@Nullable Boolean ok) {
		// Only an explicit false, meaning the server password delete failed, shows the error; null
		// and true are both ignored.
		if (ok == null || ok) {
			return;
		}

		// Posted with runOnUiThread so the dialog is built on the main thread whichever thread
		// delivers the result.
		this.runOnUiThread(() -> showSynchroPasswordClearError(this));
	}

	private void showProgress() {
		ProgressDialogFragment.showImmediately(this.getSupportFragmentManager());
	}

	private void startObservingAsync() {
		ProcessAsyncViewModel.AsyncObserver observer = this.async.createObserver(
				(integer, data, t) -> {
					// Cookie restore and password error handling apply only to the clear-browsing
					// job, but the progress dialog is hidden for every result the observer
					// receives.
					if (integer == RC_CLEAR_BROWSING) {
						// Re-sets the browser's own cookie after clearing when cookies were
						// chosen, reading the flag stored by clearBrowsing or restored in
						// onCreate.
						if (this.clearCookies) {
							Utils.setSBrowserCookie(this.context);
						}

						if (data instanceof Boolean) {
							this.onSynchroPasswordClear((Boolean) data);
						}
					}

					this.hideProgress();
					return null;
				}
		);

		this.async.observe(this, observer);
	}

	public void clearBrowsing(
			boolean cookiesNotifications,
			boolean clearLocalSynchro,
			boolean serverSynchroPassword,
			int history,
			boolean cacheAndFiles
	) {
		// Stored for the observer, which reads it when the job finishes rather than receiving it
		// with the result.
		this.clearCookies = cookiesNotifications;

		if (cacheAndFiles) {
			// Cache clearing runs here on the calling thread through a throwaway WebView, before
			// the background job starts.
			new WebView(this).clearCache(true);
		}

		this.showProgress();

		final AutofillSyncManager autofillSyncManager = AutofillSyncManager.getInstance();
		// The job runs in the view model, so its Boolean result goes to the observer from
		// startObservingAsync instead of back to this method.
		async.run(RC_CLEAR_BROWSING, new Function0<Boolean>() {
			@Override
			public Boolean invoke() {
				return ClearBrowsingUtils.clearBrowsing(
						PreferencesActivity.this.context,
						autofillSyncManager,
						cookiesNotifications,
						clearLocalSynchro,
						serverSynchroPassword,
						history,
						cacheAndFiles
				);
			}
		});
	}

	@Override
	@NonNull
	public Fragment createPreferenceFragment() {
		Analytics.logEvent(AnalyticsEvent.SETTINGS_PAGE_SHOW);
		final PreferencesFragment result = new PreferencesFragment();
		final Bundle bundle = getIntent().getExtras();
		result.setArguments(bundle);
		return result;
	}

	@NonNull
	@Override
	public String getActionBarTitle() {
		return getString(R.string.settings);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Read before the branches, but only the 19429 case uses it; a null source there skips
		// finishing.
		String preferenceSource = getIntent().getExtras().getString("key_pref_source");

		if (requestCode == HELP_REQUEST_CODE && resultCode == RESULT_OK) {
			String url = data.getStringExtra(HELP_RESULT_KEY);
			// Passes the chosen help URL back as a view intent and closes settings.
			setResult(RESULT_OK, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			finish();
			return;
		}

		if (requestCode == NotificationPreferenceActivity.NOTIFICATION_ACTIVITY_RESULT_CODE && resultCode == RESULT_OK) {
			// finish activity and let the caller open the e-mail notification settings
			setResult(RESULT_OK, new Intent("actionOpenEmailNotificationSettings", null));
			finish();
			return;
		}

		if (requestCode == 19429 && resultCode == RESULT_OK && preferenceSource != null) {
			// finish activity and open HP if a preference source was given
			Intent result = new Intent();
			result.addCategory(AppModule.HP.getId());
			setResult(RESULT_OK, result);
			finish();
		}

		// Reached by every result not handled above, including the 19429 case, which finishes
		// without returning.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCmpDialogError(int code, String msg) {
		Analytics.logEvent(AnalyticsEvent.DIALOG_CMP_ERROR);
	}

	@Override
	public void onCmpDialogHide(boolean isDimmed) {
		// mark CMP dialog as not ready
		PersistentConfig.getInstance(this).setCmpReady(false);
	}

	@Override
	public void onCmpDialogMultipleViewsDisable() {
		Analytics.logEvent(AnalyticsEvent.DIALOG_CMP_MULTIPLE_VIEW_DISABLED);
	}

	@Override
	public void onCmpDialogShow() {
		Analytics.logEvent(AnalyticsEvent.DIALOG_CMP_SHOW);
	}

	@Override
	public void onCmpDialogShowDisable() {
		Analytics.logEvent(AnalyticsEvent.DIALOG_CMP_DISABLED);
	}

	@Override
	public void onConsentError(@NonNull String err) {
		Analytics.logEvent(AnalyticsEvent.DIALOG_CMP_ERROR);
	}

	@Override
	public void onConsentSuccess(@NonNull Consent consent) {
		// The consent's TC string goes to the stats library first, then analytics consents are
		// refreshed in a new coroutine scope on the IO dispatcher.
		String consentString = consent.getTcString();

		SznStats.INSTANCE.setEuconsent(consentString);
		Analytics.updateConsents(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The lifecycle library's factory of application view models builds ProcessAsyncViewModel(application).
		ViewModelProvider viewModelProvider = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(this.getApplication()));
		// The view model outlives configuration changes, so a job started before recreation still
		// reports to the observer attached below.
		async = viewModelProvider.get(ProcessAsyncViewModel.class);

		if (savedInstanceState != null) {
			this.clearCookies = savedInstanceState.getBoolean(KEY_CLEAR_COOKIES);
		}

		// Must follow the view model lookup above, since the observer is created from async.
		this.startObservingAsync();
		// Paired with removeSidListener in onDestroy.
		SznStats.INSTANCE.addSidListener(this);

		ActivityUtils.setUpInsets(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		SznStats.INSTANCE.removeSidListener(this);
	}

	@Override
	public void onRequestPermissionsResult(int request, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(request, permissions, grantResults);

		// Forwards permission results to the fragment added under the tag preference, when it
		// exists.
		final Fragment prefFragment = getSupportFragmentManager().findFragmentByTag("preference");
		if (prefFragment != null) {
			prefFragment.onRequestPermissionsResult(request, permissions, grantResults);
		}
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(KEY_CLEAR_COOKIES, this.clearCookies);
	}

	@Override
	public void onSidError(Exception e) {
		Log.e("SIDListener","onSidError(");
	}

	@Override
	public void onSidLoaded(SID sid) {}

	@Override
	public void onSidNotAvailable() {
		Log.e("SIDListener","onSidNotAvailable");
	}

	@Override
	public void onStart() {
		super.onStart();
		Analytics.onStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Analytics.onStop();
	}

	@Override
	public boolean shouldOverrideUrlLoading(String url) {
		// Every URL passed here opens in CmpWebViewActivity without a transition animation;
		// returning true tells the caller not to load it itself.
		Intent intent = new Intent(this, CmpWebViewActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
		overridePendingTransition(0, 0);
		return true;
	}
}
