/*
 * Sorts AccountInfo values in memory into the order the default-account query applies in SQL;
 * compare returns a negative number when info1 should come first.
 */
package cz.obrirel.auth.accountstorage.sqlitestorage

import java.util.Comparator

object DefaultAccountComparator  : Comparator<AccountInfo> {
    override fun compare(info1: AccountInfo, info2: AccountInfo): Int {
        // Newest default first, then newest created first
        return if (info1.lastDefaultTime != info2.lastDefaultTime) {
            info2.lastDefaultTime.compareTo(info1.lastDefaultTime)
        } else {
            info2.createTime.compareTo(info1.createTime)
        }
    }
}
