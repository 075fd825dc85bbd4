/*
 * Background job that prunes the icon disk cache: run enqueues a one-time WorkManager request, and
 * doWork builds a fresh disk cache with its own metadata store and removes entries older than the
 * threshold.
 */
package cz.obrirel.sbrowser.common.image;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class IconatorDiskCacheCleanerWorker extends Worker {

	/**
	 * Fourteen days in milliseconds: 14 × 24 × 60 × 60 × 1000 = 1,209,600,000.
	 */
	private static final long THRESHOLD_OLD_FILES = 14 * 24 * 60 * 60 * 1000L;

	public IconatorDiskCacheCleanerWorker(@NonNull Context context, @NonNull WorkerParameters workerParameters) {
		super(context, workerParameters);
	}


	public static void run(@NonNull Context context) {
		OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(IconatorDiskCacheCleanerWorker.class).build();
		WorkManager workManager = WorkManager.getInstance(context);
		workManager.enqueue(request);
	}

	@NonNull
	@Override
	public Result doWork() {
		IconatorDiskCache iconatorDiskCache = new IconatorDiskCache(getApplicationContext(), new IconatorMetadataCacheImpl(getApplicationContext()));
		iconatorDiskCache.cleanOldFiles(THRESHOLD_OLD_FILES);

		return Result.success();
	}
}
