/*
 * Declares one operation that sends the requested number of test emails.
 */
package cz.obrirel.emailclient.developer

interface IDeveloperEmailSender {

    fun sendTestEmails(amount: Int)

}
