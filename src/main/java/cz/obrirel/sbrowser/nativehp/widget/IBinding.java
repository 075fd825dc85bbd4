/*
 * Generic contract for putting an item of type T into a view: prepare sets up the ViewGroup, then
 * bind attaches the item at a position.
 */
package cz.obrirel.sbrowser.nativehp.widget;

import android.view.ViewGroup;

import cz.obrirel.sbrowser.nativehp.recycler2.AdapterCallback;

public interface IBinding<T> {
    void bind(AdapterCallback adapterCallback, int i, T t);

    void prepare(ViewGroup viewGroup, Object obj);

    /**
     * The default keeps the order prepare, then bind.
     */
    default void prepareAndBind(ViewGroup viewGroup, AdapterCallback adapterCallback, T t, Object obj, int i) {
        prepare(viewGroup, obj);
        bind(adapterCallback, i, t);
    }
}
