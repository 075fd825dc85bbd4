package cz.obrirel.podcast.config

import cz.obrirel.podcast.config.layout.SearchConfigFragmentLayout

/**
 * Config for search
 *
 * @property [fragmentLayout] layout for fragment
 */
data class SearchConfig(val fragmentLayout: SearchConfigFragmentLayout)
