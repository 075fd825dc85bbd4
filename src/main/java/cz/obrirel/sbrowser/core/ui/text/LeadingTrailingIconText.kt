/*
 * Lays out a horizontal row of an optional leading icon, a text and an optional trailing icon, and
 * previews it in two showcases. The main function first records each argument's comparison result
 * in a 3-bit slot of dirty. It then either skips the body or resolves any omitted arguments to
 * their defaults. Next it emits the row node and, in order, the leading icon with its spacer, the
 * text, and the spacer with the trailing icon. Last, it registers a lambda that calls the function
 * again with the resolved values.
 */
package cz.obrirel.sbrowser.core.ui.text

import cz.obrirel.sbrowser.core.ui.FontScalePreview
import cz.obrirel.sbrowser.core.ui.theme.ThemeKt
import unnamed.akb
import unnamed.as1
import unnamed.bdd
import unnamed.dkb
import unnamed.g2b
import unnamed.gm1
import unnamed.h3b
import unnamed.hs1
import unnamed.hxd
import unnamed.ie2
import unnamed.im1
import unnamed.m26
import unnamed.ps1
import unnamed.q97
import unnamed.qh9
import unnamed.rm1
import unnamed.s10
import unnamed.t97
import unnamed.tf4
import unnamed.wc5
import unnamed.x9a
import unnamed.z8e

/**
 * A row of an optional leading icon, the text and an optional trailing icon, the icons kept
 * [iconSpacing] apart from the text. With [fillWeight] the text takes the remaining width.
 * Written in the compiled composable form: the composer, the changed flags and the mask of
 * defaulted arguments are passed explicitly.
 */
