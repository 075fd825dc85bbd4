/*
 * Combines the platform's default trust decisions with a KeyStore of extra certificates read from
 * raw resources and persisted in app-private storage under SERVER_CERTIFICATE_STORE. Construction
 * reads the resource certificates, loads or creates the stored KeyStore, merges the two, and
 * builds an SSLContext whose trust manager is this object. Each trust check asks the platform
 * manager first and falls back to the managers of a TrustManagerFactory over that KeyStore, which
 * addValidCertificateToKeyStore extends, saves and re-initialises at run time. Companion
 * extensions attach the resulting SSLContext and manager to OkHttp builders.
 */
package cz.obrirel.common.util.certificate

import android.content.Context
import okhttp3.OkHttpClient
import java.lang.ref.WeakReference
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.PKIXParameters
import java.security.cert.X509Certificate
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * X509TrustManager and helper functions to make it easier to setup
 * your custom certificates when creating a HttpCallFactory.
 * Will use ServerKeyStore.keystore as the backing storage of all TLS/SSL certificates
 * */
class TrustCaManager(context: Context, rawcerts: IntArray) : X509TrustManager {

    /**
     * Built on first use from the same KeyStore instance held in keyStore, because readKeyStore
     * returns that instance once it is set. Its managers back the fallback branch of both check
     * methods.
     */
    private val trustManagerFactory: TrustManagerFactory by lazy {
        val trustManagerFactory = TrustManagerFactory.getInstance("X509")
        trustManagerFactory.init(readKeyStore())
        trustManagerFactory
    }
    lateinit var keyManagerFactory: KeyManagerFactory
    var keyStore: KeyStore? = null
    lateinit var contextRef: WeakReference<Context>
    var sslContext: SSLContext? = null

    /**
     * Certificates trusted beyond the platform set: raw resources, entries loaded from the file,
     * and certificates added later. The same certificate can appear more than once, for example a
     * resource certificate that was also loaded from the file; getAcceptedIssuers drops these
     * repeats.
     */
    private lateinit var trustedIssuers: MutableList<X509Certificate>

    /**
     * Order matters: trustedIssuers and contextRef must be assigned before readKeyStore, which
     * reads both, and keyStore must be set before the key manager factory and SSLContext are built
     * from it.
     */
    init {
        // Resources that parse to a non-X509 certificate are dropped; a resource that fails to
        // parse makes the constructor throw.
        trustedIssuers = rawcerts.map { cert -> readCert(context, cert) }.filterNotNull().toMutableList()
        contextRef = WeakReference(context.applicationContext)
        keyStore = readKeyStore()

        keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).also {
            it.init(keyStore, SERVER_KS_PASSWORD.toCharArray())
        }

