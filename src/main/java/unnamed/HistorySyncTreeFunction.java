/*
 * Wraps one history sync tree and its DAO as a function of a DbConnection. kind 0 runs insertTree,
 * kind 1 runs updateTree, and any other kind runs deleteTree. invoke casts its argument to
 * DbConnection and returns what the chosen DAO method returns.
 */
package unnamed;

import cz.obrirel.sbrowser.synchro.hist.HistorySyncDAO_HistorySyncTreeDAO_Impl;
import cz.obrirel.sbrowser.synchro.hist.HistorySyncTree;

import kotlin.jvm.functions.Function1;

public final class HistorySyncTreeFunction implements Function1 {

    public final int kind;
    public final HistorySyncDAO_HistorySyncTreeDAO_Impl dao;
    public final HistorySyncTree tree;

    public HistorySyncTreeFunction(HistorySyncDAO_HistorySyncTreeDAO_Impl historySyncTreeDAO_Impl, HistorySyncTree historySyncTree, int i) {
        this.kind = i;
        dao = historySyncTreeDAO_Impl;
        tree = historySyncTree;
    }

    @Override
    public final Object invoke(Object connection) {
        switch (kind) {
            case 0:
                return HistorySyncDAO_HistorySyncTreeDAO_Impl.insertTree(dao, tree, (DbConnection) connection);
            case 1:
                return HistorySyncDAO_HistorySyncTreeDAO_Impl.updateTree(dao, tree, (DbConnection) connection);
            // Because delete is the default, any kind other than 0 or 1 deletes the tree.
            default:
                return HistorySyncDAO_HistorySyncTreeDAO_Impl.deleteTree(dao, tree, (DbConnection) connection);
        }
    }
}
