/*
 * Holds a process-wide singleton that coordinates consent checks. with binds an Application and
 * can register ActivityLifecycleHandler. init, the update methods and checkCmp each replace the
 * current CmpProvider: the old one is cancelled, the new one is registered as an observer of the
 * activity, and then check or update is called on it. release unregisters the lifecycle handler
 * and drops the singleton, so the next getInstance builds a fresh one.
 */
package cz.obrirel.cmp

import android.app.Activity
import android.app.Application

import java.lang.ref.WeakReference

class Cmp {
    enum class UserState(val state: String) {
        RED("red"), ORANGE("orange"), GREEN("green")
    }
    private var handler: ActivityLifecycleHandler? = null
    private var cmpProvider: CmpProvider? = null
    private var appRef : WeakReference<Application?> = WeakReference(null)


    companion object {
        private const val _TAG = "Cmp"

        // Three days in milliseconds: 3 * 24 * 60 * 60 * 1000 = 259,200,000.
        internal val NEXT_SHOW_DLG_TIME_MS = 3 * 24 * 60 * 60 * 1000L
        internal var CMP_BE_URL = "https://cmp.example/html/cmp-mobile.html"

        @Volatile
        private var instance : Cmp? = null

        // The volatile read skips locking once an instance exists, and the synchronized re-check
        // lets only one Cmp be created.
        private fun getInstance() : Cmp  {
            instance?.let{
                return it
            }

            return synchronized(this){
                instance ?: Cmp().also { instance = it }
            }
        }

        fun with(app: Application, registerActivityLf: Boolean = true, cmpUrl : String = "https://cmp.example/html/cmp-mobile.html"){
            // Releasing first unregisters any handler from an earlier call, so repeated calls do
            // not stack lifecycle callbacks.
            release()

            getInstance().let{thiz ->
                thiz.appRef = WeakReference(app)
                if(registerActivityLf){
                    thiz.handler = ActivityLifecycleHandler(app)
                    app.registerActivityLifecycleCallbacks(thiz.handler)
                    // The backend URL changes only when lifecycle callbacks are registered.
                    CMP_BE_URL = cmpUrl
                }
            }
        }

        fun release(){
            instance?.let{
                it.handler?.let { a -> instance?.appRef?.get()?.unregisterActivityLifecycleCallbacks(a) }
                it.appRef = WeakReference(null)
            }
            instance = null
        }

        fun init(act: Activity, sid: String, cb : ICmpConsentCallback?, registerActivityLf: Boolean = true, cantShowDlg : Boolean = false, nextShowDlgTimeMs : Long = NEXT_SHOW_DLG_TIME_MS){
            getInstance().let{thiz ->
                thiz.cmpProvider?.cancel()
                // The provider is swapped only after the previous one is cancelled, and it
                // observes the activity before check runs.
                thiz.cmpProvider = CmpSidProvider(act, sid, cb, cantShowDlg, nextShowDlgTimeMs)
                thiz.cmpProvider?.registerObserver(act)
                thiz.cmpProvider?.check()
            }
        }

        fun init(act: Activity, wrap: CmpWrapInterceptor, cb : ICmpConsentCallback?, registerActivityLf: Boolean = true, cantShowDlg : Boolean = false, nextShowDlgTimeMs : Long = NEXT_SHOW_DLG_TIME_MS){
            getInstance().let{thiz ->
                thiz.cmpProvider?.cancel()
                thiz.cmpProvider = CmpRusProvider(act, wrap, cb, cantShowDlg, nextShowDlgTimeMs)
                thiz.cmpProvider?.registerObserver(act)
                thiz.cmpProvider?.check()
            }
        }


        fun updateRUSCmp(act: Activity, wrap: CmpWrapInterceptor, tcString : String?, cb: ICmpConsentCallback?, cantShowDlg : Boolean = false){
            getInstance().let{thiz ->
                thiz.cmpProvider?.cancel()
                thiz.cmpProvider = CmpRusProvider(act, wrap, cb, cantShowDlg)
                thiz.cmpProvider?.registerObserver(act)
                // Unlike init, this path passes the given TC string to update instead of running
                // check.
                thiz.cmpProvider?.update(tcString)
            }
        }

        fun updateSIDCmp(act: Activity, sid: String, tcString : String?, cb: ICmpConsentCallback?, cantShowDlg : Boolean = false) {
            getInstance().let{thiz ->
                thiz.cmpProvider?.cancel()
                thiz.cmpProvider = CmpSidProvider(act, sid, cb, cantShowDlg)
                thiz.cmpProvider?.registerObserver(act)
                thiz.cmpProvider?.update(tcString)
            }
        }

        fun checkCmp(act: Activity, cb: ICmpConsentCallback){
            getInstance().let{thiz ->
                thiz.cmpProvider?.isActive()
                // When createFrom returns null, the current provider is kept as it is.
                val obsInThiz = thiz.cmpProvider?.createFrom(act, cb)
                obsInThiz?.let{obs ->
                    thiz.cmpProvider?.cancel()
                    thiz.cmpProvider = obs
                    thiz.cmpProvider?.registerObserver(act)
                    thiz.cmpProvider?.check()
                }
            }
        }

        // Whole seconds since the epoch, truncated by integer division.
        fun getSystemTimeSec() = System.currentTimeMillis() / 1000
    }
}
