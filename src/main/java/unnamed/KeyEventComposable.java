/*
 * Composable modifier factory that builds an i0b key-event handler from the editor state, current
 * value, editability, line mode, offset mapping, undo state, change callback and IME action. A w2b
 * and a ud2 object are each read from a composer slot through L and created only when the slot
 * holds gs1.a. The i0b is rebuilt on every call. The function reference to its process method is
 * replaced only when h returns true for the new handler or its slot is still empty. The returned
 * modifier is v4d.d applied to q97.d and that reference.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class KeyEventComposable implements nb4 {

    public final ListItemState listItemState;
    public final k1b inputValue;
    public final EditorState editorState;
    public final boolean editable;
    public final boolean singleLine;
    public final mu7 offsetMapping;
    public final slb undoState;
    public final Function1 onValueChange;
    public final int imeAction;

    public KeyEventComposable(EditorState editorState, ListItemState listItemState, k1b inputValue, boolean z, boolean z2, mu7 offsetMapping, slb undoState, Function1 function1, int i) {
        this.editorState = editorState;
        this.listItemState = listItemState;
        this.inputValue = inputValue;
        this.editable = z;
        this.singleLine = z2;
        this.offsetMapping = offsetMapping;
        this.undoState = undoState;
        this.onValueChange = function1;
        this.imeAction = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        t97 modifier = (t97) obj;
        hs1 composer = (hs1) obj2;
        ((Number) obj3).intValue();
        ps1 composerImpl = (ps1) composer;
        // X with this fixed key is paired with p(false) just before returning, and the three L
        // reads between them run in a fixed order: key state, helper, then handler reference.
        composerImpl.X(851809892);
        Object storedState = composerImpl.L();
        jc7 empty = gs1.a;
        // gs1.a marks an empty slot, and only then is a new w2b created and stored with i0, so
        // later calls reuse the same instance.
        if (storedState == empty) {
            storedState = new w2b();
            composerImpl.i0(storedState);
        }
        w2b keyState = (w2b) storedState;
        Object storedHelper = composerImpl.L();
        if (storedHelper == empty) {
            storedHelper = new ud2();
            composerImpl.i0(storedHelper);
        }
        ud2 helper = (ud2) storedHelper;
        i0b handler = new i0b(this.editorState, this.listItemState, this.inputValue, this.editable, this.singleLine, keyState, this.offsetMapping, this.undoState, helper, this.onValueChange, this.imeAction);
        boolean h = composerImpl.h(handler);
        Object storedHandler = composerImpl.L();
        // The stored reference from an earlier call is reused unless h reports true or the slot is
        // empty, in which case a new c1 pointing at the current handler's process is stored.
        if (h || storedHandler == empty) {
            // Reference to the handler's key event processing method
            c1 processReference = new c1(1, handler, i0b.class, "process", "process-ZmokQxo(Landroid/view/KeyEvent;)Z", 0, 13);
            composerImpl.i0(processReference);
            storedHandler = processReference;
        }
        t97 result = v4d.d(q97.d, (Function1) ((ws5) storedHandler));
        composerImpl.p(false);
        return result;
    }
}
