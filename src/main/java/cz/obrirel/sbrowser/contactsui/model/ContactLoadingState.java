/*
 * Loading state. A null progress means indeterminate loading; otherwise progress carries loaded
 * and total counts. The second field holds a resource id.
 */
package cz.obrirel.sbrowser.contactsui.model;

import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.contacts.core.helper.LoadingProgress;

public class ContactLoadingState implements ContactState {
    public final @Nullable
    LoadingProgress progress;
    public final int progressTitleResourceId;

    public ContactLoadingState(
        @Nullable LoadingProgress progress,
        int progressTitleResourceId
    ) {
        this.progress = progress;
        this.progressTitleResourceId = progressTitleResourceId;
    }
}
