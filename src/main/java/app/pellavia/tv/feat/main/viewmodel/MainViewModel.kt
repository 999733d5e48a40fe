/*
 * Builds the state for a TV main screen by starting six coroutines in viewModelScope at
 * construction. Each one collects a repository or use-case flow and writes its own field of a
 * single MainScreenState. Domain items are mapped to ContentListCard or HistoryListCard first.
 * Each update copies the current state and replaces only its own field, so the other rows keep
 * their latest data. The history collector also keeps the raw items so that a card id can later be
 * resolved back to its HistoryItem.
 */
package app.pellavia.tv.feat.main.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.pellavia.mobile.domain.collection.CollectionRepository
import app.pellavia.mobile.domain.favorite.FavoriteRepository
import app.pellavia.mobile.domain.history.HistoryRepository
import app.pellavia.mobile.domain.history.model.HistoryItem
import app.pellavia.mobile.domain.home.GetAnimeUseCase
import app.pellavia.mobile.domain.home.GetCartoonUseCase
import app.pellavia.mobile.domain.home.GetFilmsUseCase
import app.pellavia.mobile.domain.home.GetSerialUseCase
import app.pellavia.tv.model.ContentListCard
import app.pellavia.tv.model.HistoryListCard
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class MainViewModel(
    favoriteRepository: FavoriteRepository,
    historyRepository: HistoryRepository,
    collectionRepository: CollectionRepository,
    getFilmsUseCase: GetFilmsUseCase,
    getSerialUseCase: GetSerialUseCase,
    getCartoonUseCase: GetCartoonUseCase,
    getAnimeUseCase: GetAnimeUseCase,
) : ViewModel() {

    /**
     * Six fixed row ids; _rowList starts with this list and nothing in this class ever changes it.
     */
    val rowIds = listOf<Long>(1, 2, 3, 4, 5, 6)
    private val _state = MutableStateFlow(MainScreenState())
    val state: StateFlow<MainScreenState> = _state
    private val _rowList = MutableStateFlow(rowIds)
    val rowList: StateFlow<List<Long>> = _rowList

    /**
     * Replaced as a whole on every history emission and stays empty until the first one arrives.
     */
    var historyItemList = emptyList<HistoryItem>()

    init {
        // These collectors run until viewModelScope is cancelled when the ViewModel is cleared, so
        // they must not be started again elsewhere.
        viewModelScope.launch {
            collectionRepository.getCollection().collectLatest {
                // viewModelScope dispatches on the main thread and MutableStateFlow.emit does not
                // suspend, so this read-copy-emit finishes before another collector can run, and
                // no row's update is lost.
                _state.emit(_state.value.copy(collection = it))
            }
        }

        viewModelScope.launch {
            favoriteRepository
                .observeFavoriteList()
                .collectLatest {
                    // Favorite ids are already strings and pass through unchanged, and the country
                    // is shown as the card description.
                    val cards = it.map { domain ->
                        ContentListCard(
                            id = domain.id,
                            title = domain.title,
                            description = domain.country,
                            image = domain.poster
                        )
                    }
                    _state.emit(_state.value.copy(favorites = cards))
                }
        }

        viewModelScope.launch {
            getAnimeUseCase()
                .collectLatest {
                    // The numeric id becomes a string to match the card type, and the description
                    // is left empty; the cartoon, film and serial collectors below map their items
                    // the same way.
                    val cards = it.map { domain ->
                        ContentListCard(
                            id = domain.id.toString(),
                            title = domain.title,
                            description = "",
                            image = domain.posterImage
                        )
                    }
                    _state.emit(_state.value.copy(anime = cards))
                }
        }

        viewModelScope.launch {
            getCartoonUseCase()
                .collectLatest {
                    val cards = it.map { domain ->
                        ContentListCard(
                            id = domain.id.toString(),
                            title = domain.title,
                            description = "",
                            image = domain.posterImage
                        )
                    }
                    _state.emit(_state.value.copy(cartoons = cards))
                }
        }

        viewModelScope.launch {
            getFilmsUseCase()
                .collectLatest {
                    val cards = it.map { domain ->
                        ContentListCard(
                            id = domain.id.toString(),
                            title = domain.title,
                            description = "",
                            image = domain.posterImage
                        )
                    }
                    _state.emit(_state.value.copy(films = cards))
                }
        }

        viewModelScope.launch {
            getSerialUseCase()
                .collectLatest {
                    val cards = it.map { domain ->
                        ContentListCard(
                            id = domain.id.toString(),
                            title = domain.title,
                            description = "",
                            image = domain.posterImage
                        )
                    }
                    _state.emit(_state.value.copy(serials = cards))
                }
        }

        viewModelScope.launch {
            historyRepository.getHistory().collectLatest {
                // Stored before the state is emitted, so any history card the UI shows can already
                // be found by getHistoryItemById.
                historyItemList = it
                val cards = it.map { historyItem ->
                    HistoryListCard(
                        id = historyItem.id,
                        title = historyItem.title,
                        image = historyItem.poster,
                        description = historyItem.description.orEmpty(),
                        percent = historyItem.watchedPercent
                    )
                }
                _state.emit(_state.value.copy(history = cards))
            }
        }
    }

    /**
     * Linear search over the latest history list; returns null when the id is absent or no history
     * has been received yet.
     */
    fun getHistoryItemById(id: String) = historyItemList.find { it.id == id }
}
