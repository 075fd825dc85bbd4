package unnamed

/**
 * Marks a column of a synced row (HistorySync, HandoffSyncData). Its two flags are kept on the
 * field as given; nothing in the app reads them.
 */
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.RUNTIME)
annotation class SyncColumn(val enableDiff: Boolean = false, val temporary: Boolean = false)
