/*
 * Checks the player library's cast setup under Robolectric. First, the options provider is looked
 * up by the class name in the application's manifest metadata, and the test checks that provider's
 * cast options. Next, a cast context id can belong to one playback at a time and becomes free
 * again once that playback is released. Last, asking to cast where the cast framework cannot run
 * is reported to registered listeners as an error code rather than thrown.
 */
package cz.obrirel.exo2

import android.content.Context
import android.content.pm.PackageManager
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.media.MediaIntentReceiver
import cz.obrirel.exo2.iface.Initializer
import cz.obrirel.exo2.iface.PlayerListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SznExo2CastTest {

    @Test
    fun castFrameworkGetsItsOptionsFromTheProviderTheManifestNames() {
        val context = RuntimeEnvironment.getApplication()
        val metaData = context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
        val providerName = metaData.getString("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME")
        // The provider is built by reflection through its no-argument constructor from the
        // metadata's class name; the non-null assertion fails the test if the manifest names no
        // provider.
        val provider = Class.forName(providerName!!).getDeclaredConstructor().newInstance() as OptionsProvider

        val options = provider.getCastOptions(context)

        assertEquals("CAST_RECEIVER_APP_ID", options.receiverApplicationId)
        val notification = options.castMediaOptions!!.notificationOptions!!
        // The play/pause toggle must sit at index 1 of the notification actions, so the order in
        // which the actions are configured matters.
        assertEquals(MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK, notification.actions[1])
    }

    @Test
    fun twoPlaybacksCannotShareACastContextId() {
        val initializer = object : Initializer {
            override fun getContext(): Context = RuntimeEnvironment.getApplication()
            override fun getCastContextId(): String = "podcast"
        }
        val first = SznExo2.createPlayback(initializer)

        // While the first playback holds the id "podcast", creating a second playback with the
        // same initializer throws IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { SznExo2.createPlayback(initializer) }

        first.release()
        // Once the first playback is released, its id is free, so a new playback with the same id
        // is created without an exception and released at once.
        SznExo2.createPlayback(initializer).release()
    }

    @Test
    fun castingWithoutTheCastFrameworkReportsCastNotSupported() {
        val playback = SznExo2.createPlayback(testInitializer())
        val errors = mutableListOf<Int>()
        playback.listenersHolder.registerListener(object : PlayerListener {
            override fun onError(errorCode: Int, exception: Exception, recoverable: Boolean) {
                errors.add(errorCode)
            }
        })

        playback.toggleCast(true)

        // Exactly one error is expected, the cast-not-supported code. The list is read right after
        // toggleCast with no waiting, so the error must arrive during that call.
        assertEquals(listOf(SznExo2.Types.PLAYBACK_ERROR_CODE_CAST_NOT_SUPPORTED), errors)
        playback.release()
    }
}
