/*
 * Tracks whether a view is attached to a window and hands out a holder object. acquireHolder
 * reuses the cached holder only on the main thread after an attach; otherwise it cancels any
 * pending job and makes a new holder. Attach re-enqueues the owner's request, and detach cancels
 * the owner's job and unregisters its lifecycle observers.
 */
package unnamed

import android.os.Looper
import android.view.View

class AttachStateListener : View.OnAttachStateChangeListener {
    var owner: TextureViewImpl? = null
    var attached: Boolean = false
    var holder: RemoteConfigValue? = null
    var job: JobHolder? = null

    /**
     * Synchronized so that the read and clear of the holder, the attached flag and the job happen
     * together and are not interleaved with another thread.
     */
    @Synchronized
    fun acquireHolder(): RemoteConfigValue {
        val cachedHolder = holder
        if (cachedHolder != null) {
            val myLooper = Looper.myLooper()
            val mainLooper = Looper.getMainLooper()
            if (myLooper == mainLooper) {
                val attached = attached
                if (attached) {
                    // The flag is cleared, so the cached holder is reused once per attach and the
                    // next call builds a fresh one.
                    this.attached = false
                    return cachedHolder
                }
            }
        }
        val job = job
        job?.cancel(null)
        this.job = null
        val remoteConfigValue = RemoteConfigValue(15)
        holder = remoteConfigValue
        return remoteConfigValue
    }

    override fun onViewAttachedToWindow(view: View) {
        val owner = owner
        if (owner != null) {
            attached = true
            val loader = owner.loader
            loader.enqueue(owner.request)
        }
    }

    override fun onViewDetachedFromWindow(view: View) {
        val owner = owner
        if (owner != null) {
            val lifecycle = owner.lifecycle
            val ownerJob = owner.job
            ownerJob.cancel(null)
            val target = owner.target
            target?.let {
                lifecycle.removeObserver(it)
            }
            lifecycle.removeObserver(owner)
        }
    }
}
