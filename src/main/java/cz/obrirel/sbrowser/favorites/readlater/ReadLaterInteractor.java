package cz.obrirel.sbrowser.favorites.readlater;

import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.model.ReadLaterItem;

import unnamed.AsyncResult;

/**
 * Loads read-later pages and sends single-item changes to the server.
 */
public interface ReadLaterInteractor {
    /**
     * A null or empty olderThan requests the first page.
     */
    AsyncResult getReadLater(@Nullable String olderThan, int count, boolean archived);
    ReadLaterInteractorImpl.ReadLaterPostResponse sendReadLaterItem(ReadLaterItem readLaterItem);
}
