package cz.obrirel.sbrowser.favorites;

/**
 * Implementing fragments decide themselves whether a back press is consumed.
 */
public interface FragmentView {

    /**
     * On back button pressed. Inner logic is left on fragment. Returned boolean indicates, whether
     * event was consumed or not.
     *
     * @return boolean
     */
    boolean onBackPressed();
}
