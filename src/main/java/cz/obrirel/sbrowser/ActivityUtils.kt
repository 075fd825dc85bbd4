/*
 * Exposes the setUpInsets extension as a static method for Java callers.
 */
package cz.obrirel.sbrowser

import android.app.Activity

object ActivityUtils
{
    @JvmStatic
    fun setUpInsets(activity: Activity) = activity.setUpInsets()
}
