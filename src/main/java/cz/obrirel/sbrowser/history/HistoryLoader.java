package cz.obrirel.sbrowser.history;

import cz.obrirel.sbrowser.model.History;

import java.util.List;

import unnamed.Single;

/**
 * Loads and deletes history entries as Single results, filtered by HistoryLoaderConfig.
 */
public interface HistoryLoader {

    Single loadHistory(HistoryLoaderConfig config);

    Single loadHistory(int predefined, HistoryLoaderConfig config);

    Single deleteHistory(List<History> list, HistoryLoaderConfig config);
}
