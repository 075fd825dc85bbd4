/*
 * Builds three fixed Firmy values in code and renders each one through a FirmyAdapter created with
 * a null argument, wrapped in AppSeznamTheme. Two functions call BusinessCardOffer with a null
 * context and differ mainly in whether the company carries a FirmyOffer. The third calls OnContent
 * with a list of MarketOffer entries and a FirmyDistrict. Each function rebuilds its data on every
 * composition and keeps no state between calls. Nothing here reads FirmyUtils, so the stored
 * show-or-hide setting has no effect on what these functions draw.
 */
package cz.obrirel.sbrowser.nativehp.recycler2.firmy

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import cz.obrirel.sbrowser.core.ui.theme.AppSeznamTheme
import cz.obrirel.sbrowser.nativehp.model.UserResponse.Firmy
import cz.obrirel.sbrowser.nativehp.model.UserResponse.FirmyAddress
import cz.obrirel.sbrowser.nativehp.model.UserResponse.FirmyCompany
import cz.obrirel.sbrowser.nativehp.model.UserResponse.FirmyDistrict
import cz.obrirel.sbrowser.nativehp.model.UserResponse.FirmyItem
import cz.obrirel.sbrowser.nativehp.model.UserResponse.FirmyOffer
import cz.obrirel.sbrowser.nativehp.model.UserResponse.FirmyOfferDate
import cz.obrirel.sbrowser.nativehp.model.UserResponse.FirmyOfferPrice
import cz.obrirel.sbrowser.nativehp.model.UserResponse.MarketOffer

/**
 * Renders the business card with company.offer, offers and district all null, so BusinessCardOffer
 * receives a company without any offer. FirmyOfferPreview makes the same call with an offer filled
 * in, which makes the two useful as a pair when changing how the card handles a missing offer.
 */
@Composable
fun FirmyBusinessCardPreview() {
    // The local value has the same name as its type. The constructor call on the right still
    // resolves to the class, not to the variable being declared. From the next statement on, Firmy
    // means this value, not the class. The annotation only silences the naming warning for the
    // capitalised local.
    @Suppress("LocalVariableName")
    val Firmy = Firmy(
        type = "catalogue",
        title = "Firmy",
        items = listOf(
            FirmyItem("Advokáti", "https://www.directory.example/"),
            FirmyItem("Autobazary", "https://www.directory.example/"),
            FirmyItem("Dovolená", "https://www.directory.example/"),
            FirmyItem("Erotika", "https://www.directory.example/"),
            FirmyItem("Hotely", "https://www.directory.example/"),
            FirmyItem("Jazykovky", "https://www.directory.example/"),
            FirmyItem("Kadeřnictví", "https://www.directory.example/"),
            FirmyItem("Kosmetika", "https://www.directory.example/"),
        ),
        company = FirmyCompany(
            id = 720007,
            name = "GastroMax",
            address = FirmyAddress(
                city = "Praha",
                homeNumber = "100",
                cityPart = "Praha 14",
                streetName = "Ukázková",
                streetPart = "Kyje",
                zipcode = "19800",
            ),
            preferredSpecialization = "Prodej vybavení hotelů",
            description = "Specializovaný gastronomický velkoobchod nabízí více než 10 000 položek.",
            offer = null,
            phoneRegion = "420",
            phone = "200000001",
            emailBase = "https://d48-a.cdn.example/d_48/c_img_H_H/wGRV8E.jpeg?fl=res,600,,1,ffffff",
            companyId = 2192072,
            facebook = "",
            website = "https://www.gastromax.example",
            null,
        ),
        apiTookLink = "https://www.directory.example/sluzby/",
        logo = "https://d32-a.cdn.example/d_32/c_img_qB_G/kcHp2YdDtEBMvIYpGrdScU/8574.png",
        blockName = "Katalog – přehled firem",
        "",
        offers = null,
        district = null
    )
    // The card is composed inside AppSeznamTheme, so any theme values it reads come from this
    // wrapper and not from whoever calls the function.
    AppSeznamTheme {
        // A new FirmyAdapter is created on every recomposition. The bare Modifier adds no size,
        // padding or click handling. Because context is null, BusinessCardOffer runs here without
        // any Context.
        FirmyAdapter(null).BusinessCardOffer(data = Firmy, modifier = Modifier, context = null)
    }
}

