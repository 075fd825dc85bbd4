/*
 * Source-only int annotation for box layout sizes; getBoxLayoutBE in BoxUtils turns these numbers
 * into back end names and treats unknown numbers as standard.
 */
package cz.obrirel.sbrowser.nativehp

import androidx.annotation.IntDef

@IntDef(
    BoxLayoutTypes.Type.STANDARD,
    BoxLayoutTypes.Type.BIG,
    BoxLayoutTypes.Type.SMALL,
    BoxLayoutTypes.Type.SMALLEST
)
@Retention(AnnotationRetention.SOURCE)
internal annotation class BoxLayoutTypes {
    object Type {
        const val STANDARD: Int = 1
        const val BIG: Int = 2
        const val SMALL: Int = 3
        const val SMALLEST: Int = 4
    }
}
