/*
 * Provides static helpers: a test that one string is another wrapped in a single balanced outer
 * pair of parentheses, a joiner that formats a collection into a brace-closed block, and an HTML
 * fragment parser. The parser wires one HtmlParserState to a tree builder, tokenizer and token
 * processor. It then loops, pulling tokens from the processor and handing each to the state, until
 * an end token arrives and the open-element list is drained, and finally releases the tokenizer
 * and returns the document.
 */
package unnamed

import java.io.StringReader

abstract class HtmlUtils {

    companion object {

        @JvmStatic
        fun matchesWrapped(current: String, s: String?): Boolean {
            // Exact equality is tried first, so "a" matches "a" without any parentheses.
            if (current == s) {
                return true
            }
            val length = current.length
            if (length == 0) {
                return false
            }
            var depth = 0
            var sawStart = false
            // Tracks nesting depth, and only the last character may close the outer pair; any
            // string not opening with '(' fails on the first character. Example: "(a)" closes at
            // index 2 of 3 and passes, while "(a)(b)" reaches depth 0 at index 2 and fails.
            for (index in 0 until length) {
                val ch = current[index]
                if (!sawStart) {
                    if (ch != '(') {
                        return false
                    }
                    sawStart = true
                }
                when (ch) {
                    '(' -> depth++
                    ')' -> {
                        depth--
                        if (depth == 0 && index != length - 1) {
                            return false
                        }
                    }
                }
            }
            // Unclosed input such as "(a" ends at depth 1 and fails; otherwise exactly one outer
            // layer is stripped and trimmed, so "( a )" matches "a" but "((a))" only matches
            // "(a)".
            return if (depth != 0) {
                false
            } else {
                current.substring(1, length - 1).trim() == s
            }
        }

        @JvmStatic
        fun joinLines(collection: Collection<*>): String {
            // An empty collection gives " }"; otherwise items are joined one per line between a
            // leading and a trailing newline, so [x, y] becomes "\nx,\ny\n" before TextFormatter
            // runs and "}," is appended.
            return if (collection.isEmpty()) {
                " }"
            } else {
                TextFormatter.format(collection.joinToString(",\n", "\n", "\n")) + "},"
            }
        }

        @JvmStatic
        fun parseHtml(input: String): HtmlElement {
            val state = HtmlParserState()
            val reader = StringReader(input)
            val builder = HtmlTreeBuilder(state)

            val document = HtmlElement("http://www.w3.org/1999/xhtml", "")
            state.document = document
            document.owner = builder
            state.treeBuilder = builder
            state.settings = HtmlDefaults.standard
            val tokenizer = HtmlTokenizer(reader)
            state.tokenizer = tokenizer
            tokenizer.newlinePositions = null
            state.tokenProcessor = HtmlTokenProcessor(state)
            state.openElements = ArrayList(32)
            state.formattingMap = HashMap()
            state.originalInsertionMode = InsertionMode2(2, state)
            state.currentState = state.originalInsertionMode
            state.pendingText = ""
            state.parseState = ParseState.Initial
            state.headElement = null
            state.framesetOk = false
            state.contextElement = null
            state.formElement = null
            state.templateModes = ArrayList()
            state.pendingTableText = ArrayList()
            state.activeFormatting = ArrayList()
            state.stack = ParseStack(3, state)
            state.fragmentParsing = true
            state.scriptingEnabled = false

            while (true) {
                // token type 6 ends the input
                if (state.currentState.type == 6) {
                    // At end of input, flushPending is called on each pass while open elements
                    // remain; once the list is empty it is set to null so the next pass breaks
                    // out.
                    val currentElements = state.openElements ?: break
                    if (currentElements.isEmpty()) {
                        state.openElements = null
                        continue
                    }
                    state.flushPending()
                    continue
                }
                val tokenProcessor = state.tokenProcessor!!
                val charToken = tokenProcessor.charToken
                var token: HtmlToken = charToken
                while (!tokenProcessor.emitPending) {
                    tokenProcessor.tokenState.read(tokenProcessor, tokenProcessor.reader)
                }
                val charBuffer = tokenProcessor.charBuffer
                // Buffered characters go out first through the shared character token, then any
                // pending string; emitPending is cleared and the pending token delivered only when
                // both are empty, so text is processed ahead of that token and the next pass reads
                // no input.
                if (charBuffer.length != 0) {
                    val text = charBuffer.toString()
                    charBuffer.delete(0, charBuffer.length)
                    charToken.data = text
                    tokenProcessor.pendingString = null
                } else {
                    val pending = tokenProcessor.pendingString
                    if (pending != null) {
                        charToken.data = pending
                        tokenProcessor.pendingString = null
                    } else {
                        tokenProcessor.emitPending = false
                        token = tokenProcessor.pendingToken
                    }
                }
                // Recording the token lets the end-of-input check at the top of the loop see it;
                // reset is needed because the character token object is reused on every pass.
                state.currentState = token
                state.process(token)
                token.reset()
            }

            state.tokenizer?.let {
                it.close()
                state.tokenizer = null
                state.tokenProcessor = null
                state.openElements = null
                state.formattingMap = null
            }
            return state.document
        }
    }
}
