/*
 * Immutable holder of a position and a flag for whether to animate.
 */
package cz.obrirel.sbrowser.contactsui.model;

public class TutorialState {

    public final int position;
    public final boolean shouldAnimate;

    public TutorialState(int position, boolean shouldAnimate) {
        this.position = position;
        this.shouldAnimate = shouldAnimate;
    }

}
