/*
 * Defines what the update screen exposes: its current state as Model, one-off Event messages such
 * as errors, an onUpdate action, and Output signals meant for the parent.
 */
package app.pellavia.mobile.feature.updates.component

import app.pellavia.mobile.domain.update.model.UpdateMeta
import com.arkivanov.decompose.value.Value
import kotlinx.coroutines.flow.Flow

public interface UpdateComponent {
    public val models: Value<Model>
    public val events: Flow<Event>

    public fun onUpdate()

    /**
     * Exactly one of these describes the screen at a time; the mapper picks it from the store
     * state.
     */
    public sealed class Model {
        public object Loading : Model()
        public object ErrorHappened : Model()
        public data class NewUpdateAvailable(
            public val metadata: UpdateMeta,
            public val isLoading: Boolean,
        ) : Model()

        public class LastUpdateInstalled(
            public val metadata: UpdateMeta,
        ) : Model()
    }

    /**
     * Events are one-off notices delivered through the events flow, so a shown error does not stay
     * in Model.
     */
    public sealed class Event {
        public class UpdateError(
            public val message: String,
        ) : Event()
    }

    public interface Output {
        public object OnBackClicked : Output
    }
}
