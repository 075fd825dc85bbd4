/*
 * Joins first and last name with a space and trims the result, so a missing last name leaves no
 * trailing space: "Ann" plus "" gives "Ann".
 */
package cz.obrirel.emailclient.kexts

import cz.obrirel.auth.profile.UserInfo

val UserInfo.fullName : String
 get() = "$firstname $lastname".trim()
