/*
 * Bridges the browser's WebView and the password keychain: it injects a page script tagged with a
 * random per-instance id, learns what the page reports through its title, and drives the on-page
 * key and the save-password dialogs. Construction starts an async blacklist lookup for the page
 * domain, while processTitle records whether a login form is present; whichever of the two
 * finishes second starts loadPasswords, reading the local DAO or the synchronized tree depending
 * on configuration. Loaded passwords arrive in onReturn, which builds the picker dialog and pushes
 * the first entry to the page through setKeychain. Deletions travel as ICC events, so every
 * registered handler for the same domain prunes its own list. Call destroy to cancel pending jobs
 * and unregister from ICC.
 */
package cz.obrirel.sbrowser.keychain.web;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.async.Async;
import cz.obrirel.sbrowser.async.ReturnListener;
import cz.obrirel.sbrowser.async.ThrowingFunction;
import cz.obrirel.sbrowser.browser.JavascriptUtils;
import cz.obrirel.sbrowser.common.network.ExceptionAnalyzer;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.icc.Icc;
import cz.obrirel.sbrowser.icc.IccApplication;
import cz.obrirel.sbrowser.keychain.SavePasswordDialog;
import cz.obrirel.sbrowser.logging.Timber;
import cz.obrirel.sbrowser.model.BaseDatabase;
import cz.obrirel.sbrowser.model.Pwd;
import cz.obrirel.sbrowser.model.dao.PwdBlacklistDAO;
import cz.obrirel.sbrowser.model.dao.PwdDAO;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.ssl.SslErrorActionListener;
import cz.obrirel.sbrowser.synchro.hal.HalTree;
import cz.obrirel.sbrowser.synchro.pwd.PwdSynchro;
import cz.obrirel.sbrowser.synchro.pwd.PwdTree;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import androidx.appcompat.app.AlertDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import kotlinx.coroutines.Job;

/**
 * One instance serves one page domain and implements four listener roles: web dialog clicks, the
 * async password result, ICC delete events and the HTTP warning dialog answer.
 */
public class WebAuthHandler implements KeychainWebListener, ReturnListener<List<Pwd>>, Icc.IccListener, SslErrorActionListener {

    /**
     * Placeholders in the raw script text; setKeychain replaces all three with the key type, the
     * key type again and the JSON input data before running the script.
     */
    private static final String PARAM_KEY_TYPE = "$$KEY_TYPE$$";
    private static final String PARAM_KEY_PARAMS = "$$KEY_PARAMS$$";
    private static final String PARAM_KEY_DATA = "$$INPUT_DATA$$";

    /**
     * Key type values are written into the page script and some also come back in page titles;
     * "enable" and "disable" are compared exactly in processTitle.
     */
    private static final String KEY_TYPE_NONE = "remove";
    private static final String KEY_TYPE_KEY_ENABLE = "enable";
    private static final String KEY_TYPE_KEY_DISABLE = "disable";

    /**
     * "no-form" contains "form", so processTitle has to rule it out explicitly before treating a
     * title as a form notice.
     */
    private static final String KEY_TYPE_FORM = "form";
    private static final String KEY_TYPE_NO_FORM = "no-form";

    /**
     * Substrings looked for in reported titles; only the password variant also requires the
     * reporting URL to be on the handler's domain.
     */
    public static final String KEY_TYPE_INSECURED_INPUT = "focusedInsecuredInput";
    private static final String KEY_TYPE_INSECURED_PASSWORD = "focusedInsecuredPassword";

    /**
     * Placeholders replaced in the manager script and the key script with the platform name, this
     * instance's uuid and the current panel id.
     */
    private static final String OS_TYPE = "Android";
    private static final String PARAM_KEY_OS = "$$OS_TYPE$$";
    private static final String PARAM_KEY_UUID = "$$UUID$$";

    private static final String PARAM_KEY_WEBVIEW_ID = "$$WEBVIEW_ID$$";

    /**
     * Random per handler; the manager script receives it, and titles carrying form or credential
     * data start with it followed by a slash, which processTitle strips.
     */
    private final String uuid = UUID.randomUUID().toString();

    /**
     * Tri-state blacklist flag: NOT_DECIDED until a lookup answers, so the form branch of
     * processTitle will not load passwords before the blacklist is known.
     */
    private static final int ON_BLACK_LIST_FALSE = 0;
    private static final int ON_BLACK_LIST_TRUE = 1;
    private static final int ON_BLACK_LIST_NOT_DECIDED = -1;

