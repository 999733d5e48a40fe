/*
 * Actions reporting the outcome of loading update metadata: a failure, or the loaded value.
 */
package app.pellavia.mobile.feature.updates.component.store

import app.pellavia.mobile.domain.update.model.UpdateMeta

sealed class Action {

    object LoadUpdateMetaFailed : Action()

    class LoadedUpdateMeta(val updateMeta: UpdateMeta) : Action()
}
