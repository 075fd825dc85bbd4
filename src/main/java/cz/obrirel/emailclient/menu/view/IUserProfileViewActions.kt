package cz.obrirel.emailclient.menu.view

import cz.obrirel.emailclient.inbox.Inbox

/**
 * Kept separate so profile views can depend on inbox switching alone.
 */
interface IUserProfileViewActions {
    /**
     * Sets the given inbox as the active one.
     */
    fun setActiveInbox(inbox: Inbox)
}
