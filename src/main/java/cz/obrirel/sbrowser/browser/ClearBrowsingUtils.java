package cz.obrirel.sbrowser.browser;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebViewDatabase;

import cz.obrirel.sbrowser.model.BaseDatabase;
import cz.obrirel.sbrowser.panels.core.ClosedPanelManager;
import cz.obrirel.sbrowser.persistance.ImagePersistance;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.synchro.autofill.AutoFillDAO;
import cz.obrirel.sbrowser.synchro.autofill.AutofillSyncManager;
import cz.obrirel.sbrowser.synchro.hist.HistorySyncDAO;
import cz.obrirel.sbrowser.synchro.pwd.PwdSynchro;

import java.io.File;
import java.util.List;

public class ClearBrowsingUtils {
    public static final String TAG = ClearBrowsingUtils.class.getCanonicalName();
    public static final AutoFillDAO autoFillDAO = new AutoFillDAO();
    public static final HistorySyncDAO historySyncDAO = new HistorySyncDAO();

    /**
     * Returns null unless passwords are cleared while password sync is on; only then does it
     * return whether every sync deletion reported true, blocking the calling thread until that
     * finishes.
     */
    public static Boolean clearBrowsing(final Context context, AutofillSyncManager autofillSyncManager,
                             boolean cookies, boolean passwords, boolean autofill, int historyValue, boolean permissions) {

        BaseDatabase db = BaseDatabase.getInstance();
        if (cookies) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieSyncUtils.sync();
        }

        //pokud je zapnuta synchronizace, pak smaze cely blok synchronizace na serveru i lokalne
        if (autofill) {
            if (!AutofillSyncManager.isAutofillSynchroEnabled()) {
                autoFillDAO.clearAutofillData();
            } else {
                // autofillSyncManager is only dereferenced here, so it may be null when autofill
                // is false or autofill sync is off.
                autofillSyncManager.deleteSyncAutofill(autofillSyncManager.getConfig());
            }
        }

        delete(context, historyValue);

        // Closed panels are dropped for any nonzero history value, though delete acts only on 5.
        if(historyValue != 0) {
            ClosedPanelManager.deleteAll();
        }

        if (permissions) {
            db.webPermissionRequestDAO().deleteAll();
            GeolocationPermissions.getInstance().clearAll();
        }


        if (passwords) {
            WebViewDatabase webViewDatabase = WebViewDatabase.getInstance(context);
            webViewDatabase.clearHttpAuthUsernamePassword();
            webViewDatabase.clearUsernamePassword();
            if(PersistentConfig.getInstance(context).isSynchroPasswordsEnabled()) {
                return PwdSynchro.clearSynchroPasswords()
                        .map(ClearBrowsingUtils::allTrue)
                        .blockingGet();
            } else {
                db.pwdDAO().clearLocalPasswords();
            }
        }
        return null;
    }




    public static void delete(Context context, int time) {

        // Only the value 5 removes synced history and cached image files; every other value leaves
        // both in place.
        if(time == 5) {
            historySyncDAO.deleteAllWithLastNotification();
            java.util.List<File> dirFiles = ImagePersistance.getCacheDirFiles(context);
            for (File file : dirFiles) {
                file.delete();
            }
        }
    }

    // true when none of the results is false
    private static Boolean allTrue(List<Boolean> list) {
        // An empty list gives true; [true, false] gives false.
        return !list.contains(false);
    }
}
