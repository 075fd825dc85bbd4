/*
 * Loads VAST adverts for a media3 AdsMediaSource in two phases and keeps an AdPlaybackState in
 * step with them. start builds one ad group per distinct advert start time, asks
 * VastAdvertSspLoader for the positions of the current phase and registers the loader as a player
 * listener. handle then resolves each inline linear creative to a URI and checks it with a HEAD
 * request on the IO dispatcher. On the playback's app looper it fills the matching groups, skips
 * the rest and pushes the new state to the event listener. Player callbacks look up the current ad
 * by group and ad index to fire tracking hits, and call start again after an ad finishes, is
 * skipped or a group is missed while loaderContext is MID_ROLL_AND_POST_ROLL. startWithOutstream
 * feeds a single VAST holder through the same handle path as a group at time zero.
 */
package cz.obrirel.exo2.model.ad

import android.app.Notification
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.util.Log

import cz.obrirel.ads.vast.model.Ad
import cz.obrirel.ads.vast.model.MediaFile
import cz.obrirel.ads.vast.model.VastTagModel
import cz.obrirel.ads.vast.model.VideoClick
import cz.obrirel.ads.vast.model.ViewableImpression
import cz.obrirel.ads.vast.ssp.VastAdvertSspLoader
import cz.obrirel.ads.vast.ssp.VastAdvertSspLoaderContext
import cz.obrirel.ads.vast.tracking.DefaultLinearTracking
import cz.obrirel.ads.vast.tracking.Tracking
import cz.obrirel.exo2.SznExo2
import cz.obrirel.exo2.SznExo2Playback
import cz.obrirel.exo2.iface.AdHolder
import cz.obrirel.exo2.iface.AdvertPosition
import cz.obrirel.exo2.iface.Hit
import cz.obrirel.exo2.iface.Media
import cz.obrirel.exo2.iface.PlaybackStatesSnapshot
import cz.obrirel.exo2.iface.PlayerListener
import cz.obrirel.exo2.iface.SpriteSheetPreviews
import cz.obrirel.exo2.iface.TrackTypeFormat
import cz.obrirel.exo2.model.DefaultSznExo2MediaPreview
import cz.obrirel.spl.SplUtils

import java.io.IOException
import java.net.HttpURLConnection
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import androidx.media3.common.AdPlaybackState
import androidx.media3.common.AdViewProvider
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.text.CueGroup
import androidx.media3.datasource.DataSpec
import androidx.media3.exoplayer.source.ads.AdsLoader
import androidx.media3.exoplayer.source.ads.AdsMediaSource

/**
 * One instance is the AdsLoader, the SSP loader callback and a player listener at once, so the
 * state below is shared by all three roles.
 */
