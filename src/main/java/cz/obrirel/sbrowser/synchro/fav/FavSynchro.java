/*
 * Keeps the user's browser favorites in step with a sync server and stores each user's sync state
 * (revision and last-fullsync time) in PersistentConfig. A sync first pushes the local changelog
 * as ordered PUT and DELETE batches. It then pulls either the server changelog since the stored
 * revision or a full tree. A full tree is fetched when no revision is stored, when the last
 * fullsync is over a week old, or when the server answers 303. Merge and correct passes follow,
 * and each may trigger a further plain sync. enable uploads local favorites before the first full
 * download. disable runs a last sync and then clears that user's data. The static DAOs are shared
 * by every method.
 */
package cz.obrirel.sbrowser.synchro.fav;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import cz.obrirel.auth.SznUser;
import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.common.network.ExceptionAnalyzer;
import cz.obrirel.sbrowser.favorites.FavoriteUtils2;
import cz.obrirel.sbrowser.favorites.FavoritesUtils;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.icc.Icc;
import cz.obrirel.sbrowser.icc.IccApplication;
import cz.obrirel.sbrowser.model.BaseDatabase;
import cz.obrirel.sbrowser.model.Favorite;
import cz.obrirel.sbrowser.model.dao.BasicDAO;
import cz.obrirel.sbrowser.model.dao.FavoriteBackupDAO;
import cz.obrirel.sbrowser.model.dao.FavoriteChangelogDAO;
import cz.obrirel.sbrowser.model.dao.FavoriteDAO;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.synchro.core.BaseSyncDAO;
import cz.obrirel.sbrowser.synchro.core.SyncManagerImpl;
import cz.obrirel.sbrowser.synchro.hal.HalItem;
import cz.obrirel.sbrowser.synchro.hal.HalTree;
import cz.obrirel.sbrowser.synchro.hal.HalTreeConverter;
import cz.obrirel.sbrowser.synchro.rest.SynchroApiInteractor;
import cz.obrirel.sbrowser.user.UserProvider;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

import okhttp3.Response;

public class FavSynchro {

    private static final boolean LOG = false;

    public static final String SPECIAL_BAR = "desktop-bar-folder";
    public static final String SPECIAL_SPEED_DIAL = "speed-dial-items";

    /**
     * Upper bound on favorites per PUT request in sendChangelog, and the default chunk size for
     * putSplited.
     */
    private static final int PUT_MAX_ITEMS = 50;
    /**
     * Upper bound on favorites per DELETE request in sendChangelog.
     */
    private static final int DEL_MAX_ITEMS = 127;

    /**
     * Fetched once when the class loads, from the shared database singleton.
     */
    private static FavoriteDAO favoriteDAO = BaseDatabase.getInstance().favoriteDAO();
    private static FavoriteBackupDAO favoriteBackupDAO = BaseDatabase.getInstance().favoriteBackupDAO();
    private static FavoriteChangelogDAO favoriteChangelogDAO = BaseDatabase.getInstance().favoriteChangelogDAO();

    /**
     * Thrown inside sync and getChangelog to switch from an incremental pull to a full download;
     * the private constructor keeps it internal to this class.
     */
    public static class FullsyncException extends Exception {
        private FullsyncException() {}
    }

