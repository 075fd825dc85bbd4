/*
 * Builds a new Panel with the same field values, and compares two panels by equals plus a further
 * list of fields, so differences in those fields are caught even when equals holds.
 */
package cz.obrirel.sbrowser.panels.refaktor.utils

import cz.obrirel.sbrowser.model.Panel

/**
 * Any Panel field not assigned here keeps the value a new Panel() starts with.
 */
fun Panel.copy(): Panel {
    val copy = Panel()
    copy.panelNumber = this.panelNumber
    copy.url = this.url
    copy.title = this.title
    copy.isAnonymous = this.isAnonymous
    copy.key = this.key
    copy.sourceId = this.sourceId
    copy.isTempAnonymous = this.isTempAnonymous
    copy.isAutoclosable = this.isAutoclosable
    copy.wasEverTempAnonymous = this.wasEverTempAnonymous
    copy.lastChangeTimestamp = this.lastChangeTimestamp
    copy.icon = this.icon
    copy.color = this.color
    copy.isLoading = this.isLoading
    copy.shouldLoadUrlAfterRestore = this.shouldLoadUrlAfterRestore
    copy.originalUrl = this.originalUrl
    copy.id = this.id
    copy.parentPanelId = this.parentPanelId
    copy.creationDate = this.creationDate
    copy.modifiedDate = this.modifiedDate
    return copy
}

fun Panel.isSame(panel: Panel?): Boolean {
    if (panel == null) return false

    // equals must hold first, then fields are compared one by one; url, title, isAnonymous,
    // panelNumber, creationDate and modifiedDate are copied by copy() but only compared here
    // insofar as equals covers them.
    if (panel != this) return false

    if (key != panel.key) return false
    if (id != panel.id) return false
    if (parentPanelId != panel.parentPanelId) return false
    if (sourceId != panel.sourceId) return false
    if (isTempAnonymous != panel.isTempAnonymous) return false
    if (isAutoclosable != panel.isAutoclosable) return false
    if (wasEverTempAnonymous != panel.wasEverTempAnonymous) return false
    if (lastChangeTimestamp != panel.lastChangeTimestamp) return false
    if (icon != panel.icon) return false
    if (color != panel.color) return false
    if (isLoading != panel.isLoading) return false
    if (shouldLoadUrlAfterRestore != panel.shouldLoadUrlAfterRestore) return false
    if (originalUrl != panel.originalUrl) return false

    return true
}
