/*
 * Renders the theme setting of a preferences screen as composable UI. ThemePickerItem reads the
 * selected theme and the follow-system flag from a SettingsModel.ThemeSettingModel. It lays out
 * one ThemePickerCard per entry in model.themes, then a label with a toggle, and sends picks back
 * through model.setTheme and model.setFollowSystemTheme. Each ThemePickerCard puts a
 * ThemePreviewCard above the theme's name, and ThemePreviewCard draws a small mock of the theme
 * under that theme's own EmailTheme colours, adding a check icon when selected. Every function
 * takes a composer and a changed bitmask, may skip its body when the mask and composer allow, and
 * hands a lambda that calls itself again to the non-null object r() returns.
 */
package cz.obrirel.emailclient.preferences.generic.view.widgets

import cz.obrirel.emailclient.preferences.generic.model.SettingsModel
import cz.obrirel.emailclient.theme.AppTheme
import cz.obrirel.emailclient.ui.theme.EmailTheme
import cz.obrirel.emailclient.ui.widget.Spacer
import unnamed.akb
import unnamed.as1
import unnamed.azd
import unnamed.bdd
import unnamed.c41
import unnamed.c9d
import unnamed.cra
import unnamed.dkb
import unnamed.dm6
import unnamed.ecd
import unnamed.fs0
import unnamed.fta
import unnamed.g2b
import unnamed.gs1
import unnamed.hb2
import unnamed.hm3
import unnamed.hs1
import unnamed.ie2
import unnamed.j35
import unnamed.jc7
import unnamed.lea
import unnamed.m26
import unnamed.m2a
import unnamed.mo7
import unnamed.ps1
import unnamed.q29
import unnamed.q97
import unnamed.qh9
import unnamed.rm1
import unnamed.s10
import unnamed.s2d
import unnamed.t97
import unnamed.tf4
import unnamed.tq0
import unnamed.vm1
import unnamed.wc5
import unnamed.wn0
import unnamed.x9a
import unnamed.xt1
import unnamed.ywd
import unnamed.z8e
import unnamed.zxa

/**
 * Emits one node holding a ThemePreviewCard, an 8f Spacer and the theme's name. changed holds two
 * bits per parameter, in the 6, 48, 384 and 3072 slots for modifier, theme, checked and
 * onSelected. defaultsMask bits 1, 2, 4 and 8 mark the same parameters as defaulted.
 * ThemePickerItem passes 0 for both, so every slot is checked against the composer.
 */
