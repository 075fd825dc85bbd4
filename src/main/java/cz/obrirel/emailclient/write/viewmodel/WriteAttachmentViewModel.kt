/*
 * Holds one attachment with its preview image source and preformatted type and size strings. It
 * exposes three boolean flows that mirror whether the attachment stage is Uploading, Ready or
 * Error. At most one flag is true at a time, and a stage outside these three leaves all of them
 * false.
 */
package cz.obrirel.emailclient.write.viewmodel

import cz.obrirel.emailclient.core.jni.data.NAttachment
import cz.obrirel.emailclient.imgloading.model.IImageSource
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * ViewModel for a WriteMail attachment
 */
class WriteAttachmentViewModel(
    attachment: NAttachment,
    imageSource: IImageSource,
    val type: String,
    val size: String
) {
  var attachment: NAttachment = attachment

  var imageSource: IImageSource = imageSource

  /**
   * Taken once from the constructor attachment and not refreshed by updateAttachment.
   */
  val name: String = attachment.filename
  val isUploading = MutableStateFlow(this.attachment.attachmentStage == NAttachment.AttachmentStage.Uploading)
  val isUploaded = MutableStateFlow(this.attachment.attachmentStage == NAttachment.AttachmentStage.Ready)
  val isUploadError = MutableStateFlow(this.attachment.attachmentStage == NAttachment.AttachmentStage.Error)

  /**
   * Replaces the attachment and image source, then recomputes all three flags so collectors see
   * the new stage.
   */
  fun updateAttachment(attachment: NAttachment, imageSource: IImageSource) {
    this.attachment = attachment
    this.imageSource = imageSource

    isUploading.value = (attachment.attachmentStage == NAttachment.AttachmentStage.Uploading)
    isUploaded.value = (attachment.attachmentStage == NAttachment.AttachmentStage.Ready)
    isUploadError.value = (attachment.attachmentStage == NAttachment.AttachmentStage.Error)
  }

}
