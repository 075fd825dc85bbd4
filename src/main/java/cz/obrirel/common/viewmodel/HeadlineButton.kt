/*
 * Carries the title texts, click listener and visibility flag of a headline with an optional
 * button; texts are string resource ids.
 */
package cz.obrirel.common.viewmodel

import android.view.View
import androidx.annotation.StringRes

data class HeadlineButton(
        @StringRes val titleTextRes: Int,
        @StringRes val titleWithoutButton: Int,
        @StringRes val buttonTextRes: Int,
        val buttonClickListener: View.OnClickListener,
        val buttonVisible: Boolean = true
)
