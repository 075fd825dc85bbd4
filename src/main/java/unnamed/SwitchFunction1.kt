/*
 * Packs several editor callbacks into one Function1 and picks the action by kind: store
 * coordinates on the drag position, set editability, apply a new text value, or pass a scroll
 * amount to the scroll state.
 */
package unnamed

class SwitchFunction1(val owner: EditorState, val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> {
                val coordinates = value as Coordinates?
                val dragInfo = owner.getDragPosition()
                if (dragInfo != null) {
                    dragInfo.coordinates = coordinates
                }
                Unit
            }
            1 -> {
                owner.isEditable.value = (value as Boolean)
                Unit
            }
            2 -> {
                val state = owner
                val dragging = state.isDragging
                val newValue = value as TextValue
                val newText = newValue.content.text
                val current = state.clipboardManager
                // When the text differs from clipboardManager's, or clipboardManager is null,
                // handles are hidden and dragging is cleared, or selecting if not dragging;
                // offsets are reset and onTextChanged runs either way.
                if (newText != current?.text) {
                    val mode = HandleMode.None
                    val handleState = state.handleState
                    handleState.value = mode
                    if (dragging.value) {
                        dragging.value = false
                    } else {
                        val selecting = state.isSelecting
                        selecting.value = false
                    }
                }
                val range = TextRangeDefaults.ZERO
                state.setStartOffset(range)
                state.setEndOffset(range)
                state.onTextChanged(newValue)
                state.focusManager.invalidate()
                Unit
            }
            3 -> {
                owner.scrollState.consume((value as ScrollEvent).amount)
                Unit
            }
            else -> {
                // Any kind other than 0 to 3 also consumes the scroll amount, but returns
                // consume's result instead of Unit.
                owner.scrollState.consume((value as ScrollEvent).amount)
            }
        }
    }
}
