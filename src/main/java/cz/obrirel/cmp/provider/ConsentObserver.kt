package cz.obrirel.cmp.provider

import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import java.lang.ref.WeakReference

/**
 * Wraps [ContentObserver] and forwards the last path segment of the changed `uri`
 * to the weakly held [IConsentObserver].
 **/
internal class ConsentObserver(val authority: String, observer: IConsentObserver, handler: Handler) :
    ContentObserver(handler) {

    companion object {
        val _TAG = "ConsentObserver"
    }

    /**
     * Held weakly so registering this observer does not keep the listener alive; once it is
     * collected, changes are dropped.
     */
    private val observer = WeakReference(observer)

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
    }

    override fun onChange(selfChange: Boolean, uri: Uri?) {
        super.onChange(selfChange, uri)
        // For a uri ending in "consent/abc" this forwards "abc"; a null uri or one without path
        // segments forwards nothing.
        val item = uri?.lastPathSegment
        item?.let {
            observer.get()?.onChange(selfChange, it)
        }
        uri.toString()
    }
}
