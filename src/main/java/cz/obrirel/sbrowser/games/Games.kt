/*
 * String constants for the games feature: Type names the games that GamesInterface.gamesPlay
 * accepts, and Url names the bundled asset pages that the games WebView loads.
 */
package cz.obrirel.sbrowser.games

class Games {
    @Retention(AnnotationRetention.SOURCE)
    public annotation class Type {
        public companion object {
            public const val SOLITAIRE = "solitaire"
            public const val SUDOKU = "sudoku"
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    public annotation class Url {
        public companion object {
            /**
             * This is the default target page. On phones, onBackPressed closes the fragment only
             * while this page is showing.
             */
            public const val MENU = "file:///android_asset/menu.html"
            public const val SOLITAIRE = "file:///android_asset/solitaire.html"
            public const val SUDOKU = "file:///android_asset/sudoku.html"
            public const val TEST = "file:///android_asset/sbrowser-api-test.html"
        }
    }
}
