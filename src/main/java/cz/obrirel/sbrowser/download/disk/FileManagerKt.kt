/*
 * Holds the FileProvider authority string as a file-private constant.
 */
@file:JvmName("FileManagerKt")

package cz.obrirel.sbrowser.download.disk

private const val AUTHORITY = "cz.obrirel.sbrowser.fileprovider"
