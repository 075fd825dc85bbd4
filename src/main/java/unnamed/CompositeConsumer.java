/*
 * Applies a fixed array of configuration steps to one build context, one after another in array
 * order, so a group of steps can stand in for a single step.
 */
package unnamed;

public final class CompositeConsumer implements ConfigStep {

    public final ConfigStep[] steps;

    public CompositeConsumer(ConfigStep[] steps) {
        this.steps = steps;
    }

    @Override  // unnamed.ConfigStep
    public final void apply(BuildContext context) {
        // Runs each step once, from index 0 up to the array length. An empty array applies
        // nothing, and a null entry fails when it is reached.
        for(int index = 0; true; ++index) {
            ConfigStep[] allSteps = this.steps;
            if(index < allSteps.length) {
                allSteps[index].apply(context);
                continue;
            }
            break;
        }
    }
}
