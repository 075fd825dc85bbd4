package cz.obrirel.sbrowser.core.ui.text

import cz.obrirel.sbrowser.core.R
import cz.obrirel.sbrowser.core.ui.theme.LocalTypography
import unnamed.g2b
import unnamed.g54
import unnamed.h3b
import unnamed.im1
import unnamed.jt
import unnamed.ohd
import unnamed.q97
import unnamed.t97
import unnamed.uhd
import unnamed.zxa
import androidx.compose.runtime.Composable

/**
 * Every argument is passed on explicitly, so these defaults, not the other overload's, apply to
 * String callers; keep both lists in step.
 */
@Composable
fun SubheaderText(
    text: String,
    modifier: t97 = q97.d,
    color: Long = im1.a.current.o,
    fontWeight: zxa? = null,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    fontFamily: g54 = ohd.a(uhd.a(R.font.roboto_regular)),
    style: h3b = LocalTypography.current.subheader_regular,
) = SubheaderText(
    jt(text),
    modifier,
    color,
    fontWeight,
    maxLines,
    minLines,
    fontFamily,
    style
)

/**
 * Color and style defaults read composition locals, so they resolve from the calling composition's
 * theme.
 */
@Composable
fun SubheaderText(
    text: jt,
    modifier: t97 = q97.d,
    color: Long = im1.a.current.o,
    fontWeight: zxa? = null,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    fontFamily: g54 = ohd.a(uhd.a(R.font.roboto_regular)),
    style: h3b = LocalTypography.current.subheader_regular,
) = g2b.e(
    text = text,
    modifier = modifier,
    color = color,
    fontFamily = fontFamily,
    fontWeight = fontWeight,
    minLines = minLines,
    maxLines = maxLines,
    style = style
)
