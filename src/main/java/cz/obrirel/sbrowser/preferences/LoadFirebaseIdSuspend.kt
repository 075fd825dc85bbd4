/*
 * Waits for the Firebase installation ID, then stores it in the view model's map as a name-value
 * entry under a null group key.
 */
package cz.obrirel.sbrowser.preferences

import com.google.firebase.installations.FirebaseInstallations
import kotlinx.coroutines.tasks.await

private suspend fun loadFirebaseId(
    firebaseInstallations: FirebaseInstallations,
    self: AboutCookiesActivity.VM
) {
    val firebaseId = firebaseInstallations.id.await()
    self.saveAddIntoMap(
        null, AboutCookiesActivity.NameValueModel(
            "firebaseId (In-App Messaging)",
            firebaseId,
            false
        )
    )
}
