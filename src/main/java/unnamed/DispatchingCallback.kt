/*
 * Adapts one object to many listener and callback interfaces: an integer kind picks the behaviour,
 * and two untyped payloads, first and second, are cast back to the types each branch expects.
 * Methods a, e, accept and apply branch on kind; the other methods ignore kind and assume one
 * fixed payload shape, so a mismatched pairing fails at the first cast. The branches cover
 * media-session commands, track-selection overrides, in-app message display and storage, and a
 * blocking remote fetch of eligible campaigns, while other branches forward to fragments, view
 * models and helpers. Kind 9 of apply builds a pipeline that creates a second instance with kind
 * 11, whose apply performs the fetch.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.MotionEvent
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.firebase.FirebaseCommonRegistrar
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplay
import cz.obrirel.auth.app.onboarding.dispatchFragmentResult
import cz.obrirel.podcast.view.HomepageFragment
import cz.obrirel.sbrowser.favorites.FavoritesViewModel
import cz.obrirel.sbrowser.favorites.core.FavoritesRepository
import cz.obrirel.sbrowser.history.HistoryLoaderImpl
import cz.obrirel.sbrowser.model.Favorite
import cz.obrirel.sbrowser.panels.fragment.PanelDownloadListener
import cz.obrirel.sbrowser.panels.gui.drawer.PanelHostView
import cz.obrirel.sbrowser.panels.refaktor.PanelFragment
import cz.obrirel.sbrowser.phishing.PhishingHelper
import cz.obrirel.sbrowser.view.TouchInterceptorLayout
import java.io.File
import java.util.HashSet
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Both payloads are immutable fields, so one instance always dispatches to the same targets; kind
 * matters only to the methods that branch on it and is read nowhere else.
 */
