/*
 * Runs favorite synchronization work against the local database for one rusId: applying a server
 * changelog, rebuilding everything from a full HAL tree, rolling back unsynced local edits, fixing
 * special favorites and merging duplicates. Every public entry point except correctSpecials wraps
 * its private *Action helper in BaseDatabase.runInTransaction, so each batch of DAO calls runs
 * inside one transaction. The three DAO fields are read once from the BaseDatabase singleton when
 * the class loads, and every method shares them.
 */
package cz.obrirel.sbrowser.synchro.fav;

import android.content.Context;

import cz.obrirel.sbrowser.favorites.FavoritesUtils;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.logging.Timber;
import cz.obrirel.sbrowser.model.BaseDatabase;
import cz.obrirel.sbrowser.model.Favorite;
import cz.obrirel.sbrowser.model.dao.FavoriteBackupDAO;
import cz.obrirel.sbrowser.model.dao.FavoriteChangelogDAO;
import cz.obrirel.sbrowser.model.dao.FavoriteDAO;
import cz.obrirel.sbrowser.synchro.core.BaseSyncDAO;
import cz.obrirel.sbrowser.synchro.hal.HalTree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


public class FavSynchroUtils {

    private static FavoriteDAO favoriteDAO = BaseDatabase.getInstance().favoriteDAO();

    private static FavoriteBackupDAO favoriteBackupDAO = BaseDatabase.getInstance().favoriteBackupDAO();

    private static FavoriteChangelogDAO favoriteChangelogDAO = BaseDatabase.getInstance().favoriteChangelogDAO();

    public static void applyChangelog(final Integer rusId, final List<ServerChangelog.ServerChangelogItem> items) {
        // A null or empty list returns without opening a transaction; applyFullsync has no such
        // guard.
        if (items != null && !items.isEmpty()) {
            BaseDatabase.getInstance().runInTransaction(() -> {
                applyChangelogAction(rusId, items);
            });
        }
    }

    public static void applyFullsync(final Integer rusId, final HalTree halTree) {
        BaseDatabase.getInstance().runInTransaction(() -> {
            applyFullsyncAction(rusId, halTree);
        });
    }

    /**
     * Returns the first group of duplicate favorites (same parent key, title and url),
     * special ones first; empty when no duplicates remain.
     */
    private static List<Favorite> getDuplicates(Integer rusId) {
        List<Favorite> favDuplicates = new ArrayList<>();
        List<Favorite> duplicates = favoriteDAO.getDuplicates(rusId);

        if (duplicates != null) {
            // Null rows from the DAO are dropped before grouping.
            for (Favorite fav : duplicates) {
                if (fav != null)
                    favDuplicates.add(fav);
            }
        }

        if (favDuplicates.isEmpty()) {
            return new ArrayList<>();
        }

        Map<String, List<Favorite>> preparedDuplicates = prepareDuplicates(favDuplicates);
        if (preparedDuplicates.isEmpty()) {
            return new ArrayList<>();
        }

        // HashMap iteration order decides which group comes back, so callers can't rely on which
        // duplicate set is handled first. Within the group, index 0 is the entry
        // mergeDuplicatesAction keeps.
        return preparedDuplicates.values().iterator().next();
    }

    private static void applyChangelogAction(final Integer rusId, final List<ServerChangelog.ServerChangelogItem> items) {
        favoriteDAO.applyChangelog(rusId, items);
    }

    private static void applyFullsyncAction(final Integer rusId, final HalTree halTree) {
        // Local favorites, pending changelog and backups for this rusId are cleared before the
        // tree is applied, so the tree is written into an empty set for that rusId.
        favoriteDAO.deleteAllByRusId(rusId);
        favoriteChangelogDAO.deleteAllByRusId(rusId);
        favoriteBackupDAO.deleteAllByRusId(rusId);

        favoriteDAO.applyFullsync(rusId, halTree);
    }

    /**
     * Repeats until getDuplicates finds no group, so the loop ends only once the deletes leave no
     * matching rows. The count is a one-element array so the lambda in merge can add to it.
     */
    private static void mergeDuplicatesAction(Integer rusId, int[] allDuplicatesCount, Context context) {
        while (true) {
            final List<Favorite> duplicates = getDuplicates(rusId);

            if (duplicates.isEmpty()) {
                break;
            }

            // Counts every member, the kept one included: a group of three adds 3 but deletes two.
            allDuplicatesCount[0] += duplicates.size();
            Favorite origin = duplicates.get(0);
            if (origin.isFolder()) {
                for (int i = 1; i < duplicates.size(); i++) {
                    Favorite item = duplicates.get(i);
                    // The extra folder's children are moved into the kept folder before that extra
                    // folder is deleted.
                    mergeFolders(item, origin);
                    FavoritesUtils.delete(context, item);
                }
            } else {
                for (int i = 1; i < duplicates.size(); i++) {
                    Favorite item = duplicates.get(i);
                    FavoritesUtils.delete(context, item);
                }
            }
        }
    }

