package cz.obrirel.stats.utils

/**
 * Parameters of an analytics event, by name; values keep their own types until a client converts
 * them.
 */
class Data : HashMap<String, Any?>()
