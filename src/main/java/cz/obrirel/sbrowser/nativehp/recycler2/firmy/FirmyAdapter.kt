/*
 * Renders a `Firmy` home-page card in Compose, in one of two layouts chosen by `OnContent`. One
 * layout is a horizontal carousel of market offers. The other is a business card with a photo, an
 * offer or company details, and a collapsible grid of articles. Every click and every impression
 * goes through the nullable `AdapterCallback`, which opens links and fires the `fireFirmy…`
 * events. Visibility reporting needs two things: the modifier callbacks flip local state, and
 * `HorizontalViewPortVisibilityOfferList` reads the same `LazyListState` that drives the carousel.
 */
package cz.obrirel.sbrowser.nativehp.recycler2.firmy

import android.content.Intent
import android.net.Uri
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.core.ui.onVisibilityThresholdReached
import cz.obrirel.sbrowser.core.ui.text.CaptionText
import cz.obrirel.sbrowser.core.ui.theme.AppSeznamTheme
import cz.obrirel.sbrowser.core.ui.theme.LocalAppColors
import cz.obrirel.sbrowser.core.ui.theme.LocalTypography
import cz.obrirel.sbrowser.nativehp.model.UserResponse.Firmy
import cz.obrirel.sbrowser.nativehp.model.UserResponse.FirmyItem
import cz.obrirel.sbrowser.nativehp.model.UserResponse.FirmyOffer
import cz.obrirel.sbrowser.nativehp.model.UserResponse.MarketOffer
import cz.obrirel.sbrowser.nativehp.recycler2.AdapterCallback
import cz.obrirel.sbrowser.nativehp.recycler2.compose.ComposeAdapter

/**
 * Adapter displaying the `Firmy` card.
 */
