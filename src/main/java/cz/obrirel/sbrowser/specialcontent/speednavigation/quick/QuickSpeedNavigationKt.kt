/*
 * Shows a horizontal row of round shortcut icons. The first two are fixed actions: voice input and
 * QR scanning, both started through the search view's flow handler. After them come up to six
 * speed navigation entries observed from the view model. Each entry gets a
 * QuickSpeedNavigationViewModel built around a placeholder bitmap made by getStubBitmap, and its
 * item composable reads that bitmap from the model's state. Tapping an entry passes it and its
 * index to the optional SpeedNavigationView and logs an analytics event.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.quick

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint

import androidx.annotation.ColorInt
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.core.content.res.ResourcesCompat

import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.view.serchview.SearchView
import cz.obrirel.sbrowser.specialcontent.speednavigation.list.SpeedNavigationView
import cz.obrirel.sbrowser.specialcontent.speednavigation.list.SpeedNavigationViewModel

@Composable
fun QuickSpeedNavigationBar(
    viewModel: SpeedNavigationViewModel,
    searchView: SearchView,
    modifier: Modifier = Modifier,
    speedNavigationView: SpeedNavigationView? = null,
) {
    // The state is null until the LiveData emits, so before that the row holds only the two fixed
    // actions.
    val speedNavigationState by viewModel.observeSpeedNavigationState().observeAsState()
    val context = LocalContext.current
    LazyRow(
        modifier = modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
    ) {
        // Both fixed actions ask for the flow handler only at click time, using the context
        // captured during composition, and tag the request with the same "speeddial" source
        // string.
        item {
            QuickSpeedNavigationBarItem(
                resId = R.drawable.ic_3_quick_speed_navigation_voice,
                modifier = modifier,
                onClick = {
                    searchView.obtainFlowHandler(context).showSttDialog("speeddial")
                },
            )
        }
        item {
            QuickSpeedNavigationBarItem(
                resId = R.drawable.ic_3_quick_speed_navigation_qr,
                modifier = modifier,
                onClick = {
                    searchView.obtainFlowHandler(context).openQrReader("speeddial")
                },
            )
        }
        // The item count covers every entry, but only indices below six emit content. With nine
        // entries, for example, indices 6 to 8 create row slots that draw nothing.
        speedNavigationState?.speedNavigationItems?.let { speedNavigationItems ->
            items(
                count = speedNavigationItems.size,
            ) {
                // Only the first six speed navigation items are shown
                if (it < 6) {
                    val speedNavigationItem = speedNavigationItems[it]
                    // The placeholder is painted in the entry's dominant color, so each entry
                    // shows its own tint.
                    val stubBitmap = getStubBitmap(context, speedNavigationItem.dominantColor)
                    val model = QuickSpeedNavigationViewModel(
                        speedNavigationItem,
                        stubBitmap,
                    )
                    QuickSpeedNavigationBarItem(
                        model = model,
                        modifier = modifier,
                        onClick = {
                            speedNavigationView?.onSpeedNavClicked(speedNavigationItem, it)
                            Analytics.logEvent(
                                AnalyticsEvent.EVENT_SPEED_DIAL_ITEM_CLICK.addParam("domain", speedNavigationItem.url)
                                    .addParam("index", it)
                                    .addParam("pinned", speedNavigationItem.isPinned)
                                    .addParam("type", "default"),
                            )
                        },
                    )
                }
            }
        }
    }
}

/**
 * Overload for fixed actions: it draws a drawable resource at a hard-coded 40 dp with fixed
 * padding, clipped to a circle.
 */
@Composable
private fun QuickSpeedNavigationBarItem(
    resId: Int,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    Column(modifier = modifier) {
        val size = 40.dp
        Image(
            modifier = Modifier
                .clickable(onClick = onClick)
                .padding(
                    horizontal = 10.dp,
                    vertical = 16.dp,
                )
                .size(size)
                .size(size)
                .clip(CircleShape)
                .fillMaxWidth(),
            painter = painterResource(id = resId),
            contentDescription = "img",
        )
    }
}

/**
 * Overload for entries: padding and size come from dimension resources, and the bitmap is read
 * through the model's state delegate, so the item recomposes when that state changes.
 */
@Composable
private fun QuickSpeedNavigationBarItem(
    model: QuickSpeedNavigationViewModel,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    Column(modifier = modifier) {
        val stubBitmap by model.getStubBitmapState()
        Image(
            modifier = Modifier
                .clickable(onClick = onClick)
                .padding(
                    horizontal = dimensionResource(R.dimen.quick_speed_navigation_padding_horizontal),
                    vertical = dimensionResource(R.dimen.quick_speed_navigation_padding_vertical),
                )
                .size(dimensionResource(R.dimen.quick_speed_navigation_padding_size))
                .size(dimensionResource(R.dimen.quick_speed_navigation_padding_size))
                .clip(CircleShape)
                .fillMaxWidth(),
            bitmap = stubBitmap.asImageBitmap(),
            contentDescription = "img",
        )
    }
}

/**
 * Builds a 72 by 72 ARGB_8888 bitmap, fills it with the given color, then draws the add icon
 * stretched over the whole square.
 */
fun getStubBitmap(
    context: Context,
    @ColorInt backgroundColor: Int,
): Bitmap {
    val size = 72
    val bitmap = Bitmap.createBitmap(
        size,
        size,
        Bitmap.Config.ARGB_8888,
    )
    val drawable = ResourcesCompat.getDrawable(
        context.resources,
        R.drawable.ic_3_speed_item_add,
        context.theme,
    )
    val canvas = Canvas(bitmap)

    // Throws IllegalStateException if the add icon cannot be loaded for this context's resources
    // and theme.
    checkNotNull(drawable)
    drawable.setBounds(0, 0, size, size)

    val paint = Paint()
    paint.color = backgroundColor
    // The right and bottom edges take the canvas height and width in that order, which fills the
    // whole canvas only because it is square (72 by 72).
    canvas.drawRect(0F, 0F, canvas.height.toFloat(), canvas.width.toFloat(), paint)
    // The icon is drawn after the fill so that it sits on top of the colored background.
    drawable.draw(canvas)
    return bitmap
}
