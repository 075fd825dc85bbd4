package cz.obrirel.ads.model

import cz.obrirel.ads.request.TrackRequest
import cz.obrirel.ads.serializers.JsonSerializer
import cz.obrirel.ads.utils.JsonUtil
import cz.obrirel.ads.utils.Log
import cz.obrirel.ads.vast.Vast
import cz.obrirel.ads.vast.model.VastTagModel
import cz.obrirel.ads.worker.AdLoader
import cz.obrirel.ads.worker.IAdTracking
import cz.obrirel.ads.worker.ITrackingCallback
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Ad - used as Ad representation
 */
@Serializable
class Ad : BaseModel, IAdTracking, Completable<String> {
    //region fields
    companion object {
        val TAG = Ad::class.simpleName!!
        private const val DATA = "data"
        private const val WIDTH = "width"
        private const val HEIGHT = "height"
        private const val ZONEID = "zoneId"
        private const val RESPONSIVE = "responsive"
        private const val TRACKING = "tracking"
        private const val TYPE = "type"
        private const val DSP = "dsp"
        private const val IFRAME = "iframe"
        private const val BID_IDS = "bidIds"
        private const val DBGINFO = "dbginfo"
        private const val ERROR = "error"
        private const val VAST = "vast"
        private const val AD_FORMAT = "adFormat"
    }

    /**
     * html data of the banner including the js code
     */
    var data: String? = null

    /**
     * the width of the creative
     */
    var width: Int? = null

    /**
     * the height of the creative
     */
    var height: Int? = null

    /**
     * associated zone Id
     */
    var zoneId: Int? = null

    /**
     * true if the creative is responsive design
     */
    var responsive = false

    /**
     * tracking object
     */
    var tracking: Tracking? = null

    /**
     * the type of creative
     */
    var type: AdType? = null

    /**
     * the dsp the ad is delivered by
     */
    var dsp: AdDsp? = null

    /**
     * the debug info
     */
    var dbgInfo: String? = null

    /**
     * holder for vast model
     */
    var vast: VastTagModel? = null

    //tracking flags
    /**
     * true if visible event is already tracked
     */
    var isAlreadyTrackVisible = false

    /**
     * true if serve event is already tracked
     */
    var isAlreadyTrackServed = false

    /**
     * iframe flag of the creative
     */
    var isIframe = false

    /**
     * Ids of bids from various DSPs.
     */
    var bidIds: BidIds? = null

    /**
     * Ads format.
     */
    var adFormat: String? = null
    //endregion

    //region constructor
    constructor(jsonObject: JsonObject?) : super(jsonObject) {
        if (jsonObject != null) {
            data = with(JsonUtil) { jsonObject.optString(DATA) }
            width = with(JsonUtil) { jsonObject.optInt(WIDTH) }
            height = with(JsonUtil) { jsonObject.optInt(HEIGHT) }
            zoneId = with(JsonUtil) { jsonObject.optInt(ZONEID) }
            // Any non-zero value counts as true.
            responsive = with(JsonUtil) { jsonObject.optInt(RESPONSIVE) } != 0
            val oTracking = with(JsonUtil) { jsonObject.optJsonObject(TRACKING) }
            tracking = if (oTracking != null) Tracking(oTracking) else null
            // The type and the DSP are looked up from their string codes.
            type = AdType[with(JsonUtil) { jsonObject.optString(TYPE) }]
            dsp = AdDsp[with(JsonUtil) { jsonObject.optString(DSP) }]
            isIframe = with(JsonUtil) { jsonObject.optInt(IFRAME) } != 0
            val oBidIds = with(JsonUtil) { jsonObject.optJsonObject(BID_IDS) }
            bidIds = if (oBidIds != null) BidIds(oBidIds) else null
            val dbgInfoObj = with(JsonUtil) { jsonObject.optJsonObject(DBGINFO) }
            // The debug text comes from the nested dbginfo.error field. dbgInfo stays null when
            // dbginfo is absent.
            dbgInfo = if (dbgInfoObj != null) with(JsonUtil) { dbgInfoObj.optString(ERROR) } else null
            adFormat = with(JsonUtil) { jsonObject.optString(AD_FORMAT) }
        }
    }
    //endregion

