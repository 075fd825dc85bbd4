/*
 * Serves the browser's saved passwords from a remote synchro service and moves passwords between
 * that service and the local PwdDAO table. Reads start from a HalTree of domain items, each
 * holding child items keyed by PwdKey. Each child is fetched, decrypted with PwdCipher and kept in
 * PwdCache, and short-username duplicates are then dropped. enable uploads local rows, wipes them
 * and turns synchro on, while disable can copy the cloud passwords back into the DAO before it
 * clears the config and invalidates PwdTree. clearSynchroPasswords chains RxJava streams that
 * delete every password in the tree and then clear the cache and the local rows. Every entry point
 * resolves the current user through UserProvider, and a missing user gives null, false or an empty
 * result instead of a request.
 */
package cz.obrirel.sbrowser.synchro.pwd;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.Single;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.Job;
import okhttp3.Response;
import cz.obrirel.auth.SznUser;
import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.async.Async;
import cz.obrirel.sbrowser.async.ReturnListener;
import cz.obrirel.sbrowser.async.ThrowingFunction;
import cz.obrirel.sbrowser.common.network.LoginApiInteractor;
import cz.obrirel.sbrowser.core.utils.CallResult;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.icc.Icc;
import cz.obrirel.sbrowser.icc.IccApplication;
import cz.obrirel.sbrowser.keychain.data.PasswordSource;
import cz.obrirel.sbrowser.keychain.domain.model.IPassword;
import cz.obrirel.sbrowser.model.BaseDatabase;
import cz.obrirel.sbrowser.model.Pwd;
import cz.obrirel.sbrowser.model.dao.PwdDAO;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.synchro.hal.HalItem;
import cz.obrirel.sbrowser.synchro.hal.HalItemConverter;
import cz.obrirel.sbrowser.synchro.hal.HalTree;
import cz.obrirel.sbrowser.synchro.hal.HalTreeConverter;
import cz.obrirel.sbrowser.synchro.hal.HalTreeDoesNotExistException;
import cz.obrirel.sbrowser.synchro.rest.RusHashResponse;
import cz.obrirel.sbrowser.synchro.rest.SynchroApiInteractor;
import cz.obrirel.sbrowser.user.UserProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;


public class PwdSynchro implements PasswordSource {

    private static final boolean LOG = false;

    /**
     * Shared DAO taken from the BaseDatabase singleton when the class loads; enable, download and
     * clear all write through this one handle.
     */
    private static PwdDAO pwdDAO = BaseDatabase.getInstance().pwdDAO();

    /**
     * The continuation is ignored and the result is built synchronously: passwords come from the
     * cache-only tree, rows without a domain are dropped, a null list (no current user) becomes a
     * Failure, and any thrown exception escapes wrapped in a RuntimeException instead of a
     * Failure.
     */
    @Override
    public Object listPasswords(Continuation $completion) {
        List<Pwd> result = new ArrayList<>();
        try {
            HalTree tree = getTree(true);
            List<Pwd> passwordList = get(Application.getAppContext(), tree);
            if (passwordList == null) {
                return new CallResult.Failure(new Exception("Failed to read passwords from synchro."));
            }
            for (Pwd pwd : passwordList) {
                if (pwd == null || TextUtils.isEmpty(pwd.getDomain())) {
                    continue;
                }
                result.add(pwd);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return new CallResult.Success(result);
    }

    @Override
    public Object savePassword(IPassword iPassword, Continuation $completion) {
        return new CallResult.Failure(new Exception("Not implemented"));
    }

    public static HalTree getTree(boolean cacheOnly) throws HalTreeDoesNotExistException, IOException {
        SznUser user = UserProvider.getUserProvider(Application.getAppContext()).getCurrentUser();
        return getTree(user, cacheOnly);
    }

    /**
     * A 404 closes the response and signals that no tree exists; any other non-200 code is only
     * logged, and the body is still read and handed to the parser.
     */
    private static HalTree getTree(SznUser user, boolean cacheOnly) throws HalTreeDoesNotExistException, IOException {
        if (user == null) {
            return null;
        }
        HalTree tree = null;
        Response response = new SynchroApiInteractor(user).getTree(cacheOnly);
        if (response.code() != HttpURLConnection.HTTP_OK) {
            if (response.code() == HttpURLConnection.HTTP_NOT_FOUND) {
                response.close();
                throw new HalTreeDoesNotExistException();
            } else {
                Analytics.logNonFatalException(new Exception("Pwd sync - TREE failed: " + response.code()));
            }
        }
        // Lines are appended without separators, so the parser receives the body with its line
        // breaks removed.
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(response.body().byteStream()))) {
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        }

        tree = HalTreeConverter.parse(sb.toString());
        return tree;
    }

