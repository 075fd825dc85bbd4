/*
 * Lists the FAQ screens a model can select.
 */
package cz.obrirel.emailclient.faq.viewmodel

enum class FaqScreen {

    DuplicateNotifications
}
