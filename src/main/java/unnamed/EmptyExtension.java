/*
 * Final ExtensionBase subclass that adds no members, so all of its behaviour comes from the base.
 */
package unnamed;

public final class EmptyExtension extends ExtensionBase {
}
