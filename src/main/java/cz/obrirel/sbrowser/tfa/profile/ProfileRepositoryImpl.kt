/*
 * Caches one profile on this singleton and serves it as an RxJava Single. obtainProfile emits the
 * cached value, and on a miss it falls through to requestProfile. requestProfile loads the avatar
 * and the name in parallel, joins them into a ProfileModel and stores the result. cleatCache drops
 * the stored value, so the next obtainProfile reloads it.
 */
package cz.obrirel.sbrowser.tfa.profile

import android.content.Context
import android.graphics.Bitmap
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.toBitmap
import cz.obrirel.auth.SznUser
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.synchro.login.UserImageLoader
import cz.obrirel.sbrowser.synchro.login.UserNameLoader
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function

object ProfileRepositoryImpl : ProfileRepository {

    /**
     * Shared cache set only by requestProfile's doOnSuccess and cleared by cleatCache. It is not
     * keyed by account, so one account's profile is returned for any user until the cache is
     * cleared.
     */
    private var profile: ProfileModel? = null

    override fun obtainProfile(sznUser: SznUser?): Single<ProfileModel> {
        if (sznUser == null) return Single.error(IllegalStateException("Szn user can't be null"))

        // Serve the cached profile, otherwise fall back to loading it
        return Single.create<ProfileModel> { emitter ->
            profile?.let { profile ->
                emitter.onSuccess(profile)
            } ?: run {
                if (!emitter.isDisposed) {
                    emitter.onError(IllegalStateException("Profile is null."))
                }
            }
        }.onErrorResumeNext(Function<Throwable, Single<ProfileModel>> { requestProfile(sznUser) })
    }

    override fun requestProfile(sznUser: SznUser?): Single<ProfileModel> {
        if (sznUser == null) return Single.error(IllegalStateException("Szn user can't be null"))
        // zip emits only after both sources succeed. If either one fails, the whole Single fails
        // and the cache keeps its previous value.
        return Single.zip(
            getUserImage(sznUser.accountName),
            getUserName(),
            BiFunction { image: Bitmap, name: String ->
                ProfileModel(sznUser.accountName, name, image)
            }
        ).doOnSuccess { profile = it }
    }

    override fun cleatCache() {
        profile = null
    }

    private fun getUserImage(email: String): Single<Bitmap> {
        val context: Context = Application.getAppContext()
        // This Single succeeds only when UserImageLoader calls the listener, so it stays pending
        // until that callback arrives.
        return Single.create { emitter ->
            val listener = object : UserImageLoader.UserImageLoaderListener {
                override fun onUserImageLoaded(bmp: Bitmap?) {
                    var bitmap: Bitmap? = bmp

                    bitmap?.let {
                        bitmap = UserImageLoader.normalizeImage(context, it)
                    }

                    // If the loaded bitmap is null, or normalizeImage returns null, the bundled
                    // login avatar drawable is used instead.
                    bitmap?.let {
                        emitter.onSuccess(it)
                        Timber.d("Profile image loaded")
                    }  ?: run {
                        val bmp = AppCompatResources.getDrawable(context, R.drawable.ic_vector_login_avatar)!!.toBitmap()
                        emitter.onSuccess(bmp)
                        Timber.d("Profile image loaded")
                    }
                }
            }
            Timber.d("Profile image start")
            UserImageLoader.loadAsync(email, listener)
        }
    }

    private fun getUserName(): Single<String> {
        return Single.create { emitter ->
            val userName = UserNameLoader.load() ?: ""
            emitter.onSuccess(userName)
            Timber.d("Profile name loaded")
        }
    }
}
