/*
 * Serves as a base for MediaSource.Factory implementations and keeps only two of the settings that
 * the player pushes into a factory: the DRM session manager provider and the load-error policy.
 * Both can be read publicly but change only through the setter overrides. The subtitle, CMCD and
 * GOP codec configuration calls are accepted and ignored, and they return this so chained
 * configuration still works. Subclasses supply the actual media source creation and the supported
 * content types.
 */
package cz.obrirel.exo2.model

import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.upstream.CmcdConfiguration
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import androidx.media3.extractor.text.SubtitleParser

abstract class SznExo2BaseMediaSourceFactory : MediaSource.Factory {
    /**
     * Stays null until setDrmSessionManagerProvider is called, so any reader must handle the null
     * case.
     */
    var drmSessionManagerProvider: DrmSessionManagerProvider? = null
        private set

    /**
     * Starts as a DefaultSznExo2LoadErrorHandlingPolicy, so a policy exists even if the player
     * never calls setLoadErrorHandlingPolicy.
     */
    var loadErrorHandlingPolicy: LoadErrorHandlingPolicy = DefaultSznExo2LoadErrorHandlingPolicy()
        private set

    @Deprecated("Deprecated in Java")
    override fun experimentalParseSubtitlesDuringExtraction(parseSubtitlesDuringExtraction: Boolean): MediaSource.Factory {
        return this
    }

    override fun experimentalSetCodecsToParseWithinGopSampleDependencies(codecsToParseWithinGopSampleDependencies: Int): MediaSource.Factory {
        return this
    }

    override fun setCmcdConfigurationFactory(configurationFactory: CmcdConfiguration.Factory): MediaSource.Factory {
        return this
    }

    override fun setDrmSessionManagerProvider(drmSessionManagerProvider: DrmSessionManagerProvider): MediaSource.Factory {
        this.drmSessionManagerProvider = drmSessionManagerProvider
        return this
    }

    override fun setLoadErrorHandlingPolicy(loadErrorHandlingPolicy: LoadErrorHandlingPolicy): MediaSource.Factory {
        this.loadErrorHandlingPolicy = loadErrorHandlingPolicy
        return this
    }

    override fun setSubtitleParserFactory(subtitleParserFactory: SubtitleParser.Factory): MediaSource.Factory {
        // intentional no-op
        return this
    }

    abstract override fun createMediaSource(mediaItem: MediaItem): MediaSource

    abstract override fun getSupportedTypes(): IntArray
}
