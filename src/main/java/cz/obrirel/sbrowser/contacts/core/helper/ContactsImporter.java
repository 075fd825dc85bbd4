/*
 * Writes the raw contacts of a ContactsExport back to the device as new raw contacts. prepareData
 * first clears each contact's id, source id and account fields so every contact is inserted
 * without an account; importContacts then inserts them one at a time through
 * ContactHandler.insertRawContact, reporting progress before the first insert and after each one.
 * importContactsAsync runs the same work on the Async worker.
 */
package cz.obrirel.sbrowser.contacts.core.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import cz.obrirel.sbrowser.async.Async;
import cz.obrirel.sbrowser.async.ReturnListener;
import cz.obrirel.sbrowser.async.ThrowingFunction;
import cz.obrirel.sbrowser.contacts.core.model.ContactRaw;
import cz.obrirel.sbrowser.contacts.core.model.ContactsExport;
import cz.obrirel.sbrowser.helper.RunnableParam;

import java.util.ArrayList;
import java.util.List;

public class ContactsImporter {

    /**
     * An exception from insertRawContact stops the loop and propagates; contacts inserted before
     * it are not rolled back here. Progress goes from (0, n) up to (n, n), and the listener may be
     * null.
     */
    public static void importContacts(ContentResolver resolver, ContactsExport contacts, RunnableParam<LoadingProgress> loadingProgressListener) throws OperationApplicationException, RemoteException {

        List<ContactRaw> preparedContacts = prepareData(contacts);

        if(loadingProgressListener != null) {
            // The listener reads its value through setParam, so the param must be set before each
            // run call.
            loadingProgressListener.setParam(new LoadingProgress(0, preparedContacts.size()));
            loadingProgressListener.run();
        }

        int count = 0;

        for(ContactRaw contact:preparedContacts) {
            ContactHandler.insertRawContact(resolver, contact, null, false);
            count++;

            if(loadingProgressListener != null) {
                loadingProgressListener.setParam(new LoadingProgress(count, preparedContacts.size()));
                loadingProgressListener.run();
            }
        }
    }

    public static void importContactsAsync(final Context context, final ContactsExport contactsExport, ReturnListener<Void> returnListener, final RunnableParam<LoadingProgress> loadingProgressListener) {
        Async.INSTANCE.runAsync(new ThrowingFunction<Void>() {
            @Override
            public Void invokeOrThrow() throws OperationApplicationException, RemoteException {
                importContacts(context.getContentResolver(), contactsExport, loadingProgressListener);
                // Void has no instance, so success is reported with null.
                return null;
            }
        }, returnListener);
    }

    /**
     * Changes the ContactRaw objects of the passed export in place rather than copying them, so
     * after an import the export's own contacts have id and sourceId -1 and no account. The
     * returned list holds those same references in the same order.
     */
    private static List<ContactRaw> prepareData(ContactsExport contacts) {
        List<ContactRaw> preparedContacts = new ArrayList<>();

        //SIMPLY SET ALL CONTACTS TO LOCAL DEVICE
        for(ContactRaw contact:contacts.contactRaws) {
            contact.id = -1L;
            contact.accountName = null;
            contact.accountType = null;
            contact.sourceId = -1;
            preparedContacts.add(contact);
        }

        return preparedContacts;
    }
}
