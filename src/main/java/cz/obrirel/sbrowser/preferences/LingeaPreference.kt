/*
 * A plain preference whose constructor, through every generated overload, sets its widget layout
 * to preference_custom_lingea.
 */
package cz.obrirel.sbrowser.preferences

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import cz.obrirel.sbrowser.R

class LingeaPreference : Preference {

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0,
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        widgetLayoutResource = R.layout.preference_custom_lingea
    }
}
