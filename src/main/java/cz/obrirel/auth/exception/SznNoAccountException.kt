/*
 * Reports that the given user's account does not exist.
 */
package cz.obrirel.auth.exception

import cz.obrirel.auth.SznUser

class SznNoAccountException(val account: SznUser)
    : SznAuthorizationException("${account.accountName}: Account doesn't exist.")
