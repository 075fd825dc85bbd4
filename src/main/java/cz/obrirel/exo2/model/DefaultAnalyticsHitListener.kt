/*
 * Turns player hits into analytics events named "finished", "part" and "play" and hands them to
 * SznStats.logEvent. Each handler drops hits that fail isValid(), creates a typed-JSON event and
 * copies the shared playback and content fields. It then adds either the context id or a group of
 * recommendation fields that must all be non-null. After that come the restricted-content fields
 * from the shared helper, the custom attributes and finally SBR. The "part" handler also caps the
 * part value, adds the playback length and logs only after reading its params, while the other two
 * log first.
 */
package cz.obrirel.exo2.model

import cz.obrirel.exo2.iface.Hit
import cz.obrirel.exo2.iface.PlayerListener
import cz.obrirel.stats.ActionEvent
import cz.obrirel.stats.SznBaseEvent
import cz.obrirel.stats.SznEvent
import cz.obrirel.stats.SznStats
import org.json.JSONArray
import java.util.TreeMap
import kotlin.math.min

/**
 * Holds no state besides the key constants, so each call builds, fills and logs its own event
 * independently of earlier hits.
 */
internal class DefaultAnalyticsHitListener : PlayerListener {
    companion object {
        private val TAG = DefaultAnalyticsHitListener::class.java.simpleName
        /**
         * Parameter keys written into the logged events; changing a value renames that field in
         * every event that uses it.
         */
        private const val ACTION = "action"
        private const val TIME = "time"
        private const val DURATION = "duration"
        private const val LIVE = "live"
        private const val REPLAY = "replay"
        private const val FULLSCREEN = "fullscreen"
        private const val PIP = "pip"
        private const val PLAYERVERSION = "playerversion"
        private const val PLAYERTECH = "playertech"
        private const val SERVICE = "service"
        private const val SHOWID = "showid"
        private const val PART = "part"
        private const val QUALITY = "quality"
        private const val PODCAST_MODE = "podcastMode"
        private const val CAUSE = "cause"
        private const val CONTEXT = "context"
        private const val REFERRER = "referrer"
        private const val SBR = "SBR"
        private const val VIDEOID = "videoid"
        private const val VIDEOTYPE = "videotype"
        private const val VIDEONAME = "videoname"
        private const val SECTIONNAME = "sectionname"
        private const val EMBED = "embed"
        private const val APID = "apid"
        private const val VPID = "vpid"
        private const val AUTHORNAME = "authorName"
        private const val CONTEXTID = "contextid"
        private const val DOP_AB_VARIANT_ST = "dop-ab-variant-st"
        private const val DOP_SEQ_NO_ST = "dop-seq-no-st"
        private const val DOP_AB_VARIANT_HP = "dop-ab-variant-hp"
        private const val DOP_SEQ_NO_HP = "dop-seq-no-hp"
        private const val DOP_SRC = "dop-src"
        private const val MMID = "mmid"
        private const val CCID = "ccid"
        private const val RESTRICTED_PREVIEW = "restrictedPreview"
        private const val RESTRICTION_TYPES = "restrictionTypes"
        private const val CONTENT_PRODUCT_IDS = "contentProductIds"
        private const val PURCHASED_PRODUCT_IDS = "purchasedProductIds"
        private const val RESTRICTION_RESULT_STATUS = "restrictionResultStatus"
        private const val RESTRICTION_RESULT_REASON = "restrictionResultReason"
        private const val PLAYBACK_LENGTH = "playbackLength"
        private const val PREVVIDEOID = "prevvideoid"
    }

    override val logTag: String get() = TAG
    override val isPrintIntoLogcat: Boolean get() = false

