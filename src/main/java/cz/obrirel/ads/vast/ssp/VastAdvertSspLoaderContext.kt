package cz.obrirel.ads.vast.ssp

/**
 * VastAdvertSspLoaderContext
 * player context of a load request, handed back to the loader callback
 */
enum class VastAdvertSspLoaderContext {
	/**
	 * The loader never reads this value; it only passes it back unchanged to Callback.handle.
	 */
	PRE_ROLL,
	MID_ROLL_AND_POST_ROLL,
	ALL,
	DONE,
	NONE
}
