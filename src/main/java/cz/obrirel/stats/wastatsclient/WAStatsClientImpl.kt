/*
 * Turns stats events into WARequest records through WARequestBuilder and queues them on a
 * WARequestDispatcher, wrapping them in a session. onStart cancels any pending stop, seeds and
 * starts the dispatcher, starts connectivity monitoring, and queues a start-session request once
 * per session. onStop halts monitoring and schedules a job that waits three seconds and then
 * queues the end-session request and stops the dispatcher, unless a new onStart cancels it first.
 * A connectivity listener keeps the dispatcher's isConnected flag in step with the connection and
 * can also log each change. The callbacks share isSessionStarted, currentConnectionType,
 * lastLocation and stopJob.
 */
package cz.obrirel.stats.wastatsclient

import android.content.Context
import android.location.Location

import cz.obrirel.stats.ActionError
import cz.obrirel.stats.ActionEvent
import cz.obrirel.stats.ActionImpress
import cz.obrirel.stats.SznBaseEvent
import cz.obrirel.stats.SznStats
import cz.obrirel.stats.connectivity.Connectivity
import cz.obrirel.stats.utils.Data
import cz.obrirel.stats.utils.RefCountedService
import cz.obrirel.stats.wastatsclient.db.WARequest

import java.util.concurrent.Executors

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlinx.coroutines.GlobalScope

/**
 * Managed internally as a ref-counted service.
 */
