package cz.obrirel.podcast.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** The overlay an episode's image shows while its progress is displayed. */
class ProgressOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs)
