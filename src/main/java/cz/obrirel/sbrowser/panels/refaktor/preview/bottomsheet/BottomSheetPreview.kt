package cz.obrirel.sbrowser.panels.refaktor.preview.bottomsheet

import android.content.DialogInterface
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import cz.obrirel.sbrowser.MainActivity
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.extentions.setSecuredContent
import cz.obrirel.sbrowser.favorites.readlater.ReadLaterViewModel
import cz.obrirel.sbrowser.panels.PanelSwipeToRefresh
import cz.obrirel.sbrowser.panels.refaktor.preview.bahevior.BottomNavigationBaseBehavior
import cz.obrirel.sbrowser.panels.refaktor.preview.bahevior.PreviewNavigationBehavior
import cz.obrirel.sbrowser.panels.refaktor.preview.base.IPreviewFragment
import cz.obrirel.sbrowser.panels.refaktor.preview.base.PanelPreviewProperty
import cz.obrirel.sbrowser.panels.refaktor.preview.base.PreviewAction
import cz.obrirel.sbrowser.panels.refaktor.preview.base.PreviewAnalyticsLifecycleHelper
import cz.obrirel.sbrowser.panels.refaktor.preview.base.PreviewCallback
import cz.obrirel.sbrowser.panels.refaktor.preview.base.PreviewEvent
import cz.obrirel.sbrowser.panels.refaktor.preview.base.PreviewState
import cz.obrirel.sbrowser.panels.refaktor.preview.base.PreviewView
import cz.obrirel.sbrowser.panels.refaktor.uiflow.web.IUrlHandler
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.BrowserViewModel
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.PanelActionListener
import cz.obrirel.sbrowser.uiflow.CompositeFlowHandler

/**
 * The card preview of a link: a page in a bottom sheet over the current screen, the default of
 * [IPreviewFragment.showPreview]. Subclasses (the sign-in panel) supply their own [PreviewView]
 * through [createPreview].
 */
open class BottomSheetPreview : BrowserDialogFragment(), IPreviewFragment {

    protected val browserViewModel: BrowserViewModel by activityViewModels {
        ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
    }

    protected lateinit var previewState: PreviewState
    protected lateinit var previewView: PreviewView
    protected val behavior: PreviewNavigationBehavior<FrameLayout> by lazy { PreviewNavigationBehavior(requireContext()) }
    private lateinit var analyticsHelper: PreviewAnalyticsLifecycleHelper
    private lateinit var swipeRefreshLayout: PanelSwipeToRefresh
    private var popupResultMessageForSetup: Message? = null

    /** Whether a link in this preview may open a second preview over it. */
    open var canShowSecondPreview: Boolean = false

    override val fragment: DialogFragment
        get() = this
    override var listener: PanelPreviewProperty? = null
    override var externalActionListener: PanelActionListener? = null
    override var externalUrlHandler: IUrlHandler? = null

    protected val flowHandler: CompositeFlowHandler?
        get() = (activity as? MainActivity)?.flowHandler

    override fun setInitialPopupMessage(message: Message) {
        if (popupResultMessageForSetup == null && !isStateSaved) {
            popupResultMessageForSetup = message
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        previewState = PreviewState.fromArguments(
            requireContext(),
            canShowSecondPreview,
            arguments,
            popupResultMessageForSetup,
            true
        )
        analyticsHelper = PreviewAnalyticsLifecycleHelper(this, previewState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.preview_fullscreen_fragment, container, false).also {
            swipeRefreshLayout = it.findViewById(R.id.preview_fullscreen_container)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rootLayout: CoordinatorLayout = view.findViewById(R.id.preview_fullscreen_coordinator)
        previewView = createPreview(rootLayout, behavior)
        swipeRefreshLayout.addView(previewView)
        swipeRefreshLayout.setOnRefreshListener {
            if (swipeRefreshLayout.isRefreshing) previewView.panelView.reload()
        }
        listener?.listener?.onCreated()
    }

    /** The view that shows the page; the sign-in panel gives its own. */
    open fun createPreview(
        coordinatorLayout: CoordinatorLayout,
        beahvior: BottomNavigationBaseBehavior<FrameLayout>
    ): PreviewView = PreviewView(
        requireContext(),
        this,
        ActionListener(),
        previewState,
        browserViewModel,
        ReadLaterViewModel.obtain(requireContext()),
        coordinatorLayout,
        beahvior,
        flowHandler,
    ).apply {
        externalActionListener = this@BottomSheetPreview.externalActionListener
        externalUrlHandler = this@BottomSheetPreview.externalUrlHandler
    }

    override fun onBackPressed() {
        if (!previewView.panelView.goBackward()) dismiss()
    }

    override fun onSwipedToDismiss() {
        analyticsHelper.swipe = true
    }

    override fun onResume() {
        super.onResume()
        previewView.panelView.webView.onResume()
        analyticsHelper.onResume()
    }

    override fun onPause() {
        super.onPause()
        previewView.panelView.webView.onPause()
        analyticsHelper.onPause()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        context?.setSecuredContent(false)
        listener?.listener?.onDismissed()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::previewView.isInitialized) previewView.panelView.destroyHandlers()
    }

    override fun onDetach() {
        super.onDetach()
        if (::previewView.isInitialized) previewView.panelView.destroyWebView()
    }

    /** Acts on the preview's requests: dismiss, go back, and the refresh indicator. */
    open inner class ActionListener : PreviewCallback {

        override fun onAction(action: PreviewAction) {
            when (action) {
                PreviewAction.BeforeNavigate -> listener?.listener?.onBeforeNavigate()
                is PreviewAction.AutoDismiss ->
                    if (action.allowingStateLoss) dismissAllowingStateLoss() else dismiss()
                is PreviewAction.Dismiss -> {
                    analyticsHelper.swipe = action.swipe
                    analyticsHelper.closeMethod = action.closeMethod
                    if (action.closeMethod != "newTab") dismissAllowingStateLoss()
                }
                is PreviewAction.GoBack -> onBackPressed()
                else -> {}
            }
        }

        override fun onEvent(event: PreviewEvent) {
            if (event is PreviewEvent.OnLoadProgress && event.progress >= 100f) {
                swipeRefreshLayout.isRefreshing = false
            }
        }
    }
}
