/*
 * Gender values parsed from profile text.
 */
package cz.obrirel.auth.profile

enum class Gender {
    Male,
    Female,
    Other
    ;

    companion object {
        /**
         * Matching is exact and case-sensitive, so "male", an empty string or any unknown text
         * maps to Other.
         */
        fun resolveGender(data: String) =
            when (data) {
                "Male" -> Male
                "Female" -> Female
                else -> Other
            }
    }
}
