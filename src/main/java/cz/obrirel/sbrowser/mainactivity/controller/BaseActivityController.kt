package cz.obrirel.sbrowser.mainactivity.controller

import android.content.Context
import android.content.res.Configuration

/**
 * A piece of the main screen's work that follows the activity's lifecycle (read later,
 * favourites, cookies and account, e-mail, two-factor approvals). The activity keeps them in
 * `activityControllers` and calls these in its own callbacks; each does nothing unless overridden.
 */
abstract class BaseActivityController {
    open fun onCreate(context: Context) {}
    open fun onStart() {}
    open fun onResume() {}
    open fun onStop() {}
    open fun onDestroy() {}
    open fun onConfigurationChanged(newConfig: Configuration) {}
}
