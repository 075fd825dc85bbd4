/*
 * Long-press handler that always consumes the event, even when there is no callback.
 */
package cz.obrirel.emailclient.viewbinding

import android.view.View

fun View.setLongClickCallback(callback: LongClickCallback?) {
	setOnLongClickListener {
		callback?.onLongClick(this)
		true
	}
}
