/*
 * Adds a display name, a phone flag, starring and a custom ringtone to a raw contact.
 */
package cz.obrirel.sbrowser.contacts.core.model;

public class ContactDetail extends ContactRaw {
    public String displayName;
    public boolean hasPhoneNumber;
    public boolean isStarred;
    public String customRingtone;
}
