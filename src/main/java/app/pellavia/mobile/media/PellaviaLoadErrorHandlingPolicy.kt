package app.pellavia.mobile.media

import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy

/**
 * ExoPlayer's default load error handling, retrying a failed load at least [minRetry] times before the error
 * reaches the player.
 */
class PellaviaLoadErrorHandlingPolicy(minRetry: Int) : DefaultLoadErrorHandlingPolicy(minRetry)
