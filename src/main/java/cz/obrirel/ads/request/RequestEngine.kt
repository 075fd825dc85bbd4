/*
 * Holds one OkHttp engine, created on first use, and reads the user agent from build configuration
 * on each access.
 */
package cz.obrirel.ads.request

import cz.obrirel.ads.config.KmmBuildConfig
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.okhttp.OkHttp

public object RequestEngine {
    public val engine: HttpClientEngine =
        OkHttp.create()

    public val userAgent: String
        get() = KmmBuildConfig.userAgent
}
