/*
 * Undoes one message move by moving the message back to its previous folder in the inbox, logging
 * an undo statistic first.
 */
package cz.obrirel.emailclient.undo

import cz.obrirel.emailclient.core.jni.data.NMessage
import cz.obrirel.emailclient.errorlogger.ErrorLogger
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.repository.IEmailRepository
import cz.obrirel.emailclient.stats.EmailStats

/**
 * Implementation of undo action allowing to undo move message to trash / spam.
 */
class MoveMessageUndoAction(
    val inbox: Inbox,
    val emailRepository: IEmailRepository,
    val message: NMessage,
    private val previousFolderId: Int
) : IUndoAction
{
    private fun logUndoAction()
    {
        // The message's current state decides the statistic: a message in trash counts as an
        // undone delete, anything else as an undone move.
        if(message.isInTrash())
        {
            EmailStats.logUndoDelete()
        }
        else
        {
            with (EmailStats) {

                logUndoMove()
            }

        }
    }

    override fun undo()
    {
        try
        {
            // Statistics are logged before the move, so they are counted even if the move throws;
            // exceptions are logged, not rethrown.
            logUndoAction()
            emailRepository.moveMessage(inbox, message, previousFolderId)
        }
        catch (e: Exception)
        {
            ErrorLogger.logException(e)
        }
    }

}
