/*
 * Collects raw contacts for export together with a summary of their accounts. Each ContactsAccount
 * holds a type, a name, an optional label and a count of raw contacts, and AccountsExport groups
 * these with a timestamp that starts at -1. incrementAccountContactCount grows the counts and adds
 * an entry the first time a type and name pair appears.
 */
package cz.obrirel.sbrowser.contacts.core.model;

import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.helper.Utils;

import java.util.ArrayList;
import java.util.List;

public class ContactsExport {
    public static class ContactsAccount {
        @Nullable
        public final String accountType;
        @Nullable
        public final String accountName;
        @Nullable
        public String label;
        public int rawContactsCount;

        public ContactsAccount(@Nullable String accountType, @Nullable String accountName, int rawContactsCount) {
            this.accountType = accountType;
            this.accountName = accountName;
            this.rawContactsCount = rawContactsCount;
        }
    }

    public static class AccountsExport {
        public List<ContactsAccount> accounts = new ArrayList<>();
        public long timestamp = -1;

        public AccountsExport() {
        }

        /**
         * The accounts are added to this object's own list, so later adds or removes on the
         * caller's list do not change it.
         */
        public AccountsExport(long timestamp, List<ContactsAccount> accounts) {
            this.timestamp = timestamp;
            this.accounts.addAll(accounts);
        }
    }

    public AccountsExport accountsExport = new AccountsExport();
    public List<ContactRaw> contactRaws = new ArrayList<>();

    /**
     * Searches linearly, comparing type and name with Utils.stringEquals. If nothing matches, a
     * new entry starting at 0 is appended, so the first call for a pair leaves its count at 1 and
     * a second call raises it to 2.
     */
    public void incrementAccountContactCount(@Nullable String accountType, @Nullable String accountName) {
        ContactsAccount account = null;
        for (ContactsAccount contactsAccount : accountsExport.accounts) {
            if (Utils.stringEquals(contactsAccount.accountType, accountType) &&
                    Utils.stringEquals(contactsAccount.accountName, accountName)) {
                account = contactsAccount;
                break;
            }
        }

        if (account == null) {
            account = new ContactsAccount(accountType, accountName, 0);
            accountsExport.accounts.add(account);
        }
        account.rawContactsCount++;
    }

}
