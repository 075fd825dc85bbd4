/*
 * Suspending data-access contract for outcome events. It covers saving and deleting events,
 * listing those to send, cleaning the unique-notification cache and finding uncached unique
 * influences, and every method takes a continuation and returns its result as Object.
 */
package unnamed;

import java.util.List;

public interface OutcomeEventRepository {
    Object cleanCachedUniqueOutcomeEventNotifications(p22 continuation);

    Object deleteOldOutcomeEvent(x08 event, p22 continuation);

    Object getAllEventsToSend(p22 continuation);

    Object getNotCachedUniqueInfluencesForOutcome(String str, List<hc5> list, p22 continuation);

    Object saveOutcomeEvent(x08 event, p22 continuation);

    Object saveUniqueOutcomeEventParams(x08 event, p22 continuation);
}
