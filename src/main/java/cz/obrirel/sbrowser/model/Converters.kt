/*
 * Gives Room conversions between Date and epoch milliseconds, and between the Type and WidgetState
 * enums and their ordinals.
 */
package cz.obrirel.sbrowser.model

import androidx.room.ProvidedTypeConverter
import androidx.room.TypeConverter
import cz.obrirel.sbrowser.model.widgets.Type
import cz.obrirel.sbrowser.widgets.support.WidgetState
import java.util.Date

@ProvidedTypeConverter
class Converters{

    @TypeConverter
    fun longToWidgetDate(value: Long): Date{
        return Date(value)
    }

    @TypeConverter
    fun dateToLong(date : Date): Long{
        return date.time
    }

    @TypeConverter
    fun intToType(value: Int): Type {
        // Values are stored by ordinal, so reordering enum constants changes what stored rows
        // mean. A number outside the range throws ArrayIndexOutOfBoundsException.
        return Type.values()[value]
    }

    @TypeConverter
    fun typeToInt(type: Type): Int {
        return type.ordinal
    }

    @TypeConverter
    fun widgetStateToInt(widgetState: WidgetState): Int {
        return widgetState.ordinal
    }

    @TypeConverter
    fun intToWidgetState(value: Int): WidgetState {
        // Same ordinal rule as intToType.
        return WidgetState.values()[value]
    }


}
