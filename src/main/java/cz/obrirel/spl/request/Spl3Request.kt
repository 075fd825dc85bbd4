/*
 * A request that appends the "spl2,3" suffix to any link that does not already end with it.
 */
package cz.obrirel.spl.request

data class Spl3Request(override val splLink: String) : ISplRequest {
    override val splVersion: SplVersion = SplVersion.SPL_2_3
}
