package cz.obrirel.emailclient.emaildetail.viewmodel

/**
 * Exception thrown when inline image replacement into email HTML body fails.
 */
class InlineImageReplacementException(
    message: String,
    cause: Throwable
) : RuntimeException(message, cause)
