/*
 * Menu entry state for a label or folder, with the unread count held as an observable string and a
 * fixed visibility flag.
 */
package cz.obrirel.emailclient.menu.viewmodel

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.databinding.ObservableField

class MenuLabelViewModel(
    val id: Int,
    val name: String,
    @DrawableRes val iconRes: Int,
    unreadCount: Int,
    /**
     * Type of the label/folder.
     */
    val type: String,
    @ColorInt val color: Int,
    @ColorInt val textColor: Int,
    val label: Boolean,
    messageCountVisible: Boolean = true
) {
    /**
     * A plain var, so changing it does not notify bound views.
     */
    var isSelected: Boolean = false
    val unreadCount: ObservableField<String> = ObservableField()
    /**
     * A count of 0 stays hidden even when messageCountVisible is true.
     */
    val unreadCountVisible: Boolean = unreadCount > 0 && messageCountVisible

    init {
        // this. targets the observable property rather than the constructor parameter of the same
        // name.
        this.unreadCount.set(unreadCount.toString())
    }

}
