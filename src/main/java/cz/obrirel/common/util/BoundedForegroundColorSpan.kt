package cz.obrirel.common.util

import android.text.style.ForegroundColorSpan

/**
 * A [ForegroundColorSpan] that keeps its own start and end bounds.
 */
class BoundedForegroundColorSpan(color: Int, val start: Int, val end: Int) : ForegroundColorSpan(color)
