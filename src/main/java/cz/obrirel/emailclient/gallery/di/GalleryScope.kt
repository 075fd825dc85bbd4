/*
 * Declares the DI bindings for GalleryFragment, each a SingletonFactory registered under an empty
 * name. The view is built from system-bar insets and the scroll and menu listener properties. The
 * view model is obtained through a ViewModelProvider owned by the fragment, and it is seeded from
 * the fragment's arguments. View actions resolve to the fragment itself.
 */
package cz.obrirel.emailclient.gallery.di

import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cz.obrirel.di.instance.SingletonFactory
import cz.obrirel.di.scope.FragmentScopeDefinition
import cz.obrirel.emailclient.SystemBarsWindowInsets
import cz.obrirel.emailclient.app.AppScrollListenerProperty
import cz.obrirel.emailclient.attachment.IAttachmentProvider
import cz.obrirel.emailclient.attachment.downloader.AttachmentDownloader
import cz.obrirel.emailclient.emaildetail.data.AttachmentGalleryData
import cz.obrirel.emailclient.emaildetail.data.toNativeData
import cz.obrirel.emailclient.gallery.GalleryFragment
import cz.obrirel.emailclient.gallery.view.GalleryView
import cz.obrirel.emailclient.gallery.view.IGalleryView
import cz.obrirel.emailclient.gallery.view.IGalleryViewActions
import cz.obrirel.emailclient.gallery.viewmodel.GalleryViewModel
import cz.obrirel.emailclient.gallery.viewmodel.IGalleryViewModel
import cz.obrirel.emailclient.menu.MenuItemClickListenerProperty

val galleryScope = FragmentScopeDefinition(GalleryFragment::class.java).apply {
  registerInstanceFactory(SingletonFactory(IGalleryView::class.java) {
    GalleryView(
      insets = obtain(SystemBarsWindowInsets::class.java, ""),
      scrollListenerProperty = obtain(AppScrollListenerProperty::class.java, ""),
      menuClickListenerProperty = obtain(MenuItemClickListenerProperty::class.java, "")
    )
  }, "")
  registerInstanceFactory(SingletonFactory(IGalleryViewModel::class.java) {
    val scope = this
    val fragment = getFragment(scope)
    // The provider calls this factory only when the fragment's ViewModelStore has no
    // GalleryViewModel yet, so the arguments are read only on first creation.
    ViewModelProvider(fragment, object : ViewModelProvider.Factory {
      @Suppress("UNCHECKED_CAST")
      override fun <V : ViewModel> create(modelClass: Class<V>): V {
        val arguments = getFragment(scope).arguments
        // Attachments are read with the typed getter on API 33 and newer
        val attachments: List<AttachmentGalleryData> = if (arguments == null) {
          // A fragment without arguments gets an empty gallery.
          emptyList()
        } else {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments.getParcelableArrayList("attachments", AttachmentGalleryData::class.java).orEmpty()
          } else {
            arguments.getParcelableArrayList<AttachmentGalleryData>("attachments")
          }.orEmpty()
        }
        // A missing bundle or key yields 0. For example, a fragment created without createInstance
        // starts with an empty list at index 0.
        val selectedAttachmentNumber = getFragment(scope).arguments?.getInt("selectedAttachmentNumber", 0) ?: 0
        // Reverses the toAttachmentGalleryData conversion from createInstance. The unchecked cast
        // holds because get below always requests GalleryViewModel.
        return GalleryViewModel(
          attachments.map { it.toNativeData() },
          selectedAttachmentNumber,
          scope.obtain(IAttachmentProvider::class.java, ""),
          scope.obtain(AttachmentDownloader::class.java, ""),
        ) as V
      }
    }).get(GalleryViewModel::class.java)
  }, "")
  registerInstanceFactory(SingletonFactory(IGalleryViewActions::class.java) {
    getFragment(this)
  }, "")
}
