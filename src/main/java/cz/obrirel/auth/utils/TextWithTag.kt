/*
 * One parsed text segment with its tag name, empty when unstyled.
 */
package cz.obrirel.auth.utils

internal data class TextWithTag(val text: String, val tag: String)
