/*
 * Supplies the environment a media manager needs: context, lifecycle owner, coroutine scope and ad
 * settings, with the ads site parameter defaulting to null.
 */
package cz.obrirel.common.media.manager

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope

interface IMediaManagerInitializer {

    fun getContext(): Context?

    fun getLifecycleOwner(): LifecycleOwner

    fun getScope(): CoroutineScope

    fun getAdsSiteParam(): String? = null

    fun getAdsEnabled(): Boolean

    /**
     * Takes the media duration in milliseconds and may return null.
     */
    fun getAdsMidRollPositions(mediaDurationMs: Long): IntArray?
}
