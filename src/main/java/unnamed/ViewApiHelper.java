/*
 * Collects one-line static wrappers around newer Android view APIs: blur effects, content-info and
 * translation builders, access to translated text, and window rounded corners.
 */
package unnamed;

import android.content.ClipData;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.net.Uri;
import android.view.ContentInfo;
import android.view.RoundedCorner;
import android.view.WindowInsets;
import android.view.autofill.AutofillId;
import android.view.translation.TranslationRequestValue;
import android.view.translation.TranslationResponseValue;
import android.view.translation.ViewTranslationRequest;
import android.view.translation.ViewTranslationResponse;

public abstract class ViewApiHelper {
    /**
     * Blurs by a radius of 16 on both axes and clamps, so edge pixels are extended past the
     * bounds.
     */
    public static RenderEffect createBlurRenderEffect() {
        return RenderEffect.createBlurEffect(16f, 16f, Shader.TileMode.CLAMP);
    }

    /**
     * getTranslatedText and setTranslationText share the "android:text" key, so requests and
     * responses for a view's text are keyed by one name.
     */
    public static TranslationResponseValue getTranslatedText(ViewTranslationResponse response) {
        return response.getValue("android:text");
    }

    public static void setTranslationText(ViewTranslationRequest.Builder builder, TranslationRequestValue value) {
        builder.setValue("android:text", value);
    }

    public static ContentInfo.Builder createContentInfoBuilder(ClipData clip, int source) {
        return new ContentInfo.Builder(clip, source);
    }

    public static void setContentFlags(ContentInfo.Builder builder, int flags) {
        builder.setFlags(flags);
    }

    public static void setContentLinkUri(ContentInfo.Builder builder, Uri uri) {
        builder.setLinkUri(uri);
    }

    public static ViewTranslationRequest.Builder createTranslationRequestBuilder(AutofillId id, long timeout) {
        return new ViewTranslationRequest.Builder(id, timeout);
    }

    /**
     * Each corner getter passes its position constant to getRoundedCorner, which may return null
     * when the display has no such corner.
     */
    public static RoundedCorner getTopRightCorner(WindowInsets insets) {
        return insets.getRoundedCorner(1);
    }

    public static RoundedCorner getTopLeftCorner(WindowInsets insets) {
        return insets.getRoundedCorner(0);
    }

    // Intentionally empty.
    public static void noOp() {}

    // Intentionally empty.
    public static void noOpSecondary() {}
}
