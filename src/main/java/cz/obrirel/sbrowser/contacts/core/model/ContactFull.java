/*
 * Groups a list of raw contacts under one contact id, which starts at -1, together with a starred
 * flag.
 */
package cz.obrirel.sbrowser.contacts.core.model;

import java.util.ArrayList;
import java.util.List;

public class ContactFull {
    public long contactId = -1;
    public boolean isStarred = false;
    public List<ContactRaw> contactRaws = new ArrayList<>();
}
