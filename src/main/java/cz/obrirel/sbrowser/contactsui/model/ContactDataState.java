/*
 * Data state holding the account list, an optional aggregator entry, a timestamp and a source
 * marker. The ContactSourceType annotation limits the source to LOCAL (0) or SERVER (1).
 * getSelectedSources reduces the list to the accounts the user picked.
 */
package cz.obrirel.sbrowser.contactsui.model;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class ContactDataState implements ContactState {

    @Nullable
    public final List<ContactAccountWrapper> contacts;
    @Nullable
    public final ContactAccountWrapper aggregator;
    public final long timestamp;
    public final @ContactSourceType int source;

    public ContactDataState(
            @Nullable List<ContactAccountWrapper> contacts,
            @Nullable ContactAccountWrapper aggregator,
            long timestamp,
            @ContactSourceType int source
    ) {
        this.contacts = contacts;
        this.aggregator = aggregator;
        this.timestamp = timestamp;
        this.source = source;
    }

    /**
     * Get non-empty list of currently selected sources excluding aggregator
     */
    public static @Nullable
    List<ContactAccountWrapper> getSelectedSources(@NonNull ContactDataState state) {
        // Keeps entries that are selected and not the main selector.
        List<ContactAccountWrapper> selection = new ArrayList<>();

        for (ContactAccountWrapper contact : state.contacts) {
            if (contact.isSelected && !contact.isMainSelector) {
                selection.add(contact);
            }
        }

        // Returns null rather than an empty list. For example, [main selector selected, A
        // selected, B unselected] yields [A], while nothing selected yields null.
        if (selection.isEmpty()) {
            return null;
        }

        return selection;
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SERVER, LOCAL})
    public @interface ContactSourceType {
    }

    public static final int SERVER = 1;
    public static final int LOCAL = 0;
}
