package cz.obrirel.sbrowser.synchro.hist

import cz.obrirel.sbrowser.synchro.core.BaseSyncTree

/**
 * Names the history change-log table for the shared sync-tree base and supplies fresh empty
 * instances of this entity type.
 */
public class HistorySyncTree : BaseSyncTree<HistorySyncTree, HistorySync>() {
  public override val tableName: String
    get() = TABLE_NAME

  public override fun newEmptyInstance(): HistorySyncTree = HistorySyncTree()

  public companion object {
    public const val TABLE_NAME: String = "history_changelog"
  }
}
