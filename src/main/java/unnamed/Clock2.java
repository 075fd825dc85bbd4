/*
 * Supplies the current time in milliseconds to code that needs a clock.
 */
package unnamed;

public interface Clock2 {
    long getCurrentTimeMillis();
}
