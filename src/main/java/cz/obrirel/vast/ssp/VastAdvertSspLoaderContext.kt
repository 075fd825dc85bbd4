/*
 * Context values a loader receives and passes back unchanged to its callback.
 */
package cz.obrirel.vast.ssp

enum class VastAdvertSspLoaderContext {
    PRE_ROLL,

    MID_ROLL_AND_POST_ROLL,

    ALL,

    DONE,

    NONE
}
