/*
 * Declares a parcelable DRM configuration: a scheme UUID, an optional encryption type, an optional
 * license URI and headers, and playback session flags.
 */
package cz.obrirel.exo2.iface

import android.os.Parcelable

import java.util.UUID

/**
 * [DrmConfig] interface allows to preconfigure desired Content Protection.
 */
interface DrmConfig : Parcelable {
    val scheme: UUID
    val type: EncryptionType?
    val licenseUri: String?
    val licenseRequestHeaders: Map<String, String>?
    val playClearContentWithoutKey: Boolean
    val isMultiSession: Boolean

    enum class EncryptionType {
        WIDEVINE_CENC, WIDEVINE_CBCS
    }
}
