/*
 * Keeps a tree of favorites in the database. Folders are rows with a null url, each row names its
 * folder through parentKey, and the rows under one folder form a chain where each row's predKey
 * names the row before it. Queries are built as where strings with escaped values, restricted by
 * BaseSyncDAO to one rusId, and most of them skip rows in syncState 3. add and update reject a row
 * whose title, url and special all match another row in the target folder, by throwing
 * ConflictException. list with sorting rebuilds the order from the predKey links and falls back to
 * repairOrder, whose relinking is saved. Changelog and backup writes happen only while favorite
 * sync is enabled.
 */
package cz.obrirel.sbrowser.favorites;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.async.Async;
import cz.obrirel.sbrowser.async.ThrowingFunction;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.logging.Timber;
import cz.obrirel.sbrowser.model.BaseDatabase;
import cz.obrirel.sbrowser.model.Favorite;
import cz.obrirel.sbrowser.model.dao.BasicDAO;
import cz.obrirel.sbrowser.model.dao.FavoriteDAO;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.persistance.SearchChangeUtils;
import cz.obrirel.sbrowser.specialcontent.suggestion.SuggestionsUtils;
import cz.obrirel.sbrowser.synchro.core.BaseSyncDAO;
import cz.obrirel.sbrowser.user.UserProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;


/**
 * Holds no state. The methods that touch storage go through the BaseDatabase singleton's DAOs, and
 * escape each interpolated value with Utils.sqlEscape.
 */
public class FavoritesUtils {

    /**
     * getDefaultFolderTitle uses this as a LIKE prefix, so the counter it appends depends on how
     * many stored titles begin with this text.
     */
    public static final String DEFAULT_FOLDER_NAME = "Nová složka";

    /**
     * Looks up the favorite's parent, then returns the first folder directly inside that parent
     * whose stored predKey is null. Returns null for a favorite at the root, because getParent
     * returns null there. Only folders (url IS NULL) are examined, not items.
     */
    private static Favorite getFirst(Favorite favourite) {
        Favorite parent = getParent(favourite);
        if (parent == null) {
            return null;
        }

        List<Favorite> favourites = listFolders(parent, parent.getRusId());
        for (Favorite f : favourites) {
            if (f.getPredKey() == null) return f;
        }

        return null;
    }

    /**
     * Finds the live sibling whose predKey equals this favorite's key, which is the row that
     * follows it in the folder order. It matches on the favorite's current parentKey, so update
     * calls it before changing the parent. Returns null for the last row.
     */
    private static Favorite getSucc(Favorite favUpdated) {
        String where;
        if (favUpdated.getParentKey() != null) {
            where = "syncState!=3 AND parentKey='" + Utils.sqlEscape(favUpdated.getParentKey(), null) + "'";
        } else {
            where = "syncState!=3 AND parentKey IS NULL";
        }

        where += " AND predKey='" + Utils.sqlEscape(favUpdated.getKey(), null) + "'";

        where += " AND " + BaseSyncDAO.getRusWhereCondition(favUpdated.getRusId());

        List<Favorite> favorites = BaseDatabase.getInstance().favoriteDAO().getByQuery(where);
        if (favorites != null && !favorites.isEmpty()) return favorites.get(0);

        return null;
    }

    /**
     * Returns the live sibling whose key equals this favorite's predKey, or null when the favorite
     * is first in its folder or when the named row is missing.
     */
    private static Favorite getPred(Favorite favorite) {
        if (favorite.getPredKey() == null) return null;

        String where;
        if (favorite.getParentKey() != null) {
            where = "syncState!=3 AND parentKey='" + Utils.sqlEscape(favorite.getParentKey(), null) + "'";
        } else {
            where = "syncState!=3 AND parentKey IS NULL";
        }

        where += " AND key='" + Utils.sqlEscape(favorite.getPredKey(), null) + "'";

        where += " AND " + BaseSyncDAO.getRusWhereCondition(favorite.getRusId());

        List<Favorite> favorites = BaseDatabase.getInstance().favoriteDAO().getByQuery(where);
        if (favorites != null && !favorites.isEmpty()) return favorites.get(0);

        return null;
    }

    /**
     * Unlike the sibling lookups, this query does not filter out syncState 3, so a parent marked
     * deleted is still returned.
     */
    public static Favorite getParent(Favorite favorite) {
        if (favorite == null) return null;
        if (!favorite.hasParent()) return null;

        String where = "key='" + Utils.sqlEscape(favorite.getParentKey(), null) + "'";

        where += " AND " + BaseSyncDAO.getRusWhereCondition(favorite.getRusId());

        List<Favorite> favorites = BaseDatabase.getInstance().favoriteDAO().getByQuery(where);
        if (favorites != null && !favorites.isEmpty()) return favorites.get(0);
        return null;
    }

