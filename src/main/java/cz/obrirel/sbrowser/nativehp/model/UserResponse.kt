/*
 * UserResponse and its nested types hold a user payload and make it Parcelable by hand. The
 * payload is a calendar entry, embedded boxes with a dog and an optional Firmy section, and
 * purchased products. Each type writes its fields in a fixed order in writeToParcel, and its
 * companion CREATOR reads them back in exactly that order, handing nested objects to their own
 * writeToParcel/createFromParcel so the whole tree becomes one Parcel stream. Nullable nested
 * objects are preceded by an int flag (1 present, 0 absent) and lists by their size, so the reader
 * and writer of a type must always change together. A few helpers turn stored phone, address,
 * price and date values into display strings using Android string resources and the shared date
 * formatters in the root companion.
 */
package cz.obrirel.sbrowser.nativehp.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.telephony.PhoneNumberUtils
import cz.obrirel.sbrowser.R
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Root of the parcelled tree, written as calendar, then embedded, then the product count followed
 * by each product; the CREATOR near the end of the class reads the same sequence.
 */
data class UserResponse(
    val calendar: Calendar,
    val embedded: Embedded,
    val purchasedProducts: List<PurchasedProduct>
) : IModel {
    /**
     * Parcelled as two strings then a long; both strings must be non-null, since the reader
     * applies !! and a null read back throws NullPointerException.
     */
    data class Calendar(
        val holiday: String,
        val name: String,
        val timestamp: Long,
    ) : IModel {
        /**
         * Returning 0 declares that the parcelled content holds no file descriptors; every type in
         * this file returns 0.
         */
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(holiday)
            parcel.writeString(name)
            parcel.writeLong(timestamp)
        }

        /**
         * Naming the companion CREATOR gives the class the static CREATOR field that the Android
         * Parcelable mechanism looks up when unparcelling.
         */
        companion object CREATOR : Parcelable.Creator<Calendar> {
            override fun createFromParcel(parcel: Parcel): Calendar {
                return Calendar(
                    holiday = parcel.readString()!!,
                    name = parcel.readString()!!,
                    timestamp = parcel.readLong()
                )
            }

            /**
             * Returns a null-filled array of the requested size, which the framework fills when it
             * unparcels arrays of this type.
             */
            override fun newArray(size: Int): Array<Calendar?> {
                return arrayOfNulls(size)
            }

        }


    }

    /**
     * Parcelled as three non-null strings in declaration order.
     */
    data class PurchasedProduct(
        val productId: String,
        val provider: String,
        val name: String
    ) : IModel {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(productId)
            parcel.writeString(provider)
            parcel.writeString(name)
        }

        companion object CREATOR : Parcelable.Creator<PurchasedProduct> {
            override fun createFromParcel(parcel: Parcel): PurchasedProduct {
                return PurchasedProduct(
                    productId = parcel.readString()!!,
                    provider = parcel.readString()!!,
                    name = parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<PurchasedProduct?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Runtime retention keeps this marker readable through reflection while the app runs; in this
     * file it marks only Box.boxLayoutCfg.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class LayoutConfig

    /**
     * Common base for Box and Firmy, so callers can treat both as a box with a type, title,
     * article list and optional ad; the open defaults (empty strings, empty list) apply only where
     * a subclass does not override them, and both subclasses here override all four members.
     */
    abstract class AbstractBox : IModel {
        open val typeId: String = ""
        open val titleLong: String = ""
        open val articles: List<IModel> = emptyList()
        abstract val ad: AdvertorialModel?;
    }

    /**
     * Its parcel layout interleaves scalars with a size-prefixed article list and ends with a
     * flag-guarded ad; cursor and boxLayoutCfg are the only nullable strings and are read back
     * without !!.
     */
    data class Box(
        val isAdHoc: Boolean,
        val cursor: String?,
        val faviconUrl: String,
        val faviconRtUrl: String,
        val feedId: Int,
        val serverUrl: String,
        override val titleLong: String,
        override val articles: List<UserBoxArticle>,
        val url: String,
        override val typeId: String,
        val settingsPath: String,
        val apiArticlesCount: Int,
        @LayoutConfig val boxLayoutCfg: String?,
        override val ad: AdvertorialModel? = null,
    ) : AbstractBox() {
        override fun describeContents(): Int = 0

        // Number of articles per dop zone
        fun getDopZoneCounts(): Map<String?, Int> {
            // Groups articles by their recommending zone key and counts each group; a null key
            // collects articles without a zone, so zones a, a, null give {a=2, null=1}, and an
            // empty article list gives an empty map.
            return articles
                .groupingBy { it.getRecommendingZone() }
                .eachCount()
        }

        /**
         * Replaces the generated data-class text so logs show the article count rather than every
         * article.
         */
        override fun toString(): String {
            return "Box(typeId='$typeId'" +
                    "isAdHoc=$isAdHoc, articles=${articles.size}, )"
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Booleans are stored as int 1 or 0 and read back as true for any non-zero value.
            parcel.writeInt(if (isAdHoc) 1 else 0)
            parcel.writeString(cursor)
            parcel.writeString(faviconUrl)
            parcel.writeString(faviconRtUrl)
            parcel.writeInt(feedId)
            parcel.writeString(serverUrl)
            parcel.writeString(titleLong)
            // The size goes first so the reader knows how many article records follow; articles
            // are written inline without class names, so each one must be read back with
            // UserBoxArticle.CREATOR.
            parcel.writeInt(articles.size)
            articles.forEach { article ->
                article.writeToParcel(parcel, flags)
            }
            parcel.writeString(url)
            parcel.writeString(typeId)
            parcel.writeString(settingsPath)
            parcel.writeInt(apiArticlesCount)
            parcel.writeString(boxLayoutCfg)
            // Presence flag: 1 followed by the ad's own fields, or 0 alone; createFromParcel
            // checks this flag before reading any ad fields.
            ad?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            } ?: run {
                parcel.writeInt(0)
            }
        }

        companion object CREATOR : Parcelable.Creator<Box> {
            override fun createFromParcel(parcel: Parcel): Box {
                // Reads fields in the same order writeToParcel wrote them; any mismatch shifts
                // every later read in the stream.
                val isAdHoc = parcel.readInt() != 0
                val cursor = parcel.readString()
                val faviconUrl = parcel.readString()
                val faviconRtUrl = parcel.readString()
                val feedId = parcel.readInt()
                val serverUrl = parcel.readString()
                val titleLong = parcel.readString()
                val articlesCount = parcel.readInt()
                val articles = mutableListOf<UserBoxArticle>()
                // repeat with a count of zero adds nothing, so an empty article list round-trips
                // as an empty list.
                repeat(articlesCount) {
                    articles.add(UserBoxArticle.CREATOR.createFromParcel(parcel))
                }
                val url = parcel.readString()
                val typeId = parcel.readString()
                val settingsPath = parcel.readString()
                val apiArticlesCount = parcel.readInt()
                val boxLayoutCfg = parcel.readString()
                val ad: AdvertorialModel? = if(parcel.readInt() == 0) null else
                    AdvertorialModel.CREATOR.createFromParcel(parcel)
                // Non-null constructor fields use !!, so a parcel holding a null for any of them
                // fails here with NullPointerException.
                return Box(
                    isAdHoc,
                    cursor,
                    faviconUrl!!,
                    faviconRtUrl!!,
                    feedId,
                    serverUrl!!,
                    titleLong!!,
                    articles,
                    url!!,
                    typeId!!,
                    settingsPath!!,
                    apiArticlesCount,
                    boxLayoutCfg,
                    ad
                )
            }

            override fun newArray(size: Int): Array<Box?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A box variant carrying company, market offer and district data; unlike Box, its articles are
     * typed only as IModel, so each one goes through writeParcelable, which also records the
     * concrete class so the reader can pick the matching CREATOR.
     */
    data class Firmy(
        override val typeId: String,
        override val titleLong: String,
        override val articles: List<IModel>,
        val company: FirmyCompany?,
        val url: String,
        val faviconUrl: String,
        val title: String,
        val settings: String?,
        val marketOffers: List<MarketOffer>?,
        val district: FirmyDistrict?,
    ) : AbstractBox() {
        override fun describeContents(): Int = 0

        /**
         * Firmy never carries an ad: the value is fixed to null, is not a constructor parameter
         * and is not parcelled.
         */
        override val ad: AdvertorialModel? = null

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(typeId)
            parcel.writeString(titleLong)
            parcel.writeInt(articles.size)
            // writeParcelable stores a class name ahead of each article, and the reading side
            // needs a class loader that can resolve those names.
            articles.forEach { parcel.writeParcelable(it, flags) }
            company?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            } ?: run {
                parcel.writeInt(0)
            }
            parcel.writeString(url)
            parcel.writeString(faviconUrl)
            parcel.writeString(title)
            parcel.writeString(settings)
            // A null list is written as flag 0; a present list is written as flag 1, its size,
            // then each offer, which keeps null distinct from empty after a round trip.
            marketOffers?.let {
                parcel.writeInt(1)
                parcel.writeInt(it.size)
                it.forEach { marketOffer -> marketOffer.writeToParcel(parcel, flags) }
            } ?: run {
                parcel.writeInt(0)
            }
            district?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            } ?: run {
                parcel.writeInt(0)
            }
        }

        companion object CREATOR : Parcelable.Creator<Firmy> {
            override fun createFromParcel(parcel: Parcel): Firmy {
                val typeId = parcel.readString()
                val titleLong = parcel.readString()
                val beersCount = parcel.readInt()
                val beers = mutableListOf<IModel?>()
                repeat(beersCount) {
                    // Uses Firmy's class loader to resolve the class names written by
                    // writeParcelable; readParcelable is declared to return a nullable value,
                    // hence the nullable element type of the list.
                    beers.add(parcel.readParcelable<IModel>(Firmy::class.java.classLoader))
                }
                val firmyCompany: FirmyCompany? = if (parcel.readInt() == 0) null else FirmyCompany.createFromParcel(parcel)
                val url = parcel.readString()
                val faviconUrl = parcel.readString()
                val title = parcel.readString()
                val settings = parcel.readString()
                // A mutable list is created only when the flag is non-zero and is then filled with
                // the number of offers read next; flag 0 yields null and no size is read.
                val marketOffers: MutableList<MarketOffer>? = if (parcel.readInt() == 0) null else mutableListOf()
                marketOffers?.let {
                    val size = parcel.readInt()
                    repeat(size) {
                        marketOffers.add(MarketOffer.createFromParcel(parcel))
                    }
                }
                val district: FirmyDistrict? = if (parcel.readInt() == 0) null else FirmyDistrict.createFromParcel(parcel)
                // The nullable list is cast to List<IModel> without checking its elements, and the
                // Suppress annotation silences the unchecked-cast warning.
                @Suppress("UNCHECKED_CAST")
                return Firmy(typeId!!, titleLong!!, beers as List<IModel>, firmyCompany, url!!, faviconUrl!!, title!!, settings, marketOffers, district)
            }

            override fun newArray(size: Int): Array<Firmy?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Address and offer are nullable nested objects and categoryWeights a nullable list, each
     * flag-guarded in the parcel; url is a nullable string written without a flag, because
     * writeString and readString carry null themselves. The phone parts are private and reachable
     * only through fullPhone and composePhone.
     */
    data class FirmyCompany(
        val id: Int,
        val name: String,
        val address: FirmyAddress?,
        val categoryName: String,
        val desc: String,
        val offer: FirmyOffer?,
        private val phoneCountryCode: String,
        private val phoneNumber: String,
        val photo: String,
        val subjectId: Int,
        val detailUrl: String,
        val url: String?,
        val categoryWeights: List<CategoryWeights>?
    ) : IModel {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(id)
            parcel.writeString(name)
            address?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            } ?: run {
                parcel.writeInt(0)
            }
            parcel.writeString(categoryName)
            parcel.writeString(desc)
            offer?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            } ?: run {
                parcel.writeInt(0)
            }
            parcel.writeString(phoneCountryCode)
            parcel.writeString(phoneNumber)
            parcel.writeString(photo)
            parcel.writeInt(subjectId)
            parcel.writeString(detailUrl)
            parcel.writeString(url)
            categoryWeights?.let{
                parcel.writeInt(1)
                parcel.writeInt(it.size)
                it.forEach { categoryWeight ->  categoryWeight.writeToParcel(parcel, flags) }
            } ?: run {
                parcel.writeInt(0)
            }
        }

        /**
         * Adds a leading + only when the stored country code lacks one, so code 1 with number 234
         * gives +1234, and code +1 gives the same; the national number is appended exactly as
         * stored.
         */
        fun fullPhone(): String {
            val plus = if (phoneCountryCode.startsWith("+")) "" else "+"
            return "${plus}${phoneCountryCode}${phoneNumber}"
        }

        companion object CREATOR : Parcelable.Creator<FirmyCompany> {
            override fun createFromParcel(parcel: Parcel): FirmyCompany {
                val id = parcel.readInt()
                val name = parcel.readString()
                // The hasAddress and hasOffer flags are read before their nested objects, matching
                // the 1/0 markers that writeToParcel emits.
                val hasAddress = parcel.readInt()
                val firmyAddress: FirmyAddress? = if (hasAddress == 0) null else FirmyAddress.createFromParcel(parcel)
                val categoryName = parcel.readString()
                val desc = parcel.readString()
                val hasOffer = parcel.readInt()
                val firmyOffer: FirmyOffer? = if (hasOffer == 0) null else FirmyOffer.createFromParcel(parcel)
                val phoneCountryCode = parcel.readString()
                val phoneNumber = parcel.readString()
                val photo = parcel.readString()
                val subjectId = parcel.readInt()
                val detailUrl = parcel.readString()
                val url = parcel.readString()
                // Same null-versus-list pattern as marketOffers in Firmy: flag, then size, then
                // the elements.
                val categoryWeights: MutableList<CategoryWeights>? = if (parcel.readInt() == 0) null else mutableListOf()
                categoryWeights?.let{
                    val size = parcel.readInt()
                    repeat(size) {
                        categoryWeights.add(CategoryWeights.createFromParcel(parcel))
                    }
                }
                return FirmyCompany(
                    id,
                    name!!,
                    firmyAddress,
                    categoryName!!,
                    desc!!,
                    firmyOffer,
                    phoneCountryCode!!,
                    phoneNumber!!,
                    photo!!,
                    subjectId,
                    detailUrl!!,
                    url,
                    categoryWeights
                )
            }

            override fun newArray(size: Int): Array<FirmyCompany?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Formats only the national number, for region CZ, through PhoneNumberUtils; when
         * formatting yields null, the raw number is returned unchanged, and unlike fullPhone the
         * country code is never included.
         */
        fun composePhone(): String {
            return PhoneNumberUtils.formatNumber(
                phoneNumber, "CZ"
            ) ?: phoneNumber
        }
    }

    /**
     * Parcelled as an int then a double, with no nullable fields.
     */
    data class CategoryWeights(
        val categoryId: Int,
        val weight: Double,
    ) : IModel {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(categoryId)
            parcel.writeDouble(weight)
        }

        companion object CREATOR : Parcelable.Creator<CategoryWeights> {
            override fun createFromParcel(parcel: Parcel): CategoryWeights {
                return CategoryWeights(
                    categoryId = parcel.readInt(),
                    weight = parcel.readDouble()
                )
            }

            override fun newArray(size: Int): Array<CategoryWeights?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * All parts are non-null strings; only city is public, and the remaining parts surface only
     * through composeAddress.
     */
    data class FirmyAddress(
        val city: String,
        private val houseNumber: String,
        private val quarter: String,
        private val street: String,
        private val ward: String,
        private val zip: String
    ) : IModel {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(city)
            parcel.writeString(houseNumber)
            parcel.writeString(quarter)
            parcel.writeString(street)
            parcel.writeString(ward)
            parcel.writeString(zip)
        }

        companion object CREATOR : Parcelable.Creator<FirmyAddress> {
            override fun createFromParcel(parcel: Parcel): FirmyAddress {
                return FirmyAddress(
                    city = parcel.readString()!!,
                    houseNumber = parcel.readString()!!,
                    quarter = parcel.readString()!!,
                    street = parcel.readString()!!,
                    ward = parcel.readString()!!,
                    zip = parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<FirmyAddress?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Street and house number are joined with a space only when the street is non-blank, so a
         * house number alone is dropped; the result is then joined to the city with a comma,
         * skipping blank parts. Street A, number 5, city C gives A 5, C; a blank street gives C;
         * all blank gives an empty string; quarter, ward and zip are not used.
         */
        fun composeAddress(): String {
            val address = if (street.isNotBlank()) {
                listOf(street, houseNumber)
                    .filter(String::isNotBlank)
                    .joinToString(" ")
            } else {
                ""
            }
            return listOf(address, city).filter(String::isNotBlank).joinToString(", ")
        }
    }

    /**
     * date and price are non-null nested objects, so they are written inline without presence
     * flags and read back unconditionally; sale is the only nullable string.
     */
    data class FirmyOffer(
        val city: String,
        val date: FirmyOfferDate,
        val id: Int,
        val name: String,
        val offerUrl: String,
        val photo: String,
        val price: FirmyOfferPrice,
        val sale: String?,
        val text: String,
        val title: String,
        val type: String,
        val url: String
    ) : IModel {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(city)
            date.writeToParcel(parcel, flags)
            parcel.writeInt(id)
            parcel.writeString(name)
            parcel.writeString(offerUrl)
            parcel.writeString(photo)
            price.writeToParcel(parcel, flags)
            parcel.writeString(sale)
            parcel.writeString(text)
            parcel.writeString(title)
            parcel.writeString(type)
            parcel.writeString(url)
        }

        companion object CREATOR : Parcelable.Creator<FirmyOffer> {
            override fun createFromParcel(parcel: Parcel): FirmyOffer {
                return FirmyOffer(
                    city = parcel.readString()!!,
                    date = FirmyOfferDate.createFromParcel(parcel),
                    id = parcel.readInt()!!,
                    name = parcel.readString()!!,
                    offerUrl = parcel.readString()!!,
                    photo = parcel.readString()!!,
                    price = FirmyOfferPrice.createFromParcel(parcel),
                    sale = parcel.readString(),
                    text = parcel.readString()!!,
                    title = parcel.readString()!!,
                    type = parcel.readString()!!,
                    url = parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<FirmyOffer?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Picks the resource by which bounds exist: both give the from-to template, only from
         * gives the from template, and otherwise the raw to value is returned, which is null when
         * neither bound is set. The values are inserted as stored, with no number formatting.
         */
        fun composePrice(context: Context): String? {
            val from = price.from
            val to = price.to
            if (from != null && to != null) {
                return context.getString(R.string.firmy_offer_price_from_to, from, to)
            }
            if (from != null) {
                return context.getString(R.string.firmy_offer_price_from, from)
            }
            return to
        }

        /**
         * Both bounds first pass through reformatDate, and a bound that fails to parse becomes
         * null and counts as absent; the same three-way choice as composePrice then applies to the
         * reformatted values.
         */
        fun composeDate(context: Context): String? {
            val from = date.from?.let { reformatDate(it) }
            val to = date.to?.let { reformatDate(it) }
            if (from != null && to != null) {
                return context.getString(R.string.firmy_offer_date_from_to, from, to)
            }
            if (from != null) {
                return context.getString(R.string.firmy_offer_date_from, from)
            }
            return to
        }
    }

    /**
     * Holds two optional date strings; writeString and readString carry null, so no flags are
     * needed, and composeDate shows only values matching the input pattern of the shared
     * formatter.
     */
    data class FirmyOfferDate(
        val from: String?,
        val to: String?
    ) : IModel {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(from)
            parcel.writeString(to)
        }

        companion object CREATOR : Parcelable.Creator<FirmyOfferDate> {
            override fun createFromParcel(parcel: Parcel): FirmyOfferDate {
                return FirmyOfferDate(
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<FirmyOfferDate?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Holds two optional display strings for a price range, parcelled the same way as
     * FirmyOfferDate.
     */
    data class FirmyOfferPrice(
        val from: String?,
        val to: String?
    ) : IModel {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(from)
            parcel.writeString(to)
        }

        companion object CREATOR : Parcelable.Creator<FirmyOfferPrice> {
            override fun createFromParcel(parcel: Parcel): FirmyOfferPrice {
                return FirmyOfferPrice(
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<FirmyOfferPrice?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Parcelled as four non-null strings in declaration order and read back positionally, so
     * reordering the constructor parameters would swap values between fields.
     */
    data class FirmyDistrict(
        val localityId: String,
        val name: String,
        val nuts: String,
        val url: String
    ) : IModel {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(localityId)
            parcel.writeString(name)
            parcel.writeString(nuts)
            parcel.writeString(url)
        }

        companion object CREATOR : Parcelable.Creator<FirmyDistrict> {
            override fun createFromParcel(parcel: Parcel): FirmyDistrict {
                return FirmyDistrict(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<FirmyDistrict?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Parcelled as two non-null strings, name then url.
     */
    data class FirmyItem(
        val name: String,
        val url: String
    ) : IModel {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
            parcel.writeString(url)
        }

        companion object CREATOR : Parcelable.Creator<FirmyItem> {
            override fun createFromParcel(parcel: Parcel): FirmyItem {
                return FirmyItem(
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<FirmyItem?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Parcelled as three non-null strings; Embedded writes it unconditionally, so it needs no
     * presence flag.
     */
    data class Dog(
        val name: String,
        val pictureUrl: String,
        val url: String
    ) : IModel {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
            parcel.writeString(pictureUrl)
            parcel.writeString(url)
        }

        companion object CREATOR : Parcelable.Creator<Dog> {
            override fun createFromParcel(parcel: Parcel): Dog {
                return Dog(
                    name = parcel.readString()!!,
                    pictureUrl = parcel.readString()!!,
                    url = parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<Dog?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Parcel layout is the box count, each Box inline, the Dog, then a flag and the optional
     * Firmy.
     */
    data class Embedded(
        val boxes: List<Box>,
        val dog: Dog,
        val firmy: Firmy?
    ) : IModel {
        override fun describeContents(): Int = 0

        /**
         * Logs each box as its title and layout config, for example Sport ~> big, and leaves out
         * dog and firmy.
         */
        override fun toString(): String {
            return "Embedded(boxes=${boxes.map { "${it.titleLong} ~> ${it.boxLayoutCfg}" }})"
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(boxes.size)
            boxes.forEach { box ->
                box.writeToParcel(parcel, flags)
            }
            dog.writeToParcel(parcel, flags)
            // Inside let the null check has already passed, and firmy is a val, so it is
            // smart-cast and calling it directly is the same as calling it through it.
            firmy?.let {
                parcel.writeInt(1)
                firmy.writeToParcel(parcel, flags)
            } ?: run {
                parcel.writeInt(0)
            }
        }

        companion object CREATOR : Parcelable.Creator<Embedded> {
            override fun createFromParcel(parcel: Parcel): Embedded {
                // Boxes are read first because writeToParcel writes them first, and each Box
                // consumes its own articles and ad before the next one begins.
                val box = mutableListOf<Box>()
                val count = parcel.readInt()
                repeat(count){
                    box.add(Box.createFromParcel(parcel))
                }
                val dog = Dog.createFromParcel(parcel)
                val firmy: Firmy? = if (parcel.readInt() == 0) null else Firmy.createFromParcel(parcel)
                return Embedded(box, dog, firmy)
            }

            override fun newArray(size: Int): Array<Embedded?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * price and showPriceFrom are private and surface only through composePrice; stars is a
     * nullable Double, so it gets a 1/0 flag before the double, while the nullable strings
     * localityString and premiseTitle rely on writeString carrying null.
     */
    data class MarketOffer(
        val offerId: Long,
        val image: String,
        val title: String,
        val url: String,
        private val price: Int,
        private val showPriceFrom: Boolean,
        val isPaid: Boolean,
        val premiseId: Long,
        val subjectId: Long,
        val localityString: String?,
        val stars: Double?,
        val premiseTitle: String?,
    ) : IModel {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(offerId)
            parcel.writeString(image)
            parcel.writeString(title)
            parcel.writeString(url)
            parcel.writeInt(price)
            parcel.writeInt(if (showPriceFrom) 1 else 0)
            parcel.writeInt(if (isPaid) 1 else 0)
            parcel.writeLong(premiseId)
            parcel.writeLong(subjectId)
            parcel.writeString(localityString)
            stars?.let {
                parcel.writeInt(1)
                parcel.writeDouble(it)
            } ?: run {
                parcel.writeInt(0)
            }
            parcel.writeString(premiseTitle)
        }

        companion object CREATOR : Parcelable.Creator<MarketOffer> {
            override fun createFromParcel(parcel: Parcel): MarketOffer {
                return MarketOffer(
                    offerId = parcel.readLong(),
                    image = parcel.readString()!!,
                    title = parcel.readString()!!,
                    url = parcel.readString()!!,
                    price = parcel.readInt(),
                    showPriceFrom = parcel.readInt() != 0,
                    isPaid = parcel.readInt() != 0,
                    premiseId = parcel.readLong(),
                    subjectId = parcel.readLong(),
                    localityString = parcel.readString(),
                    stars = if (parcel.readInt() == 0) null else parcel.readDouble(),
                    premiseTitle = parcel.readString(),
                )
            }

            override fun newArray(size: Int): Array<MarketOffer?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Formats price with the grouping separators of the default locale (12345 becomes 12,345
         * under an English locale) and falls back to plain digits if formatting throws;
         * showPriceFrom chooses the from-variant template.
         */
        fun composePrice(context: Context): String {
            val formatted = try {
                "%,d".format(Locale.getDefault(), price)
            } catch (ex: Exception) {
                price.toString()
            }
            return if (showPriceFrom) {
                context.getString(R.string.market_offer_price_from, formatted)
            } else {
                context.getString(R.string.market_offer_price, formatted)
            }
        }
    }

    /**
     * This companion also hosts the shared constants and date formatters, which is how nested
     * FirmyOffer can reach the private reformatDate.
     */
    companion object CREATOR : Parcelable.Creator<UserResponse> {
        const val BIG = "big"
        const val HORIZONTAL_MEDIUM = "horizontalMedium"
        const val HORIZONTAL_SMALL = "horizontalSmall"
        const val SMALL = "small"
        const val SMALLEST = "smallest"
        const val STANDARD = "standard"
        /**
         * The formatters are built once and reused; DateTimeFormatter instances are immutable, so
         * one pair serves every call.
         */
        private val inputFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        private val outputFormatter = DateTimeFormatter.ofPattern("d. M. yyyy")
        /**
         * Converts a yyyy-MM-dd HH:mm:ss timestamp to day. month. year without leading zeros and
         * drops the time. Input in any other shape, including a date with no time part, raises a
         * parse error that is caught and returned as null.
         */
        private fun reformatDate(inputDate: String): String? {
            return try {
                val localDateTime = LocalDateTime.parse(inputDate, inputFormatter)
                localDateTime.format(outputFormatter)
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Reads calendar, embedded, then the size-prefixed product list, mirroring writeToParcel
         * at the end of the class.
         */
        override fun createFromParcel(parcel: Parcel): UserResponse {
            val calendar = Calendar.createFromParcel(parcel)
            val embedded = Embedded.createFromParcel(parcel)
            val purchasedProductsCount = parcel.readInt()
            val purchasedProducts = mutableListOf<PurchasedProduct>()
            repeat(purchasedProductsCount) {
                purchasedProducts.add(PurchasedProduct.createFromParcel(parcel))
            }
            return UserResponse(
                calendar,
                embedded,
                purchasedProducts
            )
        }

        override fun newArray(size: Int): Array<UserResponse?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    /**
     * This order defines the root layout; calendar and embedded are written inline without flags
     * because both are non-null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        calendar.writeToParcel(parcel, flags)
        embedded.writeToParcel(parcel, flags)
        parcel.writeInt(purchasedProducts.size)
        purchasedProducts.forEach { purchasedProducts -> purchasedProducts.writeToParcel(parcel, flags) }
    }
}
