/*
 * Base for widget loaders that fetch a request through a WidgetInteractor, parse the response text
 * into O and save it, then notify the widget and a listener. The update method runs that chain on
 * an IO thread and handles the result on the main thread. There updateWidget restores the pending
 * flag, broadcasts a widget refresh only for non-null data, and reports success or failure to the
 * listener.
 */
package cz.obrirel.sbrowser.loader.core

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.model.widgets.Alarm
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.Request

abstract class BaseWidgetLoader<O>(
    val alarm: Alarm?,
    val interactor: WidgetInteractor
) : WidgetLoader<O> {
    override var listener: IDataLoaded? = null
    override var attempt: Int = 0
    /**
     * True while no update is running: it starts true, update clears it, updateWidget sets it
     * again, and isPending exposes it.
     */
    private var pendingStatus: Boolean = true

    /**
     * Asks the alarm's widget provider to redraw that widget id, passing the current attempt count
     * and an email flag for email widgets; without an alarm nothing is sent.
     */
    private fun sendUpdate() {
        if (alarm != null) {
            val i = Intent(Application.getAppContext(), alarm.type.widgetProviderClass)
            i.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, alarm.widId)
            i.putExtra("cz.obrirel.sbrowser.widget.state", 1)
            i.putExtra("cz.obrirel.sbrowser.widget.attempt", attempt)
            if (alarm.type.isEmail) i.putExtra("cz.obrirel.sbrowser.widget.email", true)
            Application.getAppContext().sendBroadcast(i)
        }
    }

    protected fun updateWidget(data: O?) {
        pendingStatus = true
        // Failed loads arrive here as null, so the widget is not refreshed but the listener still
        // hears false.
        if (data != null) sendUpdate()
        listener?.onDataLoaded(data != null)
    }

    override val isPending: Boolean
        get() = pendingStatus

    abstract fun getRequest(param: Any?): Request
    abstract fun parseData(json: String): O
    abstract fun saveData(data: O, param: Any?)

    // Loads the raw response and maps it through parseData.
    fun obtain(param: Any?): Single<O> =
        interactor.obtainData(getRequest(param)).map { parseData(it) }

    // Saves the loaded data and completes without a value.
    override fun obtainAndSave(param: Any?): Completable {
        return obtain(param).doOnSuccess { saveData(it!!, param) }.ignoreElement()
    }

    override fun update(context: Context, param: Any?) {
        // Reset here; updateWidget sets it back once loading has finished.
        pendingStatus = false
        obtain(param).doOnSuccess { saveData(it!!, param) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { updateWidget(it) },
                { Timber.e(it); updateWidget(null) })
    }
}
