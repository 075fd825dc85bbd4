/*
 * Function2 that takes a Composer and an Integer and forwards the stored layout scope, spacing and
 * flags to SpacerKt. Kind 0 goes to rowSpacerAction and any other kind to columnSpacerAction.
 */
package unnamed;

import cz.obrirel.emailclient.ui.widget.SpacerKt;

import kotlin.jvm.functions.Function2;

public final class SpacerLambda implements Function2 {
    public final int kind;
    public final LayoutScope content;
    public final float spacing;
    public final int flags;

    public SpacerLambda(LayoutScope content, float spacing, int flags, int kind) {
        this.kind = kind;
        this.content = content;
        this.spacing = spacing;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        int kind = this.kind;
        // Both arguments are cast before dispatch, so a wrong type fails whatever the kind; o1
        // must be a non-null Integer to unbox.
        Composer composer = (Composer) o;
        int intValue = (Integer) o1;
        switch (kind) {
            case 0:
                return SpacerKt.rowSpacerAction(content, spacing, flags, composer, intValue);
            default:
                return SpacerKt.columnSpacerAction(content, spacing, flags, composer, intValue);
        }
    }
}
