package cz.obrirel.sbrowser.loader.core

import android.content.Context
import io.reactivex.Completable

interface WidgetLoader<O> {

    /**
     * Callback for service that data has been loaded.
     */
    var listener: IDataLoaded?

    var attempt: Int

    /**
     * True unless an update has started and not yet delivered its result.
     */
    val isPending: Boolean

    /**
     * Obtain and save data.
     */
    fun obtainAndSave(param: Any?): Completable

    /**
     * Update widgets.
     */
    fun update(context: Context, param: Any?)
}
