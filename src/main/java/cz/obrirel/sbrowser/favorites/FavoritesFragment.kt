/*
 * Shows a two-tab screen, favorites as a folder tree and read-later items as a paged list, inside
 * a ViewFlipper under one toolbar, along with a search bar, an edit/selection box, a bottom save
 * button, an undo box and a stack of form views in specialContainer. User actions go to
 * FavoritesViewModel or ReadLaterViewModel. The resulting OpenFolderState and ReadLaterState come
 * back through LiveData and are drawn by showFolderContent and showReadLater. Most methods share
 * and change currentType, currentMode, currentFolder, editFavorite, the specialContainer children
 * and positionBackstack. goBack unwinds them in a fixed order: search, edit mode, form views,
 * folder, then closing. Views are bound in onCreateView, the read-later model in onViewCreated,
 * and the favorites model and adapter in onActivityCreated, so the public setters work only after
 * all three have run.
 */
package cz.obrirel.sbrowser.favorites

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Point
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnimationUtils
import android.view.animation.BaseInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewFlipper

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.ItemTouchHelper

import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout

import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.extentions.isSecuredContent
import cz.obrirel.sbrowser.extentions.setSecuredContent
import cz.obrirel.sbrowser.favorites.model.OpenFolderState
import cz.obrirel.sbrowser.favorites.readlater.ReadLaterAdapter
import cz.obrirel.sbrowser.favorites.readlater.ReadLaterUtils
import cz.obrirel.sbrowser.favorites.readlater.ReadLaterViewModel
import cz.obrirel.sbrowser.favorites.readlater.model.ReadLaterItemWrapper
import cz.obrirel.sbrowser.favorites.readlater.model.ReadLaterState
import cz.obrirel.sbrowser.favorites.views.AutoAdjustOrientationView
import cz.obrirel.sbrowser.favorites.views.FavoriteView
import cz.obrirel.sbrowser.favorites.views.FavoritesSpecialView
import cz.obrirel.sbrowser.favorites.views.SearchViewToolbar
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.icc.Icc
import cz.obrirel.sbrowser.icc.IccApplication
import cz.obrirel.sbrowser.model.Favorite
import cz.obrirel.sbrowser.model.ReadLaterItem
import cz.obrirel.sbrowser.nativeemail.EmailUiFlowController
import cz.obrirel.sbrowser.nativehp.analytics.AnalyticsUtils
import cz.obrirel.sbrowser.navigation.INavigationFragment
import cz.obrirel.sbrowser.panels.gui.drawer.UndoLinearLayout
import cz.obrirel.sbrowser.synchro.fav.FavSyncService
import cz.obrirel.sbrowser.view.BlinkInfoView
import cz.obrirel.sbrowser.view.TouchInterceptorLayout
import cz.obrirel.sbrowser.view.ViewUtils

import java.util.Stack

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager

/**
 * Acts as the host for FavoritesAdapter callbacks (clicks, long clicks, drags, item menus), the
 * search toolbar, the navigation container and the FavoritesSpecialView forms, which call
 * pushChild and popMe on it.
 */
