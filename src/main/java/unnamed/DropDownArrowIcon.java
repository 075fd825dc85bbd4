/*
 * Draws a drop-down arrow icon that turns 180 degrees when expanded is true. The vector icon is
 * built on first use, cached in fod.a, and reused on later calls. When the composer allows
 * skipping, drawing is skipped and the given modifier is kept. Either way, the restart scope gets
 * an hl3 that redraws with the same arguments.
 */
package unnamed;

import java.util.ArrayList;

public final class DropDownArrowIcon {
    public static final DropDownArrowIcon INSTANCE = new DropDownArrowIcon();
    public static final z38 contentPadding;

    static {
        float horizontal = ol3.a;
        contentPadding = new z38(horizontal, 0, horizontal, 0);
    }

    public final void arrowIcon(boolean expanded, t97 modifier, hs1 composer, int changed) {
        ps1 composerImpl = (ps1) composer;
        composerImpl.Z(-1732824199);
        // dirty merges 4 when g reports expanded as changed (2 otherwise), the caller's flags, and
        // a fixed 48.
        int dirty = (composerImpl.g(expanded) ? 4 : 2) | changed | 48;
        t97 resultModifier;
        // The body runs unless O allows a skip, which it considers only when dirty & 19 equals 18.
        if (composerImpl.O(dirty & 1, (dirty & 19) != 18)) {
            c75 icon;
            if ((icon = fod.a) == null) {
                // The builder uses a 24 by 24 size and viewport, and its path starts at (7, 10)
                // with the two relative steps (5, 5) and (5, -5).
                b75 builder = new b75("Filled.ArrowDropDown", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 224);
                ma3 emptyPath = msb.a;
                lea fill = new lea(ul1.b);
                ArrayList nodes = new ArrayList<>(32);
                nodes.add(new k88(7.0F, 10.0F));
                nodes.add(new r88(5.0F, 5.0F));
                nodes.add(new r88(5.0F, -5.0F));
                nodes.add(g88.c);
                b75.a(builder, nodes, fill);
                icon = builder.b();
                fod.a = icon;
            }

            float rotation = 0.0F;
            if (expanded) {
                rotation = 180.0F;
            }

            resultModifier = q97.d;
            j35.a(icon, (String) null, khd.e(resultModifier, rotation), 0L, composerImpl, 48, 8);
        } else {
            composerImpl.R();
            resultModifier = modifier;
        }

        q29 scope = composerImpl.r();
        if (scope != null) {
            // The restart lambda captures the modifier this pass actually used, not always the
            // argument.
            scope.d = new hl3(this, expanded, resultModifier, changed);
        }

    }
}
