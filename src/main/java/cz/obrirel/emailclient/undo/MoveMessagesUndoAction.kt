/*
 * Undoes a batch move by sending each message back to its own previous folder, logging one
 * statistic for the whole batch first.
 */
package cz.obrirel.emailclient.undo

import cz.obrirel.emailclient.errorlogger.ErrorLogger
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.repository.IEmailRepository
import cz.obrirel.emailclient.stats.EmailStats

/**
 * Implementation of undo action allowing to undo move messages to trash / spam.
 */
class MoveMessagesUndoAction(
    val inbox: Inbox,
    val repository: IEmailRepository,
    val undoActionModels: Collection<MoveMessageUndoActionModel>
) : IUndoAction
{

    private fun logUndoAction()
    {
        // Only the first model picks the statistic, so a mixed batch is logged by its first
        // message's state; an empty collection logs nothing.
        val model = undoActionModels.firstOrNull() ?: return
        if(model.message.isInTrash())
        {
            EmailStats.logUndoDelete()
        }
        else
        {
            with (EmailStats)
            {

                logUndoMove()
            }

        }

    }

    override fun undo()
    {
        logUndoAction()
        for(undoAction in undoActionModels)
        {
            // Each move has its own try, so one failing message is logged while the rest are still
            // moved back.
            try
            {
                repository.moveMessage(inbox, undoAction.message, undoAction.previousFolderId)
            }
            catch (e: Exception)
            {
                ErrorLogger.logException(e)
            }
        }
    }

}
