/*
 * Immutable holder for one lazy item interval, set once in the constructor: a key function, a type
 * function, a two-argument content function and an owner reference. getKey and getType expose the
 * key and type objects as plain Function1 values through LazyItemInterval. Content and owner are
 * read directly from their public fields.
 */
package unnamed;

import cz.obrirel.emailclient.compose.debug.ThemeColorsScreenKt$ColorsScreen$lambda$3$lambda$2$$inlined$items$default$2;
import cz.obrirel.emailclient.compose.debug.ThemeColorsScreenKt$ColorsScreen$lambda$3$lambda$2$$inlined$items$default$4;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class LazyItemDescriptor implements LazyItemInterval {
    public final Function2 content;
    public final ThemeColorsScreenKt$ColorsScreen$lambda$3$lambda$2$$inlined$items$default$2 key;
    public final ResolverRef owner;
    public final ThemeColorsScreenKt$ColorsScreen$lambda$3$lambda$2$$inlined$items$default$4 type;

    public LazyItemDescriptor(ThemeColorsScreenKt$ColorsScreen$lambda$3$lambda$2$$inlined$items$default$2 key,
            Function2 content,
            ThemeColorsScreenKt$ColorsScreen$lambda$3$lambda$2$$inlined$items$default$4 type,
            ResolverRef owner) {
        this.key = key;
        this.content = content;
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final Function1 getKey() {
        return this.key;
    }

    @Override
    public final Function1 getType() {
        return this.type;
    }
}
