/*
 * Produces the entries for a lookup key and kind by resolving the holder's context owner to a
 * container and asking the entry loader on each invoke. A non-zero mode uses loadEntryList
 * directly, while mode 0 calls loadEntries and passes that result through CollectionsKt.y0.
 * Nothing is cached, so each invoke repeats the load.
 */
package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class LazyListSupplier implements Function0 {

    public final int mode;
    public final MemberLoader holder;

    public final LookupKey key;

    public final LookupKind query;
    public LazyListSupplier(MemberLoader holder, LookupKey key, LookupKind query, int mode) {
         this.mode = mode;
        this.holder = holder;
        this.key = key;
        this.query = query;
    }

    @Override
    public final Object invoke() {
        int mode = this.mode;
        if (mode != 0) {
            MemberLoader loader = holder;
            SettingsTuple context = loader.context;
            OwnerRef ref = (OwnerRef) context.owner;
            ContainerRef container = loader.toContainer(ref);
            List list = container == null ? null : ((LoaderComponents) context.components).entryLoader.loadEntryList(container, key, query);
            // A missing container or a null list yields EmptyItems.INSTANCE, so neither branch
            // returns null.
            return list == null ? EmptyItems.INSTANCE : list;
        }

        MemberLoader loader = holder;
        SettingsTuple context = loader.context;
        OwnerRef ref = (OwnerRef ) context.owner;
        ContainerRef container = loader.toContainer(ref);
        List list = container == null ? null : CollectionsKt.y0(((LoaderComponents) context.components).entryLoader.loadEntries(container, key, query));
        return list == null ? EmptyItems.INSTANCE : list;
    }
}
