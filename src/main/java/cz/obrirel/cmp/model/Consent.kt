/*
 * Consent holds one stored consent record, parsed from a JSON object and carried on to a database
 * entity, to ContentValues or to a Parcel. The JSON path reads tcString (falling back to
 * encodedCookie), created and lastUpdated, and turns the consents array into a ConsentItemList.
 * create parses the raw strings and lets an optional rawItems array replace the items taken from
 * the object. newConsent copies the parsed data under a new id, type and lock. writeToParcel and
 * the Parcel constructor must keep the same field order.
 */
package cz.obrirel.cmp.model

import android.content.ContentValues
import android.os.Parcel
import android.os.Parcelable
import cz.obrirel.cmp.db.ConsentEntity
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

open class Consent : Parcelable {

    val id: String
    var type: ConsentType
    val raw: String?
    var rawItems: String? = null
    var tcString: String? = null
    var created: String? = null
    var lastUpdated: String? = null
    var consentItemList: ConsentItemList? = null
    var lock: Boolean = false

    /**
     * Largest expirationTime among the items, or -1 when the list is null or empty; items with 100
     * and 250 give 250.
     */
    val expiration: Long
        get() = consentItemList?.items?.maxOfOrNull { it.expirationTime } ?: -1

    private constructor(
        id: String,
        type: ConsentType,
        raw: String?,
        rawItems: String?,
        tcString: String?,
        created: String?,
        lastUpdate: String?,
        consentItemList: ConsentItemList?,
        lock: Boolean
    ) {
        this.id = id
        this.type = type
        this.raw = raw
        this.rawItems = rawItems
        this.tcString = tcString
        this.created = created
        this.lastUpdated = lastUpdate
        this.consentItemList = consentItemList
        this.lock = lock
    }

    /**
     * optString with a null default returns null when "tcString" is absent, so the elvis falls
     * back to "encodedCookie". A missing "consents" array becomes an empty JSONArray, so
     * consentItemList is set and rawItems is "[]".
     */
    internal constructor(consentObj: JSONObject?, id: String, consentType: ConsentType, lock: Boolean) {
        this.id = id
        this.type = consentType

        this.raw = consentObj.toString()
        this.tcString = consentObj?.optString("tcString", null) ?: consentObj?.optString("encodedCookie")
        this.created = consentObj?.optString("created")
        this.lastUpdated = consentObj?.optString("lastUpdated")

        val consentItemsArray = consentObj?.optJSONArray("consents") ?: JSONArray()
        this.consentItemList = ConsentItemList(consentItemsArray)
        this.rawItems = consentItemsArray.toString()
        this.lock = lock
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a null id or type string
     * makes the !! throw.
     */
    internal constructor(parcel: Parcel) {
        id = parcel.readString()!!
        type = getType(parcel.readString()!!)
        raw = parcel.readString()
        rawItems = parcel.readString()
        tcString = parcel.readString()
        created = parcel.readString()
        lastUpdated = parcel.readString()
        consentItemList = parcel.readParcelable(ConsentItemList::class.java.classLoader)
        lock = parcel.readByte() != 0.toByte()
    }

    /**
     * The new Consent receives this object's consentItemList reference, so both instances share
     * the same list.
     */
    fun newConsent(id: String, type: ConsentType, lock: Boolean = false): Consent {
        return Consent(id, type, this.raw, this.rawItems, this.tcString, this.created, this.lastUpdated, this.consentItemList, lock)
    }

    /**
     * Returns null when tcString or raw is null, so a record without a TC string yields no entity.
     */
    internal fun toConsentEntity(): ConsentEntity? {
        return if(tcString == null || raw == null) null
               else ConsentEntity(id, type.type, lock, raw!!, rawItems)
    }

    fun toConsentValue(): ContentValues {
        return ContentValues().also {
            it.put("_ID", id)
            it.put("_RAW", raw)
            it.put("_RAW_ITEMS", rawItems)
            it.put("_TYPE", type.type)
            it.put("_LOCK", lock)
        }
    }

    /**
     * Parses a UTC timestamp with milliseconds and a literal Z into epoch milliseconds; null,
     * unparseable or other-format input returns 0.
     */
    fun getTimestampFromDate(date: String?): Long {
        if (date == null)
            return 0L

        // A new formatter is built on each call, since SimpleDateFormat keeps mutable parse state.
        val sdf: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        try {
            val dateFormatted: Date? = sdf.parse(date)
            if(dateFormatted != null)
                return dateFormatted.time
        } catch (e: ParseException) {
            // unparseable dates fall through to 0
        }
        return 0L
    }

    override fun toString(): String {
        val newLine = System.getProperty("line.separator")

        val sb = StringBuilder()

        // Produces a multi-line summary ending with three line separators; the item count prints
        // "null" when there is no list.
        sb.append("${type.type} - $id $newLine" +
                "expiration - $expiration$newLine" +
                "consent list - ${consentItemList?.items?.size}$newLine" +
                "last update - $lastUpdated$newLine" +
                "lock - $lock$newLine" +
                "tcString - $tcString$newLine$newLine$newLine")

        return sb.toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(type.type)
        dest.writeString(raw)
        dest.writeString(rawItems)
        dest.writeString(tcString)
        dest.writeString(created)
        dest.writeString(lastUpdated)
        // The nested list is read back with ConsentItemList's class loader in the Parcel
        // constructor.
        dest.writeParcelable(consentItemList, flags)
        dest.writeByte(if(lock) 1 else 0)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<Consent> {
            override fun createFromParcel(parcel: Parcel): Consent {
                return Consent(parcel)
            }

            override fun newArray(size: Int): Array<Consent?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Malformed JSON in either raw or rawItems makes the method return null. When rawItems is
         * given, its array replaces the items parsed from raw's "consents", and rawItems is reset
         * to that list's raw text.
         */
        fun create(id: String, consentType: ConsentType, raw: String, rawItems: String?, lock: Boolean): Consent? {
            try {
                val consentObj = JSONObject(raw)
                val consentItems = rawItems?.let { JSONArray(it) }
                return Consent(consentObj, id, consentType, lock).apply {
                    consentItems?.let {
                        consentItemList = ConsentItemList(it)
                        this.rawItems = consentItemList?.raw
                    }
                }

            } catch(e: JSONException) {
                return null
            }
        }

        /**
         * Only "sid" maps to SID; any other string, including unknown ones, yields RUSID.
         */
        fun getType(type: String): ConsentType {
            return when(type) {
                ConsentType.SID.type -> ConsentType.SID
                else -> ConsentType.RUSID
            }
        }
    }

    /**
     * The type string is what the Parcel, entity and ContentValues store, and getType maps it
     * back.
     */
    enum class ConsentType(val type: String) {
        SID("sid"),
        RUSID("rusId"),
    }
}
