/*
 * Precomputes a table from each xmlutil EventType ordinal to a case number from 1 to 6, so a
 * switch over event types can index by ordinal. Types not listed keep 0.
 */
package unnamed;

import nl.adaptivity.xmlutil.EventType;

public abstract class EventTypeMap {
    // Maps EventType ordinals to switch case labels.
    public static final int[] $SwitchMap$nl$adaptivity$xmlutil$EventType;

    static {
        int[] labels = new int[EventType.values().length];
        // Each constant is guarded separately, so one missing from EventType at run time leaves
        // its slot at 0 instead of failing class initialisation.
        try {
            labels[EventType.END_DOCUMENT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            labels[EventType.START_DOCUMENT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            labels[EventType.PROCESSING_INSTRUCTION.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            labels[EventType.DOCDECL.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            labels[EventType.START_ELEMENT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            labels[EventType.END_ELEMENT.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$nl$adaptivity$xmlutil$EventType = labels;
    }
}
