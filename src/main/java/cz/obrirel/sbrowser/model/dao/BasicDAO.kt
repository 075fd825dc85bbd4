package cz.obrirel.sbrowser.model.dao

/**
 * File-private, so it is visible only within BasicDAO.kt.
 */
private const val DEBUG = true
