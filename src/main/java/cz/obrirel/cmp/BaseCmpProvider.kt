/*
 * Collects consent records from this app's local database or from ConsentProvider content
 * providers exported by other installed apps, and turns both into Consent objects.
 * getConsentProvider finds the foreign providers, and getSharedConsent queries one of them by
 * content URI and reads cursor columns. getLocalConsentsForType reads entities of one type from
 * ConsentDatabase. In both paths, entries for which Consent.create returns null are dropped.
 */
package cz.obrirel.cmp

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.net.Uri

import cz.obrirel.cmp.db.ConsentDatabase
import cz.obrirel.cmp.db.ConsentEntity
import cz.obrirel.cmp.model.Consent
import cz.obrirel.cmp.provider.ConsentProvider

import java.io.BufferedReader
import java.io.InputStreamReader

abstract class BaseCmpProvider {

    fun getAllSharedConsent(context: Context, provider: ProviderInfo): List<Consent> =
        getSharedConsent(context, provider, null)

    /**
     * Returns providers from other packages whose class name equals ConsentProvider's; the calling
     * package's own providers are excluded, and the list is empty when no package could be read.
     */
    fun getConsentProvider(context: Context): List<ProviderInfo> = mutableListOf<ProviderInfo>().apply {
        val cpName: String = ConsentProvider::class.java.name
        val packName = context.packageName
        val providers: MutableList<ProviderInfo> = mutableListOf()
        var packs: List<PackageInfo> = ArrayList()

        try {
            // GET_PROVIDERS fills PackageInfo.providers, which the filtering below depends on.
            packs = context.packageManager.getInstalledPackages(PackageManager.GET_PROVIDERS)
        } catch (e: RuntimeException) {
            // fall back to the package list of the package manager tool
            try {
                val process = Runtime.getRuntime().exec("pm list packages")
                BufferedReader(InputStreamReader(process.inputStream)).use { reader ->
                    reader.readLines().forEach {
                        // The text after the first colon of each output line is taken as the
                        // package name.
                        packs += context.packageManager.getPackageInfo(it.substring(it.indexOf(':') + 1), PackageManager.GET_PROVIDERS)
                    }
                }
                process.waitFor()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        packs.forEach {
            // providers is null for packages that declare none.
            if(it.providers != null){
                it.providers.forEach {
                    if (it.packageName != packName){
                        providers.add(it)
                    }
                }
            }
        }

        providers.forEach {
            if (cpName == it.name) {
                this.add(it)
            }
        }
    }

    internal fun getConsents(entites: List<ConsentEntity>): List<Consent> = mutableListOf<Consent>().apply {
        entites.forEach {
            Consent.create(it.id, Consent.getType(it.type), it.raw, it.rawItems, it.lock)?.let { consent -> this.add(consent) }
        }
    }

    fun getLocalConsentsForType(context: Context, type: Consent.ConsentType): List<Consent> {
        // A null DAO result is treated as no consents.
        return getConsents(ConsentDatabase.getInstance(context).consentDao().getConsentForType(type.type) ?: emptyList())
    }

    fun getSharedConsent(context: Context, provider: ProviderInfo, id: String?): List<Consent> = mutableListOf<Consent>().also {
        val uriPath = id?.let { "consent/$it" } ?: "consents"
        val uri = Uri.Builder().scheme("content").path(uriPath).authority(provider.authority).build()
        var cursor: Cursor? = null
        try {
            cursor = context.contentResolver.query(uri, null, null, null, null)
            // A null cursor leaves the result empty.
            val consents = cursor?.let { getConsents(it) } ?: return@also
            it.addAll(consents)
            return@also
        } catch (e: Exception) {
            e.toString()
        } finally {
            // Once a cursor exists and is still open, it is closed on every path.
            if (cursor?.isClosed == false) {
                cursor.close()
            }
        }
        return@also
    }

    private fun getConsents(cursor: Cursor): MutableList<Consent> = mutableListOf<Consent>().apply {
        // Column indices are resolved once by name and then reused for every row.
        val idIdx: Int = cursor.getColumnIndex("_ID")
        val typeIdx: Int = cursor.getColumnIndex("_TYPE")
        val rawIdx: Int = cursor.getColumnIndex("_RAW")
        val rawDataIdx: Int = cursor.getColumnIndex("_RAW_ITEMS")
        val lockIdx: Int = cursor.getColumnIndex("_LOCK")
        while (cursor.moveToNext()) {
            val id: String = cursor.getString(idIdx)
            val type: String = cursor.getString(typeIdx)
            val consentType: Consent.ConsentType = Consent.getType(type)
            val rawConsent: String = cursor.getString(rawIdx)
            // Only the raw items column is read as nullable; any non-zero lock integer counts as
            // locked.
            val rawItems: String? = cursor.getString(rawDataIdx)
            val lock: Boolean = cursor.getInt(lockIdx) != 0
            Consent.create(id, consentType, rawConsent, rawItems, lock)?.let { consent -> this.add(consent) }
        }
    }

    companion object {
        private const val _TAG = "BaseCmpProvider"
    }
}
