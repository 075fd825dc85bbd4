/*
 * Holds the mutable and observable state of a text-editing field, together with the controllers
 * and listener objects that read and change it. The constructor starts from empty text with a zero
 * selection, and it puts that same value both in the field state and in a fresh edit buffer. Most
 * flags start false, but isEditable starts true and ignoreNextChange starts set. The three
 * EditorCallback listeners each hold a reference to this instance, so they act on the same shared
 * state. The accessors unwrap values from ObservableState, and the offset setters wrap raw longs
 * in a SelectionRange before storing them.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class EditorState {
    /**
     * Can point to a layout that is no longer attached. Read it through getVisibleLayout to have
     * such a layout filtered out.
     */
    public LayoutNodeHandle activeLayout;
    public boolean ignoreNextChange;
    public final ObservableState isAnimating;
    public final ObservableState isSelecting;
    public final ObservableState isDragging;
    public PointerState pointerState;
    public RichText clipboardManager;
    public TextSource textDelegate;
    public final StateBox textFieldState;
    public final FocusController focusManager;
    public final HapticController hapticFeedback;
    public final ObservableState hasFocus;
    public final ObservableState showCursor;
    public final ObservableState isEditable;
    public final ObservableState isEnabled;
    public final ScrollController scrollState;
    public final ObservableState zoomState;
    public final ObservableState dragPosition;
    public final ObservableState startOffsetState;
    public final ObservableState endOffsetState;
    public final ObservableState showHandles;
    public final ObservableState handleState;
    public final EditorCallback startDragListener;
    public final EditorCallback endDragListener;
    public final EditorCallback longPressListener;
    public final EventStream coroutineScope;
    /**
     * Starts at ColorValues.UNSPECIFIED until a tap is recorded.
     */
    public long lastTapTime;
    public Function1 onTextChanged;

    public EditorState(TextSource textDelegate, FocusController focusManager, HapticController hapticFeedback) {
        this.textDelegate = textDelegate;
        this.focusManager = focusManager;
        this.hapticFeedback = hapticFeedback;
        // The value and the buffer are built from the same empty text and selection, so the two
        // agree before the first edit.
        StateBox builder = new StateBox(12, false);
        RichText text = RichTexts.EMPTY_TEXT;
        long selection = SelectionRange.ZERO;
        FieldValue newState = new FieldValue(text, selection, null);
        builder.value = newState;
        EditBuffer editBuffer = new EditBuffer(text, newState.selection);
        builder.buffer = editBuffer;
        this.textFieldState = builder;
        Boolean bool = Boolean.FALSE;
        hasFocus = StateFactory.create(bool);
        zoomState = StateFactory.create(new DimensionValue(0));
        dragPosition = StateFactory.create(null);
        handleState = StateFactory.create(HandleMode.None);
        isAnimating = StateFactory.create(bool);
        showCursor = StateFactory.create(bool);
        showHandles = StateFactory.create(bool);
        isEnabled = StateFactory.create(bool);
        // Starts true, unlike the observable flags, which begin false.
        ignoreNextChange = true;
        isEditable = StateFactory.create(Boolean.TRUE);
        scrollState = new ScrollController(hapticFeedback);
        isSelecting = StateFactory.create(bool);
        isDragging = StateFactory.create(bool);
        onTextChanged = new ErrorIgnorer(20);
        // Each of the three listeners gets this instance with its own kind: 2, 3 or 4.
        startDragListener = new EditorCallback(this, 2);
        endDragListener = new EditorCallback(this, 3);
        longPressListener = new EditorCallback(this, 4);
        coroutineScope = EventStreams.create();
        lastTapTime = ColorValues.UNSPECIFIED;
        // Both offsets start at the same zero selection as the field value.
        startOffsetState = StateFactory.create(new SelectionRange(selection));
        endOffsetState = StateFactory.create(new SelectionRange(selection));
    }

    public final HandleMode getHandleState() { return (HandleMode) handleState.getValue(); }
    public final boolean isFocused() { return (Boolean) hasFocus.getValue(); }
    /**
     * Returns null when no layout is set or when the stored layout is no longer attached, so
     * callers never get a detached layout.
     */
    public final LayoutNodeHandle getVisibleLayout() {
        LayoutNodeHandle visibleLayout = activeLayout;
        if (visibleLayout == null || !visibleLayout.isAttached()) {
            visibleLayout = null;
        }
        return visibleLayout;
    }
    public final DragInfo getDragPosition() { return (DragInfo) dragPosition.getValue(); }

    /**
     * Each call stores a new SelectionRange, and the change goes out through the observable state.
     */
    public final void setEndOffset(long offset) {
        SelectionRange range = new SelectionRange(offset);
        endOffsetState.setValue(range);
    }

    public final void setStartOffset(long offset) {
        SelectionRange range = new SelectionRange(offset);
        startOffsetState.setValue(range);
    }
}
