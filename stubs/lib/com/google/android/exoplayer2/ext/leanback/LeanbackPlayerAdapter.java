// Stand-in for ExoPlayer's leanback extension (com.google.android.exoplayer2:extension-leanback:2.19.1, not served).
// PlayerFragment builds it over its ExoPlayer and gives it to a PlaybackTransportControlGlue, which a
// VideoSupportFragmentGlueHost hosts: the glue drives the player through the PlayerAdapter members below and
// redraws its controls from what this adapter reports on its Callback.
package com.google.android.exoplayer2.ext.leanback;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceHolder;
import androidx.leanback.media.PlaybackGlueHost;
import androidx.leanback.media.PlayerAdapter;
import androidx.leanback.media.SurfaceHolderGlueHost;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.video.VideoSize;

public final class LeanbackPlayerAdapter extends PlayerAdapter {

    private final Player player;
    /** Posts the progress reports on the thread the player answers on. */
    private final Handler progressHandler;
    private final int progressEveryMs;
    private final Runnable reportProgress = this::reportProgressAndRepeat;
    private final Player.Listener playerEvents = new Player.Listener() {
        @Override
        public void onEvents(Player changed, Player.Events events) {
            onPlayerEvents(events);
        }
    };
    private final SurfaceHolder.Callback videoSurface = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            useSurface(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            useSurface(null);
        }
    };

    /** The fragment that shows the video, while the glue is hosted by one. */
    private SurfaceHolderGlueHost videoHost;
    private boolean surfaceReady;
    /** The last isPrepared() the glue was told of. */
    private boolean toldPrepared;

    public LeanbackPlayerAdapter(Context context, Player player, int updatePeriodMs) {
        this.player = player;
        this.progressEveryMs = updatePeriodMs;
        this.progressHandler = new Handler(player.getApplicationLooper());
    }

    // ---------------------------------------------------------------- the glue's host

    @Override
    public void onAttachedToHost(PlaybackGlueHost host) {
        if (host instanceof SurfaceHolderGlueHost) {
            videoHost = (SurfaceHolderGlueHost) host;
            videoHost.setSurfaceHolderCallback(videoSurface);
        }
        player.addListener(playerEvents);
        reportState();
    }

    @Override
    public void onDetachedFromHost() {
        player.removeListener(playerEvents);
        progressHandler.removeCallbacks(reportProgress);
        if (videoHost != null) {
            videoHost.setSurfaceHolderCallback(null);
            videoHost = null;
        }
        surfaceReady = false;
        getCallback().onBufferingStateChanged(this, false);
        getCallback().onPlayStateChanged(this);
        tellPreparedIfChanged();
    }

    @Override
    public void setProgressUpdatingEnabled(boolean enabled) {
        progressHandler.removeCallbacks(reportProgress);
        if (enabled) progressHandler.post(reportProgress);
    }

    // ---------------------------------------------------------------- what the glue asks

    @Override
    public boolean isPrepared() {
        boolean videoCanShow = videoHost == null || surfaceReady;
        return player.getPlaybackState() != Player.STATE_IDLE && videoCanShow;
    }

    @Override
    public boolean isPlaying() {
        int state = player.getPlaybackState();
        boolean running = state == Player.STATE_READY || state == Player.STATE_BUFFERING;
        return running && player.getPlayWhenReady();
    }

    /** In ms, or -1 while the player does not know it yet. */
    @Override
    public long getDuration() {
        long duration = player.getDuration();
        return duration != C.TIME_UNSET ? duration : -1;
    }

    /** In ms, or -1 before the player is prepared. */
    @Override
    public long getCurrentPosition() {
        if (player.getPlaybackState() == Player.STATE_IDLE) return -1;
        return player.getCurrentPosition();
    }

    @Override
    public long getBufferedPosition() {
        return player.getBufferedPosition();
    }

    // ---------------------------------------------------------------- what the glue does

    /** Prepares an idle player, starts an ended item over, then plays. */
    @Override
    public void play() {
        switch (player.getPlaybackState()) {
            case Player.STATE_IDLE:
                player.prepare();
                break;
            case Player.STATE_ENDED:
                player.seekToDefaultPosition(player.getCurrentMediaItemIndex());
                break;
            default:
                break;
        }
        player.play();
        getCallback().onPlayStateChanged(this);
    }

    @Override
    public void pause() {
        player.pause();
        getCallback().onPlayStateChanged(this);
    }

    /** Within the current item (the ±10 s and the seek bar). */
    @Override
    public void seekTo(long positionMs) {
        player.seekTo(player.getCurrentMediaItemIndex(), positionMs);
    }

    // ---------------------------------------------------------------- what the glue is told

    private void onPlayerEvents(Player.Events events) {
        if (events.containsAny(Player.EVENT_PLAYBACK_STATE_CHANGED, Player.EVENT_PLAY_WHEN_READY_CHANGED)) reportState();
        if (events.contains(Player.EVENT_TIMELINE_CHANGED)) getCallback().onDurationChanged(this);
        if (events.containsAny(Player.EVENT_TIMELINE_CHANGED, Player.EVENT_POSITION_DISCONTINUITY)) reportPositions();
        if (events.contains(Player.EVENT_VIDEO_SIZE_CHANGED)) {
            // The glue's host lays the video out in square pixels.
            VideoSize size = player.getVideoSize();
            getCallback().onVideoSizeChanged(this, Math.round(size.width * size.pixelWidthHeightRatio), size.height);
        }
        PlaybackException error = player.getPlayerError();
        if (events.contains(Player.EVENT_PLAYER_ERROR) && error != null) {
            getCallback().onError(this, error.errorCode, error.getMessage());
        }
        if (events.contains(Player.EVENT_PLAYBACK_STATE_CHANGED) && player.getPlaybackState() == Player.STATE_ENDED) {
            getCallback().onPlayCompleted(this);
        }
    }

    private void reportState() {
        tellPreparedIfChanged();
        getCallback().onPlayStateChanged(this);
        getCallback().onBufferingStateChanged(this, player.getPlaybackState() == Player.STATE_BUFFERING);
    }

    private void reportPositions() {
        getCallback().onCurrentPositionChanged(this);
        getCallback().onBufferedPositionChanged(this);
    }

    private void reportProgressAndRepeat() {
        reportPositions();
        progressHandler.postDelayed(reportProgress, progressEveryMs);
    }

    private void tellPreparedIfChanged() {
        boolean prepared = isPrepared();
        if (prepared == toldPrepared) return;
        toldPrepared = prepared;
        getCallback().onPreparedStateChanged(this);
    }

    private void useSurface(SurfaceHolder holder) {
        surfaceReady = holder != null;
        player.setVideoSurface(holder != null ? holder.getSurface() : null);
        tellPreparedIfChanged();
    }
}
