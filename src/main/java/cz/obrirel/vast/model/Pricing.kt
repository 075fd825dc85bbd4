/*
 * Holds a price model, a numeric value defaulting to zero and a currency.
 */
package cz.obrirel.vast.model

class Pricing {

	var model: String? = null
	var value = 0.0
	var currency: String? = null
}
