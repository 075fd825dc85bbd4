/*
 * Loads a user's avatar by email through Universal Image Loader and reshapes it into a rounded
 * square. loadAsync builds the URL from the MD5 of the lowercased email. It reports either a
 * bitmap or null to the listener for every outcome except the start of loading. normalizeImage is
 * independent of loading: it scales the longer side to 32dp, centres the image on a transparent
 * 48dp canvas and clips it to a rectangle with 4dp corners.
 */
package cz.obrirel.sbrowser.synchro.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.view.ViewUtils;

import java.util.Locale;

public class UserImageLoader {

	private static final String URL = "https://i.im.cz/i/";

	private static final int IMAGE_SIZE_DP = 32;
	private static final int CANVAS_SIZE_DP = 48;

	public interface UserImageLoaderListener {
		void onUserImageLoaded(Bitmap bitmap);
	}

	public static void loadAsync(String userEmail, UserImageLoaderListener listener) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.loadImage(createUrl(userEmail), new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				if (listener != null) {
					listener.onUserImageLoaded(null);
				}
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (listener != null) {
					// A loaded image narrower or shorter than 3px, such as 1×1, is reported as
					// null, just like a failure.
					if (loadedImage.getWidth() < 3 || loadedImage.getHeight() < 3) {
						listener.onUserImageLoaded(null);
					} else {
						listener.onUserImageLoaded(loadedImage);
					}
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				if (listener != null) {
					listener.onUserImageLoaded(null);
				}
			}
		});
	}

	private static String createUrl(String email) {
		// Lowercasing with Locale.US makes "User@Host" and "user@host" hash to the same URL on
		// every device locale.
		return URL + Utils.strToMD5(email.toLowerCase(Locale.US));
	}

	public static Bitmap normalizeImage(Context context, Bitmap bitmap) {
		try {
			int bmpWidth = bitmap.getWidth();
			int bmpHeight = bitmap.getHeight();
			// setup output dimensions
			int scaledWidth;
			int scaledHeight;
			int dimWanted = ViewUtils.convetrDpToPx(context, IMAGE_SIZE_DP);
			// For a 100×50 bitmap with dimWanted at 64px (32dp at 2x density): width becomes 64
			// and height becomes round(64/100*50)=32. With outDim at 96, left is round(48-32)=16
			// and top is round(48-16)=32.
			if (bmpWidth >= bmpHeight) {
				scaledWidth = dimWanted;
				scaledHeight = Math.round((float) dimWanted / bmpWidth * bmpHeight);
			} else {
				scaledHeight = dimWanted;
				scaledWidth = Math.round((float) dimWanted / bmpHeight * bmpWidth);
			}
			// scale image
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
			// add rounded border
			int outDim = ViewUtils.convetrDpToPx(context, CANVAS_SIZE_DP);
			// center in canvas
			int left = Math.round((outDim / 2f) - (scaledWidth / 2f));
			int top = Math.round((outDim / 2f) - (scaledHeight / 2f));
			int cornerRadius = ViewUtils.convetrDpToPx(context, 4f);

			Rect scalerImageRect = new Rect(left, top, left + scaledWidth, top + scaledHeight);
			RectF rectF = new RectF(scalerImageRect);

			Bitmap output = Bitmap.createBitmap(outDim,
					outDim, scaled.getConfig());
			Canvas canvas = new Canvas(output);

			final Paint paint = new Paint();

			// Starts from a fully transparent canvas, so the area outside the rounded rectangle
			// stays see-through.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setAntiAlias(true);
			paint.setColor(Color.GREEN);
			// The rounded rectangle serves only as a mask. SRC_IN then draws the bitmap only where
			// this shape has alpha, so the green never shows.
			canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(scaled, left, top, paint);
			return output;
		} catch (Exception e) {
			return null;
		}
	}
}
