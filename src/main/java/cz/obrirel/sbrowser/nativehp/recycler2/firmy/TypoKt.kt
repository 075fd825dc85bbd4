/*
 * Renders text through Material3 Text with a fixed SeznamTypography token, after choosing the
 * string from either a resource id or a literal and looking up a color resource id. Every helper
 * takes the same path: resolve the text, resolve the color, then pass maxLines, overflow and
 * textAlign to Text unchanged. No state is shared between calls, so the helpers can be used
 * independently and in any order. Two caption helpers uppercase the string before drawing it, one
 * subheader helper lets the caller replace the style, and one body helper adds a minimum line
 * count.
 */
package cz.obrirel.sbrowser.nativehp.recycler2.firmy

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow

/**
 * Semantic text components built on [Text] that use the centralized [SeznamTypography] tokens.
 * Each component takes either a string resource id or a plain text.
 */
@Composable
public fun Headline1Regular(
    @StringRes textRes: Int? = null,
    text: String? = null,
    @ColorRes color: Int,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
) {
    // The text is picked left to right. A non-null textRes is looked up with stringResource, and
    // text is then ignored. Otherwise text is used, and if both are null, error throws
    // IllegalStateException while composing. For example, passing a resource id together with text
    // = "x" shows the resource string. Passing textRes = null with text = "" shows an empty
    // string, because only null falls through to the next option.
    val shownText: String = textRes?.let { stringResource(id = it) } ?: text ?: error("Either textRes or text must be provided")

    // The color argument is a resource id rather than a Color value, so colorResource resolves it
    // against the current configuration on each composition. Font size, weight and line height all
    // come from the style token.
    Text(
        text = shownText,
        color = colorResource(color),
        style = SeznamTypography.Headline1Regular,
        modifier = modifier,
        maxLines = maxLines,
        overflow = overflow,
        textAlign = textAlign,
    )
}

/**
 * Same text contract as Headline1Regular: textRes wins over text, and passing neither throws during
 * composition.
 */
@Composable
public fun Headline1Bold(
    @StringRes textRes: Int? = null,
    text: String? = null,
    @ColorRes color: Int,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
) {
    // Uses the same text resolution as Headline1Regular; the two helpers differ only in the style
    // token they pass.
    val shownText: String = textRes?.let { stringResource(id = it) } ?: text ?: error("Either textRes or text must be provided")

    Text(
        text = shownText,
        color = colorResource(color),
        style = SeznamTypography.Headline1Bold,
        modifier = modifier,
        maxLines = maxLines,
        overflow = overflow,
        textAlign = textAlign,
    )
}

/**
 * With the defaults, maxLines = Int.MAX_VALUE and Clip, the text is never cut by line count; it is
 * clipped only if the modifier limits its size.
 */
@Composable
public fun Headline2Regular(
    @StringRes textRes: Int? = null,
    text: String? = null,
    @ColorRes color: Int,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
) {
    val shownText: String = textRes?.let { stringResource(id = it) } ?: text ?: error("Either textRes or text must be provided")

    // A null textAlign passes no alignment, so Text uses whatever alignment the style token
    // carries.
    Text(
        text = shownText,
        color = colorResource(color),
        style = SeznamTypography.Headline2Regular,
        modifier = modifier,
        maxLines = maxLines,
        overflow = overflow,
        textAlign = textAlign,
    )
}

/**
 * Overflow only takes effect when the text exceeds maxLines or its bounds. For example, maxLines =
 * 1 with TextOverflow.Ellipsis on a long title draws a single line that ends in an ellipsis.
 */
@Composable
public fun Headline2Bold(
    @StringRes textRes: Int? = null,
    text: String? = null,
    @ColorRes color: Int,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
) {
    val shownText: String = textRes?.let { stringResource(id = it) } ?: text ?: error("Either textRes or text must be provided")

    Text(
        text = shownText,
        color = colorResource(color),
        style = SeznamTypography.Headline2Bold,
        modifier = modifier,
        maxLines = maxLines,
        overflow = overflow,
        textAlign = textAlign,
    )
}

/**
 * Follows the same parameter contract as the headline helpers above; only the typography token
 * differs.
 */
@Composable
public fun Headline3Regular(
    @StringRes textRes: Int? = null,
    text: String? = null,
    @ColorRes color: Int,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
) {
    val shownText: String = textRes?.let { stringResource(id = it) } ?: text ?: error("Either textRes or text must be provided")

    Text(
        text = shownText,
        color = colorResource(color),
        style = SeznamTypography.Headline3Regular,
        modifier = modifier,
        maxLines = maxLines,
        overflow = overflow,
        textAlign = textAlign,
    )
}

@Composable
public fun Headline3Bold(
    @StringRes textRes: Int? = null,
    text: String? = null,
    @ColorRes color: Int,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
) {
    val shownText: String = textRes?.let { stringResource(id = it) } ?: text ?: error("Either textRes or text must be provided")

    Text(
        text = shownText,
        color = colorResource(color),
        style = SeznamTypography.Headline3Bold,
        modifier = modifier,
        maxLines = maxLines,
        overflow = overflow,
        textAlign = textAlign,
    )
}

/**
 * Takes the same parameters as the headline helpers and applies the SubheaderRegular token.
 */
@Composable
public fun SubheaderRegular(
    @StringRes textRes: Int? = null,
    text: String? = null,
    @ColorRes color: Int,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
) {
    val shownText: String = textRes?.let { stringResource(id = it) } ?: text ?: error("Either textRes or text must be provided")

    Text(
        text = shownText,
        color = colorResource(color),
        style = SeznamTypography.SubheaderRegular,
        modifier = modifier,
        maxLines = maxLines,
        overflow = overflow,
        textAlign = textAlign,
    )
}

