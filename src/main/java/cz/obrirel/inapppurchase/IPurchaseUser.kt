package cz.obrirel.inapppurchase

import cz.obrirel.auth.SznUser

/**
 * Gives the purchase manager the signed-in user, or null.
 */
interface IPurchaseUser {
    val user: SznUser?
}
