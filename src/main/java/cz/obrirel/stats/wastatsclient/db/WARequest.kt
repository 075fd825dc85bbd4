package cz.obrirel.stats.wastatsclient.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One stored analytics action with the header it is sent under. */
@Entity
class WARequest(val header: String, val action: String) {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
}