    /**
     * Counts the parent hops up to the root by loading each parentKey in turn, always with the
     * starting favorite's rusId. Example: an item in folder A, where A sits in root folder B,
     * gives A then B, so depth 2. A root row gets 0, whereas getFolders numbers root folders from
     * 1. The loop also stops if a parent row cannot be loaded.
     */
    public static void assignDepth(Favorite favorite) {
        int depth = 0;
        Favorite f = favorite;
        while (f != null && f.hasParent()) {
            f = BaseDatabase.getInstance().favoriteDAO().get(f.getParentKey(), favorite.getRusId());
            depth++;
        }

        favorite.setDepth(depth);
    }


    /**
     * Returns the first live row with exactly this url for the rusId, from any folder, or null.
     */
    public static Favorite find(String url, Integer rusId) {
        String where = "syncState!=3 AND url='" + Utils.sqlEscape(url, null) + "'";
        where += " AND " + BaseSyncDAO.getRusWhereCondition(rusId);

        List<Favorite> favorites = BaseDatabase.getInstance().favoriteDAO().getByQuery(where);

        if (favorites != null && !favorites.isEmpty()) {
            return favorites.get(0);
        }

        return null;
    }

    /**
     * Same as the url lookup, but the title must match exactly as well.
     */
    public static Favorite find(String url, String title, Integer rusId) {
        String where = "syncState!=3 AND url='" + Utils.sqlEscape(url, null) + "'";
        where += " AND title='" + Utils.sqlEscape(title, null) + "'";
        where += " AND " + BaseSyncDAO.getRusWhereCondition(rusId);

        List<Favorite> favorites = BaseDatabase.getInstance().favoriteDAO().getByQuery(where);

        if (favorites != null && !favorites.isEmpty()) {
            return favorites.get(0);
        }

        return null;
    }

    /**
     * A non-empty query searches every folder of the rusId, not just parent. Only rows with a url
     * are included, so folders never match, and the newest clientTime comes first. An empty or
     * null query instead returns the sorted contents of parent.
     */
    public static List<Favorite> search(Favorite parent, Integer rusId, String query) {

        String where = "syncState !=3 AND url NOT NULL";
        where += " AND " + BaseSyncDAO.getRusWhereCondition(rusId);
        if (query != null && !TextUtils.isEmpty(query)) {
            where += " AND (";
            // The query is normalized and then escaped with a backslash as the LIKE escape
            // character, before it is split into parts.
            query = SuggestionsUtils.normalize(query);
            query = Utils.sqlEscape(query, "\\");

            // A row matches when one of three column tests holds: normalizedTitle, domain or
            // normalizedUrl. multiLike builds each test and joins the parts with AND.
            String[] splitQuery = SuggestionsUtils.parseQueryForParts(query);
            where += SuggestionsUtils.multiLike("normalizedTitle", "AND", splitQuery, false);
            where += " OR ";
            where += SuggestionsUtils.multiLike("domain", "AND", splitQuery, false);
            where += " OR ";
            where += SuggestionsUtils.multiLike("normalizedUrl", "AND", splitQuery, false);
            where += ")";
            where += " ORDER BY clientTime DESC";
            // ORDER BY is appended to the where string itself, so getByQuery must place the string
            // at the end of its statement.
            return BaseDatabase.getInstance().favoriteDAO().getByQuery(where);
        }

        return list(parent, rusId, true);
    }

    /**
     * Adds with color -1 and onlyNewFolders false.
     */
    public static Favorite save(Context context, String title, String url, Favorite parent) {
        return save(context, title, url, parent, false);
    }

    /**
     * Wraps add with color -1. A ConflictException is turned into a short toast, the folder
     * message when url is null and the item message otherwise, and null is returned.
     * onlyNewFolders is not read here.
     */
    public static Favorite save(Context context, String title, String url, Favorite parent, Boolean onlyNewFolders) {
        Favorite favorite = null;
        try {
            favorite = add(context, title, url, -1, parent);
        } catch (ConflictException ex) {
            if (url == null) {
                Toast.makeText(context, R.string.favorites_folder_conflict_msg, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.favorites_item_conflict_msg, Toast.LENGTH_SHORT).show();
            }
        }

        return favorite;
    }

    public static Favorite add(Context context, String title, String url, int color, Favorite parent) {
        return add(context, title, url, color, parent, null);
    }

