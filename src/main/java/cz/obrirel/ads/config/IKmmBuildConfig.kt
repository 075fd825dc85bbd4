/*
 * Build settings the advert module reads: user agent and debug flag.
 */
package cz.obrirel.ads.config

interface IKmmBuildConfig {
    val userAgent: String
    val isDebug: Boolean
}
