package cz.obrirel.podcast.config

import cz.obrirel.podcast.config.layout.HomepageConfigFragmentLayout

/**
 * Config for homepage
 *
 * @property [fragmentLayout] layout for fragment
 */
data class HomepageConfig(val isSearchBarVisible: Boolean, val fragmentLayout: HomepageConfigFragmentLayout)
