/*
 * One-argument Kotlin function whose index, fixed at construction, picks which of two static
 * handlers receives the argument cast to Inbox, and returns that handler's result.
 */
package cz.obrirel.emailclient.menu.view.widgets;

import cz.obrirel.emailclient.inbox.Inbox;

import kotlin.jvm.functions.Function1;

public final class MenuHeaderInboxLambda implements Function1 {
    public final int index;

    public MenuHeaderInboxLambda(int i) {
        this.index = i;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int i = this.index;
        Inbox inbox = (Inbox) obj;
        // Only index 0 selects the first handler; every other value, including negatives, goes to
        // the second.
        switch (i) {
            case 0:
                return ComposableSingletons$MenuHeaderKt$1.onInboxSelected(inbox);
            default:
                return ComposableSingletons$MenuHeaderKt$lambda$1487860890$1.onInboxSelected(inbox);
        }
    }
}
