/*
 * Member descriptor exposing visibility, modality, and header, impl and external flags.
 */
package unnamed;

public interface DeclaredMember extends DescriptorNode, VisibilityOwner {
    @Override
    VisibilityLevel getVisibility();

    ModalityKind getModality();

    boolean isHeader();

    boolean isImpl();

    boolean isExternal();
}
