/*
 * Static helpers for reading Cursor columns, comparing nullable values, finding an account
 * authenticator and narrowing an export to chosen accounts.
 */
package cz.obrirel.sbrowser.contacts.core.helper;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.database.Cursor;

import cz.obrirel.sbrowser.contacts.core.model.ContactRaw;
import cz.obrirel.sbrowser.contacts.core.model.ContactsExport;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Utils {

    /**
     * Any nonzero value is true, for example 1 gives true and 0 gives false.
     */
    public static boolean getBooleanFromInt(Cursor cursor, int columnIndex) {
        return cursor.getInt(columnIndex) != 0;
    }

    public static String getStringOrNull(Cursor cursor, int columnIndex) {
        if (!cursor.isNull(columnIndex))
            return cursor.getString(columnIndex);
        else return null;
    }

    public static boolean isGoogleAccount(String accountType) {
        return "com.google".equals(accountType);
    }

    /**
     * Both null gives true and exactly one null gives false; otherwise values are compared with
     * equals, not ==, so two separate Integer objects holding 1000 still match.
     */
    public static boolean IntegerEquals(Integer a, Integer b) {
        if (a == null && b == null) return true;
        return a != null ? a.equals(b) : false;
    }

    /**
     * Linear search returning the first authenticator whose type matches, or null when none does.
     */
    public static AuthenticatorDescription getAccountInfo(AccountManager am, String type) {
        AuthenticatorDescription[] accs = am.getAuthenticatorTypes();
        for (AuthenticatorDescription ad : accs) {
            if (ad.type.equals(type)) {
                return ad;
            }
        }
        return null;
    }

    /**
     * Returns null for null input. Otherwise it keeps the timestamp, the given accounts and the
     * same ContactRaw objects, not copies, whose accountName@accountType key matches one of the
     * selected accounts.
     */
    @Nullable
    public static ContactsExport selectContacts(@Nullable ContactsExport contactsExport, @NonNull List<ContactsExport.ContactsAccount> selectedAccounts) {
        if (contactsExport == null) return null;

        final Set<String> accountsSet = new HashSet<>();
        for (ContactsExport.ContactsAccount ca : selectedAccounts) {
            accountsSet.add(ca.accountName + "@" + ca.accountType);
        }

        ContactsExport selected = new ContactsExport();
        selected.accountsExport.timestamp = contactsExport.accountsExport.timestamp;
        selected.accountsExport.accounts.addAll(selectedAccounts);
        for (ContactRaw contactRaw : contactsExport.contactRaws) {
            if (accountsSet.contains(contactRaw.accountName + "@" + contactRaw.accountType))
                selected.contactRaws.add(contactRaw);
        }

        return selected;
    }

}