private fun ThemePickerCard(
    modifier: t97,
    theme: AppTheme,
    checked: Boolean,
    onSelected: (AppTheme) -> Unit,
    composer: hs1,
    changed: Int,
    defaultsMask: Int
) {

    // The cast throws ClassCastException if the composer is not a ps1; every function here does
    // the same cast.
    val composer2: ps1 = composer as ps1

    composer2.Z(28921686)

    // A defaulted modifier fills its slot with 6 without asking the composer. Otherwise, when the
    // caller left the slot empty, it gets 4 if composer2.f(modifier) returns true and 2 if not; a
    // slot the caller already filled is kept as passed.
    val changed2 =
        if ((defaultsMask and 1) != 0) {

            changed or 6

        } else if ((changed and 6) == 0) {

            val changed1 =
                changed or if (composer2.f(modifier)) 4 else 2

            changed1

        } else changed


    // The same three-way choice for theme, keyed on its ordinal: 32 when composer2.d returns true,
    // 16 otherwise.
    val changed3 =
        if ((defaultsMask and 2) != 0) {

            val changed4 = changed2 or 48

            changed4

        } else if ((changed and 48) == 0) {

            val changed5 =
                changed2 or if (composer2.d(theme.ordinal)) 32 else 16

            changed5

        } else changed2


    // checked goes into the 384 slot, as 256 or 128 depending on composer2.g.
    val changed6 =
        if ((defaultsMask and 4) != 0) {

            val changed7 = changed3 or 384

            changed7

        } else if ((changed and 384) == 0) {

            val changed8 =
                changed3 or if (composer2.g(checked)) 256 else 128

            changed8

        } else changed3


    // onSelected goes into the 3072 slot, as 2048 or 1024 depending on composer2.h.
    val changed9 =
        if ((defaultsMask and 8) != 0) {

            val changed10 = changed6 or 3072

            changed10

        } else if ((changed and 3072) == 0) {

            val changed11 =
                changed6 or if (composer2.h(onSelected)) 2048 else 1024

            changed11

        } else changed6


    // 1171 keeps bit 0 and the low bit of each slot (2, 16, 128, 1024). The result is 1170 only
    // when bit 0 is clear and every slot holds its low bit. Example: changed 0, defaultsMask 0 and
    // all four calls false give 2|16|128|1024 = 1170, so flag is false. A true call sets 4, 32,
    // 256 or 2048 instead, leaving that low bit clear and making flag true.
    val flag: Boolean =
        (changed9 and 1171) != 1170

    // Modifier actually used, also handed to the restart scope
    var defaultModifier = modifier

    // With flag false and A() true, only R() runs and nothing below is emitted; the restart lambda
    // is still registered either way.
    if (flag || !composer2.A()) {

        if ((defaultsMask and 1) != 0) {

            // The default modifier is applied only in this emitting branch, so defaultModifier
            // keeps the passed value when the body is skipped.
            defaultModifier = q97.d

        }


        val horizontalAlignment: wn0 =
            tf4.I0

        val column =
            s10.c

        val columnMeasurePolicy =
            rm1.a(column, horizontalAlignment, composer2, 48)

        // java.lang.Long.hashCode folds the 64-bit T into an int by xoring its upper and lower
        // halves; that int is compared with L() further down.
        val hash = java.lang.Long.hashCode(composer2.T)

        val currentLocalMap =
            composer2.l()

        val materializedModifier =
            ie2.f(composer2, defaultModifier)


        val constructor: xt1 =
            as1.b

        // Whether k(constructor) or l0() runs depends only on S, the same flag that forces c41.v
        // below.
        composer2.b0()

        if (composer2.S) {

            composer2.k(constructor)

        } else composer2.l0()


        // The node gets its measure policy, local map, hash and modifier through as1.e, as1.d,
        // as1.f and as1.c, in that order; every layout block in this file repeats this sequence.
        z8e.f(
            composer2,
            columnMeasurePolicy,
            as1.e
        )

        z8e.f(
            composer2,
            currentLocalMap,
            as1.d
        )


        // c41.v runs when S is true or L() differs from hash, so a pass with an equal hash and S
        // false skips it.
        if ((composer2.S) || (composer2.L() != hash)) {

            c41.v(
                hash,
                composer2,
                hash,
                as1.f
            )

        }


        z8e.f(
            composer2,
            materializedModifier,
            as1.c
        )

        // Shifting right by 3 moves theme, checked and onSelected from the 48, 384 and 3072 slots
        // into 6, 48 and 384, the slots ThemePreviewCard reads. The modifier bits fall off the
        // bottom, and 1022 clears bit 0. Example: 1170 shr 3 = 146, and 146 and 1022 = 146, which
        // is exactly ThemePreviewCard's skip value.
        val changed12 =
            changed9 shr 3

        val changed13 =
            changed12 and 1022

        ThemePreviewCard(
            theme,
            checked,
            onSelected,
            composer2,
            changed13
        )

        Spacer(
            vm1.a,
            8f,
            composer2,
            54
        )

        // The name text comes from azd.c on theme.themeName and is given full width. Its style
        // argument is what composer2.j(dkb.a) returns, cast to akb; that cast throws for any other
        // type.
        g2b.b(
            azd.c(
                composer2,
                theme.themeName
            ),
            x9a.c(q97.d, 1.0f),
            0L,
            0L,
            null,
            0L,
            zxa(3),
            0L,
            0,
            false,
            0,
            0,
            ((composer2
                .j(dkb.a) as akb)
                    .l),
            composer2,
            48,
            0,
            65020
        )

        // p(true) follows the three children and matches this node's b0().
        composer2.p(true)

    } else {

        composer2.R()

    }

    val endRestartGroup: q29? =
        composer2.r()

    if (endRestartGroup != null) {

        // Replays with defaultModifier, the original defaultsMask, and changed with bit 0 set
        // before passing it through bdd.c.
        val afterScope =
            { composer3: hs1, _: Int ->
                ThemePickerCard(
                    defaultModifier, theme, checked, onSelected,
                    composer3, bdd.c(changed or 1), defaultsMask
                )
            }

        endRestartGroup.d = afterScope

    }

}

