package cz.obrirel.auth.utils

import androidx.compose.runtime.Immutable
import androidx.compose.ui.text.SpanStyle

/**
 * Creates a tag that can be used in the text to apply a SpanStyle.
 * These tags can be used instead of AnnotatedString.withStyle when a custom style is needed.
 */
@Immutable
data class Tag(val style: SpanStyle)