fun LeadingTrailingIconText_QhEVYeo(
    text: String,
    modifier: t97?,
    leadingIcon: ((hs1, Int) -> Unit)?,
    trailingIcon: ((hs1, Int) -> Unit)?,
    maxLines: Int,
    style: h3b?,
    color: Long,
    iconSpacing: Float,
    fillWeight: Boolean,
    composer: hs1?,
    changed: Int,
    default: Int
) {
    // Parameter i owns bits 3i+1 to 3i+3 of dirty: text 0xe, modifier 0x70, up to fillWeight
    // 0xe000000. A slot is filled only when the caller left it zero, with 4 shifted if the
    // comparison call returns true and 2 shifted otherwise. For example, modifier gets 32 or 16.
    var dirty = changed
    val composerImpl = composer as ps1
    composerImpl.Z(-97994534)
    if ((changed and 6) == 0) {
        dirty = (if (composerImpl.f(text)) 4 else 2) or changed
    }
    // In default, bit 1 is modifier, 2 leadingIcon, 4 trailingIcon, 0x10 maxLines, 0x20 style,
    // 0x40 color, 0x80 iconSpacing and 0x100 fillWeight. Bit 0 is never tested, because text has
    // no default.
    val modifierDefaulted = default and 2
    var currentModifier = modifier
    if (modifierDefaulted != 0) {
        // An omitted argument sets its slot to 6 (here 0x30), which keeps the slot's low bit set,
        // so the skip test treats it like an unchanged value.
        dirty = dirty or 0x30
    } else if ((changed and 0x30) == 0) {
        dirty = dirty or if (composerImpl.f(modifier)) 32 else 16
    }
    val leadingIconDefaulted = default and 4
    var currentLeadingIcon = leadingIcon
    if (leadingIconDefaulted != 0) {
        dirty = dirty or 0x180
    } else if ((changed and 0x180) == 0) {
        dirty = dirty or if (composerImpl.h(leadingIcon)) 256 else 128
    }
    val trailingIconDefaulted = default and 8
    var currentTrailingIcon = trailingIcon
    if (trailingIconDefaulted != 0) {
        dirty = dirty or 0xc00
    } else if ((changed and 0xc00) == 0) {
        dirty = dirty or if (composerImpl.h(trailingIcon)) 2048 else 1024
    }
    val maxLinesDefaulted = default and 0x10
    var currentMaxLines = maxLines
    if (maxLinesDefaulted != 0) {
        dirty = dirty or 0x6000
    } else if ((changed and 0x6000) == 0) {
        dirty = dirty or if (composerImpl.d(maxLines)) 16384 else 8192
    }
    var currentStyle = style
    // Style and color have no separate omitted branch. When omitted, no comparison is made and the
    // slot takes the lower value, 65536 here or 524288 for color.
    if ((changed and 0x30000) == 0) {
        dirty = dirty or if ((default and 0x20) == 0 && composerImpl.f(style)) 131072 else 65536
    }
    var currentColor = color
    if ((changed and 0x180000) == 0) {
        dirty = dirty or if ((default and 0x40) == 0 && composerImpl.e(color)) 1048576 else 524288
    }
    val iconSpacingDefaulted = default and 0x80
    var currentIconSpacing = iconSpacing
    if (iconSpacingDefaulted != 0) {
        dirty = dirty or 0xc00000
    } else if ((changed and 0xc00000) == 0) {
        dirty = dirty or if (composerImpl.c(iconSpacing)) 8388608 else 4194304
    }
    val fillWeightDefaulted = default and 0x100
    var currentFillWeight = fillWeight
    if (fillWeightDefaulted != 0) {
        dirty = dirty or 0x6000000
    } else if ((changed and 0x6000000) == 0) {
        dirty = dirty or if (composerImpl.g(fillWeight)) 67108864 else 33554432
    }
    // Skip the body when nothing has changed since the last composition
    if (composerImpl.O(dirty and 1, (dirty and 0x2492493) != 38347922)) {
        composerImpl.T()
        val emptyModifier = q97.d
        // When bit 0 of changed is set and y() returns false, the values already held are kept and
        // no defaults are recomputed; only the style and color slots are cleared.
        if ((changed and 1) != 0 && !composerImpl.y()) {
            composerImpl.R()
            if ((default and 0x20) != 0) {
                dirty = dirty and 0x70000.inv()
            }
            if ((default and 0x40) != 0) {
                dirty = dirty and 0x380000.inv()
            }
        } else {
            // The defaults are q97.d for the modifier, no icons, one line, 8f spacing and no
            // weight.
            if (modifierDefaulted != 0) {
                currentModifier = emptyModifier
            }
            if (leadingIconDefaulted != 0) {
                currentLeadingIcon = null
            }
            if (trailingIconDefaulted != 0) {
                currentTrailingIcon = null
            }
            if (maxLinesDefaulted != 0) {
                currentMaxLines = 1
            }
            if ((default and 0x20) != 0) {
                // Style and color are read from the composition at this point, and clearing their
                // slots drops the 65536 or 524288 set earlier.
                currentStyle = (composerImpl.j(dkb.a) as akb).h
                dirty = dirty and 0x70000.inv()
            }
            if ((default and 0x40) != 0) {
                currentColor = (composerImpl.j(im1.a) as gm1).q
                dirty = dirty and 0x380000.inv()
            }
            if (iconSpacingDefaulted != 0) {
                currentIconSpacing = 8f
            }
            if (fillWeightDefaulted != 0) {
                currentFillWeight = false
            }
        }
        composerImpl.q()
        // Row node with vertically centred children
        val verticalAlignment = tf4.Z
        val rowMeasurePolicy = qh9.a(s10.a, verticalAlignment, composerImpl, 48)
        val compositeKeyHash = composerImpl.T.hashCode()
        val localMap = composerImpl.l()
        val materializedModifier = ie2.f(composerImpl, currentModifier)
        val nodeFactory = as1.b
        composerImpl.b0()
        if (composerImpl.S) {
            composerImpl.k(nodeFactory)
        } else {
            composerImpl.l0()
        }
        z8e.f(composerImpl, rowMeasurePolicy, as1.e)
        z8e.f(composerImpl, localMap, as1.d)
        z8e.d(composerImpl, compositeKeyHash, as1.f)
        z8e.e(composerImpl, as1.g)
        z8e.f(composerImpl, materializedModifier, as1.c)
        // Each branch passes its own key to X, and the single p(false) after the branch closes
        // either one. The spacer comes after the icon, so the spacing lies between icon and text.
        if (currentLeadingIcon == null) {
            composerImpl.X(1068566871)
        } else {
            composerImpl.X(1068566872)
            currentLeadingIcon.invoke(composerImpl, 0)
            hxd.b(composerImpl, x9a.o(emptyModifier, currentIconSpacing))
        }
        composerImpl.p(false)
        val textModifier: t97
        // fillWeight changes only the text's modifier, from q97.d to m26(1.0f, true). The caller's
        // modifier stays on the row.
        if (currentFillWeight) {
            if (!(1.0f > 0.0)) {
                wc5.a("invalid weight; must be greater than zero")
            }
            textModifier = m26(1.0f, true)
        } else {
            textModifier = emptyModifier
        }
        // The flags for g2b.d are rebuilt from dirty. The text slot stays at bits 1–3, color moves
        // from bits 19–21 to 7–9 via shr 12, maxLines stays at bits 13–15, and style moves from
        // bits 16–18 to 22–24 via shl 6. The other bits are fixed constants.
        g2b.d(
            text, textModifier, currentColor, 0L, null, null, 0L, null, 0L, 2, false, currentMaxLines, 0,
            currentStyle, composerImpl, (dirty and 0xe) or ((dirty shr 12) and 0x380),
            (0xe000 and dirty) or 0x180 or ((dirty shl 6) and 0x1c00000), 110584
        )
        // This mirrors the leading side: the spacer comes before the icon, so the spacing again
        // lies between text and icon, and here each branch closes its own key with p(false).
        if (currentTrailingIcon == null) {
            composerImpl.X(1068922007)
            composerImpl.p(false)
        } else {
            composerImpl.X(1068922008)
            hxd.b(composerImpl, x9a.o(emptyModifier, currentIconSpacing))
            currentTrailingIcon.invoke(composerImpl, 0)
            composerImpl.p(false)
        }
        composerImpl.p(true)
    } else {
        composerImpl.R()
    }
    val finalTrailingIcon = currentTrailingIcon
    // When r() returns a scope, the lambda stored in its d reruns this function with the resolved
    // values. It sets bit 0 of changed, which leads into the branch that keeps those values. Since
    // default is passed unchanged, the style and color slots are cleared again on that run.
    val scope = composerImpl.r()
    if (scope != null) {
        val finalModifier = currentModifier
        val finalLeadingIcon = currentLeadingIcon
        val finalMaxLines = currentMaxLines
        val finalStyle = currentStyle
        val finalColor = currentColor
        val finalIconSpacing = currentIconSpacing
        val finalFillWeight = currentFillWeight
        scope.d = { nextComposer: hs1, _: Int ->
            LeadingTrailingIconText_QhEVYeo(
                text, finalModifier, finalLeadingIcon, finalTrailingIcon, finalMaxLines, finalStyle, finalColor,
                finalIconSpacing, finalFillWeight, nextComposer, bdd.c(changed or 1), default
            )
        }
    }
}

