/*
 * Turns an SVG path data string into calls on an Android Path by reading one command letter and
 * then its numeric arguments through a ParserHelper cursor. The loop keeps three pieces of state:
 * the current point, the last second control point for smooth curves, and the start of the current
 * subpath. Each command updates them, so later relative and smooth commands build on earlier ones.
 * Numbers that follow a command with no new letter reuse that command, and a moveto carries on as
 * a lineto.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.quircle.svg;

import android.graphics.Path;

/**
 * Parses SVG path data.
 */
public class PathParser {

    /**
     * Parses SVG path data into the given path.
     *
     * @param pathString the path data
     * @param path the path to draw into
     */
    public static void parse(String pathString, Path path) {
        final int length = pathString.length();
        // The helper starts at index 0, and its pos field is the shared cursor: the loop reads the
        // character at pos and ends once pos reaches the string length.
        final ParserHelper ph = new ParserHelper(pathString, 0);
        ph.skipWhitespace();

        float lastX = 0;
        float lastY = 0;
        // Second control point of the last curve, which S/s reflects to get its first control
        // point; after any other command it equals the current point.
        float lastX1 = 0;
        float lastY1 = 0;
        // Where the current subpath began, so that Z/z can send the pen back there.
        float subPathStartX = 0;
        float subPathStartY = 0;
        // Previous command letter, 0 until the first one is read; it decides what numbers with no
        // letter in front of them mean.
        char prevCmd = 0;

        while (ph.pos < length) {
            char cmd = pathString.charAt(ph.pos);

            switch (cmd) {
                case '-':
                case '+':
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    // Numbers without a command repeat the previous one; a moveto continues as lineto
                    if (prevCmd == 'm' || prevCmd == 'M') {
                        // For example, "M10 10 20 20" moves to (10,10) and then draws a line to
                        // (20,20); pos is not advanced, so the number is read below as an
                        // argument.
                        cmd = (prevCmd == 'm') ? 'l' : 'L';
                    } else if (prevCmd == 'c' || prevCmd == 'C') {
                        cmd = prevCmd;
                    } else if (prevCmd == 'l' || prevCmd == 'L' || prevCmd == 'h' || prevCmd == 'H' || prevCmd == 'v' || prevCmd == 'V'
                            || prevCmd == 's' || prevCmd == 'S' || prevCmd == 'a' || prevCmd == 'A') {
                        cmd = prevCmd;
                    } else {
                        // With no repeatable previous command, such as a number at the very start,
                        // the character is skipped and stored as prevCmd, and the second switch
                        // ignores it, so such a number is dropped one character at a time.
                        ph.advance();
                        prevCmd = cmd;
                    }
                    break;
                default:
                    // Any other character is taken as a command letter and consumed before its
                    // arguments are read.
                    ph.advance();
                    prevCmd = cmd;
            }


            // Set only by C/c and S/s; when it is false, the reflection point is collapsed onto
            // the current point after the command.
            boolean wasCurve = false;
            switch (cmd) {
                case 'A':
                case 'a':
                    float rx = ph.nextFloat();
                    float ry = ph.nextFloat();
                    float theta = ph.nextFloat();
                    // The flags are read as floats and truncated, so 1 and 1.0 both become 1.
                    int largeArc = (int) ph.nextFloat();
                    int sweepArc = (int) ph.nextFloat();
                    float x = ph.nextFloat();
                    float y = ph.nextFloat();
                    drawArc(path, lastX, lastY, x, y, rx, ry, theta, largeArc, sweepArc);
                    lastX = x;
                    lastY = y;
                    break;
                case 'C':
                case 'c':
                    wasCurve = true;
                    float x1 = ph.nextFloat();
                    float y1 = ph.nextFloat();
                    float x2 = ph.nextFloat();
                    float y2 = ph.nextFloat();
                    float x3 = ph.nextFloat();
                    float y3 = ph.nextFloat();

                    // In the relative form, all three points are offsets from the point where the
                    // curve starts, not from each other.
                    if (cmd == 'c') {
                        x1 += lastX;
                        x2 += lastX;
                        x3 += lastX;
                        y1 += lastY;
                        y2 += lastY;
                        y3 += lastY;
                    }
                    path.cubicTo(x1, y1, x2, y2, x3, y3);
                    // Keeps the second control point for a following S/s.
                    lastX1 = x2;
                    lastY1 = y2;
                    lastX = x3;
                    lastY = y3;
                    break;
                case 'H':
                case 'h':
                    float hx = ph.nextFloat();
                    // Only x changes; y stays at lastY in both forms.
                    if (cmd == 'h') {
                        path.rLineTo(hx, 0);
                        lastX += hx;
                    } else {
                        path.lineTo(hx, lastY);
                        lastX = hx;
                    }
                    break;
                case 'L':
                case 'l':
                    float lx = ph.nextFloat();
                    float ly = ph.nextFloat();
                    if (cmd == 'l') {
                        path.rLineTo(lx, ly);
                        lastX += lx;
                        lastY += ly;
                    } else {
                        path.lineTo(lx, ly);
                        lastX = lx;
                        lastY = ly;
                    }
                    break;
                case 'M':
                case 'm':
                    float mx = ph.nextFloat();
                    float my = ph.nextFloat();
                    if (cmd == 'm') {
                        // The subpath start is computed from the old current point before
                        // lastX/lastY advance.
                        subPathStartX = lastX + mx;
                        subPathStartY = lastY + my;
                        path.rMoveTo(mx, my);
                        lastX += mx;
                        lastY += my;
                    } else {
                        path.moveTo(mx, my);
                        lastX = mx;
                        subPathStartX = lastX;
                        lastY = my;
                        subPathStartY = lastY;
                    }
                    break;
                case 'S':
                case 's':
                    wasCurve = true;
                    float nx2 = ph.nextFloat();
                    float ny2 = ph.nextFloat();
                    float nx3 = ph.nextFloat();
                    float ny3 = ph.nextFloat();
                    if (cmd == 's') {
                        nx2 += lastX;
                        nx3 += lastX;
                        ny2 += lastY;
                        ny3 += lastY;
                    }
                    // The previous second control point is reflected through the current point:
                    // with current (10,10) and previous control (6,4), the first control becomes
                    // (14,16). After a non-curve command, lastX1/lastY1 equal the current point,
                    // so the first control point is the current point itself.
                    x1 = (2 * lastX) - lastX1;
                    y1 = (2 * lastY) - lastY1;
                    path.cubicTo(x1, y1, nx2, ny2, nx3, ny3);
                    lastX1 = nx2;
                    lastY1 = ny2;
                    lastX = nx3;
                    lastY = ny3;
                    break;
                case 'V':
                case 'v':
                    float vy = ph.nextFloat();
                    if (cmd == 'v') {
                        path.rLineTo(0, vy);
                        lastY += vy;
                    } else {
                        path.lineTo(lastX, vy);
                        lastY = vy;
                    }
                    break;
                case 'Z':
                case 'z':
                    // close() ends the contour, and the explicit moveTo, together with the reset
                    // of the current and reflection points, makes the next relative command start
                    // from the subpath's first point.
                    path.close();
                    path.moveTo(subPathStartX, subPathStartY);
                    lastX1 = lastX = subPathStartX;
                    lastY1 = lastY = subPathStartY;
                    break;
                default:
                    // Unrecognised letters and skipped numbers land here and draw nothing.
                    wasCurve = false;
            }
            if (!wasCurve) {
                lastX1 = lastX;
                lastY1 = lastY;
            }
            ph.skipWhitespace();
            // prevCmd holds the resolved command, so implicit repeats after M chain as L rather
            // than as M.
            prevCmd = cmd;

        }
    }

    /**
     * Draws an elliptical arc. Arcs are not rendered; the parser only moves its current point.
     *
     * @param p the path
     * @param cx the current x
     * @param cy the current y
     * @param x the end x
     * @param y the end y
     * @param rx the x radius
     * @param ry the y radius
     * @param theta the x-axis rotation
     * @param largeArc the large arc flag
     * @param sweepArc the sweep flag
     */
    private static void drawArc(Path p, float cx, float cy, float x, float y, float rx, float ry, float theta, int largeArc,
                                int sweepArc) {
    }

}