    /**
     * Both DAOs come from the shared database singleton when the handler is created.
     */
    private final PwdDAO pwdDAO = BaseDatabase.getInstance().pwdDAO();
    private final PwdBlacklistDAO pwdBlacklistDAO = BaseDatabase.getInstance().pwdBlacklistDAO();

    private Context context;
    private WebView webview;
    private String keyType;
    private String domain = "";
    private KeychainWebDialog keychainDialog = null;
    private List<Pwd> passes;
    private boolean isSaveDialogShowing = false;
    /**
     * Stays NOT_DECIDED when the constructor gets an empty URL, because no lookup is started then.
     */
    private int isDomainOnBlackList = ON_BLACK_LIST_NOT_DECIDED;
    /**
     * Set once a form notice arrives, and never cleared in this class; the blacklist callback
     * reads it to decide whether to load passwords.
     */
    private boolean isFormOnPage = false;
    /**
     * Username that the page reported in its form notice, or null; used to narrow the password
     * lookup.
     */
    private String usernameOnForm = null;
    private boolean isSynchroPasswordsEnabled;
    /**
     * Set when the manager script cannot be loaded; from then on setKeychain does nothing.
     */
    private boolean isKeyChainDisabled = false;

    /**
     * Pending async jobs; a non-null value means a request is still in flight, and reloadPasswords
     * checks this before starting another load.
     */
    private Job blacklistRequest1 = null;
    private Job blacklistRequest2 = null;
    private Job getPassesRequest = null;
    private Job getTreeRequest = null;
    private KeychainListener keychainListener;

    /**
     * The first flag blocks a second warning while one is open; the second, once set by either
     * dialog answer, is never reset here, so each handler shows the HTTP warning at most once.
     */
    private boolean httpWarningDialogShown = false;
    private boolean httpWarningDialogAlreadyShownOnThisPage = false;

    /**
     * Read from the configuration at construction and written into both scripts, so page messages
     * can be tied to this panel.
     */
    private long currentPanelId;

    public WebAuthHandler(Context context, WebView webview, String currentUrl, KeychainListener keychainListener) {
        this.context = context;
        this.webview = webview;
        this.keychainListener = keychainListener;

        // Synchronization mode is captured here; only reloadPasswords refreshes it later.
        PersistentConfig c = PersistentConfig.getInstance(context);

        isSynchroPasswordsEnabled = c.isSynchroPasswordsEnabled();
        currentPanelId = c.getCurrentPanelId();

        // With no URL the handler stays inert: domain stays empty, no script is injected and no
        // blacklist lookup runs.
        if (TextUtils.isEmpty(currentUrl)) {
            return;
        }

        // The domain is the key for the blacklist and for every password lookup, save and delete
        // event.
        domain = Utils.urlToDomain(currentUrl, false);

        // The manager script must be injected before the page can report form data through its
        // title.
        addExtractor();

        // The lookup may finish before or after the form notice; if the form is already known the
        // load starts here, otherwise the form branch of processTitle starts it.
        blacklistRequest1 = pwdBlacklistDAO.containsAsync(domain, new ReturnListener<Boolean>() {
            @Override
            public void onError(Exception ex) {
                blacklistRequest1 = null;
                onReturn(false);
            }

            @Override
            public void onReturn(Boolean result) {
                blacklistRequest1 = null;
                // A failed lookup arrives here as false, so on errors the domain is treated as not
                // blacklisted.
                isDomainOnBlackList = result ? ON_BLACK_LIST_TRUE : ON_BLACK_LIST_FALSE;

                //Pokud neni na blacklistu - zobrazi klavesu, jinak klavesu disabluje
                if (!result) {
                    if (isFormOnPage) {
                        loadPasswords();
                    }
                } else {
                    // A blacklisted domain gets the disabled key, and tapping it later leads to
                    // the re-enable prompt in processTitle.
                    setKeychain(null, KEY_TYPE_KEY_DISABLE);
                }
            }
        });
    }

