/*
 * Bridges a Player's events to a Listener by forwarding state, play/pause, cue and error changes,
 * and keeps currentItemIndex in step with the player so the listener hears of each queue move
 * once. The notification manager gets the player only while it is buffering or ready. Network
 * connection errors are not forwarded.
 */
package app.pellavia.mobile.media

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.ui.PlayerNotificationManager

class PlayerManager(
    private val currentPlayer: Player,
    private val listener: Listener,
    private val notificationManager: PlayerNotificationManager
) : Player.Listener {

    /**
     * Starts at 0, so the first update while the player is idle reports onQueuePositionChanged(0,
     * C.INDEX_UNSET).
     */
    var currentItemIndex: Int = 0
        private set

    override fun onPlaybackStateChanged(@Player.State playbackState: Int) {
        listener.onPlaybackStateChanged(playbackState)
        updateCurrentItemIndex()
        when (playbackState) {
            // Idle and ended states detach the player, which removes the media notification.
            Player.STATE_BUFFERING, Player.STATE_READY -> notificationManager.setPlayer(currentPlayer)
            else -> notificationManager.setPlayer(null)
        }
    }

    override fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        @Player.DiscontinuityReason reason: Int
    ) {
        updateCurrentItemIndex()
    }

    override fun onCues(cues: MutableList<Cue>) {
        listener.onCues(cues)
    }

    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
        updateCurrentItemIndex()
    }

    override fun onPlayerError(error: PlaybackException) {
        super.onPlayerError(error)

        // Connection failures and timeouts are swallowed, and every other error code goes to
        // listener.onError.
        val needToConsumeError = error.errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED
                || error.errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT

        if (needToConsumeError.not()) {
            listener.onError(error)
        }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        super.onIsPlayingChanged(isPlaying)
        listener.onPlayStateChange(isPlaying)
    }

    fun updateCurrentItemIndex() {
        val playbackState = currentPlayer.playbackState
        // An idle or ended player reports C.INDEX_UNSET instead of its stale media item index.
        val currentItemIndex =
            if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED) {
                currentPlayer.currentMediaItemIndex
            } else {
                C.INDEX_UNSET
            }
        maybeSetCurrentItemAndNotify(currentItemIndex)
    }

    fun maybeSetCurrentItemAndNotify(currentItemIndex: Int) {
        // A call with an unchanged index is ignored, so the three callbacks that call
        // updateCurrentItemIndex do not send repeat notifications.
        if (this.currentItemIndex != currentItemIndex) {
            val oldIndex = this.currentItemIndex
            this.currentItemIndex = currentItemIndex
            listener.onQueuePositionChanged(oldIndex, currentItemIndex)
        }
    }

    interface Listener {
        fun onPlayStateChange(isPlaying: Boolean)
        fun onCues(cues: List<Cue>)
        fun onError(throwable: PlaybackException)
        fun onPlaybackStateChanged(playbackState: Int)
        fun onQueuePositionChanged(previousIndex: Int, newIndex: Int)
    }
}
