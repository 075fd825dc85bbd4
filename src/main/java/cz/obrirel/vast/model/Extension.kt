/*
 * Holds an extension type plus skip settings: skipOffset starts at -1 and skippable at false.
 */
package cz.obrirel.vast.model

class Extension {
    var type: String? = null
    var skipOffset: Int = -1
    var skippable: Boolean = false
}
