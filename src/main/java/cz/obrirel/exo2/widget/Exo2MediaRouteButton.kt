/*
 * Media route button that, when built, asks the shared Cast context for a merged route selector
 * over a remote call and applies it. It then adds itself to a weakly held registry and installs a
 * dialog factory that supplies themed chooser and controller dialog fragments. A separately
 * looked-up Cast context drives clicks: when its Cast state equals 2, a click first hands the id
 * given to setCastContextId to SznExo2.Cast before the base click handling runs. Failures to load
 * the shared context or to reach the remote service are only logged, and the button keeps whatever
 * selector it already had.
 */
package cz.obrirel.exo2.widget

import android.content.Context
import android.os.Bundle
import android.os.RemoteException
import android.util.AttributeSet
import android.util.Log
import androidx.mediarouter.app.d
import cz.obrirel.exo2.R
import cz.obrirel.exo2.SznExo2
import java.lang.ref.WeakReference
import unnamed.BaseProxy
import unnamed.CastButtonRegistry
import unnamed.CastContext
import unnamed.CastFeature
import unnamed.FeatureUsageTracker
import unnamed.Logger3
import unnamed.ParcelReader
import unnamed.Preconditions2
import unnamed.RemoteService
import unnamed.RemoteServiceProxy
import unnamed.RouteButton
import unnamed.RouteChooserDialog
import unnamed.RouteChooserDialogFragment
import unnamed.RouteControllerDialogFragment
import unnamed.RouteDialogFactory
import unnamed.RouteSelector

class Exo2MediaRouteButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : RouteButton(context, attrs) {

    /**
     * May be null, in which case performClick never hands over the id.
     */
    private val castContext: CastContext? = SznExo2.Cast.getCastContext(context)

    /**
     * Stays empty until setCastContextId is called; it is passed on unchanged when a click
     * qualifies.
     */
    private var castContextId: String = ""

    init {
        // Applies the merged route selector from the Cast context and registers the button for Cast.
        Preconditions2.checkMainThread()
        Preconditions2.checkMainThread()
        Preconditions2.checkMainThread()
        var routeSelector: RouteSelector? = null
        // A RuntimeException while loading the shared context is logged and becomes null, so the
        // selector step is skipped but registration and the dialog factory still happen.
        val sharedContext: CastContext? = try {
            CastContext.getSharedInstance(context)
        } catch (e: RuntimeException) {
            val logger: Logger3 = CastContext.logger
            Log.e(
                logger.tag,
                logger.format(
                    "Failed to load module from Google Play services. Cast will not work properly. Might due to outdated Google Play services. Ignoring this failure silently.",
                    arrayOf<Any?>(e)
                )
            )
            null
        }
        if (sharedContext != null) {
            Preconditions2.checkMainThread()
            try {
                // Sends transaction code 1 with freshly obtained data and reads the reply as a
                // typed Bundle; the parcel is recycled only after the bundle has been read from
                // it.
                val proxy: BaseProxy = sharedContext.service as RemoteServiceProxy
                val parcel = proxy.transactAndRead(proxy.obtainData(), 1)
                val bundle = ParcelReader.readTyped(parcel, Bundle.CREATOR) as Bundle?
                parcel.recycle()
                routeSelector = RouteSelector.fromBundle(bundle)
            } catch (e: RemoteException) {
                CastContext.logger.log(
                    "Unable to call %s on %s.",
                    "getMergedSelectorAsBundle",
                    RemoteService::class.java.simpleName
                )
            }
            // A RemoteException or a null selector leaves the button on the selector it already
            // had.
            if (routeSelector != null) {
                setRouteSelector(routeSelector)
            }
        }
        // Weak references keep the registry from holding the view alive, and the lock guards the
        // shared list against concurrent changes.
        synchronized(CastButtonRegistry.lock) {
            CastButtonRegistry.buttons.add(WeakReference(this))
        }
        FeatureUsageTracker.record(CastFeature.CAST_DEFAULT_MEDIA_ROUTER_DIALOG)
        setDialogFactory(Exo2MediaRouteDialogFactory())
    }

    override fun performClick(): Boolean {
        // The id is set before super.performClick, so it is already in place while the base click
        // handling runs.
        if (castContext?.getCastState() == 2) {
            SznExo2.Cast.setCurrentCastContextId(castContextId)
        }
        return super.performClick()
    }

    fun setCastContextId(id: String) {
        castContextId = id
    }

    /**
     * Installed in init, so the button creates these themed fragments instead of the base
     * factory's ones.
     */
    class Exo2MediaRouteDialogFactory : RouteDialogFactory() {

        override fun onCreateChooserDialogFragment(): RouteChooserDialogFragment {
            return Exo2MediaRouterChooserDialogFragment()
        }

        override fun onCreateControllerDialogFragment(): RouteControllerDialogFragment {
            return Exo2MediaRouteControllerDialogFragment()
        }
    }

    class Exo2MediaRouterChooserDialogFragment : RouteChooserDialogFragment() {
        override fun onCreateChooserDialog(
            context: Context,
            savedInstanceState: Bundle?,
        ): RouteChooserDialog {
            return RouteChooserDialog(context, R.style.Exo2CastChooserDialogTheme)
        }
    }

    class Exo2MediaRouteControllerDialogFragment : RouteControllerDialogFragment() {
        override fun onCreateControllerDialog(
            context: Context,
            savedInstanceState: Bundle?,
        ): androidx.mediarouter.app.d {
            return androidx.mediarouter.app.d(context, R.style.Exo2CastControllerDialogTheme)
        }
    }
}
