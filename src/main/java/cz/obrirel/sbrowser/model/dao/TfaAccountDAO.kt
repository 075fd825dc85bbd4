/*
 * Binds the shared BasicDAO operations to the tfa_account table through tableName.
 */
package cz.obrirel.sbrowser.model.dao

import androidx.room.Dao
import cz.obrirel.sbrowser.model.TfaAccount

@Dao
abstract class TfaAccountDAO : BasicDAO<TfaAccount>(){

    override val tableName: String get() = "tfa_account"
}
