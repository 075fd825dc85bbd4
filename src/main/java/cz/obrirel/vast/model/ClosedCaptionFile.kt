/*
 * Holds a caption file's type, language and URI, which all start as null.
 */
package cz.obrirel.vast.model

class ClosedCaptionFile {
    var type: String? = null
    var language: String? = null
    var uri: String? = null
}
