/*
 * Declares a mutable, nullable NativeType that implementing models read and assign.
 */
package cz.obrirel.ads.model

interface IBindable {
    var type: NativeType?
}
