/*
 * Defines the fixed set of analytics event names for the premium purchase flow as string
 * constants. It also defines a source-only annotation, so lint can check that a String marked
 * @Action holds one of these values.
 */
package cz.obrirel.inapppurchase.analytics

import androidx.annotation.StringDef

object PurchaseAnalytics {

     /**
      * A new event constant has to be added here as well as in the companion object, or lint
      * rejects it as a value.
      */
     @StringDef(Action.PREMIUM_LANDINGPAGE_SHOW, Action.PREMIUM_LANDINGPAGE_CLOSE, Action.PREMIUM_BUYBUTTON_CLICK,
             Action.LOGIN_START, Action.REGISTER_START,
             Action.PREMIUM_PAYMENTPAIRED_SUCCESS, Action.PREMIUM_PURCHASE_SUCCESS, Action.PREMIUMCOLLISION_DIALOG_SHOW)
    /**
     * SOURCE retention drops the annotation after compilation, so it exists only for static checks
     * and cannot be read by reflection.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Action {
        companion object {
            const val PREMIUM_LANDINGPAGE_SHOW = "premium-landingPage-show"
            const val PREMIUM_LANDINGPAGE_CLOSE = "premium-landingPage-close"
            const val PREMIUM_BUYBUTTON_CLICK = "premium-buyButton-click"
            const val LOGIN_START = "login-start"
            const val REGISTER_START = "register-start"
            const val PREMIUM_PAYMENTPAIRED_SUCCESS = "premium-paymentPaired-success"
            const val PREMIUM_PURCHASE_SUCCESS = "premium-purchase-success"
            const val PREMIUMCOLLISION_DIALOG_SHOW = "premiumCollision-dialog-show"
        }
    }

}
