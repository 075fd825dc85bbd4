/*
 * Downloads a contacts export through ContactsSync, keeps it in this instance, and later writes
 * all or some of its accounts into the device through ContactsImporter. loadSynchroAsync must
 * finish successfully before importAsync does anything, since the import reads only the stored
 * export.
 */
package cz.obrirel.sbrowser.contacts.core;

import android.content.Context;

import cz.obrirel.sbrowser.async.ReturnListener;
import cz.obrirel.sbrowser.contacts.core.helper.ContactsImporter;
import cz.obrirel.sbrowser.contacts.core.helper.LoadingProgress;
import cz.obrirel.sbrowser.contacts.core.helper.Utils;
import cz.obrirel.sbrowser.contacts.core.model.ContactsExport;
import cz.obrirel.sbrowser.contacts.core.sync.ContactsSync;
import cz.obrirel.sbrowser.helper.RunnableParam;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

import java.util.List;

public class ContactsImportManager {
    /**
     * Set only when loadSynchroAsync succeeds. It stays null until then and is read by
     * importAsync.
     */
    private ContactsExport contactsExport = null;

    public void importAsync(
            @NonNull Context context,
            @Nullable final List<ContactsExport.ContactsAccount> selectedAccounts,
            @Nullable final ReturnListener<Void> listener,
            @Nullable final RunnableParam<LoadingProgress> runnableProgress
    ){
        ContactsExport contactsExport = this.contactsExport;
        // If nothing has been loaded, this returns without calling the listener, so a caller
        // waiting on it never hears back.
        if(contactsExport == null){
            return;
        }

        ContactsExport selectedContactsExport = null;
        // A null selection imports every stored account. Otherwise Utils.selectContacts narrows
        // the export to the given accounts.
        if(selectedAccounts != null){
            selectedContactsExport = Utils.selectContacts(contactsExport, selectedAccounts);
        } else {
            selectedContactsExport = contactsExport;
        }

        ContactsImporter.importContactsAsync(
                context,
                selectedContactsExport,
                listener,
                runnableProgress
        );
    }

    public void loadSynchroAsync(
            @Nullable final ReturnListener<ContactsExport.AccountsExport> listener
    ){
        ContactsSync.getContactsAsync(new ReturnListener<ContactsExport>() {
            @Override
            public void onReturn(ContactsExport contactsExport) {
                // The export is stored before the listener runs, so the listener can call
                // importAsync at once. It receives a new AccountsExport made of only the timestamp
                // and accounts.
                setContactsExport(ContactsImportManager.this, contactsExport);
                if(listener != null){
                    ContactsExport.AccountsExport accountsExport = new ContactsExport.AccountsExport(contactsExport.accountsExport.timestamp, contactsExport.accountsExport.accounts);
                    listener.onReturn(accountsExport);
                }
            }

            @Override
            public void onError(Exception e) {
                if(listener != null) {
                    listener.onError(e);
                }
            }
        });
    }

    public static void setContactsExport(
            ContactsImportManager contactsImportManager,
            ContactsExport contactsExport
    ){
        contactsImportManager.contactsExport = contactsExport;
    }
}
