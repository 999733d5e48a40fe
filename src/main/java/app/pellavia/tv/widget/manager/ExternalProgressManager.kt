package app.pellavia.tv.widget.manager

import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * Like leanback's ProgressBarManager: show() adds a centred spinner to the root view after the
 * initial delay, hide() cancels a pending show and removes the spinner.
 */
class ExternalProgressManager {
    private var rootView: ViewGroup? = null
    private var initialDelay = 1000L
    private var progressBar: ProgressBar? = null
    private val handler = Handler(Looper.getMainLooper())

    private val showRunnable = Runnable {
        val root = rootView ?: return@Runnable
        if (progressBar == null) {
            progressBar = ProgressBar(root.context, null, android.R.attr.progressBarStyleLarge).also {
                root.addView(it, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER
                ))
            }
        }
    }

    fun setRootView(rootView: ViewGroup) {
        this.rootView = rootView
        // A view added to an earlier root went with it.
        progressBar = null
    }

    fun setInitialDelay(initialDelay: Long) {
        this.initialDelay = initialDelay
    }

    fun show() {
        handler.postDelayed(showRunnable, initialDelay)
    }

    fun hide() {
        handler.removeCallbacks(showRunnable)
        progressBar?.let { rootView?.removeView(it) }
        progressBar = null
    }
}
