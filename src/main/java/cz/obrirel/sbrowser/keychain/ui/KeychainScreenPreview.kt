/*
 * Renders KeychainScreen with a fixed KeychainState of two anonymous IPassword entries, so the
 * screen can be shown without a view model or data source.
 */
package cz.obrirel.sbrowser.keychain.ui

import cz.obrirel.sbrowser.keychain.domain.model.IPassword
import cz.obrirel.sbrowser.keychain.viewmodel.KeychainState

import androidx.compose.runtime.Composable

// Sample content for previewing the keychain screen
internal @Composable fun previewContent() {
    KeychainScreen(
        KeychainState(
            listOf(
                object : IPassword {
                    // The getters return constants, so every read gives the same value; only
                    // password is a stored, writable property.
                    override val domain: String get() = "alza.cz"
                    override val realm: String get() = "realm"
                    override val username: String get() = "Jan.Novak"
                    override var password: String = "heslo123"
                },
                object : IPassword {
                    override val domain: String get() = "sample.example"
                    override val realm: String get() = "realm"
                    override val username: String get() = "Jan.Novak"
                    override var password: String = "heslo"
                },
            )
        )
    )
}
