/*
 * Runs the WebView HTTP authentication prompt for one host and realm, fills it from stored
 * credentials and offers to save what the user submits. The constructor builds the login form and
 * starts an async blacklist check. A non-blacklisted result triggers loadPasswords, which reads
 * either the synchronised password tree or the local DAO and hands the list to onReturn, where
 * addKeychain fills the form and enables the key popup. OK, Cancel and a back-cancel each stop
 * pending jobs and answer the WebView handler; OK also caches the credentials and may open the
 * save prompt. The Job fields hold the pending requests and are cleared by their own callbacks.
 */
package cz.obrirel.sbrowser.keychain.http;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.async.Async;
import cz.obrirel.sbrowser.async.ReturnListener;
import cz.obrirel.sbrowser.async.ThrowingFunction;
import cz.obrirel.sbrowser.common.network.ExceptionAnalyzer;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.keychain.R;
import cz.obrirel.sbrowser.keychain.SavePasswordDialog;
import cz.obrirel.sbrowser.model.BaseDatabase;
import cz.obrirel.sbrowser.model.Pwd;
import cz.obrirel.sbrowser.model.dao.PwdBlacklistDAO;
import cz.obrirel.sbrowser.model.dao.PwdDAO;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.synchro.hal.HalTree;
import cz.obrirel.sbrowser.synchro.pwd.PwdSynchro;
import cz.obrirel.sbrowser.synchro.pwd.PwdTree;
import cz.obrirel.sbrowser.view.BrowserEditText;

import java.util.List;

