package cz.obrirel.sbrowser.loader

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent

import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.loader.core.IDataLoaded
import cz.obrirel.sbrowser.loader.core.WidgetLoader
import cz.obrirel.sbrowser.loader.core.model.HomePageState
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.model.widgets.Alarm
import cz.obrirel.sbrowser.model.widgets.Type

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers

class HomePageLoader(val alarm: Alarm): WidgetLoader<HomePageState> {
    override var attempt: Int = 0

    override var listener: IDataLoaded? = null

    /**
     * True until update starts; reset to true only on success, so after a failure it stays false.
     */
    private var pendingStatus: Boolean = true

    /**
     * Each empty alarm reuses this alarm's id, so the sub-loaders store their data under the
     * home-page widget.
     */
    private fun createEmptyWidget(type: Type) : Alarm{
        return Alarm.createEmpty(type, alarm.widId).apply { id = alarm.id }
    }

    private val weatherLoader = WeatherLoader(createEmptyWidget(Type.POCASI))
    private val contentSznNewLoader = ContentArticleLoader(createEmptyWidget(Type.SEZNAM_ZPRAVY))
    private val contentNewsLoader = ContentArticleLoader(createEmptyWidget(Type.NOVINKY))
    private val nameDayLoader = NamedayLoader(createEmptyWidget(Type.SVATKY))

    private fun findAlarmByType(alarms: List<Alarm>, type: Type) : Alarm?{
        return alarms.find { item -> item.type == type}
    }

    /**
     * Completes at once with no item; the data is loaded only through update.
     */
    fun obtain(param: Any?): Maybe<HomePageState>  = Maybe.empty()

    override fun obtainAndSave(param: Any?) = Completable.complete()

    private fun onSuccess(){
        pendingStatus = true
        sendUpdate()
        listener?.onDataLoaded(true)
    }

    /**
     * Broadcasts an update to the provider for this widget type so it redraws from stored data.
     */
    private fun sendUpdate(){
        val updateIntent = Intent(Application.appContext, alarm.type.widgetProviderClass).apply {
            action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, alarm.widId!!)

            putExtra("cz.obrirel.sbrowser.widget.state", 1)
            putExtra("cz.obrirel.sbrowser.widget.attempt", attempt)

            if (alarm.type.isEmail) {
                putExtra("cz.obrirel.sbrowser.widget.email", true)
            }
        }

        Application.appContext.sendBroadcast(updateIntent)
    }

    override val isPending: Boolean get() = pendingStatus

    override fun update(context: Context, param: Any?) {
        pendingStatus = false
        // Runs sequentially: if any loader fails, the later ones are skipped and the error is only
        // logged, with no broadcast and no listener call.
        // Both sites' articles are stored as one batch, as a content loader's save replaces every
        // article stored under the alarm's id, which the two share.
        weatherLoader.obtainAndSave(param)
                .andThen(contentSznNewLoader.obtain(null).zipWith(contentNewsLoader.obtain(null)) { zpravy, news -> zpravy + news }
                        .doOnSuccess { contentNewsLoader.saveData(it, null) }.ignoreElement())
                .andThen(nameDayLoader.obtainAndSave(null))
                .subscribeOn(Schedulers.io())
                .subscribe({
                    onSuccess()
                }, {
                    Timber.e(it)
                })
    }
}
