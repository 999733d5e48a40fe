/*
 * Converts update store states and labels into the component's models and events.
 */
package app.pellavia.mobile.feature.updates.component.mapper

import app.pellavia.mobile.feature.updates.component.UpdateComponent
import app.pellavia.mobile.feature.updates.component.store.UpdateStore

public val updateStateToModel: (UpdateStore.State) -> UpdateComponent.Model = { state ->
    val metadata = state.updateMeta
    when {
        // Branches are checked in order, so a state that is both loading and failed shows Loading,
        // and either flag hides the metadata.
        state.isLoading -> UpdateComponent.Model.Loading
        state.isError -> UpdateComponent.Model.ErrorHappened
        // An available update keeps its metadata on screen, while isDownloadUpdate drives the
        // inline loading flag during the download.
        metadata != null && metadata.isUpdateAvailable -> UpdateComponent.Model.NewUpdateAvailable(
            metadata = metadata,
            isLoading = state.isDownloadUpdate,
        )

        else -> UpdateComponent.Model.LastUpdateInstalled(metadata = metadata!!)
    }
}

/**
 * Copies the label's message into the event unchanged.
 */
public val updateLabelToEvent: (UpdateStore.Label) -> UpdateComponent.Event = { label ->
    when (label) {
        is UpdateStore.Label.UpdateError -> UpdateComponent.Event.UpdateError(label.message)
    }
}
