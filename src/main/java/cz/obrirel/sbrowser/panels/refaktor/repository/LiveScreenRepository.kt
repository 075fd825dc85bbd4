package cz.obrirel.sbrowser.panels.refaktor.repository

import android.graphics.Bitmap
import android.view.View
import androidx.lifecycle.LiveData
import cz.obrirel.sbrowser.panels.core.LiveScreenWrapper
import cz.obrirel.sbrowser.panels.refaktor.handlers.ErrorHandler

/**
 * Holds current live screen.
 */
interface LiveScreenRepository {

    /**
     * Receipent of changes.
     */
    val screen: LiveData<Pair<Long, Bitmap?>>

    /**
     * Regenerates live screen
     */
    fun saveLiveScreen(url: String, id: Long, view: View?, error: ErrorHandler.ErrorType?)

    /**
     * Removes live screen.
     */
    fun removeLiveScreen(id: Long)


    /**
     * Retrieve livescreen for id.
     */
    fun getLiveScreen(id: Long): LiveScreenWrapper?


    /**
     * All cached live screens.
     *
     * ID to [Bitmap] map
     */
    val screens: LiveData<Map<Long, Bitmap?>>
}
