/*
 * Defines a private string equal to the font-scale previews' name.
 */
package cz.obrirel.sbrowser.core.ui

private const val FONT_SCALE = "FONT_SCALE"
