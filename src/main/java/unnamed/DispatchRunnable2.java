/*
 * Runs one of three methods on an indexed target with the stored argument. The mode fixed at
 * construction picks the method, so one task class covers three kinds of call.
 */
package unnamed;

public final class DispatchRunnable2 implements DispatchTask {

    public final int mode;
    public final IndexedTarget target;
    public final int argument;

    public DispatchRunnable2(IndexedTarget target, int argument, int mode) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Mode 0 calls runPrimary and mode 1 calls runSecondary. Any other value, such as 2 or -1,
        // falls through to runDefault, and every branch passes the same argument.
        switch(this.mode) {
            case 0: {
                IndexedTarget indexedTarget = this.target;
                indexedTarget.runPrimary(this.argument);
                return;
            }
            case 1: {
                IndexedTarget indexedTarget = this.target;
                indexedTarget.runSecondary(this.argument);
                return;
            }
            default: {
                IndexedTarget indexedTarget = this.target;
                indexedTarget.runDefault(this.argument);
                return;
            }
        }
    }
}
