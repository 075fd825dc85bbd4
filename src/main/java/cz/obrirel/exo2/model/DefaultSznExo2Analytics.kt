/*
 * Holds the analytics values that describe one played video and hands them out through the
 * Analytics getters, most of which return a stored field unchanged. Instances are usually
 * assembled with the nested Builder, whose chained setters fill its own fields until build passes
 * them all to the constructor. To cross process or bundle boundaries the object parcels itself:
 * writeToParcel writes every field in a fixed order and Creator reads them back in exactly that
 * order, so the two lists must change together. The picture-in-picture flag is a function called
 * on each query, but only its value at writing time survives parceling.
 */
package cz.obrirel.exo2.model

import android.os.Parcel
import android.os.Parcelable
import cz.obrirel.exo2.iface.Analytics

/**
 * Class containing analytics information about played SZN video.
 */
data class DefaultSznExo2Analytics(
    private val sectionName: String,                                                  // Section name from which user started playing video.
    private val service: String,                                                      // What kind of service is going to be played. (tv, videoarchiv, ...)
    private val showId: Int,                                                          // Id of the show to which current video belongs. Default value is [Int.MIN_VALUE]
    private val videoId: String,                                                      // ID of played video.
    private val apid: String?,                                                        // APID of played video
    private val vpid: String?,                                                        // VPID of played video.
    private val videoName: String,                                                    // Video name / title.
    private val videoType: String,                                                    // Video type (eg. live, video, trailer ...).
    private val authorName: String?,                                                  // Name of the content author
    private val pip: () -> Boolean,                                                         // Flag indicating if we are in PIP(picture-in-picture) mode
    private val cause: String?,                                                       // What caused the playback to start. (eg. tapAutoplay, exo1, uitest)
    private val context: String?,                                                     // Video play context. (eg. clickOnCard, noVideoAnymore, resumePlayback)
    private val dopAbVariantHp: String?,                                              // Video recommendation variant.
    private val dopAbVariantSt: Int?,                                                 // Video recommendation page type
    private val dopSeqNoHp: String?,                                                  // Video recommendation sequence number.
    private val dopSeqNoSt: Int?,                                                     // Video recommendation sequence number.
    private val dopSrc: String?,                                                      // Video recommendation source.
    private val referrer: String?,                                                    // Section name from which user came to originating section. (eg. profil)
    private val contextId: String?,                                                   // Session id.
    private val podcastMode: Boolean,                                                 // Flag indicating if we are in podcast mode (meaning that only audio is playing).
    private val mmid: String? = null,
    private val ccid: String? = null,

    //Parsed restriction list types, without IDs
    private val restrictionTypes: List<String>? = null,

    //Product IDs used to access restricted video content
    private val contentProductIds: List<String>? = null,


    //Product IDs used to access restricted video content or are already purchased by user
    private val purchasedProductIds: List<String>? = null,

    //cenova metadata status
    private val restrictionResultStatus: String? = null,


    //cenova metadata reason
    private val restrictionResultReason: String? = null,

    //Restricted preview availability
    private val restrictedPreview: Boolean? = null,

    /** Custom analytics attributes */
    private val customAttributes: Map<String, Any?>,
) : Analytics, Parcelable {
    // Each getter returns its constructor value as given; nullable ones pass null through, and
    // getShowId returns Int.MIN_VALUE when the Builder never had setShowId called.
    override fun getSectionName(): String = sectionName
    override fun getService(): String = service
    override fun getShowId(): Int = showId
    override fun getVideoId(): String = videoId
    override fun getApid(): String? = apid
    override fun getVpid(): String? = vpid
    override fun getVideoName(): String = videoName
    override fun getVideoType(): String = videoType
    override fun getAuthorName(): String? = authorName
    override fun getCause(): String? = cause
    override fun getContext(): String? = context
    override fun getDopAbVariantHp(): String? = dopAbVariantHp
    override fun getDopAbVariantSt(): Int? = dopAbVariantSt
    override fun getDopSeqNoHp(): String? = dopSeqNoHp
    override fun getDopSeqNoSt(): Int? = dopSeqNoSt
    override fun getDopSrc(): String? = dopSrc
    override fun getReferrer(): String? = referrer
    override fun getContextId(): String? = contextId
    override fun getRestrictionTypes(): List<String>? = restrictionTypes
    override fun getContentProductIds(): List<String>? = contentProductIds
    override fun getPurchasedProductIds(): List<String>? = purchasedProductIds
    override fun getRestrictionResultStatus(): String? = restrictionResultStatus
    override fun getRestrictionResultReason(): String? = restrictionResultReason
    override fun getRestrictedPreview(): Boolean? = restrictedPreview
    // Returns the map handed to the constructor; from build it is a copy of the builder's map and
    // from Creator a freshly built one, so later builder edits do not show here.
    override fun getCustomAttributes(): Map<String, *> = customAttributes
    override fun getCcId() = ccid
    override fun getMmId() = mmid
    // Calls the stored function on every query rather than caching it, so two calls can return
    // different values if the state the function reads changes in between.
    override fun isPip() = pip.invoke()
    override fun isPodcastMode() = podcastMode

    // Zero tells the Parcelable machinery that the written data holds no file descriptors.
    override fun describeContents(): Int = 0

    @Suppress("UNCHECKED_CAST")
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order here is the wire format; Creator.createFromParcel reads the same fields
        // in the same order with no tags, so inserting, removing or reordering one line without
        // the matching change there shifts every later read onto the wrong field.
        parcel.writeString(sectionName)
        parcel.writeString(service)
        // writeString accepts null, so nullable strings need no flag; showId is a plain int and is
        // always written, including the Int.MIN_VALUE default.
        parcel.writeInt(showId)
        parcel.writeString(videoId)
        parcel.writeString(apid)
        parcel.writeString(vpid)
        parcel.writeString(videoName)
        parcel.writeString(videoType)
        parcel.writeString(authorName)
        // The lambda may hold an activity or view, so the picture-in-picture state at the time of
        // writing is parceled, as 1 or 0. After unparceling, isPip returns that value.
        parcel.writeInt(if (pip()) 1 else 0)
        parcel.writeString(cause)
        parcel.writeString(context)
        parcel.writeString(dopAbVariantHp)
        // Nullable ints get a presence flag before the value, because a bare writeInt cannot carry
        // null; null writes [0], while 7 writes [1, 7].
        parcel.writeNullableInt(dopAbVariantSt)
        parcel.writeString(dopSeqNoHp)
        parcel.writeNullableInt(dopSeqNoSt)
        parcel.writeString(dopSrc)
        parcel.writeString(referrer)
        parcel.writeString(contextId)
        // Written as 1 or 0 and read back in Creator as readInt() != 0.
        parcel.writeInt(if (podcastMode) 1 else 0)
        parcel.writeString(mmid)
        parcel.writeString(ccid)
        // writeStringList stores a null list as a negative length, which createStringArrayList
        // turns back into null, so null and empty lists stay distinct after the round trip.
        parcel.writeStringList(restrictionTypes)
        parcel.writeStringList(contentProductIds)
        parcel.writeStringList(purchasedProductIds)
        parcel.writeString(restrictionResultStatus)
        parcel.writeString(restrictionResultReason)
        // Same flag scheme as the nullable ints: null writes [0], true writes [1, 1], false writes
        // [1, 0].
        parcel.writeNullableBoolean(restrictedPreview)

        // The map is written as its size followed by key and value pairs, so the reader knows how
        // many pairs to consume; each value goes through writeValue, which handles only the types
        // Parcel supports and throws for others, so custom attributes must hold such values for
        // parceling to succeed.
        customAttributes.apply {
            parcel.writeInt(size)
            forEach {
                parcel.writeString(it.key)
                parcel.writeValue(it.value)
            }
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field on the class, which is where the Android
         * Parcelable machinery looks it up.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<DefaultSznExo2Analytics> = Creator()

        /**
         * Pairs with readNullableInt: a flag int of 0 for null, or 1 followed by the value.
         */
        private fun Parcel.writeNullableInt(value: Int?) {
            writeInt(if (value == null) 0 else 1)
            if (value != null) writeInt(value)
        }

        private fun Parcel.writeNullableBoolean(value: Boolean?) {
            writeInt(if (value == null) 0 else 1)
            if (value != null) writeInt(if(value) 1 else 0)
        }

        /**
         * Reads the flag first; the second readInt runs only when the flag is non-zero, which
         * keeps the read position aligned with what writeNullableInt wrote.
         */
        private fun Parcel.readNullableInt(): Int? {
            return if (readInt() == 0) null else readInt()
        }

        /**
         * Reads the flag, then maps the stored 1 or 0 to true or false; a stream [1, 0] yields
         * false and [0] yields null.
         */
        private fun Parcel.readNullableBoolean(): Boolean? {
            return if (readInt() == 0) null else readInt() != 0
        }
    }

    class Creator : Parcelable.Creator<DefaultSznExo2Analytics> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): DefaultSznExo2Analytics {
            // Arguments are positional and follow the write order in writeToParcel. The !! on
            // sectionName, service, videoId, videoName and videoType holds because the writer
            // always writes those non-null values. The pip int becomes a function returning that
            // fixed value, so the restored object no longer tracks live picture-in-picture state,
            // and since that function is a new object the restored instance is not equal to the
            // original under the data class equals.
            return DefaultSznExo2Analytics(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                (parcel.readInt() != 0).let { pip -> { pip } },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readNullableInt(),
                parcel.readString(),
                parcel.readNullableInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.createStringArrayList(),
                parcel.createStringArrayList(),
                parcel.createStringArrayList(),
                parcel.readString(),
                parcel.readString(),
                parcel.readNullableBoolean(),
                buildMap {
                    // Reads the pair count written first, then that many key and value pairs; keys
                    // come from a map, so none repeats, and buildMap keeps them in the order read.
                    repeat(parcel.readInt()) {
                        // readValue needs a class loader to rebuild parcelable or serializable
                        // values; the loader of this class is used.
                        put(parcel.readString()!!, parcel.readValue(DefaultSznExo2Analytics::class.java.classLoader))
                    }
                }
            )
        }

        /**
         * Required by Parcelable.Creator to allocate typed arrays when arrays of this class are
         * unparceled; every element starts as null.
         */
        override fun newArray(size: Int): Array<DefaultSznExo2Analytics?> {
            return arrayOfNulls(size)
        }
    }

    // Collects values through chained setters, each returning this builder, and creates the
    // analytics object in build. Fields declared lateinit (sectionName, service, videoId,
    // videoName, videoType, pip) have no default and must be set first, or build throws
    // UninitializedPropertyAccessException; all others fall back to null, false or Int.MIN_VALUE.
    class Builder {
        private val customAttributes = mutableMapOf<String, Any?>()

        /**
         * Applies pairs in order, so a later pair with the same key overwrites an earlier one; a
         * null value is stored as a key mapped to null rather than removing the key.
         */
        fun addCustomAttribute(vararg keyValues: Pair<String, Any?>): Builder {
            keyValues.forEach { customAttributes[it.first] = it.second }
            return this
        }

        /**
         * Takes a non-null value; to store null, use the vararg overload.
         */
        fun addCustomAttribute(key: String, value: Any): Builder {
            customAttributes[key] = value
            return this
        }

        /**
         * Keys that are absent are ignored.
         */
        fun remCustomAttribute(vararg keys: String): Builder {
            keys.forEach { customAttributes.remove(it) }
            return this
        }

        private lateinit var sectionName: String
        fun setSectionName(sectionName: String) = also { this.sectionName = sectionName }

        private lateinit var service: String
        fun setService(service: String) = also { this.service = service }
        /**
         * Stays Int.MIN_VALUE when setShowId is never called, and that value is passed on and
         * parceled unchanged.
         */
        private var showId: Int = Int.MIN_VALUE
        fun setShowId(showId: Int) = also { this.showId = showId }

        private lateinit var videoId: String
        fun setVideoId(videoId: String) = also { this.videoId = videoId }

        private var apid: String? = null
        /**
         * Accepts only non-null, so apid stays null only if this is never called; the same holds
         * for setVpid and setAuthorName, unlike the later setters, which accept null to clear a
         * value.
         */
        fun setApid(apid: String) = also { this.apid = apid }

        private var vpid: String? = null
        fun setVpid(vpid: String) = also { this.vpid = vpid }

        private lateinit var videoName: String
        fun setVideoName(videoName: String) = also { this.videoName = videoName }

        private lateinit var videoType: String
        fun setVideoType(videoType: String) = also { this.videoType = videoType }

        private var authorName: String? = null
        fun setAuthorName(authorName: String) = also { this.authorName = authorName }

        /**
         * Stored as a function and passed on uncalled, so the built object queries it on each
         * isPip.
         */
        private lateinit var pip: () -> Boolean
        fun setPip(pip: () -> Boolean) = also { this.pip = pip }

        private var cause: String? = null
        fun setCause(cause: String?) = also { this.cause = cause }

        private var context: String? = null
        fun setContext(context: String?) = also { this.context = context }

        private var dopAbVariantHp: String? = null
        fun setDopAbVariantHp(dopAbVariantHp: String?) = also { this.dopAbVariantHp = dopAbVariantHp }

        private var dopAbVariantSt: Int? = null
        fun setDopAbVariantSt(dopAbVariantSt: Int?) = also { this.dopAbVariantSt = dopAbVariantSt }

        private var dopSeqNoHp: String? = null
        fun setDopSeqNoHp(dopSeqNoHp: String?) = also { this.dopSeqNoHp = dopSeqNoHp }

        private var dopSeqNoSt: Int? = null
        fun setDopSeqNoSt(dopSeqNoSt: Int?) = also { this.dopSeqNoSt = dopSeqNoSt }

        private var dopSrc: String? = null
        fun setDopSrc(dopSrc: String?) = also { this.dopSrc = dopSrc }

        private var referrer: String? = null
        fun setReferrer(referrer: String?) = also { this.referrer = referrer }

        private var contextId: String? = null
        fun setContextId(contextId: String?) = also { this.contextId = contextId }

        private var podcastMode: Boolean = false
        fun setPodcastMode(podcastMode: Boolean) = also { this.podcastMode = podcastMode }

        private var mmid: String? = null
        fun setMmid(mmid: String?) = also { this.mmid = mmid }

        private var ccid: String? = null
        fun setCcid(ccid: String?) = also { this.ccid = ccid }

        private var restrictionTypes: List<String>? = null
        fun setRestrictionTypes(restrictionTypes: List<String>?) = also { this.restrictionTypes = restrictionTypes }

        private var contentProductIds: List<String>? = null
        fun setContentProductIds(contentProductIds: List<String>?) = also { this.contentProductIds = contentProductIds }

        private var purchasedProductIds: List<String>? = null
        fun setPurchasedProductIds(purchasedProductIds: List<String>?) = also { this.purchasedProductIds = purchasedProductIds }

        private var restrictionResultStatus: String? = null
        fun setRestrictionResultStatus(restrictionResultStatus: String?) = also { this.restrictionResultStatus = restrictionResultStatus }

        private var restrictionResultReason: String? = null
        fun setRestrictionResultReason(restrictionResultReason: String?) = also { this.restrictionResultReason = restrictionResultReason }

        private var restrictedPreview: Boolean? = null
        fun setRestrictedPreview(restrictedPreview: Boolean?) = also { this.restrictedPreview = restrictedPreview }

        /**
         * Returns the interface type. customAttributes.toMap() copies the map, so adding or
         * removing attributes on this builder afterwards, or building again, does not change an
         * object already built; the lists and the pip function are passed by reference.
         */
        fun build(): Analytics = DefaultSznExo2Analytics(
            sectionName,
            service,
            showId,
            videoId,
            apid,
            vpid,
            videoName,
            videoType,
            authorName,
            pip,
            cause,
            context,
            dopAbVariantHp,
            dopAbVariantSt,
            dopSeqNoHp,
            dopSeqNoSt,
            dopSrc,
            referrer,
            contextId,
            podcastMode,
            mmid,
            ccid,
            restrictionTypes,
            contentProductIds,
            purchasedProductIds,
            restrictionResultStatus,
            restrictionResultReason,
            restrictedPreview,
            customAttributes.toMap()
        )
    }
}
