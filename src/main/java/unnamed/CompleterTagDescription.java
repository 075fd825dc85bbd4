/*
 * Describes a pending future by reading its completer through ownerRef.
 */
package unnamed;

public final class CompleterTagDescription extends ResolvableFutureBase {
    public final CompleterState ownerRef;

    public CompleterTagDescription(final CompleterState ownerRef) {
        this.ownerRef = ownerRef;
    }

    @Override
    public final String describePending() {
        // If the completer reference yields null, a fixed message replaces the tag; otherwise the
        // text is tag=[...] holding the completer's tag.
        final FutureCompleter completer = (FutureCompleter) this.ownerRef.completerRef.get();
        if (completer == null) {
            return "Completer object has been garbage collected, future will fail soon";
        }
        final StringBuilder sb = new StringBuilder("tag=[");
        sb.append(completer.tag);
        sb.append("]");
        return sb.toString();
    }
}