    /**
     * Loads the manager script and fills in the OS name, the uuid and the panel id before
     * evaluating it in the WebView.
     */
    private void addExtractor() {
        String script = JavascriptUtils.INSTANCE.loadJavascript(context, cz.obrirel.sbrowser.R.raw.js_keychain_manager);
        // A missing script turns off all later key updates, because setKeychain checks
        // isKeyChainDisabled first.
        if (script == null) {
            this.isKeyChainDisabled = true;
            return;
        }

        script = script
                .replace(PARAM_KEY_OS, OS_TYPE)
                .replace(PARAM_KEY_UUID, this.uuid)
                .replace(PARAM_KEY_WEBVIEW_ID, String.valueOf(this.currentPanelId));
        // Evaluation errors are ignored, and the keychain stays enabled in that case.
        try {
            webview.evaluateJavascript(script, null);
        } catch (Exception e) {
        }
    }

    /**
     * Reapplies the key type the page currently shows, now carrying the chosen credentials.
     */
    private void fill(Pwd pwd) {
        setKeychain(pwd, keyType);
    }

    /**
     * The dialog arguments are unused; this only adapts remove to the button callback signature.
     */
    private void removePwdOnConfirm(Pwd pwd, DialogInterface dialog, int id) {
        remove(pwd);
    }

    /**
     * Removes the domain from the blacklist, clears the disabled key and loads passwords again.
     */
    private void clearBlacklistOnConfirm(DialogInterface dialog, int id) {
        pwdBlacklistDAO.delete(domain);
        setKeychain(null, KEY_TYPE_NONE);
        loadPasswords();
    }

    /**
     * Vraci text z res/raw/js_keychain_manager
     */
    public static String loadKeychainJsManager(Context c) {
        // Reads the whole raw resource into memory and decodes it with the platform default
        // charset; any failure is logged to analytics and returns null.
        try (InputStream is = c.getResources().openRawResource(cz.obrirel.sbrowser.R.raw.js_keychain_manager)) {
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            return new String(buffer);
        } catch (Exception e) {
            Analytics.logNonFatalException(new Exception("Keychain JS manager is not available"));
            return null;
        }
    }

    /**
     * Chooses the source of saved passwords; both paths deliver their result to this object's
     * onReturn or onError.
     */
    private void loadPasswords() {

        /**
         * Synchro password disabled
         */
        if (!isSynchroPasswordsEnabled) {
            // Local mode queries by domain and the form username directly, and the result comes
            // back through this class's ReturnListener methods.
            getPassesRequest = pwdDAO.selectAsync(domain, usernameOnForm, this);
            return;
        }

        // Synchronized mode first fetches the tree of stored domains; only if it lists this domain
        // is the actual password fetch started.
        getTreeRequest = PwdTree.getOrThrowAsync(new ReturnListener<HalTree>() {
            @Override
            public void onError(Exception e) {
                // A login-related failure also sends an app-wide relogin event; either way the
                // failure is treated as an empty tree.
                if (ExceptionAnalyzer.isReloginRequired(e)) {
                    Application.sendIccReloginEvent(0, null, false);
                }
                onReturn(null);
            }

            @Override
            public void onReturn(HalTree result) {
                getTreeRequest = null;
                // If the tree is null or lacks the domain, onReturn for passwords is never called,
                // so passes keeps its previous value and the key is not updated.
                if (result != null && PwdTree.containsDomain(result, domain, null)) {
                    getPassesRequest = PwdSynchro.getAsync(context, result, domain, usernameOnForm, null, WebAuthHandler.this);
                }
            }
        });
    }

    /**
     * Neither branch touches the GUI directly; both end by sending the ICC delete event, and
     * onIccEvent then prunes the dialog and the list.
     */
    private void remove(Pwd pwd) {
        if (isSynchroPasswordsEnabled) {
            removeSynchro(pwd);
        } else {
            removeLocal(pwd);
        }
    }

    /**
     * Expects keychainDialog and passes to be set, which holds once onReturn has received a
     * non-empty list.
     */
    private void removeFromGui(Pwd pwd) {
        keychainDialog.remove(pwd);
        passes.remove(pwd);

        // Keeps the current key type unless this was the last entry, in which case the key is
        // removed from the page.
        String keyType = this.keyType;
        if (passes.isEmpty()) {
            keyType = KEY_TYPE_NONE;
        }

        // Blanks the password so the script receives the removed username with an empty password.
        pwd.setPassword("");
        setKeychain(pwd, keyType);
    }

    private void removeLocal(Pwd pwd) {
        pwdDAO.delete(pwd);
        sendPwdDeletedEvent(pwd);
    }

