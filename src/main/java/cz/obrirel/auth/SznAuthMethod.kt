package cz.obrirel.auth

/**
 * Describes which authentication method should be used.
 */
enum class SznAuthMethod {
    /**
     * An exhaustive when over this enum must handle all three constants.
     */
    Bearer,

    DsCookie,

    LsdsCookie,
}
