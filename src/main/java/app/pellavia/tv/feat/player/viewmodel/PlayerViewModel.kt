/*
 * Loads a title's list of streams, keeps the current episode and its neighbours in one observable
 * state, and resolves a playable URL for whichever episode is current. fetchStream must succeed
 * first, because it stores the request and playlist that nextEpisode, prevEpisode and
 * updateStreamUrl read; until then those calls return without doing anything. Each episode change
 * emits the new episode first, then the position and neighbours, and finally clears and refetches
 * the stream URL. Quality, speed and player-parameter handling are passed through to the injected
 * controllers. saveWatchedHistory builds its record from the current state.
 */
package app.pellavia.tv.feat.player.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.pellavia.mobile.domain.history.usecase.AddToWatchHistoryUseCase
import app.pellavia.mobile.domain.player.StreamsRepository
import app.pellavia.mobile.domain.player.model.StreamItem
import app.pellavia.mobile.domain.player.model.StreamRequest
import app.pellavia.mobile.domain.player.model.Streams
import app.pellavia.tv.feat.player.model.PlayerSetting
import app.pellavia.tv.feat.player.model.PlayerState
import app.pellavia.tv.feat.player.parameters.LocalPlayerParameterHolder
import app.pellavia.tv.feat.player.parameters.PlayerParameterHolder
import app.pellavia.tv.feat.player.quality.LocalPlayerQualityController
import app.pellavia.tv.feat.player.speed.LocalPlayerSpeedController
import app.pellavia.tv.mapper.mapToHistoryItem
import app.pellavia.tv.model.PlayMetadata

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import timber.log.Timber

/**
 * PlayerParameterHolder members are delegated to the injected holder. The settings property below
 * reads from that same holder.
 */
