/*
 * Immutable pair of a media position and a resource, both fixed at construction.
 */
package unnamed;

public final class ResourcePair {

    public final MediaPosition first;
    public final Resource second;

    public ResourcePair(MediaPosition mediaPosition, Resource resource) {
        this.first = mediaPosition;
        this.second = resource;
    }
}
