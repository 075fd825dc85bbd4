package cz.obrirel.emailclient.repository

interface IBaseEmailRepository {

    fun translateLabelName(origName: String): String

    fun replaceCidMessageBody(originalBody: String, cid: String, fileUri: String): String {
        // Dots and braces in the id are escaped so they match as plain characters.
        val pattern = "cid:${cid.replace(".", "\\.").replace("{", "\\{").replace("}", "\\}")}"

        return if (originalBody.contains(cid)) {
            originalBody.replace(Regex(pattern), fileUri)
        } else {
            originalBody
        }
    }
}
