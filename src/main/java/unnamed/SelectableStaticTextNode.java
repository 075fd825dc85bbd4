/*
 * Layout node for static text with selection support. It builds a TextLayoutDelegate, attaches it,
 * and hands every measurement, intrinsic-size query and subscription to that delegate. On each
 * layout it saves the new coordinates in the selection controller and tells the controller's
 * registrar that this selectable's position changed. The controller is required: the constructor
 * refuses null.
 */
package unnamed;

import java.util.List;

import kotlin.KotlinNothingValueException;
import kotlin.jvm.functions.Function1;

public final class SelectableStaticTextNode extends DelegatingNode implements MeasuringNode, StreamCallbacks, PositionAwareNode {
    public SelectionControl selectionController;
    public final TextLayoutDelegate delegate;

    public SelectableStaticTextNode(StyledText text, TextStyleValues style, FontResolver fontFamilyResolver, Function1 onTextLayout, int overflow, boolean softWrap, int maxLines, int minLines, List placeholders, Function1 onPlaceholderLayout, SelectionControl selectionController2, ColorSource color) {
        this.selectionController = selectionController2;
        TextLayoutDelegate delegate = new TextLayoutDelegate(text, style, fontFamilyResolver, onTextLayout, overflow, softWrap, maxLines, minLines, placeholders, onPlaceholderLayout, selectionController2, color, null);
        // Attachment happens before the null check, so the delegate is already attached when a
        // null controller makes the constructor throw.
        attachDelegate(delegate);
        this.delegate = delegate;
        // A null controller is rejected: Errors.illegalArgument is called, and if it returns,
        // KotlinNothingValueException is thrown, so no instance exists without a controller.
        if (this.selectionController == null) {
            Errors.illegalArgument("Do not use SelectionCapableStaticTextModifier unless selectionController != null");
            throw new KotlinNothingValueException();
        }
    }

    @Override
    public final void onLayout(NodeCoordinates coordinates) {
        SelectionControl controller = this.selectionController;

        if (controller != null) {
            // Stores a new layout-info value built by copyWith from the old one and the new
            // coordinates, instead of changing the old one in place.
            controller.layoutInfo = SelectionLayouts.copyWith(controller.layoutInfo, coordinates, null, 2);
            SelectionRegistrar registrar = controller.registrar;
            long selectableId = controller.selectableId;
            // Marks the registrar's selectable order as stale now that this node may have moved.
            registrar.sorted = false;
            PositionChangeCallback callback = registrar.onPositionChange;
            // The position callback is optional; when set, it gets this selectable's id.
            if (callback != null) {
                callback.invoke(selectableId);
            }
        }
    }

    @Override
    public final boolean shouldSkipMeasure() {
        // Measurement is never skipped for this node.
        return false;
    }

    /**
     * All four intrinsic queries go straight to the delegate with the same scope, child and size
     * argument.
     */
    @Override
    public final int minIntrinsicWidth(IntrinsicScope intrinsicMeasureScope, MeasurableChild measurable, int width) {
        int result = this.delegate.minIntrinsicWidth(intrinsicMeasureScope, measurable, width);
        return result;
    }

    @Override
    public final int maxIntrinsicWidth(IntrinsicScope intrinsicMeasureScope, MeasurableChild measurable, int width) {
        int result = this.delegate.maxIntrinsicWidth(intrinsicMeasureScope, measurable, width);
        return result;
    }

    @Override
    public final int minIntrinsicHeight(IntrinsicScope intrinsicMeasureScope, MeasurableChild measurable, int width) {
        int result = this.delegate.minIntrinsicHeight(intrinsicMeasureScope, measurable, width);
        return result;
    }

    @Override
    public final int maxIntrinsicHeight(IntrinsicScope intrinsicMeasureScope, MeasurableChild measurable, int width) {
        int result = this.delegate.maxIntrinsicHeight(intrinsicMeasureScope, measurable, width);
        return result;
    }

    @Override
    public final void onSubscribe(Subscriber subscriber) {
        this.delegate.onSubscribe(subscriber);
    }

    @Override
    public final MeasureOutcome measure(MeasureEnvironment measureScope, MeasurableChild measurable, long constraints) {
        // Measurement result comes entirely from the delegate; this node adds nothing of its own.
        MeasureOutcome result = this.delegate.measure(measureScope, measurable, constraints);
        return result;
    }
}
