/*
 * Writes an element operation to a gg8 writer, with the kind fixed at construction choosing which
 * writer call runs. In every branch the position comes from handler.h1 for the stored index,
 * evaluated each time the renderer is called.
 */
package unnamed;

import java.util.List;

public final class ElementRenderer implements u07, v07 {
    public final int kind;
    public final x07 handler;
    public final int index;

    public ElementRenderer(x07 handler, int i, int i2) {
        this.kind = i2;
        this.handler = handler;
        this.index = i;
    }

    @Override // unnamed.u07
    public void c(gg8 writer, qy6 context) {
        // In c, kind 0 uses writer.x and every other kind uses writer.r.
        switch (this.kind) {
            case 0:
                writer.x(this.handler.h1(context, writer, this.index));
                return;
            default:
                writer.r(this.handler.h1(context, writer, this.index));
                return;
        }
    }

    @Override // unnamed.v07
    public void h(gg8 writer, qy6 context, List list) {
        // In h, kinds 1 and anything other than 2 both pass the list to writer.a, and only kind 2
        // has special handling.
        switch (this.kind) {
            case 1:
                writer.a(this.handler.h1(context, writer, this.index), list);
                return;
            case 2:
                x07 handler = this.handler;
                int i = this.index;
                handler.getClass();
                // With more or fewer than one element, writer.v receives two positions, from index
                // and from index + 1. With exactly one element, the method calls writer.H and then
                // gives writer.d.z3 the position, the converted element and position + 1. For
                // example, a position of 7 yields z3(7, element, 8).
                if (list.size() != 1) {
                    writer.v(handler.h1(context, writer, i), list, handler.h1(context, writer, i + 1));
                    return;
                }
                int position = handler.h1(context, writer, i);
                bv6 element = (bv6) list.get(0);
                writer.H();
                writer.d.z3(position, f85.w(element), position + 1);
                return;
            default:
                writer.a(this.handler.h1(context, writer, this.index), list);
                return;
        }
    }
}
