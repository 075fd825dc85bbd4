package cz.obrirel.emailclient.undo

import cz.obrirel.emailclient.core.jni.data.NMessage

/**
 * Model here associates model of [message] with previous folder id. When undoing this message is then moved to this previous folder.
 * This class does not hold [IEmailRepository] nor [Inbox], therefore it cannot undo this action itself,
 * so [MoveMessagesUndoAction] must be used instead.
 */
data class MoveMessageUndoActionModel(
    val message: NMessage,
    val previousFolderId: Int
)