import androidx.appcompat.app.AlertDialog;
import kotlinx.coroutines.Job;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class HttpAuthHandler implements ReturnListener<List<Pwd>>, KeychainHttpListener {

    private final Context context;
    private final BrowserEditText usernameEdit;
    private final BrowserEditText passwordEdit;
    private final ImageView usernameKey;
    private final AlertDialog dialog;
    private KeychainHttpPopup keychainPopup;
    /**
     * Null until a password list arrives in onReturn; showSavePrompt allows null, while
     * addKeychain, removeFromGui and onMenuItemClick expect it set.
     */
    private List<Pwd> passes;
    /**
     * Starts true so that, until the blacklist check returns, a submitted login does not open the
     * save prompt.
     */
    private boolean isBlacklisted = true;
    private final String realm;
    private final String domain;

    private SavePasswordDialog savePasswordDialog = null;

    private Job blacklistRequest = null;
    private Job getPassesRequest = null;
    private Job getTreeRequest = null;

    private final PwdDAO pwdDAO = BaseDatabase.getInstance().pwdDAO();
    private final PwdBlacklistDAO pwdBlacklistDAO = BaseDatabase.getInstance().pwdBlacklistDAO();

    private final boolean isSynchroPasswordsEnabled;
    private final android.webkit.HttpAuthHandler resultHandler;


    public HttpAuthHandler(Context context, android.webkit.HttpAuthHandler resultHandler, String host, String realm) {
        this.context = context;
        this.resultHandler = resultHandler;
        // The host gets a scheme prefix so urlToDomain receives a URL; this domain keys the
        // blacklist, DAO and synchro lookups.
        this.domain = Utils.urlToDomain("http://" + host, false);
        this.realm = realm;
        this.isSynchroPasswordsEnabled = PersistentConfig.getInstance(context).isSynchroPasswordsEnabled();

        View view = LayoutInflater.from(context).inflate(cz.obrirel.sbrowser.R.layout.login_form, null);
        TextView usernameLabel = view.findViewById(cz.obrirel.sbrowser.R.id.username_label);
        usernameEdit = view.findViewById(cz.obrirel.sbrowser.R.id.username);
        usernameKey = view.findViewById(cz.obrirel.sbrowser.R.id.username_key);
        TextView passwordLabel = view.findViewById(cz.obrirel.sbrowser.R.id.password_label);
        passwordEdit = view.findViewById(cz.obrirel.sbrowser.R.id.password);

        usernameKey.setVisibility(View.GONE);
        blacklistRequest = pwdBlacklistDAO.containsAsync(domain, realm, new ReturnListener<Boolean>() {
            @Override
            public void onError(Exception e) {
                blacklistRequest = null;
                // A failed blacklist lookup counts as not blacklisted, so passwords still load.
                onIsBlacklistedResult(false);
            }

            @Override
            public void onReturn(Boolean result) {
                blacklistRequest = null;
                onIsBlacklistedResult(result);
            }
        });

        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(context, 0);
        dialogBuilder
                .setTitle(context.getString(R.string.login_text) + " (" + realm + ")")
                .setView(view)
                .setNegativeButton(R.string.cancel, (di, which) -> onLoginCancel())
                .setPositiveButton(R.string.login_ok, (di, which) -> onLoginOk(host, realm))
                .setOnCancelListener(b -> onLoginDismissed());
        dialog = dialogBuilder.create();
    }

    private void addKeychain() {
        // Prefills with the first entry only when the user has not typed a username yet.
        if (!passes.isEmpty() && usernameEdit.getText().length() == 0) {
            Pwd pwd = passes.get(0);
            usernameEdit.setText(pwd.getUsername());
            passwordEdit.setText(pwd.getPassword());
        }
        if (!passes.isEmpty()) {
            usernameKey.setVisibility(View.VISIBLE);
            keychainPopup = new KeychainHttpPopup(usernameKey, passes, this);
            usernameKey.setOnClickListener(v -> keychainPopup.show());
        }
    }

    private void cancelRequests() {
        if (blacklistRequest != null) {
            // Stops any blacklist, tree or password query still running once the prompt has been
            // answered.
            blacklistRequest.cancel(null);
        }
        if (getTreeRequest != null) {
            getTreeRequest.cancel(null);
        }
        if (getPassesRequest != null) {
            getPassesRequest.cancel(null);
        }
    }

    /**
     * A back or outside-touch cancel is answered like Cancel: the WebView request is cancelled.
     */
    private void onLoginDismissed() {
        cancelRequests();
        resultHandler.cancel();
    }

    private void onLoginCancel() {
        cancelRequests();
        resultHandler.cancel();
    }

    private void onLoginOk(String host, String realm) {
        cancelRequests();
        String username = usernameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        resultHandler.proceed(username, password);
        // The values actually sent are cached, even when the site is blacklisted.
        HttpAuthCache.add(new Pwd(host, realm, username, password));
        // The save prompt needs a site known to be non-blacklisted and a non-blank username; the
        // trimmed username is what gets proceeded, cached and saved.
        if (!isBlacklisted) {
            if (!TextUtils.isEmpty(username)) {
                showSavePrompt(username, password);
            }
        }
    }

    private void onIsBlacklistedResult(boolean result) {
        isBlacklisted = result;
        if (!isBlacklisted) {
            loadPasswords();
        } else {
            // For a blacklisted site the key icon becomes an arrow that offers to re-enable
            // saving.
            usernameKey.setVisibility(View.VISIBLE);
            usernameKey.setImageResource(cz.obrirel.sbrowser.R.drawable.ic_vector_keyboard_arrow_right);
            usernameKey.setOnClickListener(v -> showBlacklistHelp());
        }
    }

    private void allowBlacklist() {
        isBlacklisted = false;
        // Deletes the blacklist entry and restores the key icon, keeping it hidden until
        // loadPasswords delivers entries.
        pwdBlacklistDAO.delete(domain, realm);
        usernameKey.setVisibility(View.GONE);
        usernameKey.setImageResource(cz.obrirel.sbrowser.R.drawable.ic_3_2fa_hand_key);
        loadPasswords();
    }

    private void showBlacklistHelp() {
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(context, 0);
        dialogBuilder
                .setMessage(R.string.keychain_prompt_enable_msg)
                .setPositiveButton(R.string.ok, (di, which) -> allowBlacklist())
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void remove(final Pwd pwd) {
        if (isSynchroPasswordsEnabled) {
            removeSynchro(pwd);
        } else {
            removeLocal(pwd);
        }
    }

    private void removeLocal(Pwd pwd) {
        pwdDAO.delete(pwd);
        removeFromGui(pwd);
    }

    private void removeSynchro(final Pwd pwd) {
        AlertDialog progress = Utils.showProgressDialog(context, null, context.getString(R.string.wait));
        Async.INSTANCE.runAsync(new ThrowingFunction<Boolean>() {
            @Override
            public Boolean invokeOrThrow() {
                return PwdSynchro.delete(pwd);
            }
        }, new ReturnListener<Boolean>() {
            @Override
            public void onError(Exception e) {
                progress.dismiss();
                Toast.makeText(context, R.string.synchro_delete_error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onReturn(Boolean result) {
                // A false result from PwdSynchro.delete is handled like an error: the progress
                // dialog closes, a toast shows, and the entry stays in the list.
                if (!result) {
                    onError(null);
                    return;
                }
                PwdTree.invalidate();
                progress.dismiss();
                removeFromGui(pwd);
            }
        });
    }

    private void removeFromGui(Pwd pwd) {
        keychainPopup.remove(pwd);
        passes.remove(pwd);
        if (passes.isEmpty()) {
            usernameKey.setVisibility(View.GONE);
        }
        // If the form currently shows the removed username, both fields are cleared.
        if (usernameEdit.getText().toString().equals(pwd.getUsername())) {
            usernameEdit.setText("");
            passwordEdit.setText("");
        }
    }

    private void confirmRemove(Pwd pwd) {
        remove(pwd);
    }

    private void loadPasswords() {
        if (isSynchroPasswordsEnabled) {
            getTreeRequest = PwdTree.getOrThrowAsync(new ReturnListener<HalTree>() {
                @Override
                public void onError(Exception e) {
                    if (ExceptionAnalyzer.isReloginRequired(e)) {
                        Application.sendIccReloginEvent(0, null, false);
                    }
                    // Errors fall through to onReturn(null), which only clears getTreeRequest; a
                    // relogin event is sent first when the error requires one.
                    onReturn(null);
                }

                @Override
                public void onReturn(HalTree result) {
                    getTreeRequest = null;
                    // Entries are requested only when the tree lists this domain and realm;
                    // otherwise passes stays as it was.
                    if (result != null && PwdTree.containsDomain(result, domain, realm)) {
                        getPassesRequest = PwdSynchro.getAsync(context, result, domain, null, realm, HttpAuthHandler.this);
                    }
                }
            });
        } else {
            getPassesRequest = pwdDAO.selectAsync(domain, realm, this);
        }
    }

    private void saveLocal(String domain, String realm, String username, String password) {
        pwdDAO.insertAsync(domain, realm, username, password);
    }

    private void saveSynchro(final Pwd pwd, final boolean createNew) {
        final AlertDialog progress;
        // Only creating a new entry shows progress and reports failure; a refresh of an existing
        // entry fails silently.
        if (createNew) {
            progress = Utils.showProgressDialog(context, null, context.getString(R.string.wait));
        } else {
            progress = null;
        }
        Async.INSTANCE.runAsync(new ThrowingFunction<Boolean>() {
            @Override
            public Boolean invokeOrThrow() {
                return PwdSynchro.put(pwd);
            }
        }, new ReturnListener<Boolean>() {
            @Override
            public void onError(Exception e) {
                if (createNew) {
                    progress.dismiss();
                    Toast.makeText(context, R.string.synchro_put_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onReturn(Boolean result) {
                if (!result) {
                    onError(null);
                    return;
                }
                // A new entry invalidates the tree, while a refreshed one is moved to the front
                // through PwdTree.moveToFirst.
                if (createNew) {
                    progress.dismiss();
                    PwdTree.invalidate();
                } else {
                    PwdTree.moveToFirst(pwd);
                }
            }
        });
    }

    private void showSavePrompt(final String username, final String password) {
        // The never option is offered only when no credentials are stored for this site.
        boolean isFirst = passes == null || passes.isEmpty();

        boolean isPossibleUpdate = false;
        Pwd pwd = null;
        if (passes != null) {
            for (Pwd p : passes) {
                if (username.equals(p.getUsername())) {
                    isPossibleUpdate = true;
                    pwd = p;
                    break;
                }
            }
        }
        // Example with stored alice/pw1: submitting alice/pw1 refreshes that entry and shows no
        // dialog; alice/pw2 opens the changed-password prompt without never; bob/x opens the add
        // prompt, also without never because the list is not empty.
        if (isPossibleUpdate) {
            // Same credentials already stored: only refresh the existing entry
            if (password.equals(pwd.getPassword())) {
                if (isSynchroPasswordsEnabled) {
                    saveSynchro(pwd, false);
                } else {
                    pwdDAO.updateAsync(pwd);
                }
                return;
            }
        }

        // Save inserts a new entry locally or through synchro depending on the setting; Never
        // blacklists this domain and realm.
        savePasswordDialog = new SavePasswordDialog(context, new SavePasswordDialog.SavePasswordDialogResult() {
            @Override
            public void onSave() {
                if (isSynchroPasswordsEnabled) {
                    Pwd pwd = new Pwd(domain, realm, username, password);
                    saveSynchro(pwd, true);
                } else {
                    saveLocal(domain, realm, username, password);
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onNever() {
                pwdBlacklistDAO.insertAsync(domain, realm);
            }

            @Override
            public void onDissmiss() {

            }
        }, !isPossibleUpdate, isFirst);
        savePasswordDialog.show();
    }

    public void hideAll() {
        // hide keeps the dialogs alive without firing their cancel or dismiss listeners, so the
        // WebView handler stays unanswered and show can bring the login dialog back.
        if (dialog.isShowing()) {
            dialog.hide();
        }

        if (savePasswordDialog != null) {
            if (savePasswordDialog.isShowing()) {
                savePasswordDialog.hide();
            }
        }
    }

    @Override
    public void onError(Exception e) {
        // A failed password query only clears the request handle; the form keeps any earlier list.
        getPassesRequest = null;
    }

    public boolean onMenuItemClick(MenuItem item) {
        // The menu item id is used as the index into passes.
        Pwd pass = passes.get(item.getItemId());
        usernameEdit.setText(pass.getUsername());
        passwordEdit.setText(pass.getPassword());
        return true;
    }

    @Override
    public void onPassClick(Pwd pass) {
        usernameEdit.setText(pass.getUsername());
        passwordEdit.setText(pass.getPassword());
    }

    @Override
    public void onPassRemoveClick(final Pwd pwd) {
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(context, 0);
        dialogBuilder
                .setMessage(isSynchroPasswordsEnabled ? R.string.authorization_remove_from_login_list_logged : R.string.authorization_remove_from_login_list_not_logged)
                .setPositiveButton(R.string.ok, (di, which) -> confirmRemove(pwd))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onReturn(List<Pwd> result) {
        getPassesRequest = null;
        // A null list leaves the form and passes unchanged.
        if (result == null) {
            return;
        }
        this.passes = result;
        addKeychain();
    }

}
