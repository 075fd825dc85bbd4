package cz.obrirel.emailclient.menu.viewmodel

import cz.obrirel.emailclient.inbox.Inbox

sealed class ActiveLabelState {
    data object NoInbox : ActiveLabelState()

    /**
     * Labels of [inbox] are still being loaded.
     */
    data class LoadingLabels(val inbox: Inbox) : ActiveLabelState()

    data class ActiveLabel(
        val inbox: Inbox,
        val labelId: Int,
    ) : ActiveLabelState()

    companion object {
        /**
         * Derive the correct [ActiveLabelState] based on the current values of the input properties.
         */
        fun from(inbox: Inbox? = null, labelId: Int? = null): ActiveLabelState {
            // Inbox is checked first, so a label id without an inbox is dropped: from(null, 5)
            // gives NoInbox and from(inbox, null) gives LoadingLabels.
            return when {
                inbox == null -> NoInbox

                labelId == null -> LoadingLabels(inbox = inbox)

                else -> ActiveLabel(inbox = inbox, labelId = labelId)
            }
        }
    }
}
