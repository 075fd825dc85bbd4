package cz.obrirel.stats.wastatsclient

/**
 * The web analytics endpoint that request batches are posted to.
 */
open class Host(val host: String) {
    class Prod : Host("https://h.analytics.example/hit")

    class Test : Host("https://h-test.analytics.example/hit")
}
