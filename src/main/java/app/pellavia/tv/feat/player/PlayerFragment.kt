/*
 * Plays a stream on TV inside a Leanback video fragment, using ExoPlayer linked to a media session
 * and to a transport-control glue. onCreate builds the player, the session connector and the glue,
 * asks the view model to fetch the stream and installs a key interceptor for when the controls are
 * hidden. onViewCreated collects the view model's state and settings flows, handing them the glue;
 * the glue loads the HLS item, applies speed and quality limits, and reports progress back to the
 * view model. onResume attaches the player to the session and onPause detaches it, while
 * onDestroyView releases both the player and the session.
 */
package app.pellavia.tv.feat.player

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.ResultReceiver
import android.support.v4.media.RatingCompat
import android.support.v4.media.session.MediaSessionCompat
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import androidx.leanback.app.PlaybackSupportFragment
import androidx.leanback.app.VideoSupportFragment
import androidx.leanback.app.VideoSupportFragmentGlueHost
import androidx.leanback.media.PlaybackGlue
import androidx.leanback.media.PlaybackTransportControlGlue
import androidx.leanback.widget.Action
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.PlaybackControlsRow
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.Navigation
import androidx.navigation.fragment.navArgs
import app.pellavia.mobile.domain.player.model.SimpleStreamQuality
import app.pellavia.mobile.media.PellaviaLoadErrorHandlingPolicy
import app.pellavia.tv.R
import app.pellavia.tv.feat.player.action.QualityAction
import app.pellavia.tv.feat.player.action.SpeedAction
import app.pellavia.tv.feat.player.model.PlayerSetting
import app.pellavia.tv.feat.player.model.PlayerState
import app.pellavia.tv.feat.player.quality.PlayerQualityGuidedFragment
import app.pellavia.tv.feat.player.speed.PlayerSpeedGuidedFragment
import app.pellavia.tv.feat.player.viewmodel.PlayerViewModel
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector
import com.google.android.exoplayer2.ext.leanback.LeanbackPlayerAdapter
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.util.Clock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import timber.log.Timber
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min

class PlayerFragment : VideoSupportFragment() {

    val args by navArgs<PlayerFragmentArgs>()
    /**
     * Obtained through Koin's sharedViewModel, so it is scoped to the host activity rather than to
     * this fragment.
     */
    val viewModel by sharedViewModel<PlayerViewModel>()

    /**
     * These four are assigned in onCreate; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var player: Player
    private lateinit var playerGlue: MediaPlayerGlue
    private lateinit var mediaSession: MediaSessionCompat
    private lateinit var mediaSessionConnector: MediaSessionConnector

    /**
     * Reschedules itself every METADATA_UPDATE_INTERVAL_MILLIS. The null-view check ends the chain
     * once the view is gone. onResume starts it and onPause removes it.
     */
    private val updateMetadataTask = object : Runnable {
        override fun run() {
            if (view == null) {
                return
            }
            Timber.d("Media metadata updated successfully")
            view?.postDelayed(this, METADATA_UPDATE_INTERVAL_MILLIS)
        }
    }