    /**
     * Wraps the single password in a one-element list so it goes through the same upload path as a
     * batch.
     */
    public static boolean put(Pwd pwd) {
        List<Pwd> list = new ArrayList<>();
        list.add(pwd);
        return put(list);
    }

    public static boolean put(List<Pwd> list) {
        SznUser user = UserProvider.getUserProvider(Application.getAppContext()).getCurrentUser();
        return put(user, list);
    }

    /**
     * A null user fails, an empty or null list succeeds with nothing sent, and only HTTP 204
     * counts as success; other codes are logged, exceptions are swallowed, and both give false,
     * with the response closed by try-with-resources.
     */
    public static boolean put(SznUser user, List<Pwd> list) {
        if (user == null) {
            return false;
        }
        if (list == null || list.isEmpty()) {
            return true;
        }

        SynchroApiInteractor api = new SynchroApiInteractor(user);
        try (Response response = api.putPasswords(list)) {
            if (response.code() == HttpURLConnection.HTTP_NO_CONTENT) {
                return true;
            }
            Analytics.logNonFatalException(new Exception("Pwd sync - PUT failed: " + response.code()));
        } catch (Exception e) {
            // do nothing
        }
        return false;
    }

    /**
     * Fetches one password item by its raw key; a non-200 code is logged, the response is closed
     * and null is returned so callers skip that key.
     */
    private static HalItem get(SznUser user, String key) throws IOException {
        if (user == null) {
            return null;
        }
        HalItem item = null;

        SynchroApiInteractor api = new SynchroApiInteractor(user);
        Response response = api.getPwd(key);
        if (response.code() != HttpURLConnection.HTTP_OK) {
            Analytics.logNonFatalException(new Exception("Pwd sync - GET failed: " + response.code()));
            response.close();
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(response.body().byteStream()))) {
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        }