class FavoritesFragment : Fragment(), FavoriteView, INavigationFragment, SearchViewToolbar.InputViewListener,
    FavoritesAdapter.OnClickListener, FavoritesAdapter.OnLongClickListener,
    FavoritesAdapter.OnItemMoveListener, FavoritesAdapter.OnStartDragListener,
    FavoritesAdapter.OnItemMenuClickListener {

    /**
     * The folder whose contents are listed; null means the root of the favorites tree. It is saved
     * in onSaveInstanceState and read back in onActivityCreated.
     */
    private var currentFolder: Favorite? = null

    /**
     * The favorite whose edit form is open. While it is non-null, a sync-end event reopens the
     * form instead of resetting to the root, and popMe reloads the folder and clears it once the
     * form is closed.
     */
    private var editFavorite: Favorite? = null
    /**
     * When true and only one form view is stacked, popMe and goBack call restoreDefaultState,
     * which closes the whole fragment instead of returning to the list; restoreDefaultState sets
     * it back to false.
     */
    var forceGoBack: Boolean = false
        @JvmName("assignForceGoBack") set
    var favoritesListener: FavoritesListener? = null
        /**
         * When the listener is non-null, showOrHideSaveButton reads context and saveContainer, so
         * this setter must not run before onCreateView and onAttach. A null listener makes that
         * call return at once.
         */
        @JvmName("assignFavoritesListener") set(favoritesListener) {
            field = favoritesListener
            // Show the save button only when there is something to save
            showOrHideSaveButton(favoritesListener?.isEmptyPanelForFavorites() == false, false)
        }

    /**
     * The favorite being edited; setting it opens the edit view for it.
     */
    var edited: Favorite?
        get() = editFavorite
        /**
         * Pushes an edit form for the value without animation; a null value is passed on to
         * initEdit as well. The form views need context and the bound views to exist.
         */
        @JvmName("assignEdited") set(edit) {
            editFavorite = edit
            edit()
            showOrHideSaveButton(false, false)
        }

    /**
     * The folder shown; setting it opens that folder and clears the scroll backstack.
     */
    var folder: Favorite?
        get() = currentFolder
        /**
         * Loads the folder through the view model without animation and with resetState true, so
         * saved scroll positions are dropped. favoritesViewModel must already be set, which
         * happens in onActivityCreated.
         */
        @JvmName("assignFolder") set(folder) {
            currentFolder = folder
            openFolder(currentFolder, false, true, false)
        }
    /**
     * One entry per folder level entered by tapping a folder. x is the adapter position of the
     * first visible row and y is that row's top offset in pixels; for example, entering a folder
     * while row 12 shows with its top at -30 pushes (12, -30). popScrollState pops the entry when
     * the view model reports going back.
     */
    private val positionBackstack = Stack<Point>();

    /**
     * Edit mode means rows are selectable and the edit box replaces the normal actions;
     * toggleEditMode, showEditMode and showNormalMode are the only methods that switch it.
     */
    private val isEditMode: Boolean
        get() = currentMode == Mode.EDIT

    /**
     * Search mode is read from the visibility of the search toolbar, so showOrHideSearch is the
     * only switch for it.
     */
    private val isSearchMode: Boolean
        get() = searchViewToolbar.isVisible()

    /**
     * The topmost, last-added form view. Callers must read it only while the container has at
     * least one child, because getChildAt(-1) yields null and the cast to a non-null type then
     * throws.
     */
    private val currentSpecialView: FavoritesSpecialView
        get() = specialContainer.getChildAt(specialContainer.childCount - 1) as FavoritesSpecialView

    /**
     * Set in onAttach and cleared in onDetach. The many context!! uses assume the fragment is
     * attached.
     */
    private var context: Context? = null
    private lateinit var rootView: View

    private lateinit var newToolbar: MaterialToolbar
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyLayout: ViewGroup
    private lateinit var loadingLayout: ViewGroup
    private lateinit var emptyLayoutReadLater: AutoAdjustOrientationView
    private lateinit var searchViewToolbar: SearchViewToolbar
    private lateinit var listFavoriteHeader: View
    private lateinit var saveButton: Button
    private lateinit var tabLayout: FixedTabLayout
    private lateinit var viewFlipper: ViewFlipper
    private lateinit var undoView: UndoLinearLayout
    private lateinit var saveContainer: View
    private lateinit var listAdapter: FavoritesAdapter

    private lateinit var addedInfoView: BlinkInfoView

    private lateinit var specialContainer: FrameLayout

    private lateinit var favoriteContent: FrameLayout
    private lateinit var editBox: LinearLayout
    private lateinit var listScreenView: ImageView
    private lateinit var editBoxAction: View
    private lateinit var selectedIcon: ImageView
    private lateinit var editBoxTitle: TextView

    private lateinit var listViewContainer: FrameLayout

    /**
     * Created in onActivityCreated and attached to recyclerView; onStartDrag relies on it to begin
     * drags that the adapter requests.
     */
    private var touchHelper: ItemTouchHelper? = null

    private lateinit var readLaterRecycler: RecyclerView
    private lateinit var readLaterAdapter: ReadLaterAdapter

    /**
     * Obtained in onViewCreated and observed there; the favorites model is created later, in
     * onActivityCreated.
     */
    private var readLaterViewModel: ReadLaterViewModel? = null
    private var favoritesViewModel: FavoritesViewModel? = null

    /**
     * Set from the arguments in onCreateView and updated by setCurrentType and the tab listener.
     * Its ordinal equals the tab index.
     */
    private var currentType: Type = Type.FAVORITES
    private var currentMode: Mode = Mode.NORMAL
    /**
     * SELECTED covers both partial and full selection; selectOrDeselectAll selects everything only
     * from SELECTED_NONE and clears everything otherwise.
     */
    private var selectionMode: SelectionMode = SelectionMode.SELECTED_NONE
    /**
     * Index 0 is the back arrow and index 1 is the close icon, as filled in onCreateView and read
     * by setBackButtonIcon.
     */
    private lateinit var upButtonDrawable: IntArray
    /**
     * Indexes 0, 1 and 2 are the empty, partial and checked checkbox icons used for selectedIcon.
     */
    private lateinit var selectionDrawable: IntArray
    /**
     * Kept as fields so the same listeners can be put back after a form view has been shown or
     * removed.
     */
    private val toolbarListener = View.OnClickListener { goBack() }
    private val doneButtonListener = View.OnClickListener { addItem() }

    private var tabLayoutHeight: Int = 0
    private var searchInitiated: Boolean = false
    /**
     * False while a tab is being selected in code (setCurrentType, or after
     * startFavoriteFragment), so the tab callbacks log a panel-show event instead of a
     * tab-navigation event.
     */
    private var fromUISwitch: Boolean = true

    /**
     * The context's secured-content flag as it was before this fragment became visible. The flag
     * is forced off while the fragment is shown and restored on hide or when the view is
     * destroyed.
     */
    private var previousSecureFlag: Boolean = false

    companion object {
        const val TAG = "cz.obrirel.sbrowser.favorites.FavoritesFragment"
        private const val EXTRA_FOLDER = "EXTRA_FAVORITE_FOLDER"
        private const val KEY = "key_type"
        private const val MODE = "key_mode"

        /**
         * Reuses a fragment already added under TAG and only shows it; in that case type and mode
         * are ignored. Otherwise it creates one from the arguments, adds it to
         * native_content_placeholder and puts it on the back stack. commitAllowingStateLoss avoids
         * an exception when the host state is already saved.
         */
        @JvmStatic
        @JvmOverloads
        fun startFavoriteFragment(
            fragmentManager: FragmentManager, type: Type, mode: Mode = Mode.NORMAL,
        ): FavoritesFragment {
            val tr = fragmentManager.beginTransaction()
            var fr = fragmentManager.findFragmentByTag(TAG) as FavoritesFragment?
            if (fr != null && fr.isAdded) {
                tr.show(fr)
            } else {
                fr = newInstance(type, mode)
                tr.addToBackStack(TAG)
                tr.add(R.id.native_content_placeholder, fr, TAG)
            }
            tr.commitAllowingStateLoss()
            // Set after the commit call. A reused fragment therefore logs its next tab callbacks
            // as a panel show, and a new fragment's onActivityCreated later sets the flag again
            // through setCurrentType.
            fr.fromUISwitch = false
            return fr
        }

        /**
         * Stores the enum ordinals, which onCreateView turns back into constants with values().
         * Reordering the constants of Type or Mode therefore changes what stored arguments mean.
         */
        @JvmStatic
        fun newInstance(type: Type, mode: Mode): FavoritesFragment {
            val args = Bundle()
            args.putInt(KEY, type.ordinal)
            args.putInt(MODE, mode.ordinal)
            val fragment = FavoritesFragment()
            fragment.arguments = args
            return fragment
        }

        private fun View.isVisible(): Boolean {
            return this.visibility == View.VISIBLE
        }

        /**
         * Hidden views become GONE unless another hide value, such as INVISIBLE, is passed.
         */
        private fun View.showOrHide(show: Boolean, hideValue: Int = View.GONE) {
            this.visibility = if (show) View.VISIBLE else hideValue
        }
    }

    /**
     * The order must match the tab order: FAVORITES is tab 0 and READ_LATER is tab 1, as compared
     * in onTabSelected and setCurrentType.
     */
    enum class Type {
        FAVORITES, READ_LATER
    }

    enum class Mode {
        EDIT, NORMAL
    }

    enum class SelectionMode {
        SELECTED, SELECTED_NONE
    }

    // Reloads the content when the sync event 205 arrives
    private val syncEventListener = Icc.IccListener { msgId, _ ->
        if (msgId == Application.ICC_SYNCHRO_FAV_SYNC_END) {
            // An open edit form is pushed again so it shows the synced data. Otherwise the list
            // returns to the root and the scroll stack is cleared. The listener is registered in
            // onActivityCreated and unregistered in destroy.
            if (editFavorite != null) {
                edit()
            } else {
                currentFolder = null
                openFolder(null, false, true, false)
            }
        }
    }

    /**
     * Implemented by the host screen. The fragment asks it for the current page's URL, title and
     * color, and hands it the URLs to open.
     */
    interface FavoritesListener {
        /**
         * Called when the user picks a favorite to navigate to.
         * @param url   url of the favorite
         * @param openInNewTab whether to open it in a new panel
         * @param incognito whether the panel should be private
         * @return true if favorites should close after the favorite is picked
         */
        fun onFavoritesNavigate(url: String?, openInNewTab: Boolean, incognito: Boolean): Boolean

        /**
         * @param urls list of URLs to open.
         * @param incognito   if the window should be private.
         */
        fun openSelected(urls: List<String>, incognito: Boolean)

        /**
         * @return URL of currently active page.
         */
        val currentUrlForFavorites: String?

        /**
         * @return title of currently active page.
         */
        val currentTitleForFavorites: String?

        /**
         * @return color to use for creation of new favorite
         */
        fun getCurrentColorForFavorites(): Int

        /**
         * @return true if currently shown panel is empty
         */
        fun isEmptyPanelForFavorites(): Boolean
    }

    /**
     * Stacks a form view on top of existing ones with an AutoTransition of 250 ms, or 0 ms when
     * not animated. Unlike openSpecialView it does not move the list or the save button, because
     * those are already out of sight.
     */
    private fun addSpecialView(view: View, shouldAnimate: Boolean) {
        val transition: Transition = AutoTransition()
        transition.duration = (if (shouldAnimate) 250 else 0).toLong()
        TransitionManager.beginDelayedTransition(specialContainer, transition)
        specialContainer.addView(view)
    }

    /**
     * Sets the bottom margin of the list and the undo box.
     *
     * @param move true to leave room for the save button at the bottom
     */
    private fun adjustListAndSortContainer(move: Boolean) {
        // Both the list content and the undo box get the same bottom margin, the save-bar
        // dimension or 0, so neither is covered by the save button when it is shown.
        val bottomNavigationHeight =
            if (move) context!!.resources.getDimensionPixelSize(R.dimen.favorites_main_layout_margin_bottom) else 0

        val paramsFavoriteContent = favoriteContent.layoutParams as FrameLayout.LayoutParams
        paramsFavoriteContent.bottomMargin = bottomNavigationHeight
        favoriteContent.layoutParams = paramsFavoriteContent
        favoriteContent.requestLayout()

        val paramsSortBox = undoView.layoutParams as FrameLayout.LayoutParams
        paramsSortBox.bottomMargin = bottomNavigationHeight
        undoView.layoutParams = paramsSortBox
        undoView.requestLayout()
    }

    /**
     * Leaves edit mode and reloads the current folder with resetState true, which also clears the
     * saved scroll positions.
     */
    private fun afterBatchEvent(changed: Favorite) {
        toggleEditMode()
        openFolder(currentFolder, false, true, false)
    }

    /**
     * Slides the list container in from the right (entering a subfolder) or from the left
     * (returning to a parent). It runs together with animateOut, which slides a screenshot of the
     * old list the other way over the same 350 ms.
     */
    private fun animateIn(right: Boolean) {
        val animator: ObjectAnimator
        val width = listViewContainer.width
        // Inside a subfolder the flipper has no top offset. The screenshot overlay's offset is
        // matched at the end so the next screenshot lines up with the list.
        if (!right) { // opening a subfolder
            animator = ObjectAnimator.ofFloat(listViewContainer, "translationX", width.toFloat(), 0f)
            val params = viewFlipper.layoutParams as FrameLayout.LayoutParams
            params.topMargin = 0
            viewFlipper.layoutParams = params
            val animatorSet = AnimatorSet()
            animatorSet.playTogether(animator)
            animatorSet.interpolator = DecelerateInterpolator()
            animatorSet.duration = 350
            animatorSet.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    val params = listScreenView.layoutParams as FrameLayout.LayoutParams
                    params.topMargin = 0
                    listScreenView.layoutParams = params
                }
            })
            animatorSet.start()
        } else { // coming back to the parent folder
            animator = ObjectAnimator.ofFloat(listViewContainer, "translationX", -width.toFloat(), 0f)
            // Only the root keeps the flipper pushed down by the tab row's height. When returning
            // to the root, that offset is put back on both the flipper and the overlay; returning
            // to another folder only slides.
            if (currentFolder == null) {
                val params = viewFlipper.layoutParams as FrameLayout.LayoutParams
                params.topMargin = tabLayout.height
                viewFlipper.layoutParams = params

                val animatorSet = AnimatorSet()
                animatorSet.playTogether(animator)
                animatorSet.interpolator = DecelerateInterpolator()
                animatorSet.duration = 350
                animatorSet.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        val params = listScreenView.layoutParams as FrameLayout.LayoutParams
                        params.topMargin = tabLayout.height
                        listScreenView.layoutParams = params
                    }
                })
                animatorSet.start()
            } else {
                animator.interpolator = DecelerateInterpolator()
                animator.duration = 350
                animator.start()
            }
        }
    }

    /**
     * Create screenshot of folder being left and set it to overlay, then animate it out
     * @param right true when going back to the parent folder
     */
    private fun animateOut(right: Boolean) {
        // The screenshot is null when recyclerView has no size yet; then there is no outgoing
        // animation and animateIn runs alone.
        val bitmap = listViewScreenshot
        if (bitmap == null) {
            return
        }
        val moveWidth: Int
        val startOffset: Int
        val interpolator: BaseInterpolator
        // The sign chooses the direction. Going back moves the overlay from 0 to +rootView.width,
        // for example 0 to 1080 on a 1080 px wide view, while animateIn brings the list from -1080
        // to 0; going forward moves it to -1080.
        if (right) {
            moveWidth = 1
            startOffset = 0
            interpolator = AccelerateInterpolator()
        } else {
            moveWidth = -1
            startOffset = 0
            interpolator = DecelerateInterpolator()
        }

        // Setup the initial view state
        listScreenView.clearAnimation()
        listScreenView.setImageBitmap(bitmap)
        listScreenView.visibility = View.VISIBLE
        listScreenView.translationX = 0f
        listScreenView.animate().translationX((rootView.width * moveWidth).toFloat())
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    listScreenView.setImageBitmap(null)
                    listScreenView.visibility = View.GONE

                    // Reset the translation of the content
                    listScreenView.translationX = 0f
                    // The bitmap is recycled only after the overlay no longer references it.
                    Utils.recycleBitmap(bitmap)
                }
            })
            .setInterpolator(interpolator)
            .setDuration(350)
            .setStartDelay(startOffset.toLong())
            .start()

    }

    /**
     * Asks for confirmation before deleting the selected items.
     */
    private fun batchDelete(isReadLater: Boolean) {
        // The selection size is read before the delete runs so the count can still be logged
        // afterwards.
        val size = if (isReadLater) readLaterViewModel!!.getAllSelected().size else favoritesViewModel!!.allSelected.size
        Analytics.logEvent(AnalyticsEvent.READLATER_BATCHDELETE_DIALOGSHOW)
        val builder = AlertDialog.Builder(requireContext(), 0)
        builder.setMessage(R.string.confirm_delete_selected)
        builder.setPositiveButton(R.string.delete) { dialog, which ->
                if (isReadLater) {
                    readLaterViewModel!!.batchDelete()
                } else {
                    favoritesViewModel!!.deleteSelected()
                }
                // The logged event follows the active tab, while the action itself follows
                // isReadLater.
                if (currentType == Type.FAVORITES) {
                    Analytics.logEvent(AnalyticsEvent.FAVORITES_BATCHDELETE.addParam("count", size))
                } else {
                    Analytics.logEvent(AnalyticsEvent.READLATER_BATCHDELETE.addParam("count", size))
                }
            }
            .setNegativeButton(R.string.cancel) { dialog, which ->
                if (currentType == Type.FAVORITES) {
                    Analytics.logEvent(AnalyticsEvent.FAVORITES_BATCHDELETE_DENY)
                } else {
                    Analytics.logEvent(AnalyticsEvent.READLATER_BATCHDELETE_DENY)
                }
            }
            .show()
    }

    /**
     * With fewer than 2 URLs, including none, the URLs open at once. With more, a dialog asks
     * first and appends the count, for example " (5)" for five URLs.
     */
    private fun batchOpen(isReadLater: Boolean, urls: List<String>, incognito: Boolean) {
        val size = urls.size
        if (size < 2) {
            batchOpen2(isReadLater, urls, incognito)
            return
        }

        var message = getContext()!!.getString(R.string.favorites_batch_open)
        message += " (" + size + ")"
        val builder = AlertDialog.Builder(requireContext(), 0)
        builder.setMessage(message)
        builder.setPositiveButton(R.string.ok) { dialog, which ->
                batchOpen2(
                    isReadLater,
                    urls,
                    incognito
                )
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * Marks the read-later selection as archived or notifies the favorites model, closes the
     * fragment, and only then hands the URLs to the listener. Callers check favoritesListener for
     * null before reaching here.
     */
    private fun batchOpen2(isReadLater: Boolean, urls: List<String>, incognito: Boolean) {
        if (isReadLater) {
            readLaterViewModel!!.batchArchived(true)
        } else {
            favoritesViewModel!!.onBatchOpen()
        }
        close()
        favoritesListener!!.openSelected(urls, incognito)
    }

    /**
     * Stops pending moves of the list content so a new slide starts from a known state and two
     * animators do not fight over translationX.
     */
    private fun cancelAllAnimations() {
        favoriteContent.animate().cancel()
        favoriteContent.clearAnimation()
    }

    /**
     * Has three outcomes: no items outside search shows the empty layout; no items while searching
     * shows the empty-search view; otherwise both are hidden. It reads the adapter's count, so it
     * must run after setData.
     */
    private fun checkEmptyList() {
        val emptySearch = rootView.findViewById<View>(R.id.empty_favorites)
        val itemCount = listAdapter.itemCount
        if (itemCount == 0 && !isSearchMode) {
            emptyLayout.showOrHide(true)
            emptySearch.showOrHide(false)
        } else if (itemCount == 0) {
            emptyLayout.showOrHide(false)
            emptySearch.showOrHide(true)
        } else {
            emptyLayout.showOrHide(false)
            emptySearch.showOrHide(false)
        }
    }

    /**
     * Follows the same three cases as checkEmptyList, but for the read-later list passed in.
     */
    private fun checkReadLaterEmptyList(items: List<ReadLaterItemWrapper>) {
        val emptySearch = rootView.findViewById<View>(R.id.empty_read_later)
        if (items.isEmpty() && !isSearchMode) {
            emptyLayoutReadLater.showOrHide(true)
            emptySearch.showOrHide(false)
        } else if (items.isEmpty()) {
            emptyLayoutReadLater.showOrHide(false)
            emptySearch.showOrHide(true)
        } else {
            emptyLayoutReadLater.showOrHide(false)
            emptySearch.showOrHide(false)
        }
    }

    private fun clearScrollState() {
        positionBackstack.clear()
    }

    /**
     * Starts the favorites sync service and then removes this fragment from the stack by TAG. An
     * IllegalStateException from the removal is caught and only printed.
     */
    private fun close() {
        try {
            FavSyncService.start(context)
            EmailUiFlowController.popCurrentFragmentFromStack(parentFragmentManager, TAG)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * Reverses openSpecialView. The list slides back in from -width and the form container slides
     * out to +width. The save button slides up from below only outside edit mode when the host
     * panel is not empty.
     */
    private fun closeSpecialView(contentView: View, duration: Int) {
        cancelAllAnimations()
        setBackButtonIcon()

        // Animate the list in from the left and the special container off to the right
        val listTranslationIn = ObjectAnimator.ofFloat(favoriteContent, "translationX", -rootView.width.toFloat(), 0f)
        favoriteContent.visibility = View.VISIBLE

        val headerTranslationOut = ObjectAnimator.ofFloat(specialContainer, "translationX", 0f, rootView.width.toFloat())

        val saveButtonAnim: ObjectAnimator?
        if (currentMode != Mode.EDIT && favoritesListener != null && !favoritesListener!!.isEmptyPanelForFavorites()) {
            saveButtonAnim =
                ObjectAnimator.ofFloat(saveContainer, "translationY", saveContainer.height.toFloat(), 0f)
            saveContainer.visibility = View.VISIBLE
        } else {
            saveButtonAnim = null
        }
        val animatorSet = AnimatorSet()

        if (saveButtonAnim == null) {
            animatorSet.playTogether(listTranslationIn, headerTranslationOut)
        } else {
            animatorSet.playTogether(listTranslationIn, headerTranslationOut, saveButtonAnim)
        }
        animatorSet.interpolator = DecelerateInterpolator()
        animatorSet.duration = duration.toLong()
        // Once the slide ends, the container is hidden, the view is removed, and the fragment's
        // own save and navigation listeners are put back.
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Hide the special container
                specialContainer.visibility = View.GONE

                specialContainer.removeView(contentView)

                saveButton.setOnClickListener(doneButtonListener)
                newToolbar.setNavigationOnClickListener(toolbarListener)
            }
        })
        animatorSet.start()
    }

    /**
     * Confirmation and both ways of declining (the cancel button or dismissing the dialog) are
     * logged separately; confirming deletes the folder through itemDelete with undo.
     */
    private fun deleteFolder(favorite: Favorite, position: Int) {
        Analytics.logEvent(AnalyticsEvent.FAVORITES_FOLDER_DELETE_DIALOGSHOW)
        val builder = AlertDialog.Builder(requireContext(), 0)
        builder.setMessage(context!!.getString(R.string.favourite_delete_folder_message, favorite.title))
        val dialogBuilder = builder
            .setPositiveButton(R.string.ok) { dialog, which ->
                Analytics.logEvent(AnalyticsEvent.FAVORITES_FOLDER_DELETE_CONFIRM)
                itemDelete(position)
            }
            .setNegativeButton(R.string.cancel) { dialog, which -> Analytics.logEvent(AnalyticsEvent.FAVORITES_FOLDER_DELETE_CANCEL) }
        dialogBuilder.setOnCancelListener { Analytics.logEvent(AnalyticsEvent.FAVORITES_FOLDER_DELETE_CANCEL) }
        dialogBuilder.show()
    }

    /**
     * A pending undo is confirmed before the sync listener is unregistered. It runs from
     * onDestroy.
     */
    private fun destroy() {
        saveUndoIfNecessary()
        IccApplication.icc.unregister(Application.ICC_SYNCHRO_FAV_SYNC_END, syncEventListener)
    }

    private fun edit() {
        edit(editFavorite, false)
    }

    /**
     * Draws the current list into an ARGB_8888 bitmap of the list's size, at 4 bytes per pixel;
     * for example 1080 x 1800 takes 7,776,000 bytes. The caller owns the bitmap, and animateOut
     * recycles it.
     */
    private val listViewScreenshot: Bitmap?
        get() {
            val width = recyclerView.width
            val height = recyclerView.height
            if (width <= 0 || height <= 0) {
                return null
            }
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            recyclerView.draw(canvas)
            return bitmap
        }

    /**
     * Called when the cross or system back button are pressed. Handles all the states the view can be in and
     * make the one step back.
     *
     * @return true as the back press is always handled
     */
    private fun goBack(): Boolean {
        // The first matching case wins: an open search is closed first, then edit mode is left,
        // then the top form view is popped, then the parent folder is opened, and only at the root
        // is the fragment closed.
        when {
            // If searching then the search view has to be hidden and the search cleared
            isSearchMode -> {
                showOrHideSearch()

                if (currentType == Type.FAVORITES) {
                    Analytics.logEvent(AnalyticsEvent.FAVORITES_SEARCH_CLOSE)
                } else {
                    Analytics.logEvent(AnalyticsEvent.READLATER_SEARCH_CLOSE)
                }
            }
            isEditMode -> {
                // In edit mode with forceGoBack and a single form view, everything is reset and
                // closed; otherwise edit mode is toggled off, even if a form view is open.
                if (forceGoBack && specialContainer.childCount == 1) {
                    restoreDefaultState()
                } else {
                    toggleEditMode()
                }
            }
            specialContainer.childCount > 0 -> {
                // A special view is being shown - remove it so the user gets back to the previous view
                popMe(currentSpecialView, null)
            }
            currentFolder != null -> {
                // A folder is open - open the parent folder
                openFolder(FavoritesUtils.getParent(currentFolder), true, false, true)
            }
            // Otherwise just close the UI
            else -> {
                if (currentType == Type.FAVORITES) {
                    Analytics.logEvent(AnalyticsEvent.FAVORITES_PANEL_HIDE.addParam("source", "cross"))
                } else {
                    Analytics.logEvent(AnalyticsEvent.READLATER_PANEL_HIDE.addParam("source", "cross"))
                }
                close()
            }
        }
        return true
    }

    /**
     * The undo title is set before the delete so the undo box shown for the next FINISH state uses
     * the deletion wording.
     */
    private fun itemDelete(position: Int) {
        undoView.setTitle(R.string.toast_undo_websites)
        favoritesViewModel!!.onDelete(position)
    }

    /**
     * Animates the flipper's top margin by the tab row height read at call time. shrink=true goes
     * from 0 to the height, making room for the tabs; false goes from the height to 0. For
     * example, a 144 px tab row with shrink=false goes from 144 to 0 over 250 ms, or jumps at once
     * when not animated.
     */
    private fun moveContent(shrink: Boolean, shouldAnimate: Boolean) {
        val duration = if (shouldAnimate) 250 else 0

        val favoritesParams = viewFlipper.layoutParams as FrameLayout.LayoutParams

        val animator = if (!shrink) ValueAnimator.ofInt(tabLayout.height, 0) else ValueAnimator.ofInt(
            0,
            tabLayout.height
        )
        animator.duration = duration.toLong()
        animator.addUpdateListener { valueAnimate ->
            val value = valueAnimate.animatedValue as Int
            favoritesParams.topMargin = value
            viewFlipper.requestLayout()
        }
        animator.start()
    }

    /**
     * Returns true for a null payload or the add-folder mode. popSpecialView calls it only with an
     * add-folder payload, so there it always yields true, meaning back-direction.
     */
    private fun navigateBack(payload: FavoritesSpecialView.Payload?): Boolean {
        return if (payload == null) {
            true
        } else payload.mode == FavoritesSpecialView.MODE_ADD_FOLDER

    }

    /**
     * currentFolder is set first so the icon and title already reflect the new folder. animateOut
     * takes its screenshot before onFolderOpen replaces the list data.
     */
    private fun openFolder(folder: Favorite?, right: Boolean, resetState: Boolean, animate: Boolean) {
        currentFolder = folder
        setBackButtonIcon()
        setToolbar()
        if (resetState) {
            clearScrollState()
        }
        if (animate) {
            animateOut(right)
            animateIn(right)
        }
        setAddBtnText(folder)
        favoritesViewModel!!.onFolderOpen(folder, right)
    }

    private fun openInNewPanel(item: Favorite, incognito: Boolean) {
        returnFavorite(item, true, incognito)
    }

    /**
     * Display a special view in the parent.
     */
    private fun openSpecialView(contentView: View, shouldAnimate: Boolean) {
        cancelAllAnimations()

        // Add the special view to the container
        specialContainer.addView(contentView)

        // Animate the special view in from the right and the list out to the left
        val listLeftAnim =
            ObjectAnimator.ofFloat(
                favoriteContent,
                "translationX",
                0f, -rootView.width.toFloat()
            )
        val listNewSpecialViewAnim = ObjectAnimator.ofFloat(
            specialContainer,
            "translationX",
            rootView.width.toFloat(), 0f
        )

        specialContainer.visibility = View.VISIBLE

        val saveAnim =
            ObjectAnimator.ofFloat(saveContainer, "translationY", 0f, saveContainer.height.toFloat())

        val duration = if (shouldAnimate) 300 else 0

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(listLeftAnim, listNewSpecialViewAnim,saveAnim )
        animatorSet.interpolator = DecelerateInterpolator()
        animatorSet.duration = duration.toLong()
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                favoriteContent.visibility = View.GONE
                saveContainer.visibility = View.INVISIBLE
            }
        })
        animatorSet.start()

    }

    /**
     * Falls back to (0, 0), the top of the list, when no position was stored. Nothing scrolls if
     * the layout manager is not a LinearLayoutManager.
     */
    private fun popScrollState() {
        val point = if(!positionBackstack.isEmpty()){
            positionBackstack.pop()
        }else{
            Point(0,0)
        }
        (recyclerView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(point.x, point.y)
    }

    /**
     * Popping the last form view reloads the current folder with resetState true and slides the
     * list back. An add-folder payload reloads in the back direction. With deeper stacks, only
     * that view is removed.
     */
    private fun popSpecialView(contentView: View, payload: FavoritesSpecialView.Payload?) {
        if (specialContainer.childCount == 1) {
            if (payload != null && payload.mode == FavoritesSpecialView.MODE_ADD_FOLDER) {
                openFolder(currentFolder, navigateBack(payload), true, false)
            } else {
                openFolder(currentFolder, false, true, false)
            }
            closeSpecialView(contentView, 250)
        } else {
            removeSpecialView(contentView, payload)
        }
    }

    /**
     * With an empty list the first visible position is the layout manager's no-position value and
     * the offset is 0.
     */
    private fun pushScrollState() {
        if (recyclerView.layoutManager != null) {
            val index = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            val v = recyclerView.getChildAt(0)
            val top = if (v == null) 0 else v.top
            positionBackstack.push(Point(index, top))
        }
    }

    /**
     * Any pending undo is confirmed first, because a form view hides the list and its undo box.
     */
    private fun pushSpecialView(contentView: View, shouldAnimate: Boolean) {
        saveUndoIfNecessary()
        if (specialContainer.childCount == 0) {
            openSpecialView(contentView, shouldAnimate)
        } else {
            addSpecialView(contentView, shouldAnimate)
        }
    }

    /**
     * Removes one form view from a deeper stack with a 250 ms AutoTransition. Because the view is
     * removed right after beginDelayedTransition, currentSpecialView inside the callbacks is the
     * view that becomes the top.
     */
    private fun removeSpecialView(contentView: View, payload: FavoritesSpecialView.Payload?) {
        val transition: Transition = AutoTransition()
        transition.duration = 250L
        transition.addListener(object : Transition.TransitionListener {
            override fun onTransitionCancel(transition: Transition) {}

            override fun onTransitionEnd(transition: Transition) {
                // With no form view left, the toolbar's own navigation listener is restored;
                // otherwise the new top view reinstalls its listeners.
                if (specialContainer.childCount == 0) {
                    newToolbar.setNavigationOnClickListener(toolbarListener)
                } else {
                    currentSpecialView.refreshListeners()
                }

                saveButton.setOnClickListener(doneButtonListener)
            }

            override fun onTransitionPause(transition: Transition) {}

            override fun onTransitionResume(transition: Transition) {}

            // A payload with no parent only changes the toolbar title, and -1 marks modes that
            // leave the title as it is. A payload with a parent reinitialises the revealed form:
            // the add-folder form gets its typed title and chosen favorite back, and the edit
            // forms refresh their parent folder.
            override fun onTransitionStart(transition: Transition) {
                if (payload != null) {
                    val parent = payload.parent
                    if (parent == null) {
                        val title = when (payload.mode) {
                            FavoritesSpecialView.MODE_EDIT_FOLDER -> R.string.favorites_edit_folder_title
                            FavoritesSpecialView.MODE_ADD_FOLDER -> R.string.favourite_create_folder
                            FavoritesSpecialView.MODE_EDIT_ITEM -> R.string.edit
                            else -> -1
                        }

                        if (title != -1) {
                            newToolbar.setTitle(title)
                        }
                    } else {
                        val mode = parent.mode
                        if (mode == FavoritesSpecialView.MODE_ADD_FOLDER) {
                            val fav = payload.favorite
                            val initialFolderName = payload.parent.editTitle
                            currentSpecialView.initFolderAdd(initialFolderName, fav, false)
                        } else if (mode == FavoritesSpecialView.MODE_EDIT_ITEM || mode == FavoritesSpecialView.MODE_EDIT_FOLDER) {
                            currentSpecialView.refreshParentFolder(mode, payload.favorite)
                        }
                    }
                }
            }

            // These overloads, which carry an extra flag, forward to the single-argument versions
            // so both callback styles behave the same.
            override fun onTransitionEnd(transition: Transition, state: Boolean) {
                onTransitionEnd(transition)
            }

            override fun onTransitionStart(transition: Transition, state: Boolean) {
                onTransitionStart(transition)
            }
        })
        TransitionManager.beginDelayedTransition(specialContainer, transition)
        specialContainer.removeView(contentView)
    }

    /**
     * Restore all the views to their default state without animations and close the fragment.
     * Resets forceGoBack as well.
     */
    private fun restoreDefaultState() {
        specialContainer.removeAllViews()
        setBackButtonIcon()
        favoriteContent.translationX = 0f
        favoriteContent.requestLayout()
        favoriteContent.visibility = View.VISIBLE
        folder = null
        moveContent(true, false)
        showOrHideEditBox(false)
        editBoxAction.showOrHide(false)
        saveButton.setOnClickListener(doneButtonListener)
        newToolbar.setNavigationOnClickListener(toolbarListener)
        editFavorite = null
        forceGoBack = false
        specialContainer.visibility = View.GONE
        close()
    }

    /**
     * The favorite must be non-null whenever a listener is set. The fragment closes only when the
     * listener returns true.
     */
    private fun returnFavorite(favorite: Favorite?, newWindow: Boolean, incognito: Boolean) {
        if (null != favoritesListener) {
            if (favoritesListener!!.onFavoritesNavigate(favorite!!.url, newWindow, incognito)) {
                close()
            }
        }
    }

    /**
     * Confirms any pending undo operation and hides the undo box.
     */
    private fun saveUndoIfNecessary() {
        if (favoritesViewModel != null) {
            favoritesViewModel!!.confirmUndo()
        }
        if (::undoView.isInitialized) {
            undoView.show(false, null)
        }
    }

    /**
     * With nothing selected everything gets selected; with a partial or full selection everything
     * gets cleared, since both count as SELECTED.
     */
    private fun selectOrDeselectAll() {
        val select = selectionMode != SelectionMode.SELECTED
        when (currentType) {
            Type.FAVORITES -> {
                Analytics.logEvent(AnalyticsEvent.FAVORITES_BATCHSELECTALL)
                favoritesViewModel!!.selectOrDeselectAll(select)
            }
            Type.READ_LATER -> {
                Analytics.logEvent(AnalyticsEvent.READLATER_BATCHSELECTALL)
                readLaterViewModel!!.selectOrDeselectAll(select)
            }
        }
    }

    /**
     * For read-later the label is fixed. At the root it is the generic save label. A folder whose
     * title equals the fixed literal gets the bar label, and any other folder has its title
     * formatted into the label.
     */
    private fun setAddBtnText(newFolder: Favorite?) {
        if (currentType == Type.READ_LATER) {
            saveButton.setText(R.string.favourite_save_read_later)
        } else if (newFolder == null) {
            saveButton.setText(R.string.favourite_save_to_favourites)
        } else if ("Li\u0161ta Obl\u00edben\u00fdch" == newFolder.title) {
            saveButton.setText(R.string.favorites_add_btn_bar)
        } else {
            val btnText = String.format(getString(R.string.favorites_add_btn_generic), newFolder.title)
            saveButton.text = btnText
        }
    }

    /**
     * Reinstalls the click and menu listeners on every call. The close icon shows in edit mode or
     * at the root, and the back arrow shows inside a folder.
     */
    private fun setBackButtonIcon() {
        newToolbar.setNavigationOnClickListener { goBack() }
        newToolbar.setOnMenuItemClickListener { item -> onToolbarMenuItemClick(item) }
        if (isEditMode || currentFolder == null) {
            newToolbar.setNavigationIcon(upButtonDrawable[1])
        } else {
            newToolbar.setNavigationIcon(upButtonDrawable[0])
        }
    }

    private fun onToolbarMenuItemClick(item: MenuItem): Boolean {
        if (item.itemId == R.id.item_search) {
            showOrHideSearch()
            return true
        } else if (item.itemId == R.id.item_menu) {
            showActionMenu()
            return true
        }
        return false
    }

    /**
     * For a count of 3 the title is "3 " followed by the selected string and the plural form for
     * 3, joined without a space between the two resource strings.
     */
    private fun setEditBoxTitle(selectionCount: Int) {
        if (selectionCount == 0) {
            editBoxTitle.setText(R.string.favorites_edit_box_title)
        } else {
            val title =
                selectionCount.toString() + " " + context!!.resources.getString(R.string.favorites_edit_box_title_selected) + context!!.resources.getQuantityString(
                    R.plurals.favorites_edit_title,
                    selectionCount
                )
            editBoxTitle.text = title
        }
    }

    /**
     * Reads the menu inflated in onCreateView by index. It hides items 0 and 1 and shows items 2
     * and 3, so that menu must keep at least four items in this order.
     */
    private fun setToolbar() {
        if (currentType == Type.READ_LATER) {
            newToolbar.setTitle(R.string.favorites_tab_read_later)
        } else if (currentFolder != null) {
            newToolbar.title = currentFolder!!.title
        } else {
            newToolbar.setTitle(R.string.favorites)
        }
        newToolbar.setTitleCentered(true)
        newToolbar.menu.getItem(0).isVisible = false
        newToolbar.menu.getItem(1).isVisible = false
        newToolbar.menu.getItem(2).isVisible = true
        newToolbar.menu.getItem(3).isVisible = true
    }

    /**
     * Observers are bound to the view lifecycle, so updates stop when the view is destroyed.
     */
    private fun setUpObservers() {
        favoritesViewModel!!.observeBatchEvent().observe(viewLifecycleOwner) { changed: Favorite -> afterBatchEvent(changed) }
        favoritesViewModel!!.observeOpenFolderEvent().observe(viewLifecycleOwner) { openFolderStateObserver: OpenFolderState  -> showFolderContent(openFolderStateObserver) }
    }

    /**
     * The favorites menu confirms any pending undo first; the read-later menu only hides the undo
     * box.
     */
    private fun showActionMenu() {
        when (currentType) {
            Type.FAVORITES -> {
                saveUndoIfNecessary()
                showFavoriteActionMenu()
                Analytics.logEvent(AnalyticsEvent.FAVORITES_BATCHMENU_ICONCLICK)
            }
            Type.READ_LATER -> {
                undoView.show(false, null)
                showReadLaterActionMenu()
                Analytics.logEvent(AnalyticsEvent.READLATER_BATCHMENU_ICONCLICK)
            }
        }
    }

    private fun showBatchMenu() {
        when (currentType) {
            Type.FAVORITES -> {
                Analytics.logEvent(AnalyticsEvent.FAVORITES_BATCHOPTIONS_CLICK)
                showFavoriteBatchMenu()
            }
            Type.READ_LATER -> {
                Analytics.logEvent(AnalyticsEvent.READLATER_BATCHOPTIONS_CLICK)
                showReadLaterBatchMenu()
            }
        }
    }

    /**
     * Does nothing if edit mode is already on. For favorites it removes the tab offset, allows
     * dragging only outside search, confirms pending undo and brings back the new-folder header if
     * search had hidden it.
     */
    private fun showEditMode(animate: Boolean) {
        if (!isEditMode) {
            currentMode = Mode.EDIT
            showOrHideEditBox(true)
            showOrHideSaveButton(false, animate)
            setBackButtonIcon()
            if (currentType == Type.FAVORITES) {
                moveContent(false, animate)
                listAdapter.dragEnabled = !isSearchMode
                listAdapter.setOnItemLongClickListener(this)
                saveUndoIfNecessary()

                if (listFavoriteHeader.visibility == View.GONE) {
                    addHeaderView()
                }
            }
        }
    }

    /**
     * The array depends on the state, but whichever array is shown, position 0 toggles edit mode
     * and position 1 sorts alphabetically; other positions do nothing.
     */
    private fun showFavoriteActionMenu() {
        val itemsRes = when {
            isEditMode -> R.array.favorites_action_options_back
            isSearchMode -> R.array.favorites_action_options_only_edit
            else -> R.array.favorites_action_options
        }
        val builder = AlertDialog.Builder(requireContext(), 0)
        builder.setItems(itemsRes) { dialog, which ->

                when (which) {
                    0 -> {
                        toggleEditMode()
                    }
                    1 -> {
                        undoView.setTitle(R.string.toast_sorted_alphabetically)
                        favoritesViewModel!!.onSort()
                        Analytics.logEvent(AnalyticsEvent.FAVORITES_REORDER)
                    }
                }
            }
        builder.setCancelable(true)
        builder.show()
    }

    /**
     * Not offered while the empty layout is visible. Positions 0 to 4 map to open, open private,
     * move, move to a new folder and delete.
     */
    private fun showFavoriteBatchMenu() {
        if (emptyLayout.isVisible()) {
            return
        }
        Analytics.logEvent(AnalyticsEvent.FAVORITES_BATCHOPEN_DIALOGSHOW)
        val builder = AlertDialog.Builder(requireContext(), 0)
        builder.setItems(R.array.favorites_batch_options) { dialog, idx ->
                when (idx) {
                    0 -> {
                        if (favoritesListener != null) {
                            Analytics.logEvent(AnalyticsEvent.FAVORITES_BATCHOPEN_CLICK)
                            val urls: List<String> = FavoritesUtils.findAllUrls(favoritesViewModel!!.allSelected)
                            batchOpen(false, urls, false)
                            Analytics.logEvent(AnalyticsEvent.FAVORITES_BATCHOPEN.addParam("count", urls.size))
                        }
                    }
                    1 -> {
                        if (favoritesListener != null) {
                            Analytics.logEvent(AnalyticsEvent.FAVORITES_BATCHOPEN_ANON_CLICK)
                            val urls: List<String> = FavoritesUtils.findAllUrls(favoritesViewModel!!.allSelected)
                            batchOpen(false, urls, true)
                            Analytics.logEvent(AnalyticsEvent.FAVORITES_BATCHOPEN_ANON.addParam("count", urls.size))
                        }
                    }
                    2 -> {
                        Analytics.logEvent(AnalyticsEvent.FAVORITES_BATCHMOVE_DIALOGSHOW)
                        Analytics.logEvent(AnalyticsEvent.FAVORITES_BATCHMOVE_CLICK)
                        val view = FavoritesSpecialView(context, this)
                        val favorites = favoritesViewModel!!.allSelected

                        // The folder picker starts at the current folder with the selection. When
                        // it closes, popMe moves the selection into the chosen folder.
                        view.initFolderSelect(currentFolder, favorites.toTypedArray(), false, null)
                        pushSpecialView(view, true)
                        Analytics.logEvent(AnalyticsEvent.FAVORITES_BATCHMOVE.addParam("count", favorites.size))
                    }
                    3 -> {
                        Analytics.logEvent(AnalyticsEvent.FAVORITES_BATCHMOVENEWFOLDER.addParam("count", 0))
                        Analytics.logEvent(AnalyticsEvent.FAVORITES_BATCHMOVENEWFOLDER_DIALOGSHOW)
                        val view = FavoritesSpecialView(context, this)
                        // A new-folder form is opened with an empty name. popMe moves the
                        // selection into the created folder if edit mode is still on.
                        view.initFolderAdd("", currentFolder, true)
                        pushSpecialView(view, true)
                    }
                    4 -> {
                        Analytics.logEvent(AnalyticsEvent.FAVORITES_BATCHDELETE_DIALOGSHOW)
                        batchDelete(false)
                    }
                }
            }
        builder.setCancelable(true)
        builder.show()
    }

    private fun showFolderContent(openFolderState: OpenFolderState) {
        when (openFolderState.state) {
            // LOAD empties the list and shows the spinner; FINISH hides it and draws the data.
            OpenFolderState.State.LOAD -> {
                listAdapter.setData(ArrayList<Favorite>())
                emptyLayout.visibility = View.GONE
                loadingLayout.visibility = View.VISIBLE
            }
            OpenFolderState.State.FINISH -> {
                loadingLayout.visibility = View.GONE
                val deletedItemString = favoritesViewModel!!.getDeletedItemString()
                // The undo box is shown only when the last change was a sort or a delete, with the
                // deleted item's text from the view model.
                undoView.show(openFolderState.isSortedAlphabetically || openFolderState.isDeletedItem, deletedItemString)
                loadingLayout.visibility = View.GONE
                listAdapter.setData(openFolderState.favorites)
                checkEmptyList()
                val selectionCount = openFolderState.selected.size
                // No selection hides the batch action and shows the empty checkbox. Any selection
                // shows the action, with the checked icon when all items are selected and the
                // partial icon otherwise.
                if (selectionCount == 0) {
                    editBoxAction.showOrHide(false)
                    selectedIcon.setImageResource(selectionDrawable[0])
                    selectionMode = SelectionMode.SELECTED_NONE
                    setEditBoxTitle(0)
                } else {
                    editBoxAction.showOrHide(true)
                    val selectionState = if (openFolderState.isAllSelected) selectionDrawable[2] else selectionDrawable[1]
                    selectedIcon.setImageResource(selectionState)
                    selectionMode = SelectionMode.SELECTED
                    setEditBoxTitle(selectionCount)
                }

                // The stored scroll position is restored only for back navigation reported by the
                // view model.
                if (openFolderState.isGoingBack) {
                    popScrollState()
                }
            }
        }
    }

    /**
     * Any pending undo is confirmed first. Position 0 opens the edit form (closing search first)
     * and position 1 asks before deleting the folder.
     */
    private fun showFolderMenu(favorite: Favorite, position: Int) {
        saveUndoIfNecessary()
        val builder = AlertDialog.Builder(requireContext(), 0)
        builder.setItems(R.array.favorites_folder_options) { dialog, idx ->
                if (idx == 0) {
                    if (isSearchMode) {
                        showOrHideSearch()
                    }
                    Analytics.logEvent(AnalyticsEvent.FAVORITES_EDITITEMFORM_SHOW.addParam("source", "item_menu"))
                    edit(favorite, true)
                    Analytics.logEvent(AnalyticsEvent.FAVORITES_FOLDER_EDIT)
                } else if (idx == 1) {
                    deleteFolder(favorite, position)
                    Analytics.logEvent(AnalyticsEvent.FAVORITES_FOLDER_DELETE_CLICK)
                }
            }
        builder.setCancelable(true)
        builder.show()
    }

    private fun showItemMenu(favorite: Favorite, position: Int) {
        saveUndoIfNecessary()
        // Both arrays share the position-to-action mapping below: 0 new panel, 1 private panel, 2
        // edit, 3 share, 4 delete. Their entries must stay in that order.
        val menuOptions = if (favorite.isSpecial()) R.array.favorites_item_special_options else R.array.favorites_item_options
        val builder = AlertDialog.Builder(requireContext(), 0)
        builder.setItems(menuOptions) { dialog, which ->
                when (which) {
                    0 -> {
                        openInNewPanel(favorite, false)
                        Analytics.logEvent(AnalyticsEvent.FAVORITES_ITEM_OPENNEWTAB)
                    }
                    1 -> {
                        openInNewPanel(favorite, true)
                        Analytics.logEvent(AnalyticsEvent.FAVORITES_ITEM_OPENNEWTAB_ANON)
                    }
                    2 -> {
                        if (isSearchMode) {
                            showOrHideSearch()
                        }
                        Analytics.logEvent(AnalyticsEvent.FAVORITES_EDITITEMFORM_SHOW.addParam("source", "item_menu"))
                        edit(favorite, true)
                        Analytics.logEvent(AnalyticsEvent.FAVORITES_ITEM_EDIT)
                    }
                    3 -> {
                        Utils.share(context, favorite.title, favorite.url)
                    }
                    4 -> {
                        Analytics.logEvent(AnalyticsEvent.FAVORITES_ITEM_DELETE_CLICK)
                        itemDelete(position)
                    }
                }
            }
        builder.setCancelable(true)
        builder.show()
    }

    /**
     * Does nothing outside edit mode. For favorites it restores the tab offset only at the root,
     * turns off dragging and clears the selection. For read-later it clears the selection only
     * when isReadLater is false, and showReadLater passes true.
     */
    private fun showNormalMode(isReadLater: Boolean, animate: Boolean) {
        if (currentMode != Mode.NORMAL) {
            currentMode = Mode.NORMAL
            showOrHideEditBox(false)
            editBoxAction.showOrHide(false)
            showOrHideSaveButton(true, animate)
            setBackButtonIcon()
            if (currentType == Type.FAVORITES) {
                if (currentFolder == null) {
                    moveContent(true, animate)
                }
                listAdapter.dragEnabled = false
                listAdapter.setOnItemLongClickListener(this)
                favoritesViewModel!!.selectOrDeselectAll(false)

                if (isSearchMode) {
                    removeHeaderView()
                }
            } else if (!isReadLater) {
                readLaterViewModel!!.selectOrDeselectAll(false)
            }
        }
    }

    /**
     * Showing makes the box visible and fades it in to alpha 1. Hiding fades toward 0 and sets
     * GONE as soon as the fade starts.
     */
    private fun showOrHideEditBox(show: Boolean) {
        if (show) {
            editBox.visibility = View.VISIBLE
            editBox.animate().setDuration(250).alpha(1f).setInterpolator(LinearInterpolator()).setListener(null)
        } else {
            editBox.animate().setDuration(250).alpha(0f).setInterpolator(LinearInterpolator())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        editBox.visibility = View.GONE
                    }
                })
        }
    }

    /**
     * Show/Hide save button depending on current panel edit status
     *
     * @param show
     * @param shouldAnimate whether to animate the change
     */
    private fun showOrHideSaveButton(show: Boolean, shouldAnimate: Boolean) {
        if (null != favoritesListener) {
            // Hiding is always allowed, showing only when the panel is not empty
            if (!show || !favoritesListener!!.isEmptyPanelForFavorites()) {
                val bottomBarHeightDp = context!!.resources
                    .getDimensionPixelSize(R.dimen.favorites_main_layout_margin_bottom)

                if (saveContainer.translationY != bottomBarHeightDp.toFloat() || show) {
                    if (saveContainer.translationY != 0f || !show) {
                        var saveAnim: ObjectAnimator? = null
                        saveContainer.clearAnimation()
                        if (show) {
                            saveAnim = ObjectAnimator.ofFloat(
                                saveContainer,
                                "translationY",
                                bottomBarHeightDp.toFloat(), 0f
                            )
                            saveContainer.visibility = View.VISIBLE
                        } else {
                            saveAnim =
                                ObjectAnimator.ofFloat(saveContainer, "translationY", 0f, bottomBarHeightDp.toFloat())
                        }
                        val aDuration = if (shouldAnimate) 300 else 0

                        saveAnim.addListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                super.onAnimationEnd(animation)
                                saveContainer.showOrHide(show)
                            }
                        })
                        saveAnim.duration = aDuration.toLong()
                        saveAnim.start()
                        adjustListAndSortContainer(show)
                    }
                }
            }
        }
    }

    /**
     * Ignored while any form view is open. Opening confirms undo, shows the bar, stops dragging in
     * edit mode, hides the new-folder header outside edit mode, hides the save button and opens
     * the keyboard. Closing reverses these steps and clears the query.
     */
    private fun showOrHideSearch() {
        if (specialContainer.childCount > 0) {
            return
        }

        if (!isSearchMode) {
            if (currentType == Type.FAVORITES) Analytics.logEvent(AnalyticsEvent.FAVORITES_SEARCH_CLICK)
            if (currentType == Type.READ_LATER) Analytics.logEvent(AnalyticsEvent.READLATER_SEARCH_CLICK)

            searchInitiated = false

            saveUndoIfNecessary()
            searchViewToolbar.showOrHide(true)
            if (isEditMode) {
                listAdapter.dragEnabled = false
            }

            // Hide the new folder header unless in the edit mode
            if (!isEditMode) {
                removeHeaderView()
            }

            showOrHideSaveButton(false, false)

            searchViewToolbar.requestFocus()
            ViewUtils.showKeyboard(context, searchViewToolbar.editText)
        } else {
            searchViewToolbar.showOrHide(false)
            addHeaderView()
            saveUndoIfNecessary()
            showOrHideSaveButton(true, false)

            searchViewToolbar.setQuery("")
            ViewUtils.hideKeyboard(context, searchViewToolbar)
        }

        setBackButtonIcon()
    }

    /**
     * The items and empty views are always updated, but the selection UI is changed only when the
     * read-later tab is active. An empty list outside search leaves edit mode.
     */
    private fun showReadLater(model: ReadLaterState) {
        checkReadLaterEmptyList(model.readLaterItems)
        readLaterAdapter.setItems(model.readLaterItems)

        if (currentType != Type.READ_LATER) {
            return
        }
        if (model.readLaterItems.isEmpty() && !isSearchMode) {
            showNormalMode(true, true)
        } else if (model.selectedCount == 0) {
            editBoxAction.showOrHide(false)
            selectedIcon.setImageResource(selectionDrawable[0])

            selectionMode = SelectionMode.SELECTED_NONE
            setEditBoxTitle(0)
        } else {
            editBoxAction.showOrHide(true)
            editBoxAction.showOrHide(true)
            // All selected means the selected count equals the number of loaded items; for example
            // 5 of 5 shows the checked icon and 2 of 5 shows the partial one.
            val selectionState = if (model.selectedCount == readLaterAdapter.itemCount) selectionDrawable[2] else selectionDrawable[1]
            selectedIcon.setImageResource(selectionState)
            selectionMode = SelectionMode.SELECTED
            setEditBoxTitle(model.selectedCount)
        }
    }

    /**
     * Position 0 toggles edit mode, 1 asks to delete all items and 2 asks to delete read items.
     */
    private fun showReadLaterActionMenu() {
        val resId = if (isEditMode) R.array.favorites_action_options_back
        else if (isSearchMode) R.array.favorites_action_options_only_edit
            else R.array.read_later_action_options
        val builder = AlertDialog.Builder(requireContext(), 0)
        builder.setItems(
                resId
            ) { dialog, which ->
                when (which) {
                    0 -> {
                        toggleEditMode()
                    }
                    1 -> {
                        Analytics.logEvent(AnalyticsEvent.READLATER_DELETEALL_CLICK)
                        showReadLaterDeleteConfirmDialog(false)
                    }
                    2 -> {
                        Analytics.logEvent(AnalyticsEvent.READLATER_DELETEALLREAD_CLICK)
                        showReadLaterDeleteConfirmDialog(true)
                    }
                }
            }
        builder.setCancelable(true)
        builder.show()
    }

    /**
     * Not offered while the read-later empty layout is visible. Positions 2 and 3 archive the
     * selection as read or unread without a dialog.
     */
    private fun showReadLaterBatchMenu() {
        if (emptyLayoutReadLater.isVisible()) {
            return
        }
        val builder = AlertDialog.Builder(requireContext(), 0)
        builder.setItems(
                R.array.read_later_batch_options
            ) { _, idx ->
                when (idx) {
                    0 -> {
                        if (favoritesListener != null) {
                            val urls: List<String> = ReadLaterUtils.findAllUrls(readLaterViewModel!!.getAllSelected())
                            batchOpen(true, urls, false)
                            Analytics.logEvent(AnalyticsEvent.READLATER_BATCHOPEN_CLICK)
                            Analytics.logEvent(AnalyticsEvent.READLATER_BATCHOPEN.addParam("count", urls.size))
                        }
                    }
                    1 -> {
                        if (favoritesListener != null) {
                            val urls: List<String> = ReadLaterUtils.findAllUrls(readLaterViewModel!!.getAllSelected())
                            batchOpen(true, urls, true)
                            Analytics.logEvent(AnalyticsEvent.READLATER_BATCHOPEN_ANON_CLICK)
                            Analytics.logEvent(AnalyticsEvent.READLATER_BATCHOPEN_ANON.addParam("count", urls.size))
                        }
                    }
                    2 -> readLaterViewModel!!.batchArchived(true)
                    3 -> readLaterViewModel!!.batchArchived(false)
                    4 -> {
                        Analytics.logEvent(AnalyticsEvent.READLATER_BATCHDELETE_CLICK)
                        batchDelete(true)
                    }
                }
            }
        builder.setCancelable(true)
        builder.show()
    }

    /**
     * readItems selects between deleting read items and deleting everything. It picks the message
     * and the analytics events for show, confirm and cancel together.
     */
    private fun showReadLaterDeleteConfirmDialog(readItems: Boolean) {
        val msgId =
            if (readItems) R.string.confirm_delete_selected else R.string.confirm_delete_all
        val showEvent = if (readItems) AnalyticsEvent.READLATER_DELETEALLREAD_DIALOGSHOW else AnalyticsEvent.READLATER_DELETEALL_DIALOGSHOW
        val calledEvent = if (readItems) AnalyticsEvent.READLATER_DELETEALLREAD else AnalyticsEvent.READLATER_DELETEALL
        val denyEvent =
            if (readItems) AnalyticsEvent.READLATER_DELETEALLREAD_DENY else AnalyticsEvent.READLATER_DELETEALL_DENY

        Analytics.logEvent(showEvent)

        val builder = AlertDialog.Builder(requireContext(), 0)
        builder.setMessage(msgId)
        builder.setPositiveButton(R.string.delete) { dialog, which ->
                readLaterViewModel!!.delete(readItems)
                Analytics.logEvent(calledEvent)
            }
            .setNegativeButton(R.string.cancel) { dialog, which ->
                Analytics.logEvent(
                    denyEvent
                )
            }
            .show()
    }

    /**
     * Switches between the two modes and then passes the new mode to the adapter of the active tab
     * only.
     */
    private fun toggleEditMode() {
        if (currentType == Type.FAVORITES) Analytics.logEvent(AnalyticsEvent.FAVORITES_BATCHEDIT_CANCEL)
        if (currentType == Type.READ_LATER) Analytics.logEvent(AnalyticsEvent.READLATER_BATCHEDIT_CANCEL)

        when (currentMode) {
            Mode.EDIT -> {
                showNormalMode(false, true)
                if (currentType == Type.FAVORITES) Analytics.logEvent(AnalyticsEvent.FAVORITES_BATCHMENU_CLOSEEDIT)
                if (currentType == Type.READ_LATER) Analytics.logEvent(AnalyticsEvent.READLATER_BATCHMENU_CLOSEEDIT)
            }
            Mode.NORMAL -> {
                showEditMode(true)
                if (currentType == Type.FAVORITES) Analytics.logEvent(AnalyticsEvent.FAVORITES_BATCHMENU_EDIT)
                if (currentType == Type.READ_LATER) Analytics.logEvent(AnalyticsEvent.READLATER_BATCHMENU_EDIT)
            }
        }

        when (currentType) {
            Type.FAVORITES -> listAdapter.setMode(currentMode)
            Type.READ_LATER -> readLaterAdapter.setMode(currentMode)
        }
    }

    fun addHeaderView() {
        listFavoriteHeader.visibility = View.VISIBLE
    }

    /**
     * Takes the URL, title and color from the listener. Without a URL it shows a toast and stops.
     * A missing title becomes the capitalized domain of the URL.
     */
    override fun addItem() {
        saveUndoIfNecessary()
        if (currentType == Type.FAVORITES) Analytics.logEvent(AnalyticsEvent.FAVORITES_SAVEBUTTON_CLICK)
        if (currentType == Type.READ_LATER) Analytics.logEvent(AnalyticsEvent.READLATER_SAVEBUTTON_CLICK)

        val url: String?
        var title: String?
        val color: Int
        if (favoritesListener != null) {
            url = favoritesListener!!.currentUrlForFavorites
            title = favoritesListener!!.currentTitleForFavorites
            color = favoritesListener!!.getCurrentColorForFavorites()
        } else {
            url = null
            title = null
            color = -1
        }

        if (TextUtils.isEmpty(url)) {
            Analytics.logEvent(AnalyticsEvent.READLATER_SAVE_TOAST_SHOW)
            Toast.makeText(context, R.string.favorites_add_error_no_url, Toast.LENGTH_LONG).show()
            return
        }

        if (TextUtils.isEmpty(title)) {
            title = Utils.capitalizeFirst(Utils.urlToDomain(url, false))
        }

        if (currentType == Type.FAVORITES) {
            var num = 0
            var name = title
            var created: Favorite? = null
            // Retries with a numbered name while the add reports a conflict; for example "News"
            // becomes "News (1)", then "News (2)".
            while (created == null) {
                try {
                    created = FavoritesUtils.add(context, name, url, color, currentFolder)
                } catch (ex: FavoritesUtils.ConflictException) {
                    name = title + " (" + ++num + ")"
                }
            }
            favoritesViewModel!!.onFavoriteSave(created)
            checkEmptyList()
            showAddedInfo()
            Analytics.logEvent(AnalyticsEvent.FAVORITES_ITEM_ADD)
        } else if (currentType == Type.READ_LATER) {
            // The URL is non-empty here because empty URLs returned earlier.
            readLaterViewModel!!.insert(title, url ?: return)
            showAddedInfo()
            Analytics.logEvent(
                AnalyticsEvent.READLATER_ITEM_ADD.addParam("source", "readLater-button").addParam(
                    "count",
                    readLaterViewModel!!.getAllSelected()
                ).addParam("domain", url)
            )
        }
    }

    /**
     * Forces the edit mode.
     */
    fun forceEditMode() {
        currentMode = Mode.NORMAL
        toggleEditMode()
        favoritesViewModel!!.onSelectedChanged(null)
    }

    override fun getCanShowAppBottomBar(): Boolean {
        return false
    }

    override fun getFavoritesViewModel(): FavoritesViewModel? {
        return favoritesViewModel
    }

    override fun getTabLayout(): TabLayout {
        return tabLayout
    }

    override fun getToolbar(): MaterialToolbar {
        return newToolbar
    }

    /**
     * Opens an empty add-folder form inside the current folder.
     */
    fun newFolderClick() {
        Analytics.logEvent(AnalyticsEvent.FAVORITES_NEWFOLDER_CLICK)
        val view = FavoritesSpecialView(context, this)
        view.initFolderAdd("", currentFolder, false)

        pushSpecialView(view, true)

        Analytics.logEvent(AnalyticsEvent.FAVORITES_EDITFOLDERFORM_SHOW)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // View model shared with the activity
        val activity = requireActivity()
        val factory = FavoritesViewModel.Factory()
        val provider = ViewModelProvider(activity.viewModelStore, factory, activity.defaultViewModelCreationExtras)
        val modelClass = FavoritesViewModel::class
        val canonicalName = modelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        favoritesViewModel = provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName, modelClass)
        setUpObservers()
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
                if (!fromUISwitch && currentType == Type.FAVORITES && currentMode == Mode.NORMAL) {
                    Analytics.logEvent(AnalyticsEvent.FAVORITES_PANEL_SHOW.addParam("source", "menu"))
                }
            }

            // The current search text is carried over as the new tab's query. The flipper
            // animations are set before switching so favorites slides in from the right and
            // read-later from the left.
            override fun onTabSelected(tab: TabLayout.Tab) {
                val text = searchViewToolbar.getText()
                when (tab.position) {
                    Type.FAVORITES.ordinal -> {
                        AnalyticsUtils.logScreenView(context!!, "favourites", "browser")

                        saveButton.setText(R.string.favourite_save_to_favourites)
                        viewFlipper.inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.sb_slide_from_right)
                        viewFlipper.outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_to_left)
                        viewFlipper.showPrevious()
                        currentType = Type.FAVORITES
                        favoritesViewModel!!.onSearch(text)
                        if (fromUISwitch) {
                            Analytics.logEvent(AnalyticsEvent.FAVORITES_PANEL_NAVIGATION_FAVORITES)
                        } else {
                            Analytics.logEvent(
                                AnalyticsEvent.FAVORITES_PANEL_SHOW.addParam(
                                    "source",
                                    "save_favorites_icon"
                                )
                            )
                        }
                    }
                    Type.READ_LATER.ordinal -> {
                        AnalyticsUtils.logScreenView(context!!, "readLater", "browser")
                        saveButton.setText(R.string.favourite_save_read_later)
                        viewFlipper.inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.sb_slide_from_left)
                        viewFlipper.outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_to_right)
                        viewFlipper.showNext()
                        currentType = Type.READ_LATER
                        readLaterViewModel!!.onLoadMore(text)
                        saveUndoIfNecessary()
                        if (fromUISwitch) {
                            Analytics.logEvent(AnalyticsEvent.READLATER_PANEL_NAVIGATION_READLATER)
                        }
                    }
                }
                setToolbar()

                // Both tab switches are reported to the favorites model.
                favoritesViewModel!!.onTypeChanged(currentType)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
        })
        searchViewToolbar.setListener(this)

        selectedIcon.setOnClickListener { selectOrDeselectAll() }

        // The list adapter is created only here, so anything that touches listAdapter, such as
        // showFolderContent, must run after this method.
        listAdapter = FavoritesAdapter(this)
        listAdapter.dragEnabled = false

        // Header that creates a new folder
        listFavoriteHeader = rootView.findViewById(R.id.header_favorites)
        listFavoriteHeader.setOnClickListener({ newFolderClick() })
        addHeaderView()

        recyclerView.adapter = listAdapter
        recyclerView.layoutManager = LinearLayoutManager(getContext())

        // Starting to drag the favorites list confirms any pending undo.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    saveUndoIfNecessary()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })

        val callback = FavoriteTouchHelperCallback(listAdapter)
        touchHelper = ItemTouchHelper(callback).apply{
            attachToRecyclerView(recyclerView)
        }

        newToolbar.setNavigationOnClickListener(toolbarListener)
        editBoxAction.setOnClickListener({ showBatchMenu() })

        // Selecting the tab in code runs the tab listener registered above, which loads the
        // content for the current type.
        setCurrentType(currentType)
        // Only the field is restored here; the folder is loaded by later openFolder calls.
        if (savedInstanceState != null) {
            currentFolder = savedInstanceState.getSerializable(EXTRA_FOLDER) as Favorite?
        }

        val layoutManagerReadLater = LinearLayoutManager(getContext())
        readLaterRecycler.layoutManager = layoutManagerReadLater
        readLaterRecycler.setHasFixedSize(true)

        readLaterRecycler.adapter = readLaterAdapter

        readLaterRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Dragging the read-later list only hides the undo box, without confirming
                // anything.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    undoView.show(false, null)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val lastCompletelyVisible = layoutManagerReadLater.findLastCompletelyVisibleItemPosition()
                // Asks for the next page when the last loaded item is fully visible and at least
                // 25 items are loaded. For example, index 24 of 25 triggers a load, but index 9 of
                // 10 does not.
                if (lastCompletelyVisible != -1 && lastCompletelyVisible == recyclerView.adapter!!.itemCount - 1 && lastCompletelyVisible >= 24) {
                    readLaterViewModel!!.onLoadMore(null)
                }
            }
        })

        // Paired with the unregister call in destroy.
        IccApplication.icc.register(Application.ICC_SYNCHRO_FAV_SYNC_END, syncEventListener)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context = context
    }

    override fun onBackClick() {
        showOrHideSearch()
    }

    override fun onBackPressed(): Boolean {
        return goBack()
    }

    override fun onBackStackChanged(newTag: String?, previousTag: String?, isLive: Boolean) {}

    override fun onClearText() {
        when (currentType) {
            Type.FAVORITES -> Analytics.logEvent(AnalyticsEvent.FAVORITES_SEARCH_DELETEQUERY)
            Type.READ_LATER -> Analytics.logEvent(AnalyticsEvent.READLATER_SEARCH_DELETEQUERY)
            else -> {
            }
        }
    }

    /**
     * In edit mode a tap toggles selection, except on special items, which are ignored. Outside
     * edit mode a folder is entered forward with its scroll position stored, and any other item is
     * handed to the listener to navigate.
     */
    override fun onClick(position: Int) {
        val item = listAdapter.getItem(position)
        if (isEditMode && item.isSpecial()) {
            return  // don't do anything if a special item is clicked while in edit mode
        }
        if (isEditMode) {
            favoritesViewModel!!.onSelectedChanged(item)
        } else if (item.isFolder()) {
            Analytics.logEvent(AnalyticsEvent.FAVORITES_FOLDER_CLICK)
            pushScrollState()
            openFolder(item, false, false, true)
        } else {
            // Depth is assigned before logging so the click event can report it.
            FavoritesUtils.assignDepth(item)
            Analytics.logEvent(
                AnalyticsEvent.FAVORITES_ITEM_CLICK.addParam("domain", item.domain).addParam("index", position)
                    .addParam("count", 0).addParam("depth", item.depth)
            )
            returnFavorite(item, false, false)
        }
    }

    /**
     * Binds every view, creates the read-later adapter and reads type and mode from the arguments.
     * The listeners that need the view models are attached later, in onViewCreated and
     * onActivityCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.favorites_fragment, container, false)

        upButtonDrawable = intArrayOf(R.drawable.ic_3_arrow_back, R.drawable.ic_3_close)

        searchViewToolbar = rootView.findViewById(R.id.search_view_toolbar)

        viewFlipper = rootView.findViewById(R.id.favorite_view_flipper)
        tabLayout = rootView.findViewById(R.id.favorite_tablayout)
        specialContainer = rootView.findViewById(R.id.favorite_special_container)
        favoriteContent = rootView.findViewById(R.id.lay_favorites_content)
        newToolbar = rootView.findViewById(R.id.toolbar)
        newToolbar.setNavigationIcon(upButtonDrawable[1])
        newToolbar.setNavigationOnClickListener { goBack() }

        newToolbar.inflateMenu(R.menu.menu_search_view_toolbar)
        newToolbar.setOnMenuItemClickListener { item -> onToolbarMenuItemClick(item) }

        saveButton = rootView.findViewById(R.id.favorite_save)
        editBox = rootView.findViewById(R.id.edit_box)
        selectedIcon = editBox.findViewById(R.id.icon_batch_selection)
        editBoxTitle = editBox.findViewById(R.id.edit_box_title)
        editBoxAction = editBox.findViewById(R.id.edit_box_action)
        undoView = rootView.findViewById(R.id.undo_box)
        undoView.setTitle(R.string.toast_sorted_alphabetically)

        // Read-later undo is applied and the box hidden at once. Favorites undo goes through the
        // model, and the box updates with the next state.
        undoView.setUndoListener {
            if (currentType == Type.READ_LATER) {
                readLaterViewModel!!.undo()
                undoView.show(false, null)
                Analytics.logEvent(AnalyticsEvent.READLATER_UNDO_CLICK)
            } else {
                favoritesViewModel!!.onUndo()
            }
        }
        // Dismissing the undo box makes a pending favorites change final.
        undoView.setListener(object : UndoLinearLayout.UndoLinearLayoutListener {
            override fun onDismissed() {
                if (currentType == Type.FAVORITES) {
                    favoritesViewModel!!.confirmUndo()
                }
            }
        })

        when (currentType) {
            Type.FAVORITES -> AnalyticsUtils.logScreenView(context!!, "favourites", "browser")
            Type.READ_LATER -> AnalyticsUtils.logScreenView(context!!, "readLater", "browser")
        }

        saveContainer = rootView.findViewById(R.id.favorite_save_container)
        selectionDrawable = intArrayOf(
            R.drawable.ic_vector_checkbox_default, R.drawable.ic_vector_checkbox_partial, R.drawable.ic_vector_checkbox_checked
        )
        rootView.findViewById<View>(R.id.edit_box_back).setOnClickListener({ toggleEditMode() })

        listViewContainer = rootView.findViewById(R.id.list_view_container)
        val readLaterContainer: TouchInterceptorLayout = rootView.findViewById(R.id.read_later_container)
        readLaterRecycler = readLaterContainer.findViewById(R.id.read_later_recycler)
        // A touch-down in the read-later area hides the keyboard. Returning false lets the touch
        // reach the list.
        readLaterContainer.setInterceptTouchEventListener { event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                ViewUtils.hideKeyboard(context, rootView)
            }
            false
        }

        readLaterAdapter = ReadLaterAdapter(getContext(), object : ReadLaterAdapter.ReadLaterListener {
            override fun onReadLaterRead(item: ReadLaterItem, read: Boolean) {
                readLaterViewModel!!.archived(item, read)
            }

            override fun onReadLaterClicked(
                itemModel: ReadLaterItemWrapper,
                position: Int,
                openInNewTab: Boolean,
                incognito: Boolean
            ) {
                // In edit mode a tap toggles selection. Otherwise the item is marked read before
                // the listener navigates, and the fragment closes if the listener asks for it.
                if (currentMode == Mode.EDIT) {
                    readLaterViewModel!!.onSelectedChanged(itemModel, position)
                    Analytics.logEvent(AnalyticsEvent.READLATER_BATCHSELECT)
                } else if (favoritesListener != null) {
                    readLaterViewModel!!.archived(itemModel.readLaterItem, true)
                    val wasHandled =
                        favoritesListener!!.onFavoritesNavigate(itemModel.readLaterItem.url, openInNewTab, incognito)

                    Analytics.logEvent(
                        AnalyticsEvent.READLATER_ITEM_CLICK.addParam("url", itemModel.readLaterItem.url)
                        .addParam("index", itemModel.readLaterItem.id).addParam("count", 1)
                        .addParam("type", if (itemModel.readLaterItem.readed == true) "read" else "unread")
                    )
                    if (wasHandled) {
                        close()
                    }
                }
            }

            // The item is deleted with undo, and the undo box shows its title.
            override fun onReadLaterDeleted(item: ReadLaterItem) {
                readLaterViewModel!!.delete(item, true)
                undoView.setTitle(R.string.toast_undo_websites)
                undoView.show(true, item.title)
            }

            // Long press enters edit mode and selects the pressed item; in edit mode it does
            // nothing.
            override fun onReadLaterLongClick(item: ReadLaterItemWrapper, position: Int) {
                if (isEditMode) {
                    return
                }
                toggleEditMode()
                readLaterViewModel!!.onSelectedChanged(item, position)
                Analytics.logEvent(AnalyticsEvent.READLATER_BATCHSELECT)
            }

            override fun onContextMenuClicked() {
                undoView.show(false, null)
            }
        })

        emptyLayout = rootView.findViewById(R.id.empty_layout_favorites)
        loadingLayout = rootView.findViewById(R.id.loading_layout)
        emptyLayoutReadLater =
            rootView.findViewById(R.id.empty_layout_read_later) as AutoAdjustOrientationView
        listScreenView = rootView.findViewById(R.id.list_screen)
        addedInfoView = rootView.findViewById(R.id.favorites_added_info)
        addedInfoView.setText(context!!.getString(R.string.favourites_added))
        recyclerView = rootView.findViewById(R.id.list_favorites)

        saveButton.setOnClickListener(doneButtonListener)

        // Arguments are required, as set by newInstance; the mode falls back to NORMAL if absent.
        val args = arguments!!
        currentType = Type.values()[args.getInt(KEY)]
        currentMode = Mode.values()[args.getInt(MODE, Mode.NORMAL.ordinal)]

        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        destroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Restores the secured-content flag that was turned off while this view was shown.
        context?.setSecuredContent(previousSecureFlag)
    }

    override fun onDetach() {
        super.onDetach()
        context = null
    }

    /**
     * Hiding restores the saved flag; showing saves the current flag and turns it off, as
     * onViewCreated does for the first showing.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            context?.setSecuredContent(previousSecureFlag)
        } else {
            previousSecureFlag = context?.isSecuredContent ?: false
            context?.setSecuredContent(false)
        }
    }

    /**
     * Applies only while dragging is enabled. It moves and re-sorts the list held by the current
     * LiveData state in place, then hands that same list back to the adapter.
     */
    override fun onItemMoved(fromPosition: Int, toPosition: Int) {
        if (listAdapter.dragEnabled) {
            val openFolderState = favoritesViewModel!!.observeOpenFolderEvent().value
            if (openFolderState != null) {
                val favorites = openFolderState.favorites

                FavoritesUtils.move(favorites, fromPosition, toPosition)
                FavoritesUtils.sort(favorites, true)

                listAdapter.setData(favorites)

                saveUndoIfNecessary()
            }
        }
    }

    /**
     * Long press enters edit mode even on a special item but selects only ordinary items. The
     * press always counts as handled.
     */
    override fun onLongClick(position: Int): Boolean {
        if (isEditMode) {
            return true
        }

        val favorite = listAdapter.getItem(position)
        toggleEditMode()
        if (favorite.isSpecial()) {
            return true
        }
        favoritesViewModel!!.onSelectedChanged(favorite)

        return true
    }

    override fun onMenuClick(position: Int) {
        val favorite = listAdapter.getItem(position)
        if (favorite.isFolder()) {
            Analytics.logEvent(AnalyticsEvent.FAVORITES_FOLDERMENU_SHOW)
            showFolderMenu(favorite, position)
        } else {
            Analytics.logEvent(AnalyticsEvent.FAVORITES_ITEMMENU_SHOW)
            showItemMenu(favorite, position)
        }
    }

    /**
     * A null query is searched as an empty string. searchInitiated is set by the first
     * one-character query after search opens.
     */
    override fun onQueryChanged(query: String?) {
        if (!searchInitiated) {
            if (!query.isNullOrEmpty() && query.length == 1) {
                searchInitiated = true
            }
        }

        when (currentType) {
            Type.FAVORITES -> {
                favoritesViewModel!!.onSearch(query.orEmpty())
                Analytics.logEvent(AnalyticsEvent.FAVORITES_SEARCH)
            }
            Type.READ_LATER -> {
                readLaterViewModel!!.search(query.orEmpty())
                Analytics.logEvent(AnalyticsEvent.READLATER_SEARCH)
            }

            else -> {
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(EXTRA_FOLDER, currentFolder)
    }

    /**
     * touchHelper exists only after onActivityCreated, so drags requested before that would fail.
     */
    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        touchHelper!!.startDrag(viewHolder)
    }

    /**
     * Turns the secured-content flag off while shown after saving it, and starts observing
     * read-later state for the view's lifetime.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        previousSecureFlag = context?.isSecuredContent ?: false
        context?.setSecuredContent(false)
        readLaterViewModel = ReadLaterViewModel.obtain(context!!)
        readLaterViewModel!!.getReadLaterState().observe(viewLifecycleOwner) { data -> showReadLater(data) }
        tabLayoutHeight = context!!.resources.getDimensionPixelSize(R.dimen.favorites_tabs_height)
    }

    /**
     * Called when a form view closes, with its result payload or null.
     */
    override fun popMe(contentView: View, payload: FavoritesSpecialView.Payload?) {
        if (forceGoBack && specialContainer.childCount == 1) {
            restoreDefaultState()
            return
        }
        popSpecialView(contentView, payload)

        // A root-level result in edit mode is a batch action. A picked target that is not a folder
        // aborts without saving. A picked folder or a newly created folder receives the selection,
        // then the result is saved.
        if (payload != null && payload.parent == null && isEditMode) {
            when (payload.mode) {
                FavoritesSpecialView.MODE_SELECT_FOLDER -> {
                    if (!payload.favorite.isFolder()) {
                        return
                    }
                    favoritesViewModel!!.moveSelected(context, payload.favorite)
                }
                FavoritesSpecialView.MODE_ADD_FOLDER -> favoritesViewModel!!.moveSelected(context, payload.favorite)
                else -> {
                }
            }

            favoritesViewModel!!.onFavoriteSave(payload!!.favorite)
            return
        }

        // Other results, apart from folder picks, are saved. If an edit form was open, the folder
        // reloads and editFavorite is cleared, as it also is for a null result.
        if (payload != null && payload.mode != FavoritesSpecialView.MODE_SELECT_FOLDER) {
            favoritesViewModel!!.onFavoriteSave(payload!!.favorite)

            if (editFavorite != null) {
                openFolder(currentFolder, false, false, false)
                editFavorite = null
            }
        } else if (payload == null && editFavorite != null) {
            openFolder(currentFolder, false, false, false)
            editFavorite = null
        }
    }

    /**
     * An add or edit form asks for a folder picker. The picker starts at the payload's favorite,
     * is given the edited item and is linked back to the child form. Other children are stacked as
     * they are, without confirming undo.
     */
    override fun pushChild(childView: View, payload: FavoritesSpecialView.Payload) {
        when (payload.mode) {
            FavoritesSpecialView.MODE_ADD_FOLDER, FavoritesSpecialView.MODE_EDIT_ITEM, FavoritesSpecialView.MODE_EDIT_FOLDER -> {
                val folderSelectOpts = FavoritesSpecialView(context, this)
                folderSelectOpts.initFolderSelect(
                    payload.favorite,
                    arrayOf<Favorite?>(payload.editFavorite),
                    payload.mode == FavoritesSpecialView.MODE_ADD_FOLDER,
                    childView as FavoritesSpecialView
                )
                addSpecialView(folderSelectOpts, true)
            }
            else -> addSpecialView(childView, true)
        }
    }

    fun removeHeaderView() {
        listFavoriteHeader.visibility = View.GONE
    }

    /**
     * Change current tab to given favorite type.
     *
     * @param type
     */
    fun setCurrentType(type: Type) {
        currentType = type
        fromUISwitch = false
        val position = if (type == Type.FAVORITES) 0 else 1
        tabLayout.getTabAt(position)!!.select()
        fromUISwitch = true
    }

    /**
     * This setter and the three below give Java callers plain setters; the property setters carry
     * other JVM names, so the signatures do not clash.
     */
    fun setFavoritesListener(favoritesListener: FavoritesListener?) {
        this.favoritesListener = favoritesListener
    }

    fun setForceGoBack(forceGoBack: Boolean) {
        this.forceGoBack = forceGoBack
    }

    fun setFolder(folder: Favorite?) {
        this.folder = folder
    }

    fun setEdited(edit: Favorite?) {
        edited = edit
    }

    fun showAddedInfo() {
        addedInfoView.blink()
    }

    /**
     * Pushes a new edit form for the favorite and, for the first form, slides the list away.
     */
    private fun edit(favorite: Favorite?, animated: Boolean) {
        val view = FavoritesSpecialView(context, this)
        view.initEdit(favorite)
        pushSpecialView(view, animated)
    }
}
