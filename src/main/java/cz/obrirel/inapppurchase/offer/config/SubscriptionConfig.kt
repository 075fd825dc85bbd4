/*
 * Holds one subscription offer as parsed from JSON: page texts, buy buttons, a version number and
 * an active flag, with every text given in cs, sk and en.
 */
package cz.obrirel.inapppurchase.offer.config

class SubscriptionConfig {

    var page: Page = Page()

    var buttons : List<BuyButton>? = null

    var version: Int = 0

    var active: Boolean = false

    class Page {
        var title : LanguageText = LanguageText()
        var text : LanguageText = LanguageText()
        var subtext : LanguageText = LanguageText()
    }

    class BuyButton {
        var id  : String? = null
        var text : LanguageText = LanguageText()
        var active : Boolean = false
    }

    class LanguageText {
        var cs : String = ""
        var sk : String = ""
        var en : String = ""
    }
}
