package cz.obrirel.ads.ui.recycler

/**
 * An advert holder that the adapter keeps for its dataset item and binds again instead of
 * recycling it.
 */
interface IAdvertReusableViewHolder
