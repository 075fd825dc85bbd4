/*
 * Formats a color int as #RRGGBB, dropping alpha, so 0x80FF0000 gives #FF0000.
 */
package cz.obrirel.emailclient.kexts

fun colorToHex(color: Int): String {
    return String.format("#%06X", color and 0xFFFFFF)
}
