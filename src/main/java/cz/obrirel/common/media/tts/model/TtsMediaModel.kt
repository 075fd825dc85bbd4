package cz.obrirel.common.media.tts.model

import android.os.Parcel
import android.os.Parcelable

import cz.obrirel.common.media.manager.IMediaPlaybackManager
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.offline.db.IReadableMediaEntity
import cz.obrirel.common.tts.IReadableByTTS

/**
 * Model object used for TTS reading. Can be initialized from [text] or list of [ttsDataset] objects. Format of [text]
 * is TTS compatible (see [IReadableByTTS]).
 * @property imageUrl image to show on media preview.
 *
 * @property title returned as media title, empty when not set.
 * @property subTitle returned as origin title, empty when not set.
 */
open class TtsMediaModel : IBaseMediaModel, IReadableByTTS {

    // region global vars

    private var id: String? = null
    private var orgId: String? = null
    private var text: String? = null
    var title: String? = null
    var subTitle: String? = null
    var imageUrl: String? = null
    private var list: List<IReadableByTTS>? = null
    override var lastIndexByTTS = Int.MIN_VALUE

    // endregion

    // region constructors

    constructor(
        id: String,
        originId: String?,
        title: String?,
        subTitle: String?,
        imageUrl: String?,
        list: List<IReadableByTTS>?,
    ) {
        this.id = id
        this.orgId = originId
        this.title = title
        this.subTitle = subTitle
        this.imageUrl = imageUrl
        this.list = list
    }

    constructor(id: String, originId: String?, title: String?, subTitle: String?, imageUrl: String?, text: String?) {
        this.id = id
        this.orgId = originId
        this.title = title
        this.subTitle = subTitle
        this.imageUrl = imageUrl
        this.text = text
    }

    /**
     * Read order must match writeToParcel exactly. The list is never parcelled, so a list-built
     * model comes back with no list and a null text.
     */
    constructor(parcel: Parcel) {
        id = parcel.readString()
        orgId = parcel.readString()
        title = parcel.readString()
        subTitle = parcel.readString()
        imageUrl = parcel.readString()
        text = parcel.readString()
    }

    /**
     * The entity's ttsDataset is kept as plain text, so its parts come from performTtsSplit rather
     * than from a list.
     */
    constructor(entity: IReadableMediaEntity) {
        this.id = entity.mediaId
        this.title = entity.title
        this.imageUrl = entity.imageURL
        this.orgId = entity.originId
        this.subTitle = entity.originTitle
        this.text = entity.ttsDataset
    }

    // endregion

    // region methods

    /**
     * Returns TTS parts of all list items from [ttsDataset], or parts split from text.
     */
    override val ttsParts: List<String> get() {
        // A list, when set, takes precedence over text. Each constructor sets only one of the two.
        if (list != null) {
            return list!!.flatMap { it.ttsParts }
        } else {
            return performTtsSplit(text)
        }
    }

    /**
     * Returns text for TTS from [ttsDataset] or text.
     * If representing list, returns texts of all list items.
     */
    override val textForTts: CharSequence get() {
        if (list != null) {
            // Default joinToString separator is ", ", so items reading "A" and "B" give "A, B".
            return list!!.joinToString { it.textForTts }
        } else {
            return text ?: ""
        }
    }

    override val stringId: String get() {
        return mediaId
    }

    /**
     * Returns list items, or this model alone when no list is set.
     */
    fun getTtsDataset(): List<IReadableByTTS> {
        // Without a list the model stands in for itself as a single item. An empty list is
        // returned as is, not replaced by this.
        if (list == null) {
            return listOf(this)
        } else {
            return list!!
        }
    }

    // endregion

    override val mediaId: String get() {
        // Id is null only when a null string was read from a parcel. equals and hashCode call
        // this, so they throw in that case too.
        return id ?: throw NullPointerException("ID cannot be null!")
    }

    override val authorName: String get() {
        return ""
    }

    override val mediaTitle: String get() {
        return title ?: ""
    }

    override val mediaPublicationDate: Long get() {
        return 0
    }

    override val mediaType: Int get() {
        // Media type is a fixed constant for every instance.
        return IMediaPlaybackManager.MEDIA_TYPE_TTS
    }

    override val mediaDuration: Long get() {
        return 0
    }

    override val mediaImageUrl: String? get() {
        return imageUrl
    }

    override val originId: String get() {
        return orgId ?: ""
    }

    override val originTitle: String get() {
        return subTitle ?: ""
    }

    override val originImageUrl: String? get() {
        return imageUrl
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean =
        other is TtsMediaModel && mediaId == other.mediaId

    override fun hashCode(): Int = mediaId.hashCode()

    /**
     * Field order must match the parcel constructor. Null strings are written as null and read
     * back as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(orgId)
        dest.writeString(title)
        dest.writeString(subTitle)
        dest.writeString(imageUrl)
        dest.writeString(text)
    }

    companion object CREATOR : Parcelable.Creator<TtsMediaModel> {
        override fun createFromParcel(parcel: Parcel): TtsMediaModel {
            return TtsMediaModel(parcel)
        }

        override fun newArray(size: Int): Array<TtsMediaModel?> {
            return arrayOfNulls(size)
        }
    }
}
