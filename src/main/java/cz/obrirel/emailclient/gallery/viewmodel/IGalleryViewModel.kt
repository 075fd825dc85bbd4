/*
 * Read-only view of gallery state: the starting page number, a loading flag and the page models.
 */
package cz.obrirel.emailclient.gallery.viewmodel

import cz.obrirel.kommons.mvvm.IViewModel
import kotlinx.coroutines.flow.StateFlow

interface IGalleryViewModel : IViewModel {
    val initialAttachmentNumber: Int

    val isLoadingSources: StateFlow<Boolean>
    val attachmentViewModels: StateFlow<List<AttachmentViewModel>>
}
