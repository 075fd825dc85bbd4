/*
 * Runs a background job that goes through every stored account and either narrows its stored
 * scopes or deletes it when no usable scope is left. startService enqueues a one-time request, but
 * only after the OAuth migration is done, and the request waits for a network connection.
 * WorkManager later calls createWork, which RxWorker runs on the io scheduler from
 * getBackgroundScheduler. Each account is handled in turn by blocking on the manager call, and the
 * job succeeds once the last account has been handled.
 */
package cz.obrirel.sbrowser.synchro.account;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.RxWorker;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import cz.obrirel.auth.SznAccountManager;
import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.logging.Timber;
import cz.obrirel.sbrowser.persistance.PersistentConfig;

import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * Sets stored accounts to a correct scope, or removes them completely.
 */
public class AccontScopeCorrectorWorker extends RxWorker {

	public AccontScopeCorrectorWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
		super(context, workerParams);
	}

	@NonNull
	@Override
	protected Scheduler getBackgroundScheduler() {
		return Schedulers.io();
	}

	public static void startService(Context context) {
		//correction runs only for users that have already migrated to OAuth
		if (!new PersistentConfig(context).isMigrationToOAuthDone()) {
			return;
		}
		Constraints constraints = new Constraints.Builder()
				.setRequiredNetworkType(NetworkType.CONNECTED)
				.build();
		OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(AccontScopeCorrectorWorker.class)
				.setConstraints(constraints)
				.build();
		WorkManager.getInstance(context).enqueue(request);
	}

	@NonNull
	@Override
	public Single<Result> createWork() {
		Timber.i("Weakening tokens.");
		SznAccountManager am = new SznAccountManager(Application.getAppContext());
		// The empty case is handled before the Flowable because lastOrError on an empty stream
		// emits an error, which would turn "nothing to do" into a failed job.
		if (am.getAccounts().size() == 0) {
			return Single.just(Result.success());
		}
		// The results of the per-account calls are thrown away; only the fact that the last one
		// arrived matters. An error from any blockingGet ends the Single with that error instead
		// of success.
		return Flowable.fromIterable(am.getAccounts())
				.map(user -> {
					String scopes = ScopeFactory.createScopesForAccount(user);
					//accounts without any usable scopes are removed
					if (TextUtils.isEmpty(scopes)) {
						// Blocking is acceptable here because the map runs on the worker's
						// background io thread, not the main thread.
						return am.removeAccount(user).blockingGet();
					}
					return am.keepScopes(user, scopes).blockingGet();
				})
				.lastOrError()
				.map(result -> Result.success());

	}
}
