/*
 * Declares a suspending source that reports the latest update metadata wrapped in a Result.
 */
package app.pellavia.mobile.domain.update

import app.pellavia.mobile.domain.update.model.UpdateMeta

interface UpdateRepository {

    suspend fun getLastUpdate(): Result<UpdateMeta>
}
