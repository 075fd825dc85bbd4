/*
 * Four preview lambdas render AdvertConfigBottomSheetContent with a default AdvertConfigState,
 * differing only in viewVariant, which runs from 0 to 3. Each lambda is held in a top-level value,
 * so the same instance is reused.
 */
package cz.obrirel.sbrowser.preferences.advert

import androidx.compose.runtime.Composable

internal val previewVariant0 =
    @Composable {
        AdvertConfigBottomSheetContent(
            state = AdvertConfigState(),
            viewVariant = 0,
        )
    }

internal val previewVariant1 =
    @Composable {
        AdvertConfigBottomSheetContent(
            state = AdvertConfigState(),
            viewVariant = 1,
        )
    }

internal val previewVariant2 =
    @Composable {
        AdvertConfigBottomSheetContent(
            state = AdvertConfigState(),
            viewVariant = 2,
        )
    }

internal val previewVariant3 =
    @Composable {
        AdvertConfigBottomSheetContent(
            state = AdvertConfigState(),
            viewVariant = 3,
        )
    }
