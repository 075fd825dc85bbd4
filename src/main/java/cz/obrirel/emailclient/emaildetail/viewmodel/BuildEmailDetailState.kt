/*
 * Merges the loading state, the message header and the separately streamed body text into one
 * EmailDetailState for the detail screen.
 */
package cz.obrirel.emailclient.emaildetail.viewmodel

import cz.obrirel.emailclient.emaildetail.data.LoadingState
import cz.obrirel.emailclient.emaildetail.data.MessageModel
import cz.obrirel.emailclient.emaildetail.model.EmailDetailState

/**
 * Null headerData gives null messageData, and mailBody then goes unused.
 */
fun buildEmailDetailState(
        loadingState: LoadingState,
        headerData: MessageModel?,
        mailBody: String
): EmailDetailState =
        EmailDetailState(
                loadingState = loadingState,
                messageData = headerData?.copy(body = mailBody)
        )