    /**
     * Copies only the restricted-content fields that are non-null, so a null field adds no key at
     * all. Each of the three lists becomes a JSONArray in list order, so an empty list still adds
     * its key with an empty array.
     */
    private fun addRestrictedContentParams(eventBase: SznBaseEvent, hit: Hit) {
        hit.mmId?.let { eventBase.set(MMID, it) }
        hit.ccId?.let { eventBase.set(CCID, it) }
        hit.restrictedPreview?.let { eventBase.set(RESTRICTED_PREVIEW, it) }

        hit.restrictionTypes?.let { list ->
            val arr = JSONArray()
            for (item in list) {
                arr.put(item)
            }
            eventBase.set(RESTRICTION_TYPES, arr)
        }

        hit.contentProductIds?.let { list ->
            val arr = JSONArray()
            for (item in list) {
                arr.put(item)
            }
            eventBase.set(CONTENT_PRODUCT_IDS, arr)
        }

        hit.purchasedProductIds?.let { list ->
            val arr = JSONArray()
            for (item in list) {
                arr.put(item)
            }
            eventBase.set(PURCHASED_PRODUCT_IDS, arr)
        }

        hit.restrictionResultStatus?.let { eventBase.set(RESTRICTION_RESULT_STATUS, it) }
        hit.restrictionResultReason?.let { eventBase.set(RESTRICTION_RESULT_REASON, it) }
    }

    /**
     * Builds and logs the "finished" event; an invalid hit returns early and nothing is logged.
     */
    override fun onContentFinish(hit: Hit) {
        if (!hit.isValid()) {
            return
        }

        val actionEvent: ActionEvent = SznEvent.createEvent("finished")
        actionEvent.isTypedJsonOutput = true

        actionEvent[ACTION] = hit.action
        actionEvent[TIME] = hit.timeSec
        actionEvent[DURATION] = hit.durationSec
        actionEvent[LIVE] = hit.isLive
        actionEvent[REPLAY] = hit.isReplay
        actionEvent[FULLSCREEN] = hit.isFullscreen
        actionEvent[PIP] = hit.isPip
        actionEvent[PLAYERVERSION] = hit.playerVersion
        actionEvent[PLAYERTECH] = hit.playerTech
        actionEvent[SERVICE] = hit.service
        actionEvent[SHOWID] = hit.showId
        actionEvent[QUALITY] = hit.quality
        actionEvent[PODCAST_MODE] = hit.isPodcastMode

        actionEvent[VIDEOID] = hit.videoId
        actionEvent[VIDEOTYPE] = hit.videoType
        actionEvent[VIDEONAME] = hit.videoName

        actionEvent[SECTIONNAME] = hit.sectionName
        actionEvent[AUTHORNAME] = hit.authorName

        // Embed is sent as false for every hit, whatever the hit holds.
        actionEvent[EMBED] = false
        actionEvent[APID] = hit.apid
        actionEvent[VPID] = hit.vpid

        // The values are read into locals so the null checks below smart-cast them. contextId wins
        // when present; otherwise the five dop fields are sent only if all are non-null. For
        // example, four set with dopSrc null sends none of them.
        val contextId: String? = hit.contextId
        val dopAbVariantHp: String? = hit.dopAbVariantHp
        val dopAbVariantSt: Int? = hit.dopAbVariantSt
        val dopSeqNoHp: String? = hit.dopSeqNoHp
        val dopSeqNoSt: Int? = hit.dopSeqNoSt
        val dopSrc: String? = hit.dopSrc
        if (contextId != null) {
            actionEvent[CONTEXTID] = contextId
        } else if (dopAbVariantHp != null && dopAbVariantSt != null && dopSeqNoHp != null && dopSeqNoSt != null && dopSrc != null) {
            actionEvent[DOP_AB_VARIANT_ST] = dopAbVariantSt
            actionEvent[DOP_SEQ_NO_ST] = dopSeqNoSt
            actionEvent[DOP_AB_VARIANT_HP] = dopAbVariantHp
            actionEvent[DOP_SEQ_NO_HP] = dopSeqNoHp
            actionEvent[DOP_SRC] = dopSrc
        }

        // Restricted-content fields are added after the fixed keys and before the custom
        // attributes.
        addRestrictedContentParams(actionEvent, hit)

        // Custom attributes are the last writes before SBR, so a custom key equal to a fixed key
        // is written after it.
        hit.customAttributes?.let {
            for ((key, value) in it) {
                actionEvent[key] = value
            }
        }

        actionEvent.addParam(SBR, hit.isSBR)
        // Logged before the params are read below, the reverse of the order in onContentPart.
        SznStats.logEvent(actionEvent, true)

        // Reads the action and the sorted params; the result is not used.
        actionEvent.action
        TreeMap(actionEvent.params).toString()
    }