    /**
     * Creates a live row (syncState 1) with a random UUID key, the current time and the current
     * user's rusId. A null url makes a folder. A missing title falls back to a localized folder
     * name, the url's domain, or a localized item name. An empty url is replaced by a search url
     * for the final title. Example: title "news" with url "" stores the SEZNAM search url for
     * "news".
     */
    public static Favorite add(Context context, String title, String url, int color, Favorite parent, String special) {
        Favorite newFav = new Favorite();
        newFav.setKey(UUID.randomUUID().toString());
        newFav.setSyncState(1);
        newFav.setClientTime(Calendar.getInstance().getTimeInMillis());
        newFav.setSpecial(special);
        Integer rusId = UserProvider.getUserProvider(Application.getAppContext()).getCurrentRusId();
        newFav.setRusId(rusId);

        if (!TextUtils.isEmpty(title)) {
            newFav.setTitle(title);
        } else {
            if (url == null) {
                newFav.setTitle(context.getString(R.string.favourites_new_folder));
            } else if (!url.isEmpty()) {
                newFav.setTitle(Utils.urlToDomain(url, false));
            } else {
                newFav.setTitle(context.getString(R.string.favourites_new_item));
            }
        }

        if (url == null) {
            newFav.setUrl(null);
        } else {
            if (!url.isEmpty()) {
                newFav.setUrl(url);
            } else {
                String searchQuery;
                searchQuery = SearchChangeUtils.getSearchUrl(context, SearchChangeUtils.SearchProvider.SEZNAM, newFav.getTitle());

                newFav.setUrl(searchQuery);
            }
        }


        newFav.setColor(color);

        if (parent != null) {
            newFav.setParentKey(parent.getKey());
        } else {
            newFav.setParentKey(null);
        }

        // Check conflict...
        List<Favorite> sorted = list(parent, rusId, true);
        if (isConflict(newFav, sorted)) {
            throw new ConflictException(listConflicted(newFav, sorted));
        }

        BasicDAO<Favorite> favoriteDAO = BaseDatabase.getInstance().favoriteDAO();
        // A row with special set goes to the front: the old first row now points at it and is
        // marked edited and saved first. Any other row is appended after the last sorted sibling.
        // In an empty folder the new row starts the chain with a null predKey.
        if (!sorted.isEmpty()) {
            if (special != null) {
                newFav.setPredKey(null);

                Favorite rootFirstFavorite = sorted.get(0);
                rootFirstFavorite.setPredKey(newFav.getKey());
                setEdited(rootFirstFavorite);
                addToChangelog(rootFirstFavorite);
                favoriteDAO.save(rootFirstFavorite);

            } else {
                Favorite last = sorted.get(sorted.size() - 1);

                newFav.setPredKey(last.getKey());
            }

        } else {
            newFav.setPredKey(null);

        }

        // The changelog entry is recorded before the insert, and the entry is skipped when sync is
        // off.
        addToChangelog(newFav);
        favoriteDAO.save(newFav);

        return newFav;
    }

    /**
     * Defaults to running the database write on Async.
     */
    public static Favorite update(Favorite fav, String title, String url, Favorite parent, boolean checkConflict) {
        return update(fav, title, url, parent, checkConflict, true);
    }

    /**
     * Title and url are copied onto fav before the conflict check, so a thrown ConflictException
     * leaves the caller's object already changed. The url is never set on a folder. The conflict
     * check runs against the target folder's sorted rows.
     */
    public static Favorite update(Favorite fav, String title, String url, Favorite parent, boolean checkConflict, boolean async) {
        if (!TextUtils.isEmpty(title)) {
            fav.setTitle(title);
        }

        if (!fav.isFolder() && !TextUtils.isEmpty(url)) {
            fav.setUrl(url);
        }

        List<Favorite> sorted = list(parent, fav.getRusId(), true);
        if (checkConflict) {
            if (isConflict(fav, sorted)) {
                throw new ConflictException(listConflicted(fav, sorted));
            }
        }
        // The old neighbours are read before parentKey changes, so that the DAO update can close
        // the gap left at the old position.
        Favorite pred = getPred(fav);
        Favorite succ = getSucc(fav);


        // When canMove refuses, because the target is the folder itself or one of its descendant
        // folders, the parent stays unchanged and no exception is raised. The title and url edits
        // are still written.
        if (canMove(fav, parent)) {
            if (parent != null) {
                fav.setParentKey(parent.getKey());
            } else {
                fav.setParentKey(null);
            }
        }
        FavoriteDAO favoriteDAO = BaseDatabase.getInstance().favoriteDAO();
        // In async mode this method returns before the row is written, and the captured sibling
        // list and neighbours describe the state at call time.
        if (async) {
            Async.INSTANCE.runAsync(() -> {
                favoriteDAO.update(sorted, fav, succ, pred);
                return null;
            }, null);
        } else {
            favoriteDAO.update(sorted, fav, succ, pred);
        }

        Timber.d("FavoriteUtils, update " + fav.toString());
        return fav;
    }

