/*
 * Suspend lambda of three arguments that forwards a float slider value to the onValueChange
 * callback. invoke builds a new instance for each call, bound to the continuation passed in,
 * stores the value in it and runs invokeSuspend at once. invokeSuspend calls the callback with the
 * boxed value and returns Unit, so the call finishes without suspending. Using a fresh instance
 * per call keeps each call's value apart from the others.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SliderValueLambda extends SuspendBlock implements TriFunction {
    public float value;
    public final Function1 onValueChange;

    public SliderValueLambda(Function1 function1, ResumeHandle continuation) {
        super(3, continuation);
        this.onValueChange = function1;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        TaskScope scope = (TaskScope) obj;
        // Accepts any Number and converts it with floatValue before storing it.
        float floatValue = ((Number) obj2).floatValue();
        SliderValueLambda sliderValueLambda = new SliderValueLambda(this.onValueChange, (ResumeHandle) obj3);
        sliderValueLambda.value = floatValue;
        return sliderValueLambda.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        SuspendMarker suspended = SuspendMarker.COROUTINE_SUSPENDED;
        // The incoming result is checked before the callback runs.
        ResultUtils.checkResult(obj);
        Float f = new Float(this.value);
        this.onValueChange.invoke(f);
        return Unit.INSTANCE;
    }
}