    /**
     * Builds the "part" event with the same fields as onContentFinish, plus a capped part value
     * and the playback session length. Unlike the other two handlers, it reads the params before
     * logging.
     */
    override fun onContentPart(hit: Hit) {
        if (!hit.isValid()) {
            return
        }

        val eventActionEvent: ActionEvent = SznEvent.createEvent("part")
        eventActionEvent.isTypedJsonOutput = true

        eventActionEvent[ACTION] = hit.action
        eventActionEvent[TIME] = hit.timeSec
        eventActionEvent[DURATION] = hit.durationSec
        eventActionEvent[LIVE] = hit.isLive
        eventActionEvent[REPLAY] = hit.isReplay
        eventActionEvent[FULLSCREEN] = hit.isFullscreen
        eventActionEvent[PIP] = hit.isPip
        eventActionEvent[PLAYERVERSION] = hit.playerVersion
        eventActionEvent[PLAYERTECH] = hit.playerTech
        eventActionEvent[SERVICE] = hit.service
        eventActionEvent[SHOWID] = hit.showId
        // partSec is capped at 10. A hit with partSec 25 sends 10, one with 4 sends 4, and a
        // negative value passes through unchanged.
        eventActionEvent[PART] = min(hit.partSec, 10L)
        eventActionEvent[QUALITY] = hit.quality
        eventActionEvent[PODCAST_MODE] = hit.isPodcastMode

        eventActionEvent[VIDEOID] = hit.videoId
        eventActionEvent[VIDEOTYPE] = hit.videoType
        eventActionEvent[VIDEONAME] = hit.videoName

        eventActionEvent[SECTIONNAME] = hit.sectionName
        eventActionEvent[AUTHORNAME] = hit.authorName

        eventActionEvent[EMBED] = false
        eventActionEvent[APID] = hit.apid
        eventActionEvent[VPID] = hit.vpid

        // Same selection as in onContentFinish: contextId alone, or all five dop fields only when
        // none of them is null.
        val contextId: String? = hit.contextId
        val dopAbVariantHp: String? = hit.dopAbVariantHp
        val dopAbVariantSt: Int? = hit.dopAbVariantSt
        val dopSeqNoHp: String? = hit.dopSeqNoHp
        val dopSeqNoSt: Int? = hit.dopSeqNoSt
        val dopSrc: String? = hit.dopSrc
        if (contextId != null) {
            eventActionEvent[CONTEXTID] = contextId
        } else if (dopAbVariantHp != null && dopAbVariantSt != null && dopSeqNoHp != null && dopSeqNoSt != null && dopSrc != null) {
            eventActionEvent[DOP_AB_VARIANT_ST] = dopAbVariantSt
            eventActionEvent[DOP_SEQ_NO_ST] = dopSeqNoSt
            eventActionEvent[DOP_AB_VARIANT_HP] = dopAbVariantHp
            eventActionEvent[DOP_SEQ_NO_HP] = dopSeqNoHp
            eventActionEvent[DOP_SRC] = dopSrc
        }

        addRestrictedContentParams(eventActionEvent, hit)

        hit.customAttributes?.let {
            for ((key, value) in it) {
                eventActionEvent[key] = value
            }
        }

        // Playback length is written after the custom attributes, so it is the later write if a
        // custom attribute uses the same key.
        eventActionEvent[PLAYBACK_LENGTH] = hit.playbackSessionLengthSec
        eventActionEvent.addParam(SBR, hit.isSBR)

        // Reads the action and the sorted params; the result is not used.
        eventActionEvent.action
        TreeMap(eventActionEvent.params).toString()

        // Logging happens last here, after the params have been read.
        SznStats.logEvent(eventActionEvent, true)
    }

