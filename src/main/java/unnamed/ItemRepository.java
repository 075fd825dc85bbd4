/*
 * Contract for a subscribable store of RepositoryItem objects, which are looked up and removed by
 * id and can be built from JSON. Each method that changes the store takes a tag string along with
 * the change.
 */
package unnamed;

import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public interface ItemRepository extends Subscribable {
    void add(int index, RepositoryItem item, String tag);

    void add(RepositoryItem item, String tag);

    void clear(String tag);

    RepositoryItem create(JSONObject json) throws JSONException;

    RepositoryItem get(String id);

    @Override
    boolean getHasSubscribers();

    Collection<RepositoryItem> list();

    void remove(String id, String tag);

    void replaceAll(List<RepositoryItem> items, String tag);

    @Override
    void subscribe(Object subscriber);

    @Override
    void unsubscribe(Object subscriber);
}
