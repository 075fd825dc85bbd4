/*
 * Contract for a namespace's URI and prefix, with a shared default taken from
 * XmlNamespaceCompanion.INSTANCE.
 */
package unnamed;

public interface XmlNamespace {
    XmlNamespaceCompanion DEFAULT_NAMESPACE = XmlNamespaceCompanion.INSTANCE;

    String getNamespaceURI();

    String getPrefix();
}
