/*
 * Lists the actions a write view can raise: closing, and removing, retrying or requesting
 * attachments.
 */
package cz.obrirel.emailclient.write.view

import cz.obrirel.emailclient.core.jni.data.NAttachment
import cz.obrirel.kommons.mvvm.IViewActions

interface IWriteViewActions : IViewActions {
  fun close()
  fun removeAttachment(attachment: NAttachment)
  fun retryAttachment(attachment: NAttachment)
  fun requestAttachment()
}
