/*
 * Turns pointer input into press feedback and click callbacks. In the main pass, a first down
 * pointer starts a press and is stored in activeItem. Later events either cancel the press, when a
 * change is consumed or drifts outside the bounds plus slop, or complete it once every pointer is
 * up, which releases the press and invokes onClick. The final pass cancels the press if a
 * different change was consumed. A key up also invokes onClick.
 */
package unnamed;

import android.view.KeyEvent;

import java.util.List;

import kotlin.jvm.functions.Function0;

public class DragHandler extends ClickableNodeBase {

    /*
     * Pointer change that started the current press, or null while there is no press.
     */
    public PointerChange activeItem;

    public DragHandler(InteractionSource region, IndicationFactory buttons, boolean pointerEvents, boolean autoConsume,
                       String interactionTag, SemanticRole size, Function0 callback) {
        super(region, buttons, pointerEvents, autoConsume, interactionTag, size, callback);
    }

    @Override
    public final void onDetach() {
        // Detaching mid-press clears the stored change and resets the press indication so no
        // pressed state lingers.
        super.onDetach();
        if (activeItem != null) {
            activeItem = null;
            resetPress(false);
        }
    }

    @Override
    public final void onPhase(PointerEvent event, PointerPass pass, long bounds) {
        super.onPhase(event, pass, bounds);

        if (pass == PointerPass.Main) {
            var pressed = activeItem;
            if (pressed != null) {
                List<PointerChange> changes = event.changes;
                for (int i = 0, size = changes.size(); i < size; i++) {
                    PointerChange change = changes.get(i);
                    // Finding any pointer still down means the gesture continues, and control
                    // reaches the release code below only when no such pointer is found.
                    if (!PointerChangeChecks.changedToUp(change)) {

                        // A pointer is still down: cancel the press once a change is consumed or leaves the touch area
                        long size1 = ((TouchConfig) LocalValues.currentValueOf(this, CompositionLocals.touchConfig)).minTouchTargetSize();
                        long hitRegion = NodeTree.requireLayoutNode(this).density.toSize(size1);

                        // The slop on each side is half of how much the minimum touch target
                        // exceeds the node bounds, floored at zero. A 48 by 48 target on a 40 by
                        // 30 node gives 4 horizontally and 9 vertically. hitRegion holds packed
                        // floats and bounds holds packed ints, with the width in the high 32 bits
                        // of each.
                        float width = Math.max(0f, Float.intBitsToFloat((int) (hitRegion >> 32)) - (int) (bounds >> 32)) / 2f;
                        float height = Math.max(0f, Float.intBitsToFloat((int) (hitRegion & 0xFFFFFFFFL)) - (int) (bounds & 0xFFFFFFFFL)) / 2f;
                        long hitSlop = (long) Float.floatToRawIntBits(width) << 32
                                | Float.floatToRawIntBits(height) & 0xFFFFFFFFL;

                        for (int j = 0, size1i = changes.size(); j < size1i; j++) {
                            PointerChange change1 = changes.get(j);
                            if (change1.isConsumed() || PointerChangeChecks.isOutOfBounds(change1, bounds, hitSlop)) {
                                activeItem = null;
                                resetPress(false);
                                return;
                            }
                        }

                        return;
                    }
                }

                // All pointers went up: release the press and click
                changes.get(0).consume();
                if (enabled) {
                    // The release uses the position where the press began, not where the pointer
                    // was lifted.
                    releasePress(pressed.position, false);
                    onClick.invoke();
                }

                activeItem = null;
                return;
            }
            // A press starts only when none is active. A disabled node still consumes and records
            // the press but shows no indication and later skips onClick.
            if (PressDetection.isPressed(event, true, false)) {
                PointerChange change = (PointerChange) event.changes.get(0);
                change.consume();
                activeItem = change;
                if (enabled) {
                    startPress(change.position, false);
                }
            }
        } else if (pass == PointerPass.Final && activeItem != null) {
            List<PointerChange> changes = event.changes;
            for (int i = 0, size = changes.size(); i < size; i++) {
                PointerChange change = changes.get(i);
                if (change.isConsumed() && !change.equals(activeItem)) {
                    // Another change was consumed: cancel the press
                    activeItem = null;
                    resetPress(false);
                    return;
                }
            }
        }
    }

    @Override
    public final void onKeyUp(KeyEvent keyEvent) {
        onClick.invoke();
    }

    @Override
    public final boolean onKeyDown(KeyEvent keyEvent) {
        return false;
    }

    @Override
    public final Overlay getOverlay() {
        return null;
    }
}
