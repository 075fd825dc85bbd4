package cz.obrirel.emailclient.gallery.viewmodel

import cz.obrirel.kommons.mvvm.IViewModel
import unnamed.ObservableValue

interface IGalleryViewModel : IViewModel {
    val initialAttachmentNumber: Int

    val isLoadingSources: ObservableValue<Boolean>
    /**
     * One entry per displayed page, not per attachment.
     */
    val attachmentViewModels: ObservableValue<List<AttachmentViewModel>>
}
