/*
 * Sets or clears a message's mark for an account, logging a statistics event before handing the
 * change to the view model's email repository.
 */
package cz.obrirel.emailclient.emaildetail.viewmodel

import cz.obrirel.emailclient.core.jni.data.NMessage
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.stats.EmailStats
import cz.obrirel.emailclient.stats.IEmailStats

internal fun setMessageMark(
        newValue: Boolean,
        model: EmailDetailViewModel,
        account: Inbox,
        msg: NMessage
) {
    // The statistics event is attributed to the message detail view.
    EmailStats.logMessageMarked(newValue, IEmailStats.ViewSource.MessageDetail)
    model.emailRepository.setMessageMarked(account, msg, newValue)
}