    /**
     * Moves the given favorites into the folder and returns the number of favorites
     * that could not be moved because of a conflict.
     */
    public static int moveToFolder(List<Favorite> favorites, Favorite folder) {
        // The loop walks a copy of the caller's list.
        List<Favorite> toMove = new ArrayList<>(favorites);
        BasicDAO<Favorite> favoriteDAO = BaseDatabase.getInstance().favoriteDAO();
        boolean predMoved = false;
        int conflictCount = 0;

        for (int i = 0; i < toMove.size(); i++) {
            // Each row is reloaded by key, because earlier moves in this loop may have relinked
            // its predKey or parent. This query has no rusId or syncState filter.
            Favorite fav = favoriteDAO.getByQuery("key='" + Utils.sqlEscape(toMove.get(i).getKey(), null) + "'").get(0);
            // Notes whether the folder's in-memory predecessor is one of the rows being moved,
            // since that would leave the folder pointing at a row now inside it.
            if (fav.getKey().equals(folder.getPredKey())) {
                predMoved = true;
            }

            // The folder itself and rows already inside it are skipped. Each move runs
            // synchronously, so the next reload sees it. A conflict is counted and the loop goes
            // on.
            if (!fav.getKey().equals(folder.getKey()) && !folder.getKey().equals(fav.getParentKey())) {
                try {
                    update(fav, fav.getTitle(), fav.getUrl(), folder, true, false);
                } catch (ConflictException ex) {
                    conflictCount++;
                }
            }
        }

        // The folder's predecessor was moved into it, relink the folder
        if (predMoved) {
            // After the moves, the folder's predKey is set to the second-to-last row of its
            // folder, taken from the unsorted query result, when that folder holds at least two
            // live rows.
            List<Favorite> siblings = list(folder.getParentKey(), folder.getRusId(), false);
            if (!siblings.isEmpty() && siblings.size() > 1) {
                folder.setPredKey(siblings.get(siblings.size() - 2).getKey());
                favoriteDAO.save(folder);
            }
        }

        return conflictCount;
    }

    /**
     * Orders the list in place by following predKey links from the row whose predKey is null.
     * Example: input [C(pred B), A(pred null), B(pred A)] gives the map {null:A, A:B, B:C} and the
     * result [A, B, C]. An empty list is left unchanged.
     */
    public static void sort(List<Favorite> sorted, boolean saveChanges) {
        Map<String, Favorite> sortMap = new HashMap<>();

        for (Favorite favorite : sorted) {
            // Two rows claiming the same predecessor, including two rows with a null predKey,
            // cannot form one chain, so the order is repaired instead.
            Favorite predecessor = sortMap.put(favorite.getPredKey(), favorite);
            if (predecessor != null) {
                repairOrder(sorted);
                if (saveChanges) {
                    saveChanges(sorted);
                }
                return;
            }
        }

        Favorite rsTerminal = sortMap.remove(null);
        Favorite terminal = rsTerminal;
        // With no null-predKey row, the chain is started from the row whose predKey names the
        // folder that getFirst reports for the first row's parent. That folder itself is not added
        // to the result.
        if (terminal == null && !sortMap.isEmpty()) {
            rsTerminal = getFirst(sorted.get(0));
            if (rsTerminal != null) {
                terminal = sortMap.remove(rsTerminal.getKey());
            }
        }

        if (terminal != null) {
            LinkedList<Favorite> result = new LinkedList<>();
            result.add(terminal);

            // When the walk cannot find a successor before every row is used, because of a cycle
            // or a link to a row outside the list, the links are repaired instead.
            while (!sortMap.isEmpty()) {
                terminal = sortMap.remove(terminal.getKey());
                if (terminal != null) {
                    result.add(terminal);
                } else {
                    repairOrder(sorted);
                    if (saveChanges) {
                        saveChanges(sorted);
                    }
                    return;
                }
            }

            sorted.clear();
            sorted.addAll(result);

        } else {
            // repairOrder only rewrites predKey values and keeps the list in its incoming order.
            // The repaired links are saved only when saveChanges is true.
            if (!sortMap.isEmpty()) {
                repairOrder(sorted);
                if (saveChanges) {
                    saveChanges(sorted);
                    return;
                }
            }
        }

    }

    /**
     * Writes all rows through a single saveTx call.
     */
    public static void saveChanges(List<Favorite> favoritesChanged) {
        BaseDatabase.getInstance().favoriteDAO().saveTx(favoritesChanged);
    }

