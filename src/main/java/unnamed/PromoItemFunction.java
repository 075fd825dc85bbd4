/*
 * Database work bound to one PromoItem and its DAO, run later with the SQLiteConnection passed to
 * invoke. The mode picks the operation, and the DAO helper's result is returned unchanged.
 */
package unnamed;

import cz.obrirel.sbrowser.model.PromoItem;
import cz.obrirel.sbrowser.model.dao.PromoItemDAO_Impl;

import kotlin.jvm.functions.Function1;

public final class PromoItemFunction implements Function1 {
    /**
     * Fixed at construction, so one instance always performs the same operation.
     */
    public final int mode;
    public final PromoItemDAO_Impl dao$delegate;
    public final PromoItem item;

    public PromoItemFunction(PromoItemDAO_Impl promoItemDAO_Impl, PromoItem promoItem, int i) {
        this.mode = i;
        this.dao$delegate = promoItemDAO_Impl;
        this.item = promoItem;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            // Mode 0 removes the item and mode 1 inserts it.
            case 0:
                PromoItem promoItem3 = this.item;
                SQLiteConnection __connection3 = (SQLiteConnection) obj;
                return PromoItemDAO_Impl.removeItem(this.dao$delegate, promoItem3, __connection3);
            case 1:
                PromoItem promoItem = this.item;
                SQLiteConnection __connection = (SQLiteConnection) obj;
                return PromoItemDAO_Impl.insertItem(this.dao$delegate, promoItem, __connection);
            // Every mode other than 0 and 1, negatives included, lands here as an update.
            default:
                PromoItem promoItem2 = this.item;
                SQLiteConnection __connection2 = (SQLiteConnection) obj;
                return PromoItemDAO_Impl.updateItem(this.dao$delegate, promoItem2, __connection2);
        }
    }
}
