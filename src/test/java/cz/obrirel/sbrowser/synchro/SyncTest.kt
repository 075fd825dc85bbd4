package cz.obrirel.sbrowser.synchro

import android.os.Looper
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.SignInPanel
import cz.obrirel.sbrowser.common.network.LoginApiInteractor
import cz.obrirel.sbrowser.favorites.FavoritesUtils
import cz.obrirel.sbrowser.keychain.viewmodel.KeychainState
import cz.obrirel.sbrowser.keychain.viewmodel.KeychainViewModel
import cz.obrirel.sbrowser.model.BaseDatabase
import cz.obrirel.sbrowser.model.BaseDatabase2
import cz.obrirel.sbrowser.model.Favorite
import cz.obrirel.sbrowser.model.History
import cz.obrirel.sbrowser.model.Pwd
import cz.obrirel.sbrowser.synchro.autofill.AutofillSyncManager
import cz.obrirel.sbrowser.synchro.core.SyncDatabaseHelper
import cz.obrirel.sbrowser.synchro.core.SyncInteractorImpl
import cz.obrirel.sbrowser.synchro.core.SyncMetaStorage
import cz.obrirel.sbrowser.synchro.fav.FavSyncService
import cz.obrirel.sbrowser.synchro.fav.FavSynchro
import cz.obrirel.sbrowser.synchro.fav.FavSynchroUtils
import cz.obrirel.sbrowser.synchro.handoff.HandoffSyncManager
import cz.obrirel.sbrowser.synchro.hist.HistorySyncManager
import cz.obrirel.sbrowser.synchro.pwd.PwdSynchro
import cz.obrirel.sbrowser.synchro.pwd.PwdTree
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.CompletableFuture

/** Sync of favourites, passwords and history against the sync API's stand-in, for a signed-in user. */
@RunWith(RobolectricTestRunner::class)
class SyncTest {
    private val server = SyncApiServer()
    private val app get() = Application.getAppContext()

    @Before
    fun pointAtStandIn() {
        SyncInteractorImpl.URL = server.url()
        LoginApiInteractor.GET_RUS_HASH = server.rusHashUrl()
        // A new process: the sync's singletons of an earlier test's app hold that app's databases.
        fun set(type: Class<*>, field: String, value: Any?) = type.getDeclaredField(field).apply { isAccessible = true }.set(null, value)
        for ((type, field) in listOf(SyncDatabaseHelper::class.java to "instance", HistorySyncManager::class.java to "mInstance",
                HandoffSyncManager::class.java to "instance", AutofillSyncManager::class.java to "instance",
                SyncMetaStorage::class.java to "mInstance", PwdTree::class.java to "instance")) set(type, field, null)
        val database = BaseDatabase.getInstance()
        for (type in listOf(FavSynchro::class.java, FavSynchroUtils::class.java)) {
            set(type, "favoriteDAO", database.favoriteDAO())
            set(type, "favoriteBackupDAO", database.favoriteBackupDAO())
            set(type, "favoriteChangelogDAO", database.favoriteChangelogDAO())
        }
        set(PwdSynchro::class.java, "pwdDAO", database.pwdDAO())
        // the main screen makes the sync managers (on the main thread) when it resumes
        HistorySyncManager.getInstance()
    }

    @After
    fun stop() {
        SignInPanel.signOut()
        server.close()
    }

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    @Test
    fun turningSyncOnMergesTheDevicesFavouritesWithTheAccountsOnes() {
        server.put("fav", JSONObject().put("key", "remote-1").put("client_time", 1L)
            .put("value", JSONObject().put("title", "Vzdaleny").put("url", "https://remote.example/")))
        FavoritesUtils.add(app, "Mistni", "https://local.example/", -1, null)
        val user = SignInPanel.signInDirectly()

        // the sync settings that open after the sign-in turn favourites sync on, keeping what is on the device
        CompletableFuture.runAsync { FavSynchro.enable(app, true) }.get()

        assertEquals(listOf("https://remote.example/", "https://local.example/").sorted(),
            server.items("fav").map { it.getJSONObject("value").optString("url") }.sorted())
        val favourites = FavoritesUtils.list(null as Favorite?, user.userId, true)
        assertEquals(listOf("Mistni", "Vzdaleny"), favourites.map { it.title }.sorted())
        assertEquals(0, BaseDatabase.getInstance().favoriteChangelogDAO().getLocalChangelog(user.userId).size)
    }

