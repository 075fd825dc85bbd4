/*
 * Adds tint settings: a blend mode plus a color resource and a theme attribute.
 */
package cz.obrirel.emailclient.imgloading.model

import android.graphics.PorterDuff

sealed interface ITintedSingleImageSource : ISingleImageSource {

    val tintMode: PorterDuff.Mode

    val tintColorRes: Int

    val tintColorThemeAttribute: Int
}
