package cz.obrirel.emailclient.core.jni.data;

import android.util.Patterns;

import cz.obrirel.emailclient.core.jni.NPointer;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;
import org.bytedeco.javacpp.annotation.StdString;

/**
 * Native representation of an EmailApp::Data::CContact.
 *
 */
@SuppressWarnings({"unused", "RedundantSuppression"})
@Name("EmailApp::Data::CContact")
@Platform(include = "SEmailKitNative/Data/CContact.h", library = "nativeapp_jni")
public class NContact extends NPointer {

	// Person id for contacts not tied to a known person. Both convenience constructors use it.
	public static final long DEFAULT_PERSON_ID = -1;

    /**
     * @apiNote The constructor you must use in the most used case is {@link NContact#NContact(String)}
     * (for typed email only) or {@link NContact#NContact(String, String)} (for a known name & email).
     * @param name the name of this contact
     * @param email the email of this contact
     */
	public NContact(String name, String email) {
		this(DEFAULT_PERSON_ID, name, email);
	}

    /**
     * The main email constructor.
     * @param email the email of this contact
     */
	public NContact(String email) {
        // Address-only contacts get an empty name, not null.
        this(DEFAULT_PERSON_ID, "", email);
    }

    public NContact(long personId, String name, String email) {
		allocate(personId, name, email);
	}
    
    
    @StdString
    public native String getName();
    
    @StdString
    public native String getEmail();

    public native long getPersonId();

	public native void setName(@StdString String name);

    /**
     * Parses the contact from a string. If the string does not contain both,
     * name (optional) and email between < and > symbols, an assumption is made
     * that the string represents an email address.
     * @param contact the string representing a contact: "Name <email>"
     * @return Parsed contact
     */
    public static NContact contactFromString(String contact) {
        // Example: " Jan <x> " is trimmed and then split at the first '<'. The name becomes "Jan "
        // with its trailing space, and the email is everything up to the final character, so '>'
        // must end the string.
        contact = contact.trim();
        // Both brackets must appear. Otherwise the whole trimmed text becomes the email and the
        // name is empty.
        if (contact.contains("<") && contact.contains(">")) {
            int begin = contact.indexOf("<");
            String name = contact.substring(0, begin);

            // from after '<' to before the trailing '>'
            String email = contact.substring(begin + 1, contact.length() - 1);
            return new NContact(DEFAULT_PERSON_ID, name, email);
        } else {
            // probably an email address
            return new NContact(DEFAULT_PERSON_ID, "", contact);
        }
    }

    /**
     * Parses contact to string.
     */
    public static String contactToString(NContact contact) {
        // Produces "name <email>" when both are set, only the name when just the name is set, and
        // otherwise the email.
        StringBuilder contactText = new StringBuilder();
        String contactName = contact.getName();
        String contactAddress = contact.getEmail();
        if (contactName != null && !contactName.isEmpty() && contactAddress != null && !contactAddress.isEmpty()) {
            // name and email are set, set in the following format: "name <email>"
            contactText.append(contactName);
            contactText.append(" <");
            contactText.append(contactAddress);
            contactText.append(">");
            return contactText.toString();
        } else if (contactName != null && !contactName.isEmpty()) {
            // only name is set
            contactText.append(contactName);
        } else {
            // either only address or both are empty
            contactText.append(contactAddress);
        }
        return contactText.toString();
    }
    
    /**
     * Parses a string of comma separated contacts to a List of <NContact>s.
	 * This method doesn't check whether the parsed contacts are valid.
     *
     * @param text string of contacts separated by comma
     *             NContact parseable: "email" or "Name <email>"
     * @return parsed contacts
     */
    public static List<NContact> contactsFromString(String text) {
        // Every comma separates entries, so names must not contain commas. contactFromString trims
        // each piece, so "a, b" gives two contacts.
        String[] split = text.split(",");
        List<NContact> contacts = new LinkedList<>();
        for (String contact : split) {
            if (!contact.trim().isEmpty()) {
                NContact contactObject = contactFromString(contact);
                contacts.add(contactObject);
            }
        }
        
        return contacts;
    }
    

	/**
	 * Safely parses a list of contacts to a comma separated list of emails/names
	 *
	 * @param contacts list of contacts
	 * @param useNames true if output should include both the name and the email of contacts
	 *                 (if a name is available), otherwise only the name is used where available
	 * @return string of corresponding addresses separated by comma
	 */
	public static String contactsToString(List<NContact> contacts, boolean useNames) {
        // Both a null list and an empty list give the empty string.
        if (contacts == null) {
            return "";
        }

        int index = 0;
        StringBuilder recipients = new StringBuilder();

        for (NContact contact : contacts) {
            // ", " goes before every entry except the first, for example "A <a>, b".
            if (index > 0) {
                recipients.append(", ");
            }
            
            String contactName = contact.getName();
            // A name is used only when it is non-empty. With useNames false, a named contact shows
            // only its name and not its email.
            if (contactName != null && !contactName.isEmpty() && useNames) {
                recipients.append(contactName).append(" <").append(contact.getEmail()).append(">");
            } else if (contactName != null && !contactName.isEmpty()) {
                recipients.append(contactName);
            } else {
                recipients.append(contact.getEmail());
            }
            index++;
        }

        return recipients.toString();
    }

	/**
	 * Checks whether the given list contains a contact with an email address matching passed contact
	 * @param contacts list to find the contact in
	 * @param contact contact to compare
	 * @return true if there is a contact with the same email, otherwise false
	 */
	public static boolean containsContactWithEmail(List<NContact> contacts, NContact contact) {
		// Matches by email alone, ignoring case, so names and person ids do not matter.
		for (NContact item : contacts) {
			if (item.isSameContactByEmail(contact)) {
				return true;
			}
		}

		return false;
	}

	// Order does not matter. The lists must have the same size, and every contact of a must be
	// found in b through equals and hashCode.
	public static boolean isSameContactList(List<NContact> a, List<NContact> b) {

		// The same reference, including both lists being null, counts as the same.
		if (a == b) {
			return true;
		}
		if (a == null || b == null) {
			return false;
		}

		if (a.size() != b.size()) {
			return false;
		}

		HashSet<NContact> set = new HashSet<>(b);
		return set.containsAll(a);
	}

	// Compares person id, name and email exactly, with email case-sensitive unlike
	// isSameContactByEmail. hashCode must hash the same three fields.
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if ((o instanceof NContact) == false) {
			return false;
		}
		NContact nContact = (NContact) o;
		return getPersonId() == nContact.getPersonId()
				&& ((getName() == null && nContact.getName() == null) || getName().equals(nContact.getName()))
				&& ((getEmail() == null && nContact.getEmail() == null) || getEmail().equals(nContact.getEmail()));
	}

	@Override
	public int hashCode() {
		return Objects.hash(getPersonId(), getName(), getEmail());
	}

	// Case-insensitive email match. A null email on either side never matches.
	public boolean isSameContactByEmail(NContact other) {
		String email = this.getEmail();
		String otherEmail = other.getEmail();

		return otherEmail != null && email != null && otherEmail.toLowerCase().equals(email.toLowerCase());
	}
	
	// Only the email is checked, against the Android EMAIL_ADDRESS pattern. The name plays no
	// part.
	public boolean isValid() {
		String contactAddress = this.getEmail();
		return contactAddress != null && Patterns.EMAIL_ADDRESS.matcher(contactAddress).matches();
	}

	@Override
	public String toString() {
		return new StringBuilder("NContact(")
				.append(contactToString(this))
				.append(")")
				.toString();
	}

	private native void allocate(long personId, @StdString String name, @StdString String email);
}
