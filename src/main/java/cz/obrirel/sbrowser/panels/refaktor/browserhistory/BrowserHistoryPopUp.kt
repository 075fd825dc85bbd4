/*
 * Shows a browser history list in a popup anchored to a view, built with Compose inside a
 * ComposeView. show() wraps the callbacks so any click on an entry or action also dismisses the
 * window, then hands the view to showPopupWithComposableContent. BrowserHistoryContent lays out a
 * card with an optional close row and speed navigation row above one row per history entry, draws
 * its own scrollbar, and scrolls toward the end when the entry count changes. The remaining
 * functions are row composables, previews backed by mock WebHistoryItem data, and a click modifier
 * that swaps in a pressed color.
 */
package cz.obrirel.sbrowser.panels.refaktor.browserhistory

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.webkit.WebHistoryItem
import android.widget.PopupWindow
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.core.graphics.drawable.toBitmap
import coil.compose.rememberAsyncImagePainter
import coil.size.Size as ImageSize
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.actionbar.ActionBarConfig
import cz.obrirel.sbrowser.core.ui.text.CaptionText
import cz.obrirel.sbrowser.core.ui.text.SubheaderText
import cz.obrirel.sbrowser.core.ui.theme.AppSeznamTheme
import cz.obrirel.sbrowser.core.ui.theme.PreviewShowcase
import cz.obrirel.sbrowser.core.ui.theme.floating
import cz.obrirel.sbrowser.core.ui.theme.gray_1
import cz.obrirel.sbrowser.core.ui.theme.gray_2
import cz.obrirel.sbrowser.helper.Utils
import kotlinx.collections.immutable.toPersistentList
import coil.request.ImageRequest

/**
 * The window itself comes from ComposablePopUp through showPopupWithComposableContent; show() only
 * builds the content and the dismiss wiring.
 */
class BrowserHistoryPopUp : ComposablePopUp() {

    fun show(
        anchor: View,
        browserHistory: BrowserHistoryState,
        onItemClicked: (BrowserWebHistoryItem) -> Unit,
        onActionClicked: ((Int) -> Unit)? = null,
    ) {
        // Declared before the lambdas that capture it and assigned only once the popup is shown.
        // Clicks arrive after that, so by then dismiss() reaches the live window.
        var popUpWindow: PopupWindow? = null

        // Wrap the onActionClicked callback to also dismiss the popup
        val wrappedOnActionClicked: ((Int) -> Unit)? = onActionClicked?.let { originalCallback ->
            { index: Int ->
                originalCallback(index)
                popUpWindow?.dismiss()
            }
        }

        val context = anchor.context

        // The speed navigation row needs both a speed navigation item and an action callback,
        // because BrowserHistoryContent renders action rows only when that callback is set.
        val hasSpeedNavigation = browserHistory.speedNavigationItem != null
            && wrappedOnActionClicked != null
        // The close row is listed only on non-tablet screens, and only when an action callback
        // exists.
        val shouldUseStackLayout = !ActionBarConfig.isTablet(context)
            && wrappedOnActionClicked != null// phone

        val composeView = ComposeView(context).apply {
            setContent {
                AppSeznamTheme {
                    // Caps the popup at 85% of the screen height in dp; an 800 dp tall screen
                    // allows 680 dp, beyond which the list scrolls.
                    val maxHeight = LocalConfiguration.current.screenHeightDp * 0.85f

                    // Width is fixed at 262 dp, while the height wraps the rows up to the cap.
                    BrowserHistoryContent(
                        modifier = Modifier
                            .heightIn(max = maxHeight.dp)
                            .wrapContentHeight()
                            .width(262.dp),
                        historyState = browserHistory,
                        showSpeedNavigation = hasSpeedNavigation,
                        // The stack layout (phones) lists the close item too.
                        showCloseItem = shouldUseStackLayout,
                        onItemClicked = { item ->
                            onItemClicked(item)
                            popUpWindow?.dismiss()
                        },
                        onActionClicked = wrappedOnActionClicked,
                    )
                }
            }
        }

        // This assignment completes the reference that the dismiss calls in both click wrappers
        // rely on.
        popUpWindow = showPopupWithComposableContent(anchor, composeView)
    }
}

/**
 * One action row whose label and icon come from resources. The click passes the string resource
 * id, so callers tell actions apart by their label id, for example
 * R.string.panels_menu_close_current for closing.
 */