    @Test
    fun theFavouritesServiceSendsLocalChangesAndTakesTheOtherDevicesOnes() {
        val user = SignInPanel.signInDirectly()
        // favourites sync turned on in the settings (off the main thread, as the screen runs it)
        CompletableFuture.runAsync { FavSynchro.enable(app, true) }.get()
        FavoritesUtils.add(app, "Novy", "https://new.example/", -1, null)
        server.put("fav", JSONObject().put("key", "remote-2").put("client_time", 2L)
            .put("value", JSONObject().put("title", "Z jineho zarizeni").put("url", "https://other.example/")))

        // the main screen starts the service when it resumes
        shadowOf(app as android.app.Application).clearStartedServices()
        FavSyncService.start(app)
        val started = shadowOf(app as android.app.Application).nextStartedService
        assertEquals(FavSyncService::class.java.name, started.component!!.className)
        val service = Robolectric.buildService(FavSyncService::class.java, started).create().startCommand(0, 1)
        idleUntil { shadowOf(service.get()).isStoppedBySelf }
        assertTrue(shadowOf(service.get()).isStoppedBySelf)

        assertEquals(listOf("https://new.example/", "https://other.example/"),
            server.items("fav").map { it.getJSONObject("value").optString("url") }.sorted())
        assertEquals(listOf("Novy", "Z jineho zarizeni"), FavoritesUtils.list(null as Favorite?, user.userId, true).map { it.title }.sorted())
        assertEquals(0, BaseDatabase.getInstance().favoriteChangelogDAO().getLocalChangelog(user.userId).size)
    }

    @Test
    fun anotherAccountsRecentlySyncedFavouritesStayOnTheDeviceAfterItSignsOut() {
        FavoritesUtils.add(app, "Mistni", "https://local.example/", -1, null)
        val user = SignInPanel.signInDirectly()
        CompletableFuture.runAsync { FavSynchro.enable(app, true) }.get()
        SignInPanel.signOut()

        // the main screen starts the favourites service when it resumes, which first clears old accounts' data
        FavSyncService.start(app)
        assertEquals(listOf("Mistni"), FavoritesUtils.list(null as Favorite?, user.userId, true).map { it.title })
    }

    @Test
    fun aSyncedPasswordIsStoredEncryptedAndTheKeychainShowsIt() {
        SignInPanel.signInDirectly()
        // password sync turned on in the settings, then a password saved on a page (both off the main thread)
        CompletableFuture.runAsync { PwdSynchro.enable(app) }.get()
        assertTrue(CompletableFuture.supplyAsync { PwdSynchro.put(Pwd("login.example", "jan", "tajne heslo")) }.get())

        val stored = server.items("pwd").single { it.getString("key") == "jan@login.example@" }
        assertEquals("login.example@", stored.getString("parent_key"))
        assertNotEquals("tajne heslo", stored.getJSONObject("value").getString("password"))

        // the keychain screen's view model, from the app's graph of password sources
        val viewModel = GlobalContext.get().get<KeychainViewModel>()
        val states = mutableListOf<KeychainState>()
        val collector = CoroutineScope(Dispatchers.Main).launch { viewModel.state.collect { states.add(it) } }
        idleUntil { states.lastOrNull()?.passwords?.isNotEmpty() == true }
        collector.cancel()
        assertEquals(listOf(Triple("login.example", "jan", "tajne heslo")),
            states.last().passwords.map { Triple(it.domain, it.username, it.password) })
    }

