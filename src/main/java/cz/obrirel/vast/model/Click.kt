/*
 * Plain holder for a click's id and URI, both null by default.
 */
package cz.obrirel.vast.model

class Click {
    var id: String? = null
    var uri: String? = null
}