    /**
     * Shows a blocking progress dialog while the remote delete runs on a background thread.
     */
    private void removeSynchro(Pwd pwd) {
        AlertDialog pd = Utils.showProgressDialog(context, null, context.getString(cz.obrirel.sbrowser.keychain.R.string.wait));
        Async.runAsync(new ThrowingFunction<Boolean>() {
            @Override
            public Boolean invokeOrThrow() throws Exception {
                return PwdSynchro.delete(pwd);
            }
        }, new ReturnListener<Boolean>() {
            @Override
            public void onError(Exception ex) {
                pd.dismiss();
                Toast.makeText(context, cz.obrirel.sbrowser.keychain.R.string.synchro_delete_error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onReturn(Boolean result) {
                // A false result goes to the same error path: the dialog is dismissed and an error
                // toast is shown.
                if (!result) {
                    onError(null);
                    return;
                }

                // Invalidates the cached tree so the next load reflects the deletion, then
                // broadcasts it.
                PwdTree.invalidate();
                pd.dismiss();
                sendPwdDeletedEvent(pwd);
            }
        });
    }

    /**
     * The insert runs asynchronously and the listener is told at once, without waiting for it to
     * finish.
     */
    private void saveLocal(Pwd pwd) {
        pwdDAO.insertAsync(pwd.getDomain(), pwd.getUsername(), pwd.getPassword());
        if (keychainListener != null) {
            keychainListener.onKeychainPasswordAdded();
        }
    }

    /**
     * New passwords get a progress dialog and error toast; updates of an existing entry run
     * silently.
     */
    private void saveSynchro(Pwd pwd, boolean isNewPassword) {
        AlertDialog pd = null;
        // progressDialog stays null for updates, so the callbacks only touch it when isNewPassword
        // is true.
        if (isNewPassword) {
            pd = Utils.showProgressDialog(context, null, context.getString(cz.obrirel.sbrowser.keychain.R.string.wait));
        }

        final AlertDialog progressDialog = pd;
        Async.runAsync(new ThrowingFunction<Boolean>() {
            @Override
            public Boolean invokeOrThrow() throws Exception {
                return PwdSynchro.put(pwd);
            }
        }, new ReturnListener<Boolean>() {
            @Override
            public void onError(Exception ex) {
                if (isNewPassword) {
                    progressDialog.dismiss();
                    Toast.makeText(context, cz.obrirel.sbrowser.keychain.R.string.synchro_put_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onReturn(Boolean result) {
                // A false result goes to onError(null), which is silent when the entry was only
                // updated.
                if (!result) {
                    onError(null);
                    return;
                }

                // A new entry changes the tree, so the cache is invalidated; an unchanged one is
                // only moved to the front, so it is offered first next time.
                if (isNewPassword) {
                    progressDialog.dismiss();
                    PwdTree.invalidate();

                    if (keychainListener != null) {
                        keychainListener.onKeychainPasswordAdded();
                    }
                } else {
                    PwdTree.moveToFirst(pwd);
                }
            }
        });
    }

    /**
     * Broadcast through ICC so every registered handler, this one included, can drop the entry
     * from its list.
     */
    private void sendPwdDeletedEvent(Pwd pwd) {
        IccApplication.icc.send(new Icc.IccEvent(Application.ICC_PWD_DELETED)
                .add("pwd", pwd));
    }

    /**
     * Builds the key script and runs it in the WebView; also records keyType, which fill and
     * removeFromGui reuse.
     */
    private void setKeychain(Pwd pwd, String keyType) {
        if (isKeyChainDisabled) {
            return;
        }

        // Without credentials the script gets an empty username and password pair.
        String inputData = "{\"inputData\":{\"username\":\"\", \"password\":\"\"}}";
        this.keyType = keyType;
        if (pwd != null) {
            inputData = pwd.toJson();
        }

        // The key script is reloaded from resources on every call.
        String script = JavascriptUtils.INSTANCE.loadJavascript(context, cz.obrirel.sbrowser.R.raw.js_keychain);

        script = script
                .replace(PARAM_KEY_OS, OS_TYPE)
                .replace(PARAM_KEY_DATA, inputData)
                .replace(PARAM_KEY_TYPE, keyType)
                .replace(PARAM_KEY_PARAMS, keyType)
                .replace(PARAM_KEY_WEBVIEW_ID, String.valueOf(this.currentPanelId));

        try {
            webview.loadUrl(script);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Does nothing until a non-empty password list has created the dialog.
     */
    private void showKeychain() {
        if (keychainDialog != null) {
            keychainDialog.show();
        }
    }

    /**
     * Decides between silently updating a known credential and asking the user whether to save a
     * new or changed one.
     */
    private void showSavePrompt(Pwd nPwd) {
        //Dialog na ulozeni noveho prihlasovaciho jmena.
        boolean isNoPass = (passes == null || (passes != null && passes.isEmpty()));

        // Stays true unless some stored entry has the same username; it tells the dialog whether
        // to offer saving or updating.
        boolean isNewPwd = true;
        if (passes != null) {
            for (Pwd p : passes) {

                // Example: stored "jan"/"x" and submitted "jan"/"x" just refreshes the entry and
                // returns; submitted "jan"/"y" marks it as not new and falls through to the
                // dialog.
                if (nPwd.getUsername().equals(p.getUsername())) {
                    isNewPwd = false;

                    if (nPwd.getPassword().equals(p.getPassword())) {
                        //Uzivatel a jmeno se rovna a heslo se rovna - uzivatel je jiz v keychain - jednoduse updatene data
                        if (isSynchroPasswordsEnabled) {
                            saveSynchro(nPwd, false);
                        } else {
                            pwdDAO.updateAsync(nPwd);
                        }

                        return;
                    }

                    // A username match with a different password skips the login-domain check
                    // below and goes straight to the dialog.
                    break;
                }

                //Uzivatel je z prihlasovaci domeny, ma jiz ulozeneho uzivatele danyho uzivatelskym jmenem (ne emailem)
                if (Utils.isSeznamLoginDomain(nPwd.getDomain())) {
                    // Example: on a login domain, submitted "jan@mail" matches a stored "jan",
                    // since text before the first '@' is compared; the stored entry is replaced by
                    // the full username and no dialog is shown.
                    if (nPwd.getUsername().indexOf('@') != -1 && nPwd.getUsername().split("@")[0].equals(p.getUsername())) {
                        //Prihlaseni doplna za username domenu, provedy update
                        if (isSynchroPasswordsEnabled) {
                            updateSynchroUsername(p, nPwd);
                        } else {
                            pwdDAO.updateAsync(p, nPwd);
                        }
                        return;
                    }
                }

            }
        }

        //Nema jeste zobrazeny dialog ulozeni prihlasovacich udaju
        if (!isSaveDialogShowing) {
            // The flag is cleared only when the dialog is dismissed, so repeated submissions while
            // it is open show no second dialog.
            isSaveDialogShowing = true;
            new SavePasswordDialog(context, new SavePasswordDialog.SavePasswordDialogResult() {
                @Override
                public void onSave() {
                    if (isSynchroPasswordsEnabled) {
                        saveSynchro(nPwd, true);
                    } else {
                        saveLocal(nPwd);
                    }
                }

                @Override
                public void onCancel() {
                    /*
                     * nothing
                     */
                }

                @Override
                public void onNever() {
                    // Choosing never blacklists the whole domain, not only this username.
                    pwdBlacklistDAO.insertAsync(domain);

                    if (keychainListener != null) {
                        keychainListener.onKeychainNever();
                    }
                }

                @Override
                public void onDissmiss() {
                    // Runs however the dialog closes, so a later submission can prompt again.
                    isSaveDialogShowing = false;
                }
            }, isNewPwd, isNoPass).show();
        }
    }

    /**
     * Replaces the stored entry with the new one in one remote call; failures, including a false
     * result, are only logged.
     */
    private void updateSynchroUsername(Pwd pwd, Pwd nPwd) {
        Async.runAsync(new ThrowingFunction<Boolean>() {
            @Override
            public Boolean invokeOrThrow() throws Exception {
                return PwdSynchro.deleteAndPut(pwd, nPwd);
            }
        }, new ReturnListener<Boolean>() {
            @Override
            public void onError(Exception ex) {
                Analytics.logNonFatalException(ex);
            }

            @Override
            public void onReturn(Boolean result) {
                if (!result) {
                    onError(null);
                    return;
                }

                PwdTree.invalidate();

                if (keychainListener != null) {
                    keychainListener.onKeychainPasswordAdded();
                }
            }
        });
    }

    /**
     * Expects an object with a "data" object holding "username"; e.g. {"data":{"username":"jan"}}
     * gives "jan", while an empty value, a missing key or invalid JSON gives null.
     */
    private static String userNameFromJson(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            jo = jo.getJSONObject("data");

            String username = jo.getString("username");
            if (TextUtils.isEmpty(username)) {
                return null;
            }

            return username;
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Cancels every pending job but leaves the fields set, so a cancelled job still counts as in
     * flight for reloadPasswords.
     */
    public void cancelRequests() {
        if (blacklistRequest1 != null) {
            blacklistRequest1.cancel(null);
        }

        if (blacklistRequest2 != null) {
            blacklistRequest2.cancel(null);
        }

        if (getTreeRequest != null) {
            getTreeRequest.cancel(null);
        }

        if (getPassesRequest != null) {
            getPassesRequest.cancel(null);
        }
    }

    /**
     * Zrusi pozadavky a odregistruje ICC listener.
     */
    public void destroy() {
        // After unregistering, delete broadcasts from other handlers no longer reach this one.
        cancelRequests();
        IccApplication.icc.unregister(Application.ICC_PWD_DELETED, this);
    }

    /**
     * Answers from the HTTP warning dialog; cancel and proceed have the same effect here, closing
     * the warning and marking it as shown for this handler.
     */
    @Override
    public void onCancel() {
        httpWarningDialogShown = false;
        httpWarningDialogAlreadyShownOnThisPage = true;
    }

    /**
     * Password load failure: the comments below say an empty list is used so the key is removed
     * and nothing can attach to an existing entry.
     */
    @Override
    public void onError(Exception ex) {
        //Pokud se nepodari exchodit na synchro klic z nejakeho duvodu
        //Nenajdou se passwordy a zabrani se pridani jmena ke stavajicimu klici

        getPassesRequest = null;
        onReturn(new ArrayList<>());
    }

    /**
     * Reacts only to deletes for this handler's domain, matched by username; only the first
     * matching entry is removed.
     */
    @Override
    public void onIccEvent(int id, Bundle data) {
        if (id == Application.ICC_PWD_DELETED && passes != null && data != null) {
            Pwd pwd = (Pwd) data.getSerializable("pwd");
            if (pwd == null || !domain.equals(pwd.getDomain())) {
                return;
            }

            // removeFromGui changes passes, which is why the loop returns right after the first
            // match.
            for (Pwd p : this.passes) {
                if (p.getUsername().equals(pwd.getUsername())) {
                    removeFromGui(p);
                    return;
                }
            }
        }
    }

    /**
     * A tapped entry is sent to the page to be filled into the form.
     */
    @Override
    public void onPassClick(Pwd pass) {
        fill(pass);
    }

    /**
     * Asks for confirmation first, with a message depending on whether synchronization is on.
     */
    @Override
    public void onPassRemoveClick(final Pwd pass) {
        MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(context, 0);
        dialog.setMessage(isSynchroPasswordsEnabled ? cz.obrirel.sbrowser.keychain.R.string.authorization_remove_from_login_list_logged : cz.obrirel.sbrowser.keychain.R.string.authorization_remove_from_login_list_not_logged);
        dialog
                .setPositiveButton(cz.obrirel.sbrowser.keychain.R.string.ok, (d, id) -> removePwdOnConfirm(pass, d, id))
                .setNegativeButton(cz.obrirel.sbrowser.keychain.R.string.cancel, null)
                .show();
    }

    @Override
    public void onProceed() {
        httpWarningDialogShown = false;
        httpWarningDialogAlreadyShownOnThisPage = true;
    }

    /**
     * Zpracovava titulek z title page
     */
    public boolean processTitle(String title, String url) {

        // The page reports events by setting document titles that start with a fixed prefix; any
        // other title is left to the caller by returning false.
        if (!TextUtils.isEmpty(title) && title.startsWith("sbrowser:")) {
            title = title.replaceFirst("sbrowser:", "");
        } else {
            //Akce prohlizece neobsahuje "kouzelne slovo"
            return false;
        }

        // Each branch below that handles a title falls through to return true; only the uuid
        // branch returns early, and unknown reports return false.
        if (KEY_TYPE_KEY_ENABLE.equals(title)) {
            showKeychain();
        } else if (KEY_TYPE_KEY_DISABLE.equals(title)) {
            // The disabled key means the domain is blacklisted, so the prompt offers to remove it
            // from the blacklist.
            MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(context, 0);
            dialog.setMessage(cz.obrirel.sbrowser.keychain.R.string.keychain_prompt_enable_msg);
            dialog
                    .setPositiveButton(cz.obrirel.sbrowser.keychain.R.string.ok, this::clearBlacklistOnConfirm)
                    .setNegativeButton(cz.obrirel.sbrowser.keychain.R.string.cancel, null)
                    .show();
        } else if (title.contains(KEY_TYPE_FORM) && !title.contains(KEY_TYPE_NO_FORM)) {
            // Example: a title like "form" followed by the uuid and encoded JSON is stripped of
            // the uuid prefix, decoded, and its data.username is kept as the lookup filter.
            isFormOnPage = true;

            String username = title.replaceFirst(uuid + "/", "");
            username = Uri.decode(username);
            usernameOnForm = userNameFromJson(username);

            // Loads only when the blacklist lookup already answered not-blacklisted; otherwise the
            // lookup callback starts the load.
            if (isDomainOnBlackList == ON_BLACK_LIST_FALSE) {
                loadPasswords();
            }

        } else if (title.contains(KEY_TYPE_INSECURED_PASSWORD)) {

            // Shown only when the report is for the handler's own domain and no warning is open or
            // was already answered.
            if (!httpWarningDialogShown && Utils.urlToDomain(url, false).equals(domain)
                    && !httpWarningDialogAlreadyShownOnThisPage) {
                httpWarningDialogShown = true;
                keychainListener.showHttpWarningDialog(this);
            }
        } else if (title.contains(KEY_TYPE_INSECURED_INPUT)) {

            /**
             * Show the HTTP warning dialog
             */
            if (!httpWarningDialogShown && !httpWarningDialogAlreadyShownOnThisPage) {
                // Unlike the password case, the reporting URL is not compared with the domain
                // here.
                httpWarningDialogShown = true;
                keychainListener.showHttpWarningDialog(this);
            }
        } else if (title.startsWith(uuid + "/")) {

            //$uuid/{JSON}
            String jsonData = title.replaceFirst(uuid + "/", "");

            // Titles reaching this branch contain none of the checked keywords; the rest is
            // decoded and parsed as submitted credentials.
            jsonData = Uri.decode(jsonData);
            Pwd pwd = Pwd.Companion.fromJson(jsonData);

            if (pwd != null && !TextUtils.isEmpty(pwd.getUsername())) {

                // Queried synchronously here, and the answer also updates the cached blacklist
                // state.
                if (!pwdBlacklistDAO.contains(domain, null)) {
                    isDomainOnBlackList = ON_BLACK_LIST_FALSE;
                    showSavePrompt(pwd);
                } else {
                    isDomainOnBlackList = ON_BLACK_LIST_TRUE;
                }

            }

            // Returns true even when the credentials were unusable or the domain is blacklisted,
            // since the title was still meant for this handler.
            return true;
        } else {
            return false;
        }

        return true;
    }

    /**
     * Reloads for the current page, picking up a change of synchronization mode.
     */
    public void reloadPasswords() {
        if (isDomainOnBlackList == ON_BLACK_LIST_TRUE) {
            return;
        }

        // Skips the reload while any lookup or password request is still in flight.
        if (blacklistRequest1 != null || getTreeRequest != null || getPassesRequest != null) {
            return;
        }

        isSynchroPasswordsEnabled = PersistentConfig.getInstance(context).isSynchroPasswordsEnabled();
        loadPasswords();
    }

    /**
     * Shows the disabled key without changing the blacklist state.
     */
    public void showDisabledKeyChain() {
        setKeychain(null, KEY_TYPE_KEY_DISABLE);
    }

    /**
     * Receives passwords from both the local DAO and the synchronized fetch; a null result is
     * ignored.
     */
    @Override
    public void onReturn(List<Pwd> result) {
        getPassesRequest = null;
        if (result == null) {
            return;
        }

        passes = result;
        // Registration happens on each delivered list; destroy undoes it.
        IccApplication.icc.register(Application.ICC_PWD_DELETED, this);

        // A non-empty list enables the key with the first entry; an empty one removes the key from
        // the page.
        if (!passes.isEmpty()) {
            keychainDialog = new KeychainWebDialog(this.context, passes, this);
            setKeychain(passes.get(0), KEY_TYPE_KEY_ENABLE);
        } else {
            setKeychain(null, KEY_TYPE_NONE);
        }
    }

}
