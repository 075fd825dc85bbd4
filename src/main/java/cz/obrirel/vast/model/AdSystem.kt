/*
 * Plain holder for an ad system's name and version, both null until set.
 */
package cz.obrirel.vast.model

class AdSystem {
    var name: String? = null
    var version: String? = null
}
