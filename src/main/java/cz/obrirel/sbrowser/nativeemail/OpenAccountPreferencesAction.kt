/*
 * Opens account preferences for the user's inbox; skipped when the fragment has no flow
 * controller.
 */
package cz.obrirel.sbrowser.nativeemail

import cz.obrirel.auth.SznUser
import cz.obrirel.emailclient.home.EmailClientFragment

internal fun openAccountPreferencesAction(fragment: EmailClientFragment, user: SznUser) {
    fragment.uiFlowController?.openAccountPreferences(user.toEmailInbox())
}
