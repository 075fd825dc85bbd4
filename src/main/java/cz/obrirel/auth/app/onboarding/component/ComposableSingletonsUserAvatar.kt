package cz.obrirel.auth.app.onboarding.component

import unnamed.pb4
import unnamed.uq1

// Cached composable lambda instance for the user avatar placeholder
object `ComposableSingletons$UserAvatarKt` {
    /**
     * Key -794665447 matches the property name, with the underscore standing for minus.
     */
    internal val `lambda$_794665447`: pb4 = uq1(UserAvatarPlaceholderLambda, false, -794665447)
}
