/*
 * Pairs a SznUser with one NAttachment, compared field by field.
 */
package cz.obrirel.emailclient.repository.notifier

import cz.obrirel.auth.SznUser
import cz.obrirel.emailclient.core.jni.data.NAttachment

data class AttachmentNotification(val user: SznUser, val attachment: NAttachment)