    //region Methods
    fun isInterscroller(): Boolean = "interscroller" == adFormat

    /**
     * check type of this ad
     *
     * @return true if VAST || VAST_URL or the data contain a vast json; false otherwise
     */
    val isVast: Boolean
        get() = (type === AdType.VAST) || (type === AdType.VAST_URL) || getVastJson()?.containsKey(VAST) == true

    /**
     * parse vast object
     */
    suspend fun parseVast() {
        when (type) {
            AdType.VAST -> {
                // When data is null, vast keeps its earlier value.
                data?.let { vast = Vast.parseFromXml(it) }
            }

            AdType.VAST_URL -> {
                data?.let { vast = Vast.parseFromUri(it) }
            }

            AdType.CODE -> {
                // For CODE ads the "vast" field of the embedded JSON is parsed as VAST XML. vast
                // becomes null when no such JSON is found.
                vast = getVastJson()
                    ?.let { Vast.parseFromXml(with(JsonUtil) { it.optString(VAST) }) }
            }

            else -> Log.d(TAG, "Unable to parse vast from type $type")
        }
    }

    override val uncompletedDataUrl: String?
        get() = if (!isComplete()) {
            data
        } else {
            null
        }

    /**
     * Only JSON_URL ads are incomplete. For those, data holds the URL to fetch, and
     * setCompletableData replaces it with the fetched content.
     */
    override fun isComplete(): Boolean = type !== AdType.JSON_URL

    override fun setCompletableData(data: String?) {
        this.data = data
    }

