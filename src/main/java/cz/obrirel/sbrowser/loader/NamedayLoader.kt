package cz.obrirel.sbrowser.loader

import cz.obrirel.okhttp.frpc.FrpcArray
import cz.obrirel.sbrowser.model.widgets.Alarm
import cz.obrirel.sbrowser.model.widgets.Nameday

/**
 * Loads today's name day (the "svatek" feed) and stores it as the alarm's Nameday model.
 */
class NamedayLoader(alarm: Alarm) : NowAbstractLoader(alarm) {

    /**
     * The first item holds the name and the holiday; a null or empty array stores nothing.
     */
    fun parseData(items: FrpcArray?): Nameday? {
        if (items == null || items.length == 0) return null
        try {
            val item = items.getStruct(0)
            val nameday = Nameday(item.getString("name", null), item.getString("holiday", null))
            nameday.alarmId = alarm.id
            saveModelInstance(nameday)
            return nameday
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /** Loads and stores on the calling thread. */
    fun load(): Nameday? = parseData(downloadData())

    override fun doInBackground(vararg params: Any?): Any? = load()
}
