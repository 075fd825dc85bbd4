package cz.obrirel.emailclient.connectivity.nativehttp

import cz.obrirel.androidnativekit.http.RetryableOkHttpRequest

/**
 * Retry configuration whose frpcMethods lists the API method names eligible for retry.
 */
val emailRetryConfig = RetryableOkHttpRequest.RetryConfig(
    frpcMethods = listOf(
        "user.abook.listPersons",
        "user.listMessages",
        "user.listMessageVClocks",
        "user.listLabels",
        "user.multiuser.listSlaves",
        "user.multiuser.listMasters",
        "user.message.getAttributes"
    ),
)
