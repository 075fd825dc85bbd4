/*
 * Enumerates the three request environment values PROD, TEST and DEV.
 */
package cz.obrirel.ads.request

public enum class CommonRequestEnvironmentType {
    PROD, TEST, DEV
}
