/*
 * Declares the MVIKotlin store contract for updates: a download intent, loading, metadata, error
 * and download flags in State, and error labels.
 */
package app.pellavia.mobile.feature.updates.component.store

import app.pellavia.mobile.domain.update.model.UpdateMeta

import com.arkivanov.mvikotlin.core.store.Store

interface UpdateStore : Store<UpdateStore.Intent, UpdateStore.State, UpdateStore.Label> {

    sealed class Intent {

        object DownloadUpdate : Intent()
    }

    /**
     * A default State starts out loading, with no metadata and no error.
     */
    data class State(
        val isLoading: Boolean = true,
        val updateMeta: UpdateMeta? = null,
        val isError: Boolean = false,
        val isDownloadUpdate: Boolean = false
    )

    sealed class Label {

        data class UpdateError(val message: String) : Label()
    }
}
