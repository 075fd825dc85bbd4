/*
 * Routes close and every ProgramBinder bind to the delegate stored by the chosen constructor. The
 * constructor fixes delegateType, and each method branches on it before casting delegate.
 */
package unnamed

import android.database.sqlite.SQLiteProgram
import java.io.Closeable

/**
 * Forwards bindings either to a framework [SQLiteProgram] ([delegateType] 0) or to a [StatementDelegate] (1).
 */
open class SqliteProgramWrapper : ProgramBinder {
    @JvmField
    val delegateType: Int

    /**
     * Declared as Closeable; each method casts it to the type that delegateType selects.
     */
    @JvmField
    val delegate: Closeable?

    constructor(delegate: SQLiteProgram) {
        delegateType = 0
        this.delegate = delegate
    }

    final override fun close() {
        when (delegateType) {
            // Any delegateType other than 0 is treated as a StatementDelegate.
            0 -> (delegate as SQLiteProgram).close()
            else -> (delegate as StatementDelegate).close()
        }
    }

    final override fun bindString2(index: Int, value: String) {
        when (delegateType) {
            // SQLiteProgram bind indices start at 1.
            0 -> (delegate as SQLiteProgram).bindString(index, value)
            else -> (delegate as StatementDelegate).bindText(index, value)
        }
    }

    final override fun bindLong2(index: Int, value: Long) {
        when (delegateType) {
            0 -> (delegate as SQLiteProgram).bindLong(index, value)
            else -> (delegate as StatementDelegate).bindInteger(index, value)
        }
    }

    final override fun bindBlob2(index: Int, value: ByteArray) {
        when (delegateType) {
            0 -> (delegate as SQLiteProgram).bindBlob(index, value)
            else -> (delegate as StatementDelegate).bindBytes(index, value)
        }
    }

    /**
     * The parameters come as value then index. bindReal keeps that order, while
     * SQLiteProgram.bindDouble takes the index first.
     */
    final override fun bindDouble2(value: Double, index: Int) {
        when (delegateType) {
            0 -> (delegate as SQLiteProgram).bindDouble(index, value)
            else -> (delegate as StatementDelegate).bindReal(value, index)
        }
    }

    final override fun bindNull2(index: Int) {
        when (delegateType) {
            0 -> (delegate as SQLiteProgram).bindNull(index)
            else -> (delegate as StatementDelegate).bindNullValue(index)
        }
    }

    constructor(delegate: StatementDelegate?) {
        delegateType = 1
        this.delegate = delegate
    }
}
