/*
 * An image load callback that maps load failures to render errors for a settings controller and
 * leaves everything else to the loader. Both callbacks return false, so neither claims the event
 * as handled.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.GlideException;

import java.util.Objects;

public final class ImageLoadListener implements ImageLoadCallback {
    public final ImageSource source;
    public final RenderErrorListener errorListener;

    public ImageLoadListener(ImageSource imageSource, RenderErrorListener renderErrorListener) {
        this.source = imageSource;
        this.errorListener = renderErrorListener;
    }

    @Override
    public final boolean onLoadFailed(GlideException glideException, Object obj, ImageTarget target, boolean z10) {
        glideException.getMessage();
        Objects.toString(glideException.getCause());
        ImageSource imageSource = this.source;
        // A render error is reported only when both a source and an error listener were supplied.
        // Otherwise the failure is passed over without a report.
        if (imageSource != null) {
            RenderErrorListener listener = this.errorListener;
            if (listener != null) {
                // A localized message containing "Failed to decode" is classed as an unsupported
                // image format. Any other message becomes an unspecified render error.
                if (glideException.getLocalizedMessage().contains("Failed to decode")) {
                    RenderError renderError = RenderError.IMAGE_UNSUPPORTED_FORMAT;
                    // The listener is cast to SettingsController, so a non-null listener of any
                    // other type throws ClassCastException in either branch.
                    SettingsController settingsController = (SettingsController) listener;
                    settingsController.reportRenderError(renderError);
                } else {
                    RenderError renderError2 = RenderError.UNSPECIFIED_RENDER_ERROR;
                    SettingsController settingsController2 = (SettingsController) listener;
                    settingsController2.reportRenderError(renderError2);
                }
            }
        }
        // Returning false leaves the failure to the rest of the loading pipeline.
        return false;
    }

    @Override
    public final boolean onResourceReady(Object obj, Object obj2, ImageTarget target, ImageDataSource dataSource, boolean z10) {
        Objects.toString((Drawable) obj);
        return false;
    }
}
