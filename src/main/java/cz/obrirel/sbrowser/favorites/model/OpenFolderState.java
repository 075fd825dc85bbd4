/*
 * Snapshot of an open favorites folder: its parent folder, its entries, and flags for back
 * navigation, alphabetical sorting and a deleted item. Every field is final, but the favorites
 * list and its Favorite objects can still change, and copy shares both with the original. The
 * no-arg constructor gives the LOAD state with an empty list. The five-argument constructor, which
 * createDefault and copy both use, always sets FINISH. Selection queries read each Favorite's own
 * selected and special flags.
 */
package cz.obrirel.sbrowser.favorites.model;

import cz.obrirel.sbrowser.model.Favorite;

import java.util.ArrayList;
import java.util.List;

public class OpenFolderState {
    public final State state;
    public final Favorite parentFolder;
    public final List<Favorite> favorites;
    public final boolean isGoingBack;
    public final boolean isSortedAlphabetically;
    public final boolean isDeletedItem;

    /**
     * Default constructor
     */
    public OpenFolderState() {
        this.state = State.LOAD;
        this.parentFolder = null;
        this.favorites = new ArrayList <> ();
        this.isGoingBack = false;
        this.isSortedAlphabetically = false;
        this.isDeletedItem = false;
    }

    public OpenFolderState(Favorite parentFolder, List<Favorite> favorites,
        boolean isGoingBack, boolean isSortedAlphabetically, boolean isDeletedItem) {
        this.parentFolder = parentFolder;
        this.favorites = favorites;
        this.isGoingBack = isGoingBack;
        this.state = State.FINISH;
        this.isSortedAlphabetically = isSortedAlphabetically;
        this.isDeletedItem = isDeletedItem;
    }

    /**
     * Unlike the no-arg constructor, this default is in FINISH state.
     */
    public static OpenFolderState createDefault() {
        return new OpenFolderState(null, new ArrayList <> (),
            false, false, false);
    }

    /**
     * A null argument gives the FINISH default. Otherwise the copy shares the same list reference
     * and is always FINISH, even if the source was LOAD.
     */
    public static OpenFolderState copy(OpenFolderState o) {
        if (o == null) {
            return createDefault();
        }

        return new OpenFolderState(o.parentFolder,
            o.favorites,
            o.isGoingBack,
            o.isSortedAlphabetically,
            o.isDeletedItem);
    }

    /**
     * Get the favorites that are selected.
     *
     * @return list of selected favorites
     */
    public List<Favorite> getSelected() {
        ArrayList<Favorite> selected = new ArrayList<>();
        for (Favorite existing : favorites) {
            if (existing.isSelected()) {
                selected.add(existing);
            }
        }

        return selected;
    }

    public List<Favorite> getSpecials() {
        ArrayList<Favorite> selected = new ArrayList<>();
        for (Favorite existing : favorites) {
            if (existing.isSpecial()) {
                selected.add(existing);
            }
        }

        return selected;
    }

    /**
     * Example: 10 entries with 3 selected and 7 special give 0, so the result is true. An entry
     * that is both selected and special is subtracted twice.
     */
    public boolean isAllSelected() {
        return favorites.size() - getSelected().size() - getSpecials().size() <= 0;
    }

    public enum State {
        LOAD, FINISH
    }


}
