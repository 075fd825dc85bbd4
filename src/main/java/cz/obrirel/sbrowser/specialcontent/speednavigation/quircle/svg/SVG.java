package cz.obrirel.sbrowser.specialcontent.speednavigation.quircle.svg;

import android.graphics.Picture;
import android.graphics.RectF;
import android.graphics.drawable.PictureDrawable;

/** Represents the parsed SVG object. */
public class SVG {

  /** The bounds. */
  private RectF bounds;

  /** The limits. */
  private RectF limits = null;
  /** The picture. */
  private Picture picture;

  /**
   * The Constructor.
   *
   * @param pict
   *            the picture
   * @param bounds
   *            the bounds
   */
  public SVG(Picture pict, RectF bounds) {
    // limits stays null until setLimits is called. bounds comes only from here.
    super();
    this.picture = pict;
    this.bounds = bounds;
  }

  /**
   * Creates the picture drawable.
   *
   * @return the picture drawable
   */
  public PictureDrawable createPictureDrawable() {
    // Each call wraps the same Picture in a new drawable.
    return new PictureDrawable(picture);
  }

  public RectF getBounds() {
    return bounds;
  }

  public RectF getLimits() {
    return limits;
  }

  public Picture getPicture() {
    return picture;
  }

  public void setLimits(RectF limits) {
    this.limits = limits;
  }
}
