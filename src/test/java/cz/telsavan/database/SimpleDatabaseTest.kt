/*
 * Tests SimpleTable subclasses whose columns are fields or getters marked @DbColumn with an index.
 * Each class is registered, with a SimpleDatabase before openWritable or with a
 * SimpleTableDataFormatProxy, and rows are written and read back through it. Registration builds
 * the CREATE TABLE statement from the class name, an _id autoincrement key and the marked members
 * in index order.
 */
package cz.telsavan.database

import org.junit.Assert.assertEquals
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Tables mapped from marked fields and getters by reflection, stored in SQLite. */
@RunWith(RobolectricTestRunner::class)
class SimpleDatabaseTest {

    /**
     * String maps to TEXT, Boolean to INTEGER and ByteArray to BLOB, and the getter's column is
     * named Weight, the getter's name without get.
     */
    class Note : SimpleTable() {
        @DbColumn(index = 1) @JvmField var text: String? = null
        @DbColumn(index = 2) @JvmField var pinned: Boolean = false
        @DbColumn(index = 3) @JvmField var data: ByteArray? = null
        private var weight: Long = 0

        @DbColumn(index = 4)
        fun getWeight(): Long = weight
        fun setWeight(value: Long) {
            weight = value
        }

        /**
         * This field is unmarked, so it is not stored and reads back null.
         */
        @JvmField var notStored: String? = null
    }

    class Unregistered : SimpleTable()

    class Flag : SimpleTable() {
        private var on = false

        @DbColumn(index = 1)
        fun getOn(): Boolean = on
        fun setOn(value: Boolean) {
            on = value
        }
    }

    open class Stamped : SimpleTable()

    /**
     * Event extends SimpleTable only through Stamped, which has no columns of its own, yet its
     * name column is still found and listed.
     */
    class Event : Stamped() {
        @DbColumn(index = 1) @JvmField var name: String? = null
    }

    @Test
    fun rowsRoundTripThroughTables() {
        val db = SimpleDatabase("notes.db", 1)
        val info = db.registerTable(Note::class.java)
        assertEquals("CREATE TABLE Note (_id INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT, pinned INTEGER, data BLOB, Weight INTEGER)",
            info.createString)
        db.openWritable(RuntimeEnvironment.getApplication())

        val first = db.insert(Note().apply { text = "a"; pinned = true; data = byteArrayOf(1, 2); setWeight(7); notStored = "x" })
        db.insert(Note().apply { text = "b" })
        assertEquals(1, first.columnId)
        assertEquals(2L, db.getRowCount(Note::class.java))

        first.text = "changed"
        // update returns the count of rows changed, here 1, for the row stored under first's
        // columnId.
        assertEquals(1, db.update(first))
        val read = db.list(Note::class.java, "text = ?", arrayOf("changed"), null)!!.single()
        assertEquals(1, read.columnId)
        assertEquals(true, read.pinned)
        assertArrayEquals(byteArrayOf(1, 2), read.data)
        assertEquals(7L, read.getWeight())
        assertNull(read.notStored)

        // pinned = true is stored as the integer 1, so the argument "1" matches only the first row
        // and removeFrom returns 1.
        assertEquals(1, db.removeFrom(Note::class.java, "pinned = ?", arrayOf("1")))
        assertEquals(listOf("b"), db.list(Note::class.java, null)!!.map { it.text })

        try {
            // A Note never inserted has no stored row, so update throws
            // NoRecordForUpdateException.
            db.update(Note())
            fail("a row never stored can't be updated")
        } catch (expected: SimpleDatabase.NoRecordForUpdateException) {
        }
        // A class never registered gives null from list and -1 from getRowCount.
        assertNull(db.list(Unregistered::class.java, null))
        assertEquals(-1L, db.getRowCount(Unregistered::class.java))
        db.close()
    }

    @Test
    fun tableExtendingADescendantOfSimpleTableListsItsRows() {
        val db = SimpleDatabase("events.db", 1)
        db.registerTable(Event::class.java)
        db.openWritable(RuntimeEnvironment.getApplication())
        db.insert(Event().apply { name = "start" })
        val read = db.list(Event::class.java, null)!!.single()
        assertEquals(1, read.columnId)
        assertEquals("start", read.name)
        db.close()
    }

    @Test
    fun booleanGetterColumnsRoundTripThroughProxyCursors() {
        val proxy = SimpleTableDataFormatProxy()
        proxy.registerTable(Flag::class.java)
        // createCursor builds a cursor from the given objects, and use closes it once parseCursor
        // has read it.
        val read = proxy.createCursor(Flag::class.java, listOf(Flag().apply { setOn(true) })).use {
            proxy.parseCursor(it, Flag::class.java)
        }
        assertEquals(listOf(true), read.map { it.getOn() })
    }
}