        sslContext = createSslContext()

    }

    /**
     * This object is the context's only trust manager, so every handshake through sslContext runs
     * checkServerTrusted below.
     */
    private fun createSslContext(): SSLContext = SSLContext.getInstance("SSL").apply {
        init(keyManagerFactory.keyManagers, arrayOf(this@TrustCaManager),
            SecureRandom()
        )
    }

    private fun readCert(context: Context, certResourceId: Int): X509Certificate? {
        val certificate =
            context.resources.openRawResource(certResourceId).use { CertificateFactory.getInstance("X.509").generateCertificate(it) }
        if (certificate is X509Certificate) {
            return certificate
        }
        return null
    }


    private fun readKeyStore(): KeyStore {
        // Returning the cached instance keeps the lazy trustManagerFactory and the key manager
        // factory on one shared store.
        keyStore?.also { return it }

        val keyStore: KeyStore = KeyStore.getInstance(KeyStore.getDefaultType())
        // If the context has been collected, the new store is returned without being loaded.
        contextRef.get()?.also { context ->
            try {
                val stream = context.openFileInput(SERVER_CERTIFICATE_STORE)
                stream.use { keyStore.load(it, SERVER_KS_PASSWORD.toCharArray()) }
                // Snapshot taken before the file's trusted entries are appended to trustedIssuers,
                // so only the resource certificates are written back; this branch does not save
                // the file.
                val resourceIssuers = trustedIssuers.toList()
                // PKIXParameters collects every trusted certificate entry of the loaded store as a
                // trust anchor and throws when there is none, which sends control to the fallback
                // below.
                PKIXParameters(keyStore).apply {
                    trustAnchors.forEach { trustedIssuers.add(it.trustedCert) }
                }
                // The alias is the certificate's hashCode, which for a Certificate derives from
                // its encoded form, so re-adding the same certificate replaces its entry.
                resourceIssuers.forEach { issuer ->
                    keyStore.setCertificateEntry(issuer.hashCode().toString(), issuer)
                }
            } catch (ioe: Exception) {
                // Any failure, including a missing file on first run, starts an empty store
                // holding all current trustedIssuers and writes it out, so the next read finds it.
                keyStore.load(null, null)
                trustedIssuers.toMutableList().forEach { issuer ->
                    keyStore.setCertificateEntry(issuer.hashCode().toString(), issuer)
                }
                saveKeyStore(keyStore)
            }
        }
        return keyStore
    }

    private fun saveKeyStore(keyStore: KeyStore) {
        contextRef.get()?.also { context ->
            context.openFileOutput(SERVER_CERTIFICATE_STORE, Context.MODE_PRIVATE).use { fileOutputStream ->
                keyStore.store(fileOutputStream, SERVER_KS_PASSWORD.toCharArray())
            }
        }
    }

    /**
     * Does nothing when keyStore is null.
     */
    fun addValidCertificateToKeyStore(cert: X509Certificate) {
        keyStore?.also { keyStore ->
            trustedIssuers.add(cert)
            keyStore.setCertificateEntry(cert.hashCode().toString(), cert)
            saveKeyStore(keyStore)
            // The managers hold the entries they were built with, so they are built again
            trustManagerFactory.init(keyStore)
        }
    }

    companion object {
        private const val SERVER_KS_PASSWORD = "keystore_pass"
        private const val SERVER_CERTIFICATE_STORE = "ServerKeyStore.keystore"

        /**
         * TrustManager used to determine default security settings for the entire device. Optional. */
        var originalTrustManager: X509TrustManager? = null

        /**
         * Initialising the default factory with a null KeyStore selects the system CA set; the
         * first manager is cast, so a non-X509 first manager throws here.
         */
        init {
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            trustManagerFactory.init(null as KeyStore?)

            val trustManagers = trustManagerFactory.trustManagers
            trustManagers[0].also {
                originalTrustManager = it as X509TrustManager
            }
        }

        /**
         * Accepts given certificates. Rebuilds the given [HttpCallFactory] and returns the newly built instance.  */
        fun OkHttpClient.acceptCertificate(context: Context, vararg rawcerts: Int): OkHttpClient =
            newBuilder().withCertificate(context, *rawcerts).build()

        /**
         * Defines the certificates in HttpClient2 builder for ssl verification and returns the builder  */
        fun OkHttpClient.Builder.withCertificate(context: Context, vararg rawcerts: Int): OkHttpClient.Builder =
            withTrustCaManager(TrustCaManager(context, rawcerts))

        /**
         * Leaves the builder unchanged when sslContext is null.
         */
        fun OkHttpClient.Builder.withTrustCaManager(trustManager: TrustCaManager): OkHttpClient.Builder = apply {
            trustManager.sslContext?.socketFactory?.also { sslSocketFactory ->
                sslSocketFactory(sslSocketFactory, trustManager)
            }
        }
    }

    /**
     * If the platform check passes, or originalTrustManager is null, the chain is accepted.
     * Otherwise each X509 manager from trustManagerFactory is tried and one success accepts the
     * chain. Example: platform rejects, first custom manager rejects, second accepts; allCheckedOK
     * ends true, so the stored exception is not thrown.
     */
    override fun checkClientTrusted(chain: Array<out X509Certificate>, authType: String) {
        var allCheckedOK = true
        var certificateException: CertificateException? = null

        try {
            originalTrustManager?.checkClientTrusted(chain, authType)
        } catch (e: CertificateException) {
            certificateException = e
            allCheckedOK = false

            trustManagerFactory.trustManagers
                ?.mapNotNull { it as? X509TrustManager }
                ?.forEach {
                    try {
                        it.checkClientTrusted(chain, authType)
                        allCheckedOK = true
                    } catch (e: CertificateException) {
                        certificateException = e
                    }
                }
        }

        if (certificateException != null && !allCheckedOK) {
            // Reached only when every custom manager failed; the last exception seen is rethrown.
            throw certificateException as CertificateException
        }
    }

    /**
     * Same order as checkClientTrusted, but the platform's exception is not kept, so only an
     * exception from the custom managers is rethrown, and only when none of them accepted the
     * chain.
     */
    override fun checkServerTrusted(chain: Array<out X509Certificate>, authType: String) {
        var allCheckedOK = true
        var certificateException: CertificateException? = null

        try {
            originalTrustManager?.checkServerTrusted(chain, authType)
        } catch (e: CertificateException) {
            allCheckedOK = false

            trustManagerFactory.trustManagers
                ?.mapNotNull { it as? X509TrustManager }
                ?.forEach {
                    try {
                        it.checkServerTrusted(chain, authType)
                        allCheckedOK = true
                    } catch (e: CertificateException) {
                        certificateException = e
                    }
                }
        }

        if (certificateException != null && !allCheckedOK) {
            throw certificateException as CertificateException
        }
    }

    /**
     * The union removes repeats by equality, so a certificate in both the system set and
     * trustedIssuers, or twice in trustedIssuers, is listed once.
     */
    override fun getAcceptedIssuers(): Array<X509Certificate> =
        (originalTrustManager?.acceptedIssuers ?: emptyArray())
            .asList()
            .union(trustedIssuers)
            .toTypedArray()
}
