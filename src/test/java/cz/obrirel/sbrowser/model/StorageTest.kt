/*
 * Each test writes through the app's own DAOs and helpers on the Room databases from BaseDatabase
 * and BaseDatabase2, then reads the rows back through a DAO to check what was stored. Favourites
 * are checked as chains: parentKey names an entry's folder and predKey names the entry before it,
 * so order, moves and refused repeats all show in those keys and in the row count. Autofill values
 * form a similar chain through predecessor, and panels keep their order in panelNumber.
 */
package cz.obrirel.sbrowser.model

import android.os.Bundle
import android.os.Parcel
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.favorites.FavoritesUtils
import cz.obrirel.sbrowser.favorites.FavoritesUtils.ConflictException
import cz.obrirel.sbrowser.synchro.autofill.AutoFillDAO
import cz.obrirel.sbrowser.synchro.autofill.AutofillData
import cz.obrirel.sbrowser.synchro.core.BaseSyncDAO
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Favourites, history (the speed dial's rows), read-later items, passwords and panels on the app's Room databases, as the app stores them. */
@RunWith(RobolectricTestRunner::class)
class StorageTest {

    @Test
    fun favouritesKeepTheirOrderAndFolderAndRefuseARepeat() {
        val context = Application.getAppContext()
        // first is kept for its key, since the second root entry must point back to it.
        val first = FavoritesUtils.add(context, "Jedna", "https://one.example/", -1, null)
        // The entry added with no title or URL serves as the folder below; its own title and key
        // are read back later.
        val folder = FavoritesUtils.add(context, null, null, -1, null)
        // Passing the folder as the last argument puts Dva inside it, so the root lists three
        // entries, not four.
        FavoritesUtils.add(context, "Dva", "https://two.example/", -1, folder)
        FavoritesUtils.add(context, "Tri", "https://three.example/", -1, null)

        val root = FavoritesUtils.list(null as Favorite?, null, true)
        assertEquals(listOf("Jedna", folder.title, "Tri"), root.map { it.title })
        // The chain traced: Jedna has no predecessor, the folder follows Jedna, and Tri follows
        // the folder; Dva sits in another parent and is not part of this chain.
        assertEquals(listOf(null, first.key, folder.key), root.map { it.predKey })
        assertEquals(listOf("https://two.example/"), FavoritesUtils.list(folder, null, true).map { it.url })
        try {
            // The same title and URL at the root again must throw ConflictException; reaching fail
            // means the repeat was accepted.
            FavoritesUtils.add(context, "Jedna", "https://one.example/", -1, null)
            fail("a repeated favourite is a conflict")
        } catch (expected: ConflictException) {
        }
        // Four rows are Jedna, the folder, Dva and Tri, so the refused repeat wrote nothing.
        assertEquals(4, BaseDatabase.getInstance().favoriteDAO().allObjects.size)
    }

    @Test
    fun aFavouriteMovedIntoAFolderLeavesTheChainItLeftWhole() {
        val context = Application.getAppContext()
        val first = FavoritesUtils.add(context, "Jedna", "https://one.example/", -1, null)
        val moved = FavoritesUtils.add(context, "Dva", "https://two.example/", -1, null)
        val last = FavoritesUtils.add(context, "Tri", "https://three.example/", -1, null)
        val folder = FavoritesUtils.add(context, null, null, -1, null)
        // Only the new parent is passed, which moves Dva into the folder.
        FavoritesUtils.update(moved, null, null, folder, false, false)

        val favorites = BaseDatabase.getInstance().favoriteDAO()
        // Tri used to follow Dva; after the move its predKey must skip to Jedna, or the root chain
        // would point at a row now inside the folder.
        assertEquals(first.key, favorites[last.key, null]!!.predKey)
        // Dva is the only entry in the folder, so it has no predecessor there.
        assertEquals(folder.key to null, favorites[moved.key, null]!!.let { it.parentKey to it.predKey })
    }

    @Test
    fun aFavouriteReadBackFromASavedStateIsEditedInItsOwnRow() {
        val favourite = FavoritesUtils.add(Application.getAppContext(), "Jedna", "https://one.example/", -1, null)
        // A screen's saved state, written to a parcel and read back as after the process was killed.
        val parcel = Parcel.obtain()
        parcel.writeBundle(Bundle().apply { putSerializable("favorite", favourite) })
        parcel.setDataPosition(0)
        // readBundle needs Favorite's class loader to rebuild the serialized object; the result is
        // a separate copy, not the instance that add returned.
        val restored = parcel.readBundle(Favorite::class.java.classLoader)!!.getSerializable("favorite") as Favorite
        parcel.recycle()
        // Renaming the copy must change the stored row: a single row titled Dva means no second
        // row was inserted and the old title is gone.
        FavoritesUtils.update(restored, "Dva", null, null, false, false)

        assertEquals(listOf("Dva"), BaseDatabase.getInstance().favoriteDAO().allObjects.map { it.title })
    }

    @Test
    fun aPasswordSavedAgainKeepsTheOtherUsersOfItsDomain() {
        val passwords = BaseDatabase.getInstance().pwdDAO()
        passwords.insert("a.example", "", "jan", "1")
        passwords.insert("a.example", "", "eva", "2")
        // jan is saved a second time for the same domain, and the new password replaces his first
        // one.
        passwords.insert("a.example", "", "jan", "3")
        // eva's row stays beside jan's; sorting by username makes the check independent of row
        // order.
        assertEquals(listOf("eva" to "2", "jan" to "3"), passwords.allObjects.map { it.username to it.password }.sortedBy { it.first })
    }

    @Test
    fun autofillValuesOfAFieldKeepOneChainWhenOneIsRemoved() {
        // Three forms send an e-mail each, signed out (the autofill bridge saves them on the main thread).
        val autofill = AutoFillDAO()
        // Each value is saved by its own batchInsert call, so they arrive in the order jan, eva,
        // petr; each key is rebuilt from AutofillData for the field name and value.
        val (jan, eva, petr) = listOf("jan@a.example", "eva@b.example", "petr@c.example").map { value ->
            autofill.batchInsert(JSONObject().put("data", JSONArray().put(JSONObject().put("flavor", "email").put("value", value))).toString(), false)
            AutofillData("email", value).key
        }
        // The autofill dialog removes the middle one.
        autofill.delete(autofill.findRecordByKey(eva, null)!!)

        // The newest leads and the oldest now follows it.
        val chain = BaseDatabase.getInstance().autoFillTreeDAO().allObjects.filter { it.parent == "email" }
        // Two entries remain: eva's key is gone, and jan now points to petr instead of eva.
        assertEquals(mapOf(petr to null, jan to petr), chain.associate { it.key to it.predecessor })
    }

    @Test
    fun panelsAfterAClosedOneMoveDownANumber() {
        val panels = BaseDatabase.getInstance().panelDAO()
        val urls = listOf("https://one.example/", "https://two.example/", "https://three.example/")
        // The panels are numbered 0, 1 and 2; save returns the stored panel, which the delete
        // below uses.
        val saved = urls.mapIndexed { number, url -> panels.save(Panel(number, url, false), true) }
        panels.delete(saved[1], true)
        // The panel numbered above 1 moves down one, from 2 to 1, while panel 0 keeps its number;
        // the condition passed is the one getRusWhereCondition builds from null.
        runBlocking { panels.decrementPaneNumberQuery(1, BaseSyncDAO.getRusWhereCondition(null as Int?)) }
        // Only these three URLs are compared, so any other panel rows don't affect the check.
        assertEquals(mapOf(urls[0] to 0, urls[2] to 1), panels.allObjects.filter { it.url in urls }.associate { it.url to it.panelNumber })
    }

    @Test
    fun historyCountsTheSpeedDialRowsAndReadLaterListsUnreadFirst() {
        val history = BaseDatabase2.getInstance().historyDAO()
        history.save(History("https://one.example/", "One", 1, -1, 1))
        // The two rows differ only in their last constructor argument, and only one of them is
        // counted for the speed dial below.
        history.save(History("https://two.example/", "Two", 1, -1, 0))
        // Both rows are stored, so the count of 1 below shows a filter at work, not a lost row.
        assertEquals(2, history.allObjects.size)
        // the speed dial's configuration counts them off the main thread, as Room requires
        assertEquals(1, CompletableFuture.supplyAsync { history.getSpeedDialItemDefaultCount(null) }.get())

        val readLater = BaseDatabase.getInstance().readLaterItemDAO()
        readLater.insert("https://a.example/clanek", "Prvni clanek")
        // insert returns the stored item, which is then marked archived and saved again.
        val read = readLater.insert("https://b.example/zprava", "Druha zprava")!!
        read.archived = true
        readLater.save(read)
        // The third argument "DELETE" keeps this item out of both sorted lists below.
        readLater.insert("https://c.example/pryc", "Smazany", "DELETE")
        // With a null filter, every item not left out is listed, the unarchived one before the
        // archived one.
        assertEquals(listOf("Prvni clanek", "Druha zprava"), readLater.getAllSorted(null).map { it.title })
        // A text filter keeps only the title that contains "zprava".
        assertEquals(listOf("Druha zprava"), readLater.getAllSorted("zprava").map { it.title })
        // A URL that was never inserted reads back as null.
        assertNull(readLater["https://d.example/"])
    }
}
