package cz.obrirel.spl.request

import android.net.Uri
import cz.obrirel.spl.SplUtils
import cz.obrirel.spl.template.Templates
import java.net.URL

sealed interface ISplRequest {

    val splLink: String

    val splVersion: SplVersion

    val splUrl: URL
        get() = when {
            // A link that counts as complete is used unchanged; otherwise the version string is
            // appended directly, with no separator added.
            isSplUrlComplete -> URL(SplUtils.schemed(splLink))
            else -> URL("${SplUtils.schemed(splLink)}${splVersion}")
        }

    val uri: Uri get() = Uri.parse(splUrl.toString())

    /**
     * @return Returns true if on [splLink] right [SplVersion] is choosen
     */
    val isSplUrlComplete: Boolean
        get() = splLink.let {
            // Matches ignore case, and only the end of the link is compared.
            it.endsWith(splVersion.toString(), true)
                    || Templates.SPL_ENDINGS.any { v -> it.endsWith("$splVersion,$v", true) }
        }
}