    /**
     * The glue's onUpdateProgress calls this, driven by the adapter's 100 ms update period.
     * History is written only while the player is actually playing, so paused or buffering
     * positions are skipped. For example, at 65 000 ms of a 1 200 000 ms item, both values are
     * passed to saveWatchedHistory.
     */
    private val updateProgress = {
        if (player.isPlaying) {
            viewModel.saveWatchedHistory(player.currentPosition, player.duration)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // No dimmed background is drawn behind the controls; onViewCreated paints the view black
        // instead.
        backgroundType = PlaybackSupportFragment.BG_NONE

        val meta = args.meta
        // The fetch starts before the view exists. Its result reaches the glue through the state
        // flow collected in onViewCreated.
        viewModel.fetchStream(meta)

        val loadErrorHandlingPolicy = PellaviaLoadErrorHandlingPolicy(99)

        // The HTTP factory is wrapped in DefaultDataSource so that non-HTTP URIs also resolve.
        // Every load error is routed through the custom policy.
        val mediaSourceFactory =
            DefaultMediaSourceFactory(
                DefaultDataSource.Factory(
                    requireContext(),
                    DefaultHttpDataSource.Factory().run {
                        // Every request carries this fixed user agent, waits at most 8 s to
                        // connect and 8 s per read, and follows redirects between http and https.
                        setUserAgent("Mozilla/5.0 (Linux; Android 11; RMX1931) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/103.0.0.0 Mobile Safari/537.36")
                        setConnectTimeoutMs(8000)
                        setReadTimeoutMs(8000)
                        setAllowCrossProtocolRedirects(true)
                    },
                ),
            ).setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)

        // With lazy preparation, ExoPlayer prepares a media source only when it is needed, not as
        // soon as it is added.
        player =
            ExoPlayer.Builder(requireContext())
                .setAnalyticsCollector(DefaultAnalyticsCollector(Clock.DEFAULT))
                .setMediaSourceFactory(mediaSourceFactory)
                .setUseLazyPreparation(true)
                .build()

        mediaSession = MediaSessionCompat(requireContext(), getString(R.string.app_name))

        // The caption and rating callbacks report no captions and refuse every custom command, so
        // session controllers see neither feature.
        mediaSessionConnector =
            MediaSessionConnector(mediaSession).apply {
                setCaptionCallback(
                    object : MediaSessionConnector.CaptionCallback {
                        override fun onCommand(
                            player: Player,
                            command: String,
                            extras: Bundle?,
                            cb: ResultReceiver?,
                        ): Boolean = false

                        override fun onSetCaptioningEnabled(
                            player: Player,
                            enabled: Boolean,
                        ) = Unit

                        override fun hasCaptions(player: Player): Boolean = false
                    },
                )
                setRatingCallback(
                    object : MediaSessionConnector.RatingCallback {
                        override fun onCommand(
                            player: Player,
                            command: String,
                            extras: Bundle?,
                            cb: ResultReceiver?,
                        ): Boolean = false

                        override fun onSetRating(
                            player: Player,
                            rating: RatingCompat,
                        ) = Unit

                        override fun onSetRating(
                            player: Player,
                            rating: RatingCompat,
                            extras: Bundle?,
                        ) = Unit
                    },
                )
            }

        playerGlue =
            MediaPlayerGlue(
                context = requireContext(),
                adapter =
                    LeanbackPlayerAdapter(
                        /* context = */ requireContext(),
                        /* player = */ player,
                        /* updatePeriod = */ 100,
                    ),
                updateProgress = updateProgress,
            ).apply {
                // The host ties the glue to this fragment's video surface and controls overlay.
                // Later code reads host visibility through playerGlue.host.
                host = VideoSupportFragmentGlueHost(this@PlayerFragment)

                host.isControlsOverlayAutoHideEnabled = true

                addPlayerCallback(
                    object : PlaybackGlue.PlayerCallback() {
                        override fun onPreparedStateChanged(glue: PlaybackGlue) {
                            super.onPreparedStateChanged(glue)
                        }

                        // When playback ends, the next episode is loaded if there is one.
                        // Otherwise the current navigation destination is popped inclusively,
                        // which leaves the player screen.
                        override fun onPlayCompleted(glue: PlaybackGlue) {
                            super.onPlayCompleted(glue)
                            if (viewModel.hasNextEpisode()) {
                                viewModel.nextEpisode()
                            } else {
                                val navController =
                                    Navigation.findNavController(
                                        requireActivity(),
                                        R.id.container_fragment,
                                    )
                                navController.currentDestination?.id?.let {
                                    navController.popBackStack(it, true)
                                }
                            }
                        }
                    },
                )

                // Playback starts as soon as the adapter reports that the media is prepared.
                playWhenPrepared()
            }

        // The fragment's row adapter holds only the controls row, rendered by the glue's
        // presenter.
        adapter =
            ArrayObjectAdapter(playerGlue.playbackRowPresenter).apply {
                add(playerGlue.controlsRow)
            }

        // While the controls are hidden, left/right seek silently and up/down reveal the controls.
        playerGlue.host.setOnKeyInterceptListener { _, keyCode, event ->

            if (playerGlue.host.isControlsOverlayVisible) {
                // While the overlay is visible, every key goes to normal Leanback handling, so the
                // branches below run only with the controls hidden.
                return@setOnKeyInterceptListener false
            }

            // Each branch consumes only ACTION_DOWN. The matching ACTION_UP falls through to the
            // final else and is not consumed.
            if (!(playerGlue.host.isControlsOverlayVisible) && keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
                val navController = Navigation.findNavController(requireActivity(), R.id.container_fragment)
                navController.currentDestination?.id?.let {
                    navController.popBackStack(it, true)
                }
                true
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.action == KeyEvent.ACTION_DOWN) {
                // Seeks ahead, then suppresses the overlay that Leanback would otherwise show for
                // the key.
                playerGlue.skipForward()
                preventControlsOverlay(playerGlue)
                true
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.action == KeyEvent.ACTION_DOWN) {
                if (playerGlue.host.isControlsOverlayVisible) {
                    false
                } else {
                    showControlsOverlay(playerGlue)
                    true
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.action == KeyEvent.ACTION_DOWN) {
                if (playerGlue.host.isControlsOverlayVisible) {
                    false
                } else {
                    showControlsOverlay(playerGlue)
                    true
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.action == KeyEvent.ACTION_DOWN) {
                playerGlue.skipBackward()
                preventControlsOverlay(playerGlue)
                true
            } else {
                false
            }
        }
    }

    /**
     * Posting with a delay makes this run after Leanback's own reaction to the key. Showing and
     * then hiding without animation leaves the overlay hidden. Returns null when there is no view,
     * and otherwise whether the runnable was queued.
     */
    fun preventControlsOverlay(playerGlue: MediaPlayerGlue): Boolean? =
        view?.postDelayed(
            {
                playerGlue.host.showControlsOverlay(false)
                playerGlue.host.hideControlsOverlay(false)
            },
            10,
        )

    /**
     * Hides instantly, then shows with animation, so the overlay appears even if Leanback was
     * mid-transition.
     */
    fun showControlsOverlay(playerGlue: MediaPlayerGlue): Boolean? =
        view?.postDelayed(
            {
                playerGlue.host.hideControlsOverlay(false)
                playerGlue.host.showControlsOverlay(true)
            },
            10,
        )

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Keeps the screen awake while this view exists; onDestroyView clears the flag.
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        view.setBackgroundColor(Color.BLACK)

        // State and settings are collected in two coroutines so that each flow runs on its own.
        // repeatOnLifecycle cancels collection when the view drops below STARTED and restarts it
        // on return.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.observePlayerState(playerGlue)
            }
        }

        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.settings.observePlayerSettings(playerGlue)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The connector exposes the player to the session only while the fragment is resumed.
        mediaSessionConnector.setPlayer(player)
        mediaSession.isActive = true
        view?.postDelayed(updateMetadataTask, METADATA_UPDATE_INTERVAL_MILLIS)
    }

    override fun onPause() {
        super.onPause()
        // Playback pauses whenever the fragment leaves the foreground.
        playerGlue.pause()
        mediaSession.isActive = false
        mediaSessionConnector.setPlayer(null)
        // run() posts a fresh delayed copy of itself. Calling removeCallbacks afterwards removes
        // that copy too, so the order of these two lines matters.
        view?.post {
            updateMetadataTask.run()
            view?.removeCallbacks(updateMetadataTask)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The player and the session built in onCreate are released here together with the
        // keep-screen-on flag.
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        player.release()
        mediaSession.release()
    }

    /**
     * An inner class so that it can reach the fragment's player, viewModel, childFragmentManager
     * and lifecycleScope.
     */
    inner class MediaPlayerGlue(
        context: Context,
        adapter: LeanbackPlayerAdapter,
        private val updateProgress: () -> Unit,
    ) : PlaybackTransportControlGlue<LeanbackPlayerAdapter>(context, adapter) {
        init {
            // Enables seeking from the progress bar in the controls row.
            isSeekEnabled = true
            isControlsOverlayAutoHideEnabled = true
        }

        private val actionRewind = PlaybackControlsRow.RewindAction(context)
        private val actionFastForward = PlaybackControlsRow.FastForwardAction(context)
        private val actionNext = PlaybackControlsRow.SkipNextAction(context)
        private val actionPreviews = PlaybackControlsRow.SkipPreviousAction(context)

        private val actionSpeed = SpeedAction(context)
        private val actionQuality = QualityAction(context)

        /**
         * Sets the title from metadata. The subtitle becomes the formatted season/episode text,
         * two spaces, then the description; a missing episodeNumber gives an empty prefix, and a
         * missing currentEpisode leaves the subtitle unchanged. Dispatchers.Main.immediate runs
         * the sync at once when already on the main thread. Every state that carries a streamUrl
         * replaces the media item at playbackPosition and prepares again.
         */
        fun updatePlayerState(state: PlayerState) {
            Timber.d(state.toString())

            state
                .playMetadata
                ?.title
                ?.let { title = it }

            state
                .currentEpisode
                ?.let { current ->
                    current.episodeNumber?.let {
                        getString(
                            R.string.msg_player_current_episode,
                            current.seasonNumber,
                            it,
                        )
                    }.orEmpty() + "  " + (state.playMetadata?.description.orEmpty())
                }
                ?.let { subtitle = it }

            lifecycleScope.launch(Dispatchers.Main.immediate) {
                state.syncPlayerState(playerGlue = this@MediaPlayerGlue, fragment = this@PlayerFragment)
            }

            state
                .streamUrl
                ?.let {
                    val mediaItem =
                        MediaItem
                            .Builder()
                            .setUri(Uri.parse(it))
                            .setMimeType("application/x-mpegURL")
                            .build()

                    with(player) {
                        setMediaItem(mediaItem, state.playbackPosition)
                        prepare()
                    }
                }
        }

        fun updatePlayerSettings(settings: PlayerSetting) {
            Timber.d(settings.toString())

            // Only the speed is given, so pitch stays at its default.
            player.playbackParameters = PlaybackParameters(settings.speed)
            // Starts from the current parameters so other track settings are kept. SD sets both
            // the minimum and the SD maximum. Auto removes the size limits. High removes them,
            // then requires at least 1279x719, so smaller video tracks are excluded.
            player.trackSelectionParameters.buildUpon().apply {
                when (settings.quality) {
                    SimpleStreamQuality.SD -> {
                        setMinVideoSize(1, 1)
                        setMaxVideoSizeSd()
                    }
                    SimpleStreamQuality.Auto -> {
                        clearVideoSizeConstraints()
                        setMinVideoSize(1, 1)
                    }
                    SimpleStreamQuality.High -> {
                        clearVideoSizeConstraints()
                        setMinVideoSize(1279, 719)
                    }
                }
            }.build().let(player::setTrackSelectionParameters)
        }

        /**
         * Adds the actions after the defaults from super. Previous and next are added only if
         * hasEpisodes() is true when the actions are created.
         */
        override fun onCreatePrimaryActions(adapter: ArrayObjectAdapter) {
            super.onCreatePrimaryActions(adapter)
            adapter.run {
                add(actionRewind)
                add(actionFastForward)
                if (viewModel.hasEpisodes()) {
                    add(actionPreviews)
                    add(actionNext)
                }
            }
        }

        override fun onCreateSecondaryActions(secondaryActionsAdapter: ArrayObjectAdapter) {
            super.onCreateSecondaryActions(secondaryActionsAdapter)
            secondaryActionsAdapter.run {
                add(actionQuality)
                add(actionSpeed)
            }
        }

        /**
         * Adds the guided fragment into this fragment's view container with a back-stack entry, so
         * Back removes it. requireView throws if the view is gone.
         */
        fun openSpeedSelector() {
            childFragmentManager
                .beginTransaction()
                .add(requireView().id, PlayerSpeedGuidedFragment())
                .setReorderingAllowed(true)
                .addToBackStack("speedSelector")
                .commit()
        }

        fun openQualitySelector() {
            childFragmentManager
                .beginTransaction()
                .add(requireView().id, PlayerQualityGuidedFragment())
                .setReorderingAllowed(true)
                .addToBackStack("qualitySelector")
                .commit()
        }

        /**
         * Clamps to contentDuration when it is known. An unknown duration is not greater than 0,
         * so the seek is left unclamped. For example, duration 100 000 ms at position 95 000 ms
         * seeks to 100 000 ms.
         */
        fun skipForward(millis: Long = SKIP_PLAYBACK_MILLIS) {
            if (player.contentDuration > 0) {
                player.seekTo(min(player.contentDuration, player.currentPosition + millis))
            } else {
                player.seekTo(player.currentPosition + millis)
            }
        }

        /**
         * Never seeks below zero. For example, position 4 000 ms seeks to 0.
         */
        fun skipBackward(millis: Long = SKIP_PLAYBACK_MILLIS) {
            player.seekTo(max(0L, player.currentPosition - millis))
        }

        /**
         * Actions not listed here, such as play/pause, fall back to the base glue.
         */
        override fun onActionClicked(action: Action) {
            when {
                action == actionRewind -> {
                    skipBackward()
                }
                action == actionFastForward -> {
                    skipForward()
                }
                action == actionPreviews -> {
                    viewModel.prevEpisode()
                }
                action == actionNext -> {
                    viewModel.nextEpisode()
                }
                action == actionSpeed -> {
                    openSpeedSelector()
                }
                action == actionQuality -> {
                    openQualitySelector()
                }
                else -> super.onActionClicked(action)
            }
        }

        override fun onUpdateProgress() {
            // super runs first so the progress bar updates, then the watched history is saved.
            super.onUpdateProgress()
            updateProgress()
        }
    }

    companion object {
        /**
         * Both the metadata refresh interval and the seek step are ten seconds.
         */
        private val METADATA_UPDATE_INTERVAL_MILLIS = TimeUnit.SECONDS.toMillis(10)
        private val SKIP_PLAYBACK_MILLIS = TimeUnit.SECONDS.toMillis(10)
    }
}
