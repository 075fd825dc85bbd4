/*
 * Contract for fetching an online TTS model, with separate refresh intervals for active and
 * upcoming states and an optional update hook.
 */
package cz.obrirel.common.media.online

import android.content.Context

interface IOnlineMediaRequest {
    fun getRefreshActiveInterval(): Long
    fun getRefreshUpcomingInterval(): Long

    suspend fun call(context: Context?): OnlineTtsMediaModel?
    suspend fun fetchFinished(context: Context?): Any?
    fun onUpdate(){}
}
