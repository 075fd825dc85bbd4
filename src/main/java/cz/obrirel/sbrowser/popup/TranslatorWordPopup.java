/*
 * Shows a popup with the translation of a tapped WebView word. show inflates the layout, fills it
 * through fillWithData, and forwards dismissal and title clicks to the listener. It then picks a
 * width, places the popup with showAtCorrectLocation and applies that width. The word's page
 * coordinates are scaled by the WebView's zoom. The popup goes below the word when the word lies
 * in the upper half of the visible WebView, and above it otherwise.
 */
package cz.obrirel.sbrowser.popup;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.popup.base.BetterPopupWindow;
import cz.obrirel.sbrowser.translator.TranslatorLanguage;
import cz.obrirel.sbrowser.translator.api.TranslatorJsDataWord;
import cz.obrirel.sbrowser.translator.api.TranslatorWord;
import cz.obrirel.sbrowser.view.SmartOnClickListener;
import cz.obrirel.sbrowser.view.ViewUtils;

public class TranslatorWordPopup {

    /**
     * onTranslatorWordPopupDismissed fires on every dismissal of the popup.
     * onTranslatorWordPopupClicked fires when the title of a found translation is tapped.
     */
    public interface TranslatorWordPopupListener {

        void onTranslatorWordPopupDismissed();

        void onTranslatorWordPopupClicked(TranslatorWord.WordResult wordResult);

    }

    public static BetterPopupWindow show(
            View webviewContent,
            final TranslatorWord.WordResult word4Word,
            final TranslatorJsDataWord wordPosition,
            boolean isTablet,
            WebView webView,
            final TranslatorWordPopupListener popupListener) {
        // setup popup layout
        Context context = webviewContent.getContext();

        View layout = LayoutInflater.from(context).inflate(cz.obrirel.sbrowser.R.layout.popup_translator_word_layout, null);

        final ImageView flagImage = (ImageView) layout.findViewById(R.id.translator_word_flag);
        TextView wordText = (TextView) layout.findViewById(R.id.translator_word_title);
        final TextView translation = (TextView) layout.findViewById(R.id.translator_word_text);

        fillWithData(word4Word, wordPosition, flagImage, wordText, translation);

        // Without a translation, the title has no click listener, so tapping it does nothing.
        if (word4Word != null) { // if null, no translation was found
            wordText.setOnClickListener(new SmartOnClickListener() {
                @Override
                public void onSmartClick(View v) {
                    if (popupListener != null) {
                        popupListener.onTranslatorWordPopupClicked(word4Word);
                    }
                }
            });
        }

        // create and show popup
        BetterPopupWindow popup = new BetterPopupWindow(webviewContent);
        popup.setContentView(layout);
        popup.setBackgroundDrawable(context.getDrawable(R.drawable.background_translator_popup));
        popup.setElevation(ViewUtils.convetrDpToPx(context, 10));
        // Forwards every dismissal to the caller's listener; a null listener is ignored.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                notifyDismissed(popupListener);
            }
        });

        int popupWidth;
        if (isTablet) {
            popupWidth = ViewUtils.getPercentageOfPortraitWidth(context, 0.6f);
        } else {
            // Phones use the full portrait width minus 32dp; tablets use 60% of it.
            popupWidth = ViewUtils.getPercentageOfPortraitWidth(context, 1f) - ViewUtils.convetrDpToPx(context, 32);
        }

        // The width is applied only after showing, because the layout was inflated without a
        // parent and gets layout params once the popup has attached it.
        showAtCorrectLocation(context, wordPosition.position, popup, webView, popupWidth, isTablet);

        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        layoutParams.width = popupWidth;
        layout.setLayoutParams(layoutParams);
        return popup;
    }

    private static void showAtCorrectLocation(Context context, TranslatorJsDataWord.Position position, BetterPopupWindow popup, WebView webView, int popupWidth, boolean isTablet) {

        // getMetrics excludes the system navigation and getRealMetrics includes it. For example,
        // 2400 real and 2280 usable give a topCorrector of 120, which is used for bottom-anchored
        // placement.
        DisplayMetrics metrics = new DisplayMetrics();
        final WindowManager windowService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowService.getDefaultDisplay().getMetrics(metrics);
        // height of device without system navigation
        int usableDeviceHeight = metrics.heightPixels;
        windowService.getDefaultDisplay().getRealMetrics(metrics);
        // height of device with system navigation
        int deviceHeight = metrics.heightPixels;

        float top = position.top;
        float height = position.height;

        // Converts the word's page coordinates into on-screen pixels; a top of 300 at scale 2.0
        // becomes 600.
        final float scale = webView.getScale();
        top *= scale;
        height *= scale;

        Rect visibleRectangle = new Rect();
        Point p = new Point();
        webView.getGlobalVisibleRect(visibleRectangle, p); // visible area of the web view on screen
        int visibleBottom = visibleRectangle.bottom;
        int absoluteTop = ViewUtils.getAbsoluteTop(webView);
        int topCorrector = deviceHeight - usableDeviceHeight;
        int left;
        // On tablets, LEFT gravity with this offset centers the popup on the word's left edge:
        // left 100 at scale 2 with width 600 gives 200 - 300 = -100. Phones center the popup with
        // no x offset.
        if (isTablet) left = Math.round(position.left * scale) - popupWidth / 2;
        else left = 0;
        int gravity = isTablet ? Gravity.LEFT : Gravity.CENTER_HORIZONTAL;
        boolean appearAtBottom = false;
        // Compares the word's top with half the visible WebView height. For example, visibleBottom
        // 2000 and absoluteTop 200 give 900, so a word at top 1000 sends the popup above it.
        if (((float) visibleBottom - absoluteTop) / 2 < top) {
            appearAtBottom = true;
        }

        if (appearAtBottom) {
            // Offset from the screen bottom so the popup's lower edge sits at the word's top; with
            // the numbers above, 2000 - 1000 - 200 + 120 = 920.
            popup.showAtLocation(Gravity.BOTTOM | gravity, left, (int) (visibleBottom - top - absoluteTop + topCorrector), R.style.Animations_GrowFromTop);
        } else {
            // Placed just under the word: its screen top plus its scaled height.
            popup.showAtLocation(Gravity.TOP | gravity, left, (int) (absoluteTop + top + height), R.style.Animations_GrowFromTop);
        }
    }

    /**
     * Uses the application context for strings. With no translation, it shows the Czech flag, puts
     * the "no translation" text in both the content description and the translation field, and
     * shows the raw word from wordPosition.
     */
    private static void fillWithData(TranslatorWord.WordResult foundTranslation, TranslatorJsDataWord wordPosition, ImageView flagImage, TextView wordText, TextView translation) {
        final Context context = Application.getAppContext();

        if (foundTranslation != null) {
            flagImage.setImageResource(foundTranslation.getFromLanguage().flagResId);
            flagImage.setContentDescription(String.format(context.getString(R.string.accessibility_translated), foundTranslation.getFromLanguage().getLabel(context)));

            wordText.setText(foundTranslation.getWord());
            translation.setText(foundTranslation.getTranslatedWord());
        } else {
            flagImage.setImageResource(TranslatorLanguage.CZ.flagResId);
            String noTranslation = context.getString(R.string.word_translation_no_translation);
            flagImage.setContentDescription(noTranslation);
            translation.setText(noTranslation);
            wordText.setText(wordPosition.word);
        }
    }

    /**
     * A null listener is ignored.
     */
    private static void notifyDismissed(TranslatorWordPopupListener popupListener) {
        if (popupListener != null) {
            popupListener.onTranslatorWordPopupDismissed();
        }
    }
}
