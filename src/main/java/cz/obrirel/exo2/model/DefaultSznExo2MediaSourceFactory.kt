/*
 * Builds Media3 media sources for playback items. It picks an HLS, progressive or custom source by
 * the item's declared MIME type, and when that is missing or unknown it uses the Content-Type of a
 * blocking HTTP HEAD request. All HTTP loading goes through a cache whose upstream is an HTTP data
 * source with a fixed user agent, and this class never writes to that cache. If the current media
 * has advert positions, the item is not an ad and playback is not casting, the chosen source is
 * wrapped in an AdsMediaSource. Unreachable ads become silence; other items that cannot be
 * resolved throw.
 */
package cz.obrirel.exo2.model

import android.content.Context
import android.net.Uri

import androidx.media3.exoplayer.hls.HlsMediaSource

import cz.obrirel.exo2.SznExo2
import cz.obrirel.exo2.SznExo2Downloader
import cz.obrirel.exo2.SznExo2Playback
import cz.obrirel.exo2.model.ad.DefaultSznExo2AdsMediaSourceFactory

import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit

import androidx.media3.common.MediaItem
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.exoplayer.source.BaseMediaSource
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.source.SilenceMediaSource
import androidx.media3.exoplayer.source.ads.AdsMediaSource
import androidx.media3.exoplayer.upstream.CmcdConfiguration
import androidx.media3.extractor.text.SubtitleParser