/**
 * Renders the whole box through OnContent with five MarketOffer entries and a district. Four of
 * the five offers share one companyId and addressId and carry the same companyName, so the list
 * shows one company repeated. Their radius values are also identical, 4.8471 against 4.74965 for
 * the first offer.
 */
@Composable
fun FirmyMarketOffersPreview() {
    // The bare arguments mixed in among named ones compile only because each one sits in its own
    // declared parameter position. These are the true in each MarketOffer, the trailing null in
    // FirmyCompany and the lone string in Firmy. Reordering the named arguments around them breaks
    // the call.
    @Suppress("LocalVariableName")
    val Firmy = Firmy(
        type = "catalogue",
        title = "Firmy",
        items = listOf(
            FirmyItem("Advokáti", "https://www.directory.example/"),
            FirmyItem("Autobazary", "https://www.directory.example/"),
            FirmyItem("Dovolená", "https://www.directory.example/"),
            FirmyItem("Erotika", "https://www.directory.example/"),
            FirmyItem("Hotely", "https://www.directory.example/"),
            FirmyItem("Jazykové školy", "https://www.directory.example/"),
            FirmyItem("Kadeřnictví", "https://www.directory.example/"),
            FirmyItem("Kosmetika", "https://www.directory.example/"),
        ),
        company = FirmyCompany(
            id = 2621875,
            name = "U Staré Lípy",
            address = FirmyAddress(
                city = "Praha",
                homeNumber = "200",
                cityPart = "Praha 5",
                streetName = "Vzorová",
                streetPart = "Hlubočepy",
                zipcode = "15200",
            ),
            preferredSpecialization = "České a staročeské restaurace",
            description = "Restaurace spojuje folklórní tradice s domácí kuchyní a cimbálovou muzikou.",
            offer = null,
            phoneRegion = "420",
            phone = "600000002",
            emailBase = "https://d48-a.cdn.example/d_48/c_img_gS_l/wgyZno.jpeg?fl=res,600,,1,ffffff",
            companyId = 2677018,
            facebook = "",
            website = "http://www.ustarelipy.example",
            null,
        ),
        apiTookLink = "https://www.directory.example/sluzby/",
        logo = "https://d32-a.cdn.example/d_32/c_img_qB_G/kcHp2YdDtEBMvIYpGrdScU/8574.png",
        blockName = "Katalog – přehled firem",
        "",
        offers = listOf(
            MarketOffer(
                id = 13351,
                logo = "https://d48-a.cdn.example/d_48/c_img_QR_o/HFsEoW.jpeg",
                titleSeoFree = "Individuální dovoz aut na zakázku",
                link = "https://www.directory.example/sluzby/nabidka/individualni-dovoz-aut-na-zakazku-2501658-13351",
                priceInHalere = 45000,
                true,
                available = true,
                companyId = 2501658,
                addressId = 2356949,
                cityPart = "Praha, Sedlec",
                radius = 4.7496500000000000000,
                companyName = "Karavela Motors"
            ),
            MarketOffer(
                id = 1342,
                logo = "https://d48-a.cdn.example/d_48/c_img_p7_A/kOzkBkwYBTCNNSBP33FjIAoL/19cb.jpeg",
                titleSeoFree = "Prémiové zabezpečení vozidel TrackGuard",
                link = "https://www.directory.example/sluzby/nabidka/premiove-zabezpeceni-vozidel-trackguard-172553-1342",
                priceInHalere = 900,
                true,
                available = true,
                companyId = 172553,
                addressId = 2016899,
                cityPart = "Služba je online",
                radius = 4.8471,
                companyName = "TrackGuard"
            ),
            MarketOffer(
                id = 1344,
                logo = "https://d48-a.cdn.example/d_48/c_img_p7_A/kOzkBkwYBTDPt7SQMxFjH9Tu/6e4b.jpeg",
                titleSeoFree = "Monitoring vozidel",
                link = "https://www.directory.example/sluzby/nabidka/monitoring-vozidel-172553-1344",
                priceInHalere = 159,
                true,
                available = true,
                companyId = 172553,
                addressId = 2016899,
                cityPart = "Služba je online",
                radius = 4.8471,
                companyName = "TrackGuard"
            ),
            MarketOffer(
                id = 32549,
                logo = "https://d48-a.cdn.example/d_48/c_img_QQ_y/GzmWr0.jpeg",
                titleSeoFree = "Zabezpečení TrackGuard Technic",
                link = "https://www.directory.example/sluzby/nabidka/zabezpeceni-trackguard-technic-172553-32549",
                priceInHalere = 9000,
                true,
                available = true,
                companyId = 172553,
                addressId = 2016899,
                cityPart = "Praha, Hrdlořezy",
                radius = 4.8471,
                companyName = "TrackGuard"
            ),
            MarketOffer(
                id = 32546,
                logo = "https://d48-a.cdn.example/d_48/c_img_QL_z/gVaBIe.jpeg",
                titleSeoFree = "Zabezpečení TrackGuard Moto",
                link = "https://www.directory.example/sluzby/nabidka/zabezpeceni-trackguard-moto-172553-32546",
                priceInHalere = 750,
                true,
                available = true,
                companyId = 172553,
                addressId = 2016899,
                cityPart = "Praha, Hrdlořezy",
                radius = 4.8471,
                companyName = "TrackGuard"
            ),
        ),
        district = FirmyDistrict(
            id = "",
            name = "Prdelákov",
            cardGuid = "",
            thumb = ""
        ),
    )
    AppSeznamTheme {
        // OnContent is the only entry point used in these functions that takes no context
        // argument. It receives the whole Firmy value, including items, offers and district,
        // together with a plain Modifier.
        FirmyAdapter(null).OnContent(data = Firmy, modifier = Modifier)
    }
}

