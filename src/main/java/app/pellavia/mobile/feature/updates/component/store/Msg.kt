/*
 * Messages describing state changes: metadata loading failed or succeeded, and a download started
 * or completed.
 */
package app.pellavia.mobile.feature.updates.component.store

import app.pellavia.mobile.domain.update.model.UpdateMeta

sealed interface Msg {

    object LoadUpdateMetaFailed : Msg

    class LoadedUpdateMeta(val updateMeta: UpdateMeta) : Msg

    object DownloadStarted : Msg

    object DownloadComplete : Msg
}
