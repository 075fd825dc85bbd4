/*
 * Implements FavoritesRepository on top of FavoritesUtils and the database's favorite DAO. Each
 * query first resolves a rus id, taken from the given folder or, when the folder is null, from the
 * current user. list and search run their query immediately and wrap the result with Single.just.
 * move and delete use Single.fromCallable, so their work runs only when subscribed and any
 * exception reaches subscribers as an error. listAll flattens a list synchronously by putting each
 * folder's descendants right after it.
 */
package cz.obrirel.sbrowser.favorites.core;

import android.content.Context;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.favorites.FavoritesUtils;
import cz.obrirel.sbrowser.model.BaseDatabase;
import cz.obrirel.sbrowser.model.Favorite;
import cz.obrirel.sbrowser.user.UserProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import io.reactivex.Single;

public class FavoritesRepositorImpl implements FavoritesRepository {
    private final Context context;

    public FavoritesRepositorImpl(Context context) {
        this.context = context;
    }

    /**
     * A non-null folder supplies its own rus id; a null folder falls back to the id of the current
     * user from UserProvider.
     */
    private Integer getRusId(Favorite folder) {
        if(folder != null){
            return folder.getRusId();
        }
        else {
            UserProvider.getUserProvider(context).getCurrentUser();
            return UserProvider.getUserProvider(Application.getAppContext()).getCurrentRusId();
        }
    }
    public Single<List<Favorite>> list(final Favorite parentFolder, final boolean onlyFolders) {
        // Single.just means the query runs on the calling thread when list is called, not when the
        // Single is subscribed.
        return Single.just(FavoritesUtils.list(parentFolder, this.getRusId(parentFolder), onlyFolders));
    }

    public List<Favorite> listAll(List<Favorite> folders) {
        ArrayList<Favorite> list = new ArrayList<>();
        Iterator<Favorite> iterator = folders.iterator();

        // The outer loop runs only once; the return after the inner loop ends it.
        while(true) {
            while(iterator.hasNext()) {
                Favorite folder = iterator.next();
                if (folder.isFolder()) {
                    ArrayList<Favorite> favorites = new ArrayList<>();
                    // Example: input [A (folder), b] gives [A, A's descendants as collected by
                    // FavoritesUtils.listAll, b]. Each folder's descendants are looked up with
                    // that folder's own rus id.
                    FavoritesUtils.listAll(favorites, folder.getKey(), getRusId(folder));
                    list.add(folder);
                    list.addAll(favorites);
                } else {
                    list.add(folder);
                }
            }

            return list;
        }
    }

    public Single<List<Favorite>> search(final Favorite parentFolder, final String term) {
        return Single.just(FavoritesUtils.search(parentFolder, getRusId(parentFolder), term));
    }



    public Single<Integer> move(final List<Favorite> selectedFavorites, final Favorite targetParentFolder) {
        // Deferring the work into fromCallable lets the subscriber choose the thread on which the
        // move runs.
        return Single.fromCallable(() -> moveFavorites(selectedFavorites, targetParentFolder));
    }

    public Single<Boolean> delete(final List<Favorite> selectedFavorites) {
        return Single.fromCallable(() -> deleteFavorites(selectedFavorites));
    }

    private static Integer moveFavoritesToFolder(final List selectedFavorites, final Favorite targetParentFolder){
        return FavoritesUtils.moveToFolder(selectedFavorites, targetParentFolder);
    }

    private static Boolean deleteCollection(List favorites){
        // Returns TRUE whenever the transactional delete finishes without throwing.
        BaseDatabase.getInstance().favoriteDAO().deleteCollectionTx(favorites);
        return Boolean.TRUE;
    }

    public static Integer moveFavorites(List selectedFavorites, Favorite targetParentFolder) {
        return moveFavoritesToFolder(selectedFavorites, targetParentFolder);
    }

    public static Boolean deleteFavorites(List favorites) {
        return deleteCollection(favorites);
    }
}
