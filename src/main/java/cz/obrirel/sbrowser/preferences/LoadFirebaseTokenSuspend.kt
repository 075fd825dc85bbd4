/*
 * Fetches an installation auth token and saves it as a name-value entry under a null key.
 */
package cz.obrirel.sbrowser.preferences

import com.google.firebase.installations.FirebaseInstallations
import kotlinx.coroutines.tasks.await

private suspend fun loadFirebaseToken(
    firebaseInstallations: FirebaseInstallations,
    self: AboutCookiesActivity.VM
) {
    // Passing true forces a newly issued token instead of a cached one.
    val tokenResult = firebaseInstallations
        .getToken(true)
        .await()
    self.saveAddIntoMap(
        null, AboutCookiesActivity.NameValueModel(
            "firebaseInstallationToken (A/B tests for Remote Config)",
            tokenResult.token,
            false
        )
    )
}
