/*
 * Declares three boolean queries on a TriggerMessage, one of which also takes a collection of
 * trigger id strings. It restates the SubscribableNotifier methods for checking, adding and
 * removing subscribers.
 */
package unnamed;

import java.util.Collection;

public interface MessageTriggerRegistry extends SubscribableNotifier {

    public boolean isTriggerOnMessage(TriggerMessage message, Collection<String> triggerIds);

    public boolean evaluateMessageTriggers(TriggerMessage message);

    public boolean messageHasOnlyDynamicTriggers(TriggerMessage message);

    @Override
    public boolean getHasSubscribers();

    @Override
    public void subscribe(Object handler);

    @Override
    public void unsubscribe(Object handler);
}