@Composable
private fun BrowserHistoryAction(@StringRes text: Int, @DrawableRes icon: Int, onClick: (Int) -> Unit) {
    val context = LocalContext.current
    val textString = context.resources.getString(text)
    val interactionSource = remember { MutableInteractionSource() }
    // The background and press handling apply to the whole 48 dp row, since height and width are
    // measured for the same node.
    Row(modifier = Modifier
        .customClickable(
            MaterialTheme.colorScheme.floating,
            MaterialTheme.colorScheme.onSurface.copy(alpha = 0.1f),
            interactionSource
        ) { onClick(text) }
        .height(48.dp)
        .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        SubheaderText(
            textString,
            Modifier
                .height(24.dp)
                .padding(start = 16.dp)
                .weight(1f)
                .wrapContentHeight(Alignment.CenterVertically),
            MaterialTheme.colorScheme.gray_1,
            maxLines = 1,
            fontFamily = FontFamily(Font(R.font.roboto_regular))
        )
        // The drawable itself is the image model, with the same resource as placeholder, so the
        // icon shows before the painter resolves.
        Image(
            painter = rememberAsyncImagePainter(
                model = AppCompatResources.getDrawable(context, icon),
                placeholder = painterResource(id = icon)
            ),
            contentDescription = textString,
            modifier = Modifier
                .padding(start = 16.dp, end = 16.dp)
                .size(24.dp),
            contentScale = ContentScale.Fit
        )
    }
}

/**
 * Design-time preview of the close action row with a no-op click.
 */
@Preview
@Composable
private fun BrowserHistoryActionPreview() {
    PreviewShowcase {
        BrowserHistoryAction(
            text = R.string.panels_menu_close_current,
            icon = R.drawable.ic_vector_close,
            onClick = {}
        )
    }
}

/**
 * Builds the card: action rows come first, only when onActionClicked is set, followed by one 64 dp
 * row per history entry. onItemClicked receives entries, and onActionClicked receives the clicked
 * action's string resource id.
 */
@Composable
fun BrowserHistoryContent(
    modifier: Modifier = Modifier,
    historyState: BrowserHistoryState,
    showSpeedNavigation: Boolean,
    showCloseItem: Boolean,
    onItemClicked: (BrowserWebHistoryItem) -> Unit,
    onActionClicked: ((Int) -> Unit)? = null
) {
    val scrollbarWidth = 3.dp
    val scrollbarColor = MaterialTheme.colorScheme.gray_2

    // Same 85% cap as in show(), recomputed here for the scrollbar check.
    val screenHeight = LocalConfiguration.current.screenHeightDp
    val maxHeight = screenHeight * 0.85f

    val lazyListState = rememberLazyListState()
    // Runs again whenever the entry count changes, scrolling to the index equal to that count,
    // which moves the view toward the end where the entries follow the action rows.
    LaunchedEffect(historyState.webHistoryItems.size) {
        lazyListState.scrollToItem(historyState.webHistoryItems.size)
    }

    Box(modifier = modifier.padding(8.dp)) {
        Card(
            shape = RoundedCornerShape(28.dp),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.floating,
                contentColor = MaterialTheme.colorScheme.floating
            ),
            elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
        ) {
            // drawBehind sits before the end padding, so it draws across the full width while the
            // padding keeps the rows 3 dp clear of the bar.
            LazyColumn(
                modifier = Modifier
                    .drawBehind {
                        // scrollbar is drawn only when the content is higher than the popup
                        val contentHeight = historyState.webHistoryItems.size * 64 +
                            ((if (historyState.speedNavigationItem != null) 1 else 0) + 1) * 48
                        // The estimate is 64 dp per entry plus one 48 dp action row, and another
                        // 48 dp if a speed navigation item exists. Ten entries with speed
                        // navigation give 736 dp, which exceeds the 680 dp cap of an 800 dp
                        // screen.
                        if (contentHeight.dp > maxHeight.dp) {
                            // Treats every row as the same height, the drawn height divided by the
                            // item count. With 600 px and 20 items each row counts 30 px, so 12
                            // visible rows starting at index 5 give a bar 360 px tall at offset
                            // 150 px.
                            val itemHeight = size.height / lazyListState.layoutInfo.totalItemsCount
                            val scrollbarOffset =
                                lazyListState.layoutInfo.visibleItemsInfo.first().index * itemHeight
                            val scrollbarHeight = lazyListState.layoutInfo.visibleItemsInfo.size * itemHeight
                            drawRect(
                                color = scrollbarColor,
                                topLeft = Offset(size.width - scrollbarWidth.toPx(), scrollbarOffset),
                                size = Size(scrollbarWidth.toPx(), scrollbarHeight)
                            )
                        }
                    }
                    .padding(end = scrollbarWidth),
                state = lazyListState
            ) {
                // Without an action callback no action row appears, whatever showCloseItem and
                // showSpeedNavigation say.
                if (onActionClicked != null) {
                    if (showCloseItem) {
                        item {
                            BrowserHistoryAction(
                                text = R.string.panels_menu_close_current,
                                icon = R.drawable.ic_vector_close,
                                onClick = onActionClicked
                            )
                        }
                    }
                    if (showSpeedNavigation) {
                        item {
                            // The click opens the speed navigation item like a history entry when
                            // there is one, and otherwise falls back to the action callback with
                            // the label id.
                            BrowserHistoryAction(
                                text = R.string.panels_empty_panel,
                                icon = R.drawable.ic_vector_grid_view,
                                onClick = {
                                    val speedNav = historyState.speedNavigationItem
                                    if (speedNav != null) {
                                        onItemClicked(speedNav)
                                    } else {
                                        onActionClicked.invoke(it)
                                    }
                                }
                            )
                        }
                    }
                }
                // Putting the position in the key keeps keys unique when the same URL appears more
                // than once, as in the mocked history.
                itemsIndexed(
                    historyState.webHistoryItems,
                    key = { i, item -> item.webHistoryItem.url + "_" + i }
                ) { _, item ->
                    BrowserHistoryItem(item, onItemClicked)
                }
            }
        }
    }
}

