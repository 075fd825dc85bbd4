/*
 * Lets a WebView load pages whose certificates chain to bundled raw-resource certificates or to
 * certificates already stored by TrustCaManager. The class builds one TrustCaManager from the
 * given resource ids and an OkHttpClient whose TLS goes through it. When the WebView reports an
 * untrusted certificate, the server's certificate is checked alone first. If that fails, a HEAD
 * request to the same URL obtains the full peer chain, which is checked and, on success, stored so
 * later checks accept it.
 */
package cz.obrirel.common.util.certificate

import android.content.Context
import android.net.http.SslCertificate
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import cz.obrirel.common.util.certificate.TrustCaManager.Companion.withTrustCaManager
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.ByteArrayInputStream
import java.io.IOException
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

/**
 * WebViewClient holding a custom [TrustCaManager] and an HTTP client built with it.
 */
class CustomCertEnabledWVClient(context: Context, rawcerts: IntArray) : WebViewClient() {

    /**
     * Convenience form for a single raw certificate resource id.
     */
    constructor(context: Context, cert: Int) : this(context, intArrayOf(cert))

    val trustManager = TrustCaManager(context, rawcerts)
    /**
     * Null when building throws; checkSslError then cancels instead of fetching the chain.
     */
    val client = getNewHttpClient(trustManager)

    /**
     * The builder only receives the SSLContext socket factory and trust manager from trustManager,
     * so connections made by this client are validated by the same TrustCaManager.
     */
    private fun getNewHttpClient(trustManager: TrustCaManager): OkHttpClient? {
        try {
            val httpClient = OkHttpClient.Builder()

            return httpClient.withTrustCaManager(trustManager).build()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Recovers a java.security certificate from the WebView's SslCertificate by parsing, as X.509,
     * the encoded bytes that saveState stores under "x509-certificate". Returns null when the
     * bundle has no bytes or parsing throws CertificateException.
     */
    internal fun getX509Certificate(sslCertificate: SslCertificate): Certificate? {
        val bundle = SslCertificate.saveState(sslCertificate)
        val bytes = bundle.getByteArray("x509-certificate")
        val certFactory: CertificateFactory?
        val cert: Certificate?

        if (bytes == null) return null

        cert = try {
            certFactory = CertificateFactory.getInstance("X.509")
            certFactory.generateCertificate(ByteArrayInputStream(bytes))
        } catch (e: CertificateException) {
            null
        }

        return cert
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        when (error.primaryError) {
            // Only SSL_UNTRUSTED is handled here; expired, mismatched or other errors get the
            // default WebViewClient handling.
            SslError.SSL_UNTRUSTED -> checkSslError(error, handler)
            else -> {
                // Fall back to default behavior
                super.onReceivedSslError(view, handler, error)
            }
        }
    }

    private fun checkSslError(error: SslError, handler: SslErrorHandler) {
        // Getting the certificates from the SslError
        try {
            // SslError carries just the server's own certificate, so this first check succeeds
            // only if trustManager accepts a one-element chain.
            val generatedCertificate = getX509Certificate(error.certificate)
            if (generatedCertificate is X509Certificate) {
                try {
                    trustManager.checkServerTrusted(arrayOf(generatedCertificate), "RSA")
                    handler.proceed()
                    return
                } catch (ignore: CertificateException) {
                }
            }

            if (client != null) {
                // A HEAD request to the failing URL makes OkHttp do its own TLS handshake through
                // trustManager and exposes the full peer chain, which the WebView does not
                // provide.
                client.newCall(
                        Request.Builder().apply {
                            method("HEAD", null)
                            url(error.url)
                        }.build()
                    ).enqueue(
                    object : Callback {
                        // A network or handshake failure refuses the page.
                        override fun onFailure(call: Call, e: IOException) {
                            handler.cancel()
                        }

                        override fun onResponse(call: Call, response: Response) {
                            // A response without handshake data gives an empty chain.
                            val certificateChain = response.handshake?.peerCertificates ?: listOf()

                            try {
                                trustManager.checkServerTrusted(certificateChain.filterIsInstance<X509Certificate>().toTypedArray(), "RSA")
                            } catch (e: CertificateException) {
                                handler.cancel()
                                return
                            }

                            // Each certificate of the accepted chain is stored, so a later error
                            // for the same server can pass the single-certificate check above
                            // without another request.
                            certificateChain.filterIsInstance<X509Certificate>().forEach(trustManager::addValidCertificateToKeyStore)

                            handler.proceed()
                        }

                    }
                )
            } else {
                // Without a client the full chain cannot be fetched, so the page is refused.
                handler.cancel()
            }
        } catch (certificateException: CertificateException) {
            handler.cancel()
        }
    }
}
