package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class GeometryUtils2 {
    // Intersects a small square around the point with the path; a non-empty result is a hit.
    public static final boolean pathContains(float f, float f2, PathHandle path) {
        // Half-width of the probe; the point (10, 10) tests the square from 9.995 to 10.005 on
        // both axes.
        float f3 = 0.005f;
        float f4 = f - f3;
        float f5 = f2 - f3;
        float f6 = f + f3;
        float f7 = f2 + f3;
        RectBounds rect = new RectBounds(f4, f5, f6, f7);
        boolean hit = true;
        PathHandle probe = Paths.create();
        PathHandle.addRect(probe, rect);
        PathHandle intersection = Paths.create();
        intersection.combine(path, probe, 1);
        if (intersection.nativePath.isEmpty()) {
            hit = false;
        }
        // The result is read before the temporary paths are reset.
        intersection.reset();
        probe.reset();
        return hit;
    }

    // The radii are packed into the long as two float bit patterns: x in the high half, y in the low half.
    public static final boolean ellipseContains(float f, float f2, float f3, float f4, long j) {
        float f5 = f - f3;
        float f6 = f2 - f4;
        // Checks dx²/rx² + dy²/ry² <= 1, so boundary points count. Centre (0, 0), radii 2 and 1,
        // point (1, 0) gives 0.25. A zero radius makes the sum infinite or NaN, so the result is
        // false.
        return ((f6 * f6) / (Float.intBitsToFloat((int) (j & 4294967295L)) * Float.intBitsToFloat((int) (j & 4294967295L)))) + ((f5 * f5) / (Float.intBitsToFloat((int) (j >> 32)) * Float.intBitsToFloat((int) (j >> 32)))) <= 1.0f;
    }

    /**
     * Writes 1 and then the object, or only 0 for null; a reader must check this int first.
     */
    public static void writeNullableParcelable(Parcel parcel, Parcelable parcelable) {
        if (parcelable != null) {
            parcel.writeInt(1);
            parcelable.writeToParcel(parcel, 0);
        } else {
            parcel.writeInt(0);
        }
    }
}
