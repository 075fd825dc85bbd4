package unnamed

/** Container holding the SQL statement and callback to bind the statement arguments.  */
class SqlStatement constructor(sql: String, onBindStatement: UnprocessedBind) {
    /** The SQL statement to be executed.  */
    val sql: String

    /** Callback that binds the query arguments, wrapping the one passed in.  */
    val onBindStatement: UnprocessedBind

    init {
        this.sql = sql
        // A new UnprocessedBind wraps the given callback, so the field never holds the caller's
        // own instance.
        this.onBindStatement = UnprocessedBind(onBindStatement, 11)
    }
}
