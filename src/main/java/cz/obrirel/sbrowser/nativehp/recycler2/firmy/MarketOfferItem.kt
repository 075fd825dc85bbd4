/*
 * Draws one tappable market offer card: a cropped 120 by 70 dp image above a title of up to four
 * lines and a one-line price. The caller passes a list of (original index, offer) pairs with a
 * position in that list, plus a fixed height for the text block. A tap opens the offer URL and
 * then reports the action with the original index.
 */
package cz.obrirel.sbrowser.nativehp.recycler2.firmy

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.nativehp.model.UserResponse
import cz.obrirel.sbrowser.nativehp.recycler2.AdapterCallback

@Composable
fun LazyItemScope.marketOfferItem(
    items: List<Pair<Int, UserResponse.MarketOffer>>,
    index: Int,
    callback: AdapterCallback?,
    firmy: UserResponse.Firmy,
    realHeight: Float
) {
    // The first value of the pair is the index the action event reports. It can differ from index
    // when the pair list is filtered or reordered.
    val (originalIndex, item) = items[index]
    val context = LocalContext.current

    Column(modifier = Modifier
        .width(120.dp)
        .padding(bottom = 16.dp)
        .clickable {
            callback?.onOpenLink(item.url)
            callback?.fireFirmySluzbaAkce(firmy, item, originalIndex)
        }) {
        AsyncImage(
            item.image,
            item.title,
            Modifier
                .clip(RoundedCornerShape(4.dp))
                .size(120.dp, 70.dp),
            contentScale = ContentScale.Crop
        )

        // realHeight is read as dp, so 90f fixes the text block at 90 dp however long the title
        // is.
        Column(modifier = Modifier
            .padding(bottom = 16.dp)
            .height(realHeight.dp)) {
            SubheaderSemibold(
                text = item.title,
                color = R.color.title,
                modifier = Modifier.padding(top = 4.dp),
                maxLines = 4,
                overflow = TextOverflow.Ellipsis
            )
            BodyRegular(
                text = item.composePrice(context),
                color = R.color.primary_2,
                modifier = Modifier,
                maxLines = 1,
                minLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
