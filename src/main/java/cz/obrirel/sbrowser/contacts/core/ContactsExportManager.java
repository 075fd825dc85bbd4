/*
 * Reads the device contacts through ContactsExporter, keeps the result in this instance, and later
 * uploads all or some of its accounts through ContactsSync. exportAsync must finish successfully
 * before saveSynchroAsync can do anything, because the upload reads only the stored export.
 */
package cz.obrirel.sbrowser.contacts.core;

import android.content.Context;

import cz.obrirel.sbrowser.async.ReturnListener;
import cz.obrirel.sbrowser.contacts.core.helper.ContactsExporter;
import cz.obrirel.sbrowser.contacts.core.helper.LoadingProgress;
import cz.obrirel.sbrowser.contacts.core.helper.Utils;
import cz.obrirel.sbrowser.contacts.core.model.ContactsExport;
import cz.obrirel.sbrowser.contacts.core.sync.ContactsSync;
import cz.obrirel.sbrowser.helper.RunnableParam;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

import java.util.List;

public class ContactsExportManager {
    /**
     * Set only by a successful exportAsync and read by saveSynchroAsync. It stays null until then.
     */
    private ContactsExport contactsExport = null;

    public void exportAsync(
            @NonNull final Context context,
            @Nullable final ReturnListener<ContactsExport.AccountsExport> listener,
            @Nullable final RunnableParam<LoadingProgress> runnableProgress
    ){
        ContactsExporter.exportContactsAsync(context, new ReturnListener<ContactsExport>() {
            @Override
            public void onReturn(final ContactsExport contactsExport) {
                // The full export is stored before the listener runs, so a listener that calls
                // saveSynchroAsync straight away already sees it.
                setContactsExport(ContactsExportManager.this, contactsExport);
                if(listener != null){
                    // The listener gets a new AccountsExport built from the timestamp and account
                    // list, not the whole stored export.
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
        }, runnableProgress);
    }

    public static void setContactsExport(
            ContactsExportManager contactsExportManager,
            ContactsExport contactsExport
    ){
        contactsExportManager.contactsExport = contactsExport;
    }

    public void saveSynchroAsync(
            @Nullable final List<ContactsExport.ContactsAccount> selectedAccounts,
            @Nullable final RunnableParam<LoadingProgress> runnableProgress,
            @Nullable final ReturnListener<Void> listener
    ){
        final ContactsExport contactsExport = this.contactsExport;
        // With no export stored, nothing is uploaded and the listener is never called, neither
        // onReturn nor onError.
        if(contactsExport == null){
            return;
        }

        ContactsExport selectedContactsExport = null;
        // A null selection uploads the whole stored export. A non-null list is narrowed by
        // Utils.selectContacts first.
        if(selectedAccounts != null){
            selectedContactsExport = Utils.selectContacts(contactsExport, selectedAccounts);
        } else {
            selectedContactsExport = contactsExport;
        }

        ContactsSync.putContactsAsync(
                selectedContactsExport,
                runnableProgress,
                listener
        );
    }
}
