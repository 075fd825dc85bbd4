package cz.obrirel.common.like.model

/**
 * Enum class that represents state of current User's Vote
 * @property UP is up-vote
 * @property NONE default state (= no vote)
 */
enum class CurrentVote {
    /**
     * Declaration order is persisted, since Vote writes the ordinal to a Parcel, so reordering
     * these changes parcelled votes.
     */
    UP, NONE;

    /**
     * UP flips to NONE and NONE flips to UP.
     */
    fun toggle(): CurrentVote = if (this == UP) NONE else UP
}
