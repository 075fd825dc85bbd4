/*
 * Sets up image loading so that InputStream requests go through an HTTP client whose builder was
 * given the raw isrgrootx1 certificate resource via TrustCaManager.
 */
package cz.obrirel.podcast.util

import android.content.Context

import com.bumptech.glide.Glide

import cz.obrirel.common.util.certificate.TrustCaManager
import cz.obrirel.podcast.R

import java.io.InputStream

import unnamed.BaseGlideModule
import unnamed.GlideRegistry
import unnamed.HttpCallFactory
import unnamed.HttpClient
import unnamed.HttpClientBuilder

class PodcastGlideModule: BaseGlideModule() {
    override fun registerComponents(context: Context, glide: Glide, registry: GlideRegistry) {
        val okHttpClient = HttpClient(TrustCaManager.withCertificate(HttpClientBuilder(), context, R.raw.isrgrootx1));
        // Replaces, rather than adds, the InputStream loader, so every such load uses this client.
        registry.replaceLoader(InputStream::class.java, HttpCallFactory(okHttpClient));
    }
}
