/*
 * Builds the gallery's page list from a message's attachments and keeps each page's download flag
 * in step with the downloader. onBind first builds the list once, in a coroutine on the view model
 * scope. Images become one photo page, documents one page per document page, and other files one
 * preview page. It then combines the downloader's in-progress map with the published list.
 * onUnbind cancels only that combining job, so the built list survives rebinding.
 */
package cz.obrirel.emailclient.gallery.viewmodel

import android.widget.ImageView
import cz.obrirel.emailclient.attachment.IAttachmentProvider
import cz.obrirel.emailclient.attachment.downloader.AttachmentDownloader
import cz.obrirel.emailclient.core.jni.data.NAttachment
import cz.obrirel.emailclient.utils.UiDispatchers
import cz.obrirel.kommons.kexts.logW
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.MutableStateFlow
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope

class GalleryViewModel(
    private val attachments: List<NAttachment>,
    override val initialAttachmentNumber: Int,
    private val attachmentProvider: IAttachmentProvider,
    private val attachmentDownloader: AttachmentDownloader
) : ViewModel(), IGalleryViewModel {
    override val isLoadingSources = MutableStateFlow(false)
    override val attachmentViewModels = MutableStateFlow<List<AttachmentViewModel>>(emptyList())
    private var downloadsJob: Job? = null

    /**
     * Pages are numbered from 1, and a page count of 0 or less gives an empty list, so that
     * document adds no pages. Example: a count of 3 gives pages 1, 2 and 3.
     */
    private fun generateDocumentViewModels(attachment: NAttachment): List<AttachmentViewModel> {
        val documentPageCount = attachmentProvider.resolveDocumentPageCount(attachment)

        val list = mutableListOf<AttachmentViewModel>()
        for (i in 1..documentPageCount) {
            list.add(
                AttachmentViewModel(
                    attachment,
                    attachmentProvider.createDocumentImageSource(attachment, i, ImageView.ScaleType.MATRIX)
                )
            )
        }

        return list
    }

    private fun generateGenericAttachmentViewModels(attachment: NAttachment): List<AttachmentViewModel> {
        return listOf(
            AttachmentViewModel(
                attachment,
                attachmentProvider.createPreviewImageSource(attachment, ImageView.ScaleType.MATRIX)
            )
        )
    }

    private fun generateImageViewModels(attachment: NAttachment): List<AttachmentViewModel> {
        return listOf(
            AttachmentViewModel(
                attachment,
                attachmentProvider.createPhotoImageSource(attachment, ImageView.ScaleType.MATRIX)
            )
        )
    }

    /**
     * The check reads the published value, which stays empty until a running build finishes, so
     * only a completed list stops a new build.
     */
    private fun loadAttachmentViewModels() {
        val observable = attachmentViewModels.value
        if (observable.isNotEmpty()) {
            return
        }

        loadImageSources()
    }

    private fun loadImageSources() {
        viewModelScope.launch(UiDispatchers.async) {
            try {
                isLoadingSources.value = true

                val attachmentVms = mutableListOf<AttachmentViewModel>()
                attachments.forEach {
                    // Images are checked before documents, so an attachment flagged as both gets a
                    // single photo page.
                    val imageSourcesVms = if (it.isImage) {
                        generateImageViewModels(it)
                    } else {
                        if (it.isDocument) {
                            generateDocumentViewModels(it)
                        } else {
                            generateGenericAttachmentViewModels(it)
                        }
                    }

                    attachmentVms.addAll(imageSourcesVms)
                }
                // The list is published in one assignment after every attachment is processed, so
                // observers never see a partial list.
                attachmentViewModels.value = attachmentVms
                isLoadingSources.value = false
            } catch (e: Exception) {
                isLoadingSources.value = false
                logW(e.toString())
            }
        }
    }

    override fun onBind() {
        super.onBind()

        loadAttachmentViewModels()

        val downloadsInProgress = attachmentDownloader.attachmentDownloadsInProgress
        // Marks every attachment whose download is currently in progress
        downloadsJob?.cancel()
        downloadsJob = combine(downloadsInProgress, attachmentViewModels) { progress: Map<String, NAttachment>, vms ->
                vms.forEach { vm ->
                    val attachmentKey = AttachmentDownloader.getAttachmentKey(vm.attachment)
                    // Recomputed for every model on each emission, so a finished download clears
                    // its flag. Newly published models are marked as soon as they appear.
                    vm.isDownloading.value = progress.containsKey(attachmentKey)
                }
            }.launchIn(viewModelScope)
    }

    override fun onUnbind() {
        super.onUnbind()
        downloadsJob?.cancel()
        downloadsJob = null
    }
}
