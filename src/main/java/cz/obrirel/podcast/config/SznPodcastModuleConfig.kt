package cz.obrirel.podcast.config

/**
 * Configuration for module
 *
 * @property [homepage] configuration for home page
 * @property [search] configuration for search
 */
open class SznPodcastModuleConfig(val homepage: HomepageConfig, val search: SearchConfig)
