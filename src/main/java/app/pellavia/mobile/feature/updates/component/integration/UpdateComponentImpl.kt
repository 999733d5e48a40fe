/*
 * Adapts an UpdateStore to the UpdateComponent contract. Store states are mapped to screen models
 * and store labels to one-shot events, and the update action is sent to the store as a download
 * intent.
 */
package app.pellavia.mobile.feature.updates.component.integration

import app.pellavia.mobile.core.utils.asValue
import app.pellavia.mobile.feature.updates.component.UpdateComponent
import app.pellavia.mobile.feature.updates.component.mapper.updateLabelToEvent
import app.pellavia.mobile.feature.updates.component.mapper.updateStateToModel
import app.pellavia.mobile.feature.updates.component.store.UpdateStore
import com.arkivanov.decompose.value.Value
import com.arkivanov.decompose.value.operator.map
import com.arkivanov.mvikotlin.extensions.coroutines.labels
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapLatest

public class UpdateComponentImpl(
    private val updateStore: UpdateStore,
    private val output: (UpdateComponent.Output) -> Unit,
) : UpdateComponent {

    /**
     * As a getter, this calls asValue and map again on every read rather than holding one mapped
     * Value.
     */
    override val models: Value<UpdateComponent.Model>
        get() = updateStore
            .asValue()
            .map(updateStateToModel)

    override val events: Flow<UpdateComponent.Event>
        get() = updateStore.labels.mapLatest(updateLabelToEvent)

    /**
     * Progress and failures of the download come back through models and events, not through a
     * return value.
     */
    override fun onUpdate() = updateStore.accept(UpdateStore.Intent.DownloadUpdate)
}
