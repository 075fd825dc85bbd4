/*
 * Holds two composable lambdas as top-level values: a back-arrow icon, and a fixed sample
 * rendering of NotificationPreference.Content. The sample builds three categories in place, and
 * only the third has subcategories. It passes them with callbacks that do nothing, so the screen
 * draws without any real data source, and taps change no state.
 */
package cz.obrirel.sbrowser.notification.view

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import cz.obrirel.sbrowser.notification.model.Category
import cz.obrirel.sbrowser.notification.model.Subcategory
import cz.obrirel.sbrowser.notification.model.Title

/**
 * The auto-mirrored arrow flips in right-to-left layouts, and accessibility services read "Back"
 * as its description.
 */
val BackIconContent = @Composable {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "Back"
    )
}

val PreviewContent = @Composable {
    // The data covers each shape: category01 is on with no children, category02 is off, and
    // category03 is on with three children mixing off and on. Every channel is empty.
    val previewCategories = listOf(
        Category(
            title = Title(cs = "Kategorie 01 CZ", en = "Category 01 EN", sk = "Kategória 01 SK"),
            key = "category01",
            analyticKey = "category01",
            value = true,
            channel = "",
            subcategories = emptyList()
        ),
        Category(
            title = Title(cs = "Kategorie 02 CZ", en = "Category 02 EN", sk = "Kategória 02 SK"),
            key = "category02",
            analyticKey = "category02",
            value = false,
            channel = "",
            subcategories = emptyList()
        ),
        Category(
            title = Title(cs = "Kategorie 03 CZ", en = "Category 03 EN", sk = "Kategória 03 SK"),
            key = "category03",
            analyticKey = "category03",
            value = true,
            channel = "",
            subcategories = listOf(
                Subcategory(
                    title = Title(cs = "Subkategorie 01 CZ", en = "Subcategory 01 EN", sk = "Subkategória 01 SK"),
                    key = "child01",
                    analyticKey = "child01",
                    value = false,
                    channel = ""
                ),
                Subcategory(
                    title = Title(cs = "Subkategorie 02 CZ", en = "Subcategory 02 EN", sk = "Subkategória 02 SK"),
                    key = "child02",
                    analyticKey = "child02",
                    value = true,
                    channel = ""
                ),
                Subcategory(
                    title = Title(cs = "Subkategorie 03 CZ", en = "Subcategory 03 EN", sk = "Subkategória 03 SK"),
                    key = "child03",
                    analyticKey = "child03",
                    value = true,
                    channel = ""
                )
            )
        )
    )
    // The arguments are positional, so their order must match the Content signature. They are
    // three flags, a null, the sample list, and an Actions object that overrides nothing. Then
    // come four lambdas that ignore their input: two take nothing, one takes a Boolean, and one
    // takes a String, a Boolean and a String.
    NotificationPreference.Content(
        false,
        true,
        true,
        null,
        previewCategories,
        object : NotificationPreference.Actions {},
        {},
        {},
        { _: Boolean -> },
        { _: String, _: Boolean, _: String -> }
    )
}
