/*
 * Ties a resource descriptor to the loader that handles it and an int index, in an immutable
 * holder.
 */
package unnamed;

public final class ResourceRef {
    public final ResourceDescriptor resource;
    public final ResourceLoader loader;
    public final int index;

    public ResourceRef(ResourceDescriptor resource, ResourceLoader loader, int index) {
        this.resource = resource;
        this.loader = loader;
        this.index = index;
    }
}
