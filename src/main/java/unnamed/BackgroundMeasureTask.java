/*
 * Runs one of two jobs chosen by kind: kind 0 measures text inside a fresh mutable snapshot, and
 * any other kind passes five of the six stored objects to r6.E on the r6 held in first. The six
 * Object fields carry the arguments, and run casts them back per kind, so the constructor's
 * argument order must match those casts. Any throwable, checked or not, leaves run through
 * rethrow.
 */
package unnamed;

import android.os.Trace;

import java.util.List;
import java.util.Map;

public final class BackgroundMeasureTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;

    public BackgroundMeasureTask(Object first, Object second, Object third, Object fourth, Object fifth, Object sixth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
    }

    @Override
    public final void run() {
        try {
            switch (this.kind) {
                case 0: {
                    h3b style = (h3b) this.first;
                    g16 context = (g16) this.second;
                    List placeholders = (List) this.third;
                    jt text = (jt) this.fourth;
                    op2 density = (op2) this.fifth;
                    f54 fontResolver = (f54) this.sixth;
                    // The outer finally pairs this with endSection, so the trace section closes
                    // even when snapshot creation or measuring throws.
                    Trace.beginSection("BackgroundTextMeasurement");
                    try {
                        jda current = pda.j();
                        af7 mutable = current instanceof af7 ? (af7) current : null;
                        af7 snapshot;
                        // The current snapshot must be an af7 whose C call yields a child; a null
                        // or read-only snapshot throws here before any measuring.
                        if (mutable == null || (snapshot = mutable.C(null, null)) == null) {
                            throw new IllegalStateException("Cannot create a mutable snapshot of an read-only snapshot");
                        }

                        try {
                            // Entering the child returns the previous snapshot, and the finally
                            // restores it so the thread's current snapshot is reset even if
                            // measuring throws.
                            jda previous = snapshot.j();
                            try {
                                h3b resolvedStyle = j5e.c(style, context);
                                // A null placeholder list is replaced by ma3.d before it reaches
                                // r6.
                                List items = placeholders == null ? ma3.d : placeholders;
                                new r6(text, resolvedStyle, items, density, fontResolver).j();
                            } finally {
                                jda.q(previous);
                            }
                        } catch (Throwable error) {
                            // On failure the child is disposed with c and the error is rethrown;
                            // on success w().a() runs first and c follows.
                            snapshot.c();
                            throw error;
                        }

                        snapshot.w().a();
                        snapshot.c();
                    } finally {
                        Trace.endSection();
                    }
                    return;
                }
                default:
                    ((r6) this.first).E((a61) this.second, (a61) this.third, (vqa) this.fourth, (vqa) this.fifth, (Map.Entry) this.sixth);
            }
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    /**
     * The cast to the type parameter is unchecked, so checked throwables leave run even though run
     * cannot declare them; the RuntimeException return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