class DispatchingCallback(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?
) : rz1, h94, w07, sz1, ur3, y9b, m8, g65, hn2, a07, vsa, iq1, j21, mb4, TouchInterceptorLayout.InterceptTouchEventListener, FirebaseInAppMessagingDisplay {

    /**
     * Fixes kind at 1 for the E path; E itself never checks kind and casts the payloads directly.
     */
    constructor(glRendererHolder: l53, startEvent: i63) : this(1, glRendererHolder, startEvent)

    /**
     * Hands glRendererHolder.d a u0 built from the holder, the start event and the completer,
     * together with l(8), then returns a fixed label string instead of a computed value.
     */
    override fun E(completer: i21): Any? {
        val glRendererHolder = first as l53
        val startEvent = second as i63?
        glRendererHolder.d(
            u0(glRendererHolder, startEvent, completer),
            l(8),
        )

        return "Init GlRenderer"
    }

    /**
     * Picks the reported property by item.d and pairs the original value with the result through
     * ee0; every branch yields an empty string rather than null when the data is absent.
     */
    override fun Q(transaction: uk9): Any? {
        val value = first as String?
        val item = second as cn3
        val context = transaction.a(Context::class.java) as Context
        // Example: with item.d set to 11 on a device reporting the television feature, the result
        // is "tv"; any code other than 9, 10 or 11 falls to the installer lookup.
        val result = when (item.d) {
            9 -> context.applicationInfo?.targetSdkVersion?.toString().orEmpty()
            10 -> context.applicationInfo?.minSdkVersion?.toString().orEmpty()
            11 -> when {
                // Features are tested in this order, so a device reporting both television and
                // watch features yields "tv".
                context.packageManager.hasSystemFeature("android.hardware.type.television") -> "tv"
                context.packageManager.hasSystemFeature("android.hardware.type.watch") -> "watch"
                context.packageManager.hasSystemFeature("android.hardware.type.automotive") -> "auto"
                context.packageManager.hasSystemFeature("android.hardware.type.embedded") -> "embedded"
                else -> ""
            }

            else -> {
                // A null installer name gives an empty result without calling
                // FirebaseCommonRegistrar.a.
                val installerPackageName = context.packageManager.getInstallerPackageName(context.packageName)
                if (installerPackageName != null) FirebaseCommonRegistrar.a(installerPackageName) else ""
            }
        }
        return ee0(value, result)
    }

    /**
     * Kind 13 applies a rating; every other kind removes a queue item by its media id.
     */
    override fun a(controller: qy6) {
        when (kind) {
            13 -> {
                val session = first as b07
                val rating = second as vy8?
                val sessionImpl = session.f
                val item = sessionImpl.t.i()
                // When sessionImpl.t.i() returns null, the rating is dropped without calling
                // onSetRating and without a log entry.
                if (item != null) {
                    val mediaId = item.a
                    // The future from onSetRating goes to l1e.k together with the message on the
                    // next line.
                    l1e.k(
                        sessionImpl.e.onSetRating(sessionImpl.k, sessionImpl.s(controller), mediaId, rating),
                        "Callback.onSetRating must return non-null future",
                    )
                }
            }

            else -> {
                val session = first as b07
                val description = second as nu6
                val id = description.d
                // Null and empty ids are both treated as missing: the call is logged and nothing
                // is removed.
                if (TextUtils.isEmpty(id)) {
                    c6d.j("MediaSessionLegacyStub", "onRemoveQueueItem(): Media ID shouldn't be null")
                } else {
                    val player = session.f.t
                    // The timeline is read only when y0(17) passes; otherwise control falls
                    // through to the log entry below.
                    if (player.y0(17)) {
                        val currentTimeline = player.E0()
                        // One window object is reused for each lookup, so nothing from an earlier
                        // index should be kept.
                        val window = q5b()
                        // Linear scan by index. Only the first window whose media id matches is
                        // removed, so duplicates stay; when nothing matches, the method returns
                        // without logging.
                        for (i in 0 until currentTimeline.o()) {
                            if (TextUtils.equals(currentTimeline.m(i, window, 0L).c.a, id)) {
                                player.r(i)
                                return
                            }
                        }
                        return
                    }
                    c6d.j(
                        "MediaSessionLegacyStub",
                        "Can't remove item by ID without COMMAND_GET_TIMELINE being available",
                    )
                }
            }
        }
    }

    /**
     * The incoming h is not used; origin receives the captured watchers instead.
     */
    override fun i(h: h65) {
        val watchers = first as ue3
        val origin = second as g65
        origin.i(watchers)
    }

    override fun onFragmentResult(
        requestKey: String,
        result: Bundle,
    ) {
        dispatchFragmentResult(first as String?, second as Function1<*, *>?, requestKey, result)
    }

    override fun onInterceptTouchEvent(
        ev: MotionEvent,
    ): Boolean = PanelFragment.interceptTouchEvent(first as PanelFragment?, second as android.view.View?, ev)

    override fun onMenuItemClick(item: MenuItem): Boolean =
        PanelHostView.handleMenuItemClick(first as PanelHostView?, second as Context?, item)

    override fun onRefresh() {
        HomepageFragment.handleRefresh(first as HomepageFragment?, second as SwipeRefreshLayout?)
    }

    /**
     * Delivers the event to both listeners, first then second; if the first throws, the second is
     * never called.
     */
    override fun f(it: ut8) {
        val firstListener = first as hn2
        val secondListener = second as hn2

        firstListener.f(it)
        secondListener.f(it)
    }

    /**
     * Both fields are set before h runs, so the runnable sees the new value and file; when h is
     * null, the data is only stored.
     */
    override fun b(file: File) {
        val slave = first as m97
        val value = second as b97?
        slave.g = value
        slave.f = file
        val h = slave.h ?: return
        h.run()
    }

    /**
     * A message is accepted only while value.Y is null, so a second message arriving before Y is
     * cleared elsewhere is dropped and its callbacks are never used.
     */
    override fun displayMessage(inAppMessage: y85, callbacks: eu3) {
        val value = first as bu3
        val activity = second as Activity?

        if (value.Y == null) {
            value.Y = inAppMessage
            value.Z = callbacks
            value.b(activity)
        }
    }

    /**
     * Kind 16 forwards to callback.n, kind 18 sets a rating and returns its future, and kind 19
     * and all other kinds run a nested task; those last two differ only in the argument type and
     * the lb tag (13 or 14).
     */
    override fun e(
        callback: rz6,
        controller: qy6,
        index: Int,
    ): Any? {
        return when (kind) {
            16 -> callback.n(controller, first as wy9?, second as Bundle?)
            18 -> {
                val mediaId = first as String?
                val ratingCallback = second as vy8?
                val future = callback.e.onSetRating(callback.k, callback.s(controller), mediaId, ratingCallback)
                l1e.k(future, "Callback.onSetRating must return non-null future")
                future
            }

            19 -> {
                val task = first as w07
                val args = second as m07?
                if (callback.j()) {
                    yjd.b(l0a(-100))
                } else {
                    // The nested task's result must be a bd6; xpb.d0 chains the lb continuation,
                    // which carries the callback, controller and args.
                    xpb.d0(task.e(callback, controller, index) as bd6, lb(callback, controller, args, 13))
                }
            }

            else -> {
                val task = first as w07
                val args = second as v07?
                if (callback.j()) {
                    yjd.b(l0a(-100))
                } else {
                    xpb.d0(task.e(callback, controller, index) as bd6, lb(callback, controller, args, 14))
                }
            }
        }
    }

    /**
     * Kind 5 forwards a history load result, 15 applies track-selection parameters, 17 notifies
     * the session, 21 forwards to t, and every other kind forwards a phishing check result.
     */
    override fun accept(t: Any?) {
        when (kind) {
            5 -> HistoryLoaderImpl.handleLoadResult(first as Int?, second as List<*>?, t as Boolean?)
            15 -> {
                val stub = first as x07
                var parameters = second as bcb
                val player = t as gg8
                val overrides = parameters.D
                // With no overrides, the parameters reach the player unchanged and no builder is
                // created.
                if (!overrides.isEmpty()) {
                    // The builder starts from the existing parameters and is given every override
                    // again, either substituted or as it was.
                    val builder = parameters.a().c()
                    val iterator = overrides.e().m()
                    while (iterator.hasNext()) {
                        val trackOverride = iterator.next() as xbb
                        val group = trackOverride.a
                        // Replace the group with the session's own group of the same id when it matches
                        val sessionGroup = stub.v.E.get(group.b) as pbb?
                        if (sessionGroup != null && trackOverride.a.a == sessionGroup.a) {
                            builder.a(xbb(sessionGroup, trackOverride.b))
                            continue
                        }
                        builder.a(trackOverride)
                    }
                    // The rebuilt parameters replace the local copy, so only the rewritten set is
                    // passed to the player.
                    parameters = builder.b()
                }
                player.P(parameters)
            }

            17 -> {
                val stub = first as x07
                val controller = second as qy6?
                val session = stub.d.get() as rz6?
                if (session != null && !session.j()) {
                    session.g(controller, false)
                }
            }

            21 -> {
                val holder = first as e17
                val value = second as gv6?
                (t as f17).h(holder.a, holder.b, value)
            }

            else -> PhishingHelper.handleCheckResult(first as PhishingHelper?, second as Context?, t as Boolean?)
        }
    }

    override fun run() {
        val shelf = first as l70
        val session = second as cu3?

        val log = shelf.g as a77
        val shelfData = shelf.i as y85

        // Only when shelfData.b.e is false is the dismissal scheduled through ku3 and logged under
        // "fiam_dismiss".
        if (!shelfData.b.e) {
            (log.c as ku3).c().g(log.g, lb(log, shelfData, session, 17))
            log.c(shelfData, "fiam_dismiss", false)
        }

        // The method returns normally only when log.f.c holds no values; otherwise the throwable
        // built by si3.f is thrown.
        val iterator = log.f.c.values.iterator()
        if (iterator.hasNext()) {
            throw si3.f(iterator)
        }
    }

    /**
     * Kinds 2 and 3 forward to the favorites view model, 7 and 8 rewrite the stored impression
     * list, 9 builds the campaign-fetch pipeline, 11 performs the fetch, and all other kinds
     * forward a download.
     */
    override fun apply(actionId: Any?): Any? {
        return when (kind) {
            2 -> FavoritesViewModel.setRating(
                first as FavoritesViewModel?,
                second as Favorite?,
                actionId as Boolean?,
            )
            3 -> FavoritesViewModel.queryRepository(
                first as FavoritesViewModel?,
                second as FavoritesRepository?,
                actionId as String?,
            )
            7 -> {
                val storage = first as s85
                val candidate = second as c71?
                val result = actionId as e71

                // Appends the impression to a copy of the stored list
                val builder = e71.z(result)
                builder.i()
                e71.v(builder.e as e71, candidate)
                val paddingBounds = builder.g() as e71

                // The rewritten list is written through vu1 and then passed to r85 with tag 0;
                // kind 8 uses tag 1 for the same step.
                uo1(vu1(9, storage.a, paddingBounds), 2).b(r85(storage, paddingBounds, 0))
            }

            // Example: a stored list with ids a, b and c and a set holding b yields a and c; an
            // empty set keeps every entry, and an empty stored list yields an empty one.
            8 -> {
                val storage = first as s85
                val boundsSet = second as HashSet<*>
                val rawBounds = actionId as e71

                rawBounds.toString()
                // Keeps only the impressions whose id is not in the set
                val builder = e71.y()
                for (element in rawBounds.w() as Iterable<c71>) {
                    if (!boundsSet.contains(element.x())) {
                        builder.i()
                        e71.v(builder.e as e71, element)
                    }
                }
                val paddingBounds = builder.g() as e71

                paddingBounds.toString()

                uo1(vu1(9, storage.a, paddingBounds), 2).b(r85(storage, paddingBounds, 1))
            }

            9 -> {
                val manager = first as t95
                val source = second as nr6?
                val impressions = actionId as e71?
                val response: uq6
                // When manager.n.y() is false, no fetch pipeline is built and an immediate
                // response is returned, constructed the same way as the default used below.
                if (!manager.n.y()) {
                    val builder = gq3.z()
                    builder.i()
                    gq3.v(builder.e as gq3, 1L)
                    response = uq6.a(builder.g() as gq3)
                } else {
                    val filter = il4(21)
                    val filtered = cr6(source, filter, 0)
                    // This second instance carries the manager and the impressions, so its kind-11
                    // apply receives them as payloads and the installation as actionId.
                    val fetch = DispatchingCallback(11, manager, impressions)
                    val fetched = fr6(filtered, fetch, 1)
                    val defaultBuilder = gq3.z()
                    defaultBuilder.i()
                    gq3.v(defaultBuilder.e as gq3, 1L)
                    val defaultResponse = uq6.a(defaultBuilder.g() as gq3)
                    // The default response is inserted after the fetch stage, so later stages
                    // still run when that stage yields nothing.
                    val withDefault = cr6(fetched, defaultResponse, 2)
                    val check = il4(22)
                    val defaultCallback = f1d.d
                    // The stages run in this order: check, manager hook, then listeners j and k,
                    // and last the error handler with its fallback.
                    val checked = pr6(withDefault, check, defaultCallback)
                    val afterManager = pr6(checked, o95(manager, 0), defaultCallback)
                    val afterFirstListener = pr6(afterManager, p95(manager.j, 0), defaultCallback)
                    val afterSecondListener = pr6(afterFirstListener, p95(manager.k, 1), defaultCallback)
                    val withErrorHandler = pr6(afterSecondListener, defaultCallback, il4(23))
                    val fallback = dw2(ar6.d, 1)
                    response = fr6(withErrorHandler, fallback, 2)
                }
                response
            }

            11 -> {
                val manager = first as t95
                val impressions = second as e71
                val installation = actionId as be0
                val client = manager.e
                val providerInstaller = client.d
                // Failures from xt8.a only print a stack trace; the request is built and sent
                // regardless.
                try {
                    xt8.a(providerInstaller.a)
                } catch (e: GooglePlayServicesNotAvailableException) {
                    e.printStackTrace()
                } catch (e: GooglePlayServicesRepairableException) {
                    e.printStackTrace()
                }
                val grpcClient = client.a.get() as hj4

                val requestBuilder = eq3.A()
                val firebaseApp = client.b
                // firebaseApp.a() is called before its c options are read, here and again for app
                // below.
                firebaseApp.a()
                val projectNumber = firebaseApp.c.e
                requestBuilder.i()
                eq3.v(requestBuilder.e as eq3, projectNumber)
                val impressionList = impressions.w()
                requestBuilder.i()
                eq3.w(requestBuilder.e as eq3, impressionList)

                val signalsBuilder = zi1.z()
                val sdkVersion = Build.VERSION.SDK_INT.toString()
                signalsBuilder.i()
                zi1.x(signalsBuilder.e as zi1, sdkVersion)
                val locale = Locale.getDefault().toString()
                signalsBuilder.i()
                zi1.y(signalsBuilder.e as zi1, locale)
                val timeZoneId = TimeZone.getDefault().id
                signalsBuilder.i()
                zi1.w(signalsBuilder.e as zi1, timeZoneId)
                val context = client.c
                // When the package lookup fails, versionName is null, and the test below leaves
                // that signal unset instead of writing an empty value.
                val versionName: String? = try {
                    context.packageManager.getPackageInfo(context.packageName, 0).versionName
                } catch (e: PackageManager.NameNotFoundException) {
                    Log.e("FIAM.Headless", "Error finding versionName : " + e.message)
                    null
                }
                if (!TextUtils.isEmpty(versionName)) {
                    signalsBuilder.i()
                    zi1.v(signalsBuilder.e as zi1, versionName)
                }
                val clientSignals = signalsBuilder.g() as zi1
                requestBuilder.i()
                eq3.x(requestBuilder.e as eq3, clientSignals)

                val appInfoBuilder = hi1.y()
                val app = client.b
                app.a()
                val applicationId = app.c.b
                appInfoBuilder.i()
                hi1.v(appInfoBuilder.e as hi1, applicationId)
                val installationId = installation.a
                appInfoBuilder.i()
                hi1.w(appInfoBuilder.e as hi1, installationId)
                val token = installation.b.a
                appInfoBuilder.i()
                hi1.x(appInfoBuilder.e as hi1, token)
                val clientAppInfo = appInfoBuilder.g() as hi1
                requestBuilder.i()
                eq3.y(requestBuilder.e as eq3, clientAppInfo)
                val request = requestBuilder.g() as eq3

                val stub = grpcClient.a
                val unit = TimeUnit.MILLISECONDS
                val channel = stub.e as cc1
                val callOptions = stub.i as s11
                // The 30000 ms timeout becomes 30,000,000,000 ns for the deadline attached to a
                // copy of the stub's call options.
                val deadline = vd2(unit.toNanos(30000L))
                val optionsBuilder = s11.b(callOptions)
                optionsBuilder.a = deadline
                val deadlineOptions = s11(optionsBuilder)
                d7d.i(channel, "channel")

                // Double-checked lazy creation: the second read inside the lock stops two threads
                // from each building a descriptor, and every call after the first reuses the
                // cached one.
                var descriptor = ca5.a
                if (descriptor == null) {
                    synchronized(ca5::class.java) {
                        descriptor = ca5.a
                        if (descriptor == null) {
                            val methodName = ak2.i(
                                "google.internal.firebase.inappmessaging.v1.sdkserving.InAppMessagingSdkServing",
                                "FetchEligibleCampaigns",
                            )
                            val requestMarshaller = at8(eq3.z())
                            val responseMarshaller = at8(gq3.w())
                            descriptor = ak2(methodName, requestMarshaller, responseMarshaller)
                            ca5.a = descriptor
                        }
                    }
                }

                // The call is issued with a BLOCKING marker and this executor, so its callbacks
                // run on the calling thread while that thread drains the executor below.
                val executor = qi1()
                val blockingBuilder = s11.b(deadlineOptions.c(si1.c, pi1.BLOCKING))
                blockingBuilder.b = executor
                val call = channel.f(descriptor, s11(blockingBuilder))

                // Blocks on the call, draining the executor until the response is done
                var interrupted = false
                val result = try {
                    try {
                        val future = si1.b(call, request)
                        // Keeps draining queued work until the future completes. An interrupt
                        // cancels the call and sets a flag but does not leave the loop, and the
                        // finally block restores the thread's interrupt status for the caller.
                        while (!future.isDone) {
                            try {
                                executor.d()
                            } catch (e: InterruptedException) {
                                interrupted = true
                                call.c("Thread interrupted", e)
                            }
                        }
                        executor.shutdown()
                        si1.c(future)
                    } catch (e: RuntimeException) {
                        si1.a(call, e)
                        throw NullPointerException()
                    } catch (e: Error) {
                        si1.a(call, e)
                        throw NullPointerException()
                    }
                } finally {
                    if (interrupted) {
                        Thread.currentThread().interrupt()
                    }
                }

                var response = result as gq3
                // Keeps the expiration when it lies between one minute and three days from now
                if (response.x() >= TimeUnit.MINUTES.toMillis(1L) + System.currentTimeMillis() &&
                    response.x() <= TimeUnit.DAYS.toMillis(3L) + System.currentTimeMillis()
                ) {
                    return response
                }
                // The builder comes from response.l(5), and the response is merged in only when
                // the builder's d differs from it, so the copy keeps all other fields.
                val builder = response.l(5) as ge4
                if (!builder.d.equals(response)) {
                    builder.i()
                    ge4.j(builder.e, response)
                }
                val expirationBuilder: ge4 = builder as fq3
                // Example: an expiration 30 seconds or 5 days ahead lies outside the accepted
                // window and is replaced with now plus 86,400,000 ms, one day.
                val expiration = TimeUnit.DAYS.toMillis(1L) + System.currentTimeMillis()
                expirationBuilder.i()
                gq3.v(expirationBuilder.e as gq3, expiration)
                response = expirationBuilder.g() as gq3
                response
            }

            else -> PanelDownloadListener.handleDownload(
                first as PanelDownloadListener?,
                second as String?,
                actionId as String?,
            )
        }
    }
}
