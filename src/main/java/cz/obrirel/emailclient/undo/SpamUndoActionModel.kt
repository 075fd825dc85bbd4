package cz.obrirel.emailclient.undo

import cz.obrirel.emailclient.core.jni.data.NMessage

/**
 * Model for undo action of setting message spam.
 * This class does not hold [IEmailRepository] nor [Inbox], therefore it cannot undo this action itself,
 * so [SpamUndoAction] must be used instead.
 */
data class SpamUndoActionModel(
    val message: NMessage,
    val previousIsSpam: Boolean
)
