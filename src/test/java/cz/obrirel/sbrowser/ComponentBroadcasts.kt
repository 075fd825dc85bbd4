package cz.obrirel.sbrowser

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import java.util.concurrent.atomic.AtomicBoolean
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowBroadcastReceiver

/**
 * A broadcast whose intent names a component reaches that component only, as on a device. Robolectric
 * hands such a broadcast also to every receiver whose filter matches its action (a widget provider's
 * update would reach all the manifest's widget providers); those others are finished unheard here.
 * Registered beside AppHost (robolectric.properties of cz/obrirel/sbrowser).
 */
@Implements(BroadcastReceiver::class)
class ComponentBroadcasts : ShadowBroadcastReceiver() {
    @RealObject
    private lateinit var receiver: BroadcastReceiver

    override fun onReceive(context: Context, intent: Intent, abort: AtomicBoolean) {
        val target = intent.component
        if (target == null || target.className == receiver.javaClass.name) return super.onReceive(context, intent, abort)
        receiver.pendingResult?.finish()
    }
}