    /**
     * Builds and logs the "play" event, which has a stricter set of fallback fields than the other
     * two events.
     */
    override fun onContentPlay(hit: Hit) {
        if (!hit.isValid()) {
            return
        }

        val actionEvent: ActionEvent = SznEvent.createEvent("play")
        actionEvent.isTypedJsonOutput = true

        actionEvent[ACTION] = hit.action
        actionEvent[TIME] = hit.timeSec
        actionEvent[DURATION] = hit.durationSec
        actionEvent[LIVE] = hit.isLive
        actionEvent[REPLAY] = hit.isReplay
        actionEvent[FULLSCREEN] = hit.isFullscreen
        actionEvent[PIP] = hit.isPip
        actionEvent[PLAYERVERSION] = hit.playerVersion
        actionEvent[PLAYERTECH] = hit.playerTech
        actionEvent[SERVICE] = hit.service
        actionEvent[SHOWID] = hit.showId
        actionEvent[QUALITY] = hit.quality
        actionEvent[PODCAST_MODE] = hit.isPodcastMode

        actionEvent[VIDEOID] = hit.videoId
        actionEvent[VIDEOTYPE] = hit.videoType
        actionEvent[VIDEONAME] = hit.videoName

        actionEvent[SECTIONNAME] = hit.sectionName
        actionEvent[AUTHORNAME] = hit.authorName

        actionEvent[EMBED] = false
        actionEvent[APID] = hit.apid
        actionEvent[VPID] = hit.vpid

        val contextId: String? = hit.contextId
        val cause: String? = hit.cause
        val context: String? = hit.context
        val dopAbVariantHp: String? = hit.dopAbVariantHp
        val dopAbVariantSt: Int? = hit.dopAbVariantSt
        val dopSeqNoHp: String? = hit.dopSeqNoHp
        val dopSeqNoSt: Int? = hit.dopSeqNoSt
        val dopSrc: String? = hit.dopSrc
        val prevVideoId: String? = hit.prevVideoId
        val referrer: String? = hit.referrer
        // Without contextId, eight values must all be non-null: cause, context, referrer and the
        // five dop fields. prevVideoId is not checked and can be sent as null. If, say, only
        // referrer is null, none of the nine keys are added.
        if (contextId != null) {
            actionEvent[CONTEXTID] = contextId
        } else if (cause != null && context != null && dopAbVariantHp != null && dopAbVariantSt != null && dopSeqNoHp != null && dopSeqNoSt != null && dopSrc != null && referrer != null) {
            actionEvent[PREVVIDEOID] = prevVideoId
            actionEvent[CONTEXT] = context
            actionEvent[REFERRER] = referrer
            actionEvent[CAUSE] = cause
            actionEvent[DOP_AB_VARIANT_ST] = dopAbVariantSt
            actionEvent[DOP_SEQ_NO_ST] = dopSeqNoSt
            actionEvent[DOP_AB_VARIANT_HP] = dopAbVariantHp
            actionEvent[DOP_SEQ_NO_HP] = dopSeqNoHp
            actionEvent[DOP_SRC] = dopSrc
        }

        addRestrictedContentParams(actionEvent, hit)

        hit.customAttributes?.let {
            for ((key, value) in it) {
                actionEvent[key] = value
            }
        }
        actionEvent.addParam(SBR, hit.isSBR)
        SznStats.logEvent(actionEvent, true)

        // Reads the action and the sorted params; the result is not used.
        actionEvent.action
        TreeMap(actionEvent.params).toString()
    }
}
