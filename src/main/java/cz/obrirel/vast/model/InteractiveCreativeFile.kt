/*
 * Holds an interactive file's type, API framework and URI, plus a variableDuration flag that
 * defaults to false.
 */
package cz.obrirel.vast.model

class InteractiveCreativeFile {
    var type: String? = null
    var apiFramework: String? = null
    var variableDuration: Boolean = false
    var uri: String? = null
}
