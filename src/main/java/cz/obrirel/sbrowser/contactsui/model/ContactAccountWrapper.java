/*
 * Pairs a contacts account with mutable UI flags. isSelected tracks the row's switch.
 * isMainSelector marks the entry that getSelectedSources skips and ContactAdapter shows with a
 * divider.
 */
package cz.obrirel.sbrowser.contactsui.model;

import cz.obrirel.sbrowser.contacts.core.model.ContactsExport;

public class ContactAccountWrapper {
    public final ContactsExport.ContactsAccount contact;
    public boolean isSelected;
    public boolean isMainSelector;

    /**
     * Leaves isMainSelector false.
     */
    public ContactAccountWrapper(ContactsExport.ContactsAccount contact, boolean isSelected) {
        this.contact = contact;
        this.isSelected = isSelected;
    }

    public ContactAccountWrapper(ContactsExport.ContactsAccount contact, boolean isSelected,
                                 boolean isMainSelector) {
        this.contact = contact;
        this.isSelected = isSelected;
        this.isMainSelector = isMainSelector;
    }
}
