/*
 * Data holder wrapping a single VersionCompatibilityCheck.V917 value.
 */
package cz.obrirel.auth

data class CheckedVersions(val v917: VersionCompatibilityCheck.V917)
