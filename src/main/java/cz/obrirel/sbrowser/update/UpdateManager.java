/*
 * Decides whether to prompt for an app update from the UpdateData in PersistentConfig, the
 * installed version code and the last postpone timestamp. postpone stores the current time and
 * getState measures against it. getLatestVersion postpones before opening the store page, so a
 * user who returns without updating is not asked again at once.
 */
package cz.obrirel.sbrowser.update;

import android.content.Context;

import cz.obrirel.sbrowser.helper.AppReference;
import cz.obrirel.sbrowser.helper.DateTimeUtils;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.persistance.PersistentConfig;

import java.util.Calendar;

public class UpdateManager {
	public static final int STATE_UPDATED = 0;
	public static final int STATE_UPDATE_AVAILABLE = 1;
	public static final int STATE_UPDATE_POSTPONED = 2;

	public static UpdateData getData(Context context) {
		return getData(PersistentConfig.getInstance(context));
	}

	public static void getLatestVersion(Context context) {
		postpone(context);
		AppReference.SEZNAM_SBROWSER.gotoGooglePlay(context);
	}

	/**
	 * Returns STATE_UPDATED when the data is missing or disabled, when the version code is unknown
	 * (-1), or when the installed code is at least the target, e.g. installed 120 against target
	 * 120.
	 */
	public static int getState(Context context) {
		PersistentConfig config = PersistentConfig.getInstance(context);
		
		UpdateData data = getData(config);

		if (data == null || !data.enabled) {
			return STATE_UPDATED;
		}

		//Version code not available->do nothing now
		int actualVersionCode = Utils.getApplicationVersionCode();
		if(actualVersionCode == -1){
			return STATE_UPDATED;
		}
		//Update is not available
		if(actualVersionCode >= data.version){
			return STATE_UPDATED;
		}

		//Update is available
		//check if it's time for asking user (prompt every TIME-INTERVAL days)
		long postponeTime = config.getUpdatePostponeTime();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(postponeTime);

		int days = DateTimeUtils.getRelativeDaysCount(cal, data.postponeDays);
		// A non-negative count always means postponed. A negative count prompts only once its
		// magnitude reaches postponeDays: with postponeDays 3, -3 gives STATE_UPDATE_AVAILABLE and
		// -2 gives STATE_UPDATE_POSTPONED.
		if (days >= 0) {
			return STATE_UPDATE_POSTPONED;
		} else if (Math.abs(days) >= data.postponeDays) {
			return STATE_UPDATE_AVAILABLE;
		}

		return STATE_UPDATE_POSTPONED;
	}

	public static void postpone(Context context) {
		PersistentConfig.getInstance(context).setUpdatePostponeTime(Calendar.getInstance().getTimeInMillis());
	}

	public static void updateIfNeeded(Context context) {
		UpdateDataWorker.updateIfNeeded(context);
	}

	public static UpdateData getData(PersistentConfig config) {
		return config.getUpdateData();
	}
}
