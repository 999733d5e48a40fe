package app.pellavia.tv.ui

import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import app.pellavia.mobile.domain.collection.model.CollectionDTO
import app.pellavia.tv.model.ContentListCard
import app.pellavia.tv.model.HistoryListCard
import app.pellavia.tv.ui.collection.CollectionListCardPresenter
import app.pellavia.tv.ui.content.ContentListCardPresenter
import app.pellavia.tv.ui.history.HistoryListCardPresenter

/**
 * Chooses a Leanback card presenter from each item's runtime type and caches one presenter per
 * concrete class, so items of the same class get the same presenter instance on every call.
 */
class CardPresenterSelector : PresenterSelector() {
    private val presentersMap = mutableMapOf<Class<*>, Presenter>()

    override fun getPresenter(item: Any): Presenter {
        // Keyed by exact class, so a subclass of ContentListCard gets its own cache entry.
        return presentersMap.getOrPut(item.javaClass) {
            // Any other type throws, and getOrPut stores nothing then, so it throws again each
            // time.
            when (item) {
                is ContentListCard -> ContentListCardPresenter()
                is HistoryListCard -> HistoryListCardPresenter()
                is CollectionDTO -> CollectionListCardPresenter()
                else -> throw RuntimeException("No presenter for $item")
            }
        }
    }
}