    /**
     * Rewrites predKey values so that the rows form one chain, keeping the intact runs. It reports
     * a non-fatal exception to Analytics on every call. The map goes from each member's key to the
     * one row allowed to follow it.
     */
    public static void repairOrder(List<Favorite> favorites) {
        Analytics.logNonFatalException(new Exception("Repairing favorites order."));
        Map<String, Favorite> predRepairMap = new HashMap<>();
        for (Favorite fav : favorites) {
            predRepairMap.put(fav.getKey(), null);
        }

        List<Favorite> unlinked = new ArrayList<>();

        // A row becomes a chain head when its predKey is null, points to itself, names a row
        // outside the list, or names a row that an earlier row has already claimed as its
        // successor.
        for (Favorite fav : favorites) {
            if (fav.getPredKey() == null) {
                unlinked.add(fav);
            } else if (fav.getPredKey().equals(fav.getKey())) {
                fav.setPredKey(null);
                unlinked.add(fav);
            } else if (!predRepairMap.containsKey(fav.getPredKey()) || predRepairMap.get(fav.getPredKey()) != null) {
                fav.setPredKey(null);
                unlinked.add(fav);
            } else {
                predRepairMap.put(fav.getPredKey(), fav);
            }
        }

        // Each head is followed through its successors, and every row visited is removed from the
        // map.
        List<List<Favorite>> chains = new ArrayList<>();
        for (Favorite first : unlinked) {
            List<Favorite> chain = extractChainOfFavorites(predRepairMap, first.getKey());
            chain.add(0, first);
            chains.add(chain);
        }

        // Keys still left belong to rows that no head reaches, as in a predecessor cycle. The
        // successor stored under the first remaining key is cut loose and becomes a head, and
        // extraction then runs round the rest of the cycle.
        while (!predRepairMap.isEmpty()) {
            String firstKey = predRepairMap.keySet().iterator().next();
            Favorite first = predRepairMap.get(firstKey);
            first.setPredKey(null);

            List<Favorite> chain = extractChainOfFavorites(predRepairMap, firstKey);
            chains.add(chain);
        }

        // The chains are joined in the order found, each head pointing at the previous chain's
        // tail. Example: A(null), B(pred A) and C(pred A) give the chains [A, B] and [C], and C's
        // predKey becomes B.
        Favorite predRepair = null;
        for (List<Favorite> chain : chains) {
            if (predRepair != null) {
                chain.get(0).setPredKey(predRepair.getKey());
            }
            predRepair = chain.get(chain.size() - 1);
        }
    }

    /**
     * Removes the entry for key, which yields its successor, and keeps following successor keys
     * until one has none. The favorite for key itself is not included. The chain ends because
     * every step shrinks the map.
     */
    private static List<Favorite> extractChainOfFavorites(Map<String, Favorite> predRepairMap, String key) {
        List<Favorite> chain = new ArrayList<>();
        Favorite fav = predRepairMap.remove(key);

        while (fav != null) {
            chain.add(fav);
            fav = predRepairMap.remove(fav.getKey());
        }
        return chain;
    }


    /**
     * Only folders are restricted, because only they can contain the target.
     */
    private static boolean canMove(Favorite fav, Favorite parent) {
        // Moving to the root is always allowed
        if (parent == null) return true;

        // if fav is not folder, it could be move everywhere...
        if (!fav.isFolder()) return true;

        // I cannot be moved to myself
        if (fav.getKey().equals(parent.getKey())) return false;


        // Inspect subfolders...
        List<Favorite> subFolders = listFolders(fav, fav.getRusId());
        // Walks every descendant folder breadth-first through listFolders. Example: moving folder
        // A into C, where A contains B and B contains C, reaches C and returns false.
        while (!subFolders.isEmpty()) {
            Favorite f = subFolders.remove(0);

            // I cannot be moved into my subfolder...
            if (f.getKey().equals(parent.getKey())) return false;

            // Continue, go deeper...
            List<Favorite> subs = listFolders(f, fav.getRusId());
            if (!subs.isEmpty()) {
                subFolders.addAll(subs);
            }
        }

        return true;
    }

    /**
     * Compares titles ignoring case.
     */
    public static int compareByTitle(Favorite ofirst, Favorite osecond) {
        String f1Title = ofirst.getTitle();
        String f2Title = osecond.getTitle();
        return f1Title.compareToIgnoreCase(f2Title);
    }

    /**
     * The arguments are swapped so that folders come first. A folder against an item gives
     * Boolean.compare(false, true), which is -1.
     */
    public static int compareFoldersFirst(Favorite ofirst, Favorite osecond) {
        boolean f1Folder = ofirst.isFolder();
        boolean f2Folder = osecond.isFolder();

        return Boolean.compare(f2Folder, f1Folder);
    }