/**
 * Previews the row inside two PreviewShowcase calls that differ only in their second argument,
 * false and then true.
 */
@FontScalePreview
private fun LeadingTrailingIconTextPreview(composer: hs1?, changed: Int) {
    val composerImpl = composer as ps1
    composerImpl.Z(-143790848)
    // The body runs only when changed is non-zero; otherwise R() is called instead.
    if (composerImpl.O(changed and 1, changed != 0)) {
        // Column node holding a light and a dark showcase
        val columnMeasurePolicy = rm1.a(s10.c, tf4.H0, composerImpl, 0)
        val compositeKeyHash = composerImpl.T.hashCode()
        val localMap = composerImpl.l()
        val materializedModifier = ie2.f(composerImpl, q97.d)
        val nodeFactory = as1.b
        composerImpl.b0()
        if (composerImpl.S) {
            composerImpl.k(nodeFactory)
        } else {
            composerImpl.l0()
        }
        z8e.f(composerImpl, columnMeasurePolicy, as1.e)
        z8e.f(composerImpl, localMap, as1.d)
        z8e.d(composerImpl, compositeKeyHash, as1.f)
        z8e.e(composerImpl, as1.g)
        z8e.f(composerImpl, materializedModifier, as1.c)
        val singletons = `ComposableSingletons$LeadingTrailingIconTextKt`.INSTANCE
        // Flags 3120 (0x30 | 0xC00) fill the slots of the second and fourth arguments. Mask 5
        // marks the first and third arguments, both passed as null, as omitted.
        ThemeKt.PreviewShowcase_drOMvmE(
            null, false, null, singletons.`getLambda$_627347357$core_release`(), composerImpl, 3120, 5
        )
        ThemeKt.PreviewShowcase_drOMvmE(
            null, true, null, singletons.`getLambda$1450666380$core_release`(), composerImpl, 3120, 5
        )
        composerImpl.p(true)
    } else {
        composerImpl.R()
    }
    val scope = composerImpl.r()
    if (scope != null) {
        // As in the main function, the rerun passes changed with bit 0 set through bdd.c.
        scope.d = { nextComposer: hs1, _: Int ->
            LeadingTrailingIconTextPreview(nextComposer, bdd.c(changed or 1))
        }
    }
}
