/*
 * Static helpers that read colours, points and floats from a JsonStream and scale point
 * coordinates by a factor the caller gives. Each one accepts several layouts and skips surplus
 * array entries, so later reads line up with the next value.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.PointF;

import java.util.ArrayList;

public abstract class JsonValueParsers {
    /**
     * Name table for selectName: index 0 is "x" and index 1 is "y".
     */
    public static final MultiDelegate POINT_NAMES = MultiDelegate.toJsonStrings("x", "y");

    /**
     * Reads an array of at least three numbers as red, green and blue fractions, each multiplied
     * by 255 and truncated; a fourth or later entry is skipped and alpha is fixed at 255. Example:
     * [1, 0.5, 0, 1] gives (255, 127, 0).
     */
    public static int parseColor(JsonStream jsonStream) {
        jsonStream.beginArray();
        int nextDouble = (int) (jsonStream.nextDouble() * 255.0d);
        int nextDouble2 = (int) (jsonStream.nextDouble() * 255.0d);
        int nextDouble3 = (int) (jsonStream.nextDouble() * 255.0d);
        while (jsonStream.hasNext()) {
            jsonStream.skipValue();
        }
        jsonStream.endArray();
        return Color.argb(255, nextDouble, nextDouble2, nextDouble3);
    }

    public static PointF parsePoint(JsonStream jsonStream, float f) {
        // Category 0 is an array [x, y, ...], 2 is an object with x and y names, and 6 is a bare
        // number inside an array the caller has already opened; anything else throws.
        int tokenCategory = Strings.tokenCategory(jsonStream.peek());
        if (tokenCategory == 0) {
            jsonStream.beginArray();
            float nextDouble = (float) jsonStream.nextDouble();
            float nextDouble2 = (float) jsonStream.nextDouble();
            while (jsonStream.peek() != 2) {
                jsonStream.skipValue();
            }
            jsonStream.endArray();
            return new PointF(nextDouble * f, nextDouble2 * f);
        } else if (tokenCategory == 2) {
            jsonStream.beginObject();
            // A missing x or y key leaves that coordinate at 0; unknown names are skipped together
            // with their values.
            float f2 = 0.0f;
            float f3 = 0.0f;
            while (jsonStream.hasNext()) {
                int selectName = jsonStream.selectName(POINT_NAMES);
                if (selectName != 0) {
                    if (selectName != 1) {
                        jsonStream.skipName();
                        jsonStream.skipValue();
                    } else {
                        f3 = parseFloat(jsonStream);
                    }
                } else {
                    f2 = parseFloat(jsonStream);
                }
            }
            jsonStream.endObject();
            return new PointF(f2 * f, f3 * f);
        } else if (tokenCategory == 6) {
            float nextDouble3 = (float) jsonStream.nextDouble();
            float nextDouble4 = (float) jsonStream.nextDouble();
            // Leaves the enclosing array open for the caller to close.
            while (jsonStream.hasNext()) {
                jsonStream.skipValue();
            }
            return new PointF(nextDouble3 * f, nextDouble4 * f);
        } else {
            throw new IllegalArgumentException("Unknown point starts with ".concat(StringConcat.tokenName(jsonStream.peek())));
        }
    }

    /**
     * Reads an array of arrays, opening each inner array itself so parsePoint sees the numbers
     * directly; for example, [[1,2],[3,4]] with f=2 gives (2,4) and (6,8). The loop runs while
     * peek returns code 1.
     */
    public static ArrayList parsePoints(JsonStream jsonStream, float f) {
        ArrayList arrayList = new ArrayList();
        jsonStream.beginArray();
        while (jsonStream.peek() == 1) {
            jsonStream.beginArray();
            arrayList.add(parsePoint(jsonStream, f));
            jsonStream.endArray();
        }
        jsonStream.endArray();
        return arrayList;
    }

    /**
     * Accepts a number, or an array whose first entry is taken and the rest skipped, so [0.7, 1]
     * gives 0.7; any other token throws IllegalArgumentException.
     */
    public static float parseFloat(JsonStream jsonStream) {
        int peek = jsonStream.peek();
        int tokenCategory = Strings.tokenCategory(peek);
        if (tokenCategory != 0) {
            if (tokenCategory == 6) {
                return (float) jsonStream.nextDouble();
            }
            throw new IllegalArgumentException("Unknown value for token of type ".concat(StringConcat.tokenName(peek)));
        }
        jsonStream.beginArray();
        float nextDouble = (float) jsonStream.nextDouble();
        while (jsonStream.hasNext()) {
            jsonStream.skipValue();
        }
        jsonStream.endArray();
        return nextDouble;
    }
}
