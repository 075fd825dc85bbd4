/*
 * Holds a fixed gp4 result and az0 scheduler and returns them unchanged from the pl6 accessors.
 */
package unnamed;

public final class TypedResultHolder extends pl6 {
    public final gp4 result;
    public final az0 scheduler;

    public TypedResultHolder(gp4 result, az0 scheduler) {
        this.result = result;
        this.scheduler = scheduler;
    }

    @Override // unnamed.pl6
    public final gd getResult() {
        return this.result;
    }

    @Override // unnamed.pl6
    public final az0 getScheduler() {
        return this.scheduler;
    }
}
