/*
 * Contract for loading one page of read-later items as a deferred Single and for sending one
 * item's change synchronously.
 */
package cz.obrirel.sbrowser.favorites.readlater;

import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.model.ReadLaterItem;

import cz.obrirel.sbrowser.favorites.readlater.model.ReadLaterResponse;

import io.reactivex.rxjava3.core.Single;

public interface ReadLaterInteractor {
    Single<ReadLaterResponse> getReadLater(@Nullable String olderThan, int count, boolean archived);
    ReadLaterInteractorImpl.ReadLaterPostResponse sendReadLaterItem(ReadLaterItem readLaterItem);
}
