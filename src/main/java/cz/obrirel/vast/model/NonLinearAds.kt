/*
 * Pairs a list of non-linear ads with a list of tracking entries.
 */
package cz.obrirel.vast.model

class NonLinearAds {

	var trackingEvents: List<Tracking> = emptyList()
	var nonLinears: List<NonLinear> = emptyList()
}