/**
 * Public entry for the theme setting. Only model is tracked in changed, in its 6 slot. Both model
 * flows are read through ywd.e on every pass that runs the body.
 */
fun ThemePickerItem(
    model: SettingsModel.ThemeSettingModel,
    composer: hs1,
    changed: Int
) {

    val composer2: ps1 = composer as ps1

    composer2.Z(-1436433353)

    // 4 when composer2.h(model) returns true, 2 otherwise; a slot the caller filled is kept.
    val changed2 =
        if ((changed and 6) == 0) {

            val changed1 =
                changed or if (composer2.h(model)) 4 else 2

            changed1

        } else changed


    // (changed2 and 3) is 2 only for slot value 2 with bit 0 clear. Example: changed 0 and h false
    // give 2, so the body is skipped when A() returns true.
    val flag: Boolean =
        (changed2 and 3) != 2


    if (flag || !composer2.A()) {

        val selectedFlow =
            model.selectedTheme


        // collectAsState.value is later cast to AppTheme and state1.value to Boolean; a null or a
        // value of another type makes those casts throw.
        val collectAsState =
            ywd.e(selectedFlow, composer2)


        val followSystemFlow =
            model.followSystemTheme


        val state1 =
            ywd.e(followSystemFlow, composer2)


        // padding is used both for the outer node's modifier and as the size of the first Spacer.
        val padding: Float =
            16f

        val modifier: t97 =
            q97.d

        val modifier1 =
            c9d.h(modifier, padding)


        val arrangement =
            tf4.H0

        val alignment =
            s10.c


        val columnMeasurePolicy =
            rm1.a(alignment, arrangement, composer2, 0)

        // The same xor fold of T as in ThemePickerCard; this block opens the outer node.
        val hash = java.lang.Long.hashCode(composer2.T)

        val currentLocalMap =
            composer2.l()


        val materializedModifier =
            ie2.f(composer2, modifier1)


        val constructor: xt1 =
            as1.b

        composer2.b0()


        if (composer2.S) {

            composer2.k(constructor)

        } else composer2.l0()


        z8e.f(
            composer2,
            columnMeasurePolicy,
            as1.e
        )

        z8e.f(
            composer2,
            currentLocalMap,
            as1.d
        )


        if ((composer2.S) || (composer2.L() != hash)) {

            c41.v(
                hash,
                composer2,
                hash,
                as1.f
            )

        }


        z8e.f(
            composer2,
            materializedModifier,
            as1.c
        )


        // First child of the outer node, ahead of the cards row.
        Spacer(
            vm1.a,
            padding,
            composer2,
            54
        )


        // The cards node spans full width and is measured with qh9.a on s10.a and tf4.Y.
        val modifier2 =
            x9a.c(q97.d, 1.0f)

        val arrangement1 =
            tf4.Y

        val alignment1 =
            s10.a


        val rowMeasurePolicy =
            qh9.a(alignment1, arrangement1, composer2, 0)

        val hash1 = java.lang.Long.hashCode(composer2.T)

        val currentLocalMap1 =
            composer2.l()


        val materializedModifier1 =
            ie2.f(composer2, modifier2)


        // This node reuses the constructor read for the outer node.
        composer2.b0()


        if (composer2.S) {

            composer2.k(constructor)

        } else composer2.l0()


        z8e.f(
            composer2,
            rowMeasurePolicy,
            as1.e
        )

        z8e.f(
            composer2,
            currentLocalMap1,
            as1.d
        )


        if ((composer2.S) || (composer2.L() != hash1)) {

            c41.v(
                hash1,
                composer2,
                hash1,
                as1.f
            )

        }


        z8e.f(
            composer2,
            materializedModifier1,
            as1.c
        )


        // Opens a group that the p(false) after the loop closes. The loop runs once per entry of
        // model.themes, in iteration order; an empty list leaves this node with no cards.
        composer2.X(485839054)

        val iterator: Iterator<AppTheme> =
            model.themes.iterator()

        // gs1.a is the sentinel that every L() result in this function is compared with, by
        // identity.
        val emptyContent: jc7 =
            gs1.a

        while (iterator.hasNext()) {

            val next = iterator.next()

            val weight: Float =
                1.0f

            if (weight > 0.0) {

            } else {

                wc5.a("invalid weight; must be greater than zero")

            }


            val then =
                m26(1.0f, true)

            // A card is checked when its theme equals the collected selection; if themes holds
            // duplicates, every equal entry is checked.
            val flag2 =
                next == (collectAsState.value as AppTheme)


            composer2.X(5004770)

            val changed3 =
                composer2.h(model)

            val it2 = composer2.L()


            // A new lambda forwarding to model.setTheme is built and passed to i0 only when
            // h(model) is true or L() returned gs1.a; otherwise the earlier value is reused. The
            // lambda does not capture next, since the clicked card passes in its own theme.
            val value =
                if (changed3 || it2 === emptyContent) {

                    val modelAramNode: (AppTheme) -> Unit =
                        { theme -> model.setTheme.invoke(theme) }

                    composer2.i0(modelAramNode)

                    modelAramNode

                } else it2


            val function1 =
                value as Function1<AppTheme, Unit>


            composer2.p(false)

            // changed and defaultsMask of 0 make ThemePickerCard check every parameter itself,
            // including the modifier built by m26.
            ThemePickerCard(
                then,
                next,
                flag2,
                function1,
                composer2,
                0,
                0
            )

        }


        // p(false) closes the loop's group, then p(true) closes the cards node.
        composer2.p(false)

        composer2.p(true)


        // A 32f gap separates the cards from the follow-system row.
        Spacer(
            vm1.a,
            32f,
            composer2,
            54
        )


        val modifier3 =
            x9a.c(q97.d, 1.0f)

        val verticalAlignment =
            tf4.Z

        val alignment2 =
            s10.a


        // Unlike the cards row, this one is built from tf4.Z and passes 48 as the last argument.
        val rowMeasurePolicy1 =
            qh9.a(alignment2, verticalAlignment, composer2, 48)

        val hash2 = java.lang.Long.hashCode(composer2.T)

        val currentLocalMap2 =
            composer2.l()


        val materializedModifier2 =
            ie2.f(composer2, modifier3)


        val constructor2: xt1 =
            as1.b

        composer2.b0()


        if (composer2.S) {

            composer2.k(constructor2)

        } else composer2.l0()


        z8e.f(
            composer2,
            rowMeasurePolicy1,
            as1.e
        )

        z8e.f(
            composer2,
            currentLocalMap2,
            as1.d
        )


        if ((composer2.S) || (composer2.L() != hash2)) {

            c41.v(
                hash2,
                composer2,
                hash2,
                as1.f
            )

        }


        z8e.f(
            composer2,
            materializedModifier2,
            as1.c
        )


        val weight1: Float =
            1.0f

        if (weight1 > 0.0) {

        } else {

            wc5.a("invalid weight; must be greater than zero")

        }


        val then1 =
            m26(1.0f, true)

        val end: Float =
            16.0f


        val text15: String =
            azd.c(
                composer2,
                cz.obrirel.emailclient.R.string.emailclient_preference_follow_system_theme
            )

        // end, 16f, is the only non-zero value passed here, so the label keeps a fixed 16f on its
        // end side before the toggle.
        val modifier4 =
            c9d.l(then1, 0.0f, 0.0f, end, 0.0f, 11)

        // The label colour is read from the current EmailTheme's text.primary, not from any single
        // theme card.
        val onSurface =
            EmailTheme.getColors(composer2, 6)
                .text.primary


        g2b.b(
            text15,
            modifier4,
            onSurface,
            0L,
            null,
            0L,
            null,
            0L,
            0,
            false,
            0,
            0,
            null,
            composer2,
            0,
            0,
            131064
        )


        // checked mirrors the follow-system flow collected into state1.
        val checked =
            state1.value as Boolean


        composer2.X(5004770)

        val changed4 =
            composer2.h(model)

        val it3 = composer2.L()


        // Same caching as the per-card callback: rebuilt only when h(model) is true or L()
        // returned gs1.a. The lambda forwards its Boolean to model.setFollowSystemTheme.
        val value1 =
            if (changed4 || it3 === emptyContent) {

                val modelAramNode: (Boolean) -> Unit =
                    { follow -> model.setFollowSystemTheme.invoke(follow) }

                composer2.i0(modelAramNode)

                modelAramNode

            } else it3


        val function2 =
            value1 as Function1<Boolean, Unit>


        composer2.p(false)


        // fta.a receives the current flag and the cached callback; the other arguments are left at
        // null, false or 0.
        fta.a(
            checked,
            function2,
            null,
            null,
            false,
            null,
            composer2,
            0,
            124
        )


        // The two p(true) calls close the follow-system row and then the outer node, in reverse
        // order of their b0() calls.
        composer2.p(true)


        composer2.p(true)

    } else {

        composer2.R()

    }


    val endRestartGroup: q29? =
        composer2.r()

    if (endRestartGroup != null) {

        // Replays with the same model, and changed with bit 0 set before bdd.c.
        val afterScope =
            { composer3: hs1, _: Int ->
                ThemePickerItem(model, composer3, bdd.c(changed or 1))
            }

        endRestartGroup.d = afterScope

    }

}

