/*
 * Item properties that extend BaseItemProperties with a publicly exposed
 * GlobalSubscriptionsViewModel, passing the application to the base.
 */
package cz.obrirel.podcast.config.layout.properties

import android.app.Application

import cz.obrirel.podcast.viewmodel.GlobalSubscriptionsViewModel

class GlobalSubscriptionItemProperties(
        application: Application,
        val globalSubscriptionsViewModel: GlobalSubscriptionsViewModel
) : BaseItemProperties(application)
