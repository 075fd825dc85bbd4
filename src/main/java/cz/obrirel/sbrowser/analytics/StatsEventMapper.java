package cz.obrirel.sbrowser.analytics;

import cz.obrirel.stats.SznBaseEvent;

import kotlin.jvm.functions.Function1;

/**
 * Dispatches a stats event to one of the stats initialization callbacks, chosen by id.
 */
public final class StatsEventMapper implements Function1 {
    /**
     * Fixed at construction and selects which initStats callback invoke delegates to.
     */
    public final int functionId;

    public StatsEventMapper(int i) {
        this.functionId = i;
    }

    @Override
    public final Object invoke(Object obj) {
        // Id 0 filters events. Every other id normalizes the event name.
        switch (this.functionId) {
            case 0:
                return Analytics$Companion$initStats$1.filterAllowedEvents((SznBaseEvent) obj);
            default:
                return Analytics$Companion$initStats$1.normalizeEventName((SznBaseEvent) obj);
        }
    }
}
