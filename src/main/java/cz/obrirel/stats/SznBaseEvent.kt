package cz.obrirel.stats

import cz.obrirel.stats.utils.Data

abstract class SznBaseEvent protected constructor() {

    var params: Data = Data()

    // Whether objects passed as parameters are sent as JSON objects or in their String representation.
    // default is false
    var allowJSONObjectParams: Boolean = false

    // Should this event be sent as typed JSON.
    var isTypedJsonOutput: Boolean = false

    /**
     * Returns the event so calls can chain; open so subclasses can intercept parameters.
     */
    open fun addParam(key: String, value: Any?): SznBaseEvent {
        params.put(key, value)
        return this
    }

    /**
     * Lets callers write event[key] = value, routed through addParam so overrides still apply.
     */
    operator fun set(key: String, value: Any?) {
        addParam(key, value)
    }
}