internal class DefaultSznExo2AdsLoader(
    private val playback: SznExo2Playback,
    @Suppress("UNUSED")
    private val context: Context,
): AdsLoader, VastAdvertSspLoader.Callback<DefaultVastAdvertSspLoaderParameter>, PlayerListener {

    companion object {
        /**
         * Used both for Log calls and as logTag.
         */
        private val TAG = DefaultSznExo2AdsLoader::class.java.simpleName
    }

    /**
     * Bound to the playback's app looper; handle posts its results through it, so adGroups and
     * adPlaybackState are changed on that looper after parsing.
     */
    private val handler: Handler = Handler(playback.playerAppLooper)

    /**
     * Stored by start(...); until then every onAdPlaybackState push goes nowhere.
     */
    private var eventListener: AdsLoader.EventListener? = null

    /**
     * NONE means the ad groups still need building: start(...) rebuilds groups only while it is
     * NONE, and stop and release reset it to NONE.
     */
    private var adPlaybackState: AdPlaybackState = AdPlaybackState.NONE

    /**
     * These, adsId, adViewProvider and eventListener are stored by start(...) and replayed by the
     * private start(); all five must be non-null for a reload to happen.
     */
    private var adsMediaSource: AdsMediaSource? = null
    private var adTagDataSpec: DataSpec? = null
    /**
     * Compared by reference in handle, so a callback carrying any other object, even an equal one,
     * is dropped.
     */
    private var adsId: Any? = null
    private var adViewProvider: AdViewProvider? = null

    /**
     * Load phase, going PRE_ROLL, then MID_ROLL_AND_POST_ROLL, then DONE. handle advances it,
     * getAdvertPositions may jump from PRE_ROLL straight to MID_ROLL_AND_POST_ROLL, and stop or
     * release put it back to PRE_ROLL.
     */
    private var loaderContext: VastAdvertSspLoaderContext = VastAdvertSspLoaderContext.PRE_ROLL

    /**
     * Last position seen by onPositionBufferedDurationChange for a VAST holder; a later, smaller
     * position is taken as the ad having started over.
     */
    var lastPos: Long = 0L

    /**
     * The index of a group in this list is its ad group index in adPlaybackState, since both are
     * built from the same ordering; a group's ads stay null until handle fills them.
     */
    val adGroups: MutableList<SznExo2AdGroup> = mutableListOf()

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // API
    ///////////////////////////////////////////////////////////////////////////////////////////////

    fun getAdsCountForAdGroup(adGroupIndex: Int): Int {
        // Returns 0 both for an index out of range and for a group whose ads are not loaded yet.
        return adGroups.getOrNull(adGroupIndex)?.ads?.size ?: 0
    }

    fun getAllAds(): List<AdHolder> {
        // Flattens the groups in list order, passing over groups with no ads loaded.
        return adGroups.flatMap { it.ads ?: emptyList() }
    }

    fun getCurrentAd(adGroupIndex: Int, adIndexInAdGroup: Int): SznExo2AdHolder? {
        // Null when either index is out of range or the group has no ads.
        return adGroups.getOrNull(adGroupIndex)?.ads?.elementAtOrNull(adIndexInAdGroup)
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // VAST handler
    ///////////////////////////////////////////////////////////////////////////////////////////////

    override fun handle(
        adsId: Any,
        loaderContext: VastAdvertSspLoaderContext,
        parameters: List<DefaultVastAdvertSspLoaderParameter>,
        vararg models: VastTagModel,
    ) {
        // The phase moves on before the adsId check, so a dropped callback still advances it. A
        // PRE_ROLL result sets MID_ROLL_AND_POST_ROLL; MID_ROLL_AND_POST_ROLL or DONE sets DONE.
        this.loaderContext = when (loaderContext) {
            VastAdvertSspLoaderContext.PRE_ROLL -> VastAdvertSspLoaderContext.MID_ROLL_AND_POST_ROLL
            else -> VastAdvertSspLoaderContext.DONE
        }

        // Results of an earlier or unrelated start stop here.
        if (adsId !== this.adsId) return

        // HEAD requests block, so parsing runs on the IO dispatcher. The adPlaybackState
        // rebuilding and the notifications are posted to the playback's app looper below.
        CoroutineScope(Dispatchers.IO).launch {
            // A holder equal to one already collected is not added twice; the set is read later on
            // the app looper, once this coroutine has walked all models.
            val collectedAds = mutableSetOf<SznExo2AdHolder>()

            // Only the Ad entries of each model's ad chain are walked, and only creatives that
            // have linears.
            models.forEach { model ->
                model.adChains.filterIsInstance<Ad>().forEach { ad ->
                    ad.inlajn?.creatives.orEmpty().forEach { creative ->
                        if (creative.hasLinears()) {
                            // Media choice order is SPL, then HLS, then the first MP4, then the
                            // first MPEG audio file; only the first non-null candidate is tried.
                            creative.linears.forEach { linear ->
                                val uris = linear.spl
                                    ?: linear.hls
                                    ?: linear.mp4s.firstOrNull()
                                    ?: linear.audioMpegs.firstOrNull()

                                // If the chosen file has no URI the linear is dropped without
                                // falling back to the next type and without any hit.
                                uris?.takeIf { it.uri != null }?.let {
                                    // The start time comes from the model, not the linear, so
                                    // every linear of one model lands in the same group. Example:
                                    // 30000 ms gives 30000000 µs.
                                    val adStartTimeUs = TimeUnit.MILLISECONDS.toMicros(model.startTimeMs)

                                    // Example: a skip offset of 5 gives 5000 ms; an offset of zero
                                    // or less gives Long.MIN_VALUE instead.
                                    val skipOffsetMs: Long = when (linear.skipOffset > 0) {
                                        true -> TimeUnit.SECONDS.toMillis(linear.skipOffset.toLong())
                                        false -> Long.MIN_VALUE
                                    }

                                    val uri = uris.uri
                                    val adUri = when {
                                        // SPL files are turned into a request URI by SplUtils;
                                        // every other type is parsed as given.
                                        uri != null && uris.type in MediaFile.MediaFileType.SPL.types -> {
                                            SplUtils.Request.create(uri).uri
                                        }
                                        else -> {
                                            Uri.parse(uri)
                                        }
                                    }

                                    val tracking: Tracking.BaseTracking = DefaultLinearTracking(linear)
                                    val videoClicks: VideoClick? = linear.videoClicks
                                    // Viewable impressions belong to the ad, so all linears of one
                                    // ad share the same list.
                                    val viewableImpressions: List<ViewableImpression> = ad.viewables

                                    // A null connection drops the linear with no hit. Only an HTTP
                                    // 200 answer makes the ad playable, and no body is read.
                                    SznExo2.Http.headHttpURLConnection(SznExo2.Factory.convertUriToURL(adUri!!))?.let {
                                        try {
                                            it.connect()
                                            when (it.responseCode) {
                                                HttpURLConnection.HTTP_OK -> {
                                                    // The linear's duration is stored as milliseconds
                                                    // and later converted to µs for the ad group.
                                                    collectedAds.add(
                                                        SznExo2AdHolder(
                                                            adStartTimeUs = adStartTimeUs,
                                                            adSkipAfterMs = skipOffsetMs,
                                                            adDurationMs = linear.duration.toLong(),
                                                            adUri = adUri,
                                                            tracking = tracking,
                                                            videoClick = videoClicks,
                                                            viewableImpressions = viewableImpressions
                                                        )
                                                    )
                                                    // The impression hit fires here at load time, once
                                                    // for each linear that passed the check, not when
                                                    // the ad plays.
                                                    ad.hitImpression()
                                                }
                                                else -> {
                                                    // Any status other than 200 reports an error with
                                                    // the same code a thrown exception uses below.
                                                    ad.hitError(400)
                                                }
                                            }
                                        } catch (e: Exception) {
                                            ad.hitError(400)
                                        } finally {
                                            // Runs on every path, so the connection is released
                                            // whether connect succeeded or threw.
                                            it.disconnect()
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Everything below reads or changes adGroups and adPlaybackState, so it runs on the
            // app looper rather than the IO thread.
            handler.post {
                // Groups requested by this load are those whose start time in ms matches a
                // parameter's advertStartAtMs; only they can be skipped below, so groups of the
                // other phase stay untouched.
                val parameterPositions = parameters.map { it.advertStartAtMs }
                val loadedGroups = adGroups.filter { parameterPositions.contains(it.startTimeMs) }
                val groupsWithAds = mutableListOf<SznExo2AdGroup>()

                // Ads are bucketed by exact start time in µs, and a bucket whose time matches no
                // group is discarded. Example: ads at 0 and 600000000 µs with a group only at 0
                // keep just the first bucket.
                collectedAds.sortedBy { it.adStartTimeUs }.groupBy { it.adStartTimeUs }.entries.forEach { entry ->
                    val adGroup = adGroups.firstOrNull { it.startTimeUs == entry.key }
                    adGroup?.let {
                        // Replaces whatever ads the group held before.
                        adGroup.ads = entry.value
                        groupsWithAds.add(adGroup)
                    }
                }

                if (groupsWithAds.size > 1) {
                    // Same ordering key that start(...) used for adGroups.
                    groupsWithAds.sortBy { it.orderPosition }
                }

                val indexedAdGroupsWithAds: Set<SznExo2AdGroup> = groupsWithAds.toSet()
                val groupsWithoutAds: List<SznExo2AdGroup>

                // With no ads collected at all, every requested group counts as missed.
                when (indexedAdGroupsWithAds.isEmpty()) {
                    true -> {
                        groupsWithoutAds = loadedGroups.toMutableList()
                    }
                    false -> {
                        groupsWithoutAds = loadedGroups.filterNot { it in indexedAdGroupsWithAds }
                    }
                }

                groupsWithAds.forEach { adGroupWithAds ->
                    val index = adGroups.indexOf(adGroupWithAds)
                    val groupAds = adGroupWithAds.ads ?: listOf()

                    // Set the ad durations of the group
                    val adDurationsUs = groupAds.map { TimeUnit.MILLISECONDS.toMicros(it.adDurationMs) }.toLongArray()
                    // Example: two ads of 15000 and 30000 ms give durations of 15000000 and
                    // 30000000 µs for this group.
                    adPlaybackState = adPlaybackState.withAdDurationsUs(index, *adDurationsUs)

                    // Set the ad count of the group. groupBy never yields an empty bucket, so a group
                    // in groupsWithAds always has at least one ad.
                    adPlaybackState = adPlaybackState.withAdCount(index, groupAds.size)

                    // adIndex follows the group's list order, the same order getCurrentAd indexes
                    // into later.
                    groupAds.forEachIndexed { adIndex, item ->
                        // Mark the ad as available with a media item of its URI
                        val mediaItem = MediaItem.Builder().setMediaId("").setUri(item.adUri).build()
                        adPlaybackState = adPlaybackState.withAvailableAdMediaItem(index, adIndex, mediaItem)
                    }
                }

                groupsWithoutAds.forEach { adGroup ->
                    val index = adGroups.indexOf(adGroup)

                    // Skip all ads of the group
                    adPlaybackState = adPlaybackState.withSkippedAdGroup(index)
                    // In the MID_ROLL_AND_POST_ROLL phase this triggers start() again, issuing the
                    // next load from the app looper.
                    onAdGroupMissed(adGroup)
                }

                // Posted again, so listeners get onAdsLoaded in a later looper message, after the
                // state below has gone to the event listener; the listeners include this loader
                // once it is registered.
                handler.post {
                    // Taken as an iterator and walked once per notification.
                    val listeners = playback.listenersHolder.listeners
                    while (listeners.hasNext()) {
                        listeners.next().onAdsLoaded(collectedAds, playback.playbackStates)
                    }
                }

                // Deliver the updated ad playback state; the ads media source hands it to the player
                // thread.
                eventListener?.onAdPlaybackState(adPlaybackState)
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Player callback
    ///////////////////////////////////////////////////////////////////////////////////////////////

    override fun onAdClicked(playbackStatesSnapshot: PlaybackStatesSnapshot) {
        super.onAdClicked(playbackStatesSnapshot)

        val currentAd = getAdFromPlaybackState(playbackStatesSnapshot)
        currentAd?.let {
            // Click tracking gets the snapshot's playback position and the ad URI as a string.
            it.tracking.advertClickTrackingHit(playbackStatesSnapshot.positionMs, it.adUri.toString())
        }
    }

    override fun onAdFinished(playbackStatesSnapshot: PlaybackStatesSnapshot) {
        super.onAdFinished(playbackStatesSnapshot)

        // For live streams, jump back to the default (live) position
        if (playbackStatesSnapshot.isLive) {
            // Same live-stream jump that onAdSkipped makes.
            playback.seekToDefaultPosition()
        }

        // Mark the finished ad as played and notify the ads listener. This uses the indexes
        // recorded by the last onAdPlaying, so it marks whichever ad was reported playing last.
        adPlaybackState = adPlaybackState.withPlayedAd(lastAdGroupIndex, lastAdInGroupIndex)
        eventListener?.onAdPlaybackState(adPlaybackState)
        // The lookup uses the snapshot's indexes, and completion is reported with the snapshot's
        // duration.
        getAdFromPlaybackState(playbackStatesSnapshot)?.let {
            it.tracking.advertCompleteHit(playbackStatesSnapshot.durationMs, it.adUri.toString())
        }

        // While mid- and post-rolls are pending, each finished ad triggers their load; start()
        // does nothing until start(...) has stored its arguments.
        if (loaderContext == VastAdvertSspLoaderContext.MID_ROLL_AND_POST_ROLL) {
            start()
        }
    }

    /**
     * handle calls this for every requested group left without ads.
     */
    override fun onAdGroupMissed(group: SznExo2AdGroup) {
        super.onAdGroupMissed(group)

        // Reads the phase that handle has already advanced, so the PRE_ROLL result already sees
        // MID_ROLL_AND_POST_ROLL here.
        if (loaderContext == VastAdvertSspLoaderContext.MID_ROLL_AND_POST_ROLL) {
            start()
        }
    }

    /**
     * Indexes of the ad last reported by onAdPlaying; onAdFinished marks this pair as played. Both
     * start at 0.
     */
    private var lastAdGroupIndex = 0
    private var lastAdInGroupIndex = 0
    private var lastAdType = SznExo2.Types.NO_AD_PLAYING
    override fun onAdPlaying(adType: Int, playbackStatesSnapshot: PlaybackStatesSnapshot) {
        super.onAdPlaying(adType, playbackStatesSnapshot)

        lastAdGroupIndex = playbackStatesSnapshot.adGroupIndex
        lastAdInGroupIndex = playbackStatesSnapshot.adIndexInAdGroup
        lastAdType = adType
        // The start hit fires only when the ad's tracking is linear.
        getAdFromPlaybackState(playbackStatesSnapshot)?.let {
            (it.tracking as? Tracking.Linear)?.advertStartHit(it.adUri.toString())
        }
    }

    override fun onAdSkipped(playbackStatesSnapshot: PlaybackStatesSnapshot) {
        super.onAdSkipped(playbackStatesSnapshot)

        if (playbackStatesSnapshot.isLive) {
            playback.seekToDefaultPosition()
        }

        // Tracking and the reload both need the ad to be found; if it is not, no reload starts
        // from here.
        getAdFromPlaybackState(playbackStatesSnapshot)?.let { currentAd ->
            currentAd.tracking.clickBackToContent(playbackStatesSnapshot.positionMs, currentAd.adUri.toString())

            if (loaderContext == VastAdvertSspLoaderContext.MID_ROLL_AND_POST_ROLL) {
                start()
            }
        }
    }

    /**
     * Reached for this loader as well once it is registered; it adds nothing to the default.
     */
    override fun onAdsLoaded(
        loadedAds: Collection<AdHolder>,
        snapshot: PlaybackStatesSnapshot,
    ) {
        super.onAdsLoaded(loadedAds, snapshot)
    }

    override fun onAudioMuteChange(
        mute: Boolean,
        playbackStatesSnapshot: PlaybackStatesSnapshot,
    ) {
        super.onAudioMuteChange(mute, playbackStatesSnapshot)

        // Mute changes are reported with the content position rather than the ad position.
        getAdFromPlaybackState(playbackStatesSnapshot)?.let {
            (it.tracking as? Tracking.Linear)
                ?.advertMuteChange(mute, playbackStatesSnapshot.contentPositionMs, it.adUri.toString())
        }
    }

    override fun onAudioSessionIdChanged(audioSessionId: Int) {
        super.onAudioSessionIdChanged(audioSessionId)
    }

    override fun onCastActivated(snapshot: PlaybackStatesSnapshot) {
        super.onCastActivated(snapshot)
    }

    override fun onCastDeactivated(snapshot: PlaybackStatesSnapshot) {
        super.onCastDeactivated(snapshot)
    }

    override fun onCastSessionAvailable() {
        super.onCastSessionAvailable()
    }

    override fun onCastSessionUnavailable() {
        super.onCastSessionUnavailable()
    }

    override fun onContentFinish(hit: Hit) {
        super.onContentFinish(hit)

        // This callback carries only a hit, so the live playback state is read instead; a
        // completion hit goes out if an ad is still resolved at that point.
        val snapshot = playback.playbackStates

        getAdFromPlaybackState(snapshot)?.let { currentAd ->
            currentAd.tracking.advertCompleteHit(snapshot.contentPositionMs, currentAd.adUri.toString())
        }
    }

    override fun onContentPart(contentPartHit: Hit) {
        super.onContentPart(contentPartHit)
    }

    override fun onContentPlay(contentPlayHit: Hit) {
        super.onContentPlay(contentPlayHit)
    }

    override fun onCues(cueGroup: CueGroup) {
        super.onCues(cueGroup)
    }

    override fun onError(
        errorCode: Int,
        exception: java.lang.Exception,
        isFatal: Boolean,
    ) {
        super.onError(errorCode, exception, isFatal)
    }

    override fun onIsLoadingChanged(
        isLoading: Boolean,
        snapshot: PlaybackStatesSnapshot
    ) {
        super.onIsLoadingChanged(isLoading, snapshot)
    }

    override fun onIsPlayingChange(
        isPlaying: Boolean,
        snapshot: PlaybackStatesSnapshot,
    ) {
        super.onIsPlayingChange(isPlaying, snapshot)
    }

    override fun onMediaTransition(
        media: Media,
        reason: Int,
    ) {
        super.onMediaTransition(media, reason)
    }

    override fun onMrEggFinish(mrEggFinishHit: Hit) {
        super.onMrEggFinish(mrEggFinishHit)
    }

    override fun onMrEggPart(mrEggPartHit: Hit) {
        super.onMrEggPart(mrEggPartHit)
    }

    override fun onMrEggPlay(mrEggPlayHit: Hit) {
        super.onMrEggPlay(mrEggPlayHit)
    }

    override fun onNotificationCancelled(
        notificationId: Int,
        dismissedByUser: Boolean,
    ) {
        super.onNotificationCancelled(notificationId, dismissedByUser)
    }

    override fun onNotificationPosted(
        notificationId: Int,
        notification: Notification?,
        ongoing: Boolean,
    ) {
        super.onNotificationPosted(notificationId, notification, ongoing)
    }

    override fun onPlayWhenReadyChange(
        playWhenReady: Boolean,
        reason: Int,
        snapshot: PlaybackStatesSnapshot,
    ) {
        super.onPlayWhenReadyChange(playWhenReady, reason, snapshot)
    }

    override fun onPlaybackPaused(playbackStatesSnapshot: PlaybackStatesSnapshot) {
        super.onPlaybackPaused(playbackStatesSnapshot)
        // Unlike resume, pause tracking covers only ads played by the player, not a VAST holder,
        // and it reports the live position rather than the snapshot's.
        if (playbackStatesSnapshot.isPlayingAd) {
            getCurrentAd(playbackStatesSnapshot.adGroupIndex, playbackStatesSnapshot.adIndexInAdGroup)?.let {
                (it.tracking as? Tracking.Linear)?.advertPauseHit(playback.playbackStates.positionMs, it.adUri.toString())
            }
        }
    }

    override fun onPlaybackResumed(playbackStatesSnapshot: PlaybackStatesSnapshot) {
        super.onPlaybackResumed(playbackStatesSnapshot)
        // Covers both player ads and a VAST holder through getAdFromPlaybackState.
        getAdFromPlaybackState(playbackStatesSnapshot)?.let {
            (it.tracking as? Tracking.Linear)?.advertResumeHit(playback.playbackStates.positionMs, it.adUri.toString())
        }
    }

    override fun onPlaybackSpeedChange(speed: Float) {
        super.onPlaybackSpeedChange(speed)
    }

    override fun onPlaybackStateChange(
        playbackState: Int,
        snapshot: PlaybackStatesSnapshot,
    ) {
        super.onPlaybackStateChange(playbackState, snapshot)
    }

    override fun onPositionBufferedDurationChange(
        positionMs: Long,
        bufferedMs: Long,
        durationMs: Long,
        playbackStatesSnapshot: PlaybackStatesSnapshot,
    ) {
        getAdFromPlaybackState(playbackStatesSnapshot)?.let {
            val adUri = it.adUri.toString()
            val tracking = it.tracking
            // Progress goes to tracking on every position update for a resolved ad.
            tracking.reportAdvertProgress(positionMs, adUri)

            // For a VAST holder a position smaller than the last one means playback went back to
            // the start, so completion is reported. Example: lastPos 14800 followed by 200 fires
            // advertCompleteHit, then lastPos becomes 200.
            val realDuration = playbackStatesSnapshot.positionMs
            val isAd = playbackStatesSnapshot.isVastHolderAvailable
            if (isAd) {
                if (lastPos > realDuration) {
                    tracking.advertCompleteHit(playbackStatesSnapshot.durationMs, it.adUri.toString())
                }
                lastPos = realDuration
            }
        }
    }

    override fun onPrepareNativeAdverts(snapshot: PlaybackStatesSnapshot) {
        super.onPrepareNativeAdverts(snapshot)
    }

    override fun onPreviewChanged(sznExo2Preview: DefaultSznExo2MediaPreview?) {
        super.onPreviewChanged(sznExo2Preview)
    }

    override fun onPreviewFinished() {
        super.onPreviewFinished()
    }

    override fun onPreviewPaused() {
        super.onPreviewPaused()
    }

    override fun onPreviewStarted() {
        super.onPreviewStarted()
    }

    override fun onRenderedFirstFrame() {
        super.onRenderedFirstFrame()
    }

    override fun onSpriteSheetPreviewsChanged(previews: SpriteSheetPreviews?) {
        super.onSpriteSheetPreviewsChanged(previews)
    }

    override fun onSurfaceSizeChanged(
        width: Int,
        height: Int,
    ) {
        super.onSurfaceSizeChanged(width, height)
    }

    override fun onTimelineChanged(timeline: Int, snapshot: PlaybackStatesSnapshot) {
        super.onTimelineChanged(timeline, snapshot)
    }

    override fun onTrackTypeFormatChange(
        selectedTrack: TrackTypeFormat,
        snapshot: PlaybackStatesSnapshot,
    ) {
        super.onTrackTypeFormatChange(selectedTrack, snapshot)
    }

    override fun onTracksChanged(
        trackGroupsType: Int,
        selectedTracks: Collection<TrackTypeFormat>,
        snapshot: PlaybackStatesSnapshot,
    ) {
        super.onTracksChanged(trackGroupsType, selectedTracks, snapshot)
    }

    override fun onVideoSizeChanged(
        width: Int,
        height: Int,
    ) {
        super.onVideoSizeChanged(width, height)
    }

    override fun onVolumeChanged(volume: Float) {
        super.onVolumeChanged(volume)
    }

    override val isPrintIntoLogcat: Boolean
        get() = true

    override val logTag: String get() = TAG

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Loader API
    ///////////////////////////////////////////////////////////////////////////////////////////////

    override fun setSupportedContentTypes(vararg contentTypes: Int) {
        // Not implemented
    }

    override fun release() {
        // Resets the same three fields as stop; the stored source, spec, id, view provider and
        // event listener remain.
        adGroups.clear()
        adPlaybackState = AdPlaybackState.NONE
        loaderContext = VastAdvertSspLoaderContext.PRE_ROLL
    }

    override fun setPlayer(player: Player?) {
        // Not implemented
    }

    /**
     * A playing player ad is looked up by its indexes; otherwise an available VAST holder maps to
     * the first ad of group 0, the single group startWithOutstream creates.
     */
    private fun getAdFromPlaybackState(snapshot: PlaybackStatesSnapshot): SznExo2AdHolder? {
        return when {
            snapshot.isPlayingAd -> {
                getCurrentAd(snapshot.adGroupIndex, snapshot.adIndexInAdGroup)
            }
            snapshot.isVastHolderAvailable -> {
                getCurrentAd(0, 0)
            }
            else -> {
                null
            }
        }
    }

    private fun getAllAdvertPositions(): Collection<AdvertPosition> {
        // Empty when there is no current media or it has no positions.
        return playback.getCurrentMedia()?.advertPositions ?: listOf()
    }

    private fun getPreRollsPositions(): Collection<AdvertPosition> {
        return playback.getCurrentMedia()?.advertPositions?.filter {
            it.advertPositionType.isPreRoll()
        } ?: listOf()
    }

    private fun getMidAndPostRollsPositions(): Collection<AdvertPosition> {
        return playback.getCurrentMedia()?.advertPositions?.filter {
            it.advertPositionType.isMidRoll() || it.advertPositionType.isPostRoll()
        } ?: listOf()
    }

    /**
     * Returns null in DONE, which makes start(...) return before storing anything. In PRE_ROLL
     * with no pre-roll positions it switches to MID_ROLL_AND_POST_ROLL and recurses once, then
     * returns the mid- and post-roll positions, which may be empty.
     */
    private fun getAdvertPositions(): Collection<AdvertPosition>? {
        return when (loaderContext) {
            VastAdvertSspLoaderContext.PRE_ROLL -> {
                getPreRollsPositions().also {
                    if (it.isEmpty()) {
                        loaderContext = VastAdvertSspLoaderContext.MID_ROLL_AND_POST_ROLL
                        return getAdvertPositions()
                    }
                }
            }
            VastAdvertSspLoaderContext.MID_ROLL_AND_POST_ROLL -> {
                getMidAndPostRollsPositions()
            }
            else -> {
                null
            }
        }
    }

    /**
     * Replays the arguments of the last start(...); if any is missing nothing happens, as after
     * startWithOutstream alone.
     */
    private fun start() {
        adsMediaSource?.let { adsMediaSource ->
            adTagDataSpec?.let { adTagDataSpec ->
                adsId?.let { adsId ->
                    adViewProvider?.let { adViewProvider ->
                        eventListener?.let { eventListener ->
                            start(adsMediaSource, adTagDataSpec, adsId, adViewProvider, eventListener)
                        }
                    }
                }
            }
        }
    }

    /**
     * Without a VAST holder nothing changes.
     */
    fun startWithOutstream() {
        playback.getVastHolder()?.let { vastHolder ->
            adsId = vastHolder.hashCode()
            adGroups.clear()
            // Outstream ad behaves as a pre-roll, so a dummy ad group at 0 is made here
            adGroups.add(
                SznExo2AdGroup(
                startTimeUs = 0L,
                ads = null
            ))
            // Built here directly, so while this state stays the NONE check in start(...) does not
            // rebuild the groups.
            adPlaybackState = AdPlaybackState(
                adsId!!,
                *adGroups.map { it.startTimeUs }.toLongArray()
            )

            // Passing DONE makes handle set the phase to DONE, so no later reload follows; handle
            // returns once its coroutine is launched, so the registration below does not wait for
            // the ads.
            handle(
                adsId = adsId!!,
                loaderContext = VastAdvertSspLoaderContext.DONE,
                parameters = listOf(DefaultVastAdvertSspLoaderParameter(advertStartAtMs = 0L)),
                models = *arrayOf(vastHolder.vastTagModel)
            )
            playback.listenersHolder.registerListener(this)
        }
    }

    override fun start(
        adsMediaSource: AdsMediaSource,
        adTagDataSpec: DataSpec,
        adsId: Any,
        adViewProvider: AdViewProvider,
        eventListener: AdsLoader.EventListener,
    ) {
        // With no phase left nothing is stored and the listener is not registered.
        val positions = getAdvertPositions() ?: return

        this.adsMediaSource = adsMediaSource
        this.adTagDataSpec = adTagDataSpec
        this.adsId = adsId
        this.adViewProvider = adViewProvider
        this.eventListener = eventListener

        // Groups are built once per run; a reload in the MID_ROLL_AND_POST_ROLL phase keeps the
        // existing groups and state.
        if (adPlaybackState == AdPlaybackState.NONE) {
            adGroups.clear()

            // Groups come from all positions, not just this phase's, so mid- and post-roll groups
            // exist before their ads load. Positions sharing a start merge: starts of 0, 0 and
            // 600000000 µs give two groups.
            getAllAdvertPositions().sortedBy { it.startAtUs }.groupBy { it.startAtUs }.entries.forEach { entry ->
                adGroups.add(
                    SznExo2AdGroup(
                        startTimeUs = entry.value.first().startAtUs,
                        ads = null
                    )
                )
            }

            // Reordered by orderPosition; the resulting list order defines each group's index in
            // adPlaybackState.
            if (adGroups.size > 1) {
                adGroups.sortBy { it.orderPosition }
            }

            adPlaybackState = AdPlaybackState(
                adsId,
                *adGroups.map { it.startTimeUs }.toLongArray()
            )
        }

        // Null user parameters give null fields and false flags below.
        val userParameters = playback.getCurrentMedia()?.userParameters

        val vastAdvertSspLoaderUserParameter = DefaultSznExo2VastAdvertRequestUserParams(
            rusId = userParameters?.rusId,
            isSbr = userParameters?.isSbr ?: false,
            said = userParameters?.said,
            isPremium = userParameters?.isPremium ?: false,
            euconsentv2 = userParameters?.consent,
            sid = userParameters?.sid,
        )

        // One request parameter per position of the current phase, carrying the start in ms that
        // handle later matches against the groups.
        val vastAdvertSspLoaderParameters: Array<DefaultVastAdvertSspLoaderParameter> =
            positions.map {
                DefaultVastAdvertSspLoaderParameter(
                    advertStartAtMs = it.startAtMs,
                    advertRequestParameter = DefaultVastAdvertRequestParameter(
                        zoneId = it.zoneId,
                        width = it.width,
                        height = it.height,
                        externalId = it.externalId,
                        collocation = it.collocation,
                        section = it.section,
                        site = it.site,
                    )
                )
            }.toTypedArray()

        // Results come back through handle with this adsId and phase.
        VastAdvertSspLoader.load(
            this,
            adsId,
            loaderContext,
            vastAdvertSspLoaderUserParameter,
            *vastAdvertSspLoaderParameters
        )

        // Runs on every start, reloads included.
        playback.listenersHolder.registerListener(this)
    }

    override fun stop(adsMediaSource: AdsMediaSource, eventListener: AdsLoader.EventListener) {
        // Clears groups and state and returns to PRE_ROLL, so a following start(...) rebuilds
        // everything; both arguments are ignored.
        adGroups.clear()
        adPlaybackState = AdPlaybackState.NONE
        loaderContext = VastAdvertSspLoaderContext.PRE_ROLL
    }

    override fun handleContentTimelineChanged(adsMediaSource: AdsMediaSource, timeline: Timeline): Boolean {
        return false
    }

    override fun handlePrepareComplete(adsMediaSource: AdsMediaSource, adGroupIndex: Int, adIndexInAdGroup: Int) {
        // Viewable impressions fire when the player reports the ad prepared; indexes that match no
        // loaded ad do nothing.
        adGroups.getOrNull(adGroupIndex)?.ads?.elementAtOrNull(adIndexInAdGroup)?.let { ad ->
            ad.viewableImpressions?.forEach {
                it.hitViewable()
            }
        }
    }

    override fun handlePrepareError(
        adsMediaSource: AdsMediaSource,
        adGroupIndex: Int,
        adIndexInAdGroup: Int,
        exception: IOException,
    ) {
        Log.e(TAG, "handlePrepareError() called with: adsMediaSource = adGroupIndex = $adGroupIndex, adIndexInAdGroup = $adIndexInAdGroup", exception)
        // Marks only that one ad as failed, then pushes the new state.
        adPlaybackState = adPlaybackState.withAdLoadError(adGroupIndex, adIndexInAdGroup)
        eventListener?.onAdPlaybackState(adPlaybackState)
    }

    fun skipAd(adGroupIndex: Int, adIndexInAdGroup: Int) {
        // The change reaches the player only through the event listener, so before start(...) it
        // stays local to this loader.
        adPlaybackState = adPlaybackState.withSkippedAd(adGroupIndex, adIndexInAdGroup)
        eventListener?.onAdPlaybackState(adPlaybackState)
    }
}
