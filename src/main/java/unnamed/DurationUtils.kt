/*
 * Holds a surface rendering function driven by a UiComposer, plus Long and Int arithmetic helpers.
 * SurfaceWithBackground builds a dirty bitmask from which arguments changed and fills in the
 * defaulted modifier, shape and colors. It keeps the elevation in a stored state slot, calls
 * SurfaceLayout.render and registers a restart block with its arguments. The helpers subtract
 * millisecond values with overflow handling and treat bit patterns as unsigned for comparison,
 * Double conversion and radix formatting.
 */
package unnamed

fun SurfaceWithBackground(
    modifier: LayoutModifier,
    shape: SurfaceShape,
    colors: SurfaceColors,
    elevation: SurfaceElevation,
    content: SurfaceContent,
    composer: UiComposer,
    changed: Int,
    defaults: Int
) {
    val activeComposer = composer as UiComposerImpl
    activeComposer.startRestartScope(1359693790)
    // Defaults bits 1, 2 and 4 mark the modifier, shape and colors as not supplied. Dirty keeps a
    // 3-bit slot per argument (0xe, 0x70, 0x380, ...), where codes 2, 16, 128 and 1024 mean
    // unchanged and double those mean changed.
    val modifierDefaulted = defaults and 1
    var dirty: Int
    var currentModifier: LayoutModifier
    if (modifierDefaulted != 0) {
        dirty = changed or 6
        currentModifier = modifier
    } else if ((changed and 6) == 0) {
        currentModifier = modifier
        dirty = changed or (if (activeComposer.hasChanged(modifier)) 4 else 2)
    } else {
        currentModifier = modifier
        dirty = changed
    }
    var currentShape = shape
    val shapeBits = if ((defaults and 2) == 0 && activeComposer.hasChanged(shape)) 32 else 16
    var currentColors = colors
    val colorBits = if ((defaults and 4) == 0 && activeComposer.hasChanged(colors)) 256 else 128
    dirty = dirty or shapeBits or colorBits or (if (activeComposer.hasChanged(elevation)) 2048 else 1024) or 0x6000
    // The second argument is false only when bit 0 is clear and bits 1, 4, 7, 10, 13 and 16 are
    // all set. In that case the else branch skips the group.
    if (activeComposer.shouldRun(dirty and 1, (dirty and 0x12493) != 74898)) {
        activeComposer.beginDefaults()
        // Even when the stored defaults are reused, the shape and colors slots are cleared for
        // defaulted arguments, so their change codes are not forwarded.
        if ((changed and 1) != 0 && !activeComposer.defaultsInvalid()) {
            activeComposer.skipGroup()
            if ((defaults and 2) != 0) {
                dirty = dirty and 0x70.inv()
            }
            if ((defaults and 4) != 0) {
                dirty = dirty and 0x380.inv()
            }
        } else {
            currentModifier = if (modifierDefaulted != 0) EmptyModifier.INSTANCE else currentModifier
            if ((defaults and 2) != 0) {
                currentShape = ShapeResolver.resolve(ShapeKey.STANDARD, activeComposer)
                dirty = dirty and 0x70.inv()
            }
            if ((defaults and 4) != 0) {
                currentColors = ColorDefaults.surfaceColors(activeComposer.consume(ThemeLocals.COLORS) as ThemeColors)
                dirty = dirty and 0x380.inv()
            }
        }
        activeComposer.finishDefaults()
        val containerColor = currentColors.containerColor
        val contentColor = currentColors.contentColor
        val elevationValue = elevation.value
        activeComposer.beginReplaceGroup(-1763481333)
        activeComposer.beginReplaceGroup(167751211)
        // The holder is created only when the slot is empty, so it keeps the elevation from the
        // pass that created it.
        var stored = activeComposer.storedValue()
        if (stored === ComposerSlots.EMPTY) {
            stored = StateFactory.create(DpValue(elevationValue))
            activeComposer.storeValue(stored)
        }
        val state: ValueHolder = stored as MutableValueHolder
        activeComposer.closeGroup(false)
        activeComposer.closeGroup(false)
        SurfaceLayout.render(
            currentModifier,
            currentShape,
            containerColor,
            contentColor,
            0.0f,
            (state.value as DpValue).value,
            null,
            ComposableLambdas.wrap(-97109725, SurfaceContentBlock(content, 0), activeComposer),
            activeComposer,
            dirty and 0x70 or (dirty and 0xe or 0xc00000) or 0x180000,
            16
        )
    } else {
        activeComposer.skipGroup()
    }
    val scope = activeComposer.finishRestartScope()
    if (scope != null) {
        scope.updater = SurfaceRestartBlock(currentModifier, currentShape, currentColors, elevation, content, changed, defaults, 0)
    }
}

