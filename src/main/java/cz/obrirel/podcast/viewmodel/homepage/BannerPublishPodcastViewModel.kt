/*
 * Shows the homepage share-podcasts banner, based only on a local preference and not on fetched
 * data. The request it supplies builds no HTTP call and answers any response with a single Unit.
 * wrapContent reads PodcastPrefs on every call, so the banner follows the preference's value at
 * that moment. Errors produce no rows.
 */
package cz.obrirel.podcast.viewmodel.homepage

import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.Flow
import android.app.Application

import cz.obrirel.common.error.ErrorModel
import cz.obrirel.common.request.BaseRequest
import cz.obrirel.common.viewmodel.WrapContent
import cz.obrirel.podcast.R
import cz.obrirel.podcast.config.layout.item.BannerPublishPodcastConfigLayoutItem
import cz.obrirel.podcast.util.PodcastPrefs
import cz.obrirel.podcast.viewmodel.IConfigViewModel
import cz.obrirel.podcast.viewmodel.PodcastViewModel

import org.json.JSONObject

import okhttp3.Request

class BannerPublishPodcastViewModel(app : Application, override var configLayoutItem : BannerPublishPodcastConfigLayoutItem) : PodcastViewModel<Unit>(app, configLayoutItem.position), IWrapContentViewModel, IConfigViewModel<BannerPublishPodcastConfigLayoutItem> {

    override fun isAuthFetch(): Boolean = false

    override fun createRequest(): BaseRequest<Unit>? {
        return object : BaseRequest<Unit>() {

            /**
             * A null Request means there is no network call to build for this section.
             */
            override fun createRequest(): Request? {
                return null
            }

            /**
             * The response, even a null one, is ignored, and exactly one Unit is emitted.
             */
            override fun handleResponse(response: JSONObject?): Flow<Unit> {
                return flowOf(Unit)
            }

        }
    }

    override fun wrapContent(): List<WrapContent<*>> {
        if (PodcastPrefs.getInstance(getApplication<Application>()).isHomepageSharePodcastsBannerActive) {
            // The same layout id is used as both the row content and its layout.
            val layoutRes = R.layout.layout_homepage_share_podcasts_banner
            return listOf(WrapContent(layoutRes, layoutRes, configLayoutItem.position))
        }
        // When the preference is off the section yields no rows, so the banner takes no space.
        return emptyList()
    }

    override fun wrapError(error: ErrorModel): List<WrapContent<*>> {
        // no error representation
        return emptyList()
    }
}
