/*
 * Turns a page URL into address-bar text. A URL on the search host held in SEARCH_STRING yields
 * its q parameter, cut at the first "/?", trimmed and stripped of a trailing slash. Otherwise,
 * when the field is unfocused, Utils.urlToDomain shortens the URL and its http/https scheme is
 * removed. Focused non-search input, null input and empty input come back unchanged.
 */
package cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.view.serchview

import android.net.Uri
import android.text.TextUtils
import cz.obrirel.sbrowser.helper.Utils

class SearchViewTextPresenter {
    fun prepareForDisplay(input: String?, hasFocus: Boolean = false): String? {
        if (!TextUtils.isEmpty(input)) {
            val uri = Uri.parse(input)
            if (!TextUtils.isEmpty(uri.host)) {
                val SEARCH_STRING = "search.obrirel.cz"
                if (SEARCH_STRING.equals(uri.host)) {
                    var url = uri.getQueryParameter("q")
                    if (!TextUtils.isEmpty(url)) {
                        if (url!!.contains("/?")) {
                            // Example: q = "example.com/?a=1" keeps "example.com".
                            url = url.split("/?").getOrElse(0) { SEARCH_STRING }
                        }
                        var start = 0
                        var end = url.length - 1

                        var beginning = true
                        // Trims characters at or below space from both ends. All-whitespace input
                        // ends with start past end and yields an empty string.
                        while (start <= end) {
                            val charAt = url[if (beginning) start else end]
                            val isWhiteSpace = charAt <= ' '
                            if (beginning) {
                                if (isWhiteSpace) {
                                    start++
                                } else {
                                    beginning = false
                                }
                            } else {
                                if (isWhiteSpace) {
                                    end--
                                } else {
                                    break
                                }
                            }
                        }

                        url = url.subSequence(start, end + 1).toString()
                        if (url.endsWith("/")) {
                            val pos = url.lastIndexOf('/')
                            // A lone "/" is kept. For "example.com/", the slash at index 11 is
                            // removed.
                            if (pos > 0)
                                url = url.substring(0, pos)
                        }

                        // An empty result falls through to the domain shortening below.
                        if (url.isNotEmpty()) {
                            return url
                        }
                    }
                }
            }
            if (!hasFocus) {
                return Utils.urlToDomain(input, true)!!.replace("^https?://".toRegex(), "")
            }
        }
        return input
    }
}
