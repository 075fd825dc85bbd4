package cz.obrirel.emailclient.repository

interface IBaseEmailRepository {

    fun translateLabelName(origName: String): String

    fun replaceCidMessageBody(originalBody: String, cid: String, fileUri: String): String {
        // The id is escaped so it matches as plain characters.
        val pattern = "cid:${Regex.escape(cid)}"

        return if (originalBody.contains(cid)) {
            originalBody.replace(Regex(pattern), Regex.escapeReplacement(fileUri))
        } else {
            originalBody
        }
    }
}
