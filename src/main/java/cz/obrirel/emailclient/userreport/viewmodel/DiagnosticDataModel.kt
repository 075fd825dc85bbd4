/*
 * Holds diagnostic text in two ordered groups and flattens them into one string, one entry per
 * line, through appendLinesTo and mapToString.
 */
package cz.obrirel.emailclient.userreport.viewmodel

class DiagnosticDataModel(
    val baseInformation: List<TextEntry>,
    val appLogs: List<TextEntry>,
) {

    open class TextEntry(
        val text: String,
    )

    class TitleTextEntry(
        val title: String,
        text: String,
    ) : TextEntry(
        text = text,
    )

    /**
     * Method to get all diagnostic data as [String], each diagnostic data is on new line.
     * By default it also appends ':' after all titles.
     */
    fun getAllData(
        titleDecorator: (String) -> String = { "$it:" },
    ): String {
        return buildString {
            baseInformation.appendLinesTo(this, titleDecorator)
            // Puts an empty line between the two groups; when both groups are empty, the result is
            // a single newline.
            appendLine()
            appLogs.appendLinesTo(this, titleDecorator)
        }
    }
}

fun Iterable<DiagnosticDataModel.TextEntry>.appendLinesTo(
    destination: StringBuilder,
    titleDecorator: (String) -> String,
    newLineSymbol: String = "\n",
): StringBuilder {
    return destination.apply {
        this@appendLinesTo.forEach { data ->
            val text = data.mapToString(titleDecorator)
            append(text)
            append(newLineSymbol)
        }
    }
}

/**
 * A titled entry becomes the decorated title, a space, then the text, so title 'Version' and text
 * '1.2' give 'Version: 1.2' with the default decorator.
 */
fun DiagnosticDataModel.TextEntry.mapToString(
    titleDecorator: (String) -> String,
): String = when (this) {
    is DiagnosticDataModel.TitleTextEntry -> "${titleDecorator(title)} $text"
    else -> text
}
