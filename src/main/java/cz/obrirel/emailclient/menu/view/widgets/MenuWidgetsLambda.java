/*
 * Zero-argument Kotlin function that dispatches on an index fixed at construction to one of
 * twenty-one static methods and returns that method's result. One class serves many call sites,
 * each built with its own index. The index numbers must therefore stay in step with the case list:
 * inserting or reordering cases rebinds existing callers to other targets.
 */
package cz.obrirel.emailclient.menu.view.widgets;

import kotlin.jvm.functions.Function0;

public final class MenuWidgetsLambda implements Function0 {
    /**
     * Set once in the constructor and final, so an instance always calls the same target.
     */
    public final int index;

    public MenuWidgetsLambda(int i) {
        this.index = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Cases 0 to 19 map one-to-one to targets, and any other index, such as 20 or -1, reaches
        // the default branch. Because the default absorbs out-of-range values, a wrong index
        // produces a call to the wrong target instead of an error.
        switch (this.index) {
            case 0:
                return ComposableSingletons$MainInboxWidgetsKt$1.emptyAction();
            case 1:
                return ComposableSingletons$MainInboxWidgetsKt$lambda$1282607364$1.emptyAction();
            case 2:
                return ComposableSingletons$MainInboxWidgetsKt$lambda$744126678$1.emptyAction();
            case 3:
                return ComposableSingletons$MenuHeaderKt$1.onMenuHeaderClick();
            case 4:
                return ComposableSingletons$MenuHeaderKt$lambda$1487860890$1.onHeaderClick();
            case 5:
                return ComposableSingletons$MenuInactiveInboxWidgetsKt$1.onInactiveInboxRowClick();
            case 6:
                return ComposableSingletons$MenuInactiveInboxWidgetsKt$1.onAddAccountClick();
            case 7:
                return ComposableSingletons$MenuInboxWidgetsKt$1.onInboxWidgetClick();
            case 8:
                return ComposableSingletons$MenuInboxWidgetsKt$2.onInboxWidgetClick();
            case 9:
                return ComposableSingletons$MenuInboxWidgetsKt$lambda$1217198974$1.onInboxPreviewClick();
            case 10:
                return ComposableSingletons$MenuInboxWidgetsKt$lambda$129578250$1.onUnreadInboxPreviewClick();
            case 11:
                return ComposableSingletons$MenuInboxWidgetsKt$lambda$1464791427$1.noopClick();
            case 12:
                return ComposableSingletons$MenuInboxWidgetsKt$lambda$361897510$1.noopClick();
            case 13:
                // Indexes 13, 14 and 15 call three different methods of one class, as do 18, 19
                // and the default.
                return ComposableSingletons$MenuItemWidgetsKt$1.noopClickFirst();
            case 14:
                return ComposableSingletons$MenuItemWidgetsKt$1.noopClickSecond();
            case 15:
                return ComposableSingletons$MenuItemWidgetsKt$1.noopClickThird();
            case 16:
                return ComposableSingletons$MenuItemWidgetsKt$2.noopClick();
            case 17:
                return ComposableSingletons$MenuItemWidgetsKt$3.noopClick();
            case 18:
                return ComposableSingletons$MenuItemWidgetsKt$4.noopClickFirst();
            case 19:
                return ComposableSingletons$MenuItemWidgetsKt$4.noopClickSecond();
            default:
                return ComposableSingletons$MenuItemWidgetsKt$4.noopClickThird();
        }
    }
}
