/*
 * Draw callback that, given a draw receiver, prepares it and fills one rectangle using the stored
 * brush, top-left offset, size and style, then returns Unit.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DrawInvoker implements Function1 {
    public final TimedUpdate brush;
    public final long size;
    public final DrawStyle style;
    public final long topLeft;

    public DrawInvoker(TimedUpdateImpl timedUpdate, long j, long j2, DrawStyle drawStyle) {
        this.brush = timedUpdate;
        this.topLeft = j;
        this.size = j2;
        this.style = drawStyle;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be a DrawReceiver, or the cast throws ClassCastException.
        DrawReceiver receiver = (DrawReceiver) (DrawTarget) obj;
        receiver.prepare();
        DrawScope.drawRect$default(receiver, this.brush, this.topLeft, this.size, 0.0f, this.style, 104);
        return Unit.INSTANCE;
    }
}
