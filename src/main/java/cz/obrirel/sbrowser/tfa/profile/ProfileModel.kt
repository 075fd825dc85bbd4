/*
 * Holds a user's email, display name and avatar bitmap, where an empty email marks the placeholder
 * that has no profile.
 */
package cz.obrirel.sbrowser.tfa.profile

import android.graphics.Bitmap

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.toBitmap

import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.R

class ProfileModel(val email: String, val name: String, val avatar: Bitmap) {

    fun getNonEmptyName(): String {
        return if (name.isEmpty()) {
            email.split("@")[0]
        } else {
            name
        }
    }

    fun hasProfile(): Boolean {
        return email.isNotEmpty()
    }

    companion object {
        fun createDefault(): ProfileModel {
            // Needs the application context to be available; the vector avatar is rasterized at
            // its intrinsic size, and !! throws if the drawable cannot be loaded.
            val avatar = AppCompatResources.getDrawable(
                    Application.getAppContext(),
                    R.drawable.ic_vector_login_avatar)!!.toBitmap()
            return ProfileModel("", "", avatar)
        }
    }
}
