@file:JvmName("f")

package kotlin.text

import unnamed.RadixStrings

/**
 * Returns a string representation of [value] read as an unsigned integer in base 16.
 */
public fun a(value: Int): String = RadixStrings.longToString(checkRadix(16), value.toLong() and 0xffffffffL)

/**
 * Parses the string as an unsigned decimal [UByte] number and returns the result.
 *
 * @throws NumberFormatException if the string is not a valid representation of an unsigned [UByte] number,
 * or if the string denotes a value that is out of `[UByte.MIN_VALUE..UByte.MAX_VALUE]` range.
 */
public fun b(string: String): UByte {
    return d(string)?.takeIf { it <= UByte.MAX_VALUE.toUInt() }?.toUByte()
        ?: numberFormatError(string)
}

/**
 * Parses the string as an unsigned decimal [UInt] number and returns the result.
 *
 * @throws NumberFormatException if the string is not a valid representation of an unsigned [UInt] number.
 */
public fun c(string: String): UInt =
    d(string) ?: numberFormatError(string)

/**
 * Parses the string as an unsigned decimal [UInt] number and returns the result or `null` if the string is not a valid
 * representation of a number.
 */
public fun d(string: String): UInt? {
    checkRadix(10)
    val length = string.length
    if (length == 0) return null

    var index = 0
    var firstChar = string[index]
    if (firstChar < '0') { // Possible leading '+' or invalid
        if (length == 1 || firstChar != '+') return null
        index++
    }

    var result = 0u;
    val radixUInt = 10u
    var cutoff: UInt = 119304647u // UInt.MAX_VALUE / 36
    while (index < length) {
        firstChar = string[index]
        index++
        val nextDigit = Character.digit(firstChar.code, 10)
        if (nextDigit < 0) return null
        if (result > cutoff) {
            // The first cutoff is the limit for radix 36; past it, switch once to the exact limit for radix 10
            if (cutoff != 119304647u) return null
            cutoff = UInt.MAX_VALUE / radixUInt
            if (result > cutoff) return null
        }

        var prev = result
        result *= radixUInt
        result += nextDigit.toUInt()
        if (result < prev) return null // Overflow occurred
    }

    return result
}

/**
 * Parses the string as an unsigned decimal [ULong] number and returns the result.
 *
 * @throws NumberFormatException if the string is not a valid representation of an unsigned [ULong] number.
 */
public fun e(string: String): ULong =
    f(string) ?: numberFormatError(string)

/**
 * Parses the string as an unsigned decimal [ULong] number and returns the result or `null` if the string is not a valid
 * representation of a number.
 */
public fun f(string: String): ULong? {
    checkRadix(10)
    val length = string.length
    if (length == 0) return null

    var index = 0
    var firstChar = string[index]
    if (firstChar < '0') { // Possible leading '+' or invalid
        if (length == 1 || firstChar != '+') return null
        index++
    }

    var result = 0uL
    val radixULong = 10uL
    var cutoff: ULong = 512409557603043100u // ULong.MAX_VALUE / 36
    while (index < length) {
        firstChar = string[index]
        index++
        val nextDigit = Character.digit(firstChar.code, 10)
        if (nextDigit < 0) return null
        if (result > cutoff) {
            // The first cutoff is the limit for radix 36; past it, switch once to the exact limit for radix 10
            if (cutoff != 512409557603043100uL) return null
            cutoff = ULong.MAX_VALUE / radixULong
            if (result > cutoff) return null
        }

        val prev = result
        result *= radixULong
        result += nextDigit.toULong()
        if (result < prev) return null // Overflow occurred
    }

    return result
}

/**
 * Parses the string as an unsigned decimal [UShort] number and returns the result.
 *
 * @throws NumberFormatException if the string is not a valid representation of an unsigned [UShort] number,
 * or if the string denotes a value that is out of `[UShort.MIN_VALUE..UShort.MAX_VALUE]` range.
 */
public fun g(string: String): UShort {
    return d(string)?.takeIf { it <= UShort.MAX_VALUE.toUInt() }?.toUShort()
        ?: numberFormatError(string)
}
