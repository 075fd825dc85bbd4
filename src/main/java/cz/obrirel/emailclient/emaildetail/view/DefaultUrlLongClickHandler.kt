/*
 * Shows a link actions dialog for a long-pressed URL, offering to open it through the URL opener
 * or copy it to the clipboard.
 */
package cz.obrirel.emailclient.emaildetail.view

import android.app.Activity
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.theme.IThemeManager
import cz.obrirel.emailclient.uiflow.web.IWebUrlOpener
import cz.obrirel.emailclient.utils.ClipboardUtils

class DefaultUrlLongClickHandler(
  private val activity: Activity,
  private val themeManager: IThemeManager,
  private val urlOpener: IWebUrlOpener
) : UrlLongClickHandler {
  override fun handleUrlLongClick(url: String): Boolean {
    LinkActionsDialog(
      url,
      activity,
      themeManager,
        { urlOpener.openWebUrl(it) },
        {
          ClipboardUtils.copyToClipboard(
              activity.baseContext,
              activity.getString(R.string.emailclient_link_actions_link),
              url,
              activity.getString(R.string.emailclient_link_actions_link_copied_to_clipboard)
          )
        }
    ).show()

    // True is returned as soon as the dialog is shown, before the user chooses anything.
    return true
  }
}
