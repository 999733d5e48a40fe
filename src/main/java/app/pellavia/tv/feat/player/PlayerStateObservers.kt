package app.pellavia.tv.feat.player

import app.pellavia.tv.feat.player.model.PlayerSetting
import app.pellavia.tv.feat.player.model.PlayerState
import kotlinx.coroutines.flow.StateFlow

/**
 * Hands every player state to the glue until the collecting coroutine is cancelled.
 */
suspend fun StateFlow<PlayerState>.observePlayerState(playerGlue: PlayerFragment.MediaPlayerGlue) {
    collect { playerGlue.updatePlayerState(it) }
}

/**
 * Hands every speed and quality setting to the glue until the collecting coroutine is cancelled.
 */
suspend fun StateFlow<PlayerSetting>.observePlayerSettings(playerGlue: PlayerFragment.MediaPlayerGlue) {
    collect { playerGlue.updatePlayerSettings(it) }
}

/**
 * When the state brings a stream, the controls are shown so the title and episode just set on the
 * glue can be seen.
 */
suspend fun PlayerState.syncPlayerState(playerGlue: PlayerFragment.MediaPlayerGlue, fragment: PlayerFragment) {
    if (streamUrl != null) {
        fragment.showControlsOverlay(playerGlue)
    }
}
