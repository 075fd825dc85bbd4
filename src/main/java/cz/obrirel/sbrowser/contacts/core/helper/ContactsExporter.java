/*
 * Reads contacts from the device's contacts provider in two independent ways. exportContacts
 * builds a ContactsExport: it loads raw contacts through ContactsLoader with
 * ACCOUNT_TYPE_BLACKLIST, tallies them per account type and name, then gives each account a
 * display label. loadContacts walks the aggregated contacts table and turns each row into a
 * Contact, keeping it only when isEnabled accepts it, with phones, emails and the first address
 * each fetched by a separate per-contact query. Each async variant runs the matching blocking
 * method through Async.INSTANCE and hands the result or error to a ReturnListener.
 */
package cz.obrirel.sbrowser.contacts.core.helper;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.google.android.gms.common.util.ArrayUtils;

import cz.obrirel.sbrowser.async.Async;
import cz.obrirel.sbrowser.async.ReturnListener;
import cz.obrirel.sbrowser.async.ThrowingFunction;
import cz.obrirel.sbrowser.contacts.core.model.Contact;
import cz.obrirel.sbrowser.contacts.core.model.ContactRaw;
import cz.obrirel.sbrowser.contacts.core.model.ContactsExport;
import cz.obrirel.sbrowser.helper.RunnableParam;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Exports contacts from device
 */
public class ContactsExporter {

    public static final String DISPLAY_NAME = ContactsContract.Contacts.DISPLAY_NAME;

