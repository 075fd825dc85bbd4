/*
 * Defines one shared function kind, named "KFunction" in the reflect package, and exposes it as
 * Instance.
 */
package unnamed;

public final class KFunctionKind extends FunctionKind {
    public static final KFunctionKind Instance = new KFunctionKind(PackageNames.REFLECT, "KFunction");

    public KFunctionKind(QualifiedName qualifiedName, String str) {
        super(qualifiedName, str);
    }
}
