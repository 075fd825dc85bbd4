/*
 * Shows an email's attachments as a horizontal, page-snapping list under a toolbar. createView
 * builds the list, its snap helper and adapter; onBind then starts collectors in the owner's
 * lifecycle scope. Those collectors refill the list from the view model, rebuild the toolbar menu
 * from configured items and shift the toolbar shadow by the top system-bar inset. After each
 * refill, the list jumps to the view model's initial attachment once the first item has been laid
 * out. onBind depends on createView having run first, because the adapter and binding it uses are
 * created there.
 */
package cz.obrirel.emailclient.gallery.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.doOnPreDraw
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.SystemBarsWindowInsets
import cz.obrirel.emailclient.app.AppScrollListenerProperty
import cz.obrirel.emailclient.app.EmailAppView
import cz.obrirel.emailclient.databinding.FragmentGalleryBinding
import cz.obrirel.emailclient.gallery.viewmodel.AttachmentViewModel
import cz.obrirel.emailclient.gallery.viewmodel.IGalleryViewModel
import cz.obrirel.emailclient.kexts.addCustomMenuItems
import cz.obrirel.emailclient.menu.MenuItemClickListenerProperty
import cz.obrirel.emailclient.menu.data.MenuItem
import cz.obrirel.kommons.kexts.setTopMargin
import cz.obrirel.kommons.mvvm.DataBindingView
import cz.obrirel.kommons.recyclerview.SimpleRecyclerAdapter

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class GalleryView(
    private val insets: SystemBarsWindowInsets,
    private val scrollListenerProperty: AppScrollListenerProperty,
    private val menuClickListenerProperty: MenuItemClickListenerProperty,
) : DataBindingView<IGalleryViewModel, FragmentGalleryBinding,
        IGalleryViewActions>(R.layout.fragment_gallery), IGalleryView {

    /**
     * Stays null until createView runs, so showAttachments and the viewActions assignment do
     * nothing before that.
     */
    private var adapter: SimpleRecyclerAdapter<AttachmentViewModel>? = null
    /**
     * Makes each swipe settle on exactly one attachment, so the list behaves like a pager.
     */
    private val snapHelper = PagerSnapHelper()

    override val scrollViewId = EmailAppView.Gallery
    /**
     * A flow of menu-item lists keyed by view id; this view reads only the entry for its own id.
     */
    private val customToolbarMenuItems =
        EmailClientApplication.configuration.toolbarMenuItems

    override fun createView(
        inflater: LayoutInflater,
        viewLifecycleOwner: LifecycleOwner,
        parent: ViewGroup?,
        viewState: Bundle?
    ): View {
        return super.createView(inflater, viewLifecycleOwner, parent, viewState).also {
            viewBinding?.also {
                it.toolbar.setNavigationOnClickListener { viewActions?.closeGallery() }
                it.attachments.run {
                    // Horizontal and not reversed, so position 0 is the leftmost page.
                    layoutManager = LinearLayoutManager(it.root.context, RecyclerView.HORIZONTAL, false)
                }
                snapHelper.attachToRecyclerView(it.attachments)
                adapter =
                    SimpleRecyclerAdapter<AttachmentViewModel>(
                        it.root.context, R.layout.gallery_pager_item
                    )
                it.attachments.adapter = adapter
                it.setSystemBarInsets(insets)
            }
        }
    }

    override fun onBind(
        viewModel: IGalleryViewModel,
        viewActions: IGalleryViewActions?,
        lifecycleOwner: LifecycleOwner
    ) {
        super.onBind(viewModel, viewActions, lifecycleOwner)
        // This hands the actions to the adapter so each page can reach them; the adapter only
        // exists if createView has already run.
        adapter?.viewActions = viewActions
        // Each emission rebuilds the whole list through showAttachments instead of changing items
        // one by one.
        viewModel.attachmentViewModels.onEach { showAttachments(it) }
            .launchIn(lifecycleOwner.lifecycleScope)
        customToolbarMenuItems.onEach {
            // Has the value null when the map holds no entry for the gallery, which leaves the
            // toolbar menu empty.
            inflateToolbarMenu(it[scrollViewId])
        }.launchIn(lifecycleOwner.lifecycleScope)
        insets.insetsFlow.onEach {
            // Keeps the shadow below the status bar; for example, a top inset of 24 gives a top
            // margin of 24.
            viewBinding?.toolbarShadow?.setTopMargin(it.top)
        }.launchIn(lifecycleOwner.lifecycleScope)
    }

    override fun propagateScrollState() {
        // Always reports a zero scroll offset under the gallery's id.
        scrollListenerProperty.get()
            .onScrolled(scrollViewId, 0, 0)
    }

    private fun inflateToolbarMenu(customMenuItems: List<MenuItem>?) {
        viewBinding?.toolbar?.apply {
            // Clears the menu first so that repeated emissions replace the items instead of adding
            // them again.
            menu.clear()
            customMenuItems?.also {
                addCustomMenuItems(
                    it,
                    menuClickListenerProperty
                )
            }
        }
    }

    private fun showAttachments(attachments: List<AttachmentViewModel>?) {
        adapter?.also {
            it.clear()
            // Drops any pending scroll listener left from an earlier list so it cannot scroll the
            // new one.
            viewBinding?.attachments?.clearOnChildAttachStateChangeListeners()
            attachments?.also { attachments ->
                it.set(attachments)
                // have to postpone scrolling after the items are layouted
                val listener = object : RecyclerView.OnChildAttachStateChangeListener {
                    override fun onChildViewAttachedToWindow(view: View) {
                        // Waits until layout is done, because scrolling before the items exist has
                        // no effect.
                        viewBinding?.root?.doOnPreDraw {
                            val initialNumber = viewModel?.initialAttachmentNumber ?: 0
                            // For example, if the attachment numbers are 1, 2 and 3 and the
                            // initial number is 3, the index is 2.
                            val index = attachments.indexOfFirst {
                                it.attachment.number == initialNumber
                            }
                            // If no attachment matches, the index is -1 and gets clamped to 0, so
                            // the list shows the first page.
                            viewBinding?.attachments?.scrollToPosition(maxOf(index, 0))
                            // Removes itself so that child attaches caused by later swipes do not
                            // jump back to the initial page.
                            viewBinding?.attachments?.removeOnChildAttachStateChangeListener(this)
                        }
                    }

                    override fun onChildViewDetachedFromWindow(view: View) {}
                }
                viewBinding?.attachments?.addOnChildAttachStateChangeListener(listener)
            }
        }
    }
}