    /**
     * Account types handed to ContactsLoader.loadRawContacts by exportContacts; loadContacts does
     * not consult this set.
     */
    private static final Set<String> ACCOUNT_TYPE_BLACKLIST = new HashSet<>(ArrayUtils.toArrayList(new String[]{
            "com.whatsapp",
            "com.google.android.gms.matchstick",
            "com.viber",
            "com.viber.voip"
    }));
    /**
     * Cursors are read by position, so this column order must match the CONTACTS_*_INDEX constants
     * below; TIMES_CONTACTED is fetched but never read in this class.
     */
    private static final String[] CONTACTS_PROJECTION = new String[]{
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Contacts.STARRED,
            ContactsContract.Contacts.TIMES_CONTACTED
    };
    /**
     * Positions must match PHONE_NUMBER_INDEX and PHONE_IS_PRIMARY_INDEX; the email and address
     * projections follow the same rule with their own index constants.
     */
    private static final String[] PHONE_PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.IS_PRIMARY
    };
    private static final String[] EMAIL_PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Email.DATA,
            ContactsContract.CommonDataKinds.Email.IS_PRIMARY
    };
    private static final String[] ADDRESS_PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS
    };
    /**
     * Only ACCOUNT_TYPE at position 0 is read, in isEnabled.
     */
    private static final String[] RAW_CONTACTS_PROJECTION = new String[]{
            ContactsContract.RawContacts.ACCOUNT_TYPE,
            ContactsContract.RawContacts.ACCOUNT_NAME
    };
    /**
     * A null selection makes loadContacts query every row of the Contacts table.
     */
    private static final String CONTACTS_SELECTION = null;
    private static final String CONTACT_ID_SELECTION = ContactsContract.Contacts._ID + "=?";
    /**
     * Each index is the column's position in its projection array above.
     */
    private static final int CONTACTS_ID_INDEX = 0;
    private static final int CONTACTS_NAME_INDEX = 1;
    private static final int CONTACTS_STARRED_INDEX = 2;
    private static final int CONTACTS_TIMES_CONTACTED_INDEX = 3;
    private static final int PHONE_NUMBER_INDEX = 0;
    private static final int PHONE_IS_PRIMARY_INDEX = 1;
    private static final int EMAIL_NUMBER_INDEX = 0;
    private static final int EMAIL_IS_PRIMARY_INDEX = 1;
    private static final int ADDRESS_INDEX = 0;
    private static final int RAW_CONTACTS_ACCOUNT_TYPE_INDEX = 0;
    private static final int RAW_CONTACTS_ACCOUNT_NAME_INDEX = 1;

    /**
     * Don't call this method on UI thread, use {@link #exportContactsAsync(Context, ReturnListener, RunnableParam)} instead !
     */
    public static ContactsExport exportContacts(ContentResolver resolver, AccountManager accountManager, PackageManager packageManager, RunnableParam<LoadingProgress> loadingProgressListener) {

        ContactsExport contactsExport = new ContactsExport();
        // Milliseconds since the epoch, taken before loading so it marks when the export started.
        contactsExport.accountsExport.timestamp = Calendar.getInstance().getTimeInMillis();

        //load raw contacts
        contactsExport.contactRaws = ContactsLoader.loadRawContacts(resolver, -1L, true, ACCOUNT_TYPE_BLACKLIST, loadingProgressListener);
        // Tallies each raw contact under its account type and name; this must finish before the
        // labeling loop walks accountsExport.accounts.
        for(ContactRaw rawContact:contactsExport.contactRaws) {
            contactsExport.incrementAccountContactCount(rawContact.accountType, rawContact.accountName);
        }

        //recognize account names
        for(ContactsExport.ContactsAccount account:contactsExport.accountsExport.accounts) {
            // A labelId of 0 is not a valid resource id, so the authenticator's label is looked up
            // only when it declares one; getText returns null if the resource can't be found.
            AuthenticatorDescription description = Utils.getAccountInfo(accountManager, account.accountType);
            if(description != null && description.labelId != 0) {
                CharSequence label = packageManager.getText(description.packageName, description.labelId, null);
                if(label != null) {
                    account.label = label.toString();
                }
            }
            // Fallback when no authenticator label exists: a null type or a local-phone suffix
            // gives "Telefon", a SIM suffix gives "SIM karta", for example "x.contacts.sim"
            // matches ".contacts.sim". The null check comes first so the later endsWith calls
            // never run on null.
            if(account.label == null) {
                if(account.accountType == null || account.accountType.endsWith(".localcontacts")
                        || account.accountType.endsWith("com.htc.android.pcsc")
                        || account.accountType.endsWith("special_local.com")
                        || account.accountType.endsWith(".contact.phone")
                        || account.accountType.endsWith("asus.local.phone")
                        || account.accountType.endsWith("com.android.contacts.default")
                        || account.accountType.endsWith("Local Phone Account")
                        || account.accountType.endsWith(".huawei.phone")) {
                    account.label = "Telefon";
                }
                else if(account.accountType.endsWith(".adncontacts") || account.accountType.endsWith("com.asus.sim")
                        || account.accountType.endsWith("special_usim.com") || account.accountType.endsWith("com.android.contacts.usim")
                        || account.accountType.endsWith("SIM Account") || account.accountType.endsWith("USIM Account")
                        || account.accountType.endsWith(".huawei.sim") || account.accountType.endsWith(".contacts.sim")
                        || account.accountType.endsWith(".contact.sim")) {
                    account.label = "SIM karta";
                }
                else {
                    // Unrecognized account types are shown as their raw type string.
                    account.label = account.accountType;
                }
            }
        }

        return contactsExport;
    }

    /**
     * Exports contacts from device in background thread
     *
     * @param returnListener Returns contacts on success and error cause on error
     */
    public static void exportContactsAsync(final Context context, ReturnListener<ContactsExport> returnListener, final RunnableParam<LoadingProgress> loadingProgressListener) {
        // The lambda captures the context and resolves the resolver and managers on the background
        // thread; whatever exportContacts returns or throws goes to returnListener.
        Async.INSTANCE.runAsync(() -> exportContacts(context.getContentResolver(), AccountManager.get(context), context.getPackageManager(), loadingProgressListener), returnListener);
    }

    /**
     * Maps the current row of a CONTACTS_PROJECTION cursor to a Contact, or returns null when
     * isEnabled rejects the contact; loadContacts skips those nulls. Each accepted contact costs
     * three extra queries plus those in isEnabled.
     */
    private static Contact getContactFromCursor(Cursor cursor, ContentResolver contentResolver) {
        Contact contact = new Contact();
        contact.contactId = cursor.getLong(CONTACTS_ID_INDEX);

		// Checked before any data query so rejected contacts don't cost phone, email or address
		// lookups.
		if(!isEnabled(contentResolver, contact.contactId)) {
			return null;
		}

        contact.name = cursor.getString(CONTACTS_NAME_INDEX);
		// A missing display name becomes an empty string, so callers never see a null name.
		if(contact.name == null) {
			contact.name = "";
		}

		contact.isStarred = cursor.getInt(CONTACTS_STARRED_INDEX) != 0;

        Cursor phoneCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONE_PROJECTION, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{String.valueOf(contact.contactId)}, null);
        while (phoneCursor.moveToNext()) {
            String number = phoneCursor.getString(PHONE_NUMBER_INDEX);

            int isPrimary = phoneCursor.getInt(PHONE_IS_PRIMARY_INDEX);
            // The first number becomes primary until a row flagged IS_PRIMARY replaces it; rows
            // A(0), B(1), C(0) give A, then B, then stay B. If several rows are flagged, the last
            // one wins. Every number is still added to the phone list.
            if (contact.primaryPhone == null || isPrimary != 0) {
                contact.primaryPhone = number;
            }

            contact.addPhone(number);
        }
        phoneCursor.close();

        Cursor emailCursor = contentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, EMAIL_PROJECTION, ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?", new String[]{String.valueOf(contact.contactId)}, null);
        while (emailCursor.moveToNext()) {
            String email = emailCursor.getString(EMAIL_NUMBER_INDEX);

            int isPrimary = emailCursor.getInt(EMAIL_IS_PRIMARY_INDEX);
            // Same rule as for phones: first email by default, overridden by any flagged primary,
            // last flagged one winning.
            if (contact.primaryEmail == null || isPrimary != 0) {
                contact.primaryEmail = email;
            }

            contact.addEmail(email);
        }
        emailCursor.close();

        Cursor addressCursor = contentResolver.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, ADDRESS_PROJECTION, ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + "=?", new String[]{String.valueOf(contact.contactId)}, null);
        // Only the first postal address row is kept; any further addresses are ignored.
        if (addressCursor.moveToNext()) {
            contact.address = addressCursor.getString(ADDRESS_INDEX);
        }
        addressCursor.close();

        return contact;
    }

	/**
	 * Returns true as soon as one raw contact of the contact is not a Google account, or is a
	 * Google account while the contact has group membership rows; a contact with no raw contacts
	 * returns false.
	 */
	private static boolean isEnabled(ContentResolver contentResolver, long contactId) {

		Cursor cursor = contentResolver.query(ContactsContract.RawContacts.CONTENT_URI, RAW_CONTACTS_PROJECTION, ContactsContract.RawContacts.CONTACT_ID + "=?", new String[]{String.valueOf(contactId)}, null);
		while(cursor.moveToNext()) {
			// Index 0 is ACCOUNT_TYPE in RAW_CONTACTS_PROJECTION.
			String accountType = Utils.getStringOrNull(cursor, 0);
			if(Utils.isGoogleAccount(accountType)) {
                // Google raw contacts count only when they belong to some group
				Cursor groupCursor = contentResolver.query(
                        ContactsContract.Data.CONTENT_URI,
                        new String[]{ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID},
                        ContactsContract.Data.CONTACT_ID + "= ? AND " + ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE + "'",
                        new String[]{String.valueOf(contactId)}, null);
				// The query filters by CONTACT_ID, so this counts membership rows across the whole
				// aggregated contact, not only this raw contact.
				int count = groupCursor.getCount();
				if(count == 0) {
					groupCursor.close();
					// No group membership, so this Google raw contact doesn't qualify and the next
					// raw contact is checked.
					continue;
				}
				else {
					groupCursor.close();
				}
			}
			// The outer cursor is closed before the early return; the loop-end close only covers
			// the case where nothing qualified.
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}

    /**
     * Loads contacts synchronously
     */
    public static List<Contact> loadContacts(ContentResolver contentResolver) {
        List<Contact> contacts = new ArrayList<>();

		// All contacts with no selection arguments and no sort order, so results come in provider
		// order.
		Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, CONTACTS_PROJECTION, CONTACTS_SELECTION, null, null);
		while (cursor.moveToNext()) {
			Contact contact = getContactFromCursor(cursor, contentResolver);
            // A null result means isEnabled rejected the contact.
            if (contact == null) {
                continue;
            }
            contacts.add(contact);
        }
        cursor.close();

        return contacts;
    }

    /**
     * Loads contacts asynchronously
     */
    public static void loadContactsAsync(final Context context, ReturnListener<List<Contact>> returnListener) {
        // Same pattern as exportContactsAsync: the blocking load runs on the Async worker and its
        // result or error goes to returnListener.
        Async.INSTANCE.runAsync(new ThrowingFunction<List<Contact>>() {
            @Override
            public List<Contact> invokeOrThrow() {
                return loadContacts(context.getContentResolver());
            }
        }, returnListener);
    }

}
