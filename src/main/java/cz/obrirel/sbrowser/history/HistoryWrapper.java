package cz.obrirel.sbrowser.history;

import cz.obrirel.sbrowser.model.History;

/**
 * History wrapper - bundles day and date label with {@link History}
 */

public class HistoryWrapper extends History {
    public String dayLabel;
    public String dateLabel;

    /**
     * Header row; only the labels are set here.
     */
    public HistoryWrapper(String dayLabel, String dateLabel) {
        this.dayLabel = dayLabel;
        this.dateLabel = dateLabel;
    }
}
