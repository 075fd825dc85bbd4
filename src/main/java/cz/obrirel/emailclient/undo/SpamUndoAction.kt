package cz.obrirel.emailclient.undo

import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.repository.IEmailRepository
import cz.obrirel.emailclient.stats.EmailStats

/**
 * Implementation of undo action allowing to undo setting the spam state of messages.
 */
class SpamUndoAction(
    val inbox: Inbox,
    val repository: IEmailRepository,
    val undoActionModels: Collection<SpamUndoActionModel>
) : IUndoAction
{
    override fun undo()
    {
        // Logged once per undo, even for an empty collection.
        EmailStats.logUndoSpam()
        // group messages by previous spam state
        val messagesSet = LinkedHashMap<Boolean, ArrayList<SpamUndoActionModel>>()
        for (undoAction in undoActionModels)
        {
            if (messagesSet[undoAction.previousIsSpam] == null)
            {
                messagesSet[undoAction.previousIsSpam] = ArrayList()
            }
            messagesSet[undoAction.previousIsSpam]?.add(undoAction)
        }

        // group messages and set their spam state
        for (undoAction in messagesSet.entries)
        {
            // A failure in one group does not prevent the other group from being restored.
            try
            {
                repository.setMessagesSpam(inbox, undoAction.value.map { it.message }, undoAction.key)
            }
            catch (e: Exception)
            {
                e.message
            }
        }

    }

}
