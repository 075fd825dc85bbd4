/*
 * Builds explicit Intents aimed at DataManagerService and HPMediaService, and binds callers to
 * those services with BIND_AUTO_CREATE, so a bind starts the service if it is not already running.
 * The pause, reload, resume and stop helpers only put an action string on an Intent; sending it is
 * left to the caller.
 */
package cz.obrirel.sbrowser.nativehp.service2

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection

object ServiceUtils {

    object DataManager {
        const val DATA_MANAGER_PAUSE = "DATA_MANAGER_PAUSE"
        const val DATA_MANAGER_RELOAD = "DATA_MANAGER_RELOAD"
        const val DATA_MANAGER_RESUME = "DATA_MANAGER_RESUME"

        @JvmStatic
        val CLAZZ: Class<*> = DataManagerService::class.java

        /**
         * The boolean returned by bindService is dropped here, unlike MediaService.bind, which
         * returns it.
         */
        @JvmStatic
        fun bind(context: Context, connection: ServiceConnection) {
            context.bindService(
              intent(context),
              connection,
              Context.BIND_AUTO_CREATE
            )
        }

        @JvmStatic
        fun intent(context: Context) = Intent(context, CLAZZ)

        @JvmStatic
        fun pause(context: Context): Intent = intent(context).setAction(DATA_MANAGER_PAUSE)
        @JvmStatic
        fun reload(context: Context): Intent = intent(context).setAction(DATA_MANAGER_RELOAD)
        @JvmStatic
        fun resume(context: Context): Intent = intent(context).setAction(DATA_MANAGER_RESUME)
    }

    object MediaService {

        @JvmStatic
        private val CLAZZ = HPMediaService::class.java

        /**
         * The Intent carries ACTION_BIND, so the service can tell bind requests apart from stop
         * requests by their action. Returns whether the bind request was accepted.
         */
        @JvmStatic
        fun bind(
                context: Context, connection: ServiceConnection
        ): Boolean = context.bindService(
                intent(context).setAction(HPMediaService.ACTION_BIND), connection, Context.BIND_AUTO_CREATE
        )

        /**
         * This helper is private, so outside code reaches HPMediaService only through bind and
         * stop.
         */
        @JvmStatic
        private fun intent(context: Context) = Intent(context, CLAZZ)

        @JvmStatic
        fun stop(context: Context): Intent = intent(context).setAction(HPMediaService.ACTION_STOP)
    }
}
