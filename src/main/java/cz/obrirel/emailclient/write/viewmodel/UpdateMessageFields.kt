/*
 * Copies the WriteViewModel's current sender, recipient lists, subject, body, abstract and
 * attachment vector into caller-supplied Ref holders, so one call fills all message fields; each
 * holder receives the value read at call time.
 */
package cz.obrirel.emailclient.write.viewmodel

import cz.obrirel.emailclient.core.jni.data.NAttachment
import cz.obrirel.emailclient.core.jni.data.NPerson
import java.util.Vector
import kotlin.jvm.internal.Ref

internal fun WriteViewModel.copyMessageFields(
    refFrom: Ref.ObjectRef<List<NPerson>>,
    refTo: Ref.ObjectRef<List<RecipientModel>>,
    refCC: Ref.ObjectRef<List<RecipientModel>>,
    refBCC: Ref.ObjectRef<List<RecipientModel>>,
    refSubject: Ref.ObjectRef<String>,
    refBody: Ref.ObjectRef<String>,
    refAbstract: Ref.ObjectRef<String>,
    refAttachments: Ref.ObjectRef<Vector<NAttachment>>
) {
    // With no sender, From becomes an empty list rather than null; otherwise it holds exactly the
    // sender's contact.
    refFrom.element = sender.value?.let { listOf(it.contact) } ?: listOf()
    refTo.element = recipients.value
    refCC.element = ccRecipients.value
    refBCC.element = bccRecipients.value
    refSubject.element = subject.value
    refBody.element = bodyWithoutReplacements.value.body
    refAbstract.element = abstract.value
    refAttachments.element = attachmentVector
}