/**
 * Preview with no parameters besides changed. It is skipped only when changed is 0 and A() returns
 * true. Otherwise it shows a ComposableSingletons lambda under EmailTheme with a null theme.
 */
private fun ThemePickerItemPreview(
    composer: hs1,
    changed: Int
) {

    val composer2: ps1 = composer as ps1

    composer2.Z(-627025071)

    if (changed == 0 && composer2.A()) {

        composer2.R()

    } else {

        EmailTheme(
            null,
            `ComposableSingletons$ThemeWidgetsKt`.INSTANCE.`getLambda$_1857029482$emailclient_release`(),
            composer2,
            48,
            1
        )

    }

    val endRestartGroup: q29? =
        composer2.r()

    if (endRestartGroup != null) {

        endRestartGroup.d =
            { composer3: hs1, _: Int ->
                ThemePickerItemPreview(composer3, bdd.c(changed or 1))
            }

    }

}

fun ThemePreview(
    theme: AppTheme,
    composer: hs1,
    changed: Int
) {

    val composer2: ps1 = composer as ps1

    composer2.Z(-1815959926)

    // Only theme's ordinal is tracked, in the 6 slot.
    val changed1 =
        if ((changed and 6) == 0) {

            (if (composer2.d(theme.ordinal)) 4 else 2) or changed

        } else changed

    // (changed1 and 3) is 2 only when the theme slot holds 2 and bit 0 is clear; only then can A()
    // lead to a skip.
    if ((changed1 and 3) == 2 && composer2.A()) {

        composer2.R()

    } else {

        // Each nested lambda applies the same (changed and 3) == 2 with A() test to its own flags.
        EmailTheme(
            null,
            mo7.e(837505807, { composer3: hs1, changed3: Int ->

                if ((changed3 and 3) == 2 && (composer3 as ps1).A()) {

                    composer3.R()

                } else {

                    cra.a(
                        null, null, 0L, 0L, 0.0f, 0.0f, null,
                        mo7.e(-1768422060, { composer4: hs1, changed4: Int ->

                            if ((changed4 and 3) == 2 && (composer4 as ps1).A()) {

                                composer4.R()

                            } else {

                                // Holds two ThemePreviewCards of the same theme, one checked and
                                // one not, with 16f padding and an 8f arrangement between them.
                                val padding = 16f

                                val modifier = c9d.h(q97.d, padding)

                                val arrangement = s10.g(8f)

                                val rowMeasurePolicy = qh9.a(arrangement, tf4.Y, composer4, 6)

                                val hash = hb2.b(composer4)

                                val composer5 = composer4 as ps1

                                val currentLocalMap = composer5.l()

                                val materializedModifier = ie2.f(composer4, modifier)

                                val constructor: xt1 = as1.b

                                composer5.b0()

                                if (composer5.S) {

                                    composer5.k(constructor)

                                } else composer5.l0()

                                z8e.f(composer4, rowMeasurePolicy, as1.e)

                                z8e.f(composer4, currentLocalMap, as1.d)

                                if (composer5.S || composer5.L() != hash) {

                                    c41.v(hash, composer5, hash, as1.f)

                                }

                                z8e.f(composer4, materializedModifier, as1.c)

                                composer5.X(1849434622)

                                var value = composer5.L()

                                val emptyContent: jc7 = gs1.a

                                // The no-op callback is built and stored through i0 only when L()
                                // returns gs1.a. There is no other key, so later passes reuse the
                                // stored one.
                                if (value === emptyContent) {

                                    value = { _: AppTheme -> }

                                    composer5.i0(value)

                                }

                                val function1 = value as Function1<AppTheme, Unit>

                                composer5.p(false)

                                // 432 = 256+128+48 fills the isChecked and onThemeSelected slots,
                                // so ThemePreviewCard asks the composer only about appTheme.
                                // Example: with d(ordinal) false, changed1 is 434, and 434 and 147
                                // = 146, so that card can be skipped.
                                ThemePreviewCard(theme, true, function1, composer4, 432)

                                composer5.X(1849434622)

                                var value1 = composer5.L()

                                if (value1 === emptyContent) {

                                    value1 = { _: AppTheme -> }

                                    composer5.i0(value1)

                                }

                                val function2 = value1 as Function1<AppTheme, Unit>

                                composer5.p(false)

                                // The second card is unchecked and has its own group, cached
                                // callback and 432 flags.
                                ThemePreviewCard(theme, false, function2, composer4, 432)

                                composer5.p(true)

                            }

                        }, composer3),
                        composer3,
                        12582912,
                        127
                    )

                }

            }, composer2),
            composer2,
            48,
            1
        )

    }

    val endRestartGroup: q29? =
        composer2.r()

    if (endRestartGroup != null) {

        endRestartGroup.d =
            { composer3: hs1, _: Int ->
                ThemePreview(theme, composer3, bdd.c(changed or 1))
            }

    }

}