    @Test
    fun passwordsBroughtBackFromTheCloudKeepTheirRealm() {
        SignInPanel.signInDirectly()
        // a page's HTTP sign-in saved before password sync is turned on, then sync turned on (off the main thread)
        val passwords = BaseDatabase.getInstance().pwdDAO()
        passwords.insert("intranet.example", "Sprava", "jan", "tajne heslo")
        CompletableFuture.runAsync { PwdSynchro.enable(app) }.get()

        // turned off again, taking the cloud's passwords back to the device
        CompletableFuture.runAsync { PwdSynchro.disable(app, true) }.get()
        assertEquals(listOf(listOf("intranet.example", "Sprava", "jan", "tajne heslo")),
            passwords.allObjects.map { listOf(it.domain, it.realm, it.username, it.password) })
    }

    @Test
    fun historyIsSharedBetweenTheUsersDevices() {
        server.put("history", JSONObject().put("key", "other-visit").put("client_time", 1L).put("value",
            JSONObject().put("url", "https://other-device.example/").put("title", "Z jineho zarizeni").put("deviceId", "other-device")))
        BaseDatabase2.getInstance().historyDAO().save(History("https://visited.example/clanek", "Navstiveny clanek", 1, -1, 0))
        val user = SignInPanel.signInDirectly()

        // the sync settings turn history sync on for the signed-in user (off the main thread)
        CompletableFuture.runAsync { HistorySyncManager.getInstance().login(user, true) }.get()
        val synced = BaseDatabase2.getInstance().historySyncDataDAO()
        idleUntil { synced.getCountByQuery("url='https://other-device.example/'") > 0 }

        val sent = server.items("history").map { it.getJSONObject("value") }
        assertTrue(sent.toString(), sent.any { it.optString("url") == "https://visited.example/clanek" && it.optString("title") == "Navstiveny clanek" })
        assertEquals(listOf("other-device"), synced.getByQuery("url='https://other-device.example/'")!!.map { it.deviceId })
    }

    @Test
    fun bothVisitsOfARedirectedPageReachTheSyncedHistory() {
        server.put("history", JSONObject().put("key", "other-visit").put("client_time", 1L).put("value",
            JSONObject().put("url", "https://other-device.example/").put("title", "Z jineho zarizeni").put("deviceId", "other-device")))
        val history = BaseDatabase2.getInstance().historyDAO()
        history.save(History("https://visited.example/clanek", "Navstiveny clanek", 1, -1, 0))
        // two devices' history: the sync keeps mirroring this device's visits
        val user = SignInPanel.signInDirectly()
        CompletableFuture.runAsync { HistorySyncManager.getInstance().login(user, true) }.get()
        idleUntil { SyncMetaStorage.getInstance().getMeta(HistorySyncManager.SYNC_HISTORY_TREE_NAME, user.userId).lastSync > 1 }

        // a page that redirected to another domain: the history updater stores the address before the redirect, then
        // the page, one after the other (off the main thread)
        CompletableFuture.runAsync {
            history.save(History("https://short.example/a", "Clanek", 1, -1, 0))
            history.save(History("https://news.example/clanek", "Clanek", 1, -1, 0))
        }.get()
        val synced = BaseDatabase2.getInstance().historySyncDataDAO()
        fun mirrored() = listOf("https://short.example/a", "https://news.example/clanek").filter { synced.getCountByQuery("url='$it'") > 0 }
        idleUntil { mirrored().size == 2 }
        assertEquals(listOf("https://short.example/a", "https://news.example/clanek"), mirrored())
    }

    @Test
    fun signingOutOfHistorySyncKeepsTheHistoryOnTheDevice() {
        val history = BaseDatabase2.getInstance().historyDAO()
        history.save(History("https://visited.example/clanek", "Navstiveny clanek", 1, -1, 0))
        val user = SignInPanel.signInDirectly()
        CompletableFuture.runAsync { HistorySyncManager.getInstance().login(user, true) }.get()
        idleUntil { SyncMetaStorage.getInstance().getMeta(HistorySyncManager.SYNC_HISTORY_TREE_NAME, user.userId).lastSync > 1 }

        // the sync settings' sign-out ends history sync (off the main thread, as its view model runs it)
        CompletableFuture.runAsync { HistorySyncManager.getInstance().logout() }.get()

        assertEquals(listOf("https://visited.example/clanek"), history.allObjects.map { it.url })
    }
}
