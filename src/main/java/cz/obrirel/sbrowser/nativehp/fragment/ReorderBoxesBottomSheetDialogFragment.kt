/*
 * Shows a bottom sheet that lists boxes passed in the arguments bundle and lets the user reorder
 * them by dragging or remove them after a confirmation. The companion's show builds the bundle,
 * and onCreate reads it into one mutable list. The adapter, the data observer and the live data
 * all share that list, so drags and removals change the same instance. Removal needs the
 * IDataManager service, which is bound in onAttach and stored once it connects. Deletes run on a
 * single-thread dispatcher and edit the list back on the main thread, and the current order is
 * posted after each removal and when the view is destroyed.
 */
package cz.obrirel.sbrowser.nativehp.fragment

import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.ServiceConnection
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.nativehp.HTTP_NO_CONTENT_RESPONSE_ABSTRACT
import cz.obrirel.sbrowser.nativehp.SUCCESS_RESPONSE_ABSTRACT
import cz.obrirel.sbrowser.nativehp.http.RequestFactory
import cz.obrirel.sbrowser.nativehp.model.UserResponse
import cz.obrirel.sbrowser.nativehp.service2.IDataManager
import cz.obrirel.sbrowser.nativehp.service2.ServiceUtils
import java.util.Collections
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ReorderBoxesBottomSheetDialogFragment : BottomSheetDialogFragment(R.layout.layout_reorder_boxes_bottom_sheet_dialog_fragment), View.OnClickListener, ServiceConnection {

    private lateinit var adapter: Adapter
    private var adapterDataObserver: AdapterDataObserver? = null
    private lateinit var backArrow: View
    internal lateinit var boxes: MutableList<UserResponse.Box>
    private lateinit var itemTouchHelper: ItemTouchHelper
    private lateinit var recycler: RecyclerView
    private var service: IDataManager? = null

    /**
     * One worker thread runs the delete requests, so they run one after another in launch order;
     * onDetach closes it.
     */
    private val ioDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    /**
     * Observers receive the shared list itself after each removal and when the view is destroyed.
     */
    internal val orderChangeMutableLiveData = MutableLiveData<List<UserResponse.Box>>()
    val orderChangeLiveData: LiveData<List<UserResponse.Box>> = orderChangeMutableLiveData

    /**
     * Nothing happens for a null box or while no service is bound. A delete counts as done only
     * when there is no error and the response equals one of the two success values; otherwise it
     * is just logged and the list stays as it is.
     */
    private fun deleteBox(box: UserResponse.Box?) {
        box.toString()
        box ?: return
        val srb = this.service ?: return
        val request = RequestFactory.deleteBoxCountApiRequest(box.settingsPath)
        // The view lifecycle scope ties the request to the view's lifetime.
        viewLifecycleOwner.lifecycleScope.launch(ioDispatcher) {
            // Of the four destructured values, only the response and the error are used.
            val (response, _, _, error) = srb.http.delete(request).execute()
            if (error != null || SUCCESS_RESPONSE_ABSTRACT != response && HTTP_NO_CONTENT_RESPONSE_ABSTRACT != response) {
                Log.e(TAG, "deleteBox: ", error)
            } else {
                // The index is taken on the main thread. A box that is no longer in the list
                // is ignored.
                withContext(Dispatchers.Main) {
                    val index = boxes.indexOf(box)
                    if (index != -1) {
                        boxes.remove(box)
                        adapter.notifyItemRemoved(index)
                        orderChangeMutableLiveData.postValue(boxes)
                    }
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Binding starts here so the service can be connected by the time a removal is confirmed;
        // until then deleteBox returns early.
        ServiceUtils.DataManager.bind(context, this)
    }

    override fun onClick(v: View?) {
        v ?: return
        when (v.id) {
            R.id.layout_reorder_boxes_bottom_sheet_dialog_fragment_back -> {
                dismiss()
            }
            // Remove buttons reach this branch through the adapter's remove lambda; the box comes
            // from the tag set in onBindViewHolder.
            R.id.view_holder_reorder_box_remove -> {
                val box = v.tag as? UserResponse.Box
                // When the tag is not a box, the message is formatted with a null title.
                val title = getString(R.string.nhp_box_remove_confirmation_dialog, box?.titleLong)
                val ad = MaterialAlertDialogBuilder(v.context).setMessage(title)
                    .setPositiveButton(R.string.nhp_remove) { _, _ ->
                        deleteBox(v.tag as? UserResponse.Box)
                    }
                    .setCancelable(false).create()
                ad.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel)) { _, _ ->
                    ad.dismiss()
                }
                ad.show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments throw, and any array entries that are not boxes are dropped.
        val ba = arguments?.getParcelableArray(BOXES) ?: throw IllegalStateException()
        boxes = ba.filterIsInstance<UserResponse.Box>().toMutableList()
        // The adapter and the observer both get this same list instance, so their changes show up
        // in boxes.
        adapter = Adapter(boxes, this::onClick)
        itemTouchHelper = ItemTouchHelper(DragAndDrop())
        adapterDataObserver = AdapterDataObserver(boxes)
        // Registering the observer makes every notifyItemMoved from DragAndDrop reorder boxes.
        adapter.registerAdapterDataObserver(adapterDataObserver!!)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Publishes the final order, including drag moves, when the sheet's view goes away.
        orderChangeMutableLiveData.postValue(boxes)
    }

    override fun onDetach() {
        super.onDetach()
        try {
            // unbindService throws if this connection is not registered. The exception is printed
            // and ignored, so the dispatcher is still closed.
            context?.unbindService(this)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        ioDispatcher.close()
        ioDispatcher.cancelChildren()
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // Only a binder that implements IDataManager is kept; with any other binder, removals do
        // nothing.
        if (service is IDataManager) {
            this.service = service
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        name.toString()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        backArrow = view.findViewById(R.id.layout_reorder_boxes_bottom_sheet_dialog_fragment_back)
        backArrow.setOnClickListener(this)

        recycler = view.findViewById(R.id.layout_reorder_boxes_bottom_sheet_dialog_fragment_recycler)
        recycler.adapter = adapter

        // Throws if the fragment's dialog is not a BottomSheetDialog.
        val bottomSheetDialog = dialog as? BottomSheetDialog ?: throw IllegalStateException()
        // Dragging works only while the sheet is fully expanded, as driven by this callback.
        bottomSheetDialog.behavior.addBottomSheetCallback(BottomSheetCallback(itemTouchHelper, recycler))

        // Stretch the sheet to the visible window height and expand it
        view.post {
            // The post runs after layout. For example, a visible frame 2000 px tall and a dp24 of
            // 72 px give a sheet height of 1928 px.
            val rect = Rect().apply {
                view.getWindowVisibleDisplayFrame(this)
            }
            val lp = view.layoutParams.apply {
                height = rect.height() - view.resources.getDimensionPixelSize(R.dimen.dp24)
            }
            view.layoutParams = lp

            // Expanding the sheet fires onStateChanged, which attaches the touch helper and so
            // enables dragging.
            bottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
            (view.parent as? View)?.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    /**
     * Binds each row from the shared list and tags its remove button with its box. Clicks are
     * passed to remove, which the fragment sets to its own onClick.
     */
    class Adapter(
        val boxes: List<UserResponse.Box>,
        val remove: (View) -> Unit
    ) : RecyclerView.Adapter<ViewHolder>(), View.OnClickListener {

        override fun getItemCount() = boxes.size

        override fun onClick(v: View?) {
            v ?: return
            when (v.id) {
                R.id.view_holder_reorder_box_remove -> remove(v)
            }
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val layoutPosition = holder.layoutPosition
            // The row is looked up by the holder's layout position rather than by the position
            // argument.
            val box = boxes[layoutPosition]
            // Glide gets the box object itself as the model to load.
            Glide.with(holder.itemView).load(box).into(holder.icon)
            holder.text.text = box.titleLong
            holder.remove.setOnClickListener(this)
            holder.remove.tag = box
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.view_holder_reorder_box, parent, false)
        )
    }

    /**
     * Each reported move swaps the entries at the two positions; for example, a move from 1 to 2
     * swaps the boxes at indices 1 and 2. Collections.swap needs a list that supports set, such as
     * the fragment's mutable list.
     */
    class AdapterDataObserver(val data: List<Any?>) : RecyclerView.AdapterDataObserver() {

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount)
            Collections.swap(data, fromPosition, toPosition)
        }
    }

    class BottomSheetCallback(val itemTouchHelper: ItemTouchHelper, val recycler: RecyclerView) :
        BottomSheetBehavior.BottomSheetCallback() {

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }

        /**
         * Attaching to null detaches the helper, so in every other state, such as dragging or
         * collapsed, rows cannot be moved.
         */
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {
                BottomSheetBehavior.STATE_EXPANDED -> {
                    itemTouchHelper.attachToRecyclerView(recycler)
                }
                else -> {
                    itemTouchHelper.attachToRecyclerView(null)
                }
            }
        }
    }

    /**
     * Allows dragging in all four directions; a swipe flag of 0 turns swiping off.
     */
    class DragAndDrop : ItemTouchHelper.SimpleCallback(DRAT_DIRS, 0) {

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            val ad = recyclerView.adapter ?: return false
            // This only notifies; the registered AdapterDataObserver changes the list. Returning
            // true tells the helper that the move was accepted.
            ad.notifyItemMoved(viewHolder.layoutPosition, target.layoutPosition)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        }
    }

    /**
     * Each lookup throws if the inflated row layout lacks that view.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon = itemView.findViewById<ImageView>(R.id.view_holder_reorder_box_icon)
            ?: throw IllegalArgumentException()
        val text = itemView.findViewById<TextView>(R.id.view_holder_reorder_box_text)
            ?: throw IllegalArgumentException()
        val remove = itemView.findViewById<View>(R.id.view_holder_reorder_box_remove)
            ?: throw IllegalStateException()
    }

    companion object {
        private const val BOXES = "BOXES"
        private const val DRAT_DIRS = (ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT)
        internal const val TAG = "ReorderBoxesBottomSheetDialogFragment"

        @JvmStatic
        fun show(boxes: List<UserResponse.Box>?, transaction: FragmentTransaction): ReorderBoxesBottomSheetDialogFragment {
            val bundle = Bundle().apply {
                putParcelableArray(BOXES, boxes?.toTypedArray())
            }
            val fragment = ReorderBoxesBottomSheetDialogFragment().apply {
                arguments = bundle
            }
            fragment.show(transaction, TAG)
            return fragment
        }
    }
}
