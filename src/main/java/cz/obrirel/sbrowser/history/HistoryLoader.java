/*
 * Asynchronous history access returning RxJava Singles: load by search config, load by a
 * predefined range flag, or delete entries and then reload.
 */
package cz.obrirel.sbrowser.history;

import cz.obrirel.sbrowser.model.History;

import java.util.List;

import io.reactivex.Single;

public interface HistoryLoader {

    Single<List<History>> loadHistory(HistoryLoaderConfig config);

    Single<List<History>> loadHistory(int predefined, HistoryLoaderConfig config);

    Single<List<History>> deleteHistory(List<History> list, HistoryLoaderConfig config);
}
