/*
 * Holds a cache key and a list of daily forecasts, and moves them through an Android Parcel. The
 * key is written first, then the day count, then each Day's own fields, and CREATOR reads them
 * back in exactly that sequence.
 */
package cz.obrirel.sbrowser.nativehp.model

import android.os.Parcel
import android.os.Parcelable
import kotlin.math.roundToInt

data class WeatherResponse(
        val cacheKey: String,
        val daily: MutableList<Day>
) : IModel {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(cacheKey)
        // The count goes before the days so that CREATOR knows how many Day records to read back.
        dest.writeInt(daily.size)
        daily.forEach {
            it.writeToParcel(dest, flags)
        }
    }

    data class Day(
            val localDate: String,
            private val maxTemperature: Double,
            val icon: Int
    ) : IModel {

        /**
         * roundToInt rounds ties toward positive infinity: 21.5 becomes 22 and -2.5 becomes -2.
         */
        fun getMaxTemperature(): Int = maxTemperature.roundToInt()

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(localDate)
            dest.writeDouble(maxTemperature)
            dest.writeInt(icon)
        }

        companion object {

           @JvmField
           val CREATOR: Parcelable.Creator<Day> = object : Parcelable.Creator<Day> {
               override fun createFromParcel(parcel: Parcel) = Day(parcel.readString()!!, parcel.readDouble(), parcel.readInt())
               override fun newArray(size: Int) = arrayOfNulls<Day>(size)
           }
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<WeatherResponse> = object : Parcelable.Creator<WeatherResponse> {
            override fun createFromParcel(parcel: Parcel): WeatherResponse {
                val cacheKey = parcel.readString()!!
                val days = mutableListOf<Day>()
                // This depends on Day writing only its three fields with no prefix, so that the
                // records read back one after another without a gap.
                repeat(parcel.readInt()) {
                    Day.CREATOR.run {
                        days.add(createFromParcel(parcel))
                    }
                }
                return WeatherResponse(cacheKey, days)
            }
            override fun newArray(size: Int) = arrayOfNulls<WeatherResponse>(size)
        }
    }
}
