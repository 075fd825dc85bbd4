/*
 * Holds a headline row's title and button string resources, the button's click action, and whether
 * the button is shown, which defaults to true.
 */
package cz.obrirel.podcast.adapter.viewholders.homepage

import android.view.View

import androidx.annotation.StringRes

data class HeadlineButton(@StringRes val titleTextRes: Int, @StringRes val buttonTextRes: Int, val buttonClickListener: View.OnClickListener, val buttonVisible: Boolean = true)
