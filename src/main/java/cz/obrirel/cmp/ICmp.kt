package cz.obrirel.cmp

/**
 * An activity that wants its consent checked again when it starts (see ActivityLifecycleHandler).
 */
interface ICmp {
    val cmpConsetCallback: ICmpConsentCallback

    fun enableCmpUpdate(): Boolean
}