    /**
     * True when at least one row in the list conflicts with favorite.
     */
    private static boolean isConflict(Favorite favorite, List<Favorite> favorites) {
        List<Favorite> conflicted = listConflicted(favorite, favorites);
        return !conflicted.isEmpty();
    }

    private static List<Favorite> listConflicted(Favorite favorite, List<Favorite> favorites) {
        List<Favorite> conflicted = new ArrayList<>();

        for (Favorite favorite1 : favorites) {
            if (conflicts(favorite, favorite1)) {
                conflicted.add(favorite1);
            }
        }

        return conflicted;
    }

    /**
     * Rows never conflict with themselves because their keys are equal, which lets update check a
     * list that may contain fav. Otherwise the title, url and special values must all match
     * according to Utils.stringEquals.
     */
    private static boolean conflicts(Favorite f1, Favorite f2) {

        return !f1.getKey().equals(f2.getKey()) &&
                Utils.stringEquals(f1.getTitle(), f2.getTitle()) &&
                Utils.stringEquals(f1.getUrl(), f2.getUrl()) &&
                Utils.stringEquals(f1.getSpecial(), f2.getSpecial()) ;
    }

    /**
     * Reads the sync setting from PersistentConfig at every call.
     */
    public static void addToChangelog(Favorite favorite) {
        addToChangelog(favorite, PersistentConfig.isSynchroFavoritesEnabled(Application.getAppContext()));
    }

    /**
     * Does nothing unless sync is on.
     */
    public static void addToChangelog(Favorite favorite, boolean synchro) {
        if (!synchro) return;
        BaseDatabase.getInstance().favoriteChangelogDAO().add(favorite);
    }

    /**
     * Unlike adding, removal does not check the sync setting.
     */
    public static void removeFromChangelog(Favorite favorite) {
        BaseDatabase.getInstance().favoriteChangelogDAO().remove(favorite);
    }

    public static void removeFromChangelog(List<Favorite> favorites) {
        for (Favorite fav : favorites) {
            removeFromChangelog(fav);
        }
    }

    public static void setEdited(Favorite favorite) {
        setEdited(favorite, PersistentConfig.isSynchroFavoritesEnabled(Application.getAppContext()));
    }

    /**
     * Changes only the in-memory favorite, so the caller must save it afterwards, as add does.
     * When the stored copy is in state 0, that copy is backed up and the favorite becomes state 2.
     * Later calls then see state 2 and take no further backup. The clientTime is refreshed in
     * every case where sync is on.
     */
    public static void setEdited(Favorite favorite, boolean synchro) {
        if (!synchro) return;
        String where = "key='" + Utils.sqlEscape(favorite.getKey(), null) + "'";
        where += " AND " + BaseSyncDAO.getRusWhereCondition(favorite.getRusId());

        List<Favorite> favs = BaseDatabase.getInstance().favoriteDAO().getByQuery(where);
        if (favs == null || favs.isEmpty()) return;

        Favorite saved = favs.get(0);

        if (saved.getSyncState() == 0) {
            BaseDatabase.getInstance().favoriteBackupDAO().backup(saved);
            favorite.setSyncState(2);
        }

        favorite.setClientTime(Calendar.getInstance().getTimeInMillis());

    }

    /**
     * Delegates to moveTx with the sibling list and the two indexes.
     */
    public static void move(List<Favorite> sorted, int from, int to) {
        BaseDatabase.getInstance().favoriteDAO().moveTx(sorted, from, to);
    }

    /**
     * Moves src within its folder to dest's position in sorted order, or to the front when dest is
     * null. The positions come from indexOf, so they depend on Favorite.equals. Nothing happens
     * when dest is not among the siblings.
     */
    public static void move(Favorite src, Favorite dest) {
        Favorite parent = getParent(src);
        List<Favorite> favorites = list(parent, src.getRusId(), true);

        int i = 0;
        if (dest != null) {
            i = favorites.indexOf(dest);
        }

        if (i != -1) {
            move(favorites, favorites.indexOf(src), i);
        }
    }

    /**
     * Recolors every stored row whose domain matches the url's domain, for any rusId and sync
     * state. An empty url does nothing.
     */
    public static void updateColor(String url, int color) {
        if (!TextUtils.isEmpty(url)) {
            FavoriteDAO favoriteDAO = BaseDatabase.getInstance().favoriteDAO();
            List<Favorite> favorites = favoriteDAO.getByQuery("domain='" + Utils.sqlEscape(Utils.urlToDomain(url, false), null) + "'");
            if (favorites != null) {
                favoriteDAO.updateColorTx(favorites, color);
            }
        }
    }

