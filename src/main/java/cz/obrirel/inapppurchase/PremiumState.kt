package cz.obrirel.inapppurchase

/**
 * The premium flag, and whether the subscription needs the user's attention.
 */
data class PremiumState(val isPremium: Boolean, val needsAttention: Boolean)
