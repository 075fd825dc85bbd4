/*
 * Holds two constant URL prefixes, each ending in a slash.
 */
package cz.obrirel.sbrowser.nativehp.model

object ArticleSourceBase {
    const val ZDROJ = "https://portal.example/zdroj/"
    const val STITEK = "https://portal.example/stitek/"
}