/**
 * Preview with two mocked entries plus speed navigation; since no action callback is passed, no
 * action row shows despite both flags being true.
 */
@Preview
@Composable
private fun BrowserHistoryContentPreview() {
    PreviewShowcase {
        BrowserHistoryContent(
            historyState = createMockedHistory(LocalContext.current),
            showSpeedNavigation = true,
            showCloseItem = true,
            onItemClicked = {}
        )
    }
}

/**
 * One history row with the title over the URL, each on one line, and the site favicon at the end
 * clipped to a circle.
 */
@Composable
private fun BrowserHistoryItem(item: BrowserWebHistoryItem, onClick: (BrowserWebHistoryItem) -> Unit) {
    val context = LocalContext.current
    // Rebuilt only when the URL changes; the globe icon shows while loading and when the favicon
    // request fails.
    val iconModel = remember(item.url) {
        ImageRequest.Builder(context)
            .data(Utils.createUrlForFaviconSmall(item.url))
            .size(ImageSize.ORIGINAL)
            .placeholder(R.drawable.globe_icon)
            .error(R.drawable.globe_icon)
            .build()
    }
    val interactionSource = remember { MutableInteractionSource() }
    // Height comes before the click modifier and padding, so the pressed background spans the full
    // 64 dp and the 10 dp padding only insets the content.
    Row(modifier = Modifier
        .height(64.dp)
        .fillMaxWidth()
        .customClickable(
            MaterialTheme.colorScheme.floating,
            MaterialTheme.colorScheme.onSurface.copy(alpha = 0.1f),
            interactionSource
        ) { onClick(item) }
        .padding(top = 10.dp, bottom = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier
            .padding(start = 16.dp)
            .weight(1f)) {
            // Null or empty titles and URLs render as empty text through textOrEmpty.
            SubheaderText(
                item.title.textOrEmpty(),
                Modifier.height(24.dp),
                MaterialTheme.colorScheme.gray_1,
                maxLines = 1
            )

            CaptionText(
                item.url.textOrEmpty(),
                Modifier
                    .height(16.dp)
                    .wrapContentHeight(),
                MaterialTheme.colorScheme.gray_2,
                TextAlign.Start,
                1
            )
        }
        // contentDescription receives the raw title, which can be null.
        Image(
            painter = rememberAsyncImagePainter(
                model = iconModel,
                placeholder = painterResource(id = R.drawable.globe_icon)
            ),
            contentDescription = item.title,
            modifier = Modifier
                .padding(start = 16.dp, end = 16.dp)
                .size(24.dp)
                .clip(CircleShape),
            contentScale = ContentScale.Crop
        )
    }
}

