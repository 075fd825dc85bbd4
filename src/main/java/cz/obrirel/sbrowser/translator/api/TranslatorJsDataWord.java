/*
 * Gson model for a word-click event: the token, the clicked word, the page's hostname and
 * language, and the word's on-screen box. parse() returns null after logging a failure as a
 * non-fatal exception. TranslatorApi rewrites pageLanguage.metaLanguage in place before passing
 * the object on, so getTranslatorLanguage() parses whatever value is present when it is called.
 */
package cz.obrirel.sbrowser.translator.api;

import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.translator.TranslatorLanguage;

import com.google.gson.Gson;

public class TranslatorJsDataWord {

    public String token;
    public String word;
    public PageLanguage pageLanguage;
    public Position position;

    public static class Position {

        public final float left;
        public final float top;
        public final float height;
        public final float width;

        /**
         * height and width are taken as ints and widened to float when stored.
         */
        public Position(float left,
                        float top,
                        int height,
                        int width) {

            this.left = left;
            this.top = top;
            this.height = height;
            this.width = width;
        }

        @Override
        public String toString() {
            return "Position{"
                    + "left=" + left
                    + ", top=" + top
                    + ", height=" + height
                    + ", width=" + width
                    + '}';
        }
    }

    public static class PageLanguage {
        public String hostname;
        public String metaLanguage;
    }

    /**
     * Dereferences pageLanguage, so it needs pageLanguage to be non-null.
     */
    public TranslatorLanguage getTranslatorLanguage() {
        return TranslatorLanguage.parse(pageLanguage.metaLanguage);
    }

    public static TranslatorJsDataWord parse(String json) {
        try {
            return (TranslatorJsDataWord) new Gson().fromJson(json, TranslatorJsDataWord.class);
        } catch(Exception e) {
            Analytics.logNonFatalException(e);
            return null;
        }
    }
}