    /**
     * Runs updateColor on Async and discards its result.
     */
    public static void updateColorAsync(String url, int color) {
        Async.INSTANCE.runAsync(new ThrowingFunction<Void>() {
            @Override
            public Void invokeOrThrow() {
                updateColor(url, color);
                return null;
            }
        }, null);
    }

    /**
     * True when the rusId has no rows outside syncState 3.
     */
    public static boolean isEmpty(Integer rusId) {
        FavoriteDAO favsDAO = BaseDatabase.getInstance().favoriteDAO();

        String where = "syncState!=3 AND " + BaseSyncDAO.getRusWhereCondition(rusId);

        int count = favsDAO.getCountByQuery(where);

        return count == 0;
    }

    /**
     * Finds the favorite's position by key among its sorted siblings and passes the list and index
     * to deleteTx. Nothing happens when the key is absent.
     */
    public static void delete(Context context, Favorite favorite) {
        List<Favorite> favorites = list(favorite.getParentKey(), favorite.getRusId(), true);

        int i = -1;
        for (int j = 0; j < favorites.size(); j++) {
            Favorite x = favorites.get(j);
            if (x.getKey().equals(favorite.getKey())) {
                i = j;
                break;
            }
        }

        FavoriteDAO favoriteDAO = BaseDatabase.getInstance().favoriteDAO();
        if (i != -1) {
            favoriteDAO.deleteTx(context, favorites, i);
        }
    }

    /**
     * Folders are emptied depth-first before the folder itself is removed. With sync on, a row
     * that is not in state 1 is kept as state 3 with a fresh time. A row in state 1, as created by
     * add, and every row when sync is off, are deleted outright. The siblings' predKey links are
     * left as they are.
     */
    public static void delete(Favorite favorite, boolean synchro) {
        BasicDAO<Favorite> favoriteDAO = BaseDatabase.getInstance().favoriteDAO();
        if (favorite == null) {
            return;
        }

        if (favorite.isFolder()) {
            for (Favorite fav : list(favorite, favorite.getRusId(), false)) {
                delete(fav, synchro);
            }
        }

        if (synchro && favorite.getSyncState() != 1) {
            favorite.setSyncState(3);
            favorite.setClientTime(Calendar.getInstance().getTimeInMillis());

            favoriteDAO.save(favorite);
        } else {
            favoriteDAO.delete(favorite);
        }
    }


    /**
     * Rows with a null or empty url, such as folders, are skipped.
     */
    public static List<String> findAllUrls(List<Favorite> covers) {
        List<String> urls = new ArrayList<>();
        for (Favorite cover : covers) {
            if (!TextUtils.isEmpty(cover.getUrl())) {
                urls.add(cover.getUrl());
            }
        }
        return urls;
    }

    /**
     * Counts the rows whose title starts with the default name, across all rusIds and including
     * deleted rows, and appends that count. Example: two matching rows give the default name
     * followed by " (2)", and the first folder gets " (0)".
     */
    public static String getDefaultFolderTitle() {
        FavoriteDAO favoriteDAO = BaseDatabase.getInstance().favoriteDAO();
        List<Favorite> favorites = favoriteDAO.getByQuery("title LIKE '" + DEFAULT_FOLDER_NAME + "%'");
        int newFoldersCount = favorites.size();
        return DEFAULT_FOLDER_NAME + " (" + newFoldersCount + ")";
    }

    /**
     * Returns the live folders directly under parent, or under the root when parent is null. An
     * empty result comes back as an empty list, not null.
     */
    public static List<Favorite> listFolders(Favorite parent, Integer rusId) {
        String where = "syncState!=3 AND url IS NULL";

        if (parent != null) {
            where += " AND parentKey='" + Utils.sqlEscape(parent.getKey(), null) + "'";
        } else {
            where += " AND parentKey IS NULL";
        }

        where += " AND " + BaseSyncDAO.getRusWhereCondition(rusId);

        List<Favorite> favorites = BaseDatabase.getInstance().favoriteDAO().getByQuery(where);
        if (favorites == null) return new ArrayList<>();
        return favorites;
    }

