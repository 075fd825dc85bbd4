/*
 * Derives height constraints for text shown over a given number of lines. One- and two-line sample
 * texts are measured once, caching the first-line height and the extra height per added line. The
 * computed height is then clamped into the incoming constraints.
 */
package unnamed;

public final class TextMeasureCache {
  public static TextMeasureCache instance;
  public final MeasureContext measurer;
  public final StyleSpec textStyle;
  public final DensityHolder density;
  public final FontResolver resolver;
  public final StyleSpec mergedStyle;
  /**
   * cachedMaxWidth holds the extra height of a second line and cachedMinWidth the one-line height;
   * both are NaN until first measured.
   */
  public float cachedMaxWidth;
  public float cachedMinWidth;

  public TextMeasureCache(MeasureContext measurer, StyleSpec textStyle, DensityHolder density, FontResolver resolver) {
    this.measurer = measurer;
    this.textStyle = textStyle;
    this.density = density;
    this.resolver = resolver;
    this.mergedStyle = StyleDefaults.resolve(textStyle, measurer);
    this.cachedMaxWidth = Float.NaN;
    this.cachedMinWidth = Float.NaN;
  }

  public final long getConstraints(int mode, long constraints) {
    float widthAtZero = this.cachedMinWidth;
    float widthAtOne = this.cachedMaxWidth;
    // Measurement runs only while either cache is NaN, so later calls reuse the cached heights.
    if (Float.isNaN(widthAtZero) || Float.isNaN(widthAtOne)) {
      long zero = Constraints2.createDefault(0, 0, 15);
      StyleSpec style = this.mergedStyle;
      DensityHolder density = this.density;
      widthAtZero = ParagraphMeasurer.measure(SampleTexts.ONE_LINE, style, zero, density, this.resolver, null, 1, 96).getHeight();
      long one = Constraints2.createDefault(0, 0, 15);
      widthAtOne = ParagraphMeasurer.measure(SampleTexts.TWO_LINES, this.mergedStyle, one, density, resolver, null, 2, 96).getHeight() - widthAtZero;
      cachedMinWidth = widthAtZero;
      cachedMaxWidth = widthAtOne;
    }
    int maxWidth;
    if (mode != 1) {
      maxWidth = ConstraintsReader.getMaxHeight(constraints);
      // The height is the first line plus one increment per further line. For example, a first
      // line of 20, an increment of 18 and mode 3 give round(36 + 20) = 56, which is then clamped
      // to between 0 and the max height.
      int computed = Math.round((widthAtOne * (mode - 1)) + widthAtZero);
      if (computed < 0) {
        computed = 0;
      }
      if (computed > maxWidth) {
        computed = maxWidth;
      }
      maxWidth = computed;
    } else {
      // With mode 1 the incoming minimum height is used unchanged.
      maxWidth = ConstraintsReader.getMinHeight(constraints);
    }
    int minHeight = ConstraintsReader.getMaxHeight(constraints);
    // Widths pass through from the incoming constraints; the computed height and the incoming max
    // height fill the remaining two arguments.
    return Constraints2.create(ConstraintsReader.getMinWidth(constraints), ConstraintsReader.getMaxWidth(constraints), maxWidth, minHeight);
  }
}