/**
 * Makes the same BusinessCardOffer call as FirmyBusinessCardPreview, but the company now carries a
 * FirmyOffer. That offer's date has neither start nor end set, and its price has from set with to
 * left null, so the card is drawn from a partly filled offer.
 */
@Composable
fun FirmyOfferPreview() {
    // Only two FirmyItem entries are given here, against eight in the other two functions, so this
    // case also renders with a shorter items list.
    @Suppress("LocalVariableName")
    val Firmy = Firmy(
        type = "catalogue",
        title = "Firmy",
        items = listOf(
            FirmyItem("Advokáti", "https://www.directory.example/"),
            FirmyItem("Autobazary", "https://www.directory.example/"),
        ),
        company = FirmyCompany(
            id = 1311390,
            name = "Penzion Omega",
            address = FirmyAddress(
                city = "Praha",
                homeNumber = "300",
                cityPart = "Praha 14",
                streetName = "Testovací",
                streetPart = "Hloubětín",
                zipcode = "19800",
            ),
            preferredSpecialization = "Levné ubytování",
            description = "Ubytování hotelového typu blízko O2 arény u metra Hloubětín (5 minut chůze). " +
                    "Centrum Prahy 10 minut metrem.",
            offer = FirmyOffer(
                city = "Praha",
                date = FirmyOfferDate(
                    start = null,
                    end = null
                ),
                id = 20751,
                name = "Penzion Omega",
                link = "https://www.penzion-omega.example/cenik-ubytovani/",
                img = "https://d48-a.cdn.example/d_48/c_img_QP_l/TBNCcx.jpeg?fl=res,600,,1,ffffff",
                price = FirmyOfferPrice(
                    from = "600",
                    to = null,
                ),
                discount = "2 za cenu 1",
                description = "Penzion Omega vám nabízí cenově dostupné ubytování pro soukromou i firemní " +
                        "klientelu, 5min. od metra Hloubětín trasa B. .",
                nick = "ubytování 5min od O2 ARENY",
                context = "offer",
                trackerUrl = "https://www.directory.example/detail/1311390-penzion-omega-praha-hloubetin.html?c=332&utm_medium=hp-box&utm_source=portal.example&utm_term=Ubytování v apartmánech&akce",
            ),
            phoneRegion = "420",
            phone = "700000003",
            emailBase = "https://d48-a.cdn.example/d_48/c_img_QQ_8/4ZwHRP.jpeg?fl=res,600,,1,ffffff",
            companyId = 2205838,
            facebook = "",
            website = "http://www.penzion-omega.example",
            null,
        ),
        apiTookLink = "https://www.directory.example/sluzby/",
        logo = "https://d32-a.cdn.example/d_32/c_img_qB_G/kcHp2YdDtEBMvIYpGrdScU/8574.png",
        blockName = "Katalog – přehled firem",
        "",
        offers = null,
        district = null,
    )
    AppSeznamTheme {
        // Uses the same null context and plain Modifier as the first function. Any difference
        // between the two renderings therefore comes only from company.offer, the item list and
        // the other field values.
        FirmyAdapter(null).BusinessCardOffer(data = Firmy, modifier = Modifier, context = null)
    }
}
