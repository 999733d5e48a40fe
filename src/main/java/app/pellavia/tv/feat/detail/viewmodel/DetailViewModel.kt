/*
 * Drives a TV content detail screen: it loads one item by id, publishes the screen's display state
 * as a StateFlow of DetailRow, and sends one-off navigation events through a SharedFlow.
 * getContentDetailById has to run first, because it stores the id and the latest ContentDetail
 * that the play, favorite and trailer handlers read. Until a non-null detail arrives, play and
 * favorite do nothing and trailer reports unsupported. A favorite toggle updates the stored detail
 * and re-emits the row, so the view changes without a reload. Every row emitted here carries id 1.
 */
package app.pellavia.tv.feat.detail.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.pellavia.mobile.common.ui.models.SelectItemModelTV
import app.pellavia.mobile.common.ui.models.SelectListType
import app.pellavia.mobile.core.extension.getYouTubeVideoId
import app.pellavia.mobile.domain.content.detail.ContentDetail
import app.pellavia.mobile.domain.content.detail.GetContentDetailUseCase
import app.pellavia.mobile.domain.favorite.FavoriteRepository
import app.pellavia.mobile.domain.favorite.model.FavoriteItem
import app.pellavia.mobile.domain.favorite.usecase.AddToFavoriteUseCase
import app.pellavia.mobile.domain.favorite.usecase.RemoveFromFavoriteUseCase
import app.pellavia.tv.extention.createStringWithDivider
import app.pellavia.tv.feat.detail.model.DetailScreenEvent
import app.pellavia.tv.mapper.mapToDubberParcel
import app.pellavia.tv.mapper.mapToParcel
import app.pellavia.tv.model.DetailRow
import app.pellavia.tv.model.DetailView
import app.pellavia.tv.model.DetailsState
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class DetailViewModel(
    private val getContentDetailUseCase: GetContentDetailUseCase,
    private val favoriteRepository: FavoriteRepository,
    private val addToFavoriteUseCase: AddToFavoriteUseCase,
    private val removeFromFavoriteUseCase: RemoveFromFavoriteUseCase
) : ViewModel() {

    /**
     * Latest loaded detail, with its favorite flag replaced by the repository value. It is null
     * before the first emission and again after an emission of null.
     */
    private var contentDetail: ContentDetail? = null

    /**
     * This has no replay, so an event emitted while nothing collects is not delivered later.
     */
    private val _events = MutableSharedFlow<DetailScreenEvent>()
    val events: SharedFlow<DetailScreenEvent> = _events

    /**
     * Starts as a bare row with id 1 before any load begins.
     */
    private val _details = MutableStateFlow(DetailRow(id = 1))
    val details: StateFlow<DetailRow> = _details

    /**
     * The extra line joins the release year, the country and the genre text with " • ". A null
     * year becomes an empty string, so the text then starts with the divider.
     */
    private fun ContentDetail.mapToDetailView(isFavorite: Boolean): DetailView {
        return DetailView(
            title = title.title,
            originalTitle = title.originalTitle,
            extra = "${releaseYear.orEmpty()} • $country • ${
                createStringWithDivider(" • ", *genres.toTypedArray())
            }",
            description = description,
            poster = posters.medium,
            hasStream = hasStream,
            isFavorite = isFavorite,
            hasTrailer = hasTrailer
        )
    }

    /**
     * Id of the last requested content, used by retry and passed to the player and selector
     * events. It stays empty until getContentDetailById runs.
     */
    private var contentId: String = ""

    fun getContentDetailById(id: String) {
        viewModelScope.launch {
            // The loading row clears details, so the view shows progress instead of content from
            // an earlier load.
            _details.emit(
                DetailRow(
                    id = 1,
                    details = null,
                    state = DetailsState(loadingProgress = true)
                )
            )
            // Stored before collecting, so retry and the click handlers use the new id while the
            // load is still pending.
            contentId = id
            getContentDetailUseCase(id).collect {
                // The favorite flag is read for each emission, so the copy with similar contents
                // keeps a toggle made since the first one.
                val favorite = favoriteRepository.isFavorite(id)
                // A null emission clears the stored detail, which turns play and favorite into
                // no-ops and makes trailer report unsupported.
                contentDetail = it?.copy(isFavorite = favorite)
                if (it != null) {
                    _details.emit(
                        DetailRow(
                            id = 1,
                            state = DetailsState(),
                            details = it.mapToDetailView(favorite)
                        )
                    )
                } else {
                    _details.emit(
                        DetailRow(
                            id = 1,
                            details = null,
                            state = DetailsState(error = true)
                        )
                    )
                }
            }
        }
    }

    fun onPlayClick() {
        viewModelScope.launch {
            contentDetail?.let { detail ->
                when {
                    // Branch order matters. A serial with dubbers goes to the season list unless
                    // it is inverted, in which case it goes to the dubber list. Anything without
                    // dubbers opens the player directly. The remaining case, a non-serial with
                    // dubbers, also opens the dubber list.
                    detail.isSerial && detail.hasDubbers && !detail.isInvertedDubber -> {
                        createSelectorModel(SelectListType.SELECT_SEASONS, detail)
                    }
                    detail.isSerial && detail.hasDubbers -> {
                        createSelectorModel(SelectListType.SELECT_DUBBERS, detail)
                    }
                    !detail.hasDubbers -> {
                        _events.emit(
                            DetailScreenEvent.OpenVideoPlayer(
                                detail,
                                contentId,
                            )
                        )
                    }
                    else -> {
                        createSelectorModel(SelectListType.SELECT_DUBBERS, detail)
                    }
                }
            }
        }
    }

    /**
     * With no playlist, the playlist id is empty and the dubber and season lists are empty. The
     * season always starts as null here.
     */
    private suspend fun createSelectorModel(type: SelectListType, detail: ContentDetail) {
        SelectItemModelTV(
            title = detail.title.title,
            selectType = type,
            playlistId = detail.playlist?.id ?: "",
            poster = detail.posters.medium,
            isMovie = !detail.isSerial,
            contentId = contentId,
            dubberId = detail.defaultDubberId,
            dubberName = detail.defaultDubberName,
            seasonId = null,
            isAnime = detail.isAnime,
            isInvertDubber = detail.isInvertedDubber,
            dubbers = detail.playlist?.dubbers?.map { it.mapToDubberParcel() }
                ?: emptyList(),
            seasons = detail.playlist?.seasons?.map { it.mapToParcel() } ?: emptyList()
        ).run { _events.emit(DetailScreenEvent.OpenSelectorFragment(this)) }
    }

    /**
     * Picks add or remove from the stored flag, which was set at load or by the last toggle. Each
     * path launches its own coroutine.
     */
    fun onFavoriteClick() {
        contentDetail?.let { detail ->
            if (detail.isFavorite) {
                deleteFromFavorite(contentId)
            } else {
                addToFavorite(contentId, detail)
            }
        }
    }

    fun onTrailerClick() {
        viewModelScope.launch {
            // Without loaded details the trailer is reported as unsupported
            contentDetail?.let { detail ->
                val videoId = getYouTubeVideoId(detail.trailerUrl)
                if (videoId == null) {
                    _events.emit(DetailScreenEvent.TrailerNotSupportedNow)
                } else {
                    _events.emit(DetailScreenEvent.OpenYoutubeTrailer(videoId))
                }
            } ?: _events.emit(DetailScreenEvent.TrailerNotSupportedNow)
        }
    }

    /**
     * Reloads with the stored id, so the loading row is emitted again before the new result.
     */
    fun onRetryClick() {
        getContentDetailById(contentId)
    }

    private fun addToFavorite(id: String, model: ContentDetail) {
        viewModelScope.launch {
            addToFavoriteUseCase(mapToFavoriteItem(id, model))
            // The stored flag and the row change only after the add call returns, not before.
            contentDetail = contentDetail?.copy(isFavorite = true)
            _details.emit(
                DetailRow(
                    id = 1,
                    state = DetailsState(),
                    details = contentDetail?.mapToDetailView(true)
                )
            )
        }
    }

    private fun deleteFromFavorite(id: String) {
        viewModelScope.launch {
            removeFromFavoriteUseCase(id)
            // Same order as adding: remove first, then flip the stored flag and re-emit the row
            // with it cleared.
            contentDetail = contentDetail?.copy(isFavorite = false)
            _details.emit(
                DetailRow(
                    id = 1,
                    state = DetailsState(),
                    details = contentDetail?.mapToDetailView(false)
                )
            )
        }
    }

    /**
     * Only the id, title, medium poster and country are saved for a favorite.
     */
    private fun mapToFavoriteItem(id: String, model: ContentDetail) = FavoriteItem(
        id = id,
        title = model.title.title,
        poster = model.posters.medium,
        country = model.country
    )
}
