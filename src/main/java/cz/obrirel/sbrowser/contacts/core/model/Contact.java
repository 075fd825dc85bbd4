/*
 * Holds a contact summary for list display: an id, a name, a starred flag, primary and accumulated
 * email and phone strings, and an address. addEmail and addPhone build up the accumulated strings,
 * and NORMAL_COMPARATOR orders contacts.
 */
package cz.obrirel.sbrowser.contacts.core.model;

import java.text.Collator;
import java.util.Comparator;

import unnamed.IntentFactory;

public class Contact {
    private static final long serialVersionUID = 3236131424739563055L;
    public long contactId;
    public String name;
    public String primaryEmail;
    public String primaryPhone;
    public boolean isStarred;
    public String allEmails;
    public String allPhones;
    public String address;

    public Contact() {
    }

    public Contact(long contactId) {
        this.contactId = contactId;
    }

    /**
     * The first call stores the value as it is, and later calls pass the old text, a separator and
     * the new value to IntentFactory.concat. Emails use ';' as the separator while phones use '|',
     * so code that splits these strings must use the matching one.
     */
    public void addEmail(String email) {
        if (allEmails == null) {
            allEmails = email;
        } else {
            allEmails = IntentFactory.concat(new StringBuilder(), allEmails, ";", email);
        }
    }

    public void addPhone(String phone) {
        if (allPhones == null) {
            allPhones = phone;
        } else {
            allPhones = IntentFactory.concat(new StringBuilder(), allPhones, "|", phone);
        }
    }

    /**
     * Starred contacts sort before unstarred ones. Within each group, names are compared by a
     * Collator for the default locale, taken when the class initializes, so the order follows that
     * locale's alphabet rather than raw char values.
     */
    public static final Comparator<Contact> NORMAL_COMPARATOR = new Comparator<Contact>() {
        private final Collator sCollator = Collator.getInstance();

        @Override
        public int compare(Contact c1, Contact c2) {
            if (c1.isStarred != c2.isStarred) {
                return c1.isStarred ? -1 : 1;
            }
            return sCollator.compare(c1.name, c2.name);
        }
    };
}