@Composable
public fun SubheaderBold(
    @StringRes textRes: Int? = null,
    text: String? = null,
    @ColorRes color: Int,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
) {
    val shownText: String = textRes?.let { stringResource(id = it) } ?: text ?: error("Either textRes or text must be provided")

    Text(
        text = shownText,
        color = colorResource(color),
        style = SeznamTypography.SubheaderBold,
        modifier = modifier,
        maxLines = maxLines,
        overflow = overflow,
        textAlign = textAlign,
    )
}

/**
 * This is the only helper in the file with a style parameter. A TextStyle passed by the caller
 * replaces the SubheaderSemibold default outright, while the color argument still overrides the
 * color set in that style.
 */
@Composable
public fun SubheaderSemibold(
    @StringRes textRes: Int? = null,
    text: String? = null,
    @ColorRes color: Int,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
    style: TextStyle = SeznamTypography.SubheaderSemibold,
) {
    val shownText: String = textRes?.let { stringResource(id = it) } ?: text ?: error("Either textRes or text must be provided")

    Text(
        text = shownText,
        color = colorResource(color),
        style = style,
        modifier = modifier,
        maxLines = maxLines,
        overflow = overflow,
        textAlign = textAlign,
    )
}

/**
 * This is the only helper in the file that exposes minLines. With minLines = 2, a one-word label
 * still reserves the height of two lines. Text rejects a minLines below 1 or above maxLines.
 */
@Composable
public fun BodyRegular(
    @StringRes textRes: Int? = null,
    text: String? = null,
    @ColorRes color: Int,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    overflow: TextOverflow = TextOverflow.Clip,
) {
    val shownText: String = textRes?.let { stringResource(id = it) } ?: text ?: error("Either textRes or text must be provided")

    // minLines is forwarded only here; every other helper leaves Text at its default of one line.
    Text(
        text = shownText,
        color = colorResource(color),
        style = SeznamTypography.BodyRegular,
        modifier = modifier,
        maxLines = maxLines,
        minLines = minLines,
        overflow = overflow,
        textAlign = textAlign,
    )
}

@Composable
public fun BodyBold(
    @StringRes textRes: Int? = null,
    text: String? = null,
    @ColorRes color: Int,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
) {
    val shownText: String = textRes?.let { stringResource(id = it) } ?: text ?: error("Either textRes or text must be provided")

    Text(
        text = shownText,
        color = colorResource(color),
        style = SeznamTypography.BodyBold,
        modifier = modifier,
        maxLines = maxLines,
        overflow = overflow,
        textAlign = textAlign,
    )
}

/**
 * Takes the same parameters as the other helpers and applies the CaptionRegular token, which the
 * uppercase variant below reuses.
 */
@Composable
public fun CaptionRegular(
    @StringRes textRes: Int? = null,
    text: String? = null,
    @ColorRes color: Int,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
) {
    val shownText: String = textRes?.let { stringResource(id = it) } ?: text ?: error("Either textRes or text must be provided")

    Text(
        text = shownText,
        color = colorResource(color),
        style = SeznamTypography.CaptionRegular,
        modifier = modifier,
        maxLines = maxLines,
        overflow = overflow,
        textAlign = textAlign,
    )
}

@Composable
public fun CaptionBold(
    @StringRes textRes: Int? = null,
    text: String? = null,
    @ColorRes color: Int,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
) {
    val shownText: String = textRes?.let { stringResource(id = it) } ?: text ?: error("Either textRes or text must be provided")

    Text(
        text = shownText,
        color = colorResource(color),
        style = SeznamTypography.CaptionBold,
        modifier = modifier,
        maxLines = maxLines,
        overflow = overflow,
        textAlign = textAlign,
    )
}

/**
 * Resolves the text the same way as the other helpers, then uppercases it and draws it with the
 * CaptionRegular token. The capitalisation comes from the string itself, not from the style.
 */
@Composable
public fun CaptionUppercaseRegular(
    @StringRes textRes: Int? = null,
    text: String? = null,
    @ColorRes color: Int,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
) {
    val shownText: String = textRes?.let { stringResource(id = it) } ?: text ?: error("Either textRes or text must be provided")

    // uppercase() uses the invariant locale rather than the device locale, and it can change the
    // length of the string: "straße" becomes "STRASSE". Because the uppercased string is what Text
    // receives, it is also the text that accessibility services read.
    val uppercaseText: String = shownText.uppercase()
    Text(
        text = uppercaseText,
        color = colorResource(color),
        style = SeznamTypography.CaptionRegular,
        modifier = modifier,
        maxLines = maxLines,
        overflow = overflow,
        textAlign = textAlign,
    )
}

@Composable
public fun CaptionUppercaseBold(
    @StringRes textRes: Int? = null,
    text: String? = null,
    @ColorRes color: Int,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
) {
    val shownText: String = textRes?.let { stringResource(id = it) } ?: text ?: error("Either textRes or text must be provided")

    // Applies the same transformation as CaptionUppercaseRegular; the two helpers differ only in
    // that this one uses the CaptionBold token.
    val uppercaseText: String = shownText.uppercase()
    Text(
        text = uppercaseText,
        color = colorResource(color),
        style = SeznamTypography.CaptionBold,
        modifier = modifier,
        maxLines = maxLines,
        overflow = overflow,
        textAlign = textAlign,
    )
}
