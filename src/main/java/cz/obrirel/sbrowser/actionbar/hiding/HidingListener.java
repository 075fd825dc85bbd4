package cz.obrirel.sbrowser.actionbar.hiding;

/**
 * Called from updateState on every state update, including updates that leave the ratio unchanged.
 */
public interface HidingListener {

    /**
     * @param ratio : currently visible portion of the bottom bar
     */
    void onRatioChanged(float ratio);

}