internal class WAStatsClientImpl(
    context: Context,
    private val config: WAConfig,
    private val connectivity: Connectivity,
    private var requestDispatcher: WARequestDispatcher,
    private var requestBuilder: WARequestBuilder
): RefCountedService() {

    // region internal constants

    companion object {

        /**
         * These keys label the entries in the data map that startSession attaches to the
         * start-session request.
         */
        private const val KEY_DISPLAY_RESOLUTION = "screen"
        private const val KEY_FIRST_INSTALL = "first_install"
        private const val KEY_REFERRER = "install_referrer"
        private const val KEY_PARTNER_ID = "partner_id"

    }

    // endregion

    // region private properties

    private var currentConnectionType: Connectivity.ConnectionType? = null
    private val context = context.applicationContext
    /**
     * Ensures that only one start-session request is queued until stopSession clears the flag.
     */
    private var isSessionStarted = false
    /**
     * onLocationChanged looks only at whether this value is null, never at the coordinates it
     * holds.
     */
    private var lastLocation: Location? = null
    /**
     * Backed by the single-thread executor created in init, and used only to run the delayed stop
     * job.
     */
    private var statsDispatcher: CoroutineDispatcher

    /** when this service stops, it waits for a few seconds before it ends the session. if all goes
     * well, clients will bind again before the job completes and the service does not need to
     * restart. */
    private var stopJob: Job? = null

    // endregion

    // region constructor

    init {
        val executor = Executors.newSingleThreadExecutor()
        statsDispatcher = executor.asCoroutineDispatcher()

        connectivity.addListener(object: Connectivity.IConnectionChangedListener {
            override fun onConnectionChanged(connectionType: Connectivity.ConnectionType) {
                // Repeated reports of the same type are ignored. Each change reaches the dispatcher;
                // with logConnectivity off it is not logged.
                if (currentConnectionType != connectionType) {
                    if (config.debug) {
                        connectionType.toString()
                    }

                    currentConnectionType = connectionType
                    // The flag is false only for None, so a switch from one live type to another
                    // keeps it true but still counts as a change.
                    requestDispatcher.isConnected = connectionType != Connectivity.ConnectionType.None
                    if (config.logConnectivity) addConnectionChange()
                }
            }
        })
    }

    // endregion

    // region private methods

    private fun addConnectionChange() {
        config.debug
        // The request takes connectionInfo as read at call time, not the connectionType value that
        // the listener received.
        val event = requestBuilder.createConnectionChange(
            config = config,
            connectionInfo = connectivity.connectionInfo)
        requestDispatcher.addRequest(event, false)
    }

    private fun cancelStopJob() {
        // Does nothing when no stop is pending, so it is harmless on a first start.
        stopJob?.let {
            config.debug
            it.cancel()
            stopJob = null
        }
    }

    private fun startSession() {
        // A repeated onStart within a session, such as a restart inside the three-second grace
        // period, queues no second start request.
        if (!isSessionStarted) {
            config.debug
            isSessionStarted = true
            val data = Data()

            // screen resolution
            context.resources.displayMetrics.run {
                // Produces a value such as "1080x1920" (width first).
                data.put(KEY_DISPLAY_RESOLUTION, "${widthPixels}x$heightPixels")
            }

            // install analytics
            SznStats.run {
                val firstInstallTime = appFirstInstallTime
                // A value of -1 here, an empty referrer, or a partner of -1 means unknown; in each
                // case that key is left out of the map.
                if (firstInstallTime > -1L)
                    data.put(KEY_FIRST_INSTALL,
                        WARequestBuilder.formatTimestamp(firstInstallTime))
                val referrer = installReferrer
                if (referrer.isNotEmpty())
                    data.put(KEY_REFERRER, referrer)
                val partner = partnerId
                if (partner != -1)
                    data.put(KEY_PARTNER_ID, partner.toString())
            }

            val event = requestBuilder.createStartSession(
                config = config,
                data = data,
                connectionInfo = connectivity.connectionInfo)
            requestDispatcher.addRequest(event, false)
        }
    }

    private fun startStopJob() {
        // Cancels any earlier job, so at most one delayed stop is pending at a time.
        stopJob?.cancel()

        stopJob = GlobalScope.launch(statsDispatcher) {
            config.debug
            // This is the grace period; an onStart that arrives within these 3000 ms cancels the
            // job and keeps the session running.
            delay(3000L)
            withContext(Dispatchers.Main) {
                // delay already ends the job if it is cancelled during the wait; this check covers
                // a cancel that arrives around the switch to Dispatchers.Main.
                if (isActive) {
                    stopSession()
                } else {
                    config.debug
                }
            }
        }
    }

    private fun stopSession() {
        config.debug
        // Clearing the flag lets the next onStart queue a fresh start-session request.
        isSessionStarted = false
        val event = requestBuilder.createEndSession(
            config = config,
            connectionInfo = connectivity.connectionInfo)
        requestDispatcher.addRequest(event, false)
        // The end-session request is queued before the dispatcher is stopped.
        requestDispatcher.stop()
    }

    // endregion

    // region public methods

    fun logEvent(event: SznBaseEvent, forceSend: Boolean) {
        if (config.debug) {
            event.toString()
        }

        // Only these three event types produce a request; any other SznBaseEvent subtype yields
        // null and is dropped without notice.
        val request: WARequest? = when (event) {
            is ActionImpress -> requestBuilder.createImpress(
                config = config,
                impress = event,
                connectionInfo = connectivity.connectionInfo)

            is ActionEvent -> requestBuilder.createEvent(
                config = config,
                event = event,
                connectionInfo = connectivity.connectionInfo)

            is ActionError -> requestBuilder.createError(
                config = config,
                error = event,
                connectionInfo = connectivity.connectionInfo)

            else -> null
        }

        request?.let {
            requestDispatcher.addRequest(it, forceSend)
        }
    }

    /**
     * Start and end markers are logged as ordinary events with forceSend false; no pairing between
     * them is tracked here.
     */
    fun logEventEnd(event: SznBaseEvent) {
        config.debug
        logEvent(event, false)
    }

    fun logEventStart(event: SznBaseEvent) {
        config.debug
        logEvent(event, false)
    }

    fun onLocationChanged(location: Location?) {
        // Only a transition from null to a fix produces a request, and that request is force-sent.
        // Later fixes just replace lastLocation, while a null location re-arms the next fix to be
        // logged. The request is built from config alone and carries no coordinates.
        if (lastLocation == null && location != null) {
            location.toString()
            val event = requestBuilder.createLocationChange(config = config)
            requestDispatcher.addRequest(event, true)
        }
        lastLocation = location
    }

    override fun onStart() {
        config.debug

        // This runs first, so a restart during the grace period leaves isSessionStarted true and
        // startSession does nothing.
        cancelStopJob()

        // The dispatcher is seeded with the current state because the listener updates it only on
        // a type change.
        requestDispatcher.apply {
            isConnected = connectivity.isConnected()
            start()
        }
        // Monitoring starts after the dispatcher has been seeded; from then on, type changes
        // update it through the listener.
        connectivity.start()

        startSession()
    }

    override fun onStop() {
        config.debug

        // Monitoring stops at once, while the session end waits for the delayed job.
        connectivity.stop()
        startStopJob()
    }

    // endregion

}
