/*
 * Replays a shape path into a list of nk9 points. The constructor passes itself to shapePath.z,
 * which drives the PathBuilder calls, and afterwards flushes whatever point is still pending. Each
 * command finishes the point held in current with the new position, appends it to contours and
 * starts a new current. close and moveTo together fold a closed subpath's last point into its
 * first.
 */
package unnamed;

import java.util.ArrayList;

public final class PathSegmentCollector implements PathBuilder {
    public final ArrayList contours;
    public float startX;
    public float startY;
    public nk9 current;
    public boolean pendingSegment;
    public boolean implicitLineEnabled;
    public int moveIndex;
    public boolean closed;

    /**
     * current starts as null, so the path must begin with moveTo; any earlier drawing call would
     * dereference it.
     */
    public PathSegmentCollector(uk9 timings, ns0 shapePath) {
        current = null;
        pendingSegment = false;
        implicitLineEnabled = true;
        moveIndex = -1;
        contours = new ArrayList();
        if (shapePath != null) {
            shapePath.z(this);
            if (closed) {
                current.b((nk9) contours.get(moveIndex));
                contours.set(moveIndex, current);
                closed = false;
            }
            nk9 curr = current;
            if (curr != null) {
                contours.add(curr);
            }
        }
    }

    @Override
    public final void quadTo(float controlX, float controlY, float x, float y) {
        current.a(controlX, controlY);
        contours.add(current);
        current = new nk9(x, y, x - controlX, y - controlY);
        closed = false;
    }

    @Override
    public final void moveTo(float x, float y) {
        // After close, the pending end point is merged into the subpath's first entry at moveIndex
        // and replaces it instead of being appended.
        if (closed) {
            current.b((nk9) contours.get(moveIndex));
            contours.set(moveIndex, current);
            closed = false;
        }
        nk9 curr = current;
        if (curr != null) {
            contours.add(curr);
        }
        startX = x;
        startY = y;
        current = new nk9(x, y, 0.0f, 0.0f);
        // Records the index the new start point will take once it is flushed.
        moveIndex = contours.size();
    }

    @Override
    public final void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        // While an arc is being split, only its first cubic appends the previous point; the later
        // cubics just replace current.
        if (implicitLineEnabled || pendingSegment) {
            current.a(x1, y1);
            contours.add(current);
            pendingSegment = false;
        }
        current = new nk9(x3, y3, x3 - x2, y3 - y2);
        closed = false;
    }

    @Override
    public final void close() {
        lineTo(startX, startY);
        closed = true;
    }

    @Override
    public final void arcToCompat(float rx, float ry, float xAxisRotation, boolean largeArcFlag, boolean sweepFlag, float x, float y) {
        pendingSegment = true;
        implicitLineEnabled = false;
        nk9 curr = current;
        // uk9.f calls back into this builder, so the flags set just above steer those nested
        // cubicTo calls.
        uk9.f(curr.a, curr.b, rx, ry, xAxisRotation, largeArcFlag, sweepFlag, x, y, this);
        implicitLineEnabled = true;
        closed = false;
    }

    @Override
    public final void lineTo(float x, float y) {
        current.a(x, y);
        contours.add(current);
        current = new nk9(x, y, x - current.a, y - current.b);
        closed = false;
    }
}
