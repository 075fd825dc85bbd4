/*
 * Builds load data that pairs each Model with a LoadDataFetcher sharing this factory's
 * ResourceCache, ignoring size and options.
 */
package unnamed;

public final class LoaderFactory implements h97 {
    public final ResourceCache resourceCache;

    @Override
    public final g97 buildLoadData(Object obj, int width, int height, f08 options) {
        Model model = (Model) obj;
        return new g97(model, new LoadDataFetcher(this.resourceCache, model));
    }

    @Override
    public final boolean handles(Object obj) {
        Model model = (Model) obj;
        // Claims every input, though the cast above throws for a non-Model.
        return true;
    }

    public LoaderFactory(ResourceCache resourceCache) {
        this.resourceCache = resourceCache;
    }
}