fun infinityOfSign(sign: Long) = if (sign < 0) TimeSpan.NEG_INFINITE else TimeSpan.INFINITE

fun differenceOfDurations(thisMillis: Long, otherMillis: Long, unit: TimeSpanUnit): Long {
    val difference = thisMillis - otherMillis
    // This is negative only when the wrapped result's sign differs from thisMillis and matches
    // otherMillis, for example Long.MAX_VALUE minus -1 wrapping to Long.MIN_VALUE.
    if (((difference xor thisMillis) and (difference xor otherMillis).inv()) < 0) {
        return if (unit >= TimeSpanUnit.MILLISECONDS) {
            // The wrapped difference has the opposite sign to the true one, so negating its
            // infinity gives the true direction.
            TimeSpan.negate(infinityOfSign(difference))
        } else {
            // split instances into whole-millis and submillis components to avoid rounding problems and
            // minimize precision loss for the minuend and subtrahend conversions to unit
            val factor = UnitConversion.convert(1L, TimeSpanUnit.MILLISECONDS, unit)
            // With factor 1000, inputs 2500 and 1200 give whole parts 2 and 1 and remainders 500
            // and 200. The sum is then 1 MILLISECONDS plus 300 in unit.
            val minuendWholeDurationPart = thisMillis / factor
            val subtrahendWholeDurationPart = otherMillis / factor
            val minuendFractionalDurationPart = thisMillis % factor
            val subtrahendFractionalDurationPart = otherMillis % factor

            val wholePart =
                    TimeSpans.of(minuendWholeDurationPart - subtrahendWholeDurationPart, TimeSpanUnit.MILLISECONDS)
            val fractionalPart =
                    TimeSpans.of(minuendFractionalDurationPart - subtrahendFractionalDurationPart, unit)

            TimeSpan.add(wholePart, fractionalPart)
        }
    } else {
        return TimeSpans.of(difference, unit)
    }
}


/**
 * Flipping the sign bit maps unsigned order onto signed order: -1 becomes Int.MAX_VALUE and so
 * compares above 1.
 */
fun Int.compareUnsignedTo(other: Int) = (this xor Int.MIN_VALUE).compareTo(other xor Int.MIN_VALUE)


/**
 * The high 53 bits are exact as a Double and are scaled by 2048, then the low 11 bits are added.
 * For x = -1 this gives about 1.8446744073709552E19.
 */
fun unsignedLongToDouble(x: Long): Double =
    (x ushr 11).toDouble() * (1L shl 11) + (x and (1L shl 11) - 1)

fun toUnsignedStringRadix(radix: Int, long: Long): String {
    if (long >= 0) return long.toString(radix)

    // Divide the halved value so the quotient stays non-negative, then correct the remainder
    val radixLong: Long = radix.toLong()
    // For radix 10 and long = -1, the halved value divides to 922337203685477580, which is doubled
    // to 1844674407370955160. rem becomes 15, the correction gives 5 and quotient
    // 1844674407370955161, and the result is 18446744073709551615.
    var quotient = (long ushr 1) / radixLong shl 1
    var rem = long - quotient * radixLong

    // rem lies between 0 and 2*radix - 1, so one correction leaves a single digit.
    if (rem >= radixLong) {
        rem -= radixLong
        quotient += 1
    }

    return quotient.toString(radix) + rem.toString(radix)
}
