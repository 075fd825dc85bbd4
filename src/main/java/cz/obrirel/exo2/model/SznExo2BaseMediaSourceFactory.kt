package cz.obrirel.exo2.model

import androidx.media3.common.MediaItem as bv6
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import androidx.media3.exoplayer.source.MediaSource as b17
import androidx.media3.exoplayer.source.MediaSource.Factory as y07
import androidx.media3.exoplayer.upstream.CmcdConfiguration
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import androidx.media3.extractor.text.SubtitleParser

/**
 * Keeps the DRM provider and the load error policy. The subtitle, CMCD and experimental setters
 * accept their argument, drop it, and return this so call chains still work.
 */
abstract class SznExo2BaseMediaSourceFactory : y07 {
    /**
     * Stays null until setDrmSessionManagerProvider is called.
     */
    var drmSessionManagerProvider: DrmSessionManagerProvider? = null
        private set

    var loadErrorHandlingPolicy: LoadErrorHandlingPolicy = DefaultSznExo2LoadErrorHandlingPolicy()
        private set

    @Deprecated("Deprecated in Java")
    override fun experimentalParseSubtitlesDuringExtraction(parseSubtitlesDuringExtraction: Boolean): y07 {
        return this
    }

    override fun experimentalSetCodecsToParseWithinGopSampleDependencies(codecsToParseWithinGopSampleDependencies: Int): y07 {
        return this
    }

    override fun setCmcdConfigurationFactory(configurationFactory: CmcdConfiguration.Factory): y07 {
        return this
    }

    override fun setDrmSessionManagerProvider(drmSessionManagerProvider: DrmSessionManagerProvider): y07 {
        this.drmSessionManagerProvider = drmSessionManagerProvider
        return this
    }

    override fun setLoadErrorHandlingPolicy(loadErrorHandlingPolicy: LoadErrorHandlingPolicy): y07 {
        this.loadErrorHandlingPolicy = loadErrorHandlingPolicy
        return this
    }

    override fun setSubtitleParserFactory(subtitleParserFactory: SubtitleParser.Factory): y07 {
        // intentional no-op
        return this
    }

    abstract override fun createMediaSource(mediaItem: bv6): b17

    abstract override fun getSupportedTypes(): IntArray
}
