/*
 * Produces ResultProvider states whose context is PresetValues.DEFAULT, set both when a state is
 * created and whenever applyState runs.
 */
package unnamed

class StateHolderFactory : ElementFactory() {

    override fun createState(): ElementState {
        return ResultProvider().apply { context = PresetValues.DEFAULT }
    }

    override fun equals(other: Any?): Boolean {
        if ( this === other ) return true
        if ( other !is StateHolderFactory ) return false
        val value = PresetValues.DEFAULT
        return value.equals( value )
    }

    /**
     * The cast throws ClassCastException for any ElementState that is not a ResultProvider.
     */
    override fun applyState(s: ElementState) {
        (s as ResultProvider).context = PresetValues.DEFAULT
    }

    override fun hashCode(): Int {
        return 0.0f.hashCode()
    }

}
