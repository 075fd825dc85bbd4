/*
 * Holds resume state for a suspended emit on nc1. On resume it stores the result, sets the top bit
 * of label, and re-enters emit.
 */
package unnamed;

public final class FlowEmitContinuation extends s22 {
   public Object result;
   public int label;
   public iz3 L$0;

   public final nc1 this$0;

   public FlowEmitContinuation(nc1 owner, p22 completion) {
      super(completion);
      this.this$0 = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.emit(null, this);
   }
}
