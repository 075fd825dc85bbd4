package cz.obrirel.auth.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle

/**
 * Builds an AnnotatedString where the parts of [text] wrapped in tags from [tags] get the tag's style.
 */
internal fun createTaggedString(
    text: String,
    // Used to apply style to some parts of the string
    tags: Map<String, Tag> = defaultTags()
): AnnotatedString {
    val tagsWithText = parseText(text, tags.keys.toList())

    return buildAnnotatedString {
        tagsWithText.forEach {
            // Pieces with the empty tag, or with a tag missing from the map, are appended
            // unstyled.
            tags[it.tag]?.let { tag ->
                withStyle(tag.style) {
                    append(it.text)
                }
            } ?: append(it.text)
        }
    }
}

/**
 * Remembers the AnnotatedString created from [text] with the provided tags.
 */
@Composable
fun rememberTaggedString(
    text: String,
    // Used to apply style to some parts of the string
    tags: Map<String, Tag> = defaultTags()
): AnnotatedString {
    return remember(text, tags) {
        createTaggedString(text, tags)
    }
}

/** Returns tag map with default tag. */
internal fun defaultTags(): Map<String, Tag> {
    return mapOf("b" to Tag(SpanStyle(fontWeight = FontWeight.Bold)))
}

/**
 * Extracts parts of the [text] that are tagged with tags from [tags] list.
 * RegEx pattern is generated from tag to match tag in `<tags>text to be styled</tags> format.
 *
 * @return List of all parts of the string.
 */
private fun parseText(text: String, tags: List<String>): List<TextWithTag> {
    // Leading and trailing whitespace is dropped from the result.
    val trimmedText = text.trim()
    // Create pattern that detect `<tag>content</tag>` regex
    val regex = Regex(tags.joinToString("|") { "<$it>([^<]*)</$it>" })
    // Index right after the previous match
    var lastIndex = 0

    val result = mutableListOf<TextWithTag>()

    // Tag content cannot contain '<', so nested tags stay literal. Keys are inserted into the
    // pattern unescaped, so they must not contain regex symbols.
    regex.findAll(trimmedText).forEach { matchResult ->

        // Add string from previous match to current match.
        val nonTaggedSubstring = trimmedText.substring(lastIndex, matchResult.range.first)
        // Added even when it is empty (at a match at index 0 or between adjacent matches).
        // Appending it changes nothing.
        result.add(
            TextWithTag(
                text = nonTaggedSubstring,
                // Empty tag means that the text won't receive any style.
                tag = ""
            )
        )

        // Finds group which contains value. Groups which doesn't match input contain null.
        matchResult.groups
            .forEachIndexed { index, group ->
                // Group at first index is whole matched text
                if (group != null && index > 0) {
                    // Each alternative has exactly one group, in key order, so only one group is
                    // non-null and group i belongs to tags[i - 1].
                    result.add(
                        TextWithTag(
                            text = group.value,
                            // -1 because first result is whole matched text
                            tag = tags[index - 1]
                        )
                    )
                }
            }

        // range.last is inclusive. For "a<b>x</b>c" the match is 1..8, lastIndex becomes 9 and "c"
        // remains.
        lastIndex = matchResult.range.last + 1
    }

    // Adds the remaining text after the last match
    if (lastIndex < trimmedText.length) {
        result.add(
            TextWithTag(
                text = trimmedText.substring(lastIndex),
                tag = ""
            )
        )
    }

    return result
}
