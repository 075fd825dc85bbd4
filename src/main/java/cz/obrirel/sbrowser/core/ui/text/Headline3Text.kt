package cz.obrirel.sbrowser.core.ui.text

import cz.obrirel.sbrowser.core.R
import cz.obrirel.sbrowser.core.ui.theme.SeznamTypography
import cz.obrirel.sbrowser.core.ui.theme.ThemeKt
import unnamed.bdd
import unnamed.g2b
import unnamed.g54
import unnamed.gm1
import unnamed.hs1
import unnamed.im1
import unnamed.ohd
import unnamed.ps1
import unnamed.q97
import unnamed.t97
import unnamed.uhd
import unnamed.zxa

/**
 * Text in the headline 3 style. Written in the compiled composable form: the composer, the
 * changed flags and the mask of defaulted arguments are passed explicitly.
 */
fun Headline3Text_wh_plxY(
    text: String,
    modifier: t97?,
    color: Long,
    textAlign: zxa?,
    maxLines: Int,
    overflow: Int,
    fontFamily: g54?,
    composer: hs1?,
    changed: Int,
    default: Int
) {
    val composerImpl = composer as ps1
    // The group key passed to Z must stay the same from one composition to the next, because the
    // stored state of this call is matched by it. The restart group opened here is closed by the
    // r() call below.
    composerImpl.Z(-178920732)
    // Each argument has a three-bit slot in dirty. Text uses bits 1–2: 4 means it changed and 2
    // means it did not. Bits the caller already set in changed are kept as they are.
    var dirty = if ((changed and 6) == 0) (if (composerImpl.f(text)) 4 else 2) or changed else changed
    val modifierDefaulted = default and 2
    var currentModifier = modifier
    if (modifierDefaulted != 0) {
        dirty = dirty or 0x30
    } else if ((changed and 0x30) == 0) {
        dirty = dirty or if (composerImpl.f(modifier)) 32 else 16
    }
    var currentColor = color
    if ((changed and 0x180) == 0) {
        // Color is only compared when the caller passed it. A defaulted color always counts as
        // unchanged here, because its value is derived later.
        dirty = dirty or if ((default and 4) == 0 && composerImpl.e(color)) 256 else 128
    }
    val textAlignDefaulted = default and 8
    var currentTextAlign = textAlign
    if (textAlignDefaulted != 0) {
        dirty = dirty or 0xc00
    } else if ((changed and 0xc00) == 0) {
        dirty = dirty or if (composerImpl.f(textAlign)) 2048 else 1024
    }
    val maxLinesDefaulted = default and 0x10
    var currentMaxLines = maxLines
    if (maxLinesDefaulted != 0) {
        dirty = dirty or 0x6000
    } else if ((changed and 0x6000) == 0) {
        dirty = dirty or if (composerImpl.d(maxLines)) 16384 else 8192
    }
    val overflowDefaulted = default and 0x20
    var currentOverflow = overflow
    if (overflowDefaulted != 0) {
        dirty = dirty or 0x30000
    } else if ((changed and 0x30000) == 0) {
        dirty = dirty or if (composerImpl.d(overflow)) 131072 else 65536
    }
    var currentFontFamily = fontFamily
    if ((changed and 0x180000) == 0) {
        dirty = dirty or if ((default and 0x40) == 0 && composerImpl.f(fontFamily)) 1048576 else 524288
    }
    // Skip the body when nothing has changed since the last composition
    if (composerImpl.O(dirty and 1, (dirty and 0x92493) != 599186)) {
        composerImpl.T()
        // On this path the defaults are not derived again. The values captured by the restart
        // lambda are used as they were passed.
        if ((changed and 1) != 0 && !composerImpl.y()) {
            composerImpl.R()
            if ((default and 4) != 0) {
                // A derived color cannot be certain, so its slot is cleared and the callee
                // compares it again.
                dirty = dirty and 0x380.inv()
            }
            if ((default and 0x40) != 0) {
                dirty = dirty and 0x380000.inv()
            }
        } else {
            if (modifierDefaulted != 0) {
                currentModifier = q97.d
            }
            if ((default and 4) != 0) {
                // The default color is read from the composer through j, so it can differ between
                // compositions.
                currentColor = (composerImpl.j(im1.a) as gm1).o
                dirty = dirty and 0x380.inv()
            }
            if (textAlignDefaulted != 0) {
                currentTextAlign = null
            }
            if (maxLinesDefaulted != 0) {
                currentMaxLines = Int.MAX_VALUE
            }
            if (overflowDefaulted != 0) {
                currentOverflow = 1
            }
            if ((default and 0x40) != 0) {
                currentFontFamily = ohd.a(uhd.a(R.font.roboto_regular))
                dirty = dirty and 0x380000.inv()
            }
        }
        composerImpl.q()
        // The caller's slot bits are moved to the slots of the matching arguments. For example,
        // overflow's 0x30000 becomes 0x180 after the shift right by 9.
        g2b.d(
            text, currentModifier, currentColor, 0L, null, currentFontFamily, 0L, currentTextAlign, 0L,
            currentOverflow, false, currentMaxLines, 0,
            (composerImpl.j(ThemeKt.getLocalTypography()) as SeznamTypography).headline_3_regular, composerImpl,
            (dirty and 0x3fe) or ((dirty shl 3) and 0x1c00000), ((dirty shr 9) and 0x38e) or (dirty and 0xe000),
            109432
        )
    } else {
        composerImpl.R()
    }
    val scope = composerImpl.r()
    if (scope != null) {
        val finalModifier = currentModifier
        val finalColor = currentColor
        val finalTextAlign = currentTextAlign
        val finalMaxLines = currentMaxLines
        val finalOverflow = currentOverflow
        val finalFontFamily = currentFontFamily
        // The rerun gets the resolved values and bit 0 set in its flags, with the same default
        // mask.
        scope.d = { nextComposer: hs1, _: Int ->
            Headline3Text_wh_plxY(
                text, finalModifier, finalColor, finalTextAlign, finalMaxLines, finalOverflow, finalFontFamily,
                nextComposer, bdd.c(changed or 1), default
            )
        }
    }
}
