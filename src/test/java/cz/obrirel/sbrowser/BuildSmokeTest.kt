package cz.obrirel.sbrowser

import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Checks the build itself: the app's resource APK, the AARs' classes and their R classes under Robolectric. */
@RunWith(RobolectricTestRunner::class)
class BuildSmokeTest {
    @Test
    fun resourcesAndLibrariesLoad() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals("Browser", app.getString(R.string.app_name))
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).get()
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        assertEquals(app.packageName, activity.packageName)
    }
}
