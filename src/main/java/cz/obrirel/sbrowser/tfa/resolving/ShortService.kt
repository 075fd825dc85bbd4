/*
 * A base service that enters the foreground only once per instance and stops itself on timeout. On
 * API 34 and above the system calls onTimeout; below that, a three-minute coroutine delay calls it
 * instead. That delay runs in lifecycleScope, so it is cancelled if the service is destroyed
 * first.
 */
package cz.obrirel.sbrowser.tfa.resolving

import android.app.Notification
import android.os.Build
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class ShortService: LifecycleService() {

    private var startedFGS = false

    override fun onTimeout(startId: Int) {
        stopSelf()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) super.onTimeout(startId)
    }

    fun startForegroundShortService(id: Int, notification: Notification){
        // Later calls return here, so startForeground and the timer run only on the first call.
        if(startedFGS) return
        startForeground(id, notification)
        startedFGS = true
        /*
        below API 34 the timeout is triggered manually after three minutes
         */
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            lifecycleScope.launch{
                delay(TimeUnit.MINUTES.toMillis(3))
                onTimeout(id)
            }
        }
    }
}
