package cz.obrirel.sbrowser.model.widgets

import cz.obrirel.sbrowser.model.DataModel

/**
 * A row that a widget alarm (now_alarms) owns through its alarmId.
 */
abstract class AbstractModel : DataModel() {
    var alarmId: Long = 0
}
