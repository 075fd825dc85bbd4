/*
 * One entry of the downloaded JSON array; missing fields keep defaults such as version -1 and an
 * empty templateData list.
 */
package cz.obrirel.sbrowser.updatescreen.core

data class UpdateScreenRemoteConfig(
    val version: Int = -1,
    val osVersion: String? = null,
    val deviceType: String? = null,
    val active: Boolean = false,
    val template: Int = -1,
    val templateData: List<TemplateData> = arrayListOf()
)
