/*
 * Source-only string annotation that limits a value to the two advert position keys, "uppers" and
 * "lowers".
 */
package cz.obrirel.sbrowser.nativehp

import androidx.annotation.StringDef

@StringDef(
        AdvertType.Type.ADVERT_UPPER,
        AdvertType.Type.ADVERT_LOWER
)
@Retention(AnnotationRetention.SOURCE)
internal annotation class AdvertType {
    object Type {
        const val ADVERT_UPPER: String = "uppers"
        const val ADVERT_LOWER: String = "lowers"
    }
}
