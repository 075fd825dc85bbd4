package cz.obrirel.emailclient.connectivity.nativehttp

import cz.obrirel.androidnativekit.http.RetryableOkHttpRequest

/**
 * Retry configuration whose retryableApis lists the API method names eligible for retry.
 */
val EmailRetryConfig = RetryableOkHttpRequest.RetryConfig(
    retryableApis = listOf(
        "user.abook.listPersons",
        "user.listMessages",
        "user.listMessageVClocks",
        "user.listLabels",
        "user.multiuser.listSlaves",
        "user.multiuser.listMasters",
        "user.message.getAttributes"
    ),
)
