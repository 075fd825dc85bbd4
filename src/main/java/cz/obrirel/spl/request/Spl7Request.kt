/*
 * A request that appends the "spl2,7" suffix to any link that does not already end with it.
 */
package cz.obrirel.spl.request

data class Spl7Request(override val splLink: String) : ISplRequest {
    override val splVersion: SplVersion = SplVersion.SPL_2_7
}
