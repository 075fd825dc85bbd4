/*
 * Property signature whose text is its getter signature's text; asString does not use the setter
 * signature.
 */
package unnamed

class GetterSignatureDescriptor(val getterSignature: MethodSignature, val setterSignature: MethodSignature?) :
    PropertySignature() {
    override fun asString(): String {
        return this.getterSignature.text
    }
}
