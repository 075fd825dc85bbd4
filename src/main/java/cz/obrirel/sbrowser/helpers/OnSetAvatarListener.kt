/*
 * Single-method callback through which a Drawable is handed to the implementer.
 */
package cz.obrirel.sbrowser.helpers

import android.graphics.drawable.Drawable

interface OnSetAvatarListener {

    fun setAvatar(resource: Drawable)

}
