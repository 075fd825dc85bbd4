/*
 * Shows a web preview in a full-screen, frameless dialog, with the PreviewView inside a
 * pull-to-refresh container. onCreate builds the PreviewState from the fragment arguments and from
 * any popup message set before it, and the view callbacks then build the PreviewView and wire up
 * refresh, login events and screen-count tracking. Back presses, preview actions and load progress
 * go through goBack and the inner ActionListener, which either move the web view back or dismiss
 * the dialog. Analytics follow both this fragment's lifecycle and the whole process's lifecycle.
 * Teardown shows the bottom bar again and restores the activity's orientation.
 */
package cz.obrirel.sbrowser.panels.refaktor.preview.fullscreen

import android.app.Dialog
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Message
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.MainActivity
import cz.obrirel.sbrowser.BuildVariantUtils
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.extentions.launchWhenStarted
import cz.obrirel.sbrowser.extentions.setSecuredContent
import cz.obrirel.sbrowser.favorites.readlater.ReadLaterViewModel
import cz.obrirel.sbrowser.panels.PanelSwipeToRefresh
import cz.obrirel.sbrowser.panels.refaktor.actionbars.bottombar.BottomNavigationBehavior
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
import kotlinx.coroutines.launch

class FullscreenPreview :
    DialogFragment(),
    IPreviewFragment {

    /**
     * Created in onCreate from previewState, before the process observer that calls it is added.
     */
    private lateinit var analyticsHelper: PreviewAnalyticsLifecycleHelper
    /**
     * Scoped to the host activity, so other fragments of the same activity share this instance.
     */
    private val browserViewModel: BrowserViewModel by activityViewModels {
        ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
    }

    /**
     * Built once in onCreate; onDestroy reads its module to choose which orientation to restore.
     */
    private lateinit var previewState: PreviewState

    override val fragment: DialogFragment
        get() = this

    private lateinit var previewView: PreviewView

    private lateinit var swipeRefreshLayout: PanelSwipeToRefresh

    /**
     * Used only when onCreate passes it to PreviewState.fromArguments, so a message set after
     * onCreate does not reach the state.
     */
    private var popupResultMessageForSetup: Message? = null

    override var externalUrlHandler: IUrlHandler? = null
    override var externalActionListener: PanelActionListener? = null
    override var listener: PanelPreviewProperty? = null

    /**
     * Registered on the process lifecycle, so these callbacks fire when the whole app moves to the
     * foreground or background, not when this dialog does.
     */
    private val analyticsLifecycleObserver = object : DefaultLifecycleObserver {

        override fun onStart(owner: LifecycleOwner) {
            super.onStart(owner)
            analyticsHelper.onStart()
        }

        override fun onStop(owner: LifecycleOwner) {
            super.onStop(owner)
            analyticsHelper.onStop()
        }

    }

    /**
     * Null when the host is not a MainActivity; PreviewView then gets null, and onDestroy skips
     * showing the bottom bar.
     */
    private val flowHandler: CompositeFlowHandler?
        get() = (requireActivity() as? MainActivity)?.flowHandler

    override fun setInitialPopupMessage(message: Message) {
        // The first message wins, and any later one is ignored; once state is saved, the message
        // is dropped.
        if (popupResultMessageForSetup == null && !isStateSaved) {
            popupResultMessageForSetup = message
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.PreviewFullscreenDialogTheme)

        previewState =
            PreviewState.fromArguments(
                requireContext(),
                false,
                arguments,
                popupResultMessageForSetup,
                true
            )

        analyticsHelper = PreviewAnalyticsLifecycleHelper(this, previewState)

        // Removed again in onDestroy, so the process lifecycle stops calling into this fragment
        // after it is gone.
        ProcessLifecycleOwner.get().lifecycle.addObserver(analyticsLifecycleObserver)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // Back is acted on only at key-up, so one press runs goBack once; returning true stops the
        // dialog's own back handling for that event.
        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                goBack()
                true
            } else {
                false
            }
        }

        dialog.window?.attributes?.windowAnimations = R.style.PreviewBottomSheetInOutAnimation
        // Orientation is free while the preview is open; onDestroy sets it back according to the
        // module.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?):
            View = inflater.inflate(R.layout.preview_fullscreen_fragment, container, false).also {
        // Kept so initPreview can add the PreviewView into it and the load-progress event can stop
        // its spinner.
        swipeRefreshLayout = it.findViewById(R.id.preview_fullscreen_container)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the handlers are torn down here; the web view itself is destroyed later, in
        // onDetach.
        previewView.panelView.destroyHandlers()

        flowHandler?.let {
            it.navigationProvider?.navigationManager?.showBottomBar(true)
        }

        ProcessLifecycleOwner.get().lifecycle.removeObserver(analyticsLifecycleObserver)
        // For example, a module without landscape support locks the activity back to portrait,
        // while a module with it leaves orientation unspecified.
        activity?.requestedOrientation = if (previewState.module.isLandscapeSupported)
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onDetach() {
        super.onDetach()
        previewView.panelView.destroyWebView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pads the root's top and bottom by the masked insets so content sits clear of the bars,
        // and keeps the left and right padding as they were; the insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            // Inset type mask: system bars, IME and display cutout
            val systemInsets = insets.getInsets(655)
            val top = systemInsets.top
            val bottom = systemInsets.bottom
            v.setPadding(v.paddingLeft, top, v.paddingRight, bottom)
            dialog?.window?.let { window ->
                WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightNavigationBars = true
            }
            insets
        }
        initView(view)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Turns secured content off for the context when the preview closes.
        context?.setSecuredContent(false)
        listener?.listener?.onDismissed()
    }

    private fun goBack() {
        // goBackward reports false when there is no page to go back to, for example on the first
        // loaded page, and only then is the dialog closed.
        if (!previewView.panelView.goBackward()) {
            dismiss()
        }
    }

    private fun initView(view: View) {
        initPreview(view)

        previewView.panelView

        // Reloads only while the spinner shows; the OnLoadProgress event clears the spinner when
        // loading reaches 100.
        swipeRefreshLayout.setOnRefreshListener {
            if (swipeRefreshLayout.isRefreshing)
                previewView.panelView.reload()
        }

        // Collected in the fragment's lifecycleScope, so collection runs until the fragment is
        // destroyed, not only while the view exists.
        lifecycleScope.launch {
            browserViewModel.flowUserIccEvent.collect {
                when (it.event) {
                    Application.ICC_LOGIN_USER,
                    Application.ICC_RELOGIN_USER -> {
                        val webView = previewView.panelView.webView

                        // Posted to the web view's queue, so the URL is checked when the task runs
                        // rather than when the event arrives.
                        webView.post {
                            // Only a CMP settings page gets the script; login events on any other
                            // page do nothing here.
                            if (BuildVariantUtils.isCmpSettingsUrl(webView.url))
                                webView.loadUrl("javascript:function onDOMLoaded(callback){if([\"interactive\",\"complete\"].indexOf(document.readyState)>=0){setTimeout(callback,100)}else{document.addEventListener(\"DOMContentLoaded\",callback)}}onDOMLoaded(window.scmp.checkLoginReturn);")
                        }
                    }
                }
            }
        }

        // Bound to the view lifecycle, so updates stop when the view is destroyed.
        previewView.pageScreenCount.observe(viewLifecycleOwner) { count ->
            analyticsHelper.pageScreenCount = count!!
        }

        listener?.listener?.onCreated()
    }

    override fun onPause() {
        super.onPause()
        // Pauses and resumes the web view together with the fragment, and lets analytics track the
        // same transitions.
        previewView.panelView.webView.onPause()
        analyticsHelper.onPause()
    }

    override fun onResume() {
        super.onResume()
        previewView.panelView.webView.onResume()
        analyticsHelper.onResume()
    }

    private fun initPreview(view: View) {
        val rootLayout: CoordinatorLayout = view.findViewById(R.id.preview_fullscreen_coordinator)

        previewView = PreviewView(
            requireContext(),
            this,
            ActionListener(),
            previewState,
            browserViewModel,
            ReadLaterViewModel.obtain(requireContext()),
            rootLayout,
            BottomNavigationBehavior(requireContext()),
            flowHandler,
        ).apply {
            // Copies the external handlers once the view is started, so values assigned to this
            // fragment after creation but before start still reach the view.
            launchWhenStarted {
                externalActionListener = this@FullscreenPreview.externalActionListener
                externalUrlHandler = this@FullscreenPreview.externalUrlHandler
            }
        }
        swipeRefreshLayout.addView(previewView)
    }

    /**
     * Inner class, so it can dismiss this dialog and reach its analytics helper and refresh layout
     * directly.
     */
    inner class ActionListener : PreviewCallback {

        override fun onAction(action: PreviewAction) {
            when (action) {
                PreviewAction.BeforeNavigate -> {
                    listener?.listener?.onBeforeNavigate()
                }
                is PreviewAction.AutoDismiss -> {
                    // Picks dismissAllowingStateLoss when the action asks for it, so a dismiss
                    // that comes after state is saved does not fail.
                    if (action.allowingStateLoss) {
                        dismissAllowingStateLoss()
                    } else {
                        dismiss()
                    }
                }
                is PreviewAction.Dismiss -> {
                    analyticsHelper.swipe = action.swipe
                    analyticsHelper.closeMethod = action.closeMethod

                    // fromSecond closes whichever FullscreenPreview is registered under
                    // IPreviewFragment.TAG, which may be another instance; nothing happens if none
                    // is found.
                    if (action.fromSecond) {
                        val second =
                            requireActivity().supportFragmentManager.findFragmentByTag(IPreviewFragment.TAG) as? FullscreenPreview
                                ?: return
                        second.dismiss()
                    } else {
                        // With close method "newTab", the dialog stays open, though swipe and
                        // close method are already recorded in analytics.
                        if (action.closeMethod == "newTab")
                            return
                        dismissAllowingStateLoss()
                    }
                }
                is PreviewAction.GoBack -> goBack()
                else -> {}
            }
        }

        override fun onEvent(event: PreviewEvent) {
            when (event) {
                is PreviewEvent.OnLoadProgress -> {
                    // The spinner stops only at full progress; for example, 99.5 keeps it showing.
                    if (event.progress >= 100f) {
                        swipeRefreshLayout.isRefreshing = false
                    }
                }
                else -> {}
            }
        }
    }

}