    public static void rollbackToLastRevision(Integer rusId) {
        BaseDatabase.getInstance().runInTransaction(() -> {
            rollbackToLastRevisionAction(rusId);
        });
    }

    /**
     * Undoes unsynced local changes: rows added since the last revision are removed, backups are
     * restored, rows flagged deleted are reset to SYNCED, and the changelog is cleared.
     */
    private static void rollbackToLastRevisionAction(Integer rusId) {
        // The condition reads syncState=1 AND followed by the rusId condition from BaseSyncDAO.
        favoriteDAO.deleteByQuery(
                "syncState=" + SyncState.ADDED +
                        " AND " + BaseSyncDAO.getRusWhereCondition(rusId),
                true);

        favoriteBackupDAO.restoreAll(rusId);

        List<Favorite> deleted = favoriteDAO.getByQuery("syncState=" + SyncState.DELETED + " AND " + BaseSyncDAO.getRusWhereCondition(rusId));
        if (deleted != null && !deleted.isEmpty()) {
            for (Favorite del : deleted) {
                del.setSyncState(SyncState.SYNCED);
                favoriteDAO.save(del, true);
            }
        }

        favoriteChangelogDAO.deleteAllByRusId(rusId);
    }


    /**
     * Reapplies each special favorite with its own title, url and folder flag and a null fourth
     * argument, then moves it with a null target. On ConflictException the favorite is updated
     * again with false as the folder flag. Its children are moved into the first conflicting
     * favorite, it is deleted, and the conflicting one is moved instead. Returns how many specials
     * were fetched, conflicted ones included, and runs outside a transaction.
     */
    public static int correctSpecials(Context context, Integer rusId) {
        List<Favorite> specials = favoriteDAO.getSpecials(rusId, true);

        for (Favorite fav : specials) {
            try {
                FavoritesUtils.update(fav, fav.getTitle(), fav.getUrl(), null, fav.isFolder(), false);
                FavoritesUtils.move(fav, null);
            } catch (FavoritesUtils.ConflictException e) {
                FavoritesUtils.update(fav, fav.getTitle(), fav.getUrl(), null, false, false);
                mergeFolders(fav, e.conflicted.get(0));
                FavoritesUtils.delete(context, fav);
                FavoritesUtils.move(e.conflicted.get(0), null);
            }
        }

        return specials.size();
    }

    /**
     * Lists src's children and passes folder as the fourth update argument for each, with title
     * and url left null.
     */
    private static void mergeFolders(Favorite src, Favorite folder) {
        List<Favorite> items = FavoritesUtils.list(src, src.getRusId(), true);

        for (Favorite favorite : items) {

            Timber.d("FavSynchroUtils, mergeFolders " + favorite + "\n" + folder);

            FavoritesUtils.update(favorite, null, null, folder, false, false);
        }
    }


    /**
     * Specials sort before non-specials, and equal specialness falls back to key order. For
     * example, a special with key b against a plain one with key a gives -1, so the special comes
     * first despite its larger key.
     */
    private static int compareSpecialFirst(Favorite fav1, Favorite fav2) {
        if (fav1.isSpecial() == fav2.isSpecial()) {
            return fav1.getKey().compareTo(fav2.getKey());
        } else if (fav1.isSpecial()) {
            return -1;
        }
        return 1;
    }



    // =============
    // == COMPARE ==
    // =============

    private static final Comparator<Favorite> MERGE_COMPARATOR = FavSynchroUtils::compareSpecialFirst;

    /**
     * The bucket key joins the MD5 strings of parent key, title and url, using the literal null
     * for a missing field, so favorites land in one bucket when all three match. Single-member
     * buckets are kept, and each bucket is then sorted by MERGE_COMPARATOR.
     */
    private static Map<String, List<Favorite>> prepareDuplicates(List<Favorite> favorites) {
        Map<String, List<Favorite>> allDuplicateKeys = new HashMap<>();

        // group by parent key, title and url
        for (Favorite fav : favorites) {

            String parentKey = fav.getParentKey() != null ? Utils.strToMD5(fav.getParentKey()) : "null";
            String title = fav.getTitle() != null ? Utils.strToMD5(fav.getTitle()) : "null";
            String url = fav.getUrl() != null ? Utils.strToMD5(fav.getUrl()) : "null";

            String key = parentKey + title + url;

            List<Favorite> group = allDuplicateKeys.get(key);
            if (group == null) {
                group = new ArrayList<>();
                allDuplicateKeys.put(key, group);
            }
            group.add(fav);
        }

        for (List<Favorite> group : allDuplicateKeys.values()) {
            Collections.sort(group, MERGE_COMPARATOR);
        }

        return allDuplicateKeys;
    }

    /**
     * Returns the total size of all groups processed, kept entries included, or 0 when none were
     * found.
     */
    public static int merge(Context context, Integer rusId) {
        final int[] dupsCount = {0};
        BaseDatabase.getInstance().runInTransaction(() -> {
            mergeDuplicatesAction(rusId, dupsCount, context);
        });
        return dupsCount[0];
    }
}