class FirmyAdapter(
  adapterCallback: AdapterCallback? = null
) : ComposeAdapter<Firmy>(adapterCallback = adapterCallback) {

  /**
   * Shows the company name, category, web and phone links, and address, for a `Firmy` whose
   * company has no offer; it emits nothing when `company` is null.
   */
  @Composable
  private fun BusinessCard(firmy: Firmy, callback: AdapterCallback? = null) {
    val company = firmy.company ?: return
    SubheaderSemibold(
      text = company.name,
      color = R.color.title,
      modifier = Modifier.clickable {
        // The name click and the photo click in `BusinessCardOffer` both report action code 7.
        callback?.onOpenLink(company.detailUrl)
        callback?.fireFirmyVizitkaAkce(firmy, 7)
      },
      maxLines = 2,
      overflow = TextOverflow.Ellipsis
    )
    BodyRegular(
      text = company.categoryName,
      color = R.color.primary_2,
      modifier = Modifier.padding(top = 3.dp),
      maxLines = 1,
      overflow = TextOverflow.Ellipsis
    )
    // The web link shows only when `url` contains a non-whitespace character, so a blank value
    // such as "  " hides it.
    val hasUrl = !(company.url.isNullOrEmpty() || company.url.isBlank())
    val phone = company.composePhone()
    val hasPhone = phone.isNotEmpty()
    // The dot separator is drawn only between two visible links, so a lone web or phone link never
    // gets a dangling dot.
    val separator = hasUrl && hasPhone
    Row(verticalAlignment = Alignment.CenterVertically) {
      if (hasUrl) {
        BodyRegular(
          textRes = R.string.firmy_business_card_web,
          color = R.color.title,
          modifier = Modifier.clickable {
            callback?.onOpenLink(company.url)
            callback?.fireFirmyVizitkaAkce(firmy, 1)
          }
        )
      }
      if (separator) {
        Icon(
          painter = painterResource(R.drawable.firmy_dot_separator),
          contentDescription = null,
          modifier = Modifier.padding(horizontal = 10.dp),
          tint = LocalAppColors.current.primary_2
        )
      }
      if (hasPhone) {
        BodyRegular(
          text = phone,
          color = R.color.primary_2,
          modifier = Modifier.clickable {
            // The dialer number comes from `fullPhone()`, while the visible text comes from
            // `composePhone()`. `ACTION_DIAL` only pre-fills the dialer and places no call. If the
            // callback has no context, nothing starts, but the action event is still sent.
            callback?.getContext()?.startActivity(
              Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:" + company.fullPhone()))
            )
            callback?.fireFirmyVizitkaAkce(firmy, 6)
          }
        )
      }
    }
    // The address line appears only when both the address and its composed text are non-null.
    company.address?.composeAddress()?.let {
      BodyRegular(text = it, color = R.color.primary_2)
    }
  }

  /**
   * Builds the business card: a header with favicon, title and close button, a photo with an
   * optional sale badge, the offer or company details, and the articles grid that expands and
   * collapses.
   */
  @Composable
  fun BusinessCardOffer(item: Firmy, modifier: Modifier = Modifier, callback: AdapterCallback? = null) {
    val company = item.company ?: return
    // Only elements of type `FirmyItem` are kept from `articles`; any other element type is
    // silently dropped from the grid.
    val articles = item.articles.filterIsInstance<FirmyItem>()

    // A delivery event is fired from the visibility modifier each time it reports the card as
    // visible.
    Column(
      modifier = modifier
        .padding(bottom = 8.dp)
        .background(LocalAppColors.current.base_1)
        .onVisibilityThresholdReached { visible ->
          if (visible) callback?.fireFirmyVizitkaDoruceni(item)
        }
    ) {
      Column {
        Row(
          modifier = Modifier
            .clickable { callback?.onOpenLink("https://www.business-directory.example") }
            .height(40.dp)
            .padding(start = 16.dp),
          verticalAlignment = Alignment.CenterVertically
        ) {
          AsyncImage(item.faviconUrl, item.titleLong, Modifier.size(24.dp), contentScale = ContentScale.FillWidth)
          SubheaderSemibold(
            text = item.titleLong,
            color = R.color.primary_1,
            modifier = Modifier
              .weight(1f)
              .padding(start = 8.dp),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
          )
          // The close button fills the header height with a fixed 48dp width, which makes the
          // touch target larger than the 24dp icon.
          Box(
            modifier = Modifier
              .clickable { callback?.onFirmyBoxCloseClick(item) }
              .fillMaxHeight()
              .width(48.dp),
            contentAlignment = Alignment.Center
          ) {
            Icon(
              painter = painterResource(R.drawable.ic_close_24),
              contentDescription = stringResource(R.string.close),
              modifier = Modifier.size(24.dp),
              tint = LocalAppColors.current.primary_2
            )
          }
        }
        Row(
          modifier = Modifier
            .padding(horizontal = 16.dp)
            .padding(bottom = 16.dp)
        ) {
          Box(modifier = Modifier.clip(RoundedCornerShape(4.dp))) {
            // The offer photo takes precedence, and the company photo is the fallback when there
            // is no offer or the offer has no photo.
            val offer = company.offer
            val photo = offer?.photo ?: company.photo
            AsyncImage(
              photo,
              company.desc,
              modifier = Modifier
                .clickable {
                  // The photo opens the offer URL when an offer exists, otherwise the company
                  // detail page; both cases report action code 7.
                  if (company.offer != null) {
                    callback?.onOpenLink(company.offer.url)
                  } else {
                    callback?.onOpenLink(company.detailUrl)
                  }
                  callback?.fireFirmyVizitkaAkce(item, 7)
                }
                .size(110.dp, 62.dp),
              contentScale = ContentScale.Crop
            )
            // The sale badge is drawn only for a non-empty `sale`. Its strip takes its background
            // from the `AppSeznamTheme(false)` palette, and its text colour from the nested
            // `AppSeznamTheme(true)` palette.
            val sale = company.offer?.sale
            if (!sale.isNullOrEmpty()) {
              AppSeznamTheme(false) {
                Box(
                  modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .size(110.dp, 24.dp)
                    .background(LocalAppColors.current.gray_2)
                ) {
                  AppSeznamTheme(true) {
                    CaptionText(
                      text = sale,
                      modifier = Modifier
                        .padding(horizontal = 10.dp)
                        .align(Alignment.Center),
                      color = LocalAppColors.current.onPrimary,
                      maxLines = 1,
                      style = LocalTypography.current.caption_regular.copy(lineHeight = 16.sp)
                    )
                  }
                }
              }
            }
          }
          // The right column shows the offer when there is one; otherwise it falls back to
          // `BusinessCard`, which draws its own name, phone and web links.
          Column(modifier = Modifier.padding(start = 16.dp)) {
            if (company.offer == null) {
              BusinessCard(item, callback)
            } else {
              Offer(company.offer, callback)

            }
          }
        }

        // Keyed on `item`, so the grid starts collapsed again whenever a different `Firmy` is
        // bound.
        var expanded by remember(item) {
          mutableStateOf(false)
        }

        // While collapsed, the row is cut to 56dp and clipped, so only the first lines of each
        // column show. `animateContentSize` animates the height change when the button toggles.
        Row(
          modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp)
            .animateContentSize()
            .then(if (!expanded) Modifier.height(56.dp) else Modifier)
            .clipToBounds()
        ) {
          // each column holds a third of the items, at least one
          val allItems = articles.chunked(maxOf(1, (articles.size + 2) / 3))
          // Worked example: 7 articles give a chunk size of (7+2)/3 = 3, so three columns of 3, 3
          // and 1. Two articles give a chunk size of max(1, 1) = 1, so two columns. With no
          // articles, no column is emitted.
          allItems.forEach { items ->
            Column(modifier = Modifier.weight(1f)) {
              items.forEach {
                BodyRegular(
                  text = it.name,
                  color = R.color.title,
                  modifier = Modifier
                    .clickable { callback?.onOpenLink(it.url) }
                    .padding(bottom = 8.dp)
                )
              }
            }
          }
        }
        Row(
          modifier = Modifier
            .fillMaxWidth()
            .height(56.dp),
          horizontalArrangement = Arrangement.Center,
          verticalAlignment = Alignment.CenterVertically
        ) {
          // Tapping the circular button flips `expanded`, which removes or restores the 56dp
          // height cap on the grid above.
          Box(
            modifier = Modifier
              .background(LocalAppColors.current.primary_5, CircleShape)
              .clip(CircleShape)
              .clickable { expanded = !expanded }
              .size(40.dp),
            contentAlignment = Alignment.Center
          ) {
            // The chevron points down while collapsed and up while expanded.
            when (expanded) {
              false -> Icon(
                painter = painterResource(R.drawable.chevron_down),
                contentDescription = "",
                modifier = Modifier.size(24.dp),
                tint = LocalAppColors.current.primary_2
              )

              true -> Icon(
                painter = painterResource(R.drawable.chevron_up),
                contentDescription = "",
                modifier = Modifier.size(24.dp),
                tint = LocalAppColors.current.primary_2
              )
            }
          }
        }
      }
    }
  }

  /**
   * Builds the market-offers carousel: a header with a location subtitle, then a `LazyRow` of
   * equally tall offer cards whose impressions are reported per item.
   */
  @Composable
  private fun MarketOffers(firmy: Firmy, modifier: Modifier = Modifier, callback: AdapterCallback? = null) {
    val company = firmy.company ?: return
    // A null list is treated as empty. `OnContent` only calls this when offers exist, so the empty
    // case only affects the height fallback below.
    val marketOffers = firmy.marketOffers ?: listOf()

    Column(
      modifier = modifier
        .padding(bottom = 8.dp)
        .background(LocalAppColors.current.base_1)
    ) {
      Row(
        modifier = Modifier
          .clickable { callback?.onOpenLink("https://www.business-directory.example/sluzby/") }
          .height(40.dp)
          .padding(start = 16.dp),
        verticalAlignment = Alignment.CenterVertically
      ) {
        AsyncImage(firmy.faviconUrl, company.name, Modifier.size(24.dp), contentScale = ContentScale.Fit)
        SubheaderSemibold(
          textRes = R.string.native_offers_nearby,
          color = R.color.primary_1,
          modifier = Modifier.padding(start = 8.dp),
          maxLines = 1,
          overflow = TextOverflow.Ellipsis
        )
        Icon(
          painter = painterResource(R.drawable.firmy_dot_separator),
          contentDescription = null,
          modifier = Modifier.padding(horizontal = 10.dp),
          tint = LocalAppColors.current.primary_2
        )
        // The subtitle uses the district name, then the composed company address, then an empty
        // string.
        SubheaderRegular(
          text = firmy.district?.name ?: firmy.company?.address?.composeAddress() ?: "",
          color = R.color.primary_1,
          modifier = Modifier.weight(1f),
          maxLines = 1,
          overflow = TextOverflow.Ellipsis
        )
        Box(
          modifier = Modifier
            .width(48.dp)
            .fillMaxHeight()
            .clip(CircleShape)
            .clickable { callback?.onFirmyBoxCloseClick(firmy) },
          contentAlignment = Alignment.Center
        ) {
          Icon(
            painter = painterResource(R.drawable.ic_close_24),
            contentDescription = stringResource(R.string.close),
            modifier = Modifier.size(24.dp),
            tint = LocalAppColors.current.primary_2
          )
        }
      }

      // The same `rowState` drives the `LazyRow` and is read by the impression tracker, so both
      // must use this one instance.
      val rowState = rememberLazyListState()
      // Becomes true only when the visibility modifier on the row reports the 1f threshold, and
      // that value gates impression tracking.
      var visible by remember { mutableStateOf(false) }
      val textMeasurer = rememberTextMeasurer()
      val titleStyle = LocalTypography.current.subheader_semibold
      val priceStyle = LocalTypography.current.body_regular
      val density = LocalDensity.current
      // Pixel sizes depend on density; at density 2.0, `maxWidth` is 240, `defaultHeight` is 428
      // and `spacing` is 24.
      val maxWidth = with(density) { 120.dp.toPx() }.toInt()
      val defaultHeight = with(density) { 214.dp.toPx() }.toInt()
      val spacing = with(density) { 12.dp.toPx() }.toInt()
      val context = LocalContext.current
      // height of the tallest offer: title and price measured at the item width
      val itemHeightPx = remember(marketOffers) {
        // For each offer, the title (at most two lines) and the price are measured at the 120dp
        // card width, then `spacing` is added; the largest sum wins. An empty list falls back to
        // `defaultHeight`. The result is recomputed only when `marketOffers` changes.
        marketOffers.map { offer ->
          textMeasurer.measure(
            offer.title,
            titleStyle,
            maxLines = 2,
            constraints = Constraints(maxWidth = maxWidth)
          ).size.height + textMeasurer.measure(
            offer.composePrice(context),
            priceStyle,
            constraints = Constraints(maxWidth = maxWidth)
          ).size.height + spacing
        }.maxOrNull() ?: defaultHeight
      }
      // The floor of 214 is applied to the pixel value before converting to dp. At density 2.0, a
      // tallest offer of 150 px becomes 214 px, which is 107dp. Every card uses this height, so
      // the cards line up.
      val itemHeight = with(density) { maxOf(itemHeightPx, 214).toDp() }

      LazyRow(
        modifier = Modifier
          .fillMaxWidth()
          .onVisibilityThresholdReached(1f) {
            visible = it
          },
        state = rowState,
        contentPadding = PaddingValues(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
      ) {
        val indexedOffers = marketOffers.mapIndexed { index, offer -> Pair(index, offer) }
        items(indexedOffers) { (_, offer) ->
          Column(
            modifier = Modifier
              .width(120.dp)
              .height(itemHeight)
              .clickable { callback?.onOpenLink(offer.url) }
          ) {
            SubheaderSemibold(
              text = offer.title,
              color = R.color.title,
              maxLines = 2,
              overflow = TextOverflow.Ellipsis
            )
            BodyRegular(
              text = offer.composePrice(LocalContext.current),
              color = R.color.primary_2
            )
          }
        }
      }

      // The tracker is composed after the row, and it does nothing until `visible` is true.
      HorizontalViewPortVisibilityOfferList(
        visible,
        rowState,
        firmy,
        marketOffers,
        callback
      )
    }
  }

  /**
   * Lists an offer's title, optional text, date and price, and its city; only the title is
   * clickable.
   */
  @Composable
  private fun Offer(offer: FirmyOffer, callback: AdapterCallback? = null) {
    val context = LocalContext.current
    val date = offer.composeDate(context)
    val price = offer.composePrice(context)
    // The heading joins the offer name and title, as in "name: title".
    val title = offer.name + ": " + offer.title

    SubheaderSemibold(
      text = title,
      color = R.color.title,
      modifier = Modifier.clickable { callback?.onOpenLink(offer.url) },
      maxLines = 2,
      overflow = TextOverflow.Ellipsis
    )
    // The description line is skipped when the text is empty, so no blank gap appears.
    if (offer.text.isNotEmpty()) {
      BodyRegular(
        text = offer.text,
        color = R.color.primary_2,
        modifier = Modifier.padding(top = 3.dp),
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
      )
    }
    // The date and price lines appear only when their composed values are non-null.
    date?.let {
      BodyRegular(text = it, color = R.color.primary_2)
    }
    price?.let {
      BodyRegular(
        text = it,
        color = R.color.primary_2
      )
    }
    BodyRegular(text = offer.city, color = R.color.primary_2)
  }

  /**
   * Fires one service-delivery event for each market offer that newly enters the carousel viewport
   * while the carousel counts as fully visible.
   */
  @Composable
  fun HorizontalViewPortVisibilityOfferList(visible: Boolean,
    rowState: LazyListState,
    firmy: Firmy,
    marketOffers: List<MarketOffer>,
    callback: AdapterCallback? = null) {
    // The early return drops this composable's remembered state and cancels its effect. When the
    // carousel becomes visible again, tracking starts fresh, and the offers already on screen are
    // reported again.
    if (!visible) return
    // Holds the indices seen in the previous emission, which lets each emission report only the
    // offers that just appeared.
    var activeIndex: List<Int> by remember {
      mutableStateOf(emptyList())
    }

    // reports offers that scroll into the viewport
    LaunchedEffect(rowState) {
      // Each change to the visible set emits its indices. Example: [0,1,2] reports 0, 1 and 2;
      // scrolling to [1,2,3] reports only 3; scrolling back to [0,1,2] reports 0 again, because
      // `activeIndex` was replaced.
      snapshotFlow { rowState.layoutInfo.visibleItemsInfo.map { it.index } }
        .collect { visibleIndexes ->
          val newIndexes = visibleIndexes.filterNot { it in activeIndex }
          activeIndex = visibleIndexes
          // `getOrNull` skips any visible index that has no matching offer in `marketOffers`.
          newIndexes.forEach { index ->
            marketOffers.getOrNull(index)?.let { callback?.fireFirmySluzbaDoruceni(firmy, it, index) }
          }
        }
    }

  }

  @Composable
  override fun OnContent(
    position: Int,
    itemCount: Int,
    spanIndex: Int,
    spanCount: Int,
    viewType: Int,
    item: Firmy,
    modifier: Modifier
  ) {
    // The callback is resolved once for this composition; when it is null, every click and event
    // call below does nothing.
    val callback = adapterCallback.get()
    val marketOffers = item.marketOffers
    AppSeznamTheme {
      // A null or empty offers list selects the business card; any offers at all select the
      // carousel.
      if (marketOffers.isNullOrEmpty()) {
        BusinessCardOffer(item, modifier, callback)
      } else {
        MarketOffers(item, modifier, callback)
      }
    }
  }
}
