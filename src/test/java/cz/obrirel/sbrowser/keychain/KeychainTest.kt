/*
 * Tests the keychain's view model and data source against in-memory password sources registered in
 * Koin under the IPwdSource names. Each test calls start, which stops any running Koin context and
 * starts a new one. That context holds keychainModule plus a module binding each given Source as a
 * named PasswordSource singleton, so what the tests get from GlobalContext is built over those
 * sources. tearDown stops Koin after every test, so the next test starts from no graph. The
 * sources keep their passwords in lists the tests own, which lets a test check what a save stored.
 */
package cz.obrirel.sbrowser.keychain

import android.os.Looper
import cz.obrirel.sbrowser.core.utils.CallResult
import cz.obrirel.sbrowser.keychain.data.IKeychainDataSource
import cz.obrirel.sbrowser.keychain.data.PasswordSource
import cz.obrirel.sbrowser.keychain.di.IPwdSource
import cz.obrirel.sbrowser.keychain.di.keychainModule
import cz.obrirel.sbrowser.keychain.domain.model.IPassword
import cz.obrirel.sbrowser.keychain.viewmodel.KeychainState
import cz.obrirel.sbrowser.keychain.viewmodel.KeychainViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The password manager: the keychain screen's view model over the password sources, as Koin joins them. */
@RunWith(RobolectricTestRunner::class)
class KeychainTest {

    /**
     * Minimal IPassword that carries only what the tests set; realm is the same for every
     * instance.
     */
    private class Password(override val domain: String, override val username: String, override var password: String) : IPassword {
        override val realm = ""
    }

    /**
     * Fake PasswordSource over a list the caller passes in and keeps; with failing set, both calls
     * return a Failure and leave the list alone.
     */
    private class Source(private val stored: MutableList<IPassword>, private val failing: Boolean = false) : PasswordSource {
        /**
         * toList hands out a new list, so a later save to stored does not change a list already
         * returned.
         */
        override suspend fun listPasswords(): CallResult<List<IPassword>> =
                if (failing) CallResult.Failure(IllegalStateException("source down")) else CallResult.Success(stored.toList())

        override suspend fun savePassword(password: IPassword): CallResult<Unit> {
            if (failing) return CallResult.Failure(IllegalStateException("source down"))
            stored.add(password)
            return CallResult.Success(Unit)
        }
    }

    /** The keychain's graph with these sources, in place of the one the app started with. */
    private fun start(vararg sources: Pair<String, PasswordSource>) {
        // startKoin refuses to start while another context is running, so the app's own context or
        // an earlier one is stopped first.
        stopKoin()
        startKoin {
            modules(keychainModule, module {
                // Each pair becomes a singleton under named(name), so start() with no pairs
                // registers no PasswordSource at all.
                sources.forEach { (name, source) -> single<PasswordSource>(named(name)) { source } }
            })
        }
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun screenListsThePasswordsOfAllSourcesOncePerDomainAndUser() {
        // Two working sources overlap on a.cz/jan with different passwords, and the third always
        // fails. The expected list has three entries, one per domain and user, with the first
        // source's password for a.cz. So the failing source must not empty the result.
        start(IPwdSource.PWD_DAO to Source(mutableListOf(Password("a.cz", "jan", "1"), Password("b.cz", "eva", "2"))),
                IPwdSource.PWD_SYNCHRO to Source(mutableListOf(Password("a.cz", "jan", "other"), Password("c.cz", "jan", "3"))),
                IPwdSource.PWD_WEBVIEW to Source(mutableListOf(), failing = true))
        val viewModel = GlobalContext.get().get<KeychainViewModel>()
        val states = mutableListOf<KeychainState>()
        // Dispatchers.Main here is Robolectric's main looper, which only advances when idled, so
        // the loop below drives the collection.
        val collector = CoroutineScope(Dispatchers.Main).launch { viewModel.state.collect { states.add(it) } }
        // Polls up to 100 times, idling the looper and sleeping 20 ms, until the latest state
        // lists 3 passwords. If that never happens, the assertion below fails as a mismatch.
        repeat(100) {
            if (states.lastOrNull()?.passwords?.size != 3) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
        }
        collector.cancel()
        val shown = states.last().passwords
        assertEquals(listOf("a.cz" to "1", "b.cz" to "2", "c.cz" to "3"), shown.map { it.domain to it.password })
    }

    @Test
    fun aSavedPasswordGoesToEverySourceAndTheFirstSourceAnswers() = runBlocking {
        val first = mutableListOf<IPassword>()
        val second = mutableListOf<IPassword>()
        start(IPwdSource.PWD_DAO to Source(first), IPwdSource.PWD_SYNCHRO to Source(second))
        // The save goes through the data source from the graph, so it passes through whatever
        // keychainModule puts in front of the sources.
        val dataSource = GlobalContext.get().get<IKeychainDataSource>()
        assertTrue(dataSource.savePassword(Password("a.cz", "jan", "1")).isSuccess())
        assertEquals(1, first.size)
        assertEquals(1, second.size)
        // Restarted with no sources, the same save must report failure.
        stopKoin()
        start()
        assertTrue(GlobalContext.get().get<IKeychainDataSource>().savePassword(Password("a.cz", "jan", "1")).isFailure())
    }
}