    override fun toString(): String = "Ad{" +
            "data='" + data +
            ", width=" + width +
            ", height=" + height +
            ", zoneId=" + zoneId +
            ", responsive=" + responsive +
            ", tracking=" + tracking +
            ", type=" + type +
            ", dsp=" + dsp +
            ", trackVisible=" + isAlreadyTrackVisible +
            ", trackServed=" + isAlreadyTrackServed +
            ", iframe=" + isIframe +
            ", bidIds=" + bidIds +
            ", dbgInfo=" + dbgInfo +
            '}'

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this::class != other::class) return false
        val model = other as Ad

        // The tracking flags take part, so the same ad stops being equal to a copy once it has
        // been tracked. vast and adFormat take no part.
        return when {
            data != model.data -> false
            width != model.width -> false
            height != model.height -> false
            zoneId != model.zoneId -> false
            responsive != model.responsive -> false
            tracking != model.tracking -> false
            type != model.type -> false
            dsp != model.dsp -> false
            dbgInfo != model.dbgInfo -> false
            isAlreadyTrackVisible != model.isAlreadyTrackVisible -> false
            isAlreadyTrackServed != model.isAlreadyTrackServed -> false
            isIframe != model.isIframe -> false
            bidIds != model.bidIds -> false
            dbgInfo != model.dbgInfo -> false
            else -> true
        }
    }

    override fun hashCode(): Int {
        // This must use the same fields as equals so that equal ads hash alike.
        var result = data?.hashCode() ?: 0
        result = 31 * result + (width ?: 0)
        result = 31 * result + (height ?: 0)
        result = 31 * result + (zoneId ?: 0)
        result = 31 * result + responsive.hashCode()
        result = 31 * result + (tracking?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (dsp?.hashCode() ?: 0)
        result = 31 * result + (dbgInfo?.hashCode() ?: 0)
        result = 31 * result + isAlreadyTrackVisible.hashCode()
        result = 31 * result + isAlreadyTrackServed.hashCode()
        result = 31 * result + isIframe.hashCode()
        result = 31 * result + (bidIds?.hashCode() ?: 0)
        result = 31 * result + (dbgInfo?.hashCode() ?: 0)
        return result
    }

    //region tracking methods
    override fun trackServed(cb: ITrackingCallback?) {
        val ref = tracking
        // URLs are only queued here; requests go through AdLoader and their results reach cb.
        if (!isAlreadyTrackServed && ref != null) {
            val served = ref.served
            if (served != null && served.size > 0) {
                track(served, cb)
            }
        }
        // The flag is set even when there is no tracking or no served URLs. Served tracking is
        // attempted at most once per Ad.
        isAlreadyTrackServed = true
    }

    override fun trackVisible(cb: ITrackingCallback?) {
        val ref = tracking
        if (!isAlreadyTrackVisible && ref != null) {
            val visible = ref.visible
            if (visible != null && visible.size > 0) {
                track(visible, cb)
            }
        }
        // This native pass is also gated by isAlreadyTrackVisible, so native impressions are sent
        // only once.
        if (!isAlreadyTrackVisible && type != null && type!!.isNative()) {
            val ad = NativeAd.build<NativeBaseModel>(this)
            ad?.nativeAds?.let {
                trackNativeVisible(it)
            }
        }
        isAlreadyTrackVisible = true
    }

    private fun track(urls: List<String?>, cb: ITrackingCallback?) {
        for (url in urls) {
            AdLoader.loadRequest(TrackRequest(url ?: continue), cb);
        }
    }

    /**
     * send the tracking imps for the native
     *
     * @param nativeModels list of nativeModels to track
     */
    private fun <T : NativeBaseModel> trackNativeVisible(nativeModels: List<T>) {
        if (type != null && type!!.isNative()) {
            for (nativeModel in nativeModels) {
                if (nativeModel is Advert) {
                    // An Advert with no external impression is skipped and the loop moves on to
                    // the next model.
                    val externalImp = nativeModel.externalImpress ?: continue
                    if (externalImp.isNotEmpty()) {
                        val url: MutableList<String> = ArrayList()
                        url.add(externalImp.toString())
                        track(url, null)
                    }
                } else if (nativeModel is NativeSklikModel) {
                    // A missing eventTrackers or confirmImpUrl skips this model, and the loop moves
                    // on to the next model.
                    val eventTrackersArray = nativeModel.eventTrackers ?: continue
                    val imgurl = nativeModel.confirmImpUrl ?: continue
                    // This appends confirmImpUrl to the model's own eventTrackers, so the same
                    // model grows by one entry on each call.
                    if (eventTrackersArray.add(imgurl)) {
                        track(eventTrackersArray, null)
                    }
                }
            }
        }
    }
    //endregion

    private fun getVastJson(): JsonObject? {
        // Returns an object only when it has a "vast" key, so callers can rely on that key once
        // this is non-null.
        val script = parseVastJsonString()
        return if (script != null) {
            JsonSerializer.parseToJsonObject(script)?.takeIf { it.containsKey(VAST) }
        } else {
            null
        }
    }

    private fun parseVastJsonString(): String? {
        val adData = data ?: return null

        // Takes everything from the first "{" to the last "}" inside the JSON script tag, so
        // braces in surrounding markup or code are not part of the result.
        val scriptTag = "<script type=\"application/json\">"
        if (adData.contains(scriptTag)) {
            val scriptStart = adData.indexOf(scriptTag) + scriptTag.length
            val scriptEnd = adData.indexOf("</script>", scriptStart).let { if (it < 0) adData.length else it }
            val startIndex = adData.indexOf("{", scriptStart)
            val endIndex = adData.lastIndexOf("}", scriptEnd - 1)

            // just check correct index
            if (startIndex >= 0 && endIndex > startIndex) {
                // Use substring to extract the JSON content
                return adData.substring(startIndex, endIndex + 1) // +1 to include the closing bracket
            }
        }

        return null // Return null if JSON string not found
    }
    //endregion
}