class DefaultSznExo2MediaSourceFactory(
    private val playback: SznExo2Playback,
    private val context: Context,
) : SznExo2BaseMediaSourceFactory() {
    private val httpDataSourceFactory: DefaultHttpDataSource.Factory
    val cacheDataSourceFactory: CacheDataSource.Factory
    val hlsFactory: HlsMediaSource.Factory
    val mp4Factory: ProgressiveMediaSource.Factory
    private val adsMediaSourceFactory: DefaultSznExo2AdsMediaSourceFactory

    /**
     * Assignment order matters: the HTTP factory must exist before it becomes the cache's
     * upstream, and the cache factory must exist before the HLS and progressive factories that
     * wrap it.
     */
    init {
        adsMediaSourceFactory = DefaultSznExo2AdsMediaSourceFactory(playback)
        httpDataSourceFactory = DefaultHttpDataSource.Factory().apply {
            setUserAgent(SznExo2.UA)
            // Lets redirects switch between http and https, which DefaultHttpDataSource refuses by
            // default.
            setAllowCrossProtocolRedirects(true)
        }
        cacheDataSourceFactory = SznExo2Downloader.DownloadUtils.getCacheDataSourceFactory(context).apply {
            setUpstreamDataSourceFactory(httpDataSourceFactory)

            // A null write sink makes the cache read-only: cached data is served, but newly
            // fetched data is not stored.
            setCacheWriteDataSinkFactory(null)
        }
        // Chunkless preparation lets HLS prepare from playlist attributes without first loading
        // media segments.
        hlsFactory = HlsMediaSource.Factory(cacheDataSourceFactory)
            .setAllowChunklessPreparation(true)
            .setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
        mp4Factory =
            ProgressiveMediaSource.Factory(this.cacheDataSourceFactory).setLoadErrorHandlingPolicy(
                loadErrorHandlingPolicy
            )
        // The DRM provider from the base factory is read once, here; if it is null, neither
        // factory gets one.
        drmSessionManagerProvider?.let {
            hlsFactory.setDrmSessionManagerProvider(it)
            mp4Factory.setDrmSessionManagerProvider(it)
        }
    }

    override fun getSupportedTypes(): IntArray {
        return SznExo2.Consts.SUPPORTED_CONTENT_TYPES
    }

    /**
     * Throws IllegalStateException when the item has no local configuration, RuntimeException when
     * no HEAD connection can be made, and IllegalArgumentException when no source type fits.
     */
    override fun createMediaSource(mediaItem: MediaItem): MediaSource {
        // An item counts as an ad only when its tag equals the ad tag constant; ads are never
        // wrapped again, and only ads get the silence fallback.
        val mediaItemIsAd =
            (mediaItem.localConfiguration
                ?: throw IllegalStateException()).tag == SznExo2.Consts.MEDIA_SOURCE_AD_MEDIA_ITEM_TAG
        var mediaSource: BaseMediaSource? = when (mediaItem.localConfiguration?.mimeType) {
            "application/x-mpegURL" -> hlsFactory.createMediaSource(mediaItem)
            "application/mp4" -> mp4Factory.createMediaSource(mediaItem)
            "application/vnd.seznam-cz.spl+json" -> DefaultSznExo2BaseMediaSource(
                playback,
                this,
                mediaItem
            )
            else -> null
        }
        // The HEAD probe runs only when no declared type matched, and it blocks the calling thread
        // on the network.
        val uri = mediaItem.localConfiguration?.uri
        if (mediaSource == null && uri != null) {
            val head =
                SznExo2.Http.headHttpURLConnection(SznExo2.Factory.convertUriToURL(uri))
            if (head != null) {
                head.connect()
                if (HttpURLConnection.HTTP_OK == head.responseCode) {
                    // extract mimetype
                    val contentType = head.getHeaderField("Content-Type")
                    if (contentType != null) {
                        // Matching uses exact string equality, so a header carrying parameters
                        // after a semicolon matches nothing and leaves the source null.
                        mediaSource = when (contentType) {
                            "application/mp4" -> mp4Factory.createMediaSource(mediaItem)
                            "application/x-mpegURL" -> hlsFactory.createMediaSource(mediaItem)
                            "application/vnd.seznam-cz.spl+json" -> DefaultSznExo2BaseMediaSource(
                                playback,
                                this,
                                mediaItem
                            )
                            "application/vnd.apple.mpegurl" -> hlsFactory.createMediaSource(mediaItem)
                            "audio/mp4" -> mp4Factory.createMediaSource(mediaItem)
                            "audio/x-mpegurl" -> hlsFactory.createMediaSource(mediaItem)
                            "video/mp4" -> mp4Factory.createMediaSource(mediaItem)
                            "audio/mpeg" -> mp4Factory.createMediaSource(mediaItem)
                            else -> null
                        }
                    }
                } else {
                    // A non-ad item with a non-200 response keeps a null source and ends in the
                    // IllegalArgumentException below.
                    if (mediaItemIsAd) {
                        // Unreachable ad: play silence of SEC_MS length instead
                        mediaSource =
                            SilenceMediaSource(TimeUnit.MILLISECONDS.toMicros(SznExo2.Consts.SEC_MS))
                    }
                }
                head.disconnect()
            } else {
                throw RuntimeException()
            }
        }

        if (mediaSource != null) {
            val adPositions = playback.currentMedia?.advertPositions
            // Wrapping needs a non-empty advert position list, a non-ad item and local playback;
            // otherwise the bare source is returned. An existing ads loader is reused, or one is
            // created from the context.
            if (adPositions != null && !adPositions.isEmpty() && !mediaItemIsAd && !playback.isCasting) {
                return AdsMediaSource(
                    mediaSource,
                    DataSpec(Uri.EMPTY),
                    mediaItem,
                    adsMediaSourceFactory,
                    playback.adsLoader ?: playback.createAdsLoader(context),
                    playback.adViewProvider,
                )
            }
            return mediaSource
        }
        throw IllegalArgumentException()
    }

    /**
     * These four overrides accept and discard their settings and return this same factory, so
     * chained calls still work and the configuration stays as set in init.
     */
    @Deprecated("")
    override fun experimentalParseSubtitlesDuringExtraction(parseSubtitles: Boolean): MediaSource.Factory {
        return this
    }

    override fun setSubtitleParserFactory(subtitleParserFactory: SubtitleParser.Factory): MediaSource.Factory {
        return this
    }

    override fun setCmcdConfigurationFactory(cmcdConfigurationFactory: CmcdConfiguration.Factory): MediaSource.Factory {
        return this
    }

    override fun experimentalSetCodecsToParseWithinGopSampleDependencies(codecsToParse: Int): MediaSource.Factory {
        return this
    }
}
