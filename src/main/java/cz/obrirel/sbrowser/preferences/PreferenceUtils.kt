/*
 * Loads a profile image as a circle-cropped avatar and passes it to an optional listener without
 * blocking the caller. The avatar size is read on the IO dispatcher, then the request is built and
 * started on the main thread. The drawable arrives through a CustomTarget callback.
 */
package cz.obrirel.sbrowser.preferences

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.helpers.OnSetAvatarListener
import cz.obrirel.sbrowser.user.profile.UserProfile
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object PreferenceUtils {
    @JvmStatic
    fun getAvatarIcon(context: Context, profile: UserProfile, listener: OnSetAvatarListener?) {
        // Shared by both coroutine contexts; it only prints the stack trace, so a failure never
        // reaches the caller or the listener.
        val onExceptionHandler = CoroutineExceptionHandler { _, e ->
            e.printStackTrace()
        }
        // A fresh scope is made on each call and its job is not returned, so the caller cannot
        // wait for or cancel the load.
        CoroutineScope(Dispatchers.IO + onExceptionHandler).launch {
            val size =
                context.resources.getDimensionPixelSize(R.dimen.avatar_size)
            // Glide requests have to be started on the main thread
            withContext(Dispatchers.Main + onExceptionHandler) {
                val builder = Glide.with(context)
                    .load(profile.image)
                    .override(size, size)
                    .placeholder(R.drawable.ic_3_person)
                    .circleCrop()

                // A CustomTarget receives the drawable directly instead of binding it to a view.
                builder.into(object : CustomTarget<Drawable>() {
                    // The target keeps no reference to the drawable, so there is nothing to clear
                    // here.
                    override fun onLoadCleared(placeholder: Drawable?) {}
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        // With a null listener, the load still runs but its result is dropped.
                        if (listener != null) {
                            listener.setAvatar(resource)
                        }
                    }
                })
            }
        }
    }
}
