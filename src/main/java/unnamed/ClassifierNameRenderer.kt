/*
 * Renders a classifier's name in three styles. SHORT_NAME and QUALIFIED_NAME render a type
 * parameter as its bare name. For other classifiers, SHORT_NAME joins the enclosing class names
 * and QUALIFIED_NAME renders the fully qualified name. FULL_PATH uses qualifiedName, which
 * recurses outward to the package.
 */
package unnamed

abstract class ClassifierNameRenderer : ClassifierNamePolicy {
    object SHORT_NAME : ClassifierNameRenderer() {
        override fun renderClassifier(classifier: Classifier, rendering: DeclarationRenderer): String =
            if (classifier is TypeParameterClassifier) rendering.renderName(classifier.getName(), false)
            else fullPath(classifier)
    }

    object QUALIFIED_NAME : ClassifierNameRenderer() {
        override fun renderClassifier(classifier: Classifier, rendering: DeclarationRenderer): String =
            if (classifier is TypeParameterClassifier) rendering.renderName(classifier.getName(), false)
            else rendering.renderFqName(DeclarationNames.getFqName(classifier))
    }

    object FULL_PATH : ClassifierNameRenderer() {
        override fun renderClassifier(classifier: Classifier, rendering: DeclarationRenderer): String =
            qualifiedName(classifier)
    }

    companion object {
        fun fullPath(classifier: Classifier): String {
            val names = ArrayList<NameRef>()
            var me: Declaration = classifier
            // The classifier's own name is always added, then the names of outer classes. Names
            // are gathered innermost first and then reversed, so Inner nested in Outer renders as
            // Outer, Inner.
            do {
                names.add(me.getName())
                me = me.getContainingDeclaration()
            } while (me is ClassDeclaration)
            return NameFormatting.renderPath(names.asReversed())
        }

        fun qualifiedName(hh: Classifier): String {
            val name = NameFormatting.renderName(hh.getName())
            if (hh is TypeParameterClassifier) {
                return name
            }

            val me = hh.getContainingDeclaration()
            // An enclosing class recurses, a package fragment gives its path, and any other
            // container gives no prefix. For example, prefix p.Outer plus name Inner yields
            // p.Outer.Inner.
            val prefix = when(me) {
                is ClassDeclaration -> qualifiedName(me as Classifier)
                is PackageFragment -> NameFormatting.renderPath(QualifiedName.pathSegments((me as PackageFragmentImpl).packageInfo.fqName))
                else -> null
            }

            return if (prefix.isNullOrEmpty()) name else "$prefix.$name"
        }
    }
}
