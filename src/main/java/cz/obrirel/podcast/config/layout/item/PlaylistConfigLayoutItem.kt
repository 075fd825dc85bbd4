/*
 * Open layout item that builds HomepagePlaylistViewModel from the application and itself.
 */
package cz.obrirel.podcast.config.layout.item

import cz.obrirel.podcast.config.layout.item.base.ConfigLayoutItem
import cz.obrirel.podcast.config.layout.properties.BaseItemProperties
import cz.obrirel.podcast.viewmodel.homepage.HomepagePlaylistViewModel

/**
 * The second argument is false here, while every other item in these files passes true.
 */
open class PlaylistConfigLayoutItem(position: Int = -1)
    : ConfigLayoutItem<HomepagePlaylistViewModel>(
        HomepagePlaylistViewModel::class,
        false,
        position
) {
    override fun initViewModel(properties: BaseItemProperties): HomepagePlaylistViewModel {
        return HomepagePlaylistViewModel(properties.application, this)
    }
}
