/*
 * Three states for a computation: not yet computed, currently computing, or recursion detected.
 */
package unnamed;

public enum RecursionState {
    NOT_COMPUTED,
    COMPUTING,
    RECURSION_WAS_DETECTED;

    private RecursionState() {
    }
}
