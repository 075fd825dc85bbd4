package cz.obrirel.auth

/**
 * Constant names are matched case-insensitively against the sznEnvironment attribute, so renaming
 * one changes the accepted value. host and profileHost are settings: a run may point them at another
 * server, as the tests do at the sign-in stand-in.
 */
enum class SznEnvironment(var host: String, val path: String, var profileHost: String, val registerHost: String) {
    Prod("https://auth.example", "/api/v1/oauth/", "https://account.example",
        "https://signup.example"),
    Dev("https://auth.dev.example", "/api/v1/oauth/",
        "https://account.dev.example", "https://signup.dev.example"),
    Test("https://auth.test.example", "/api/v1/oauth/",
        "https://account.test.example", "https://signup.test.example"),
    Zarovka("https://auth.sandbox.example", "/api/v1/oauth/",
        "https://account.dev.example", "https://signup.sandbox.example")
}