        item = HalItemConverter.parse(sb.toString());
        return item;
    }

    /**
     * The tree must be non-null once a user exists. Domain items whose key parses contribute all
     * their children, each child is looked up in PwdCache by raw key, and misses are fetched one
     * by one, decrypted and cached. Any failing child is skipped, so the list can be shorter than
     * the tree.
     */
    public static List<Pwd> get(Context context, HalTree tree) {
        SznUser user = UserProvider.getUserProvider(Application.getAppContext()).getCurrentUser();
        if (user == null) {
            return null;
        }
        List<Pwd> result = new ArrayList<>();
        // get all pwd keys
        List<HalItem> keys = new ArrayList<>();
        for (HalItem item : tree.items) {
            PwdKey key = PwdKey.parse(item.key);
            if (key == null) {
                continue;
            }
            keys.addAll(item.items);
        }
        // get pwds
        for (HalItem key : keys) {
            PwdKey k = PwdKey.parse(key.key);
            if (k == null) {
                continue;
            }

            Pwd pwd = null;
            // check cache
            pwd = PwdCache.get(key.key);
            if (pwd != null) {
                result.add(pwd);
                continue;
            }

            HalItem pwdItem = null;
            try {
                pwdItem = PwdSynchro.get(user, key.key);
            } catch (Exception e) {
                Analytics.logNonFatalException(e);
            }
            if (pwdItem == null) {
                continue;
            }
            String value = parseValue(context, pwdItem);
            if (value == null) {
                continue;
            }
            // create Pwd
            pwd = new Pwd(k.domain, k.realm, k.username, value);
            result.add(pwd);

            // cache pwd
            PwdCache.put(key.key, pwd);
        }
        filterDuplicates(result);
        return result;
    }

    /**
     * Returns null on any failure. When the "encryption" element is absent or a JSON null, the scheme
     * stays 0.
     */
    private static String parseValue(Context context, HalItem pwdItem) {
        try {
            String encrypted = pwdItem.value.get("password").getAsString();
            int encryption = 0;
            JsonElement encryptionElement = pwdItem.value.get("encryption");
            if (encryptionElement != null && !(encryptionElement instanceof JsonNull)) {
                encryption = encryptionElement.getAsInt();
            }
            // The item's own key is passed to decrypt together with the ciphertext and scheme
            // number.
            PwdCipher.PwdEncryptResult encryptResult = new PwdCipher.PwdEncryptResult(encrypted, encryption);
            return PwdCipher.decrypt(context, pwdItem.key, encryptResult);
        } catch (Exception e) {
            Analytics.logNonFatalException(e);
        }
        return null;
    }

    /**
     * Decodes the URL-encoded key and keeps its first two "@"-separated parts; for example "a@b@c"
     * gives "a@b", while a key with no "@" gives null.
     */
    private static String parseUsername(HalItem item) {
        try {
            String[] parts = Uri.decode(item.key).split("@", -1);
            if (parts.length < 2) {
                return null;
            }
            return parts[0] + "@" + parts[1];
        } catch (Exception e) {
            Analytics.logNonFatalException(e);
        }
        return null;
    }

    /**
     * HTTP 204 and 404 both count as success, so deleting a password that is already gone still
     * reports true; the response is closed before its status code is read, and exceptions give
     * false.
     */
    public static boolean delete(SznUser user, String key) {
        try {
            SynchroApiInteractor api = new SynchroApiInteractor(user);
            Response response = api.deletePwd(key);
            response.close();
            if (response.code() == HttpURLConnection.HTTP_NO_CONTENT || response.code() == HttpURLConnection.HTTP_NOT_FOUND) {
                return true;
            }
            Analytics.logNonFatalException(new Exception("Pwd sync - DELETE failed: " + response.code()));
        } catch (Exception ee) {

        }
        return false;
    }

    /**
     * Needs a current user and a non-empty domain and username, because the key is rebuilt from
     * username, domain and realm by PwdKey.create.
     */
    public static boolean delete(Pwd pwd) {
        SznUser user = UserProvider.getUserProvider(Application.getAppContext()).getCurrentUser();
        if (user == null || TextUtils.isEmpty(pwd.getDomain()) || TextUtils.isEmpty(pwd.getUsername())) {
            return false;
        }
        String pwdKey = PwdKey.create(pwd.getUsername(), pwd.getDomain(), pwd.getRealm());
        return PwdSynchro.delete(user, pwdKey);
    }

    public static boolean deleteAndPut(Pwd toDelete, Pwd toPut) {
        // Non-short-circuit & makes the put run even when the delete fails; the result is true
        // only if both succeed.
        return delete(toDelete) & put(toPut);
    }

    public static void enable(Context context) {
        try {
            SznUser user = UserProvider.getUserProvider(context).getCurrentUser();
            RusHashResponse response = null;
            // A missing user, a null response and a non-200 status all become the same bare
            // Exception, which sneakyThrow rethrows unchecked to the caller.
            if (user == null || (response = new LoginApiInteractor().obtainRusHash(user)) == null || response.status != 200) {
                throw new Exception();
            }
            enableInner(response.pwdManagerHash, context);
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * The hash is stored before the upload. If uploading or wiping the local rows throws, the hash
     * is reset to "" and the exception is rethrown, so the enabled flag and the ICC event happen
     * only after both steps succeed. A failure in deleteAll comes after the upload, so cloud
     * copies may already exist.
     */
    private static void enableInner(String rusHash, Context context) throws Exception {
        PersistentConfig config = PersistentConfig.getInstance(context);
        config.setSynchroPasswordsRusHash(rusHash);
        try {
            putLocalPwds();
            pwdDAO.deleteAll();
        } catch (Exception e) {
            config.setSynchroPasswordsRusHash("");
            throw e;
        }
        config.setSynchroPasswordsEnabled(true);
        // icc
        IccApplication.icc.send(new Icc.IccEvent(Application.ICC_SYNCHRO_PWD_ON));
    }

    private static void putLocalPwds() throws Exception {
        // "1=1" selects every row, oldest modification first; a failed upload throws so that
        // enableInner rolls back the stored hash.
        List<Pwd> localPasswords = pwdDAO.getByQuery("1=1 ORDER BY modifiedDate ASC");
        if (localPasswords == null || localPasswords.isEmpty()) {
            return;
        }
        if (!PwdSynchro.put(localPasswords)) {
            throw new Exception();
        }
    }

    /**
     * The download runs first. If it throws, the config is left untouched and synchro stays
     * enabled; only after it succeeds are the flags cleared and the tree and password cache
     * invalidated.
     */
    public static void disable(Context context, boolean downloadFromCloud) throws HalTreeDoesNotExistException, IOException {
        if (downloadFromCloud) {
            downloadToLocal(context);
        }
        PersistentConfig config = PersistentConfig.getInstance(context);
        config.setSynchroPasswordsEnabled(false);
        config.setSynchroPasswordsRusHash("");
        // Invalidate tree -> next get/list will be based on local db
        PwdTree.invalidate();
        // icc
        IccApplication.icc.send(new Icc.IccEvent(Application.ICC_SYNCHRO_PWD_OFF));
    }

    /**
     * Unlike get, this reads each child's value straight from the cached tree instead of fetching
     * it by key, and it keeps only children whose key has both a username and a domain. Any
     * failure, including a missing tree, wipes the local table so that no partial download
     * remains, then rethrows the original exception unchanged.
     */
    private static void downloadToLocal(Context context) throws HalTreeDoesNotExistException, IOException {
        try {
            HalTree tree = getTree(true);
            if (tree == null) {
                throw new Exception();
            }
            List<Pwd> result = new ArrayList<>();
            // get all pwd keys
            List<HalItem> keys = tree.items;
            for (HalItem item : keys) {
                for (HalItem i : item.items) {
                    PwdKey key = PwdKey.parse(i.key);
                    if (key == null || TextUtils.isEmpty(key.username) || TextUtils.isEmpty(key.domain)) {
                        continue;
                    }

                    String value = parseValue(context, i);
                    if (value == null) {
                        continue;
                    }
                    // create Pwd
                    Pwd pwd = new Pwd(key.domain, key.realm, key.username, value);
                    result.add(pwd);
                }
            }
            filterDuplicates(result);
            for (Pwd pwd : result) {
                pwdDAO.insert2(pwd);
            }
        } catch (Exception e) {
            pwdDAO.deleteAll();
            throw sneakyThrow(e);
        }
    }

    /**
     * On domains that the Utils login-domain check accepts, an entry whose username has no "@" is
     * removed when another entry on the same domain has a username whose part before the first "@"
     * equals it. For example, "jan" and "jan@x" on one such domain leave only "jan@x".
     */
    private static void filterDuplicates(List<Pwd> list) {
        Iterator<Pwd> iterator = list.iterator();
        while (iterator.hasNext()) {
            Pwd nextPwd = iterator.next();
            if (!Utils.isSeznamLoginDomain(nextPwd.getDomain()) || nextPwd.getUsername().contains("@")) {
                continue;
            }

            for (Pwd item : list) {
                String userOwner = item.getUsername().split("@")[0];
                if (item.getUsername().contains("@") && userOwner.equals(nextPwd.getUsername()) && item.getDomain().equals(nextPwd.getDomain())) {
                    // Removing through the outer iterator changes the list, so the inner for-each
                    // must stop at once; calling next on it again would throw
                    // ConcurrentModificationException.
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * Runs the filtered lookup on Async and hands the list, or the failure, to the listener; the
     * returned Job belongs to the caller.
     */
    public static Job getAsync(Context context, HalTree tree, String domain, String username, String realm, ReturnListener<List<Pwd>> listener) {
        return Async.INSTANCE.runAsync(new ThrowingFunction<List<Pwd>>() {
            @Override
            public List<Pwd> invokeOrThrow() {
                return PwdSynchro.get(context, tree, domain, username, realm);
            }
        }, listener);
    }

    /**
     * A null realm is treated as "". With no username, the children of the first domain item
     * matching domain and realm are used. With a username, a matching item is chosen only if one
     * child's parsed username equals it, and then all of that item's children are taken, not just
     * that user's. The outer loop keeps going, so a later qualifying item replaces the choice, and
     * no match gives an empty list. Fetching, caching and duplicate filtering then work as in the
     * unfiltered get.
     */
    public static List<Pwd> get(Context context, HalTree tree, String domain, String username, String realm) {
        SznUser user = UserProvider.getUserProvider(Application.getAppContext()).getCurrentUser();
        if (user == null) {
            return null;
        }
        // get all pwd keys or just keys associated with the given domain
        List<HalItem> keys = new ArrayList<>();
        if (realm == null) {
            realm = "";
        }
        for (HalItem item : tree.items) {
            PwdKey key = PwdKey.parse(item.key);
            if (key == null || !Utils.stringEquals(domain, key.domain) || !Utils.stringEquals(realm, key.realm)) {
                continue;
            }
            // Add all items
            if (username == null) {
                keys = item.items;
                break;
            }
            // Add the items of the domain that contains the given username
            for (HalItem i : item.items) {
                if (username.equals(parseUsername(i))) {
                    keys = item.items;
                    break;
                }

            }
        }
        // get pwds
        List<Pwd> result = new ArrayList<>();
        for (HalItem key : keys) {
            PwdKey k = PwdKey.parse(key.key);
            if (k == null) {
                continue;
            }
            Pwd pwd = null;
            // check cache
            pwd = PwdCache.get(key.key);
            if (pwd != null) {
                result.add(pwd);
                continue;
            }

            HalItem pwdItem = null;
            try {
                pwdItem = PwdSynchro.get(user, key.key);
            } catch (Exception e) {
                Analytics.logNonFatalException(e);
            }
            if (pwdItem == null) {
                continue;
            }

            String pwdValue = parseValue(context, pwdItem);
            if (pwdValue == null) {
                continue;
            }
            // create Pwd
            pwd = new Pwd(k.domain, k.realm, k.username, pwdValue);
            result.add(pwd);
            // cache pwd
            PwdCache.put(key.key, pwd);
        }
        filterDuplicates(result);
        return result;
    }

    private static Boolean deletePassword(SznUser user, HalItem itemToRemove) {
        return delete(user, itemToRemove.key);
    }

    // Deletes the passwords of all given domain items, then clears the cache and the local passwords
    private static MaybeSource<List<Boolean>> deleteAllPasswords(SznUser user, List<HalItem> items) {
        Flowable<HalItem> source = Flowable.fromIterable(items);
        int bufferSize = Flowable.bufferSize();
        // Each domain item's deletions are merged with delayErrors off and with bufferSize used
        // for both concurrency and prefetch; toList waits for every domain before the cache and
        // local rows are cleared, and that happens whatever mix of true and false the list holds.
        Flowable<Boolean> deleted = source.flatMap(item -> fetchItemPasswords(user, item), false, bufferSize, bufferSize);
        Single<List<Boolean>> results = deleted.toList();
        Single<List<Boolean>> cacheCleared = results.doOnSuccess(deleteResults -> clearPwdCache(deleteResults));
        return cacheCleared.doOnSuccess(deleteResults -> clearLocalPasswords(deleteResults)).toMaybe();
    }

    /**
     * The results list is not consulted, so the local passwords are cleared even when some remote
     * deletes returned false.
     */
    private static void clearLocalPasswords(List<?> deleteResults) {
        pwdDAO.clearLocalPasswords();
    }

    private static void clearPwdCache(List<?> deleteResults) {
        PwdCache.clear();
    }

    // Deletes every password of the domain item; failures end the stream with false
    private static Flowable<Boolean> fetchItemPasswords(SznUser user, HalItem itemToRemove) {
        List<HalItem> items = itemToRemove.items;
        Flowable<HalItem> source = Flowable.fromIterable(items);
        // The deleted event is sent before the remote delete and uses only the PwdCache entry, so
        // a password that is not cached is deleted without any event.
        Flowable<HalItem> withEvents = source.doOnNext(item -> sendDeletedEvent(item));
        Flowable<Boolean> deleted = withEvents.map(item -> deletePassword(user, item));
        // Replacing the error here keeps it from reaching the outer flatMap, so the other domain
        // items still run.
        return deleted.onErrorReturnItem(Boolean.FALSE);
    }

    private static void sendDeletedEvent(HalItem itemToRemove) {
        Pwd pwd = PwdCache.get(itemToRemove.key);
        sendPwdDeletedEvent(pwd);
    }

    private static void sendPwdDeletedEvent(Pwd pwd) {
        if (pwd == null) {
            return;
        }
        IccApplication.icc.send(new Icc.IccEvent(Application.ICC_PWD_DELETED).add("pwd", pwd));
    }

    @SuppressWarnings("unchecked")
    public static Maybe<List<Boolean>> clearSynchroPasswords() {
        // Without a user nothing is deleted and neither the cache nor the local rows are cleared.
        SznUser user = UserProvider.getUserProvider(Application.getAppContext()).getCurrentUser();
        if (user == null) {
            return Maybe.just(new ArrayList<>());
        }
        // load the tree (an empty one on failure) and delete all of its passwords
        Maybe<Boolean> start = Maybe.just(Boolean.TRUE);
        // Calling getOrThrow inside the lambda delays the tree load, and any network failure,
        // until subscription, where onErrorReturnItem can catch it.
        Maybe<HalTree> treeLoaded = start.flatMap(started -> Maybe.just(PwdTree.getOrThrow()));
        Maybe<HalTree> treeOrEmpty = treeLoaded.onErrorReturnItem(new HalTree());
        Maybe<List<HalItem>> items = treeOrEmpty.map(tree -> tree.items);
        return items.flatMap(list -> deleteAllPasswords(user, list));
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so checked exceptions pass
        // undeclared; the RuntimeException return type lets callers write "throw sneakyThrow(e)"
        // to satisfy definite-return checks.
        throw (T) thrown;
    }
}
