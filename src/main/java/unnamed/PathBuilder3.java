/*
 * Builds an android Path from drawing commands, either replayed from a source during construction
 * or called directly. Every command except close records its end point in lastX and lastY. arcTo
 * needs that point as its start, because the arc is converted by ArcConverter into calls back on
 * this same builder.
 */
package unnamed;

import android.graphics.Path;

public final class PathBuilder3 implements PathSink {

    public final Path path;
    public float lastX;
    public float lastY;

    public PathBuilder3(SegmentSource source) {
        this.path = new Path();
        // A null source leaves an empty path that callers can fill later.
        if(source == null) {
            return;
        }
        source.replay(this);
    }

    @Override  // unnamed.PathSink
    public final void quadTo(float x1, float y1, float x2, float y2) {
        Path target = this.path;
        target.quadTo(x1, y1, x2, y2);
        this.lastX = x2;
        this.lastY = y2;
    }

    @Override  // unnamed.PathSink
    public final void moveTo(float x, float y) {
        Path target = this.path;
        target.moveTo(x, y);
        this.lastX = x;
        this.lastY = y;
    }

    @Override  // unnamed.PathSink
    public final void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        Path target = this.path;
        target.cubicTo(x1, y1, x2, y2, x3, y3);
        this.lastX = x3;
        this.lastY = y3;
    }

    @Override  // unnamed.PathSink
    public final void close() {
        // close leaves lastX and lastY unchanged, so a later arc starts from the last drawn point,
        // not from the start of the subpath.
        this.path.close();
    }

    @Override  // unnamed.PathSink
    public final void arcTo(float rx, float ry, float rotation, boolean largeArc, boolean sweep, float x, float y) {
        // The converter calls back into this builder, which may change lastX and lastY, so both
        // are set to the arc's end afterwards.
        ArcConverter.appendArc(this.lastX, this.lastY, rx, ry, rotation, largeArc, sweep, x, y, this);
        this.lastX = x;
        this.lastY = y;
    }

    @Override  // unnamed.PathSink
    public final void lineTo(float x, float y) {
        Path target = this.path;
        target.lineTo(x, y);
        this.lastX = x;
        this.lastY = y;
    }
}
