/*
 * Four priority levels, with ordinal 0 for IMMEDIATE through ordinal 3 for LOW.
 */
package unnamed;

public enum TaskPriority {
    IMMEDIATE,
    HIGH,
    NORMAL,
    LOW;

    TaskPriority() {
    }
}
