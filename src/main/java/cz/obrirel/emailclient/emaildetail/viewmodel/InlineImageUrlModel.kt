/*
 * Pairs an attachment with the URL that replaces its CID in inline image tags.
 */
package cz.obrirel.emailclient.emaildetail.viewmodel

import cz.obrirel.emailclient.core.jni.data.NAttachment

data class InlineImageUrlModel(
    val attachment: NAttachment,
    val inlineUrl: String
)
