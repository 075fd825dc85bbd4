/*
 * Shows a gallery of message attachments. The fragment stores the attachments and the starting
 * index in its arguments, then looks up its view, view model and view actions from its DI scope
 * each time they are accessed. It acts as its own view-actions handler. That handler closes the
 * gallery through the UI flow controller and starts attachment downloads in the fragment's
 * lifecycle scope. The write-storage permission manager is created together with the fragment but
 * is only initialised with the activity when the fragment resumes.
 */
package cz.obrirel.emailclient.gallery

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import cz.obrirel.di.getScope
import cz.obrirel.emailclient.BaseScrollableFragment
import cz.obrirel.emailclient.account.inbox
import cz.obrirel.emailclient.attachment.downloader.AttachmentDownloader
import cz.obrirel.emailclient.core.jni.attachment.NAttachmentProvider
import cz.obrirel.emailclient.core.jni.data.NAttachment
import cz.obrirel.emailclient.emaildetail.data.toAttachmentGalleryData
import cz.obrirel.emailclient.gallery.view.IGalleryView
import cz.obrirel.emailclient.gallery.view.IGalleryViewActions
import cz.obrirel.emailclient.gallery.viewmodel.IGalleryViewModel
import cz.obrirel.emailclient.inbox.IInboxManager
import cz.obrirel.emailclient.permission.EmailAppPermissions
import cz.obrirel.emailclient.permission.PermissionManager
import cz.obrirel.emailclient.uiflow.IUiFlowController
import cz.obrirel.kommons.kexts.withArgs
import kotlinx.coroutines.launch

class GalleryFragment : BaseScrollableFragment<IGalleryViewModel, IGalleryViewActions>(), IGalleryViewActions {

  /**
   * Created during fragment construction, before any activity is attached, so it must not be used
   * until onResume has called init.
   */
  private val permissionManager = PermissionManager(this, listOf(EmailAppPermissions.WriteExternalStorage))

  companion object {

    const val EXTRA_ATTACHMENTS = "attachments"
    const val EXTRA_SELECTED_ATTACHMENT_NUMBER = "selectedAttachmentNumber"

    /**
     * Creates a new instance of the [GalleryFragment] with the provided arguments.
     *
     * @param attachments The listing of attachments the user is browsing.
     * @param selectedAttachmentNumber The number of the initially selected attachment.
     */
    fun createInstance(attachments: ArrayList<NAttachment>, selectedAttachmentNumber: Int): GalleryFragment {
      return GalleryFragment().withArgs {
        // Attachments are converted to AttachmentGalleryData so they can be stored as a parcelable
        // list. galleryScope reads these arguments with the literal keys "attachments" and
        // "selectedAttachmentNumber", so renaming either constant also requires changing it there.
        putParcelableArrayList(EXTRA_ATTACHMENTS, ArrayList(attachments.map { it.toAttachmentGalleryData() }))
        putInt(EXTRA_SELECTED_ATTACHMENT_NUMBER, selectedAttachmentNumber)
      }
    }
  }

  override fun closeGallery() {
    getScope()?.obtain(IUiFlowController::class.java, "")?.back()
  }

  /**
   * Queried from the scope on every access, and null when no scope is available.
   */
  override val scrollableBindableView: IGalleryView?
      get() = getScope()?.obtain(IGalleryView::class.java, "")

  override val bindableView get() = scrollableBindableView

  override fun downloadAttachment(attachment: NAttachment) {
    // If any of the three dependencies cannot be resolved, the method returns without downloading
    // anything.
    val inboxManager = getScope()?.obtain(IInboxManager::class.java, "") ?: return
    val attachmentDownloader = getScope()?.obtain(AttachmentDownloader::class.java, "") ?: return
    val attachmentProvider = getScope()?.obtain(NAttachmentProvider::class.java, "") ?: return
    // The download only starts when an inbox is currently active; otherwise the call does nothing.
    inboxManager.activeInboxState.value.inbox?.let { currentInbox ->
      lifecycleScope.launch {
        // Runs in lifecycleScope, so the download coroutine is cancelled when the fragment's
        // lifecycle is destroyed.
        attachmentDownloader.downloadAttachment(
          activity = activity as AppCompatActivity,
          inbox = currentInbox,
          attachment = attachment,
          permissionManager = permissionManager,
          attachmentProvider = attachmentProvider
        )
      }
    }
  }

  override fun onResume() {
    super.onResume()
    // Repeated on every resume, so the manager always holds the current activity.
    permissionManager.init(requireActivity())
  }

  /**
   * galleryScope registers this fragment itself for IGalleryViewActions, so this normally resolves
   * back to this instance.
   */
  override val viewActions: IGalleryViewActions?
      get() = getScope()?.obtain(IGalleryViewActions::class.java, "")

  override val viewModel: IGalleryViewModel?
      get() = getScope()?.obtain(IGalleryViewModel::class.java, "")
}