/**
 * Preview of a row with an empty URL, no title and the default icon, so the title shown falls back
 * to the empty URL.
 */
@Preview
@Composable
private fun BrowserHistoryItemPreview() {
    PreviewShowcase {
        BrowserHistoryItem(
            item =
            BrowserWebHistoryItem(
                webHistoryItem = createWebHistoryItem(LocalContext.current, "", null, null),
                backForwardStep = 0,
                idx = 0
            ), onClick = {})
    }
}

/**
 * Builds preview data: two entries sharing one long URL, distinguished by a counter prefix in the
 * title, plus the speed navigation page as a separate item. Every step and index is 0.
 */
private fun createMockedHistory(context: Context): BrowserHistoryState {
    val webHistoryItems = ArrayList<WebHistoryItem>()
    repeat(2) { counter ->
        val url =
            "news.example/clanek/zahranicni-stredni-evropa-cistky-ministryne-simkovicove-ve-" +
                "slovenske-kulture-rano-zazvonily-gorily-257327#dop_ab_variant=0&dop_source_zone_name" +
                "=news.homepage.box&source=hp&seq_no=1&utm_campaign=abtest247_clanky_podle_okresu_varA" +
                "&utm_medium=z-boxiku&utm_source=www.portal.example"
        val item =
            createWebHistoryItem(
                context,
                url,
                "[" + counter + "] \u010cistky ministryn\u011b \u0160imkovi\u010dov\u00e9 ve slovensk\u00e9 kultu\u0159e: \u201eR\u00e1no zazvonily gorily\u201c",
                R.drawable.ic_3_speed_item_add
            )
        webHistoryItems.add(item)
    }

    // include start page
    val speedNavigationUrl = "file:///android_asset/sn_page.html"
    // The same asset URL that toBrowserHistoryState searches for when picking the speed navigation
    // item.
    val speedNavigation = createWebHistoryItem(context, speedNavigationUrl)

    return BrowserHistoryState(
        speedNavigationItem = BrowserWebHistoryItem(speedNavigation, 0, 0),
        webHistoryItems = webHistoryItems.map { BrowserWebHistoryItem(it, 0, 0) }.toPersistentList()
    )
}

/**
 * A WebHistoryItem whose values come from the arguments. clone returns the same instance and the
 * id is always 0.
 */
private fun createWebHistoryItem(
    context: Context,
    url: String,
    title: String? = null,
    @DrawableRes iconResId: Int? = null
) = object : WebHistoryItem() {
    override fun clone(): WebHistoryItem = this

    @Deprecated("WebHistoryItem ids are deprecated")
    override fun getId(): Int = 0

    override fun getOriginalUrl(): String? = url

    // A missing title falls back to the URL.
    override fun getTitle(): String? = title ?: url

    // Loads iconResId, or the default drawable when it is null, and renders it as a bitmap at its
    // intrinsic size; a BitmapDrawable holding no bitmap yields null.
    override fun getFavicon(): Bitmap? {
        val drawable = context.resources.getDrawable(
            iconResId ?: R.drawable.ic_3_speed_item_add,
            null
        )

        val w: Int = drawable.intrinsicWidth
        val h: Int = drawable.intrinsicHeight

        if (drawable is BitmapDrawable && drawable.bitmap == null) {
            return null
        }

        return drawable.toBitmap(w, h)
    }

    override fun getUrl(): String? = url
}

// Background switches to the pressed color while the interaction source reports a press
@Composable
private fun Modifier.customClickable(
    backgroundColor: Color,
    pressedColor: Color,
    interactionSource: MutableInteractionSource,
    onClick: () -> Unit
): Modifier {
    // Press state lives at this call site and is fed only by the collected interactions, so it
    // follows the clickable below, which shares the same source.
    var isPressed by remember { mutableStateOf(false) }
    // Keyed on the source, so collection restarts if a different source is passed.
    LaunchedEffect(interactionSource) {
        interactionSource.interactions.collect { interaction ->
            when (interaction) {
                is PressInteraction.Press -> isPressed = true
                is PressInteraction.Release, is PressInteraction.Cancel -> isPressed = false
            }
        }
    }
    // indication = null turns off the default press indication, leaving the color swap as the only
    // feedback.
    return background(if (isPressed) pressedColor else backgroundColor, RectangleShape)
        .clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
}

private fun String?.textOrEmpty(): String = if (isNullOrEmpty()) "" else this
