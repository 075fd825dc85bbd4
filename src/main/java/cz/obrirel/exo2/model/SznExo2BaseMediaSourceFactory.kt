package cz.obrirel.exo2.model

import unnamed.b17
import unnamed.bv6
import unnamed.jk1
import unnamed.o43
import unnamed.te6
import unnamed.toa
import unnamed.y07

/**
 * Keeps the DRM provider and the load error policy. The subtitle, CMCD and experimental setters
 * accept their argument, drop it, and return this so call chains still work.
 */
internal abstract class SznExo2BaseMediaSourceFactory : y07 {
    /**
     * Stays null until setDrmSessionManagerProvider is called.
     */
    open var drmSessionManagerProvider: o43? = null

    open var loadErrorHandlingPolicy: te6 = DefaultSznExo2LoadErrorHandlingPolicy()

    @Deprecated("Deprecated in Java")
    override fun experimentalParseSubtitlesDuringExtraction(parseSubtitlesDuringExtraction: Boolean): y07 {
        return this
    }

    override fun experimentalSetCodecsToParseWithinGopSampleDependencies(codecsToParseWithinGopSampleDependencies: Int): y07 {
        return this
    }

    open fun setCmcdConfigurationFactory(configurationFactory: jk1?): y07 {
        return this
    }

    override fun setDrmSessionManagerProvider(drmSessionManagerProvider: o43): y07 {
        this.drmSessionManagerProvider = drmSessionManagerProvider
        return this
    }

    open fun setLoadErrorHandlingPolicy(loadErrorHandlingPolicy: te6): y07 {
        this.loadErrorHandlingPolicy = loadErrorHandlingPolicy
        return this
    }

    override fun setSubtitleParserFactory(subtitleParserFactory: toa?): y07 {
        // intentional no-op
        return this
    }

    abstract override fun createMediaSource(mediaItem: bv6): b17

    abstract override fun getSupportedTypes(): IntArray
}
