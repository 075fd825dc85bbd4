/*
 * Holds only a creative extension's type string, which is null until assigned.
 */
package cz.obrirel.vast.model

class CreativeExtension {
    var type: String? = null
}