/**
 * Draws one theme swatch: a clickable 72f card whose contents use appTheme's colours. It shows a
 * check icon when isChecked, and a click passes appTheme to onThemeSelected. changed uses the 6,
 * 48 and 384 slots for appTheme, isChecked and onThemeSelected.
 */
private fun ThemePreviewCard(
    appTheme: AppTheme,
    isChecked: Boolean,
    onThemeSelected: (AppTheme) -> Unit,
    composer: hs1,
    changed: Int
) {

    val composer2: ps1 = composer as ps1

    composer2.Z(-569657935)

    var changed1 =
        if ((changed and 6) == 0) {

            (if (composer2.d(appTheme.ordinal)) 4 else 2) or changed

        } else changed

    // Each slot is tested on the caller's changed, so a slot the caller filled, such as 432 from
    // the previews, is never asked about.
    if ((changed and 48) == 0) {

        changed1 = changed1 or if (composer2.g(isChecked)) 32 else 16

    }

    if ((changed and 384) == 0) {

        changed1 = changed1 or if (composer2.h(onThemeSelected)) 256 else 128

    }

    // 147 keeps bit 0 and the low bits 2, 16 and 128. Only 146, every slot at its low value with
    // bit 0 clear, allows the skip.
    if ((changed1 and 147) == 146 && composer2.A()) {

        composer2.R()

    } else {

        // toolbarHeight is both the top offset of the content box and the size of the strip drawn
        // after it, so the two line up.
        val toolbarHeight = 16f

        // Surface colour outside the card's own theme
        val previewCardContainer = EmailTheme.getColors(composer2, 6).surface

        // changed1 and 14 or 48 evaluates as (changed1 and 14) or 48, because Kotlin infix calls
        // bind left to right. Example: changed1 146 gives 2 or 48 = 50.
        EmailTheme(
            appTheme,
            mo7.e(-856686474, { composer3: hs1, changed3: Int ->

                if ((changed3 and 3) == 2 && (composer3 as ps1).A()) {

                    composer3.R()

                } else {

                    // surface is read inside EmailTheme(appTheme), so it is appTheme's surface,
                    // while previewCardContainer was read from the enclosing theme.
                    val surface = EmailTheme.getColors(composer3, 6).surface

                    val composer4 = composer3 as ps1

                    composer4.X(1358021961)

                    // Dark themes drawn on an equal surface get a border to stay visible
                    val border =
                        if (appTheme.isDark() && previewCardContainer == surface) {

                            val background = EmailTheme.getColors(composer4, 6).toolbar.background

                            tq0(1f, lea(background))

                        } else {

                            null

                        }

                    composer4.p(false)

                    // The card is given 72f through x9a.o before the click handler is attached.
                    val modifier = x9a.o(q97.d, 72f)

                    composer4.X(-1633490746)

                    // Kotlin's or on Booleans evaluates both sides, so f(onThemeSelected) and
                    // d(appTheme.ordinal) both run on every pass, in that order.
                    val changed4 = composer4.f(onThemeSelected) or composer4.d(appTheme.ordinal)

                    var value = composer4.L()

                    if (changed4 || value === gs1.a) {

                        // The lambda captures appTheme, so each card reports its own theme when
                        // clicked.
                        value = { onThemeSelected.invoke(appTheme) }

                        composer4.i0(value)

                    }

                    val onClick = value as Function0<Unit>

                    composer4.p(false)

                    // onClick is attached through dm6.c to the 72f modifier. border stays null
                    // except in the dark, same-surface case above.
                    cra.a(
                        dm6.c(7, modifier, onClick, false),
                        m2a.b,
                        0L,
                        0L,
                        0.0f,
                        2f,
                        border,
                        mo7.e(-1534492421, { composer5: hs1, changed5: Int ->

                            if ((changed5 and 3) == 2 && (composer5 as ps1).A()) {

                                composer5.R()

                            } else {

                                // The outer box uses fs0.d on tf4.d_2 with the empty modifier
                                // q97.d.
                                val boxMeasurePolicy = fs0.d(tf4.d_2, false)

                                val hash = hb2.b(composer5)

                                val composer6 = composer5 as ps1

                                val currentLocalMap = composer6.l()

                                val emptyModifier = q97.d

                                val materializedModifier = ie2.f(composer5, emptyModifier)

                                val constructor: xt1 = as1.b

                                composer6.b0()

                                if (composer6.S) {

                                    composer6.k(constructor)

                                } else composer6.l0()

                                z8e.f(composer5, boxMeasurePolicy, as1.e)

                                z8e.f(composer5, currentLocalMap, as1.d)

                                if (composer6.S || composer6.L() != hash) {

                                    c41.v(hash, composer6, hash, as1.f)

                                }

                                z8e.f(composer5, materializedModifier, as1.c)

                                // Content box: top offset toolbarHeight (the only non-zero of the
                                // four values given to c9d.l), 72f, and full width. hm3.b then
                                // fills it with appTheme's surface, using ecd.a.
                                val contentModifier =
                                    x9a.c(x9a.d(c9d.l(emptyModifier, 0.0f, toolbarHeight, 0.0f, 0.0f, 13), 72f), 1.0f)

                                val contentModifier1 =
                                    hm3.b(contentModifier, EmailTheme.getColors(composer5, 6).surface, ecd.a)

                                val boxMeasurePolicy1 = fs0.d(tf4.w, false)

                                val hash1 = hb2.b(composer5)

                                val currentLocalMap1 = composer6.l()

                                val materializedModifier1 = ie2.f(composer5, contentModifier1)

                                composer6.b0()

                                if (composer6.S) {

                                    composer6.k(constructor)

                                } else composer6.l0()

                                z8e.f(composer5, boxMeasurePolicy1, as1.e)

                                z8e.f(composer5, currentLocalMap1, as1.d)

                                if (composer6.S || composer6.L() != hash1) {

                                    c41.v(hash1, composer6, hash1, as1.f)

                                }

                                z8e.f(composer5, materializedModifier1, as1.c)

                                composer6.X(844488300)

                                // The X and p(false) group is emitted whether or not isChecked
                                // adds the ic_check icon.
                                if (isChecked) {

                                    j35.b(
                                        s2d.f(cz.obrirel.emailclient.R.drawable.ic_check, composer5, 0),
                                        null,
                                        null,
                                        0L,
                                        composer5,
                                        48,
                                        12
                                    )

                                }

                                composer6.p(false)

                                composer6.p(true)

                                // The toolbar strip is toolbarHeight tall, spans full width and
                                // uses appTheme's toolbar background. It is emitted after the
                                // content box, with content from a ComposableSingletons lambda.
                                cra.a(
                                    x9a.c(x9a.d(emptyModifier, toolbarHeight), 1.0f),
                                    null,
                                    EmailTheme.getColors(composer5, 6).toolbar.background,
                                    0L,
                                    0.0f,
                                    2f,
                                    null,
                                    `ComposableSingletons$ThemeWidgetsKt`.INSTANCE.`getLambda$_1046806564$emailclient_release`(),
                                    composer5,
                                    12779526,
                                    90
                                )

                                // Closes the outer box opened inside the card.
                                composer6.p(true)

                            }

                        }, composer4),
                        composer4,
                        12779520,
                        28
                    )

                }

            }, composer2),
            composer2,
            changed1 and 14 or 48,
            0
        )

    }

    // Replays with the same three arguments and changed with bit 0 set before bdd.c.
    val endRestartGroup: q29? =
        composer2.r()

    if (endRestartGroup != null) {

        endRestartGroup.d =
            { composer3: hs1, _: Int ->
                ThemePreviewCard(appTheme, isChecked, onThemeSelected, composer3, bdd.c(changed or 1))
            }

    }

}