    /**
     * Excluding a folder also hides its whole subtree, because sortFolders only descends from
     * folders that were indexed. Entries of exclude that are null or not folders are ignored.
     */
    public static List<Favorite> getFolders(Favorite[] exclude, Integer rusId) {
        String where = "syncState!=3 AND url IS NULL";
        where += " AND " + BaseSyncDAO.getRusWhereCondition(rusId);

        List<Favorite> folders = BaseDatabase.getInstance().favoriteDAO().getByQuery(where);

        Map<String, List<Favorite>> foldersIndexed = new HashMap<>();

        for (Favorite fav : folders) {
            if (exclude != null) {
                boolean f404 = false;
                for (Favorite ex : exclude) {
                    if (ex != null && ex.isFolder() && ex.getKey().equals(fav.getKey())) {
                        f404 = true;
                        break;
                    }
                }

                if (f404) continue;
            }

            // Root folders are grouped under the null key, which HashMap accepts. The flattening
            // below starts from that key.
            List<Favorite> folderList = foldersIndexed.get(fav.getParentKey());
            if (folderList == null) folderList = new ArrayList<>();

            folderList.add(fav);
            foldersIndexed.put(fav.getParentKey(), folderList);

        }

        return sortFolders(null, foldersIndexed, 1);

    }

    /**
     * Returns the folders in pre-order, each followed by its descendants, with depth numbered from
     * 1 at the root. Example: A at the root containing B gives [A(1), B(2)]. Within a level the
     * query order is kept, not the predKey order.
     */
    private static List<Favorite> sortFolders(String parentKey, Map<String, List<Favorite>> foldersIndexed, int depth) {
        List<Favorite> folderArray = foldersIndexed.get(parentKey);
        List<Favorite> forReturn = new ArrayList<>();

        if (folderArray != null) {
            for (Favorite folder : folderArray) {
                folder.setDepth(depth);
                forReturn.add(folder);
                forReturn.addAll(sortFolders(folder.getKey(), foldersIndexed, depth + 1));

            }
        }

        return forReturn;
    }

    /**
     * A null parent lists the root.
     */
    public static List<Favorite> list(Favorite parent, Integer rusId, boolean sort) {
        return list(parent != null ? parent.getKey() : null, rusId, sort);
    }

    /**
     * Uses the default filter that hides rows in syncState 3.
     */
    public static List<Favorite> list(String parentKey, Integer rusId, boolean sort) {
        return list(parentKey, rusId, "syncState!=3", sort);
    }

    /**
     * The caller's where is extended with the parent and rusId conditions. When sort is true, the
     * result is passed to sort with saving enabled, so any repaired links are stored. The method
     * never returns null.
     */
    public static List<Favorite> list(String parentKey, Integer rusId, String where, boolean sort) {
        where += " AND ";
        if (parentKey != null) {
            where += "parentKey='" + Utils.sqlEscape(parentKey, null) + "'";
        } else {
            where += "parentKey IS NULL";
        }

        where += " AND " + BaseSyncDAO.getRusWhereCondition(rusId);

        List<Favorite> favorites = BaseDatabase.getInstance().favoriteDAO().getByQuery(where);
        if (favorites == null) return new ArrayList<>();
        if (sort) sort(favorites, true);
        return favorites;
    }

    /**
     * Appends a whole level before any of its folders' contents. Example: root [F, x] with F
     * containing y gives [F, x, y]. The rows are left unsorted.
     */
    public static void listAll(List<Favorite> favorites, String parentKey, Integer rusId) {
        List<Favorite> allInLevel = list(parentKey, rusId, false);
        favorites.addAll(allInLevel);
        for (Favorite favorite : allInLevel) {
            if (favorite.isFolder()) {
                listAll(favorites, favorite.getKey(), favorite.getRusId());
            }
        }
    }

    /**
     * Collections.sort is stable, so the second sort keeps the alphabetical order inside each
     * group: folders by title, then items by title. The predKey values are rewritten to match that
     * order in memory only, and nothing is saved here.
     */
    public static void listAllAndSortAlphabetical(List<Favorite> favorites, String parentKey, Integer rusId) {
        List<Favorite> allInLevel = list(parentKey, rusId, false);

        // Stable sorts: alphabetical first, then folders before items
        Collections.sort(allInLevel, FavoritesUtils::compareByTitle);

        Collections.sort(allInLevel, FavoritesUtils::compareFoldersFirst);

        for (int i = 0; i < allInLevel.size(); i++) {
            Favorite favorite = allInLevel.get(i);
            if (i == 0) {
                favorite.setPredKey(null);
            } else {
                favorite.setPredKey(allInLevel.get(i - 1).getKey());
            }
        }

        favorites.addAll(allInLevel);

        for (Favorite favorite : allInLevel) {
            if (favorite.isFolder()) {
                listAllAndSortAlphabetical(favorites, favorite.getKey(), favorite.getRusId());
            }
        }
    }

    /**
     * Unchecked, so callers choose where to catch it: save shows a toast and moveToFolder counts
     * it. conflicted holds the rows that matched.
     */
    public static class ConflictException extends RuntimeException {
        public final List<Favorite> conflicted;

        public ConflictException(List<Favorite> conflicted) {
            this.conflicted = conflicted;
        }
    }

}