    /**
     * Fails when no user is logged in. With moveCurrentToUser, existing favorites are assigned to
     * the user; otherwise rows with no rusId are deleted. The enabled flag is set before the
     * download, so a failed download still leaves sync on with an empty revision, and the next
     * sync then retries a full download. Any throwable is rethrown unchecked.
     */
    public static void enable(Context context, boolean moveCurrentToUser) {
        try {
            SznUser user = UserProvider.getUserProvider(Application.getAppContext()).getCurrentUser();
            if (user == null) {
                throw new Exception("Not Authorized");
            }

            if (moveCurrentToUser) {
                favoriteDAO.setRusIdToAll(user.getUserId());
            } else {
                favoriteDAO.deleteByQuery("rusId is null", true);
            }

            putLocalFavs(user.getUserId());

            PersistentConfig config = PersistentConfig.getInstance(context);
            config.setSynchroFavoritesEnabled(true);

            String revision = fullsync(context, user);
            if (!TextUtils.isEmpty(revision)) {
                config.setSynchroFavoritesRevision(revision, user.getUserId());

                mergeSync(context, user);
                correctSync(context, user);
            } else {
                config.setSynchroFavoritesRevision("", user.getUserId());
            }

            // Announces over ICC that favorite sync is on; reached only when no earlier step
            // threw.
            IccApplication.icc.send(new Icc.IccEvent(Application.ICC_SYNCHRO_FAV_ON));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Tries a final push and pull so pending changes reach the server. Its failure is swallowed,
     * and the finally block always removes the user's sync data. With no user, userId is null and
     * the cleanup calls receive null.
     */
    public static void disable(Context context) {
        SznUser user = UserProvider.getUserProvider(Application.getAppContext()).getCurrentUser();
        Integer userId = user == null ? null : user.getUserId();
        long deletedAt = System.currentTimeMillis();
        try {
            if (user != null) {
                sync(context, user, true, true);
            }
        } catch (Exception e) {
            // a failed final sync must not prevent disabling
        } finally {
            favoriteDAO.disable(userId);
            favoriteBackupDAO.deleteAllByRusId(userId);
            favoriteChangelogDAO.deleteAllByRusId(userId);

            PersistentConfig config = PersistentConfig.getInstance(context);
            config.setSynchroFavoritesRevision("", userId);

            // Also purges data of other users whose last fullsync has expired.
            applyTTLClear(context);

            config.setSynchroFavoritesEnabled(false);

            IccApplication.icc.send(new Icc.IccEvent(Application.ICC_SYNCHRO_FAV_OFF));
        }
    }

    /**
     * Moves a revision and last-fullsync time stored under the null-user entries to the current
     * user's entries. It acts only when the user has no revision and both old values are non-empty
     * and non-zero. The old keys are cleared and true is returned even with no logged-in user, in
     * which case the values are dropped.
     */
    public static boolean migrateConfig(Context context) {
        PersistentConfig config = PersistentConfig.getInstance(context);
        if (config == null) {
            return false;
        }

        boolean result = false;
        Integer userId = UserProvider.getUserProvider(Application.getAppContext()).getCurrentRusId();
        if (TextUtils.isEmpty(config.getSynchroFavoritesRevision(userId))) {
            String revision2 = config.getSynchroFavoritesRevision(null);
            long lf2 = config.getSynchroFavoritesLastFullsync(null);
            if (!revision2.isEmpty() && lf2 != 0) {
                config.clear("synchro_favorites_last_fullsync");
                config.clear("synchroFavoritesRevision");
                result = true;

                if (userId != null) {
                    config.setSynchroFavoritesLastFullsync(userId, lf2);
                    config.setSynchroFavoritesRevision(revision2, userId);
                }
            }
        }

        return result;
    }

    /**
     * Does nothing without a logged-in user; otherwise runs a sync with merge and correct passes,
     * and errors propagate unchecked.
     */
    public static void sync(Context context) {
        SznUser user = UserProvider.getUserProvider(Application.getAppContext()).getCurrentUser();

        if (user == null) {
            return;
        }

        sync(context, user, true, true);
    }

    /**
     * Scans last-fullsync keys of the form prefix&rusId. For each user other than the current one
     * whose fullsync is older than DATA_EXPIRATION_LIMIT, it deletes that user's favorites,
     * changelog and backup rows and both config entries. Keys with an unparseable id are reported
     * to Crashlytics and skipped. Returns false in every case.
     */
    public static boolean applyTTLClear(Context context) {
        PersistentConfig config = PersistentConfig.getInstance(context);
        SznUser user = UserProvider.getUserProvider(context).getCurrentUser();
        for (String key : config.getAllKeys("synchro_favorites_last_fullsync")) {
            if (key.contains("&")) {
                int rusId= 0;
                try {
                    rusId = Integer.parseInt(key.split("&")[1]);
                } catch (NumberFormatException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    continue;
                }
                // With no logged-in user, every parsed id counts as another user.
                if (user == null || user.getUserId() != rusId) {
                    // If its not current user, check fullsync age and if needed delete all
                    long lastFullsync = config.getSynchroFavoritesLastFullsync(rusId);
                    if (Utils.isExpired(lastFullsync, SyncManagerImpl.DATA_EXPIRATION_LIMIT)) {
                        favoriteDAO.deleteAllByRusId(rusId);
                        favoriteChangelogDAO.deleteAllByRusId(rusId);
                        favoriteBackupDAO.deleteAllByRusId(rusId);
                        config.clear(key);
                        config.clear("synchroFavoritesRevision&" + rusId);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Uploads every favorite of the user whose sync state is not 3. The order comes from a
     * depth-first walk over a folder stack that starts with null. Each favorite is queued before
     * its own children are listed, so a folder always precedes its contents.
     */
    private static void putLocalFavs(int userId) throws Exception {
        LinkedList<Favorite> changelog = new LinkedList<>();
        LinkedList<Favorite> folders = new LinkedList<>();

        folders.addFirst(null);

        BasicDAO<Favorite> dao = BaseDatabase.getInstance().favoriteDAO();

        String query = "syncState!=3 AND " + BaseSyncDAO.getRusWhereCondition(userId);

        ArrayList<Favorite> favs = new ArrayList<>(dao.getByQuery(query));

        while (!folders.isEmpty()) {
            Favorite folder = folders.removeFirst();
            List<Favorite> list = FavoriteUtils2.list(favs, folder, true);

            for (Favorite f : list) {
                changelog.add(f);
                if (f.isFolder()) {
                    folders.addFirst(f);
                }
            }
        }

        // Batch size is a tenth of the total, clamped to 50..100. For example, 300 items give 50,
        // 800 give 80, and 2000 give 100.
        final int optimal = Math.max(changelog.size() / 10, 50);
        final int batchSize = Math.min(optimal, 100);

        // putSplited drains the list; a failed chunk aborts with an exception, but chunks sent
        // earlier stay on the server.
        if (!changelog.isEmpty() && !putSplited(changelog, batchSize)) {
            throw new Exception();
        }
    }

    /**
     * Local changes are sent before anything is pulled. doMerge and doCorrect are false when
     * mergeSync and correctSync call back here, which stops deeper recursion.
     */
    private static void sync(Context context, SznUser user, boolean doMerge, boolean doCorrect) {
        PersistentConfig config = null;
        try {
            int rusId = user.getUserId();

            sendChangelog(context, user, favoriteChangelogDAO.getLocalChangelog(rusId));
            // Reached only if every batch succeeded; sendChangelog throws first otherwise, and the
            // unsent rows then remain for the next attempt.
            favoriteChangelogDAO.deleteAllByRusId(rusId);

            config = PersistentConfig.getInstance(context);

            String revision = config.getSynchroFavoritesRevision(rusId);
            List<ServerChangelog.ServerChangelogItem> changelog;
            try {
                if (TextUtils.isEmpty(revision)) {
                    throw new FullsyncException();
                }

                long lastFullsync = config.getSynchroFavoritesLastFullsync(rusId);
                // 7 * 24 * 60 * 60 * 1000 is 604,800,000 ms, one week, and fits in int. An older
                // fullsync forces a new full download.
                if (Utils.isExpired(lastFullsync, 7 * 24 * 60 * 60 * 1000)) {
                    throw new FullsyncException();
                }

                // May also throw FullsyncException when the server answers 303.
                changelog = getChangelog(user, revision);
            } catch (FullsyncException e) {
                // A missing revision, an expired fullsync and a 303 all land here. An empty result
                // aborts the sync with an exception.
                revision = fullsync(config, user);
                if (TextUtils.isEmpty(revision)) {
                    throw new Exception();
                }
                config.setSynchroFavoritesRevision(revision, rusId);

                if (doMerge) {
                    mergeSync(context, user);
                }
                if (doCorrect) {
                    correctSync(context, user);
                }

                // Returns before the changelog steps below, since the full tree has already
                // replaced the local state.
                return;
            }

            // Both calls run on the same rusId, before the stored revision is advanced.
            FavSynchroUtils.rollbackToLastRevision(rusId);
            FavSynchroUtils.applyChangelog(rusId, changelog);

            // An empty changelog keeps the stored revision; otherwise the last item's revision
            // becomes the base for the next incremental request.
            if (!changelog.isEmpty()) {
                config.setSynchroFavoritesRevision(changelog.get(changelog.size() - 1).revision, rusId);
            }

            if (doMerge) {
                mergeSync(context, user);
            }

            if (doCorrect) {
                correctSync(context, user);
            }
        } catch (Exception e) {
            // Checked exceptions escape unchecked, so callers without throws clauses still see
            // them.
            throw sneakyThrow(e);
        }
    }

    /**
     * A positive count from correctSpecials triggers one plain sync without merge or correct, so
     * this never loops.
     */
    private static void correctSync(Context context, SznUser user) {
        if (FavSynchroUtils.correctSpecials(context, user.getUserId()) > 0) {
            sync(context, user, false, false);
        }
    }

    /**
     * Repeats merge then sync until merge returns 0. retry is checked at 5, 4, 3, 2 and 1 before
     * running, and the sixth check sees 0, logs a non-fatal and stops, so there are at most five
     * merges. A correct pass always follows.
     */
    private static void mergeSync(Context context, SznUser user) {
        int retry = 5;
        for (;;) {
            if (retry-- == 0) {
                Analytics.logNonFatalException(new Exception("Max mergeSync count exceeded."));
                break;
            }

            if (FavSynchroUtils.merge(context, Integer.valueOf(user.getUserId())) == 0) {
                break;
            }

            sync(context, user, false, false);
        }

        correctSync(context, user);
    }

    /**
     * Walks the changelog in order and groups consecutive runs: states 1 and 2 go to PUT batches
     * and state 3 to DELETE batches, while other states are skipped. A batch is sent when the kind
     * switches or when it is full, so the server sees the local order. For example, states 1,1,3,2
     * give PUT[a,b], then DELETE[c], then PUT[d]. Each successful batch is removed from the
     * changelog; a failed one throws.
     */
    private static void sendChangelog(Context context, SznUser user, List<Favorite> changelog) throws Exception {
        LinkedList<Favorite> putCollection = new LinkedList<>();
        LinkedList<Favorite> delCollection = new LinkedList<>();

        for (Favorite f : changelog) {
            if (f.getSyncState() == 1 || f.getSyncState() == 2) {
                if (!delCollection.isEmpty()) {
                    if (!delete(user, delCollection)) {
                        throw new Exception();
                    }

                    FavoritesUtils.removeFromChangelog(delCollection);

                    delCollection.clear();
                }

                // Checked before adding, so a PUT batch never exceeds 50 items.
                if (putCollection.size() >= PUT_MAX_ITEMS) {
                    if (!put(user, putCollection)) {
                        throw new Exception();
                    }

                    FavoritesUtils.removeFromChangelog(putCollection);

                    putCollection.clear();
                }

                putCollection.add(f);
            } else if (f.getSyncState() == 3) {
                if (!putCollection.isEmpty()) {
                    if (!put(user, putCollection)) {
                        throw new Exception();
                    }

                    FavoritesUtils.removeFromChangelog(putCollection);

                    putCollection.clear();
                }

                // Same limit check for DELETE batches, capped at 127 items.
                if (delCollection.size() >= DEL_MAX_ITEMS) {
                    if (!delete(user, delCollection)) {
                        throw new Exception();
                    }

                    FavoritesUtils.removeFromChangelog(delCollection);

                    delCollection.clear();
                }

                delCollection.add(f);
            }
        }

        // At most one of the two lists is non-empty here, because switching kind always sends the
        // other list.
        if (!putCollection.isEmpty()) {
            if (!put(user, putCollection)) {
                throw new Exception();
            }

            FavoritesUtils.removeFromChangelog(putCollection);
        }

        if (!delCollection.isEmpty()) {
            if (!delete(user, delCollection)) {
                throw new Exception();
            }

            FavoritesUtils.removeFromChangelog(delCollection);
        }
    }

    /**
     * Requests the server changes made since the given revision. A 303 means the revision cannot
     * be continued and triggers a fullsync; any other non-200 answer is logged and fails. The body
     * is read line by line into one string, dropping line breaks, and parsed by ServerChangelog.
     */
    private static List<ServerChangelog.ServerChangelogItem> getChangelog(SznUser user, String revision) throws Exception {
        if (user == null) {
            throw new Exception();
        }

        SynchroApiInteractor api = new SynchroApiInteractor(user);
        Response response = api.getChangelogFavorites(revision);

        if (response.code() != HttpURLConnection.HTTP_OK) response.close();
        if (response.code() == HttpURLConnection.HTTP_SEE_OTHER) {
            throw new FullsyncException();
        } else if (response.code() != HttpURLConnection.HTTP_OK) {
            Analytics.logNonFatalException(new Exception("Fav sync - CHANGELOG failed: " + response.code()));

            throw new Exception();
        }

        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(response.body().byteStream()));

            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }

            return ServerChangelog.parse(sb.toString());
        } finally {
            if (in != null) {
                try {in.close();} catch (Exception e) {}
            }
        }
    }

    /**
     * A 204 and a 404 both count as success, so items already gone on the server are treated as
     * deleted. An exception returns false, and a relogin event is sent first if ExceptionAnalyzer
     * requires it. The response is closed by try-with-resources.
     */
    public static boolean delete(SznUser user, List<Favorite> changelog) {
        if (user == null) {
            return false;
        }

        SynchroApiInteractor api = new SynchroApiInteractor(user);
        try (Response response = api.deleteFavorites(changelog)) {
            if (response.code() != HttpURLConnection.HTTP_NO_CONTENT && response.code() != HttpURLConnection.HTTP_NOT_FOUND) {
                Analytics.logNonFatalException(new Exception("Fav sync - DELETE failed: " + response.code()));

                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            if (ExceptionAnalyzer.isReloginRequired(e)) {
                Application.sendIccReloginEvent(0, null, false, true);
            }
            return false;
        }
    }

    /**
     * Uses the current user; with none, the call returns true without sending anything.
     */
    public static boolean put(List<Favorite> changelog) {
        return put(UserProvider.getUserProvider(Application.getAppContext()).getCurrentUser(), changelog);
    }

    public static boolean put(Favorite changelog) {
        List<Favorite> c = new ArrayList<Favorite>();
        c.add(changelog);
        return put(c);
    }

    /**
     * A missing user or an empty list counts as success with no request made; otherwise only 204
     * succeeds. Exceptions return false after the same relogin check as delete.
     */
    public static boolean put(SznUser user, List<Favorite> changelog) {
        if (user == null) {
            return true;
        }

        if (changelog == null || changelog.isEmpty()) {
            return true;
        }

        SynchroApiInteractor api = new SynchroApiInteractor(user);
        try (Response response = api.putFavorites(changelog)) {
            if (response.code() == HttpURLConnection.HTTP_NO_CONTENT) {
                return true;
            } else {
                Analytics.logNonFatalException(new Exception("Fav sync - PUT failed: " + response.code()));

                return false;
            }
        } catch (Exception e) {
            if (ExceptionAnalyzer.isReloginRequired(e)) {
                Application.sendIccReloginEvent(0, null, false, true);
            }
            return false;
        }
    }

    /**
     * Uses the 50-item PUT limit.
     */
    public static boolean putSplited(List<Favorite> changelog) {
        return putSplited(changelog, PUT_MAX_ITEMS);
    }

    /**
     * Consumes the given list by taking chunks of maxItems from its front and removing each chunk
     * before it is sent. For example, 120 items with 50 go out as 50, 50 and 20. On a failed chunk
     * it returns false, and that chunk is already gone from the list.
     */
    public static boolean putSplited(List<Favorite> changelog, int maxItems) {
        while (!changelog.isEmpty()) {
            List<Favorite> temp;
            if (changelog.size() > maxItems) {
                temp = new LinkedList<>(changelog.subList(0, maxItems));
                changelog.removeAll(temp);
            } else {
                temp = new LinkedList<>(changelog);
                changelog.clear();
            }

            if (!put(temp)) {
                return false;
            }
        }
        return true;
    }

    /**
     * On success, applies the downloaded tree locally, stamps the last-fullsync time with the
     * current time and returns the tree's revision. Returns null when nothing was downloaded, and
     * callers treat that as empty.
     */
    private static String fullsync(PersistentConfig config, SznUser user) {
        String ret = null;
        HalTree halTree = getFullsync(user);

        if (halTree != null) {
            FavSynchroUtils.applyFullsync(user.getUserId(), halTree);
            config.setSynchroFavoritesLastFullsync(user.getUserId(), Calendar.getInstance().getTimeInMillis());

            ret = halTree.revision;
        }

        return ret;
    }

    private static String fullsync(Context context, SznUser user) {
        return fullsync(PersistentConfig.getInstance(context), user);
    }

    /**
     * A 200 response is parsed into a HalTree. A 404 yields null without logging, and other codes
     * are logged. Exceptions are swallowed after the relogin check, so any failure yields null.
     */
    private static HalTree getFullsync(SznUser user) {
        if (user == null) {
            return null;
        }

        HalTree halTree = null;

        SynchroApiInteractor api = new SynchroApiInteractor(user);
        try {
            Response response = api.getFullFavoritesSync();
            if (response.code() == HttpURLConnection.HTTP_OK) {
                BufferedReader in = null;
                try {
                    in = new BufferedReader(new InputStreamReader(response.body().byteStream()));

                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }

                    halTree = HalTreeConverter.parse(sb.toString());
                } finally {
                    if (in != null) {
                        try {in.close();} catch (Exception e) {}
                    }
                }
            } else if (response.code() != HttpURLConnection.HTTP_NOT_FOUND) {
                Analytics.logNonFatalException(new Exception("Fav sync - FULLSYNC failed: " + response.code()));
            }
            response.close();
        } catch (Exception e) {
            if (ExceptionAnalyzer.isReloginRequired(e)) {
                Application.sendIccReloginEvent(0, null, false, true);
            }
        }

        return halTree;
    }


    /**
     * Copies title, url, color and special from the item's JSON. An absent or JSON-null field gets
     * a default: empty title, null url, color -1 or null special. A value that getAsString cannot
     * read, or any other error, is logged and yields null.
     */
    public static FavSynchroValue parseValue(HalItem item) {
        FavSynchroValue ret = null;
        try {
            ret = new FavSynchroValue();

            JsonElement value;
            value = item.value.get("title");
            if (value != null && !(value instanceof JsonNull)) {
                ret.title = value.getAsString();
            } else {
                ret.title = "";
            }

            value = item.value.get("url");
            if (value != null && !(value instanceof JsonNull)) {
                ret.url = value.getAsString();
            } else {
                ret.url = null;
            }

            value = item.value.get("color");
            if (value != null && !(value instanceof JsonNull)) {
                ret.color = FavSynchroColor.parse(value.getAsString());
            } else {
                ret.color = -1;
            }

            value = item.value.get("special");
            if (value != null && !(value instanceof JsonNull)) {
                ret.special = value.getAsString();
            } else {
                ret.special = null;
            }
        } catch (Exception e) {
            Analytics.logNonFatalException(e);
            return null;
        }

        return ret;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast is unchecked, so the original throwable propagates unchanged. The
        // RuntimeException return type lets callers write throw sneakyThrow(t) to satisfy flow
        // analysis.
        throw (T) thrown;
    }
}