/**
 * Same two-card layout as ThemePreview, but the outer EmailTheme gets AppTheme.Dark with flags 54
 * and 0 instead of null with 48 and 1. The cards still use the given theme, because each
 * ThemePreviewCard wraps itself in EmailTheme(appTheme).
 */
fun ThemePreviewDark(
    theme: AppTheme,
    composer: hs1,
    changed: Int
) {

    val composer2: ps1 = composer as ps1

    composer2.Z(-1001107168)

    val changed1 =
        if ((changed and 6) == 0) {

            (if (composer2.d(theme.ordinal)) 4 else 2) or changed

        } else changed

    if ((changed1 and 3) == 2 && composer2.A()) {

        composer2.R()

    } else {

        // The outer theme decides previewCardContainer in each card, so the border test there
        // compares the card's surface against the Dark surface.
        EmailTheme(
            AppTheme.Dark,
            mo7.e(-1919339739, { composer3: hs1, changed3: Int ->

                if ((changed3 and 3) == 2 && (composer3 as ps1).A()) {

                    composer3.R()

                } else {

                    cra.a(
                        null, null, 0L, 0L, 0.0f, 0.0f, null,
                        mo7.e(-1939260694, { composer4: hs1, changed4: Int ->

                            if ((changed4 and 3) == 2 && (composer4 as ps1).A()) {

                                composer4.R()

                            } else {

                                val padding = 16f

                                val modifier = c9d.h(q97.d, padding)

                                val arrangement = s10.g(8f)

                                val rowMeasurePolicy = qh9.a(arrangement, tf4.Y, composer4, 6)

                                val hash = hb2.b(composer4)

                                val composer5 = composer4 as ps1

                                val currentLocalMap = composer5.l()

                                val materializedModifier = ie2.f(composer4, modifier)

                                val constructor: xt1 = as1.b

                                composer5.b0()

                                if (composer5.S) {

                                    composer5.k(constructor)

                                } else composer5.l0()

                                z8e.f(composer4, rowMeasurePolicy, as1.e)

                                z8e.f(composer4, currentLocalMap, as1.d)

                                if (composer5.S || composer5.L() != hash) {

                                    c41.v(hash, composer5, hash, as1.f)

                                }

                                z8e.f(composer4, materializedModifier, as1.c)

                                composer5.X(1849434622)

                                var value = composer5.L()

                                val emptyContent: jc7 = gs1.a

                                if (value === emptyContent) {

                                    value = { _: AppTheme -> }

                                    composer5.i0(value)

                                }

                                val function1 = value as Function1<AppTheme, Unit>

                                composer5.p(false)

                                // Same 432 flags as in ThemePreview: only the theme slot is left
                                // for ThemePreviewCard to check.
                                ThemePreviewCard(theme, true, function1, composer4, 432)

                                composer5.X(1849434622)

                                var value1 = composer5.L()

                                if (value1 === emptyContent) {

                                    value1 = { _: AppTheme -> }

                                    composer5.i0(value1)

                                }

                                val function2 = value1 as Function1<AppTheme, Unit>

                                composer5.p(false)

                                ThemePreviewCard(theme, false, function2, composer4, 432)

                                composer5.p(true)

                            }

                        }, composer3),
                        composer3,
                        12582912,
                        127
                    )

                }

            }, composer2),
            composer2,
            54,
            0
        )

    }

    val endRestartGroup: q29? =
        composer2.r()

    if (endRestartGroup != null) {

        // Replays with the same theme and changed with bit 0 set before bdd.c.
        endRestartGroup.d =
            { composer3: hs1, _: Int ->
                ThemePreviewDark(theme, composer3, bdd.c(changed or 1))
            }

    }

}
