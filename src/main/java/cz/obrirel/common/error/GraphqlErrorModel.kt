package cz.obrirel.common.error

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * @param message - description of the error
 * @param status - status code
 * @param category - name of an error group
 * @param errorId - own id to distinguish source of the error
 * @param stack - detail of the error (optional)
 * @param entityId - will contain an id of the entity from the path, which has the error
 */
@Parcelize
data class GraphqlErrorModel(val message: String, val status: Int, val category: String?,
                             val errorId: String?, val stack: String?, val entityId: Int): Parcelable
