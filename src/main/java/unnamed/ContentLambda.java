/*
 * Holds every argument of a ContentLayouts.render call so the call can be run later as a
 * two-argument function. invoke casts its first argument to ComposerHandle and ignores the second.
 * It then replays render with the stored values and always returns Unit.INSTANCE.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ContentLambda implements Function2 {
    public final Modifier2 owner;
    public final Function2 content;
    public final Function2 header;
    public final Function2 footer;
    public final Function2 body;
    public final int flags;
    public final long start;
    public final long end;
    public final ContentShape shape;
    public final ContentAlignment style;
    public final int changed;
    public final int changedFlags;

    public ContentLambda(Modifier2 owner, Function2 content, Function2 header, Function2 footer, Function2 body, int flags, long start, long end, ContentShape shape, ContentAlignment style, int changed, int changedFlags) {
        this.owner = owner;
        this.content = content;
        this.header = header;
        this.footer = footer;
        this.body = body;
        this.flags = flags;
        this.start = start;
        this.end = end;
        this.shape = shape;
        this.style = style;
        this.changed = changed;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        ComposerHandle composer = (ComposerHandle) p1;

        // changed | 1 forces bit 0 on before updateChangedFlags sees it; for example, a stored
        // changed of 6 is passed as 7, while changedFlags goes through untouched.
        ContentLayouts.render(
                owner, content, header, footer, body,
                flags, start, end, shape, style,
                composer, ComposerUtils.updateChangedFlags(changed | 1), changedFlags
        );
        return Unit.INSTANCE;
    }
}
