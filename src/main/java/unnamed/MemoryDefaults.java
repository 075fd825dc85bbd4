package unnamed;

import libcore.io.Memory;

/**
 * Holds one constant, NONE, which is always 0.
 */
public abstract class MemoryDefaults {
    public static final int NONE;

    static {
        NONE = 0;
        // Resolves libcore's Memory class during class initialization.
        Class<Memory> memoryClass = Memory.class;
    }
}
