/*
 * Contract for listing, searching, flattening, moving and deleting favorites. Every method except
 * listAll returns an RxJava Single; listAll returns its result directly.
 */
package cz.obrirel.sbrowser.favorites.core;

import cz.obrirel.sbrowser.model.Favorite;

import java.util.List;

import io.reactivex.Single;

public interface FavoritesRepository {

    Single<List<Favorite>> list(final Favorite parentFolder, final boolean onlyFolders);

    Single<List<Favorite>> search(final Favorite parentFolder, final String term);



    /**
     * Expands the given entries into a flat list with the contents of each folder.
     */
    List<Favorite> listAll(List<Favorite> folders);


    Single<Integer> move(final List<Favorite> selectedFavorites, final Favorite targetParentFolder);

    Single<Boolean> delete(List<Favorite> selectedFavorites);
}
