package cz.obrirel.ads.vast

/**
 * Thrown in case there is an issue with generating MD5 checksum.
 */
class MD5CreationException : Exception {
    constructor() : super()
    constructor(message: String) : super(message)
    /**
     * Keeps the given exception as the cause, so its stack trace survives.
     */
    constructor(exception: Exception) : super(exception)
}
