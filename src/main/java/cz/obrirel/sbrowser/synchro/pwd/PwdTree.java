/*
 * Holds one process-wide snapshot of the password HalTree that expires five minutes after it is
 * loaded. getOrThrow reloads it through PwdSynchro.getTree(false) whenever it is missing or stale,
 * first normalizing it so that every kept domain item has at least one child with a matching
 * domain and realm. invalidate drops the snapshot together with PwdCache, so the next read goes
 * back to the server. Reloads are not serialized: concurrent callers may each fetch, and the last
 * assignment stays. The static helpers then query the tree or reorder the cached copy in place.
 */
package cz.obrirel.sbrowser.synchro.pwd;

import cz.obrirel.sbrowser.async.Async;
import cz.obrirel.sbrowser.async.ReturnListener;
import cz.obrirel.sbrowser.async.ThrowingFunction;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.model.Pwd;
import cz.obrirel.sbrowser.synchro.hal.HalItem;
import cz.obrirel.sbrowser.synchro.hal.HalTree;

import java.util.Calendar;
import java.util.Iterator;

import kotlinx.coroutines.Job;

public class PwdTree {

    private HalTree tree;
    /**
     * Wall-clock milliseconds at load time, compared against EXPIRATION_LIMIT.
     */
    private long timestamp;
    /**
     * Volatile so a newly built snapshot is visible to other threads; callers read it once into a
     * local so the check and the return use the same object.
     */
    private static volatile PwdTree instance = null;
    /**
     * 1000 * 60 * 5 = 300000 ms.
     */
    private static final long EXPIRATION_LIMIT = 1000 * 60 * 5; // 5 minutes

    private PwdTree(HalTree tree, long timestamp) {
        this.tree = tree;
        this.timestamp = timestamp;
    }

    /**
     * Return cached tree or loads it from the server and cache it.
     */
    public static HalTree getOrThrow() {
        try {
            PwdTree current = instance;
            if (current == null || current.isExpired()) {
                HalTree tree = PwdSynchro.getTree(false);
                if (tree == null) {
                    throw new Exception();
                }

                // normalize tree (remove all empty items)
                for (Iterator<HalItem> iter = tree.items.iterator(); iter.hasNext(); ) {
                    HalItem item = iter.next();
                    PwdKey key = PwdKey.parse(item.key);
                    if (key == null) {
                        iter.remove();
                        continue;
                    }
                    for (Iterator<HalItem> pwd = item.items.iterator(); pwd.hasNext(); ) {
                        PwdKey k = PwdKey.parse(pwd.next().key);
                        if (k == null || !Utils.stringEquals(k.domain, key.domain) || !Utils.stringEquals(k.realm, key.realm) ) {
                            pwd.remove();
                        }
                    }
                    if (item.items.isEmpty()) {
                        iter.remove();
                    }
                }
                long now = Calendar.getInstance().getTimeInMillis();
                current = new PwdTree(tree, now);
                instance = current;
            }
            return current.tree;
        } catch (Exception e) {
            // IOException and HalTreeDoesNotExistException leave this method unchanged, though not
            // declared.
            throw sneakyThrow(e);
        }
    }

    public static Job getOrThrowAsync(ReturnListener<HalTree> listener) {
        return Async.INSTANCE.runAsync(new ThrowingFunction<HalTree>() {
            @Override
            public HalTree invokeOrThrow() {
                return PwdTree.getOrThrow();
            }
        }, listener);
    }

    /**
     * Any failure, including a missing tree or a network error, is turned into null.
     */
    public static HalTree get() {
        try {
            return getOrThrow();
        } catch (Exception e) {
            // do nothing
        }
        return null;
    }

    /**
     * Clearing PwdCache as well ensures that a stale decrypted password cannot outlive its tree.
     */
    public static void invalidate() {
        instance = null;
        PwdCache.clear();
    }

    private boolean isExpired() {
        return Utils.isExpired(this.timestamp, EXPIRATION_LIMIT);
    }

    /**
     * A null realm is treated as "". Only the first domain item matching domain and realm decides
     * the answer, which is true when that item has children.
     */
    public static boolean containsDomain(HalTree tree, String domain, String realm) {
        if (tree == null || tree.items == null || tree.items.isEmpty()) {
            return false;
        }
        if (realm == null) {
            realm = "";
        }
        for (HalItem item : tree.items) {
            PwdKey key = PwdKey.parse(item.key);
            if (key == null) {
                continue;
            }
            if (!Utils.stringEquals(key.domain, domain) || !Utils.stringEquals(key.realm, realm)) {
                continue;
            }

            return !item.items.isEmpty();
        }

        return false;
    }

    /**
     * Only the cached snapshot is reordered, and only within the first domain item matching the
     * password's domain and realm; nothing happens when no snapshot is loaded.
     */
    public static void moveToFirst(Pwd pwd) {
        PwdTree current = instance;
        if (current == null || current.tree == null || current.tree.items == null || current.tree.items.isEmpty()) {
            return;
        }
        // move to first
        for (HalItem item : current.tree.items) {
            PwdKey key = PwdKey.parse(item.key);
            if (key == null) {
                continue;
            }
            if (!Utils.stringEquals(key.domain, pwd.getDomain()) || !Utils.stringEquals(key.realm, pwd.getRealm())) {
                continue;
            }
            for (HalItem i : item.items) {
                PwdKey k = PwdKey.parse(i.key);
                if (k == null) {
                    continue;
                }
                if (!Utils.stringEquals(k.username, pwd.getUsername()) || !Utils.stringEquals(k.domain, pwd.getDomain()) || !Utils.stringEquals(k.realm, pwd.getRealm())) {
                    continue;
                }
                item.items.remove(i);
                item.items.add(0, i);
                // Returning right away is required because the list was just changed during its
                // own for-each iteration.
                return;
            }
            break;
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
