package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.IOException;

public interface ImageReader {

  ImageHeaderParser.ImageType getImageType() throws IOException;

  int getImageOrientation() throws IOException;

  /**
   * Returns a {@link Bitmap} decoded with the given {@link android.graphics.BitmapFactory.Options}.
   */
  Bitmap decodeBitmap(BitmapFactory.Options options);

  void stopGrowBuffers();
}
