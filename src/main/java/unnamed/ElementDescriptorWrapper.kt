/*
 * On j, this passes Z the element id, the QName from e and the text of X.
 */
package unnamed

import javax.xml.namespace.QName

internal class ElementDescriptorWrapper(context: e9c, xmlDescriptor: v9c, @JvmField val elementId: Int) : z8c(context, xmlDescriptor) {

	public override fun j(descriptor: ax9) {
		val name: QName = (e as v9c).j()
		val value = X.toString()
		Z(elementId, name, value)
	}
}
