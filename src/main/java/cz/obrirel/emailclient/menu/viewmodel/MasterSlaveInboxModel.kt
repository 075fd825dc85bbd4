/*
 * Pairs a master account's profile view model with its inbox models.
 */
package cz.obrirel.emailclient.menu.viewmodel

data class MasterSlaveInboxModel(
        val masterAccount: UserProfileViewModel,
        val inboxes: List<InboxModel>
)
