/*
 * Holds one shared RunState instance, created once when the class is initialized.
 */
package unnamed;

public abstract class SharedConstants {
    public static final RunState IS_RUNNING_IN_IDE;
    static {
        RunState isRunningInIDEConstants = new RunState();
        IS_RUNNING_IN_IDE = isRunningInIDEConstants;
    }

}
