/*
 * Holds a DRM configuration that can be passed between Android components as a Parcelable. A
 * Builder collects settings, starting from Widevine defaults, and `build()` creates the config.
 * The config exposes those settings through the `DrmConfig` properties. `writeToParcel` and
 * `Creator.createFromParcel` must handle the fields in the same order, or reading back returns
 * wrong values.
 */
package cz.obrirel.exo2.model

import android.os.Parcel
import android.os.Parcelable
import cz.obrirel.exo2.iface.DrmConfig
import java.util.UUID
import androidx.media3.common.C

data class DefaultSznExo2DrmConfig(
    val encryptionType: DrmConfig.EncryptionType,
    val drmScheme: UUID,
    val licenseUrl: String?,
    val isMultisession: Boolean,
    val licenceHeaders: MutableMap<String, String>,
    val clearContentWithoutKey: Boolean
) :
    DrmConfig, Parcelable {

    override val type: DrmConfig.EncryptionType
        get() = encryptionType

    override val scheme: UUID
        get() = drmScheme

    override val licenseUri: String?
        get() = licenseUrl

    override val isMultiSession: Boolean
        get() = isMultisession

    override val licenseRequestHeaders: MutableMap<String, String>
        get() = licenceHeaders

    override val playClearContentWithoutKey: Boolean
        get() = clearContentWithoutKey

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Booleans are stored as 1 or 0. Headers are stored as a count followed by key, value pairs.
     * For example, two headers are written as 2, k1, v1, k2, v2.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(encryptionType.name)
        dest.writeSerializable(drmScheme)
        dest.writeString(licenseUrl)
        dest.writeInt(if (isMultisession) 1 else 0)
        dest.writeInt(licenceHeaders.size)
        licenceHeaders.forEach {
            dest.writeString(it.key)
            dest.writeString(it.value)
        }
        dest.writeInt(if (clearContentWithoutKey) 1 else 0)
    }

    class Creator : Parcelable.Creator<DefaultSznExo2DrmConfig> {
        override fun createFromParcel(parcel: Parcel): DefaultSznExo2DrmConfig {
            // Reading throws if the stored name is null or does not match a current
            // `EncryptionType` constant.
            val type = DrmConfig.EncryptionType.valueOf(parcel.readString()!!)
            val scheme = parcel.readSerializable() as UUID
            // This value can be null because `licenseUrl` is nullable.
            val schemeUri = parcel.readString()
            val multisession = parcel.readInt() != 0
            val licenseHeadersSize = parcel.readInt()
            val licenseHeaders: MutableMap<String, String> = mutableMapOf()
            for (i in 0 until licenseHeadersSize)
                // Kotlin evaluates the index before the assigned value, so the key string is read
                // before its value, matching the write order.
                licenseHeaders[parcel.readString()!!] = parcel.readString()!!
            val clearContentWithoutKey = parcel.readInt() != 0
            return DefaultSznExo2DrmConfig(type, scheme, schemeUri, multisession, licenseHeaders, clearContentWithoutKey)
        }

        override fun newArray(size: Int): Array<DefaultSznExo2DrmConfig?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DefaultSznExo2DrmConfig> = Creator()
    }

    class Builder {
        private var encryptionType: DrmConfig.EncryptionType = DrmConfig.EncryptionType.WIDEVINE_CENC
        /**
         * If no setters are called, the config uses Widevine CENC with multisession turned on, no
         * license URL and no headers.
         */
        private var drmScheme: UUID = C.WIDEVINE_UUID
        private var licenseUrl: String? = null
        private var isMultiSession: Boolean = true
        private var licenceHeaders: MutableMap<String, String> = mutableMapOf()
        private var clearContentWithoutKey: Boolean = false

        fun setEncryptionType(encryptionType: DrmConfig.EncryptionType) = apply { this.encryptionType = encryptionType }
        fun setDrmScheme(drmScheme: UUID) = apply { this.drmScheme = drmScheme }
        fun setLicenseUrl(licenseUrl: String) = apply { this.licenseUrl = licenseUrl }
        fun setMultisession(multisession: Boolean) = apply { this.isMultiSession = multisession }
        fun addLicenceHeader(name: String, value: String) = apply { licenceHeaders[name] = value }
        /**
         * For the token "abc", this stores "Authorization: Bearer abc". Calling it again replaces
         * any earlier Authorization header.
         */
        fun setAuthToken(token: String) = addLicenceHeader("Authorization", "Bearer $token")
        fun setClearContentWithoutKey(playClearContentWithoutKey: Boolean) = apply { this.clearContentWithoutKey = playClearContentWithoutKey }

        /**
         * The built config keeps the Builder's own header map. Headers added to the Builder after
         * `build()` therefore also appear in configs that were already built.
         */
        fun build(): DefaultSznExo2DrmConfig {
            return DefaultSznExo2DrmConfig(
                encryptionType,
                drmScheme,
                licenseUrl,
                isMultiSession,
                licenceHeaders,
                clearContentWithoutKey
            )
        }
    }
}
