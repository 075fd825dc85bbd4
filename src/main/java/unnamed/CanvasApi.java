/*
 * Declares a drawing surface with three kinds of calls: canvas state (save, restore, clip, matrix,
 * stroke width), path building (moveTo, lineTo, cubicTo, arcTo, close, rewind) and draw calls that
 * take a Paint. Some positions and sizes, in drawLine, drawCircle and drawImage, are passed as
 * long values rather than separate floats.
 */
package unnamed;

public interface CanvasApi {

    void save();

    void restore();

    void clipPath(Path path);

    void lineTo(float x, float y);

    void drawLine(long start, long end, Paint paint);

    void close();

    void rewind();

    void cubicTo(float x1, float y1, float x2, float y2,
                 float x3, float y3, Paint paint);

    void drawCircle(float radius, long center, Paint paint);

    void setStrokeWidth(float width);

    void drawImage(Image image, long srcOffset, long srcSize,
                   long dstSize, Paint paint);

    void drawBitmap(Image image, Paint paint);

    void addRectWithDirection(float left, float top,
                              float right, float bottom, int dir);

    void arcTo(float left, float top, float right, float bottom,
               float startAngle, float endAngle, Paint paint);

    void moveTo(float x, float y);

    void drawPath(Path path, Paint paint);

    void setMatrix(float[] flat);

    void drawRoundRect(float left, float top, float right, float bottom, Paint paint);

    void drawRect(RectData rect, Paint paint);



    /**
     * Copies the rectangle's four edges into addRectWithDirection with direction 1 every time;
     * callers that need another direction must call addRectWithDirection themselves.
     */
    static void addRect(CanvasApi canvasApi, RectData rectData){
        canvasApi.addRectWithDirection(
                rectData.left,
                rectData.top,
                rectData.right,
                rectData.bottom,
                1);
    }

}
