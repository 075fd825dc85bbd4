/*
 * Immutable value that pairs a search query with a category bit mask and serves as the filter for
 * history loads; equality and hashing compare both fields.
 */
package cz.obrirel.sbrowser.history;

public class HistoryLoaderConfig {

    public final String query;
    public final int category;

    public HistoryLoaderConfig(String query, int category) {
        this.query = query;
        this.category = category;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HistoryLoaderConfig)) {
            return false;
        }

        HistoryLoaderConfig that = (HistoryLoaderConfig) o;
        // An instance with a null query equals only itself, through the identity check above.
        if (query == null) {
            return false;
        }
        if (category != that.category) {
            return false;
        }
        return query.equals(that.query);
    }

    @Override
    public int hashCode() {
        int result = query != null ? query.hashCode() : 0;
        result = 31 * result + category;
        return result;
    }


}
