/*
 * Holds the query text sent to the email backend, selecting the new, total and unread counts of
 * recent messages and, for each message, its abstract, attachment and unread flags, folder,
 * sender, id, subject and timestamp.
 */
package cz.obrirel.sbrowser.loader.core

object Query {
    const val EMAIL_MESSAGES = "{\n" +
            "   email {\n" +
            "       recentMessages {\n" +
            "            newCount,\n" +
            "            totalCount,\n" +
            "            unreadCount,\n" +
            "            messages {\n" +
            "              abstract,\n" +
            "              flags {\n" +
            "                 hasAttachments,\n" +
            "                 unread\n" +
            "              },\n" +
            "              folderId,\n" +
            "              from,\n" +
            "              id,\n" +
            "              subject,\n" +
            "              timestamp\n" +
            "           }\n" +
            "       }\n" +
            "    }\n" +
            "}"
}
