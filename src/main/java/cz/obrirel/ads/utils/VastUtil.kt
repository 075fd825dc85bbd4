package cz.obrirel.ads.utils

import cz.obrirel.ads.vast.MD5CreationException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.UUID

internal object VastUtil {
    /**
     * MD5 digest of a fresh random UUID, so each call gives a new page view id.
     */
    @Throws(MD5CreationException::class)
    fun generateHashMD5(): ByteArray = try {
        MessageDigest.getInstance("MD5").digest(UUID.randomUUID().toString().toByteArray())
    } catch (e: NoSuchAlgorithmException) {
        throw MD5CreationException(e)
    }
}
