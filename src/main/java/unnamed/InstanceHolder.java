/*
 * Holds one shared td8 instance, created once when the class initializes.
 */
package unnamed;

public abstract class InstanceHolder {
    public static final td8 defaultInstance = new td8();
}
