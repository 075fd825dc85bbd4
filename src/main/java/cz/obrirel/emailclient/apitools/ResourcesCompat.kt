package cz.obrirel.emailclient.apitools

import android.content.res.Resources
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.res.ResourcesCompat

/** The colour of a resource, on every API level. */
@ColorInt
fun Resources.getColorCompat(@ColorRes colorRes: Int): Int = ResourcesCompat.getColor(this, colorRes, null)
