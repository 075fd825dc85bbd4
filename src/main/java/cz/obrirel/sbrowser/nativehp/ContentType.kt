/*
 * Source-only string annotation for the kinds of content entry. The two advert values are taken
 * from AdvertType so they stay the same, and articles and loader are added.
 */
package cz.obrirel.sbrowser.nativehp

import androidx.annotation.StringDef

@StringDef(
        ContentType.Type.ADVERT_UPPER,
        ContentType.Type.ADVERT_LOWER,
        ContentType.Type.ARTICLES,
        ContentType.Type.LOADER
)
@Retention(AnnotationRetention.SOURCE)
internal annotation class ContentType {
    object Type {
        const val ADVERT_UPPER: String = AdvertType.Type.ADVERT_UPPER
        const val ADVERT_LOWER: String = AdvertType.Type.ADVERT_LOWER
        const val ARTICLES: String = "articles"
        const val LOADER: String = "loader"
    }
}
