/*
 * Holds two mutable SlotEntry references, start and end, for a SlotContainer.
 */
package unnamed;

public final class TwoSlotHolder implements SlotContainer {

    public SlotEntry start;
    public SlotEntry end;
}
