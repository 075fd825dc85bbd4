/*
 * Builds media sources for advert items. It marks each incoming MediaItem with the ad tag from
 * SznExo2.Consts and hands it to the playback's default media source factory, so that ad sources
 * can be told apart from content by their tag. The subtitle, CMCD and GOP codec configuration
 * calls are ignored and return this.
 */
package cz.obrirel.exo2.model.ad

import cz.obrirel.exo2.SznExo2
import cz.obrirel.exo2.SznExo2Playback
import cz.obrirel.exo2.model.SznExo2BaseMediaSourceFactory

import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.upstream.CmcdConfiguration
import androidx.media3.extractor.text.SubtitleParser

internal class DefaultSznExo2AdsMediaSourceFactory(
    private val playback: SznExo2Playback
) : SznExo2BaseMediaSourceFactory() {

    /**
     * buildUpon works on a copy, so the caller's MediaItem keeps its own tag, while setTag
     * replaces any tag the copy already had.
     */
    override fun createMediaSource(mediaItem: MediaItem): MediaSource {
        // Tags the item as an advert media item before delegating to the default factory.
        val adMediaItem = mediaItem.buildUpon().setTag(SznExo2.Consts.MEDIA_SOURCE_AD_MEDIA_ITEM_TAG).build()
        // The default factory is read from playback on every call rather than held here.
        return playback.defaultSznExo2MediaSourceFactory.createMediaSource(adMediaItem)
    }

    @Deprecated("Deprecated in Java")
    override fun experimentalParseSubtitlesDuringExtraction(parseSubtitlesDuringExtraction: Boolean): MediaSource.Factory {
        return this
    }

    override fun experimentalSetCodecsToParseWithinGopSampleDependencies(codecsToParseWithinGopSampleDependencies: Int): MediaSource.Factory {
        return this
    }

    /**
     * Reports the same content types as the shared constant in SznExo2.Consts.
     */
    override fun getSupportedTypes() = SznExo2.Consts.SUPPORTED_CONTENT_TYPES

    override fun setCmcdConfigurationFactory(configurationFactory: CmcdConfiguration.Factory): MediaSource.Factory {
        return this
    }

    override fun setSubtitleParserFactory(subtitleParserFactory: SubtitleParser.Factory): MediaSource.Factory {
        return this
    }
}
