/*
 * Preview listener that passes every callback on to an optional inner hook, and on dismissal first
 * logs a screen view for either the feed or the box screen.
 */
package cz.obrirel.sbrowser.nativehp

import cz.obrirel.sbrowser.nativehp.analytics.AnalyticsUtils
import cz.obrirel.sbrowser.panels.refaktor.preview.base.PanelPreviewListener

class OpenLinkPreviewListener(
  private val hook: PanelPreviewListener?,
  private val nativeHpFragment: NativeHpFragment
) : PanelPreviewListener {

  override fun onBeforeNavigate() {
    hook?.onBeforeNavigate()
  }

  override fun onCreated() {
    hook?.onCreated()
  }

  override fun onDismissed() {
    // The feed time listener's flag chooses between the feed and box screen names.
    val screen = if (nativeHpFragment.feedVpTimeListener.analyticsScreenFeed) "NativeHPfeed" else "NativeHPbox"
    AnalyticsUtils.logScreenView(
      nativeHpFragment.requireContext(),
      screen,
      "nativeHP"
    )
    hook?.onDismissed()
  }
}
