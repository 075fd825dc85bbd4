/*
 * Ties the shared BasicDAO operations to the promo_item table for PromoItem.
 */
package cz.obrirel.sbrowser.model.dao

import cz.obrirel.sbrowser.model.PromoItem

/**
 * DAO for [PromoItem] entity.
 */
abstract class PromoItemDAO : BasicDAO<PromoItem>() {

	override val tableName: String
		get() = "promo_item"
}
