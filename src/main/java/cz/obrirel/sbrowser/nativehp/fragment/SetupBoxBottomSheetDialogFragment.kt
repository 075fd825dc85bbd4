/*
 * Shows a bottom sheet where a user can change one box's article count and layout type, reorder
 * the boxes, or delete the box. The box, its position and the full box list come in through the
 * arguments bundle built by factory. The fragment binds to the data manager service on attach and
 * unbinds when its view is destroyed. Once connected, the service's http client sends the patch,
 * post and delete requests, and every result goes out through LiveData that the host observes.
 * Users who are not logged in get the login dialog instead of a change, and a count pick made
 * while logged out is reverted.
 */
package cz.obrirel.sbrowser.nativehp.fragment

import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.nativehp.BoxUtils
import cz.obrirel.sbrowser.nativehp.SUCCESS_RESPONSE_ABSTRACT
import cz.obrirel.sbrowser.nativehp.HTTP_NO_CONTENT_RESPONSE_ABSTRACT
import cz.obrirel.sbrowser.nativehp.http.RequestFactory
import cz.obrirel.sbrowser.nativehp.model.Parser
import cz.obrirel.sbrowser.nativehp.model.UserResponse
import cz.obrirel.sbrowser.nativehp.service2.IDataManager
import cz.obrirel.sbrowser.nativehp.service2.ServiceUtils
import cz.obrirel.sbrowser.nativehp.widget.BoxVisualButtonWidget
import cz.obrirel.sbrowser.uiflow.CompositeFlowHandler
import cz.obrirel.sbrowser.user.UserProvider
import cz.obrirel.sbrowser.view.SafeBottomSheetDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class SetupBoxBottomSheetDialogFragment : SafeBottomSheetDialogFragment(), ServiceConnection, RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    companion object {
        private const val MODEL: String = "model"
        private const val POSITION: String = "position"
        private const val BOXES: String = "boxes"

        /**
         * Used by show, dismiss and isDialogVisible to find the sheet, so the manager is expected
         * to hold at most one sheet under this tag.
         */
        @JvmStatic
        val TAG: String = SetupBoxBottomSheetDialogFragment::class.java.simpleName

        /**
         * Puts everything into the arguments bundle so it survives fragment recreation. A null
         * model makes getBox throw later, in onViewCreated. A null boxes list stores a null array,
         * and getBoxesFromIntent then returns null.
         */
        @JvmStatic
        fun factory(
            model: UserResponse.Box?,
            position: Int,
            boxes: List<UserResponse.Box>?
        ): SetupBoxBottomSheetDialogFragment {
            return SetupBoxBottomSheetDialogFragment().apply {
                this.arguments = Bundle().apply {
                    this.putParcelable(MODEL, model)
                    this.putInt(POSITION, position)
                    this.putParcelableArray(BOXES, boxes?.toTypedArray())
                }
            }
        }

        /**
         * Returns the fragment so the caller can observe its LiveData fields right after showing
         * it.
         */
        @JvmStatic
        fun show(
            model: UserResponse.Box?,
            position: Int,
            boxes: List<UserResponse.Box>?,
            transaction: FragmentTransaction
        ): SetupBoxBottomSheetDialogFragment {
            val fragment = factory(model, position, boxes)
            show(fragment, transaction)

            return fragment
        }

        @JvmStatic
        fun show(
            fragment: SetupBoxBottomSheetDialogFragment,
            transaction: FragmentTransaction
        ) {
            fragment.show(transaction, TAG)
        }

        /**
         * Returns an uncommitted removal transaction, which the caller must commit. Returns null
         * when no fragment carries TAG.
         */
        @JvmStatic
        fun dismiss(manager: FragmentManager): FragmentTransaction? {
            val dialog =
                manager.findFragmentByTag(TAG) ?: return null
            return manager.beginTransaction().remove(dialog)
        }

        @JvmStatic
        fun isDialogVisible(manager: FragmentManager): Boolean {
            return manager.findFragmentByTag(TAG) != null
        }
    }


    /**
     * The host must assign these before the user taps anything. loginDialogBuilder is read on
     * every logged-out tap, and reading it unassigned throws UninitializedPropertyAccessException.
     */
    lateinit var flowHandler: CompositeFlowHandler
    lateinit var loginDialogBuilder: MaterialAlertDialogBuilder

    /**
     * Bound in onViewCreated, so no method that touches these views may run before it.
     */
    private lateinit var userModification: View
    private lateinit var reorder: View
    private lateinit var delete: View
    private lateinit var countHorizontalScrollView: HorizontalScrollView
    private lateinit var typeHorizontalScrollView: HorizontalScrollView
    private lateinit var typeGroup: LinearLayout
    private lateinit var countRadioGroup: RadioGroup

    /**
     * Stays null until onServiceConnected runs. While it is null, patchCount and changeType send
     * nothing and deleteBox returns early.
     */
    private var service: IDataManager? = null

    /**
     * Read from the arguments, with -1 when POSITION is absent.
     */
    private var positon: Int = -1

    /**
     * Id of the type button that is currently checked. changeType unchecks it before it records
     * the new id.
     */
    private var boxLayoutTypeButtonId: Int = -1

    /**
     * Holds the latest reorder result. openReorder prefers it over the argument list, so a second
     * reorder starts from the first one's outcome.
     */
    private val orderChangeMutableLiveData = MutableLiveData<List<UserResponse.Box>>()
    val boxOrderChangeLiveData: LiveData<List<UserResponse.Box>> = orderChangeMutableLiveData

    private val dismissMutableLiveData = MutableLiveData<Unit>()
    val dismissLiveData: LiveData<Unit> = dismissMutableLiveData

    /**
     * Nullable because the parsed box is null when the response has no stream.
     */
    private val boxUpdateMutableLiveData = MutableLiveData<UserResponse.Box?>()
    val boxUpdateLiveData: LiveData<UserResponse.Box?> = boxUpdateMutableLiveData

    /**
     * Carries the box from the arguments, not a server response.
     */
    private val boxDeleteMutableLiveData = MutableLiveData<UserResponse.Box>()
    val boxDeleteLiveData: LiveData<UserResponse.Box> = boxDeleteMutableLiveData

    /**
     * Throws IllegalStateException when the arguments or the MODEL entry are missing.
     */
    private fun getBox(): UserResponse.Box {
        return this.arguments?.getParcelable(MODEL) ?: throw IllegalStateException()
    }

    /**
     * filterIsInstance drops any element that is not a Box. The result is null when the arguments
     * or the array are absent.
     */
    private fun getBoxesFromIntent(): List<UserResponse.Box>? {
        return this.arguments?.getParcelableArray(BOXES)
            ?.filterIsInstance<UserResponse.Box>()
            ?.toList()
    }

    /**
     * Read again on each access, so a login that happens while the sheet is open takes effect on
     * the next tap.
     */
    private val isAuth: Boolean get() = UserProvider.getUserProvider(this).isUser

    override fun getTheme(): Int {
        return R.style.NativeHpBottomSheetDialog
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Paired with unbindService in onDestroyView. The binder arrives later, through
        // onServiceConnected.
        ServiceUtils.DataManager.bind(context, this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.layout_dialog_box_setup, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val arguments = this.arguments ?: throw IllegalArgumentException()

        val box = getBox()

        // Example: no POSITION entry gives -1.
        this.positon = arguments.getInt(POSITION, -1)

        // The tag holds the box that count changes act on. It is cleared, the stored count is
        // checked, and only then is the box attached. The listener is registered afterwards in
        // setUpAuth, so this initial check sends no request.
        this.countRadioGroup = view.findViewById(R.id.layout_dialog_box_setup_select_count)
        this.countRadioGroup.tag = null
        this.countRadioGroup.check(BoxUtils.countId(box))
        this.countRadioGroup.tag = box

        // The button id comes from the box's layout config and marks which type button starts
        // checked.
        this.boxLayoutTypeButtonId = BoxUtils.getBoxLayoutTypeButtonId(box.boxLayoutCfg)
        this.typeGroup = view.findViewById(R.id.layout_dialog_box_setup_select_type)
        this.typeGroup.findViewById<BoxVisualButtonWidget>(boxLayoutTypeButtonId).setChecked(true)
        this.typeGroup.tag = box

        this.typeHorizontalScrollView = view.findViewById(R.id.layout_dialog_box_setup_select_type_scroll)
        // Each listener scrolls once after the first layout, when the children's left positions
        // are known.
        this.typeHorizontalScrollView.viewTreeObserver.addOnGlobalLayoutListener(BoxTypeLayoutListener(this))

        this.countHorizontalScrollView = view.findViewById(R.id.layout_dialog_box_setup_select_count_scroll)
        this.countHorizontalScrollView.viewTreeObserver.addOnGlobalLayoutListener(CountListener(this))

        this.userModification = view.findViewById(R.id.layout_dialog_box_setup_user_modification)
        // Ad hoc boxes hide the whole user modification section.
        this.userModification.visibility = if (box.isAdHoc) View.GONE else View.VISIBLE

        this.reorder = view.findViewById(R.id.layout_dialog_box_setup_user_reorder)
        this.delete = view.findViewById(R.id.layout_dialog_box_setup_user_delete)

        // Called again from onServiceConnected. Calling it twice only registers the same listeners
        // again.
        this.setUpAuth()
    }

    /**
     * Enables every control and registers this fragment as the listener for the count group, the
     * reorder and delete buttons and each type button.
     */
    fun setUpAuth() {
        setEnableButtons(true)

        this.countRadioGroup.setOnCheckedChangeListener(this)
        this.reorder.setOnClickListener(this)
        this.delete.setOnClickListener(this)

        for (position in 0 until typeGroup.childCount) {
            this.typeGroup.getChildAt(position)?.setOnClickListener(this)
        }
    }

    /**
     * Applies the flag to each count radio, each type button and both action buttons.
     */
    fun setEnableButtons(enable: Boolean) {
        for (position in 0 until countRadioGroup.childCount) {
            this.countRadioGroup.getChildAt(position).isEnabled = enable
        }

        for (position in 0 until typeGroup.childCount) {
            this.typeGroup.getChildAt(position).isEnabled = enable
        }

        this.reorder.isEnabled = enable
        this.delete.isEnabled = enable
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // unbindService throws IllegalArgumentException when the connection is not registered. The
        // exception is caught and printed, so view teardown continues.
        try {
            this.context?.unbindService(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // postValue emits one Unit per dismiss, on the main thread.
        dismissMutableLiveData.postValue(Unit)
    }

    override fun onServiceConnected(className: ComponentName?, service: IBinder?) {
        // Any binder that is not an IDataManager is ignored, and service stays null.
        if (service is IDataManager) {
            this.service = service

            setUpAuth()
        }
    }

    override fun onServiceDisconnected(className: ComponentName?) {
        className.toString()
    }

    override fun onCheckedChanged(group: RadioGroup, id: Int) {
        if (group.id == R.id.layout_dialog_box_setup_select_count) {
            if (!isAuth) {
                // Revert the selection without triggering this listener again
                this.countRadioGroup.setOnCheckedChangeListener(null)
                // Reverts to the count from the arguments box, not to the one last returned by the
                // server.
                this.countRadioGroup.check(BoxUtils.countId(getBox()))
                this.countRadioGroup.setOnCheckedChangeListener(this)

                this.loginDialogBuilder.show()

                return
            }

            // Maps the checked radio to its count, so count_3 gives 3. Any other id, such as -1
            // from a cleared check, gives 0 and is ignored.
            when (id) {
                R.id.layout_dialog_box_setup_select_count_1 -> 1
                R.id.layout_dialog_box_setup_select_count_2 -> 2
                R.id.layout_dialog_box_setup_select_count_3 -> 3
                R.id.layout_dialog_box_setup_select_count_4 -> 4
                R.id.layout_dialog_box_setup_select_count_5 -> 5
                R.id.layout_dialog_box_setup_select_count_6 -> 6
                R.id.layout_dialog_box_setup_select_count_7 -> 7
                R.id.layout_dialog_box_setup_select_count_8 -> 8
                R.id.layout_dialog_box_setup_select_count_9 -> 9
                R.id.layout_dialog_box_setup_select_count_10 -> 10
                else -> 0
            }.also { selectedCount ->
                if (selectedCount > 0) {
                    (group.tag as? UserResponse.Box)?.let { box ->
                        changeCount(selectedCount, this, box)
                    }
                }
            }
        }
    }

    /**
     * Only forwards to patchCount, with this fragment as the target.
     */
    private fun changeCount(
        selectedCount: Int,
        fr: SetupBoxBottomSheetDialogFragment,
        box: UserResponse.Box
    ) {
        patchCount(
            fragment = fr,
            settingsPath = box.settingsPath,
            count = selectedCount
        )
    }

    /**
     * The request runs through enqueue, and only a success result is handled. The parsed box is
     * posted and also becomes the count group's tag, so later changes use the server's box. If the
     * stream is null, null is posted and stored, and later count picks find no box in the tag.
     */
    private fun patchCount(fragment: SetupBoxBottomSheetDialogFragment, settingsPath: String, count: Int) {
        val response = RequestFactory.patchBoxCountApiRequest(settingsPath, count)

        this.service?.http?.post(response)
            ?.enqueue { responseAbstract, stream, headers, exception ->
                if (responseAbstract == SUCCESS_RESPONSE_ABSTRACT) {
                    val box = stream?.use { s -> Parser.boxParser(s) }

                    fragment.boxUpdateMutableLiveData.postValue(box)

                    fragment.countRadioGroup.tag = box
                }
            }
    }

    /**
     * Scrolls the count strip so the radio for the box's current count sits near the left edge.
     */
    class CountListener(val ctx: SetupBoxBottomSheetDialogFragment) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Removed first, so the scroll happens only on the first global layout.
            this.ctx.countHorizontalScrollView.viewTreeObserver.removeOnGlobalLayoutListener(this)

            val arguments = ctx.arguments ?: throw IllegalArgumentException()

            val box = arguments.getParcelable<UserResponse.Box>(SetupBoxBottomSheetDialogFragment.MODEL) ?: throw IllegalStateException()

            // The radios stand in order 1..10, so a count of 3 picks the child at index 2. An
            // index outside the group gives null, so x is 0 and scrollTo gets a negative x,
            // which HorizontalScrollView clamps to 0.
            val view = this.ctx.countRadioGroup.getChildAt(box.apiArticlesCount - 1)

            val x = view?.left ?: 0
            val i = view?.context?.resources?.getDimensionPixelSize(R.dimen.dp16) ?: 0

            // Leaves a margin equal to the dp16 dimension. Example: a radio at left 300 with dp16
            // at 48 px scrolls to x 252.
            this.ctx.countHorizontalScrollView.scrollTo(x - i, 0)
        }
    }

    /**
     * Scrolls the type strip to the button for the box's layout config, once, after the first
     * layout.
     */
    class BoxTypeLayoutListener(val ctx: SetupBoxBottomSheetDialogFragment) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            this.ctx.typeGroup.viewTreeObserver.removeOnGlobalLayoutListener(this)

            val arguments = ctx.arguments ?: throw IllegalArgumentException()

            val box = arguments.getParcelable<UserResponse.Box>(SetupBoxBottomSheetDialogFragment.MODEL) ?: throw IllegalStateException()

            val index = BoxUtils.getBoxLayoutTypeButtonIdIndex(BoxUtils.getBoxLayoutTypeButtonId(box.boxLayoutCfg))

            // The index from BoxUtils is treated as 1-based, so 1 selects the first child.
            val view = this.ctx.typeGroup.getChildAt(index - 1)

            val x = view?.left ?: 0
            val i = view?.context?.resources?.getDimensionPixelSize(R.dimen.dp16) ?: 0

            this.ctx.typeHorizontalScrollView.scrollTo(x - i, 0)
        }
    }

    /**
     * Dispatches on the clicked view's id. Each action first checks isAuth and shows the login
     * dialog instead when the user is not logged in.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.layout_dialog_box_setup_user_reorder -> {
                if (!isAuth) {
                    this.loginDialogBuilder.show()

                    return
                }
                openReorder(this)
            }
            R.id.layout_dialog_box_setup_user_delete -> {
                if (!isAuth) {
                    this.loginDialogBuilder.show()

                    return
                }
                val msg = getString(R.string.nhp_box_remove_confirmation_dialog, getBox().titleLong)

                // v is non-null here because its id matched. Because setCancelable(false) is set,
                // the dialog closes only through its two buttons. The negative button is added
                // after create, so it can dismiss that same dialog instance.
                AlertDialog.Builder(v!!.context, R.style.AlertDialog)
                    .setMessage(msg)
                    .setPositiveButton(R.string.nhp_remove, confirmDelete(v, this))
                    .setCancelable(false)
                    .create()
                    .apply {
                        setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), dismissDialog(this))
                    }
                    .show()
            }

            // Only these four type button ids are handled. Clicks on other children of typeGroup
            // do nothing.
            R.id.layout_dialog_box_setup_select_type_1,
            R.id.layout_dialog_box_setup_select_type_2,
            R.id.layout_dialog_box_setup_select_type_3,
            R.id.layout_dialog_box_setup_select_type_6 -> {
                if (!isAuth) {
                    this.loginDialogBuilder.show()

                    return
                }
                (this@SetupBoxBottomSheetDialogFragment.typeGroup.tag as? UserResponse.Box)?.let { box ->
                    changeType(v, this, box)
                }
            }
        }
    }

    /**
     * Sends the layout change in the background and moves the check mark right away, whatever the
     * request's outcome.
     */
    private fun changeType(
        v: View?,
        fr: SetupBoxBottomSheetDialogFragment,
        box: UserResponse.Box
    ) {
        if (v is BoxVisualButtonWidget) {
            val newButtonId = v.id
            // Maps the tapped button's id to the layout type sent to the server.
            val boxLayoutType = BoxUtils.getBoxLayoutTypeButtonIdBoxLayoutType(newButtonId)

            this.service?.http?.let { http ->
                lifecycleScope.launch(Dispatchers.IO) {
                    // execute blocks, which is why this runs on Dispatchers.IO. postValue hands
                    // the result to the main thread. lifecycleScope cancels the coroutine when the
                    // fragment's lifecycle is destroyed.
                    val (responseAbstract, stream) =
                        http.post(RequestFactory.updateBoxLayout(box.feedId, boxLayoutType)).execute()
                    if (responseAbstract == SUCCESS_RESPONSE_ABSTRACT) {
                        val updatedBox = stream?.use { s -> Parser.boxParser(s) }

                        boxUpdateMutableLiveData.postValue(updatedBox)
                    }
                }
            }

            // old selection unselect
            this.typeGroup.findViewById<BoxVisualButtonWidget>(this.boxLayoutTypeButtonId)
                ?.setChecked(false)

            // Must be updated between the uncheck and the check, or the old button would stay
            // checked.
            this.boxLayoutTypeButtonId = newButtonId

            // new selection select
            this.typeGroup.findViewById<BoxVisualButtonWidget>(this.boxLayoutTypeButtonId)
                ?.setChecked(true)
        }
    }

    /**
     * Opens the reorder sheet as a child fragment and observes its result with this fragment as
     * the lifecycle owner.
     */
    private fun openReorder(fr: SetupBoxBottomSheetDialogFragment) {
        val boxes = this.orderChangeMutableLiveData.value ?: this.getBoxesFromIntent()

        ReorderBoxesBottomSheetDialogFragment.show(boxes,
            fr.childFragmentManager.beginTransaction()
        ).orderChangeLiveData.observe(this, { it ->
            this@SetupBoxBottomSheetDialogFragment.onReorderResult(it)
        })
    }

    private fun onReorderResult(it: List<UserResponse.Box>?) {
        // setValue is used because LiveData delivers observer callbacks on the main thread.
        this.orderChangeMutableLiveData.value = it
    }

    private fun confirmDelete(v: View,
        fr: SetupBoxBottomSheetDialogFragment): DialogInterface.OnClickListener {
        // Runs only when the confirmation's positive button is pressed.
        return DialogInterface.OnClickListener { _, _ ->
            deleteBox(fr, v.context)
        }
    }

    private fun deleteBox(fr: SetupBoxBottomSheetDialogFragment, context: Context) {
        val box = getBox()

        // With no bound service, the delete is skipped silently.
        val service = this.service ?: return

        val response = RequestFactory.deleteBoxCountApiRequest(box.settingsPath)

        service.http
            .delete(response)
            .enqueue { responseAbstract, stream, headers, exception ->
                if (responseAbstract == SUCCESS_RESPONSE_ABSTRACT || responseAbstract == HTTP_NO_CONTENT_RESPONSE_ABSTRACT) {
                    fr.boxDeleteMutableLiveData.postValue(fr.getBox())
                }
            }
    }

    private fun dismissDialog(dialog: AlertDialog): DialogInterface.OnClickListener {
        // Closes only the confirmation dialog and leaves the bottom sheet open.
        return DialogInterface.OnClickListener { _, _ ->
            dialog.dismiss()
        }
    }
}
