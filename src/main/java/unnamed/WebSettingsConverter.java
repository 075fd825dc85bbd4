/*
 * Converts platform WebSettings into a BoundaryAdapter through the WebView glue factory's
 * converter.
 */
package unnamed;

import android.webkit.WebSettings;

import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

public abstract class WebSettingsConverter {

    public static BoundaryAdapter toCompat(WebSettings webSettings) {
        // The converter's result is cast to WebSettingsBoundaryInterface before it is wrapped.
        return new BoundaryAdapter((WebSettingsBoundaryInterface) BoundaryCaster.cast(WebSettingsBoundaryInterface.class, ((WebkitToCompatConverterBoundaryInterface) WebViewGlue.factory.converter).convertSettings(webSettings)), 12);
    }
}
