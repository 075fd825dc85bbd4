package cz.obrirel.sbrowser.favorites.core;

import cz.obrirel.sbrowser.model.Favorite;

import java.util.List;

import unnamed.x7a;

public interface FavoritesRepository {

    /**
     * parentFolder may be null; the rus id then comes from the current user.
     */
    x7a list(final Favorite parentFolder, final boolean onlyFolders);

    x7a search(final Favorite parentFolder, final String term);



    List<Favorite> listAll(List<Favorite> folders);


    x7a move(final List<Favorite> selectedFavorites, final Favorite targetParentFolder);

    x7a delete(List<Favorite> selectedFavorites);
}