class PlayerViewModel(
    private val streamsRepository: StreamsRepository,
    private val addToWatchHistoryUseCase: AddToWatchHistoryUseCase,
    private val playerSpeedController: LocalPlayerSpeedController,
    private val playerQualityController: LocalPlayerQualityController,
    private val playerParameterHolder: LocalPlayerParameterHolder
) : ViewModel(), PlayerParameterHolder by playerParameterHolder {

    /**
     * This is the only source the UI observes. Every update copies the current value, so fields
     * that a step does not touch are kept.
     */
    private val _state = MutableStateFlow(PlayerState())
    val state: StateFlow<PlayerState> = _state.asStateFlow()

    val qualitySelectedIndex get() = playerQualityController.qualitySelectedIndex
    val speedSelectedIndex get() = playerSpeedController.speedSelectedIndex

    val qualityData get() = playerQualityController.qualityData
    val speedData get() = playerSpeedController.speedData

    val settings: StateFlow<PlayerSetting> get() = playerParameterHolder.settings

    /**
     * The saved playlist's currentPosition is the index of the episode now playing. It is replaced
     * with a copy each time the episode changes.
     */
    private var playlist: Streams? = null
    private var streamRequest: StreamRequest? = null
    /**
     * This is set by either navigation call and cleared by fetchStream. It lets history be saved
     * before the one-minute mark.
     */
    private var prevOrNextClicked: Boolean = false
    private var playMetadata: PlayMetadata? = null

    fun fetchStream(metadata: PlayMetadata) {
        viewModelScope.launch {
            prevOrNextClicked = false
            // The state is reset so that data from the previously played title is not shown while
            // the new one loads.
            _state.emit(PlayerState())
            // A null dubberId is sent as an empty string.
            val request = StreamRequest(
                contentId = metadata.id,
                playlistId = metadata.playlistId,
                dubberId = metadata.dubberId ?: "",
                seasonId = metadata.season,
                episodeId = metadata.episode
            ).also {
                playMetadata = metadata
                streamRequest = it
            }
            streamsRepository.fetchStreams(request).onSuccess {
                playlist = it

                val position = it.currentPosition
                val stream = it.streams[position]

                _state.emit(
                    _state.value.copy(
                        currentEpisode = stream,
                        playMetadata = playMetadata
                    )
                )

                val streams = it.streams
                // For example, with 3 streams at position 2, next is null, so isLast is true. At
                // position 0, previous is null.
                val nextEpisode = streams.getOrNull(position + 1)
                val previousEpisode = streams.getOrNull(position - 1)
                val isLastEpisode = nextEpisode == null

                _state.emit(
                    _state.value.copy(
                        currentPosition = it.currentPosition,
                        isLast = isLastEpisode,
                        playbackPosition = metadata.playbackPositionMillis ?: 0,
                        nextEpisode = nextEpisode,
                        prevEpisode = previousEpisode
                    )
                )
                updateStreamUrl(it.streams[it.currentPosition])
            }
        }
    }

    fun nextEpisode() {
        viewModelScope.launch {
            // This does nothing until fetchStream has stored a playlist.
            val currentPlaylist = playlist ?: return@launch
            prevOrNextClicked = true

            Timber.d(currentPlaylist.toString())

            val nextStream = currentPlaylist.streams.getOrNull(currentPlaylist.currentPosition + 1)

            // At the last episode the flag stays set, but nothing else changes.
            nextStream ?: return@launch

            _state.emit(_state.value.copy(currentEpisode = nextStream))

            playlist = currentPlaylist.copy(
                currentPosition = currentPlaylist.currentPosition + 1
            )

            // currentPlaylist still holds the old position p, so p+2 is the new next episode and p
            // is the new previous one. For example, from p=1 the new position is 2, next is index
            // 3 and previous is index 1.
            val nextEpisode = currentPlaylist.streams.getOrNull(currentPlaylist.currentPosition + 2)
            val previousEpisode = currentPlaylist.streams.getOrNull(currentPlaylist.currentPosition)

            _state.emit(
                _state.value.copy(
                    currentPosition = currentPlaylist.currentPosition + 1,
                    isLast = nextEpisode == null,
                    playbackPosition = 0,
                    nextEpisode = nextEpisode,
                    prevEpisode = previousEpisode
                )
            )

            updateStreamUrl(nextStream)
        }
    }

    fun prevEpisode() {
        viewModelScope.launch {
            val currentPlaylist = playlist ?: return@launch
            prevOrNextClicked = true

            // At the first episode it returns here, although the flag has already been set.
            if (currentPlaylist.currentPosition < 1) return@launch

            val prevStream = currentPlaylist.streams[currentPlaylist.currentPosition - 1]

            _state.emit(_state.value.copy(currentEpisode = prevStream))

            playlist = currentPlaylist.copy(
                currentPosition = currentPlaylist.currentPosition - 1
            )

            // These indexes are relative to the old position p, which becomes p-1. For example,
            // from p=2, next is index 2 and previous is index 0.
            val nextEpisode = currentPlaylist.streams.getOrNull(currentPlaylist.currentPosition)

            val previousEpisode =
                currentPlaylist.streams.getOrNull(currentPlaylist.currentPosition - 2)

            _state.emit(
                _state.value.copy(
                    currentPosition = currentPlaylist.currentPosition - 1,
                    isLast = nextEpisode == null,
                    playbackPosition = 0,
                    nextEpisode = nextEpisode,
                    prevEpisode = previousEpisode
                )
            )

            // This reads the currentEpisode emitted above, which is prevStream.
            updateStreamUrl(state.value.currentEpisode!!)
        }
    }

    fun saveWatchedHistory(currentPosition: Long, duration: Long) {
        viewModelScope.launch {
            // Only record history after a minute of playback or after switching episodes
            if (currentPosition > 60000 || prevOrNextClicked) {

                // playMetadata is only put into the state after fetchStream succeeds, so nothing
                // is saved before that.
                val playMetadata = state.value.playMetadata ?: return@launch

                // Season and episode come from the episode now playing, so after next or previous
                // the record names that episode and not the one first requested.
                val addToHistoryItem = playMetadata.mapToHistoryItem().copy(
                    duration = duration,
                    currentPosition = currentPosition,
                    season = state.value.currentEpisode?.seasonId,
                    episode = state.value.currentEpisode?.episodeId,
                    episodeNumber = state.value.currentEpisode?.episodeNumber,
                    seasonNumber = state.value.currentEpisode?.seasonNumber
                )

                addToWatchHistoryUseCase(addToHistoryItem)
            }
        }
    }

    fun hasEpisodes(): Boolean {
        // The answer depends on the requested metadata having a season, not on the size of the
        // playlist.
        return playMetadata?.season != null
    }

    fun hasNextEpisode(): Boolean {
        return state.value.nextEpisode != null
    }

    fun applyQuality(index: Int) = playerQualityController.applyQuality(index)

    fun applySpeed(index: Int) = playerSpeedController.applySpeed(index)

    private suspend fun updateStreamUrl(streamItem: StreamItem) {
        val currentRequest = streamRequest ?: return

        // Clear the current URL before the new one is fetched
        _state.emit(
            _state.value.copy(streamUrl = null)
        )

        // The content, playlist and dubber from the original request are kept, and only the season
        // and episode are swapped.
        val newRequest = currentRequest.copy(
            seasonId = streamItem.seasonId,
            episodeId = streamItem.episodeId
        )

        // If this fails, streamUrl stays null and the error is only logged.
        streamsRepository.getStreamUrl(newRequest).onSuccess {
            _state.emit(
                _state.value.copy(
                    streamUrl = it
                )
            )
        }.onFailure {
            Timber.e(it)
        }
    }
}
